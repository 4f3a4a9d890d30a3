/*
 * Writes a locally rendered PdfDocument to the file described by the request's file settings.
 * createFile hands the renderer to FileUtils.writeObject with this task as the writer, and the
 * output stream then arrives in write. write keeps a reference to that stream while the document
 * is written, so release2 can close it if the task is released mid-write.
 */
package pdfexport;

import android.annotation.TargetApi;
import android.graphics.pdf.PdfDocument;
import android.os.Build;

import app.common.AppException;
import app.common.StreamWriter;
import app.table.PdfRenderer;
import app.ui.base.UndefinedObjectException;
import app.util.Cancellable;
import app.util2.FileUtils;
import app.util2.StreamUtils;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

/**
 * task of creating and writing pdf file into created file
 */
@TargetApi (Build.VERSION_CODES.KITKAT)
public final class PdfFileTask
        extends ReportTask <PdfRenderer>
        implements StreamWriter.ParamStreamWriter <OutputStream, PdfRenderer>
{
    // output stream that is currently written; it is closed on release
    private Closeable stream = null;
    
    public PdfFileTask ( final PdfRenderer report ){
        super(report);
    }

    @Override
    protected final void release2 (){
        // The field is cleared before closing, so a second release does not close the same stream
        // again.
        final Closeable stream = this.stream;
        this.stream = null;
        if ( stream != null )
            StreamUtils.closeWithLog(stream,false);
        super.release2();
    }

    
    @Override
    public final void write ( final OutputStream out, final PdfRenderer report )
            throws IOException
    {
        stream = out;
        final PdfDocument doc = report.getDocument();
        try {
            doc.writeTo(out);
        } finally {
            // The document is closed even when writing fails; the stream field is cleared only
            // after a successful write, which leaves a failed stream for release2 to close.
            doc.close();
        }
        stream = null;
    }


    @Override
    protected final File createFile ( final Cancellable stateListener,
                                      final ReportRequest request,
                                      final ReportConfig config,
                                      final PdfRenderer report )
            throws AppException
    {
        // A false result from writeObject means the file was not saved; the exception names the
        // file settings and is marked removable.
        if ( !FileUtils.writeObject(report,request.context.getContext(),request.fileSettings,false,false,this) )
            throw new AppException( "Could not save file: "+ request.fileSettings.toString())
                    .markRemovable();
        // The saved file is looked up again from the same file settings and returned.
        return UndefinedObjectException.requireDefined(
                FileUtils.fileOf(request.context.getContext(),request.fileSettings,true));
    }
}
