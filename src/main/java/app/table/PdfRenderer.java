/*
 * Renders the table into an Android PdfDocument, using each document page as the canvas holder
 * that the base class draws on. Pages are started at the scaled page size, numbered by
 * getPageCount and closed through finishPage; PdfFileTask reads the filled document back through
 * getDocument.
 */
package app.table;

import android.annotation.TargetApi;
import android.graphics.Canvas;
import android.graphics.pdf.PdfDocument;
import android.os.Build;

import java.io.File;

import app.pipeline.Stage;
import app.util.Cancellable;
import app.util2.AppContextHolder;
import app.util2.Pair2;
import pdfexport.PdfFileTask;
import pdfexport.ReportConfig;
import pdfexport.ReportRequest;

/**
 * PdfDocument is only available from the KITKAT API level on.
 */
@TargetApi(Build.VERSION_CODES.KITKAT)
public final class PdfRenderer extends CanvasRenderer<PdfDocument.Page> {

	private final PdfDocument document = new PdfDocument();

	public PdfRenderer(AppContextHolder holder) {
		// 72/254 is the number of PDF points per tenth of a millimetre, since one inch is both 254
		// tenths of a millimetre and 72 points.
		super(holder, 72f / 254f);
		initCanvas();
	}

	@Override
	final PdfDocument.Page createCanvasHolder() {
		getSize();
		// The page number comes from getPageCount, so the page started from the constructor is 0
		// and each setEnabled call raises it by one.
		final PdfDocument.PageInfo.Builder pageInfoBuilder = new PdfDocument.PageInfo.Builder(getPageWidth(), getPageHeight(), getPageCount());
		return document.startPage(pageInfoBuilder.create());
	}

	@Override
	final void finishPage(PdfDocument.Page page) {
		document.finishPage(page);
	}

	@Override
	final Canvas getPageCanvas(PdfDocument.Page page) {
		return page.getCanvas();
	}
	
	public final PdfDocument getDocument() {
		return document;
	}
	
	@Override
	public final Stage<Cancellable, Pair2<ReportRequest, ReportConfig>, File> createDocument() {
		return new PdfFileTask(this);
	}
}
