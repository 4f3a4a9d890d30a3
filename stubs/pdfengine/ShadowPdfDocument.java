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
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for Android's native PDF engine (android.graphics.pdf.PdfDocument), which Robolectric
 * does not have. Use with the legacy graphics mode: a page draws on a bitmap canvas, and each
 * finished page keeps the texts drawn on
 * its canvas, and writeTo writes a plain PDF 1.4 with one page per finished page holding those
 * texts at their places (Helvetica). Lines, shapes and pictures are left out.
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
						event.paint.getTextSize(), event.x, height - event.y, escape(event.text)));
			}
			pages.add(content.toString());
			sizes.add(new int[]{page.getInfo().getPageWidth(), height});
		}
		reflector(PdfDocumentReflector.class, real).finishPage(page);
	}

	@Implementation
	protected void nativeWriteTo(long document, OutputStream out, byte[] chunk) throws IOException {
		final List<String> objects = new ArrayList<>();
		objects.add("<< /Type /Catalog /Pages 2 0 R >>");
		final StringBuilder kids = new StringBuilder();
		for (int i = 0; i < pages.size(); i++) {
			kids.append(4 + 2 * i).append(" 0 R ");
		}
		objects.add("<< /Type /Pages /Kids [" + kids + "] /Count " + pages.size() + " >>");
		objects.add("<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica /Encoding /WinAnsiEncoding >>");
		for (int i = 0; i < pages.size(); i++) {
			objects.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 " + sizes.get(i)[0] + " " + sizes.get(i)[1]
					+ "] /Contents " + (5 + 2 * i) + " 0 R /Resources << /Font << /F1 3 0 R >> >> >>");
			final byte[] content = pages.get(i).getBytes(StandardCharsets.ISO_8859_1);
			objects.add("<< /Length " + content.length + " >>\nstream\n" + pages.get(i) + "endstream");
		}
		final StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
		final int[] offsets = new int[objects.size()];
		for (int i = 0; i < objects.size(); i++) {
			offsets[i] = pdf.length();
			pdf.append(i + 1).append(" 0 obj\n").append(objects.get(i)).append("\nendobj\n");
		}
		final int xref = pdf.length();
		pdf.append("xref\n0 ").append(objects.size() + 1).append("\n0000000000 65535 f \n");
		for (int offset : offsets) {
			pdf.append(String.format(Locale.ROOT, "%010d 00000 n \n", offset));
		}
		pdf.append("trailer\n<< /Size ").append(objects.size() + 1).append(" /Root 1 0 R >>\nstartxref\n")
				.append(xref).append("\n%%EOF\n");
		out.write(pdf.toString().getBytes(StandardCharsets.ISO_8859_1));
	}

	private static String escape(String text) {
		final StringBuilder out = new StringBuilder();
		for (char c : text.toCharArray()) {
			if (c == '(' || c == ')' || c == '\\') {
				out.append('\\').append(c);
			} else if (c < 256) {
				out.append(c);
			} else {
				out.append('?');
			}
		}
		return out.toString();
	}

	@ForType(PdfDocument.class)
	interface PdfDocumentReflector {
		@Direct
		void finishPage(PdfDocument.Page page);
	}
}
