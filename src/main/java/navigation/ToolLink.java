/*
 * Lists the tool entries, each pairing a title string resource with the screen it opens; the title
 * is looked up from a Context on request.
 */
package navigation;

import android.content.Context;

import app.util.StringUtils;

import de.zentedor.zvplan.app.R;

public enum ToolLink
{


    toEinheitenrechner ( R.string.einheitenrechner, Screen.sptUnitConverterList ),

    toRohrleitungsrechner ( R.string.rohrleitungsrechner, Screen.sptRohrleitungsrechner ),

    /**
     * The QR entry opens the scan history screen, not the scanner screen itself.
     */
    toQrScanner(R.string.qrscanner,Screen.sptQrHistory),
    ;



    private final int      titleRes;
    private final Screen   screen;


    ToolLink ( final int titleRes, final Screen screen )
    {

        this.screen = screen;
        this.titleRes = titleRes;
    }


    public final Screen getScreen ()
    {
        return screen;
    }


    public final String getTitle ( final Context context )
    {
        return StringUtils.getStringOrEmptyById( context, titleRes );
    }

}
