/*
 * Static front end over valve selection for a RoomHeatingModel: it resolves the model's
 * ValveSelector, reads or steps through its active valve groups, and formats the current valve as
 * HTML text, a body-type label or an image stream. Every model-based query goes through
 * getValveSettings, getControllerFor and the synchronized getController. On first use,
 * getController builds one shared ValveRegistry, seeded with an Oventrop selector over two
 * resource ids and then given two CsvReader update sources through applyUpdates. Each later call
 * picks the selector for the model's valve source, and a model whose instance key differs from the
 * last one seen reconfigures that selector's design type and group selection.
 */
package heating;

import android.content.Context;

import java.io.InputStream;

import app.designtype.RadiatorType;
import res.IconRes;
import res.ResIds;
import app.util.StringUtils;
import app.util2.CsvReader;
import app.util2.FileUtils;
import app.valve.ValveSelector;
import app.valve.ValveSelector.ValveGroup;
import app.valve.ValveSelector.ValveGroups;
import app.valve.ValveSelector.Valve;
import app.valve2.ConnectionType;
import app.valve2.ThermostatBrand;

public final class ValveHelper{
    /**
     * Built on the first getController call and shared by every later call; the registry keeps one
     * selector per brand.
     */
    private static ValveRegistry cachedController;
    /**
     * True only while getController is building cachedController.
     */
    private static boolean initializing;
    /**
     * Instance key of the last model whose selector was reconfigured; isSameKey compares against
     * it, so repeated calls for the same model skip reconfiguration.
     */
    private static String lastKey;
    /**
     * Resource ids that ValveRegistry uses to choose which tables a new selector loads for each
     * brand; Oventrop uses both oventropId and oventropSecondaryId.
     */
    public static final int oventropId      = IconRes.oventropValves;
    public static final int taId            = IconRes.taValves;
    public static final int hattersleyId    = IconRes.hattersleyValves;
    public static final int craneId         = IconRes.craneValves;
    public static final int imiId           = IconRes.imiValves;
    public static final int danfossId       = IconRes.danfossValves;
    public static final int honeywellId     = IconRes.honeywellValves;
    public static final int oventropSecondaryId = IconRes.oventropValves2;

    /**
     * Null when no selector or no selected group is found; otherwise the selected group's current
     * valve.
     */
    static final Valve getValveInfo(Context context, RoomHeatingModel data){
        ValveGroups settings=getValveSettings(context, data);
        ValveGroup group=(settings!=null)?settings.getSelected():null;
        return(group!=null)?group.getValves().getCurrent():null;
    }

    /**
     * Null when getControllerFor yields null, which is the case for a null model.
     */
    private static final ValveGroups getValveSettings(Context context, RoomHeatingModel data){
        ValveSelector controller=getControllerFor(context, data);
        return (controller!=null)?controller.getActiveGroups():null;
    }

    public static final ValveTable getValveTable(Context context, RadiatorType radType){
        return ValveTableCache.getTable(context, radType.getIconRes());
    }

    /**
     * Returns null for an empty value. Otherwise it returns label plus value, with ": " between
     * them only when withLabel is set, or just the value if the label resource is empty. Example:
     * label Article, value X1 and withLabel true give "Article: X1".
     */
    private static final String formatLine(Context context, int resId, String value, boolean withLabel){
        String text;
        String label=StringUtils.getStringOrEmptyById(context, resId);
        if(!StringUtils.isEmpty(value)){
            if(!StringUtils.isEmpty(label)){
                text=(withLabel)?(label+": "):label;
                text+=value;
            }
            else
                text=value;
        }
        else
            text=null;
        return text;
    }

    public static final String getValveName(Valve data){
        return (data!=null)?data.getArticle():"";
    }

    public static final String getValveNameFor(Valve data, Context context){
        return (data!=null)?data.getLocalizedName(context):"";
    }

    static final String buildDescription(Context context, Valve data){
        if(data!=null){
            // The diameter line gets a leading space and withLabel false, so it reads label,
            // space, diameter; that value is never empty, so this line is always built.
            String[] vals={
                    wrapTag(data.getLocalizedName(context), "b"),
                    formatLine(context, ResIds.articleLabel, data.getArticle(), true),
                    formatLine(context, ResIds.diameterLabel, " "+data.getNominalDiameter(), false),
                    formatLine(context, ResIds.bodyTypeLabel, ""+getBodyTypeLabel(context, data.getInstallType()), true),
            };
            // Parts are joined with HTML line breaks, and the name part is made bold by wrapTag.
            return StringUtils.join(vals, "<br/>");
        }
        return "";
    }

    /**
     * Null when there is no valve or its replacement name is empty; otherwise the raw resource
     * found for that name is opened.
     */
    public static final InputStream openValveImage(Context context, Valve data){
        String fn=(data!=null)?data.getReplacement():null;
        if(!StringUtils.isEmpty(fn)){
            return FileUtils.openRaw(context, FileUtils.rawResourceIdFor(context, fn, "ventilbild"));
        }
        return null;
    }

    /**
     * Synchronized on the class, so the first-use setup and the key check run for one thread at a
     * time.
     */
    private static final synchronized ValveSelector getController(Context context, RoomHeatingModel data){
        if(!initializing){
            if(cachedController==null){
                initializing=true;
                int[] ids={
                        oventropId,
                        oventropSecondaryId
                };
                ThermostatBrand brand=ThermostatBrand.rsOventrop;
                cachedController=new ValveRegistry(new ValveSelector(context, ids), brand);
                CsvReader file=new CsvReader(context, IconRes.valveUpdates, 1);
                CsvReader file2=new CsvReader(context, IconRes.valveUpdates2, 0);
                // The Oventrop brand was registered by the constructor just above, so this lookup
                // returns that selector without building another.
                cachedController.getController(context, brand, data).applyUpdates(0, 1, true, file, file2);
                initializing=false;
            }
        }
        else
            while(initializing) { } // Wait until finished.
        // A null model yields a null result; isSameKey reports true for null, so the block below
        // is skipped and getInstanceKey is never called on null.
        ThermostatBrand controller=(data!=null)?data.getValveSource():null;
        ValveSelector result=(data!=null)?cachedController.getController(context, controller, data):null;
        // Only a model with a new instance key updates lastKey and resets the selector's algorithm
        // to the model's design type and its group selection to the model's article number; repeat
        // calls leave the current selection as it is.
        if(!isSameKey(data)){
            lastKey=data.getInstanceKey();
            if(result !=null){
                result.setAlgorithm(data.getDesignType(), context);
                result.getActiveGroups().selectByName(data.getArticleNumber());
            }
        }
        return result;
    }

    static final ValveSelector getControllerFor(Context context, RoomHeatingModel data){
        return getController(context, data);
    }

    /**
     * True only when groups exist and isAtLast reports false.
     */
    static final boolean canOpen(Context context, RoomHeatingModel data){
        ValveGroups settings=getValveSettings(context, data);
        return (settings!=null&&!settings.isAtLast());
    }

    /**
     * False when there are no groups; otherwise the inverse of canGoPrevious.
     */
    static final boolean canClose(Context context, RoomHeatingModel data){
        ValveGroups settings=getValveSettings(context, data);
        if(settings!=null)
            return !settings.canGoPrevious();
        else
            return false;
    }

    static final boolean isSameKey(RoomHeatingModel m){
        return((m==null)||(lastKey!=null&&lastKey.equals(m.getInstanceKey())));
    }

    /**
     * Calls selectNext on the active groups and returns its result; false, with no call made, when
     * there are no groups.
     */
    static final boolean hasPreset(Context context, RoomHeatingModel data){
        ValveGroups settings=getValveSettings(context, data);
        return(settings!=null&&settings.selectNext());
    }

    /**
     * Calls selectPrevious on the active groups and returns its result; false, with no call made,
     * when there are no groups.
     */
    static final boolean hasCalibration(Context context, RoomHeatingModel data){
        ValveGroups settings = getValveSettings(context, data);
        return (settings!=null&&settings.selectPrevious());
    }

    /**
     * Returns null for an empty input rather than an empty tag pair.
     */
    private static final String wrapTag(String str, String tag){
        return(!StringUtils.isEmpty(str))?
                "<"+tag+">"+str+"</"+tag+">":
                null;
    }

    /**
     * A null valve falls back to the btUnknown connection type.
     */
    public static final String getBodyTypeName(Context context, Valve v){
        ConnectionType installType=(v!=null)?v.getInstallType():ConnectionType.btUnknown;
        return getBodyTypeLabel(context, installType);
    }

    /**
     * Looks up a string resource by name, built from a fixed prefix and the type's numeric code; a
     * code of 3 gives the name bauform_3.
     */
    public static final String getBodyTypeLabel(Context context, ConnectionType installType){
        int bodyTypeName=ConnectionType.toCode(installType);
        String result;
        result=StringUtils.getStringByName(context, "bauform_"+bodyTypeName);
        return result;
    }
}
