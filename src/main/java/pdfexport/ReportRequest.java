package pdfexport;

import app.util2.AppContextHolder;
import app.util2.ParcelableStatus;

/**
 * What one report run needs: the context, the target file, the report name for the bitmap
 * engine and optional data that is sent along to the online report server.
 */
public final class ReportRequest {
    final AppContextHolder context;
    final ParcelableStatus fileSettings;
    final String bitmapSettings;
    final String additionalData;

    public ReportRequest(AppContextHolder context, String additionalData, ParcelableStatus fileSettings, String bitmapSettings) {
        this.context = context;
        this.additionalData = additionalData;
        this.fileSettings = fileSettings;
        this.bitmapSettings = bitmapSettings;
    }
}
