/*
 * Keeps a bounded history of scanned barcode results in an XML document and reopens them on
 * request. handleScan takes the zxing parsed result and appends an "e" element holding a type code
 * and a "c" child with the values. It then trims the oldest entries beyond maxEntries, opens the
 * new entry and saves the file. listItems turns stored entries into list rows whose ids are
 * positions in the in-memory entries list, and handleListClick or handleIconClick pass those ids
 * back to openEntry or removeAt. Opening dispatches on the stored type to a method that asks the
 * DocumentHandler first and otherwise falls back to IntentHelper or a dialog.
 */
package app.docs;

import android.content.Context;
import android.graphics.Bitmap;

import de.zentedor.tools.ui.ItemDialog;

import com.google.zxing.client.result.AddressBookParsedResult;
import com.google.zxing.client.result.CalendarParsedResult;
import com.google.zxing.client.result.EmailAddressParsedResult;
import com.google.zxing.client.result.GeoParsedResult;
import com.google.zxing.client.result.ISBNParsedResult;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ParsedResultType;
import com.google.zxing.client.result.ProductParsedResult;
import com.google.zxing.client.result.SMSParsedResult;
import com.google.zxing.client.result.TelParsedResult;
import com.google.zxing.client.result.TextParsedResult;
import com.google.zxing.client.result.URIParsedResult;
import com.google.zxing.client.result.WifiParsedResult;

import app.util.ArrayUtils;
import app.util.CollectionUtils;
import app.util.DateHelper;
import app.util.IntentHelper;
import app.util.ListItemBuilder;
import app.util.MathUtils;
import app.util.StringUtils;

import app.prefs.StorageLocation;

import barcode.parsed.ResultHandler;

import com.google.zxing.Result;

import app.util2.FileUtils;
import app.util2.XmlUtil;

import crypt.CipherConfig;

import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

@SuppressWarnings({"JavaMethodsConventions", "SameParameterValue"})
public final class QrHistory {
    // Order in which listItems returns history rows; the code is the ordinal, so otAscending is 0
    // and otDescending is 1.
    public enum SortOrder {
        otAscending,
        otDescending;

        /**
         * Linear search for the constant whose code matches; an unmatched code falls back to the
         * first constant, so fromCode(7) gives otAscending.
         */
        public static final SortOrder fromCode(int code) {
            SortOrder[] values = SortOrder.values();
            boolean found = false;
            int i = 0;
            while(!found && i < values.length) {
                if (code == values[i].code())
                    found = true;
                else
                    i++;
            }
            return found ? values[i] : values[0];
        }

        public final int code() {
            return ordinal();
        }
    }

    // Kind of stored entry, written as the "t" attribute of each "e" element. Codes are ordinals,
    // so reordering or inserting constants changes how existing history files are read back.
    private enum ContentType {
        atUnknown,
        atAddressbook,
        atEmail,
        atPhone,
        atUri,
        atGeo,
        atSms,
        atCalendar,
        atText,
        atIsbn,
        atProduct,
        atWifi;

        /**
         * Same lookup as SortOrder.fromCode: fromCode(4) gives atUri, while an unknown code such
         * as 99 gives atUnknown, which openEntry ignores.
         */
        public static final ContentType fromCode(int code) {
            ContentType[] values = ContentType.values();
            boolean found = false;
            int i = 0;
            while(!found && i < values.length) {
                if (code == values[i].code())
                    found = true;
                else
                    i++;
            }
            return found ? values[i] : values[0];
        }

        public final int code() {
            return ordinal();
        }
    }
    // Directory and file name passed to FileUtils.storageFile to locate the history file;
    // getInstance sets them to "qrcode" and "history.xml".
    private final String dirName;
    private final String fileName;
    private final StorageLocation storage;
    // Document root, and the "list" element under it that holds one "e" element per entry.
    private final Node rootNode;
    private final Node listNode;
    // In-memory mirror of the "e" children of listNode, oldest first. Every add, trim and remove
    // changes both this list and the DOM, so indexes here match the element order.
    private final List<Node> entries;
    private final Document document;
    // Upper bound on entries kept; 64 by default, and at least 1 after setMaxEntries.
    private int maxEntries;
    private boolean showDeleteIcon;
    private boolean scanned;
    private DocumentHandler handler;
    // Cached instance returned by getInstance, and the lazily built cipher used for Wi-Fi
    // passwords.
    private static QrHistory instance;
    private static CipherConfig.CipherParams cipher;

    // Builds a history without a directory, file name or storage location; what getFile yields for
    // those nulls is decided by FileUtils.storageFile.
    public QrHistory(Context context,
                     DocumentHandler handler) {
        this(context, handler, null, null, null);
    }

    public QrHistory(Context context,
                     DocumentHandler handler,
                     String dirName,
                     String fileName,
                     StorageLocation storage) {
        super();
        this.showDeleteIcon = false;
        this.scanned = false;
        this.entries = new ArrayList<>();
        this.maxEntries = 64;
        this.dirName = dirName;
        this.fileName = fileName;
        this.storage = storage;
        this.handler = handler;
        // Loads the existing file if one can be found and parsed; otherwise starts an empty
        // document.
        File file = getFile(context, true);
        Document tmp = null;
        if (file != null)
            tmp = XmlUtil.parseFile(file);
        if (tmp != null)
            document = tmp;
        else {
            XmlUtil.DocumentHolder holder = XmlUtil.newBuilder();
            document = (holder != null ? holder.getDocument() : null);
        }
        rootNode = XmlUtil.getRootNode(document);
        // A parsed file supplies its "list" element and existing entries in document order; a new
        // document gets an empty "list" element appended under the root.
        if (tmp != null) {
            listNode = XmlUtil.getChild(rootNode, "list");
            for(Node next : XmlUtil.getChildren(listNode, "e"))
                entries.add(next);
        } else
            listNode = XmlUtil.appendElement(document, rootNode, "list");
    }

    // Stores a contact as title and note plus three lists of value/type pairs under "addr",
    // "phone" and "email", then opens the new entry at once. The new entry is always last, because
    // appendEntry adds at the end and trims only from the front.
    private boolean addAddressbook(Context context,
                                   List<Node> entries,
                                   String displayName,
                                   String note,
                                   List<String> street,
                                   List<String> adrType,
                                   List<String> telNbr,
                                   List<String> telType,
                                   List<String> email,
                                   List<String> emType) {
        Node clNode = appendEntry(document, entries, listNode, maxEntries, ContentType.atAddressbook);
        appendCommon(document, clNode, displayName, note);
        appendPairs(document, clNode, "addr", street, adrType);
        appendPairs(document, clNode, "phone", telNbr, telType);
        appendPairs(document, clNode, "email", email, emType);
        return openEntry(context, entries, entries.size() - 1);
    }

    // Stores a calendar event: start and end as millisecond attributes and the location under "v",
    // alongside the summary and description.
    private boolean addCalendar(Context context,
                                List<Node> entries,
                                String desc,
                                String note,
                                Date start,
                                Date end,
                                String location) {
        Node clNode = appendEntry(document, entries, listNode, maxEntries, ContentType.atCalendar);
        appendCommon(document, clNode, desc, note);
        XmlUtil.setAttr(document, clNode, "start", DateHelper.toMillis(start));
        XmlUtil.setAttr(document, clNode, "end", DateHelper.toMillis(end));
        XmlUtil.setAttr(document, clNode, "v", location);
        return openEntry(context, entries, entries.size() - 1);
    }

    // Stores a Wi-Fi network with its SSID as title. The password is encrypted with getCipher and
    // getCipherParams before being written to "pw". handleWifi decrypts with the same pair, so
    // both must stay unchanged or stored passwords cannot be read back.
    private boolean addWifi(Context context,
                            List<Node> entries,
                            String ssid,
                            String enc,
                            String password) {
        Node clNode = appendEntry(document, entries, listNode, maxEntries, ContentType.atWifi);
        appendCommon(document, clNode, ssid, null);
        XmlUtil.setAttr(document, clNode, "enc", enc);
        CipherConfig.CipherParams provider = getCipher();
        XmlUtil.setAttr(document, clNode, "pw", provider.encrypt(context, getCipherParams(), password));
        return openEntry(context, entries, entries.size() - 1);
    }

    // The address becomes the title, the subject the note, and the body goes into "v".
    private boolean addEmail(Context context,
                             List<Node> entries,
                             String mailAddress,
                             String subject,
                             String body) {
        Node clNode = appendEntry(document, entries, listNode, maxEntries, ContentType.atEmail);
        appendCommon(document, clNode, mailAddress, subject);
        XmlUtil.setAttr(document, clNode, "v", body);
        return openEntry(context, entries, entries.size() - 1);
    }

    // Phone, ISBN, product, text and URI entries each store only a single value, kept as the
    // title.
    private boolean addPhone(Context context,
                             List<Node> entries,
                             String nbr) {
        Node clNode = appendEntry(document, entries, listNode, maxEntries, ContentType.atPhone);
        appendCommon(document, clNode, nbr, null);
        return openEntry(context, entries, entries.size() - 1);
    }

    private boolean addIsbn(Context context,
                            List<Node> entries,
                            String isbn) {
        Node clNode = appendEntry(document, entries, listNode, maxEntries, ContentType.atIsbn);
        appendCommon(document, clNode, isbn, null);
        return openEntry(context, entries, entries.size() - 1);
    }

    private boolean addProduct(Context context,
                               List<Node> entries,
                               String product) {
        Node clNode = appendEntry(document, entries, listNode, maxEntries, ContentType.atProduct);
        appendCommon(document, clNode, product, null);
        return openEntry(context, entries, entries.size() - 1);
    }

    private boolean addText(Context context,
                            List<Node> entries,
                            String text) {
        Node clNode = appendEntry(document, entries, listNode, maxEntries, ContentType.atText);
        appendCommon(document, clNode, text, null);
        return openEntry(context, entries, entries.size() - 1);
    }

    private boolean addUri(Context context,
                           List<Node> entries,
                           String uri) {
        Node clNode = appendEntry(document, entries, listNode, maxEntries, ContentType.atUri);
        appendCommon(document, clNode, uri, null);
        return openEntry(context, entries, entries.size() - 1);
    }

    // The message is the title and the numbers are a "phone" list without type values.
    private boolean addSms(Context context,
                           List<Node> entries,
                           List<String> phoneNbr,
                           String message) {
        Node clNode = appendEntry(document, entries, listNode, maxEntries, ContentType.atSms);
        appendCommon(document, clNode, message, null);
        appendList(document, clNode, "phone", phoneNbr);
        return openEntry(context, entries, entries.size() - 1);
    }

    // The title is latitude and longitude joined with ", ", for example 52.5 and 13.4 give "52.5,
    // 13.4". The raw numbers are also kept in "lat", "long" and "alt" for handleGeo.
    private boolean addGeo(Context context,
                           List<Node> entries,
                           double latitude,
                           double longitude,
                           double altitude) {
        Node clNode = appendEntry(document, entries, listNode, maxEntries, ContentType.atGeo);
        appendCommon(document, clNode, StringUtils.joinWithSeparator(", ", "" + latitude, "" + longitude), null);
        XmlUtil.setAttr(document, clNode, "lat", latitude);
        XmlUtil.setAttr(document, clNode, "long", longitude);
        XmlUtil.setAttr(document, clNode, "alt", altitude);
        return openEntry(context, entries, entries.size() - 1);
    }

    // Reads the entry at index and hands its "c" node to the handler for its type. Returns false
    // for an index outside entries or an unknown type; otherwise returns what the handler returns.
    private boolean openEntry(Context context, List<Node> entries, int index) {
        boolean result = false;
        if (CollectionUtils.hasIndex(entries, index)) {
            Node node = entries.get(index);
            ContentType type = ContentType.fromCode(XmlUtil.getAttrInt(node, "t", 0));
            Node clNode = XmlUtil.getChild(node, "c");
            // Entries without a "vs" attribute count as version 1, where "tl" and "n" held the
            // title and note. appendCommon writes version 3, where "tl" and "n" are reused for the
            // list row's title and timestamp.
            int version = XmlUtil.getAttrInt(clNode, "vs", 1);
            String title;
            String name;
            // from version 2 on, title and note are kept in "tlc" and "nc"
            if (version > 1) {
                title = XmlUtil.getAttr2(clNode, "tlc");
                name = XmlUtil.getAttr2(clNode, "nc");
            } else {
                title = XmlUtil.getAttr2(clNode, "tl");
                name = XmlUtil.getAttr2(clNode, "n");
            }
            switch (type) {
                case atAddressbook:
                    result = handleAddressbook(context, clNode, handler, title, name, version);
                    break;

                case atEmail:
                    result = handleEmail(context, clNode, handler, title, name, version);
                    break;

                case atPhone:
                    result = handlePhone(context, clNode, handler, title, name, version);
                    break;

                case atUri:
                    result = handleUri(context, clNode, handler, title, name, version);
                    break;

                case atGeo:
                    result = handleGeo(context, clNode, handler, title, name, version);
                    break;

                case atSms:
                    result = handleSms(context, clNode, handler, title, name, version);
                    break;

                case atCalendar:
                    result = handleCalendar(context, clNode, handler, title, name, version);
                    break;

                case atText:
                    result = handleText(context, clNode, handler, title, name, version);
                    break;

                case atIsbn:
                    result = handleIsbn(context, clNode, handler, title, name, version);
                    break;

                case atProduct:
                    result = searchProduct(context, clNode, handler, title, name, version);
                    break;

                case atWifi:
                    result = handleWifi(context, clNode, handler, title, name, version);
                    break;

                default:
                    break;
            }
        }
        return result;
    }

    // Dates default to 0 millis when the attributes are missing. IntentHelper inserts the event
    // only when a handler exists and createAppointment returns false; with no handler the result
    // is true.
    private static boolean handleCalendar(Context context, Node clNode, DocumentHandler handler, String tlText, String nText, int version) {
        Date start = new Date(XmlUtil.getAttrLong(clNode, "start", 0));
        Date end = new Date(XmlUtil.getAttrLong(clNode, "end", 0));
        String location = XmlUtil.getAttr2(clNode, "v");
        boolean result;
        if (handler != null && !handler.createAppointment(context, tlText, nText, start, end, location))
            result = IntentHelper.insertCalendarEventDates(context, tlText, nText, start, end, location);
        else
            result = true;
        return result;
    }

    // With no handler, or when sendMail accepts, the result is true; only a declining handler
    // leads to IntentHelper.sendEmail with address, subject and body.
    private static boolean handleEmail(Context context, Node clNode, DocumentHandler handler, String tlText, String nText, int version) {
        String bodyText = XmlUtil.getAttr2(clNode, "v");
        boolean result;
        if (handler == null || handler.sendMail(context, tlText, nText, bodyText))
            result = true;
        else
            result = IntentHelper.sendEmail(context, tlText, nText, bodyText, true);
        return result;
    }

    // The text is the title for version 2 and later, and the note for version 1. If the handler
    // declines, non-empty text is shown in a dialog when a context is available and counts as
    // handled; empty text gives false.
    private static boolean handleText(Context context, Node clNode, DocumentHandler handler, String tlText, String nText, int version) {
        String text = (version > 1 ? tlText : nText);
        boolean result;
        if (handler == null || handler.openPdf(context, text))
            result = true;
        else if (StringUtils.hasText(text)) {
            if (context != null)
                new ItemDialog().setMessageText(text).withCancelButton().showTransparent(context);
            result = true;
        } else
            result = false;
        return result;
    }

    // Reads back the three pair lists written by appendPairs. If the handler does not save the
    // record, the type strings are mapped case-insensitively to IntentHelper enums for
    // insertContact. For example, a phone type "fax" becomes ptFaxWork and "Mobil" becomes
    // ptMobile; anything unmatched becomes the "other" value.
    private static boolean handleAddressbook(Context context, Node clNode, DocumentHandler handler, String tlText, String nText, int version) {
        List<String> street = newStringList();
        List<String> adrType = newStringList();
        readInto(clNode, "addr", street, adrType);
        List<String> telNbr = newStringList();
        List<String> telType = newStringList();
        readInto(clNode, "phone", telNbr, telType);
        List<String> email = newStringList();
        List<String> emType = newStringList();
        readInto(clNode, "email", email, emType);
        boolean result;
        if (handler != null && handler.saveRecord(context, tlText, nText, street, adrType, telNbr, telType, email, emType))
            result = true;
        else {
            List<IntentHelper.EmailType> emailType = new ArrayList<>(emType.size());
            List<IntentHelper.PostalType> postalType = new ArrayList<>(adrType.size());
            List<IntentHelper.PhoneType> phoneType = new ArrayList<>(telType.size());
            for(String type : adrType) {
                postalType.add(
                        StringUtils.equalsIgnoreCase(type, "WORK") ?
                                IntentHelper.PostalType.pttWork :
                                StringUtils.equalsIgnoreCase(type, "HOME") ?
                                        IntentHelper.PostalType.pttHome :
                                        IntentHelper.PostalType.pttOther);
            }
            for(String type : telType) {
                phoneType.add(
                        StringUtils.equalsIgnoreCase(type, "WORK") ?
                                IntentHelper.PhoneType.ptWork :
                                StringUtils.equalsIgnoreCase(type, "HOME") ?
                                        IntentHelper.PhoneType.ptHome :
                                        StringUtils.equalsIgnoreCase(type, "FAX") ?
                                                IntentHelper.PhoneType.ptFaxWork :
                                                StringUtils.equalsIgnoreCase(type, "MAIN") ?
                                                        IntentHelper.PhoneType.ptMain :
                                                        StringUtils.equalsIgnoreCase(type, "MOBILE") || StringUtils.equalsIgnoreCase(type, "MOBIL") ?
                                                                IntentHelper.PhoneType.ptMobile :
                                                                StringUtils.equalsIgnoreCase(type, "PAGER") ?
                                                                        IntentHelper.PhoneType.ptWorkPager :
                                                                        StringUtils.equalsIgnoreCase(type, "MMS") ?
                                                                                IntentHelper.PhoneType.ptMms :
                                                                                IntentHelper.PhoneType.ptOther);
            }
            for(String type : emType) {
                emailType.add(
                        StringUtils.equalsIgnoreCase(type, "WORK") ?
                                IntentHelper.EmailType.etWork :
                                StringUtils.equalsIgnoreCase(type, "HOME") ?
                                        IntentHelper.EmailType.etHome :
                                        StringUtils.equalsIgnoreCase(type, "MOBILE") || StringUtils.equalsIgnoreCase(type, "MOBIL")  ?
                                                IntentHelper.EmailType.etMobile :
                                                IntentHelper.EmailType.etOther);
            }
            // insertContact is called only when a handler is present; with no handler this branch
            // returns true.
            if (handler != null)
                result = IntentHelper.insertContact(context, tlText, nText, street, null, null, null, postalType, telNbr, phoneType, email, emailType);
            else
                result = true;
        }
        return result;
    }

    // If the handler does not open the ISBN, a fixed book lookup URL with the ISBN appended as is
    // goes through launchUrl.
    private static boolean handleIsbn(Context context, Node clNode, DocumentHandler handler, String tlText, String nText, int version) {
        String isbn = (version > 1 ? tlText : nText);
        boolean result;
        if (handler != null && handler.openFile(context, isbn))
            result = true;
        else
            result = launchUrl(context, handler, "https://books.google.de/books?isbn=" + isbn);
        return result;
    }

    // If the handler declines, the product id is appended as is to a fixed web search URL and
    // opened through launchUrl.
    private static boolean searchProduct(Context context, Node clNode, DocumentHandler handler, String tlText, String nText, int version) {
        String product = (version > 1 ? tlText : nText);
        boolean result;
        if (handler != null && handler.openMap(context, product))
            result = true;
        else
            result = launchUrl(context, handler, "https://www.google.com/search?q=" + product);
        return result;
    }

    // The number is always taken from the title, whatever the version. A missing handler counts as
    // handled, and dialling happens only when the handler declines.
    private static boolean handlePhone(Context context, Node clNode, DocumentHandler handler, String tlText, String nText, int version) {
        boolean result;
        if (handler == null || handler.openUrl(context, tlText))
            result = true;
        else
            result = IntentHelper.dialPhone(context, tlText);
        return result;
    }

    // Decrypts the stored password with the same cipher pair addWifi used. A dialog showing SSID,
    // encryption and password appears only when a handler exists and declines; the method returns
    // true in every case.
    private static boolean handleWifi(Context context, Node clNode, DocumentHandler handler, String tlText, String nText, int version) {
        String ssid = (version > 1 ? tlText : nText);
        String enc = XmlUtil.getAttr2(clNode, "enc");
        CipherConfig.CipherParams provider = getCipher();
        String password = provider.decrypt(context, getCipherParams(), XmlUtil.getAttr2(clNode, "pw"));
        if (handler != null && !handler.sendWithAttachment(context, ssid, enc, password))
            new ItemDialog().setMessageText("SSID: " + ssid + "\r\nEncryption: " + enc + "\r\nPassword: " + password).withCancelButton().showTransparent(context);
        return true;
    }

    // Walks the "e" children of the tag element, adding "v" to list1 and "vt" to list2; either
    // list may be null to skip that column, so the two lists stay aligned by position.
    private static void readInto(Node clNode, String tag, List<String> list1, List<String> list2) {
        for(Node next : XmlUtil.getChildren(XmlUtil.getChild(clNode, tag), "e")) {
            if (list1 != null)
                list1.add(XmlUtil.getAttr2(next, "v"));
            if (list2 != null)
                list2.add(XmlUtil.getAttr2(next, "vt"));
        }
    }

    // Coordinates default to 0 when missing. The map intent is used only when a handler exists and
    // showLocation returns false.
    private static boolean handleGeo(Context context, Node clNode, DocumentHandler handler, String tlText, String nText, int version) {
        double latitude = XmlUtil.getAttrDouble(clNode, "lat", 0);
        double longitude = XmlUtil.getAttrDouble(clNode, "long", 0);
        double altitude = XmlUtil.getAttrDouble(clNode, "alt", 0);
        boolean result;
        if (handler != null && !handler.showLocation(context, latitude, longitude, altitude))
            result = IntentHelper.openMapAtCoordinates(context, latitude, longitude);
        else
            result = true;
        return result;
    }

    // Numbers come from the "phone" list as an array. A missing handler, or one that accepts,
    // gives true; otherwise IntentHelper sends the SMS.
    private static boolean handleSms(Context context, Node clNode, DocumentHandler handler, String tlText, String nText, int version) {
        String text = (version > 1 ? tlText : nText);
        String[] phoneNbr = CollectionUtils.toStringArraySafe(readValues(clNode, "phone"));
        boolean result;
        if (handler == null || handler.openAttachments(context, phoneNbr, text))
            result = true;
        else
            result = IntentHelper.sendSms(context, text, phoneNbr);
        return result;
    }

    private static List<String> newStringList() {
        return new ArrayList<>();
    }

    // Collects only the "v" values of a tag's entries.
    private static List<String> readValues(Node clNode, String tag) {
        List<String> result = newStringList();
        readInto(clNode, tag, result, null);
        return result;
    }

    // Tries the handler's openDocument first; with no handler, or a refusal, the URL goes to
    // launchUrl.
    private boolean handleUri(Context context, Node clNode, DocumentHandler handler, String tlText, String nText, int version) {
        String url = (version > 1 ? tlText : nText);
        boolean result;
        if (handler == null || !handler.openDocument(context, url))
            result = launchUrl(context, handler, url);
        else
            result = true;
        return result;
    }

    // A URL not ending in ".pdf" counts as handled when there is no handler or openBrowser returns
    // true. Otherwise an extended handler gets openWithChooser, provided context and URL are
    // non-empty. Any other case falls back to IntentHelper.viewUrl. For example, a ".pdf" URL with
    // a plain handler always reaches viewUrl.
    private static boolean launchUrl(Context context, DocumentHandler handler, String url) {
        boolean result;
        if ((url == null || !url.endsWith(".pdf")) && (handler == null || handler.openBrowser(context, url)))
            result = true;
        else if (handler instanceof DocumentHandler.ExtendedDocumentHandler) {
            if (context != null && StringUtils.hasText(url)) {
                ((DocumentHandler.ExtendedDocumentHandler)handler).openWithChooser(context, url);
                result = true;
            } else
                result = false;
        } else
            result = IntentHelper.viewUrl(context, url);
        return result;
    }

    // Built once on first use and cached in the static field, so every instance shares it.
    private static CipherConfig.CipherParams getCipher() {
        if (cipher == null)
            cipher = new CipherConfig.CipherParams(
                    CipherConfig.CipherMode.cmCBC,
                    CipherConfig.KeySize.ks256,
                    CipherConfig.PaddingMode.pmPKCS7,
                    "R8EOfqqXPc8J4iXB6COXvZK0uOVgsIaQ9IgwGdBCTss=",
                    "dc5YfRm/Zso+k3wZ5xDAZQ==",
                    0,
                    0);
        return cipher;
    }

    // A fresh configuration per call, passed next to getCipher for both encrypting and decrypting.
    private static CipherConfig getCipherParams() {
        return new CipherConfig()
                .setKeySize(CipherConfig.KeySize.ks256)
                .setCipherMode(CipherConfig.CipherMode.cmCBC)
                .setPaddingMode(CipherConfig.PaddingMode.pmZeros)
                .setUseIv(true);
    }

    // Appends an "e" element with the type code and an empty "c" child, records it in entries,
    // then drops the oldest entries from both the list and the DOM until at most maxEntries
    // remain. With 64 stored and a limit of 64, the new entry evicts index 0. A null type appends
    // nothing and returns null.
    private static Node appendEntry(Document document, List<Node> entries, Node listNode, int maxEntries, ContentType type) {
        Node result;
        if (type != null) {
            Node node = XmlUtil.appendElement(document, listNode, "e");
            XmlUtil.setAttr(document, node, "t", type.code());
            result = XmlUtil.appendElement(document, node, "c");
            entries.add(node);
            while(entries.size() > maxEntries)
                XmlUtil.removeChild(listNode, entries.remove(0));
        } else
            result = null;
        return result;
    }

    // Writes the version 3 layout: title and note in "tlc" and "nc", the title again in "tl", and
    // the current date and time in "n" for the list subtitle.
    private static void appendCommon(Document document, Node clNode, String tlText, String nText) {
        XmlUtil.setAttr(document, clNode, "tlc", tlText);
        XmlUtil.setAttr(document, clNode, "nc", nText);
        XmlUtil.setAttr(document, clNode, "tl", tlText);
        XmlUtil.setAttr(document, clNode, "n", DateHelper.formatCurrentDateTime());
        XmlUtil.setAttr(document, clNode, "vs", 3);
    }

    private static void appendList(Document document, Node clNode, String tag, List<String> values) {
        appendPairs(document, clNode, tag, values, null);
    }

    // Writes one "e" per value with "v" and a "vt" taken from values2 at the same index, so the
    // lists pair by position. A null values list writes no tag element at all.
    private static void appendPairs(Document document, Node clNode, String tag, List<String> values, List<String> values2) {
        if (values != null) {
            Node node = XmlUtil.appendElement(document, clNode, tag);
            Node next;
            for(int i = 0; i < CollectionUtils.sizeOf(values); i++) {
                next = XmlUtil.appendElement(document, node, "e");
                XmlUtil.setAttr(document, next, "v", CollectionUtils.getOrNull(values, i));
                XmlUtil.setAttr(document, next, "vt", CollectionUtils.getOrNull(values2, i));
            }
        }
    }

    // Returns the result cast to clazz only when it really is an instance; otherwise null, which
    // makes handleScan skip the entry.
    private static <T extends ParsedResult> T castTo(ParsedResult result, Class<T> clazz) {
        T ret;
        if (result != null && clazz != null && clazz.isInstance(result))
            ret = clazz.cast(result);
        else
            ret = null;
        return ret;
    }

    // Clamps to at least 1, so 0 or a negative value keeps one entry, and evicts surplus entries
    // oldest first. The document is not saved here; the next save writes the trimmed state.
    public final void setMaxEntries(int value) {
        maxEntries = MathUtils.max(value, 1);
        while(this.entries.size() > maxEntries)
            XmlUtil.removeChild(listNode, this.entries.remove(0));
    }

    // Writes the whole document to the history file and returns what XmlUtil.saveFile reports.
    private boolean save(Context context) {
        return XmlUtil.saveFile(document, getFile(context, false));
    }

    // Picks the zxing result class matching the handler's type, stores it and opens it. The return
    // value is the outcome of opening, not of storing. The file is saved whenever scan and handler
    // are non-null, even if the cast failed and nothing was added.
    public final boolean handleScan(Context context, Result scan, ResultHandler handler, Bitmap image) {
        boolean changed = false;
        if (scan != null && handler != null) {
            ParsedResultType type = handler.getType();
            ParsedResult result = handler.getResult();

            switch (type) {
                case ADDRESSBOOK: {
                    // Only the first name becomes the title; the note goes into the note slot.
                    AddressBookParsedResult abResult = castTo(result, AddressBookParsedResult.class);
                    if (abResult != null)
                        changed = addAddressbook(context,
                                entries,
                                ArrayUtils.getOrNull(abResult.getNames(), 0),
                                abResult.getNote(),
                                ArrayUtils.asList(abResult.getAddresses()),
                                ArrayUtils.asList(abResult.getAddressTypes()),
                                ArrayUtils.asList(abResult.getPhoneNumbers()),
                                ArrayUtils.asList(abResult.getPhoneTypes()),
                                ArrayUtils.asList(abResult.getEmails()),
                                ArrayUtils.asList(abResult.getEmailTypes()));
                }
                break;

                case CALENDAR: {
                    CalendarParsedResult calResult = castTo(result, CalendarParsedResult.class);
                    // The summary becomes the title and the description the note.
                    if (calResult != null)
                        changed = addCalendar(context,
                                entries,
                                calResult.getSummary(),
                                calResult.getDescription(),
                                calResult.getStart(),
                                calResult.getEnd(),
                                calResult.getLocation());
                }
                break;

                case EMAIL_ADDRESS: {
                    EmailAddressParsedResult emResult = castTo(result, EmailAddressParsedResult.class);
                    if (emResult != null)
                        changed = addEmail(context, entries, emResult.getEmailAddress(), emResult.getSubject(), emResult.getBody());
                }
                break;

                case GEO: {
                    GeoParsedResult geoResult = castTo(result, GeoParsedResult.class);
                    if (geoResult != null)
                        changed = addGeo(context, entries, geoResult.getLatitude(), geoResult.getLongitude(), geoResult.getAltitude());
                }
                break;

                case ISBN: {
                    ISBNParsedResult isbnResult = castTo(result, ISBNParsedResult.class);
                    if (isbnResult != null)
                        changed = addIsbn(context, entries, isbnResult.getISBN());
                }
                break;

                case PRODUCT: {
                    ProductParsedResult prodResult = castTo(result, ProductParsedResult.class);
                    if (prodResult != null)
                        changed = addProduct(context, entries, prodResult.getProductID());
                }
                break;

                case SMS: {
                    SMSParsedResult smsResult = castTo(result, SMSParsedResult.class);
                    if (smsResult != null)
                        changed = addSms(context, entries, ArrayUtils.asList(smsResult.getNumbers()), StringUtils.joinWithSeparator(" ", smsResult.getSubject(), smsResult.getBody()));
                }
                break;

                case TEL: {
                    TelParsedResult telResult = castTo(result, TelParsedResult.class);
                    if (telResult != null)
                        changed = addPhone(context, entries, telResult.getNumber());
                }
                break;

                case TEXT: {
                    TextParsedResult txtResult = castTo(result, TextParsedResult.class);
                    if (txtResult != null)
                        changed = addText(context, entries, txtResult.getText());
                }
                break;

                case URI: {
                    URIParsedResult uriResult = castTo(result, URIParsedResult.class);
                    if (uriResult != null)
                        changed = addUri(context, entries, uriResult.getURI());
                }
                break;

                case WIFI: {
                    WifiParsedResult wifiResult = castTo(result, WifiParsedResult.class);
                    if (wifiResult != null)
                        changed = addWifi(context, entries, wifiResult.getSsid(), wifiResult.getNetworkEncryption(), wifiResult.getPassword());
                }
                break;

                default:
                    break;
            }
        }
        // Marked as scanned even when the scan or handler is null.
        scanned = true;
        if (scan != null && handler != null)
            save(context);
        return changed;
    }

    // Builds one list row from an entry: the title from "tl", the subtitle from "n". For version 2
    // and later, "n" is parsed as a timestamp and reformatted as a long date with a short time.
    // Version 1 shows "n" as stored.
    private ListItemBuilder<Integer> toListItem(Node node, Integer nr) {
        Node clNode = XmlUtil.getChild(node, "c");
        String title = XmlUtil.getAttr2(clNode, "tl", "");
        int version = XmlUtil.getAttrInt(clNode, "vs", 1);
        String text = XmlUtil.getAttr2(clNode, "n", "");
        java.util.Date date;
        if (version > 1) {
            date = DateHelper.parseTimestamp(text);
            // version 2 timestamps get the time zone offset added
            if (version <= 2) {
                // Version 2 timestamps are shifted by the offset DateHelper reports; version 3
                // timestamps are used as parsed.
                long millis = DateHelper.getTimeZoneOffsetMillis(false);
                date = new Date(date.getTime() + millis);
            }
            text = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.SHORT).format(date);
        }
        // Both branches build the same row; the delete icon is added only when showDeleteIcon is
        // set.
        if (!showDeleteIcon)
            return new ListItemBuilder<Integer>()
                    .withTitle(title)
                    .withSubtitle(text)
                    .withId(nr);
        else
            return new ListItemBuilder<Integer>()
                    .withTitle(title)
                    .withSubtitle(text)
                    .withId(nr)
                    .withIcon(android.R.drawable.ic_delete);
    }

    // Row ids are positions in entries whatever the order, so descending order lists the newest
    // entry first while its id is still the last index.
    public final List<ListItemBuilder<Integer>> listItems(SortOrder order) {
        List<ListItemBuilder<Integer>> result = new ArrayList<>();
        switch (order) {
            case otAscending:
                for (int i = 0; i < entries.size(); i++)
                    result.add(toListItem(entries.get(i), i));
                break;

            case otDescending:
            default:
                for (int i = entries.size() - 1; i >= 0; i--)
                    result.add(toListItem(entries.get(i), i));
                break;
        }
        return result;
    }

    // Opens the entry whose position is the row id; a null id is treated as index 0.
    public final boolean handleListClick(Context context, ListItemBuilder<Integer> item) {
        if (item != null) {
            Integer id = item.getId();
            return openEntry(context, entries, (id != null ? id : 0));
        } else
            return false;
    }

    public final boolean isDeleteIconShown() {
        return showDeleteIcon;
    }

    // Removes the entry whose position is the row id, with a null id treated as 0. After a removal
    // later positions shift down by one, so rows built earlier by listItems must be rebuilt before
    // further clicks.
    public final boolean handleIconClick(Context context, ListItemBuilder<Integer> item) {
        if (item != null) {
            Integer id = item.getId();
            return removeAt(context, (id != null ? id : 0));
        } else
            return false;
    }

    // Removes the element from the DOM, then from entries so both stay aligned, and saves
    // immediately; an index outside entries changes nothing and returns false.
    private boolean removeAt(Context context, int index) {
        boolean result = false;
        if (CollectionUtils.hasIndex(entries, index)) {
            XmlUtil.removeChild(listNode, entries.get(index));
            entries.remove(index);
            save(context);
            result = true;
        }
        return result;
    }

    // The constructor asks with noCache true, while save passes false.
    private File getFile(Context context, boolean noCache) {
        return FileUtils.storageFile(context, dirName, fileName, noCache, storage);
    }

    // Reuses the cached instance only while the same handler object is passed; any other handler,
    // compared by reference, replaces it with a new instance that reloads the history file.
    public static QrHistory getInstance(Context context, DocumentHandler handler) {
        if (instance == null || instance.handler != handler)
            instance = new QrHistory(context, handler, "qrcode", "history.xml", StorageLocation.stInternalSd);
        return instance;
    }
}
