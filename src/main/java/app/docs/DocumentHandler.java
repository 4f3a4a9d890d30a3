/*
 * Declares the document, link and messaging actions that app code calls on an implementation:
 * opening files, PDFs, URLs, maps and attachments, sending mail, saving records and creating
 * calendar appointments. Each base action takes an Android Context and reports a boolean result.
 * The nested extension adds a chooser-based open with no result.
 */
package app.docs;

import android.content.Context;

import java.util.Date;
import java.util.List;

public interface DocumentHandler {
    public boolean openAttachments(Context context, String[] files, String diag);

    public boolean openFile(Context context, String file);

    public boolean openUrl(Context context, String url);

    public boolean sendMail(Context context, String email, String subject, String text);

    /**
     * The field metadata and values arrive as separate lists alongside the record's category and
     * title.
     */
    public boolean saveRecord(Context context, String category, String title, List<String> fieldIds, List<String> fieldTypes, List<String> fieldSubtypes, List<String> fieldTitles, List<String> fieldDiags, List<String> fieldValues);

    public boolean openPdf(Context context, String file);

    public boolean createAppointment(Context context, String title, String desc, Date start, Date end, String location);

    public boolean openMap(Context context, String location);

    public boolean openBrowser(Context context, String url);

    public boolean sendWithAttachment(Context context, String email, String subject, String text);

    public boolean openDocument(Context context, String file);

    /**
     * The position is given as separate latitude and longitude doubles plus a zoom level.
     */
    public boolean showLocation(Context context, double lat, double lon, double zoom);

    /**
     * Inherits every base action and adds openWithChooser, so callers need this subtype to reach
     * it.
     */
    public static interface ExtendedDocumentHandler extends DocumentHandler {
        public void openWithChooser(Context context, String file);
    }
}
