package pdfengine;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.pdf.PdfDocument;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for Android's native PDF engine (android.graphics.pdf.PdfDocument), which Robolectric
 * does not have. Use with the legacy graphics mode: a page draws on a bitmap canvas, each
 * finished page keeps the texts drawn on its canvas, and writeTo writes a plain PDF 1.4 with one
 * page per finished page holding those texts at their places (Helvetica). Lines, shapes and
 * pictures are left out.
 */
@Implements(PdfDocument.class)
public class ShadowPdfDocument {

	@RealObject
	private PdfDocument real;

	private final List<String> pages = new ArrayList<>();
	private final List<int[]> sizes = new ArrayList<>();

	@Implementation
	protected long nativeCreateDocument() {
		return 1;
	}

	@Implementation
	protected static long nativeStartPage(long document, int width, int height, int left, int top, int right, int bottom) {
		final Canvas page = new Canvas(Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.ARGB_8888));
		return ReflectionHelpers.callInstanceMethod(page, "getNativeCanvasWrapper");
	}

	@Implementation
	protected void nativeFinishPage(long document) {
	}

	@Implementation
	protected void nativeClose(long document) {
	}

	@Implementation
	protected void finishPage(PdfDocument.Page page) {
		if (page != null && page.getCanvas() != null) {
			final Canvas canvas = page.getCanvas();
			final ShadowCanvas shadow = Shadow.extract(canvas);
			final StringBuilder content = new StringBuilder();
			final int height = page.getInfo().getPageHeight();
			for (int i = 0; i < shadow.getTextHistoryCount(); i++) {
				final ShadowCanvas.TextHistoryEvent event = shadow.getDrawnTextEvent(i);
				content.append(String.format(Locale.ROOT, "BT /F1 %.1f Tf %.1f %.1f Td (%s) Tj ET\n",
						event.paint.getTextSize(), event.x, height - event.y, PlainPdf.escape(event.text)));
			}
			pages.add(content.toString());
			sizes.add(new int[]{page.getInfo().getPageWidth(), height});
		}
		reflector(PdfDocumentReflector.class, real).finishPage(page);
	}

	@Implementation
	protected void nativeWriteTo(long document, OutputStream out, byte[] chunk) throws IOException {
		out.write(PlainPdf.write(pages, sizes));
	}

	@ForType(PdfDocument.class)
	interface PdfDocumentReflector {
		@Direct
		void finishPage(PdfDocument.Page page);
	}
}
