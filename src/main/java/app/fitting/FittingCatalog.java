/*
 * Builds and holds one shared, process-wide list of fitting templates that a picker can show. Each
 * template has a localized name from string resources, a drawable, group 0 and a default flag.
 * loadFittings fills the static list on its first call, and getFittings hands out that same list,
 * so loadFittings must run before getFittings returns anything other than null. Fourteen entries
 * identify themselves through a FittingType and three through a FittingKind. Only the first entry
 * is marked as the default.
 */
package app.fitting;

import android.app.Activity;

import de.zentedor.zvplan.app.R;

import java.util.ArrayList;
import java.util.List;

import app.pipe.Fitting;
import app.pipe.FittingKind;
import app.pipe.FittingType;

public class FittingCatalog {

    /**
     * Shared by every caller for the life of the class. It stays null until loadFittings runs and
     * is never rebuilt or cleared afterwards in this class.
     */
    private static List<Fitting> fittings = null;

    /**
     * Returns list of fitting templates that can be displayed.
     * @return list of fittings or null if not loaded yet
     */
    @SuppressWarnings("unused")
    public static final List<Fitting> getFittings() {
        // Returns the live list rather than a copy, so adding to or removing from the result
        // changes what every later caller sees.
        return fittings;
    }

    /**
     * Creates fitting templates with group 0, only once.
     */
    public static final void loadFittings(Activity context) {
        // The null check makes loading happen once. A second call, even with another Activity,
        // keeps the names resolved by the first one, so a later change of locale is not reflected
        // in these templates.
        if (fittings == null) {
            // Entries are appended in display order, so the list holds them exactly in the order
            // of the blocks below.
            fittings = new ArrayList<>();
            {
                // Each brace block scopes its own local, so the same variable name can be reused.
                // Every block follows the same steps: name from resources, identifying type or
                // kind, image, group, default flag, then add.
                Fitting fitting = new Fitting();
                fitting.setName(context.getString(R.string.zetaTStueckAbzweigStromtrennung));
                fitting.setType(FittingType.ztTStueckAbzweigStromtrennung);
                fitting.setImageRes(R.drawable.zetatstueckabzweigtrennung2x);
                // Every entry in this loader uses group 0, as the method's documentation states;
                // none is placed in another group.
                fitting.setGroup(0);
                // Only this first entry is flagged as default, so code that searches for the
                // default template finds the ztTStueckAbzweigStromtrennung entry.
                fitting.setDefault(true);
                fittings.add(fitting);
            }
            {
                Fitting fitting = new Fitting();
                fitting.setName(context.getString(R.string.zetaTStueckDurchgangStromtrennung));
                fitting.setType(FittingType.ztTStueckDurchgangStromtrennung);
                fitting.setImageRes(R.drawable.zetatstueckdurchgangtrennung2x);
                fitting.setGroup(0);
                fitting.setDefault(false);
                fittings.add(fitting);
            }
            {
                Fitting fitting = new Fitting();
                fitting.setName(context.getString(R.string.zetaTStueckGegenlaufStromtrennung));
                fitting.setType(FittingType.ztTStueckGegenlaufStromtrennung);
                fitting.setImageRes(R.drawable.zetatstueckgegenlauftrennung2x);
                fitting.setGroup(0);
                fitting.setDefault(false);
                fittings.add(fitting);
            }
            {
                Fitting fitting = new Fitting();
                fitting.setName(context.getString(R.string.zetaTStueckAbzweigStromvereinigung));
                fitting.setType(FittingType.ztTStueckAbzweigStromvereinigung);
                fitting.setImageRes(R.drawable.zetatstueckabzweigvereinigung2x);
                fitting.setGroup(0);
                fitting.setDefault(false);
                fittings.add(fitting);
            }
            {
                Fitting fitting = new Fitting();
                fitting.setName(context.getString(R.string.zetaTStueckDurchgangStromvereinigung));
                fitting.setType(FittingType.ztTStueckDurchgangStromvereinigung);
                fitting.setImageRes(R.drawable.zetatstueckdurchgangvereinigung2x);
                fitting.setGroup(0);
                fitting.setDefault(false);
                fittings.add(fitting);
            }
            {
                Fitting fitting = new Fitting();
                fitting.setName(context.getString(R.string.zetaTStueckGegenlaufStromvereinigung));
                fitting.setType(FittingType.ztTStueckGegenlaufStromvereinigung);
                fitting.setImageRes(R.drawable.zetatstueckgegenlaufvereinigung2x);
                fitting.setGroup(0);
                fitting.setDefault(false);
                fittings.add(fitting);
            }
            {
                Fitting fitting = new Fitting();
                fitting.setName(context.getString(R.string.zetaBogen90));
                fitting.setType(FittingType.ztBogen90);
                fitting.setImageRes(R.drawable.zeta90grad2x);
                fitting.setGroup(0);
                fitting.setDefault(false);
                fittings.add(fitting);
            }
            {
                Fitting fitting = new Fitting();
                fitting.setName(context.getString(R.string.zetaBogen45));
                fitting.setType(FittingType.ztBogen45);
                fitting.setImageRes(R.drawable.zeta45grad2x);
                fitting.setGroup(0);
                fitting.setDefault(false);
                fittings.add(fitting);
            }
            {
                Fitting fitting = new Fitting();
                fitting.setName(context.getString(R.string.zetaReduktion));
                fitting.setType(FittingType.ztReduktion);
                fitting.setImageRes(R.drawable.zetareduktion2x);
                fitting.setGroup(0);
                fitting.setDefault(false);
                fittings.add(fitting);
            }
            {
                Fitting fitting = new Fitting();
                fitting.setName(context.getString(R.string.zetaWandscheibe));
                // The resource name and the type differ here. The zetaWandscheibe label is paired
                // with FittingType.ztAnschlussDoseAllgemein, so lookups by type must use the
                // latter.
                fitting.setType(FittingType.ztAnschlussDoseAllgemein);
                fitting.setImageRes(R.drawable.zetawandscheibe2x);
                fitting.setGroup(0);
                fitting.setDefault(false);
                fittings.add(fitting);
            }
            {
                Fitting fitting = new Fitting();
                fitting.setName(context.getString(R.string.zetaDoppelwandscheibeDurchgang));
                fitting.setType(FittingType.ztDoppelanschlussDoseDurchgang);
                fitting.setImageRes(R.drawable.zetadoppelwandscheibedurchgang2x);
                fitting.setGroup(0);
                fitting.setDefault(false);
                fittings.add(fitting);
            }
            {
                Fitting fitting = new Fitting();
                fitting.setName(context.getString(R.string.zetaDoppelwandscheibeAbzweig));
                fitting.setType(FittingType.ztDoppelanschlussDoseAbzweig);
                fitting.setImageRes(R.drawable.zetadoppelwandscheibeabzweig2x);
                fitting.setGroup(0);
                fitting.setDefault(false);
                fittings.add(fitting);
            }
            {
                Fitting fitting = new Fitting();
                fitting.setName(context.getString(R.string.zetaKupplungMuffe));
                fitting.setType(FittingType.ztKupplungMuffe);
                fitting.setImageRes(R.drawable.zetakupplung2x);
                fitting.setGroup(0);
                fitting.setDefault(false);
                fittings.add(fitting);
            }
            {
                // This is the last type-based entry; the three entries after it are kind-based.
                Fitting fitting = new Fitting();
                fitting.setName(context.getString(R.string.zetaVerteiler));
                fitting.setType(FittingType.ztVerteilerAllgemein);
                fitting.setImageRes(R.drawable.zetaverteiler2x);
                fitting.setGroup(0);
                fitting.setDefault(false);
                fittings.add(fitting);
            }
            {
                Fitting fitting = new Fitting();
                fitting.setName(context.getString(R.string.zetaStrangschieber));
                // From here on the entries set a FittingKind instead of a FittingType. Code
                // reading these templates has to handle entries whose type was never set by this
                // loader.
                fitting.setKind(FittingKind.ztWiloStrangschieber);
                fitting.setImageRes(R.drawable.zeta_schraegsitzventil2x);
                fitting.setGroup(0);
                fitting.setDefault(false);
                fittings.add(fitting);
            }
            {
                Fitting fitting = new Fitting();
                fitting.setName(context.getString(R.string.zetaGeradesitzventil));
                fitting.setKind(FittingKind.ztWiloGeradesitzventil);
                fitting.setImageRes(R.drawable.zeta_geradesitzventil2x);
                fitting.setGroup(0);
                fitting.setDefault(false);
                fittings.add(fitting);
            }
            {
                Fitting fitting = new Fitting();
                fitting.setName(context.getString(R.string.zetaSchraegsitzventil));
                fitting.setKind(FittingKind.ztWiloSchraegsitzventil);
                fitting.setImageRes(R.drawable.zeta_schraegsitzventil2x);
                fitting.setGroup(0);
                fitting.setDefault(false);
                fittings.add(fitting);
            }
        }
    }
}
