/*
 * Holds report settings read from an XML resource and chooses the rendering engine for a request.
 * create passes the new config to ResourceXmlReader as element listener, and onElement hands the
 * online element to ReportOptions. ReportOptions takes the url, the URL-encoding flag and the
 * additional-data parameter name from that element's attributes. chooseEngine and OnlineReportTask
 * read these options afterwards.
 */
package pdfexport;

import android.annotation.SuppressLint;
import android.os.Build;

import app.table.BaseTable;
import app.table.BitmapRenderer;
import app.table.PdfRenderer;
import app.theme3.ThemeIds;
import app.util.StringUtils;
import app.util2.AppContextHolder;
import app.util2.ResourceXmlReader;

/**
 * class that holds parse options to configure report table execution
 */
public final class ReportConfig
        implements ResourceXmlReader.ResourceElementListener
{

    /**
     * Resource used when the caller passes mode 0, as ReportTaskFactory does.
     */
    static final int defaultMode = ThemeIds.themeRes;

    public static final ReportConfig create (  final AppContextHolder context , final int mode  ){
       final ReportConfig config = new ReportConfig();
       ResourceXmlReader.parseResource(context,mode,config);
       return config;
    }


    // --------------------------------------------------------------------------------

    private final ReportOptions options = new ReportOptions();

    final BaseTable chooseEngine ( final ReportRequest request ){
    // The PDF renderer is chosen from KitKat onward unless the request carries additional data and
    // a parameter name for it is configured; with both present, or on older versions, the bitmap
    // renderer is used. For example, additional data with no configured name still selects the PDF
    // renderer.
    if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
         && (!StringUtils.hasText(request.additionalData)||!StringUtils.hasText(options.additionalDataName)) )
          return new PdfRenderer(request.context);
    else return new BitmapRenderer(request.context,request.bitmapSettings);
    }

    public final ReportOptions getOptions (){
        return options;
    }

    @Override
    public final boolean onElement (final ResourceXmlReader xmlReader, final int depth  ){
        // Only an element named online at the current depth is consumed; returning false leaves
        // other elements to the reader.
        if ( xmlReader.isElementAt(depth) &&
                xmlReader.nodeNameIs("online") ){
            xmlReader.processCurrent(options);
            return true;
        }
        return false;
    }


    public static final class ReportOptions
        implements ResourceXmlReader.ResourceElementListener
    {

        /**
         * Defaults apply when the attributes are missing: an empty url, encoding on and no
         * additional-data parameter.
         */
        @SuppressLint("Range")
        private String url = "";
        private boolean encodeUrl = true;
        private String additionalDataName = null;

       final String getAdditionalDataName (){
           return additionalDataName;
       }

       final String getUrl (){
            return url;
       }

       final boolean isEncodeUrl (){
        return encodeUrl;
       }

        @Override
        public final boolean onElement ( final ResourceXmlReader reader, final int depth  )
        {
           // Handles attributes only; true marks an attribute as consumed, and names other than
           // the three below are declined.
           if ( !reader.isAttributeAt(depth) ) return false;

           if ( reader.attributeNameIs("url") )
               url = reader.getAttribute().toString();
           else if ( reader.attributeNameIs("attrNameUrlEncode") )
               encodeUrl = reader.getAttribute().toBoolean();
           else if ( reader.attributeNameIs("attrAdditionalDataName") )
               additionalDataName = reader.getAttribute().getTrimmedText();
           else return false;
           return true;
        }
    }
}
