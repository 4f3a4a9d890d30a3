package app.valve;

import android.annotation.SuppressLint;
import android.content.Context;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import app.alarm.AlarmType;
import app.articles.CurveInterpolator;
import app.articles.PropertyCurve;
import app.prefs.NumberBox;
import app.util.ArrayUtils;
import app.util.CollectionUtils;
import app.util.StringUtils;
import app.util2.CsvReader;
import app.util2.FileUtils;
import app.util2.Logger;
import app.util2.PlistReader;
import app.util2.PlistReader.PlistNode;
import app.valve2.ConnectionType;
import app.valve2.ThermostatBrand;

/**
 * Diese Klasse liest einen Ventildatensatz ein und stellt Methoden zur Ventil-
 * auswahl zur Verfügung. Intern wird mit Ventilgruppen gearbeitet.
 */

public final class ValveSelector
{
    /** TAG für Logging */
    private final static String LOG_TAG = "b";


    /** der aktuelle Algorithmus   */
    private AlarmType algorithm = AlarmType.alaUnknown;

    /** der aktuelle Thermostat-Hersteller   */
    private ThermostatBrand brand = ThermostatBrand.rsUndefined;

    /** Liste mit bekannten Ventilen */
    private ValveList valves;

    /** alle Ventilgruppen */
    private final ValveGroups allGroups = new ValveGroups();

    /** aktive Ventilgruppen */
    private ValveGroups activeGroups = null;


    /**
     * Konstruktor
     *
     * @param
     *            ctx Anwendungskontext
     * @param
     *            resourceId ID der Ressource mit dem Datensatz
     */

    public ValveSelector(final Context ctx, final int resourceId)
    {
        this(FileUtils.openRawResource(ctx, resourceId), ctx);
    }


    /**
     * Konstruktor
     *
     * @param
     *            ctx Anwendungskontext
     * @param
     *            resourceIds IDs der Ressourcen mit den Datensätzen
     *
     */

    public ValveSelector(final Context ctx, final int[] resourceIds)
    {
        this(FileUtils.openRawResources(ctx, resourceIds), ctx);
    }


    /**
     * Konstruktor
     *
     * @param
     *            dataStream Stream mit dem Datensatz
     * @param
     *            ctx Anwendungskontext
     */

    public ValveSelector(final InputStream dataStream, final Context ctx)
    {
        final List<Valve> valList = new ArrayList<Valve>();
        final PlistReader lesePlist = new PlistReader(dataStream);
        final PlistNode valveNode = lesePlist.getRoot();

        if (valveNode != null)
        {
            int vals, valNo;
            for (valNo = 0, vals = valveNode.size(); valNo < vals; valNo++)
            {
                final Valve v = new Valve(ctx, valveNode.getChildAt(valNo));
                valList.add(v);
                allGroups.addValve(v, ctx);
            }
        }

        // The flat list is sorted by weight so that callers iterating valves see the same order as
        // within the groups.
        valves = new ValveList(valList);
        valves.sortByWeight();
        // Groups are sorted only after all valves are loaded, because the priority test looks at
        // the first valve of each sorted group.
        allGroups.sortAll();
    }


    /**
     * Konstruktor
     *
     * @param
     *            dataStream Streams mit den Datensätzen
     * @param
     *            ctx Anwendungskontext
     */

    public ValveSelector(final ArrayList<InputStream> dataStream, final Context ctx)
    {
        PlistNode valveNode;
        int vals, valNo;

        final List<Valve> valList = new ArrayList<Valve>();
        // All streams feed the same groups, so valves with the same designation from different
        // data sets end up in one group.
        for (final InputStream is : dataStream)
        {
            final PlistReader lesePlist = new PlistReader(is);
            valveNode = lesePlist.getRoot();
            if (valveNode != null)
            {
                for (valNo = 0, vals = valveNode.size(); valNo < vals; valNo++)
                {
                    final Valve v = new Valve(ctx, valveNode.getChildAt(valNo));
                    valList.add(v);
                    allGroups.addValve(v, ctx);
                }
            }
        }

        valves = new ValveList(valList);
        // Unlike the single-stream constructor, the flat list here keeps the reading order of all
        // streams; only the group contents and the group order are sorted.
        allGroups.sortAll();
    }


    /**
     * Sucht in der Ventilgruppe mit dem übergebenen Namen ein Ventil zum
     * Nenndurchmesser; ist dort keins passend, wird in allen aktiven Gruppen
     * gesucht.
     *
     * @param
     *            nominalDiameter Nenndurchmesser; 0 oder negativ für das erste
     *            gewählte Ventil
     * @param
     *            valveTypeName Name der Ventilgruppe
     *
     * @return Ventil; null, wenn keins gefunden wurde
     */

    private final Valve findValve(final int nominalDiameter, final String valveTypeName)
    {
        final ValveGroup group = getActiveGroups().findGroupByName(valveTypeName);
        final Valve newValve;

        // hasActive checks the enabled flag, while the helpers below return only selected valves,
        // so a group can pass this test and still yield null.
        if (group != null && group.hasActive())
        {
            if (nominalDiameter > 0)
            {
                newValve = findByDiameter(group, nominalDiameter);
                if (newValve == null)
                {
                    return findBestValve(nominalDiameter);
                }

                // Preference order: an exact DN in the named group, then an exact DN in any active
                // group, then the first selected valve of the named group.
                if (newValve.getNominalDiameter() == nominalDiameter)
                {
                    return newValve;
                }
                else
                {
                    final Valve res = findBestValve(nominalDiameter);

                    if (res != null && res.getNominalDiameter() == nominalDiameter)
                    {
                        return res;
                    }
                    else
                    {
                        return newValve;
                    }
                }
            }
            else
            {
                // DN 0 or negative means the first selected valve of the group. If there is none,
                // the search falls back to all active groups.
                newValve = firstEnabled(group);
                return newValve == null ? findBestValve(nominalDiameter) : newValve;
            }
        }
        else
        {
            return findBestValve(nominalDiameter);
        }
    }


    /**
     * Sucht das erste gewählte Ventil einer Gruppe.
     *
     * @param
     *            group Ventilgruppe
     *
     * @return das erste gewählte Ventil; null, wenn keins vorhanden ist
     */

    private final Valve firstEnabled(final ValveGroup group)
    {
        List<Valve> list = group.getValves().getValves();
        if (list != null)
        {
            for (final Valve valve : list)
            {
                if (valve.isSelected())
                {
                    return valve;
                }
            }
        }
        return null;
    }


    /**
     * Sucht in einer Gruppe das erste gewählte Ventil mit dem geforderten
     * Nenndurchmesser. Gibt es keins, wird das erste gewählte Ventil der
     * Gruppe geliefert.
     *
     * @param
     *            group Ventilgruppe
     * @param
     *            nominalDiameter Nenndurchmesser
     *
     * @return ein Ventil; null, wenn keins gefunden wurde
     */

    private final Valve findByDiameter(final ValveGroup group, final int nominalDiameter)
    {
        List<Valve> list = group.getValves().getValves();
        Valve backup = null;

        if (list != null)
        {
            for (final Valve valve : list)
            {
                if (valve.isSelected())
                {
                    final int dn = valve.getNominalDiameter();
                    if (dn == nominalDiameter)
                    {
                        return valve;
                    }
                    else if (backup == null)
                    {
                        backup = valve;
                    }
                }
            }
        }
        return backup;
    }


    /**
     * Ermittelt den KV-Wert eines Ventils zu einer Einstellung und einer
     * Regeldifferenz. Die verwendete Einstellung wird in setting
     * zurückgeschrieben. Kann kein Wert ermittelt werden, wird 0 geliefert.
     *
     * @param
     *            valve Ventildatensatz
     * @param
     *            setting Einstellung des Ventils
     * @param
     *            deltaP Regeldifferenz
     *
     * @return ermittelter KV-Wert
     */

    private final double solveSetting(final Valve valve, final NumberBox setting, final NumberBox deltaP)
    {
        int i;
        CurvePoint referencePoints[] = new CurvePoint[2];
        CurvePoint refPoint = new CurvePoint();

        double kv = 0.0;

        referencePoints[0] = refPoint;
        referencePoints[1] = new CurvePoint();

        //  ohne Auslegungspunkte wird der KV-Wert über das Polynom der
        //  Koeffizienten bestimmt

        if (setting.getDouble() == 0.0 && valve.coeff2[0] > 0.0 && valve.designPointCount == 0)
        {
            // Horner evaluation with coeff2[5] as the highest power: kv = c5*x^5 + c4*x^4 + ... +
            // c0 with x = deltaP. With c = {1, 1, 0, 0, 0, 0} and deltaP 2 the result is 1 + 2 =
            // 3.
            kv = valve.getCoeff2()[5];

            for (i = 0; i <= 4; i++)
            {
                kv *= deltaP.getDouble();
                kv += valve.getCoeff2()[4 - i];

                // When the final sum is zero or below, kv falls back to kvValues[2] and deltaP
                // is forced to 2.0. The changed deltaP is visible to the caller.
                if (i == 4 && kv <= 0.0)
                {
                    kv = valve.kvValues[2];
                    deltaP.setValue(2.0);
                }
            }
        }
        else
        {
            //  Interpolation zwischen den Auslegungspunkten
            Arrays.fill(referencePoints, new CurvePoint());

            double lastSet = 0.0;

            for (i = 0; i < valve.getDesignPointCount(); i++)
            {
                // With a non-zero requested setting, only points with exactly that setting are
                // considered. With setting 0, the first point is accepted whatever its setting.
                // After that, lastSet decides which points may still follow.
                if ((setting.getDouble() != 0.0 || lastSet != 0.0) &&
                    valve.getDesignPoints()[i].getSetting() != setting.getDouble())
                {
                    continue;
                }
                
                lastSet = valve.getDesignPoints()[i].getSetting();

                // All points are scanned without breaking out. The last point whose deltaP is at
                // or above the request (or point 0) becomes p0, so the point order in the data set
                // matters.
                if (i == 0 || valve.getDesignPoints()[i].getDeltaP() >= deltaP.getDouble())
                {
                    referencePoints[0] = valve.getDesignPoints()[i];

                    // The partner point is the next entry, but only if it has the same setting;
                    // point 0 always takes its successor. designPointCount must not exceed the
                    // length of designPoints, because both i and i + 1 index that array.
                    if (i + 1 < valve.getDesignPointCount() &&
                       (i == 0 || valve.getDesignPoints()[i + 1].getSetting() == valve.getDesignPoints()[i].setting))
                    {
                        referencePoints[1] = valve.getDesignPoints()[i + 1];
                    }
                    else
                    {
                        referencePoints[1] = new CurvePoint();
                    }
                }
            }

            // When the two reference points share the same deltaP, or belong to different
            // settings, the second point is replaced by the empty point (deltaP 0, kv 0). The
            // interpolation then runs from the origin: with p0 at deltaP 2 and kv 0.3, a request
            // at deltaP 1 gives 0 + 1 * 0.3 / 2 = 0.15.
            if (Math.abs(referencePoints[0].deltaP - referencePoints[1].deltaP) <= 0.0 ||
                Math.abs(referencePoints[0].setting - referencePoints[1].setting) > 0.0)
            {
                referencePoints[1] = new CurvePoint();
            }

            if (Math.abs(referencePoints[0].deltaP - referencePoints[1].deltaP) > 0.0)
            {
                // Linear interpolation along the line through both reference points. With p0
                // (deltaP 4, kv 0.3), p1 (deltaP 2, kv 0.2) and a request at deltaP 3: 0.2 + (3 -
                // 2) * 0.1 / 2 = 0.25.
                kv = referencePoints[1].kv +
                      (deltaP.getDouble() - referencePoints[1].deltaP) *
                      (referencePoints[0].kv - referencePoints[1].kv) /
                      (referencePoints[0].deltaP - referencePoints[1].deltaP);
            }
            else if (Math.abs(referencePoints[0].deltaP - deltaP.getDouble()) < 0.1)
            {
                kv = referencePoints[0].kv;
            }

            // The result is clamped to the range 0 .. kvValues[5]. kvValues must therefore hold at
            // least six entries for valves that reach this path.
            if (kv > valve.kvValues[5])
            {
                kv = valve.kvValues[5];
            }

            if (kv < 0.0)
            {
                kv = 0.0;
            }

            // The setting of the chosen reference point is written back through the NumberBox, so
            // the caller sees which setting the kv belongs to. With no design points this writes
            // 0.
            setting.setValue(referencePoints[0].setting);
        }

        return kv;
    }


    /**
     * Markiert alle zu einem Berechnungsmodus passenden Ventile als zur
     * Verwendung zugelassen.
     *
     * @param
     *            ctx Anwendungskontext
     * @param
     *            validModes Liste mit freigegebenen Ventilen, die belegt wird
     * @param
     *            vZwei Freigabe Ventilklasse 11
     * @param
     *            vDreiDurch Freigabe Ventilklasse 15
     * @param
     *            vDreiSpalt Freigabe Ventilklasse 13
     * @param
     *            armaturen auch übrige Armaturen freigeben
     */

    private final void selectForMode(final Context ctx, final List<Valve> validModes, final boolean vZwei,
            final boolean vDreiDurch, final boolean vDreiSpalt, final boolean armaturen)
    {
        for (final Valve valve : valves.getValves())
        {
            valve.setEnabled(false);

            final int valveClass = valve.getValveClass();

            if (valve.getValveType() == 37 &&
                ((valveClass == 11 && vZwei) || (valveClass == 15 && vDreiDurch) || (valveClass == 13 && vDreiSpalt)))
            {
                // A valve with this system value leaves through continue. It stays disabled and
                // also skips the final armaturen block below.
                if (valve.getSystem().equals("Einrohr"))
                {
                    continue;
                }

                valve.setEnabled(true);
                valve.setSelected(true);

                validModes.add(valve);

                if (activeGroups != null)
                {
                    activeGroups.addValve(valve, ctx);
                }
            }
            else if (armaturen && (isSpecialValve(valve) || valve.getManufacturer() != ThermostatBrand.rsOventrop))
            {
                valve.setEnabled(true);
                valve.setSelected(true);

                validModes.add(valve);

                if (activeGroups != null)
                {
                    activeGroups.addValve(valve, ctx);
                }

                // This permanently zeroes the design point count of the valve; no shown code
                // restores it. Later calls of solveSetting for this valve therefore use the
                // polynomial path, even after switching the algorithm.
                if (valveClass != 0x3d && !valve.isCocon())
                {
                    //  Auslegungspunkte nicht verwenden
                    valve.designPointCount = 0;
                }
            }

            if (armaturen && valve.isEnabled())
            {
                valve.setSelected(true);
            }
        }

        // Only allGroups is refreshed here. The lists of activeGroups are rebuilt later by
        // updateValves.
        refreshGroups();
    }


    /**
     * Gibt alle Ventile frei, die für den Ventil-Algorithmus geeignet sind.
     *
     * @param
     *            ctx Anwendungskontext
     * @param
     *            validModes Liste mit freigegebenen Ventilen, die belegt wird
     */

    private final void selectVentil(final Context ctx, final List<Valve> validModes)
    {
        for (final Valve valve : valves.getValves())
        {
            valve.setEnabled(false);

            final int valveClass = valve.getValveClass();
            final int valveType = valve.getValveType();

            // Only class 2 valves outside this system with types from 20 to 37, except 22, 28 and
            // 32, are enabled for the valve algorithm.
            if (valveClass != 2 || valve.getSystem().equals("Einrohr") || valveType < 20
                || valveType > 37 || valveType == 22 || valveType == 28 || valveType == 32)
            {
                continue;
            }

            valve.setEnabled(true);
            valve.setSelected(true);

            validModes.add(valve);

            if (activeGroups != null)
            {
                activeGroups.addValve(valve, ctx);
            }
        }

        // Every valve enabled above has already been selected, so this only confirms the flags
        // before the group lists are refreshed.
        markActiveValves();
        refreshGroups();
    }


    /**
     * Unterscheidet spezielle Ventile vom Rest.
     *
     * @param
     *            v Ventil
     *
     * @return spezielles Ventil
     */

    private final static boolean isSpecialValve(final Valve v)
    {
        final int valveClass = v.getValveClass();

        if (valveClass == 15 || valveClass == 16 || StringUtils.contains2(v.designation, "2TZ") ||
               StringUtils.contains2(v.designation, "4TR") || StringUtils.contains2(v.designation, "Aquastrom") ||
               v.isCocon())
        {
            return true;
        }

        // Articles that do not parse as a number give 0 and are not listed below.
        final int articleNo = StringUtils.parseIntOrZero(v.getArticle());

        return articleNo == 1145074 || articleNo == 1145174 || articleNo == 1145274 || articleNo == 1022662;
    }


    /**
     * Ermittelt die Anschlussarten und Durchmesser aller Ventilgruppen neu.
     */

    private final void refreshGroups()
    {
        refreshGroupLists(allGroups);
    }


    /**
     * Anschlussarten und Durchmesser der Ventilgruppen aus den freigegebenen
     * und gewählten Ventilen neu aufbauen.
     *
     * @param
     *            groups Ventilgruppen
     */

    private final void refreshGroupLists(final ValveGroups groups)
    {
        ValveGroup group;

        if (groups != null)
        {
            // The rebuild first fills each group from selected valves only. The loop below then
            // replaces those lists with valves that are both enabled and selected, and that second
            // result is what remains.
            groups.rebuildAllIndexes();

            for (final Iterator<ValveGroup> it = groups.getGroups().iterator(); it.hasNext();)
            {
                group = it.next();
                group.connectionTypes.clear();
                group.dnList.clear();

                final List<Valve> valves = group.valves.getValves();

                for (final Iterator<Valve> it2 = valves.iterator(); it2.hasNext();)
                {
                    final Valve valve = it2.next();

                    if (!valve.isEnabled() || !valve.isSelected())
                    {
                        continue;
                    }

                    if (!group.connectionTypes.contains(valve.getInstallType()))
                    {
                        group.connectionTypes.add(valve.getInstallType());
                    }

                    if (!group.dnList.contains(valve.getNominalDiameter()))
                    {
                        group.dnList.add(valve.getNominalDiameter());
                    }
                }
            }
        }
    }


    /**
     * Markiert alle freigegebenen Ventile als gewählt.
     */

    private final void markActiveValves()
    {
        for (final Valve v : valves.getValves())
        {
            if (v.isEnabled())
            {
                v.setSelected(true);
            }
        }
    }


    /**
     * Prüft alle freigegebenen Ventile auf Eignung und markiert sie
     * entsprechend als gewählt.
     *
     * @param
     *            ctx Anwendungskontext
     * @param
     *            nominalDiameter geforderter KV-Wert
     * @param
     *            requiredFlow Differenzdruck am Ventil
     * @param
     *            maxPressure Differenzdruck (bar)
     */

    public final void updateValves(final Context ctx, final double nominalDiameter, final double requiredFlow,
            final double maxPressure)
    {
        for (final Valve v : valves.getValves())
        {
            // Disabled valves keep their selected flag, but the group lists ignore them because
            // refreshGroupLists requires both flags.
            if (v.isEnabled())
            {
                //  stillgelegte Ventile nicht verarbeiten
                v.setSelected(isValveSuitable(ctx, v, nominalDiameter, requiredFlow, maxPressure));
            }
        }

        refreshGroups();
        // This is the only place in the shown code where the lists of activeGroups are rebuilt
        // after setAlgorithm.
        getActiveGroups().rebuildAllIndexes();
    }


    /**
     * Liefert alle Ventilgruppen aus dem Datensatz.
     *
     * @return Gruppen
     */

    public final ValveGroups getAllGroups()
    {
        return allGroups;
    }


    /**
     * Liefert die aktiven Gruppen; sind keine gesetzt, alle Gruppen.
     *
     * @return Gruppen
     */

    public final ValveGroups getActiveGroups()
    {
        // Before setAlgorithm has run, or when no valve list exists, all groups count as active.
        return activeGroups == null ? getAllGroups() : activeGroups;
    }


    /**
     * Sucht in den aktiven Gruppen ein Ventil mit dem Nenndurchmesser.
     *
     * @param
     *            nominalDiameter Nenndurchmesser; 0 oder negativ für das erste
     *            gewählte Ventil
     *
     * @return passendes Ventil, sonst ein Ersatz; null, wenn keins gefunden wurde
     */

    public final Valve findBestValve(final int nominalDiameter)
    {
        Valve v2 = null;
        Valve backup = null;

        for (final Iterator<ValveGroup> iterator = getActiveGroups().getGroups().iterator(); iterator.hasNext();)
        {
            final ValveGroup vg = iterator.next();
            if (!vg.hasActive())
            {
                continue;
            }

            // Only an exact DN match stops the scan. A different DN is kept as a fallback from the
            // first group that offers one.
            if (nominalDiameter > 0)
            {
                final Valve candidate = findByDiameter(vg, nominalDiameter);
                if (candidate != null)
                {
                    if (candidate.getNominalDiameter() == nominalDiameter)
                    {
                        v2 = candidate;
                    }
                    else if (backup == null)
                    {
                        backup = candidate;
                    }
                }
            }
            else
            {
                // For DN 0 or negative, the first active group that has a selected valve supplies
                // the result.
                v2 = firstEnabled(vg);
            }

            if (v2 != null)
            {
                break;
            }
        }

        return v2 == null ? backup : v2;
    }


    /**
     * Liefert ein Ventil abhängig von Algorithmus und Hersteller.
     *
     * @param
     *            nominalDiameter Nenndurchmesser
     *
     * @return gewähltes Ventil
     */

    public final Valve selectByAlgorithm(final int nominalDiameter)
    {
        // Without an algorithm or brand, the search falls back to the free search over all active
        // groups.
        if (algorithm == null || brand == null)
        {
            return findBestValve(nominalDiameter);
        }

        switch (algorithm)
        {
            case alaVentil:
            case alaNaeherungsverfahren:
                // Only this algorithm pair combined with this brand searches the named group
                // first. Every other combination uses findBestValve.
                if (brand == ThermostatBrand.rsOventrop)
                {
                    return findValve(nominalDiameter, "Thermostatventil \"AQ\"");
                }
                else
                {
                    break;
                }

            default:
                break;
        }

        //  Fallback: freie Auswahl ...
        return findBestValve(nominalDiameter);
    }


    /**
     * Prüft alle Ventile auf Eignung und liefert das übergebene Ventil, wenn es
     * geeignet ist, sonst ein geeignetes mit derselben Materialnummer.
     *
     * @param
     *            ctx Anwendungskontext
     * @param
     *            nominalDiameter geforderter KV-Wert
     * @param
     *            flow Differenzdruck am Ventil
     * @param
     *            maxPressure Differenzdruck (bar)
     * @param
     *            v Ventil
     *
     * @return zugehöriges Ventil; null, wenn keins gefunden wurde
     */

    public final Valve findMatchingValve(final Context ctx, final double nominalDiameter,
                                                final double flow, final double maxPressure, final Valve v)
    {
        //  alle Ventildatensätze der Gruppen auf Eignung prüfen
        updateValves(ctx, nominalDiameter, flow, maxPressure);

        // The given valve is returned if it is still suitable. Otherwise the first enabled and
        // selected valve with the same material number is returned, in list order.
        if (v != null)
        {
            if (v.isEnabled() && v.isSelected())
            {
                return v;
            }

            for (final Valve vv : valves.getValves())
            {
                if (vv.isEnabled() && vv.isSelected() && vv.getMaterialNo() == v.getMaterialNo())
                {
                    return vv;
                }
            }
        }
        return null;
    }


    /**
     * Prüft alle Ventile auf Eignung und wählt ein Ventil aus.
     *
     * @param
     *            ctx Anwendungskontext
     * @param
     *            firstFound true: Auswahl nach Algorithmus mit DN 15, sonst
     *            das erste gewählte Ventil
     * @param
     *            nominalDiameter geforderter KV-Wert
     * @param
     *            requiredFlow Differenzdruck am Ventil
     * @param
     *            maxPressure Differenzdruck (bar)
     * @return gewünschtes Ventil, wenn nicht gefunden, dann null
     */

    public final Valve selectValve(final Context ctx, final boolean firstFound, final double nominalDiameter,
                                          final double requiredFlow, final double maxPressure)
    {
        updateValves(ctx, nominalDiameter, requiredFlow, maxPressure);
        // firstFound asks for DN 15 through the algorithm; otherwise DN 0 returns the first
        // selected valve of the first suitable group.
        final int dn = firstFound ? 15 : 0;

        return firstFound ? selectByAlgorithm(dn) : findBestValve(dn);
    }
    
    
    /**
     * Liefert den Thermostat-Hersteller.
     *
     * @return Hersteller
     */
     
    public ThermostatBrand getBrand()
    {
        return brand;
    }


    /**
     * Liest aus den angegebenen Spalten der CsvReader alte und neue
     * Artikelnummern und trägt den Nachfolger bei den Ventilen ein. Auf Wunsch
     * werden Ventile ohne Nachfolger entfernt.
     * <p>
     * Die Werte für die Spaltennummern werden nicht geprüft!
     * </p>
     *
     * @param
     *            oldArticle Nummer der Spalte mit der alten Artikelnummer
     * @param
     *            replacement Nummer der Spalte mit der Artikelnummer des
     *            Nachfolgers
     * @param
     *            filter Ventile ohne Nachfolger entfernen
     * @param
     *            articleEquivalents Tabellen mit Artikelzuordnungen
     */

    public final void applyUpdates(final int oldArticle, final int replacement, final boolean filter,
            final CsvReader... articleEquivalents)
    {
        // Both column indices must be non-negative and different; the indices themselves are not
        // checked against the row width.
        if (articleEquivalents != null && oldArticle >= 0 && replacement >= 0 && oldArticle != replacement)
        {
            for (final CsvReader equivalents : articleEquivalents)
            {
                final int rows = equivalents.size();

                for (int row = 0; row < rows; row++)
                {
                    final CsvReader.CsvRow csvRow = equivalents.getRow(row);
                    final String oldArtNo = csvRow.getField(oldArticle);
                    final String newArtNo = csvRow.getField(replacement);
                    boolean found = false;

                    // Each row updates only the first valve with a matching article. Because
                    // setReplacement keeps the first value, earlier tables win over later ones.
                    for (int pos = 0, vals = valves.size2(); !found && pos < vals; pos++)
                    {
                        final Valve v = valves.getValve(pos);

                        if (v == null)
                        {
                            continue;
                        }

                        if (v.getArticle().equals(oldArtNo))
                        {
                            v.setReplacement(newArtNo);
                            found = true;
                        }
                    }
                }
            }
        }

        if (filter)
        {
            //  alle Ventile ohne Nachfolger entfernen
            int pos = 0;

            // Removal only affects the flat valve list. The group lists still hold their own
            // references to the removed valves.
            while (pos < valves.getValves().size())
            {
                if (!valves.getValves().get(pos).hasReplacement())
                {
                    if (Logger.enabled)
                    {
                        Logger.log(this, "Loesche Ventil: " + valves.getValves().get(pos).designation);
                    }
                    valves.getValves().remove(pos);
                }
                else
                {
                    pos++;
                }
            }
        }

        valves.getCurrent();
    }


    /**
     * Prüft, ob ein Ventil für den aktuellen Algorithmus und die übergebenen
     * Werte geeignet ist.
     *
     * @param
     *            ctx Anwendungskontext
     * @param
     *            valve Ventil, das geprüft wird
     * @param
     *            nominalDiameter geforderter KV-Wert
     * @param
     *            requiredFlow Differenzdruck am Ventil
     * @param
     *            MAX_DELTA_P Differenzdruck (bar)
     * @return true, wenn Ventil geeignet ist
     */

    public final boolean isValveSuitable(final Context ctx, final Valve valve, final double nominalDiameter,
                                                final double requiredFlow, final double MAX_DELTA_P)
    {
        //  ohne Ventil kann das nicht klappen
        if (valve == null)
        {
            return false;
        }

        // The nominalDiameter argument is compared with getMaxKv(), so it holds a required KV
        // value here, not a DN.
        switch (algorithm)
        {
            case alaDiffdruck:
                if (valve.isEnabled() && valve.getMaxKv() >= nominalDiameter && nominalDiameter > 0.0)
                {
                    // The pressure limit is scaled by 1000 before the curve lookup, for example
                    // 0.1 becomes 100.
                    final double pd = MAX_DELTA_P * 1000.0;
                    //  die Liste der Kennlinien durchsuchen
                    for (final Iterator<PropertyCurve> it = ValveConfigLoader.getInstance(ctx).getArticles()
                            .iterator(); it.hasNext();)
                    {
                        final PropertyCurve curve = it.next();
                        final NumberBox kv = new NumberBox(0);
                        // A curve matches on the article (case-insensitive) and the DN. The first
                        // curve that brackets the values stores its kv as the valve's flow value.
                        if (valve.getArticle().equalsIgnoreCase(curve.getUnit()) &&
                            valve.getNominalDiameter() == curve.getNumber() &&
                            curve.bracketsValue(requiredFlow, pd, kv))
                        {
                            valve.setFlowValue(kv.getDouble());

                            return true;
                        }
                    }
                }
                break;

            case alaSrv:
                if (valve.isEnabled() && valve.getMaxKv() >= nominalDiameter && nominalDiameter > 0.0)
                {
                    final NumberBox setting = new NumberBox();
                    CurveInterpolator.interpolateCurve(setting, new NumberBox(), true, valve,
                                                       valve.getDesignPointCount(), nominalDiameter);

                    // A valve is suitable when it has design points with a positive first setting
                    // and the KV at the minimum setting is no higher than required. The solved
                    // setting must also reach at least 5 % of the first point's setting: with a
                    // first setting of 8, a setting of 0.4 passes and 0.3 fails.
                    return valve.getDesignPointCount() > 0 && valve.getDesignPoints()[0].getSetting() > 0.0 &&
                            (valve.getMinDp() <= 0.0 || (valve.getKvAtMinDp() <= nominalDiameter)) &&
                            ((setting.getDouble() * 100.0) / valve.getDesignPoints()[0].getSetting() >= 5.0);
                }
                break;

            case alaVentil:
            case alaNaeherungsverfahren:
                if (valve.isEnabled())
                {
                    if (valve.getValveType() == 37 && valve.getValveClass() == 2)
                    {
                        // For this type and class pair, the pressure limit of 0.17 and getMaxDp
                        // decide alone, without any KV check.
                        return  (requiredFlow <= valve.getMaxDp() && (MAX_DELTA_P <= 0.17));
                    }
                    else if (valve.getMaxKv() >= nominalDiameter)
                    {
                        final int valveType = valve.getValveType();

                        // Valves of the listed types, and type 29 when its KV is within 0.005 of
                        // the requirement, are not solved and end as unsuitable.
                        if (!(valveType == 20 || valveType == 21 || valveType == 34 || valveType == 37 ||
                            (valveType == 29 && valve.getMaxKv() - nominalDiameter < 0.005)))
                        {
                            final double nominalFlow = solveSetting(valve, new NumberBox(0), new NumberBox(2));

                            // The solved KV at deltaP 2 is written into kvValues[2]. This changes
                            // the valve's data and also the fallback value that solveSetting uses.
                            valve.kvValues[2] = nominalFlow;

                            return nominalFlow >= nominalDiameter;
                        }
                    }
                }
                break;

            default:
                // Algorithms without a check keep the current selection of the valve.
                return valve.isSelected();
        }

        return false;
    }


    /**
     * Setzt den Berechnungsalgorithmus und gibt die dazu passenden Ventile
     * frei.
     *
     * @param
     *            algorithm Berechnungsalgorithmus
     * @param
     *            ctx Anwendungskontext
     */

    @SuppressLint("NewApi")
    public final void setAlgorithm(final AlarmType algorithm, final Context ctx)
    {
        final ValveList valveList = this.valves;

        if (valveList != null && valveList.getValves() != null)
        {
            // A fresh ValveGroups is built on every call and filled only with the valves the
            // chosen mode enables; its groups are not sorted. For an algorithm without a case,
            // activeGroups stays empty, so getActiveGroups returns no groups and findBestValve
            // returns null.
            activeGroups = new ValveGroups();
            final ArrayList<Valve> validModes = new ArrayList<Valve>();
            this.algorithm = algorithm;

            switch (algorithm)
            {
                case alaVentil:
                case alaNaeherungsverfahren:
                    selectVentil(ctx, validModes);
                    break;

                case alaSrv:
                    selectForMode(ctx, validModes, true, false, false, false);
                    break;

                case alaDiffdruck:
                    selectForMode(ctx, validModes, false, false, true, false);
                    break;

                case alaOvdmc:
                    selectForMode(ctx, validModes, true, false, false, true);
                    break;

                default:
                    break;
            }

            // Only alaVentil switches the first group to outer thread; alaNaeherungsverfahren uses
            // the same valve set but keeps the current index.
            if (this.algorithm == AlarmType.alaVentil)
            {
                activeGroups.selectOuterThreadAll();
            }
        }
        else
        {
            activeGroups = null;
        }
    }


    /**
     * Setzt den Thermostat-Hersteller und überträgt ihn auf alle Ventile.
     *
     * @param
     *            brand Hersteller
     */

    public void setBrand(final ThermostatBrand brand)
    {
        this.brand = brand;

        // The brand is copied into every valve; selectForMode reads it from there, not from this
        // field.
        for (final Valve valve : valves.getValves())
        {
            valve.setManufacturer(brand);
        }
    }


    public static final class ValveGroup
    {
        /** Nummer der Ventilgruppe zur Sortierung */
        private static int nextId = Integer.MIN_VALUE;

        /** Liste mit den Ventilen dieser Gruppe */
        private final ValveList valves = new ValveList(new ArrayList<Valve>());

        /** Liste mit den gültigen Anschlussarten der Gruppe */
        private List<ConnectionType> connectionTypes = new ArrayList<ConnectionType>();

        /** Liste mit den gültigen Durchmessern der Gruppe */
        private List<Integer> dnList = new ArrayList<Integer>();

        /** Nummer dieser Instanz */
        private final int id = nextId;

        /** Cocon-Gruppe */
        private final boolean cocon;

        /** Artikelbezeichnung */
        private final String name;


        /**
         * Konstruktor
         *
         * @param
         *            valve erste Ventilinstanz
         * @param
         *            ctx Anwendungskontext
         */

        private ValveGroup(final Valve valve, final Context ctx)
        {
            super();
            // id is taken from nextId before this increment, so the first group gets
            // Integer.MIN_VALUE. Ids grow in creation order, and sortGroups uses them to keep load
            // order among groups of equal priority.
            if (++nextId == Integer.MAX_VALUE)
            {
                nextId = Integer.MIN_VALUE;
            }

            cocon = valve.isCocon();
            name = valve.resolveName(false, ctx);
            addValve(valve);
        }


        /**
         * Fügt eine Valve-Instanz hinzu.
         *
         * @param
         *            valve hinzuzufügende Valve-Instanz
         */

        private final void addValve(final Valve valve)
        {
            recordValve(valve);
            valves.getValves().add(valve);
        }


        /**
         * Anschlussart und Durchmesser eines gewählten Ventils übernehmen.
         *
         * @param
         *            valve Ventil
         */

        private final void recordValve(final Valve valve)
        {
            // Only the selected flag is checked here, not enabled. Lists built through addValve or
            // rebuildIndex can therefore contain disabled valves until refreshGroupLists narrows
            // them.
            if (valve != null && valve.isSelected())
            {
                if (!connectionTypes.contains(valve.getInstallType()))
                {
                    connectionTypes.add(valve.getInstallType());
                }

                if (!dnList.contains(valve.getNominalDiameter()))
                {
                    dnList.add(valve.getNominalDiameter());
                }
            }
        }


        /**
         * Liefert die zum Nenndurchmesser gehörenden Einbauarten.
         *
         * @param
         *            nominalDiameter Nenndurchmesser
         *
         * @return Anschlussartenliste
         */

        private final List<ConnectionType> connectionTypesForDn(final int nominalDiameter)
        {
            // EnumSet returns the types in enum declaration order without duplicates. Unlike
            // connectionTypes, this ignores the selected and enabled flags.
            final EnumSet<ConnectionType> set = EnumSet.noneOf(ConnectionType.class);
            final List<Valve> groupValves = valves.getValves();

            if (groupValves != null)
            {
                for (final Valve v : groupValves)
                {
                    if (v.getNominalDiameter() == nominalDiameter)
                    {
                        set.add(v.installType);
                    }
                }
            }

            return new ArrayList<ConnectionType>(set);
        }


        /**
         * Prüft, ob gewählte Ventile vorliegen.
         *
         * @return true / false
         */

        private final boolean hasSelected()
        {
            return valves.hasSelected();
        }


        /**
         * Prüft, ob freigegebene Ventile vorliegen.
         *
         * @return true / false
         */

        private final boolean hasActive()
        {
            for (final Valve v : valves.getValves())
            {
                if (v.isEnabled())
                {
                    return true;
                }
            }
            return false;
        }


        /**
         * Baut die Listen der Anschlussarten und Durchmesser neu auf.
         */

        private final void rebuildIndex()
        {
            connectionTypes = new ArrayList<ConnectionType>();
            dnList = new ArrayList<Integer>();

            for (final Valve valve : valves.getValves())
            {
                recordValve(valve);
            }
        }


        /**
         * Liefert die Liste der Anschlussarten; bei Cocon-Gruppen nur die zum
         * gewählten Durchmesser.
         *
         * @return  Einbauarten
         */

        public final List<ConnectionType> getConnectionTypes()
        {
            // For groups whose first valve matched isCocon, the type list depends on the current
            // DN and changes whenever another valve becomes current. Index-based callers must
            // re-read it after each selection.
            return isCocon() ? connectionTypesForDn(getSelectedDn()) : connectionTypes;
        }


        /**
         * Liefert den Artikelnamen, unbedingt als String.
         *
         * @return  Bezeichnung
         */

        public final String getName()
        {
            return name == null ? "" : name;
        }


        /**
         * Liefert den Index der Anschlussart des aktuellen Ventils.
         *
         * @return der Index; -1, wenn keiner vorliegt
         */

        public final int getSelectionIndex()
        {
            ConnectionType connType = null;
            if (getValves().getCurrent() != null)
            {
                connType = getValves().getCurrent().getInstallType();
            }

            // The index refers to getConnectionTypes(), which for isCocon groups is not the stored
            // connectionTypes list.
            return connType == null ? -1 : getConnectionTypes().indexOf(connType);
        }


        /**
         * Liefert den Nenndurchmesser des aktuellen Ventils.
         *
         * @return der Durchmesser; 0, wenn kein Ventil gewählt ist
         */

        public final int getSelectedDn()
        {
            return getValves().getCurrent() == null ? 0 : getValves().getCurrent().getNominalDiameter();
        }


        /**
         * Liefert den Index des Durchmessers des aktuellen Ventils in der
         * Durchmesserliste.
         *
         * @return der Index; -1, wenn nicht gefunden
         */

        public final int getDnIndex()
        {
            final Valve v = getValves().getCurrent();
            final int d = v != null ? getValves().getCurrent().getNominalDiameter() : -1;
            int pos = 0;
            boolean fnd = false;

            while (!fnd && pos < dnList.size())
            {
                if (d == dnList.get(pos))
                {
                    fnd = true;
                }
                else
                {
                    pos++;
                }
            }

            return fnd ? pos : -1;
        }


        /**
         * Liefert die Liste der Durchmesser.
         *
         * @return alle Durchmesser
         */

        public final List<Integer> getDnList()
        {
            return dnList;
        }


        /**
         * Liefert die Ventilliste dieser Gruppe.
         *
         * @return Liste mit Valve-Instanzen
         */

        public final ValveList getValves()
        {
            return valves;
        }


        /**
         * Prüft, ob die Gruppe Cocon-Ventile enthält.
         *
         * @return Flag
         */

        public final boolean isCocon()
        {
            return cocon;
        }


        /**
         * Wählt ein Ventil mit der Anschlussart aus.
         *
         * @param
         *            type Anschlussart
         *
         * @return true bei Erfolg
         */

        public final boolean supportsType(final ConnectionType type)
        {
            return valves.selectByType(type);
        }


        /**
         * Wählt ein Ventil mit der Anschlussart am übergebenen Listenindex aus.
         *
         * @param
         *            index Listenindex für die Einbauarten
         *
         * @return true bei Erfolg
         */

        public final boolean supportsIndex(final int index)
        {
            final List<ConnectionType> typeList = getConnectionTypes();

            // An out-of-range index maps to btUnknown, which then only matches valves whose
            // install type is btUnknown.
            return supportsType(index >= 0 && index < typeList.size()
                    ? typeList.get(index) : ConnectionType.btUnknown);
        }


        /**
         * Wählt ein Ventil mit dem Nenndurchmesser aus.
         *
         * @param
         *            nominalDiameter Nenndurchmesser
         *
         * @return true bei Erfolg
         */

        public final boolean supportsDn(final int nominalDiameter)
        {
            return valves.selectByDn(nominalDiameter);
        }


        /**
         * Wählt ein Ventil mit dem Durchmesser am übergebenen Listenindex aus.
         *
         * @param
         *            index Listenindex für die Durchmesser
         *
         * @return true bei Erfolg
         */

        public final boolean supportsDnIndex(final int index)
        {
            // -1 stands for an invalid index; it matches no valve as long as no DN in the data set
            // is -1.
            return supportsDn(index >= 0 && index < dnList.size()
                    ? dnList.get(index) : -1);
        }
    }


    /**
     * Liste der Ventilgruppen mit einer gewählten Gruppe.
     */

    public static final class ValveGroups
    {
        /** Liste mit den Ventilgruppen */
        private final List<ValveGroup> groups = new ArrayList<ValveGroup>();

        /** Index der gewählten Gruppe */
        private int selectedIndex = -1;


        /**
         * Konstruktor
         */

        private ValveGroups()
        {
            super();
        }


        /**
         * Fügt ein Ventil der Gruppe mit seinem Namen hinzu; gibt es keine,
         * wird eine neue Gruppe angelegt.
         *
         * @param
         *            nextValve Ventilinstanz
         * @param
         *            ctx Anwendungskontext
         */

        private final void addValve(Valve nextValve, final Context ctx)
        {
            if (nextValve != null)
            {
                boolean found = false;
                String nextName = nextValve.resolveName(false, ctx);

                for (int ind = 0; !found && ind < groups.size(); ind++)
                {
                    final ValveGroup group = groups.get(ind);

                    // Groups are keyed by resolveName(false, ...), which is the raw designation or
                    // "" if it is null, not the translated name. Valves with the same designation
                    // share one group.
                    if (group.getName().equals(nextName))
                    {
                        group.addValve(nextValve);
                        found = true;
                    }
                }

                if (!found)
                {
                    groups.add(new ValveGroup(nextValve, ctx));
                }
            }
        }


        /**
         * Sucht die nächste Gruppe mit gewählten Ventilen.
         *
         * @param
         *            start Startposition
         *
         * @return Index der Gruppe oder die Startposition
         */

        private final int nextSelectableIndex(final int start)
        {
            boolean found = false;
            int index = start + 1;
            final int size = groups.size();

            while (!found && index < size)
            {
                if (groups.get(index).hasSelected())
                {
                    found = true;
                }
                else
                {
                    index++;
                }
            }
            // When no later group has selected valves, start is returned. isAtLast relies on this
            // by comparing the result with selectedIndex.
            return found ? index : start;
        }


        /**
         * Sucht die vorherige Gruppe mit gewählten Ventilen.
         *
         * @param
         *            start Startposition
         *
         * @return Index der Gruppe oder die Startposition
         */

        private final int prevSelectableIndex(final int start)
        {
            boolean found = false;
            int index = start - 1;

            while (!found && index >= 0)
            {
                if (groups.get(index).hasSelected())
                {
                    found = true;
                }
                else
                {
                    index--;
                }
            }
            return found ? index : start;
        }


        /**
         * Prüft, ob das erste Ventil einer Gruppe Auslegungsdaten hat; solche
         * Gruppen werden bevorzugt.
         *
         * @param
         *            group Ventilgruppe
         *
         * @return true bei Erfolg
         */

        private static final boolean hasPriorityValve(final ValveGroup group)
        {
            if (group == null)
            {
                return false;
            }

            // Only the first valve counts, so this depends on the valve order inside the group.
            final Valve v = CollectionUtils.getOrNull(group.getValves().getValves(), 0);

            return v != null && v.isSizeable();
        }


        /**
         * Baut die Listen aller Gruppen neu auf.
         */

        private final void rebuildAllIndexes()
        {
            for (final ValveGroup vg : groups)
            {
                vg.rebuildIndex();
            }
        }


        /**
         * Wechselt in der ersten Gruppe auf Außengewinde, wenn diese Einbauart
         * vorhanden ist, sonst unverändert.
         */

        private final void selectOuterThreadAll()
        {
            if (groups.size() > 0)
            {
                groups.get(0).getValves().selectOuterThread();
            }
        }


        /**
         * Liefert die gewählte Ventilgruppe.
         *
         * @return die gewählte Ventilgruppe
         */

        public final ValveGroup getSelected()
        {
            return getGroupAt(selectedIndex);
        }


        /**
         * Liefert die Gruppe mit dem Index oder null.
         *
         * @param
         *            groupIndex Ventilgruppenindex
         *
         * @return Ventilgruppe; null bei Fehler
         */

        final ValveGroup getGroupAt(final int groupIndex)
        {
            return CollectionUtils.getOrDefault(groups, groupIndex, null);
        }


        /**
         * Sucht die Gruppe mit dem exakten Namen.
         *
         * @param
         *            group Gruppenname
         *
         * @return Ventilgruppe, falls gefunden
         */

        final ValveGroup findGroupByName(final String group)
        {
            for (int i = 0, size = groups.size(); i < size; i++)
            {
                final ValveGroup vg = groups.get(i);
                if (StringUtils.equalsNullable(vg.getName(), group))
                {
                    return vg;
                }
            }
            return null;
        }


        /**
         * Liefert die Liste mit Ventilgruppen.
         *
         * @return die Ventilgruppen
         */

        public final List<ValveGroup> getGroups()
        {
            return groups;
        }


        /**
         * Prüft, ob eine Gruppe gewählte Ventile enthält.
         *
         * @return true bei Erfolg
         */

        public final boolean hasSelectedGroup()
        {
            boolean found = false;
            for (int i = 0, size = groups.size(); !found && i < size; i++)
            {
                if (groups.get(i).hasSelected())
                {
                    found = true;
                }
            }
            return found;
        }


        /**
         * Prüft, ob vor der gewählten Gruppe keine wählbare Gruppe mehr liegt.
         *
         * @return true, wenn die erste wählbare Gruppe gewählt ist
         */

        public final boolean canGoPrevious()
        {
            // True when no earlier group with selected valves exists, that is when moving back is
            // not possible. selectPrevious tests the negation.
            return selectedIndex == 0 || selectedIndex <= prevSelectableIndex(selectedIndex);
        }


        /**
         * Prüft, ob nach der gewählten Gruppe keine wählbare Gruppe mehr liegt.
         *
         * @return true bei Erfolg
         */

        public final boolean isAtLast()
        {
            // With no group selected (-1), this also reports true, so selectNext cannot start from
            // an empty selection.
            return selectedIndex == -1 || selectedIndex == (groups.size() - 1) ||
                selectedIndex >= nextSelectableIndex(selectedIndex);
        }


        /**
         * Wählt die nächste Gruppe in der Liste aus.
         *
         * @return true, wenn die Operation erfolgreich war
         */

        public final boolean selectNext()
        {
            if (!isAtLast())
            {
                final ValveGroup group = getSelected();
                final ValveList gl = group == null ? null : group.getValves();
                final Valve v = gl != null ? gl.getCurrent() : null;
                // DN and type of the current valve are captured before the index moves. The new
                // group then picks the closest valve with DN taking priority.
                final int currentDn = v == null ? 0 : v.getNominalDiameter();
                final ConnectionType connType = v == null ? ConnectionType.btUnknown : v.getInstallType();

                selectedIndex = nextSelectableIndex(selectedIndex);

                selectMatching(currentDn, connType, true);
                return true;
            }
            else
            {
                return false;
            }
        }


        /**
         * Wählt die vorherige Gruppe in der Liste aus.
         *
         * @return true, wenn die Operation erfolgreich war
         */

        public final boolean selectPrevious()
        {
            if (!canGoPrevious())
            {
                final ValveGroup group = getSelected();
                final ValveList gl = group == null ? null : group.getValves();
                final Valve v = gl != null ? gl.getCurrent() : null;
                final int currentDn = v == null ? 0 : v.getNominalDiameter();
                final ConnectionType connType = v == null ? ConnectionType.btUnknown : v.getInstallType();

                selectedIndex = prevSelectableIndex(selectedIndex);

                selectMatching(currentDn, connType, true);
                return true;
            }
            else
            {
                return false;
            }
        }


        /**
         * Wählt ein Ventil über seine Artikelnummer aus. Ist keine angegeben,
         * wird die Gruppenauswahl aufgehoben.
         *
         * @param
         *            article Artikelnummer
         *
         * @return true bei Erfolg
         */

        public final boolean selectByName(final String article)
        {
            if (StringUtils.hasText(article))
            {
                for (int pos = 0, size = groups.size(); pos < size; pos++)
                {
                    // The first group whose list contains the article wins. Its current valve
                    // index has already been moved by the call.
                    if (groups.get(pos).getValves().selectByName(article))
                    {
                        selectedIndex = pos;
                        return true;
                    }
                }
                return false;
            }
            else
            {
                // An empty or missing article clears the group selection and reports false.
                selectedIndex = -1;
                return false;
            }
        }


        /**
         * Wählt in der gewählten Gruppe ein Ventil passend zu Durchmesser und
         * Anschlussart. Der Parameter bestimmt, ob bei fehlender
         * Übereinstimmung zuerst der Durchmesser oder die Anschlussart
         * herangezogen wird.
         *
         * @param
         *            nominalDiameter Nenndurchmesser
         * @param
         *            connectionType gewünschte Anschlussart
         * @param
         *            prioritizeDiameter true, wenn der Durchmesser Vorrang hat
         *
         * @return true, wenn ein Ventil gewählt wurde
         */

        private final boolean selectMatching(final int nominalDiameter, final ConnectionType connectionType,
                final boolean prioritizeDiameter)
        {
            final ValveGroup group = getSelected();

            if (group == null)
            {
                return false;
            }

            if (prioritizeDiameter)
            {
                return group.getValves().selectByDnAndType(nominalDiameter, connectionType) ||
                       group.getValves().selectByDn(nominalDiameter) || group.getValves().selectByType(connectionType);
            }
            else
            {
                return group.getValves().selectByDnAndType(nominalDiameter, connectionType) ||
                       group.getValves().selectByType(connectionType) || group.getValves().selectByDn(nominalDiameter);
            }
        }


        /**
         * Sortiert die Gruppen: Gruppen mit Auslegungsdaten zuerst, sonst nach
         * ihrer Nummer.
         */

        public final void sortGroups()
        {
            final Comparator<ValveGroup> comp = new Comparator<ValveGroup>()
            {
                public final int compare(final ValveGroup lhs, final ValveGroup rhs)
                {
                    final int res;

                    if (lhs == rhs)
                    {
                        res = 0;
                    }
                    else
                    {
                        final boolean lhsP = hasPriorityValve(lhs), rhsP = hasPriorityValve(rhs);

                        // Groups whose first valve is sizeable come first. Within each class, the
                        // order follows the creation id.
                        res = lhsP == rhsP ? lhs.id - rhs.id : lhsP ? -1 : 1;
                    }

                    return res;
                }
            };

            Collections.sort(groups, comp);
        }


        /**
         * Sortiert die Ventile jeder Gruppe und danach die Gruppen.
         */

        private final void sortAll()
        {
            for (final Iterator<ValveGroup> gi = groups.iterator(); gi.hasNext();)
            {
                // Valves are sorted before the groups because hasPriorityValve only looks at the
                // first valve of each group.
                gi.next().getValves().sortByWeight();
            }
            sortGroups();
        }
    }


    /**
     * Liste von Ventilen mit einem aktuellen Eintrag.
     */

    public static final class ValveList
    {
        /** Liste mit allen Ventilen */
        private List<Valve> valves;

        /** aktuelle Position in der Ventilliste */
        private int index = 0;


        /**
         * Konstruktor
         *
         * @param valList Ventilliste
         */

        private ValveList(final List<Valve> valList)
        {
            super();
            this.valves = valList;
        }


        /**
         * Bestimmt die Größe der Liste.
         *
         * @return die Größe der enthaltenen Ventilliste; 0 ohne Liste
         */

        private final int size2()
        {
            return valves == null ? 0 : valves.size();
        }


        /**
         * Liefert das aktuelle Ventil.
         *
         * @return das aktuelle Ventil oder null
         */

        public final Valve getCurrent()
        {
            return getValve(index);
        }


        /**
         * Liefert die Valve-Liste.
         *
         * @return die Valve-Instanzen
         */

        public final List<Valve> getValves()
        {
            return valves;
        }


        /**
         * Sucht nach der Startposition das nächste gewählte Ventil.
         *
         * @param
         *            index Startposition
         * @param
         *            toEnd Rückgabewert, wenn keins gefunden wird
         *
         * @return Position des Ventils oder toEnd
         */

        private final int nextEnabled(final int index, final int toEnd)
        {
            boolean found = false;
            int tmpPos = index + 1;
            final int size = size2();

            while (!found && tmpPos < size)
            {
                // Only the selected flag is tested despite the method name. When nothing follows,
                // toEnd is returned, which callers set to the list size to end their loops.
                if (valves.get(tmpPos).isSelected())
                {
                    found = true;
                }
                else
                {
                    tmpPos++;
                }
            }

            return found ? tmpPos : toEnd;
        }


        /**
         * Liefert das Ventil mit der entsprechenden Indexnummer oder null.
         *
         * @param
         *            index Ventilindex (0 .. n-1)
         *
         * @return Ventil, null bei Fehler
         */

        public final Valve getValve(final int index)
        {
            return index < 0 || index >= size2() ? null : valves.get(index);
        }


        /**
         * Prüft, ob in der Liste gewählte Ventile vorliegen.
         *
         * @return true, wenn gewählte Ventile vorliegen
         */

        private final boolean hasSelected()
        {
            boolean found = false;

            for (int pos = 0; !found && pos < valves.size(); pos++)
            {
                if (valves.get(pos).isSelected())
                {
                    found = true;
                }
            }

            return found;
        }


        /**
         * Wählt das aktuelle Ventil über seine Artikelnummer aus.
         *
         * @param
         *            article Artikelnummer
         *
         * @return true, wenn Ventil existiert
         */

        private final boolean selectByName(final String article)
        {
            boolean found = false;

            if (valves != null && article != null)
            {
                int pos = 0;

                while (!found && pos < valves.size())
                {
                    // Position 0 is compared even when that valve is not selected. After that,
                    // nextEnabled only visits selected valves.
                    if (valves.get(pos).getArticle().equals(article))
                    {
                        found = true;
                        index = pos;
                    }
                    else
                    {
                        pos = nextEnabled(pos, valves.size());
                    }
                }
            }

            return found;
        }


        /**
         * Wählt das Ventil aus, das der übergebenen Anschlussart entspricht;
         * bevorzugt mit Durchmesser und Bereich des aktuellen Ventils.
         *
         * @param
         *            connectionType Anschlussart
         *
         * @return true, wenn Ventil existiert
         */

        private final boolean selectByType(final ConnectionType connectionType)
        {
            if (valves != null)
            {
                // An index of -1 is reset to 0 so that getCurrent() supplies a reference valve for
                // DN, type and range.
                if (index == -1)
                {
                    index = 0;
                }
                final Valve currentValve = getCurrent();

                final int currentDn = currentValve == null ?
                                            0 : currentValve.getNominalDiameter();
                final String currentRange = currentValve == null ?
                                                null : currentValve.getRangeText();

                int pos = 0;
                int typeTargetIndex = -1;
                int dnTargetIndex = -1;
                int targetIndex = -1;

                while (targetIndex < 0 && pos < valves.size())
                {
                    // Preference order: same type plus the current DN and range, then same type
                    // plus the current DN, then the first selected valve of that type.
                    if (connectionType == valves.get(pos).getInstallType() && valves.get(pos).isSelected())
                    {
                        if (typeTargetIndex < 0)
                        {
                            typeTargetIndex = pos;
                        }

                        // The range text is non-null only for valves where isCocon() is true. For
                        // all others targetIndex is never set, so the loop scans the whole list
                        // and the same-DN match wins.
                        if (valves.get(pos).getNominalDiameter() == currentDn)
                        {
                            if (dnTargetIndex < 0)
                            {
                                dnTargetIndex = pos;
                            }

                            final String range = valves.get(pos).getRangeText();
                            if (range != null && range.equals(currentRange))
                            {
                                targetIndex = pos;
                            }
                        }
                    }

                    pos = nextEnabled(pos, valves.size());
                }

                if (targetIndex >= 0)
                {
                    index = targetIndex;
                    return true;
                }
                else if (dnTargetIndex >= 0)
                {
                    index = dnTargetIndex;
                    return true;
                }
                else if (typeTargetIndex >= 0)
                {
                    index = typeTargetIndex;
                    return true;
                }
                else
                {
                    return false;
                }
            }
            else
            {
                return false;
            }
        }


        /**
         * Wählt das aktuelle Ventil über Anschlussart und Nenndurchmesser aus.
         *
         * @param
         *            nominalDiameter Nenndurchmesser
         * @param
         *            connectionType Anschlussart des Ventils
         *
         * @return true, wenn Ventil existiert
         */

        private final boolean selectByDnAndType(final int nominalDiameter, final ConnectionType connectionType)
        {
            if (valves != null)
            {
                int pos = 0;
                int targetIndex = -1;

                while (targetIndex < 0 && pos < valves.size())
                {
                    if (nominalDiameter == valves.get(pos).getNominalDiameter() &&
                        connectionType == valves.get(pos).getInstallType() && valves.get(pos).isSelected())
                    {
                        index = pos;
                        targetIndex = pos;
                    }
                    else
                    {
                        pos = nextEnabled(pos, valves.size());
                    }
                }

                return targetIndex >= 0;
            }
            else
            {
                return false;
            }
        }


        /**
         * Wählt das Ventil aus, das dem übergebenen Nenndurchmesser entspricht;
         * bevorzugt mit Anschlussart und Bereich des aktuellen Ventils.
         *
         * @param
         *            nominalDiameter Nenndurchmesser
         *
         * @return true, wenn Ventil existiert
         */

        private final boolean selectByDn(final int nominalDiameter)
        {
            if (valves != null)
            {
                if (index == -1)
                {
                    index = 0;
                }
                final Valve currentValve = getCurrent();

                final ConnectionType currentType = currentValve == null ?
                                                        ConnectionType.btUnknown : currentValve.getInstallType();
                final String currentRange = currentValve == null ?
                                                null : currentValve.getRangeText();

                int pos = 0;
                int dnTargetIndex = -1;
                int typeTargetIndex = -1;
                int targetIndex = -1;

                while (targetIndex < 0 && pos < valves.size())
                {
                    // Mirrors selectByType with the roles swapped: same DN plus the current type
                    // and range, then same DN plus the current type, then the first selected valve
                    // of that DN.
                    if (nominalDiameter == valves.get(pos).getNominalDiameter() && valves.get(pos).isSelected())
                    {
                        if (dnTargetIndex < 0)
                        {
                            dnTargetIndex = pos;
                        }

                        if (valves.get(pos).getInstallType() == currentType)
                        {
                            if (typeTargetIndex < 0)
                            {
                                typeTargetIndex = pos;
                            }

                            final String range = valves.get(pos).getRangeText();
                            if (range != null && range.equals(currentRange))
                            {
                                targetIndex = pos;
                            }
                        }
                    }

                    pos = nextEnabled(pos, valves.size());
                }

                if (targetIndex >= 0)
                {
                    index = targetIndex;
                    return true;
                }
                else if (typeTargetIndex >= 0)
                {
                    index = typeTargetIndex;
                    return true;
                }
                else if (dnTargetIndex >= 0)
                {
                    index = dnTargetIndex;
                    return true;
                }
                else
                {
                    return false;
                }
            }
            else
            {
                return false;
            }
        }


        /**
         * Wechselt auf Außengewinde, wenn diese Einbauart vorhanden ist, sonst
         * unverändert.
         *
         * @return selektiert
         */

        private final boolean selectOuterThread()
        {
            final int size = size2();
            boolean found = false;
            int pos = 0;

            while (!found && pos < size)
            {
                // The selected flag is not checked here, so an unselected outer-thread valve can
                // become current.
                if (valves.get(pos).getInstallType() == ConnectionType.btAussengewinde)
                {
                    found = true;
                }
                else
                {
                    pos++;
                }
            }
            if (found)
            {
                index = pos;
            }

            return found;
        }


        /**
         * Sortiert die Ventile nach ihrer Reihenfolgekennung.
         */

        private final void sortByWeight()
        {
            final Comparator<Valve> pc = new Comparator<Valve>()
            {
                public final int compare(final Valve lhs, final Valve rhs)
                {
                    return lhs.getSortOrder() < rhs.getSortOrder() ? -1 : lhs.getSortOrder() == rhs.getSortOrder() ? 0 : 1;
                }

            };

            Collections.sort(valves, pc);
        }
    }


    /**
     * Auslegungspunkt einer Ventilkennlinie.
     */

    public static final class CurvePoint
    {
        /** Einstellungswert */
        private final double setting;

        /** Regeldifferenz */
        private final double deltaP;

        /** Wert für KV */
        private final double kv;

        /** Schrittweite der Einstellung */
        private final double stepSetting;

        /** Schrittweite der Regeldifferenz */
        private final double stepDeltaP;


        /**
         * Konstruktor für einen leeren Punkt
         */

    	public CurvePoint()
        {
            this.setting = this.deltaP = this.kv = this.stepSetting = this.stepDeltaP = 0.0;
        }

        
        /**
         * Konstruktor
         *
         * @param
         *            data Datenquelle
         */

        private CurvePoint(final PlistNode data)
        {
            this.setting = PlistNode.getDouble(data, "einstellwert");
            this.deltaP = PlistNode.getDouble(data, "regeldifferenz");
            this.kv = PlistNode.getDouble(data, "kv");
            this.stepSetting = PlistNode.getDouble(data, "schrittweite_einstellwert");
            this.stepDeltaP = PlistNode.getDouble(data, "schrittweite_regeldifferenz");
        }


        /**
         * Liefert den Wert der Einstellung.
         *
         * @return Einstellungswert
         */

        public final double getSetting()
        {
            return setting;
        }


        /**
         * Liefert den KV-Wert.
         *
         * @return KV-Wert
         */

        public final double getKv()
        {
            return kv;
        }


        /**
         * Liefert die Regeldifferenz.
         *
         * @return Regeldifferenz
         */

        public final double getDeltaP()
        {
            return deltaP;
        }


        /**
         * Liefert die Schrittweite der Einstellung.
         *
         * @return Schrittweite
         */

        public final double getStepSetting()
        {
            return stepSetting;
        }
    }


    /**
     * Daten eines einzelnen Ventils aus dem Datensatz.
     */
    public static final class Valve
    {
        /** Artikelnummern, die als Q-Tech-Ventil gekennzeichnet werden */
    	private static final String[] specialMaterialNos = new String[]
    	{
            "1183063", "1183064", "1183066",
            "1183163", "1183164", "1183166",
            "1183263", "1183264",
            "1183362", "1183363",
            "1183068", "1183168",
            "1183360", "1183361",
            "1163552", "1163562", "1163652",
            "1163662",

            "1184073", "1184074",
            "1019080", "1019083", "1019082",

            "1185503", "1185603",
            "1185504", "1185604",
            "1185506", "1185606",

            "1019080", "1019083", "1019082"
        };

        /** Ventil ist für den aktuellen Algorithmus freigegeben */
        private boolean enabled = true;

        /** Ventil ist gewählt */
        private boolean selected;

        /** Materialnummer */
        private final int materialNo;

        /** Artikelnummer des Ventils */
        private final String article;

        /** Ventilbezeichnung */
        private String designation;

        /** Kurzbezeichnung */
        private final String shortName;

        private String rangeCache;

        /** Anlagensystem des Ventils */
        private final String system;

        /** Hersteller des Ventils */
        private final String manufacturerName;

        /** Ventilbezeichnung, in {@link #resolveName(boolean, Context)} gesetzt */
        private String localizedName = null;

        /** Kennung, ob der übersetzte Name bereits ermittelt wurde */
        private boolean nameResolved = false;

        /** Grundeinstellung */
        private final int basicSetting;

        /** Art des Ventils */
        private final int valveType;

        private final ConnectionType installType;

        /** Klasse des Ventils */
        private final int valveClass;

        /** Nenndurchmesser */
        private final int dn;

        /** ursprünglicher Nenndurchmesser */
        private final int dnOriginal;

        /** KV-Werte */
        private final double[] kvValues;

        private double dpCalc;

        private double dpMin;

        private double dp_max1;

        /** Strömungswert */
        private double flowValue;

        /** Anzahl */
        private double quantity;

        /** Artikelnummer des Nachfolgers */
        private String replacement = null;

        private final double coeff1[];

        /**
         * Six coefficients, lowest power first; solveSetting reads indices 0 to 5.
         */
        private final double coeff2[];

        private final double settingCoeff[];

        /** Mindestspreizung für Einstellung */
        private final double minSettingDp;

        /** Höchste Spreizung für Einstellung */
        private final double maxSettingDp;

        /** Zubehör */
        private final String[] accessories;

        /** Köpfe */
        private final String[] heads;

        /** Schrittweite der Einstellung */
        private final double stepSize;

        private int partnerValve;

        private int choice;

        /** kleinster Einstellwert der Auslegungspunkte */
        private final double minDp;

        /** KV-Wert beim kleinsten Einstellwert */
        private final double kvAtMinDp;

        /** größter Einstellwert der Auslegungspunkte */
        private final double maxDp;

        /** Anzahl der Auslegungspunkte */
        private int designPointCount;

        /** die Auslegungspunkte */
        private final CurvePoint designPoints[];

        /** Sortierreihenfolge */
        private int sortOrder;

        /** Auslegungsdaten zur Materialnummer */
        private final ValveFavorites.ValveEntry sizing;

        /** Hersteller für die Auswahl */
        private ThermostatBrand manufacturer = ThermostatBrand.rsUndefined;

        private Boolean cachedSpecial = null;

        private Boolean cachedCocon = null;

        private Boolean cachedFlag = null;


        /**
         * Objekt nimmt die Daten eines Ventils auf.
         *
         * @param
         *            ctx Anwendungskontext
         * @param
         *            data Datenquelle
         */

        private Valve(final Context ctx, final PlistNode data)
        {
            super();

            int i, entries;

            this.sortOrder = PlistNode.getInt(data, "Index");
            this.selected = PlistNode.getBoolean(data, "einsatz");
            this.system = PlistNode.getStringValue(data, "system");
            this.shortName = PlistNode.getStringValue(data, "kurzbez");

            this.article = PlistNode.getStringValue(data, "artikel");
            this.designation = PlistNode.getStringValue(data, "bezeich");

            this.manufacturerName = PlistNode.getStringValue(data, "hersteller");
            this.materialNo = PlistNode.getInt(data, "materialnr");

            this.valveType = PlistNode.getInt(data, "ventilart");
            this.basicSetting = PlistNode.getInt(data, "grundeinstellung");

            this.installType = ConnectionType.fromCode(PlistNode.getInt(data, "einbauart"));
            this.valveClass = PlistNode.getInt(data, "ventilklasse");

            this.dn = PlistNode.getInt(data, "DN");
            this.dnOriginal = PlistNode.getInt(data, "DNOriginal");

            this.kvValues = PlistNode.toDoubleArray(PlistNode.getChild(data, "kv"));

            this.dpCalc = PlistNode.getDouble(data, "dp_rechne");
            this.dpMin = PlistNode.getDouble(data, "dp_min");
            this.dp_max1 = PlistNode.getDouble(data, "dp_max1");

            // The initial flow value comes from the dp_max2 key. In differential-pressure mode,
            // isValveSuitable overwrites it with the bracketing kv.
            this.flowValue = PlistNode.getDouble(data, "dp_max2");
            this.quantity = PlistNode.getDouble(data, "anzahl");

            this.coeff1 = PlistNode.toDoubleArray(PlistNode.getChild(data, "koeff1"));
            this.coeff2 = PlistNode.toDoubleArray(PlistNode.getChild(data, "koeff2"));
            this.settingCoeff = PlistNode.toDoubleArray(PlistNode.getChild(data, "einstell_koeff"));
            this.minSettingDp = PlistNode.getDouble(data, "min_einstell_dp");
            this.maxSettingDp = PlistNode.getDouble(data, "max_einstell_dp");

            this.accessories = PlistNode.toStringArray(PlistNode.getChild(data, "zubehoer"));
            this.heads = PlistNode.toStringArray(PlistNode.getChild(data, "koepfe"));

            this.stepSize = PlistNode.getDouble(data, "schrittweite_einstellung");
            
            this.partnerValve = PlistNode.getInt(data, "partnerventil");

            this.choice = PlistNode.getInt(data, "wahl");

            // The count comes from its own key and is not checked against the number of entries
            // read below. solveSetting relies on it not exceeding that number.
            this.designPointCount = PlistNode.getInt(data, "anz_auslegungspunkte");

            final PlistNode rpl = PlistNode.getChild(data, "auslegungspunkte");
            // The smallest setting and its KV come from the first point holding that minimum,
            // because the comparison is strict.
            double minEntry = Double.MAX_VALUE, kv2 = 0.0, maxEntry = Double.MIN_VALUE;

            this.designPoints = new CurvePoint[entries = PlistNode.sizeOf(rpl)];

            for (i = 0; i < entries; i++)
            {
                //  Instanziierung der Referenzpunkte
                this.designPoints[i] = new CurvePoint(rpl.getChildAt(i));

                final double de = this.designPoints[i].getSetting();

                if (de < minEntry)
                {
                    minEntry = de;
                    kv2 = this.designPoints[i].getKv();
                }

                if (de > maxEntry)
                {
                    maxEntry = de;
                }
            }

            // Without design points, minimum, maximum and the KV at the minimum are all reported
            // as 0.
            if (ArrayUtils.length(this.designPoints) == 0)
            {
                minEntry = 0.0;
                kv2 = maxEntry = 0.0;
            }

            this.minDp = minEntry;
            this.kvAtMinDp = kv2;
            this.maxDp = maxEntry;

            initSortOrder();
            this.sizing = ValveFavorites.getEntry(ctx, materialNo);
        }


        /**
         * Bestimmt die Sortierreihenfolge des Ventils.
         */

        private final void initSortOrder()
        {
            //  ursprüngliche Sequenznummer -> aufaddieren
            this.sortOrder += 10;

            if (materialNo == 167)
            {
                this.sortOrder = 2;
            }
            else if (materialNo == 150)
            {
                this.sortOrder = 1;
            }
        }


        /**
         * Prüft, ob für das Ventil ein Nachfolger gespeichert ist.
         *
         * @return true bei Erfolg
         */

        private final boolean hasReplacement()
        {
            return !StringUtils.isEmpty(replacement);
        }


        /**
         * Prüft, ob das Ventil freigegeben ist.
         *
         * @return true bei Erfolg
         */

        private final boolean isEnabled()
        {
            return enabled;
        }


        /**
         * Setzt die Auswahl des Ventils.
         *
         * @param
         *            selected true, wenn das Ventil gewählt ist
         */

        private final void setSelected(final boolean selected)
        {
            this.selected = selected;
        }


        /**
         * Speichert die Artikelnummer des Nachfolgers. Wird nur belegt, wenn
         * nicht bereits einer belegt ist.
         *
         * @param
         *            manufacturerId Artikelnummer
         */

        private final void setReplacement(final String manufacturerId)
        {
            // The first replacement stored is kept; later calls leave it unchanged.
            if (replacement == null)
            {
                replacement = manufacturerId;
            }
        }


        /**
         * Ermittelt die Ventilbezeichnung.
         *
         * @param
         *            reload true, wenn der übersetzte Name geliefert werden soll
         * @param
         *            ctx Anwendungskontext
         *
         * @return Artikelname des Ventils (als String)
         */

        private final String resolveName(final boolean reload, final Context ctx)
        {
            // The name is resolved once and cached. Switching the locale afterwards does not
            // change localizedName.
            if (!nameResolved)
            {
                if (Locale.getDefault().getLanguage().equalsIgnoreCase(new Locale(
                        "de").getLanguage()))
                    {
                    localizedName = designation;
                    }
                else
                {
                    try
                    {
                        // Outside a German locale, a string resource named "_" plus the article is
                        // looked up, with the designation as fallback.
                        localizedName = StringUtils.getStringByNameOr(ctx, "_" + article, designation);
                    }
                    catch (final Exception exc)
                    {
                        Logger.error(LOG_TAG, exc.getMessage());
                        localizedName = designation;
                    }
                    finally
                    {
                        nameResolved = true;
                    }
                }

                nameResolved = true;

                // The nameResolved guard makes sure the suffix for special articles is appended
                // only once.
                if (this.isSpecial())
                {
                    localizedName = this.localizedName + " (Q-Tech)";
                }
            }

            // reload false always yields the designation ("" if null); only reload true returns
            // the resolved name.
            return reload && localizedName != null ? localizedName :
                designation == null ? "" : designation;
        }


        /**
         * Liefert die Sortierreihenfolge des Ventils.
         *
         * @return die Sortierreihenfolge
         */

        private final int getSortOrder()
        {
            return sortOrder;
        }


        /**
         * Liefert den KV-Wert an der entsprechenden Position.
         *
         * @param
         *            index Feldindex
         *
         * @return Zahlenwert zum übergebenen Index; 0 außerhalb des Bereichs
         */

        private final double getKvAt(final int index)
        {
            // Out-of-range indices yield 0, so getMaxKv() is 0 for valves with fewer than six KV
            // values.
            return index >= 0 && index < kvValues.length ? kvValues[index] : 0.0;
        }


        /**
         * Liefert die Materialnummer.
         *
         * @return Materialnummer
         */

        public final int getMaterialNo()
        {
            return materialNo;
        }


        /**
         * Liefert die höchste Spreizung für die Einstellung.
         *
         * @return Grenzspreizung
         */

        public final double getMaxSettingDp()
        {
            return maxSettingDp;
        }


        /**
         * Liefert den kleinsten Einstellwert der Auslegungspunkte.
         *
         * @return Einstellwert
         *
         * @see #getKvAtMinDp()
         */

        public final double getMinDp()
        {
            return minDp;
        }


        /**
         * Liefert die Mindestspreizung für die Einstellung.
         *
         * @return Grenzspreizung
         */

        public final double getMinSettingDp()
        {
            return minSettingDp;
        }


        /**
         * Liefert den KV-Wert beim kleinsten Einstellwert.
         *
         * @return KV-Wert
         */

        public final double getKvAtMinDp()
        {
            return kvAtMinDp;
        }


        /**
         * Liefert den Hersteller für die Auswahl.
         *
         * @return der Hersteller
         */

        public ThermostatBrand getManufacturer()
        {
            return manufacturer;
        }


        /**
         * Liefert das Anlagensystem des Ventils.
         *
         * @return das System; leer, wenn nicht gesetzt
         */

        public final String getSystem()
        {
            return system == null ? "" : system;
        }


        /**
         * Liefert die Ventilart.
         *
         * @return die Ventilart
         */

        public final int getValveType()
        {
            return valveType;
        }


        /**
         * Liefert die Ventilklasse
         *
         * @return die Klasse des Ventils
         */

        public final int getValveClass()
        {
            return valveClass;
        }


        /**
         * Prüft, ob es sich bei dem Ventil um ein Cocon-Ventil handelt.
         *
         * @return true bei Erfolg
         */

        public final boolean isCocon()
        {
            // The result depends on the designation prefix and is cached on the first call.
            if (cachedCocon == null)
            {
                cachedCocon = StringUtils.startsWithNonNull(designation, "Cocon");
            }

            return cachedCocon;
        }


        /**
         * Prüft, ob das Ventil gewählt wurde.
         *
         * @return true bei Erfolg
         */

        public final boolean isSelected()
        {
            return selected;
        }


        /**
         * Prüft, ob zum Ventil Auslegungsdaten geladen sind.
         *
         * @return true bei Erfolg
         */

        public final boolean isSizeable()
        {
            return sizing.isLoaded();
        }


        /**
         * Prüft, ob die Artikelnummer zu den Q-Tech-Ventilen gehört.
         *
         * @return true bei Erfolg
         */

        public final boolean isSpecial()
        {
            if (cachedSpecial == null)
            {
                cachedSpecial = StringUtils.containsString(specialMaterialNos, article);
            }

            return cachedSpecial;
        }


        /**
         * Setzt den Strömungswert.
         *
         * @param
         *            flowValue Strömungswert
         */

        public void setFlowValue(final double flowValue)
        {
            this.flowValue = flowValue;
        }


        /**
         * Setzt den Hersteller für die Auswahl.
         *
         * @param
         *            manufacturer Hersteller
         */

        public void setManufacturer(final ThermostatBrand manufacturer)
        {
            this.manufacturer = manufacturer;
        }


        /**
         * Setzt die Freigabe des Ventils.
         *
         * @param
         *            enabled Freigabe des Ventils
         */

        public void setEnabled(final boolean enabled)
        {
            this.enabled = enabled;
        }


        /**
         * Liefert die Anzahl der Auslegungspunkte.
         *
         * @return Anzahl
         */

        public final int getDesignPointCount()
        {
            return designPointCount;
        }


        public final String getArticle()
        {
            return article == null ? "" : article;
        }


        /**
         * Liefert die Auslegungspunkte.
         *
         * @return die Auslegungspunkte
         */

        public final CurvePoint[] getDesignPoints()
        {
            return designPoints;
        }


        /**
         * Liefert die Anschlussart.
         *
         * @return die Installart des Ventils
         */

        public final ConnectionType getInstallType()
        {
            return installType;
        }


        /**
         * Liefert die übersetzte Bezeichnung des Ventils.
         *
         * @param
         *            ctx Anwendungskontext
         *
         * @return Artikelname des Ventils
         */

        public final String getLocalizedName(final Context ctx)
        {
            return resolveName(true, ctx);
        }


        /**
         * Liefert den Nenndurchmesser; bei Cocon-Ventilen den ursprünglichen.
         *
         * @return der Nenndurchmesser
         */

        public final int getNominalDiameter()
        {
            // Every DN comparison in this file goes through here, so valves where isCocon() is
            // true are matched by their original DN.
            return isCocon() ? dnOriginal : dn;
        }


        /**
         * Liefert den Wert dp_max1.
         *
         * @return dp_max1
         */

        public final double getMaxDp()
        {
            return dp_max1;
        }


        /**
         * Liefert bei Cocon-Ventilen den KV-Bereich als Text.
         *
         * @return Bereichstext; null, wenn keiner vorliegt
         */

        public final String getRangeText()
        {
            if (!isCocon())
            {
                return null;
            }

            if (rangeCache == null)
            {
                double dmin = Double.MAX_VALUE, dmax = Double.MIN_VALUE;

                for (final CurvePoint p : designPoints)
                {
                    dmin = Math.min(p.kv, dmin);
                    dmax = Math.max(p.kv, dmax);
                }

                // The KV range is shown in thousandths without decimals: KVs from 0.05 to 0.45
                // become "50-450". The result is computed once and cached.
                rangeCache = dmin != Double.MAX_VALUE && dmax > Double.MIN_VALUE ?
                            StringUtils.formatDecimal(dmin * 1000.0, 0,
                                    false, true) + '-' + StringUtils.formatDecimal(dmax * 1000.0,
                                            0, false, true) :
                        null;
            }

            return rangeCache;
        }


        /**
         * Liefert die Artikelnummer des Nachfolgers.
         *
         * @return Nachfolger oder null
         */

        public final String getReplacement()
        {
            return replacement;
        }


        /**
         * Liefert die Koeffizienten koeff2.
         *
         * @return Koeffizienten
         */

        public final double[] getCoeff2()
        {
            return coeff2;
        }


        /**
         * Liefert den KV-Wert an Position 5.
         *
         * @return KV-Wert
         */

        public final double getMaxKv()
        {
              return this.getKvAt(5);
        }
    }
}
