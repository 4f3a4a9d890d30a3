/*
 * Lists the app's screens and converts between a screen, its ordinal index and a numeric code
 * derived from that index. fromIndex and toIndex go through EnumHelper using declaration order,
 * and toCode offsets the index by a fixed base.
 */
package navigation;

import app.util.EnumHelper;

/**
 * Aufzählung der einzelnen Screens
 *
 * ACHTUNG: die Reihenfolge darf nicht verändert werden, weil sich daraus die Constant Werte errechnen.
 *
 */
public enum Screen
{


    sptWebView,


    sptHeizungscheck,
    sptTools,
    sptInfos,
    sptLogin,
    sptQrLogin,


    sptSchnellheizlast,
    sptRohrleitungsrechner,


    sptDesigntypeDiffdruck,
    sptDesigntypeDurchfluss,

    sptDesigntypeVentilauswahl,
    sptDesigntypeSrv,

    sptDesigntypeThermoVentil,
    sptDesigntypeSchnellHlSh,
    sptDesigntypeSchnellHlVe,

    sptDesigntypeDurchflussThermo,

    sptDesigntypeHkAuswahlVe,
    sptDesigntypeHkAuswahlSh,


    spthc2Questionnaire,
    spthc2Page,
    spthc2ProjectOv,
    spthc2Signature,

    sptImpressum,

    sptQrHistory,
    sptQrScanner,

    sptUnitConverterList,
    sptUnitConverterDetail,
    
    sptZetarechner,
    
    sptRohrleitungsTeilstrecken,
    ;



    /**
     * Screens singled out as featured; the order in this array is independent of the enum order.
     */
    public static final Screen[] FEATURED = {
            sptSchnellheizlast, spthc2Signature
    };





    public static final Screen fromIndex( final int screenIndex )
    {
        return EnumHelper.findByOrdinal(values(), screenIndex );
    }




    // codes start at 40960 and follow the enum order
    public static final int toCode( final Screen screen )
    {
        // For example, sptWebView at ordinal 0 gives 40960 and sptTools at ordinal 2 gives 40962;
        // inserting a constant shifts the codes of every later screen.
        return toIndex( screen ) + 40960;
    }


    public static final int toIndex ( final Screen screen )
    {
        return EnumHelper.ordinalOf( screen );
    }


}
