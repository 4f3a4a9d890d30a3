/*
 * Renders the table page by page into ARGB bitmaps and embeds each finished page as a PNG image in
 * an XML report kept by XmlReportBuilder, which build() wraps as a form document body. Pages are
 * stacked in the detail section: each finished page advances the builder's sectionIndex, so the
 * next image sits one page height lower. measureTable must lay out the XML skeleton before the
 * base class draws, because finishing a page writes into that document.
 */
package app.table;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.PointF;

import java.io.File;

import app.common.Builder;
import app.model.report.ReportSection;
import app.pipeline.Stage;
import app.task2.Interruptible;
import app.util.Cancellable;
import app.util2.AppContextHolder;
import app.util2.BitmapUtils;
import app.util2.MutablePair;
import app.util2.Pair2;
import pdfexport.OnlineReportTask;
import pdfexport.ReportConfig;
import pdfexport.ReportRequest;

public final class BitmapRenderer extends CanvasRenderer<MutablePair<Bitmap, Canvas>> implements Builder<ReportDocumentSource> {

	private final XmlReportBuilder xmlBuilder;
	private final PointF topLeft = new PointF(0f, 0f);
	private PointF pageSize = null;

	public BitmapRenderer(AppContextHolder holder, String reportName) {
		super(holder, 0.5f);
		xmlBuilder = new XmlReportBuilder(reportName);
		initCanvas();
	}

	@Override
	public final ReportDocumentSource build() {
		return new ReportDocumentSource(xmlBuilder);
	}

	@Override
	final MutablePair<Bitmap, Canvas> createCanvasHolder() {
		final Bitmap bitmap = Bitmap.createBitmap(getPageWidth(), getPageHeight(), Bitmap.Config.ARGB_8888);
		final Canvas canvas = new Canvas(bitmap);
		return new MutablePair<Bitmap, Canvas>(bitmap, canvas);
	}

	@Override
	final void finishPage(MutablePair<Bitmap, Canvas> holder) {
		// pageSize is allocated once and refilled on every page, so the image element gets the
		// unscaled page size while the bitmap itself was drawn at the scaled size.
		if (pageSize == null) pageSize = new PointF();
		final Point point = getSize();
		pageSize.set(point.x, point.y);
		xmlBuilder.addImage(this, holder.first, topLeft, pageSize, ReportSection.rsecUndefined, true, true);
		// sectionIndex starts at 1, so page one is placed at top 0 and page two one page height
		// below it; without the increment all page images would overlap.
		xmlBuilder.sectionIndex++;
		// The bitmap is recycled right after encoding, so this holder cannot be drawn into again.
		BitmapUtils.recycleBitmap(holder.first);
	}

	@Override
	final Canvas getPageCanvas(MutablePair<Bitmap, Canvas> holder) {
		return holder.second;
	}

	@Override
	public final Stage<Cancellable, Pair2<ReportRequest, ReportConfig>, File> createDocument() {
		return new OnlineReportTask<BitmapRenderer>(this);
	}

	@Override
	public final void measureTable(Interruptible interruptible) {
		// The skeleton must exist before drawing, because the final finishPage in the base
		// measureTable adds its image to the detail container that buildDocument creates.
		xmlBuilder.buildDocument(this);
		super.measureTable(interruptible);
	}
}
