/*
 * Defines the entries of an info menu, each pairing an optional web address, a title string
 * resource and the screen to open, plus a visibility flag. Title text is resolved from a Context
 * on request, and a title resource of 0 switches to a generated app version label.
 */
package navigation;

import android.content.Context;

import app.util.StringUtils;
import app.util2.ContextUtils;

import de.zentedor.zvplan.app.R;

public enum InfoPage
{


    
    iInfos(
            "https://product.example/",
            R.string.infos,
           Screen.sptWebView
    ),


    iBestellen(
            "https://product.example/Bestellen.aspx",
            R.string.zvplan_bestellen,
            Screen.sptWebView
    ),


    /**
     * No URL: the imprint is shown by its own screen rather than through a web view.
     */
    iImpressum( null, R.string.impressum, Screen.sptImpressum ),

    /**
     * Title resource 0, no screen and hidden; getTitle builds its label from version data instead
     * of a string resource.
     */
    iAppVersion( null, 0, null, false ),

    ;


    private final int      titleRes;
    private final String   url;
    private final Screen   screen;

    private final boolean  visible;

    InfoPage (
            final String    url,
            final int      titleRes,
            final Screen   screen
    ){
        // Entries declared with three values are visible by default.
        this(url,titleRes,screen,true);
    }



    InfoPage (
            final String    url,
            final int      titleRes,
            final Screen   screen,
            final boolean  visible
    ){
        this.titleRes=titleRes;
        this.url=url;
        this.screen=screen;
        this.visible=visible;
    }



    public final Screen getScreen ()
    {
        return screen;
    }

    public final String getTitle ( final Context context )
    {
    // The version label is the app_version string, a space, the version name and the version code
    // in parentheses; for example, name 2.1 and code 57 give "<app_version text> 2.1 (57)".
    if(titleRes==0){
        return StringUtils.getStringOrEmptyById( context, R.string.app_version )
               + " "+ ContextUtils.getVersionName( context )
               + " ("+ ContextUtils.getVersionCode( context )+ ")";
    }else return StringUtils.getStringOrEmptyById( context, titleRes );
    }




    public final String getUrl ()
    {
        return url;
    }


    public final boolean isVisible ()
    {
        return visible;
    }
}
