/*
 * Turns a catalog of pipe fittings and valves into one summed pressure-loss coefficient for a
 * chosen pipe. sumSingleValues loads the catalog and reads the pipe's name and diameter from
 * PipeCalculator. standardOf derives a pipe standard from the name, and the diameter is rounded up
 * to a NominalSize. Entries with a fitting type go through fittingLossForSize and
 * fittingLossForStandard to a per-system lookup method; entries without one go through
 * wiloValveLoss. Each lookup takes a row by fitting type and a column by nominal size from a
 * static table, and each value is multiplied by the entry's count and summed.
 */
package app.pipe;

import android.app.Activity;

import app.fitting.FittingCatalog;

import de.zentedor.zvplan.app.R;

import java.util.List;

/**
 * Each coefficient table is a double[][] with one row per fitting or valve kind and one column per
 * nominal size, ascending from dn12. A table's column count decides which sizes its lookup method
 * maps. The rotguss, profipress, sanpress, sanpressInox and valve tables have 11 columns including
 * dn60. The kunststoff, verbund, mapress and Wilo tables have 10 columns without dn60. Mepla has 8
 * columns, raxofix and sanfix 7, and pushFit 3. Row order differs between tables, so each lookup
 * method carries its own row mapping.
 */
public class CalcSettings {

    //region ...Verlustbeiwerte
    // Verlustbeiwerte
    // ...Rotguss, Kupfer, Nichtrost-Stahl
    private static final double[][] rotgussFittingLoss = {
            {2.1, 2.3, 1.2, 2.0, 1.6, 1.0, 0.9, 1.0, 1.1, 1.1, 1.1}, // T-Stück Abzweig Stromtrennung
            {0.9, 0.7, 0.7, 0.7, 0.5, 0.1, 0.1, 0.1, 0.1, 0.1, 0.1}, // T-Stück Durchgang Stromtrennung
            {0.0, 0.0, 0.1, 0.3, 0.6, 0.8, 0.9, 1.0, 1.1, 1.1, 1.1}, // T-Stück Gegenlauf Stromtrennung
            {1.7, 1.6, 1.5, 1.5, 1.4, 1.4, 1.4, 1.9, 1.8, 1.8, 1.8}, // T-Stück Abzweig Stromverinigung
            {3.3, 3.0, 2.8, 2.8, 2.6, 2.8, 2.8, 3.8, 3.5, 3.5, 3.5}, // T-Stück Durchgang Stromverinigung
            {1.9, 2.0, 2.0, 1.8, 1.3, 1.7, 1.7, 1.8, 2.4, 2.4, 2.4}, // T-Stück Gegenlauf Stromverinigung
            {1.7, 1.1, 1.0, 1.7, 1.6, 0.4, 0.4, 0.3, 0.6, 0.6, 0.6}, // Winkel 90
            {1.7, 1.6, 1.6, 0.4, 0.4, 0.3, 0.3, 0.2, 0.3, 0.3, 0.3}, // Bogen 45
            {2.1, 1.6, 1.6, 1.6, 0.1, 0.1, 0.1, 0.1, 0.1, 0.1, 0.0}, // Reduktion
            {1.4, 3.2, 5.7, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0}, // Armatur (Anschluss Dose...) allgemein
            {3.4, 3.0, 2.4, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0}, // Doppelanschluss-Dose Durchgang
            {1.0, 3.5, 5.5, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0}, // Doppelanschluss-Dose Abzweig
            {2.0, 2.3, 1.2, 2.0, 1.6, 1.0, 0.9, 1.0, 1.1, 1.1, 1.1}, // Verteiler allgemein
            {0.7, 0.4, 0.4, 0.6, 0.8, 0.1, 0.1, 0.1, 0.1, 0.1, 0.1}  // Kupplung / Muffe
    };
    // ...Kunststoff
    private static final double[][] kunststoffFittingLoss = {
            {2.4, 2.6, 1.4, 2.3, 1.8, 1.2, 1.1, 1.2, 1.3, 1.3}, // T-Stück Abzweig Stromtrennung
            {1.1, 0.9, 0.9, 0.9, 0.6, 0.2, 0.2, 0.2, 0.2, 0.2}, // T-Stück Durchgang Stromtrennung
            {0.0, 0.3, 0.3, 0.4, 0.7, 0.7, 1.1, 1.3, 1.3, 1.3}, // T-Stück Gegenlauf Stromtrennung
            {2.0, 1.9, 1.8, 1.8, 1.6, 1.6, 1.6, 2.0, 2.0, 2.0}, // T-Stück Abzweig Stromverinigung
            {3.8, 3.5, 3.2, 3.2, 3.0, 3.2, 3.2, 4.0, 4.0, 4.0}, // T-Stück Durchgang Stromverinigung
            {2.2, 2.3, 2.3, 2.0, 1.6, 1.9, 1.9, 2.7, 2.7, 2.7}, // T-Stück Gegenlauf Stromverinigung
            {2.0, 1.3, 1.2, 2.0, 1.9, 0.5, 0.5, 0.7, 0.7, 0.7}, // Winkel 90
            {2.0, 1.9, 1.9, 0.5, 0.5, 0.4, 0.4, 0.4, 0.4, 0.4}, // Bogen 45
            {2.4, 1.9, 1.9, 1.9, 0.2, 0.2, 0.2, 0.2, 0.2, 0.0}, // Reduktion
            {1.6, 3.7, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0}, // Armatur (Anschluss Dose...) allgemein
            {4.0, 3.5, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0}, // Doppelanschluss-Dose Durchgang
            {3.0, 2.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0}, // Doppelanschluss-Dose Abzweig
            {2.3, 2.6, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0}, // Verteiler allgemein
            {0.8, 0.5, 0.5, 0.7, 0.9, 0.2, 0.2, 0.2, 0.2, 0.2}  // Kupplung / Muffe
    };
    // ...Verbund
    private static final double[][] verbundFittingLoss = {
            {17.2, 8.1, 5.6, 9.3, 3.5, 3.0, 3.1, 4.1, 3.5, 3.5}, // T-Stück Abzweig Stromtrennung
            {6.0, 3.6, 2.1, 4.8, 1.1, 0.8, 0.7, 0.8, 0.8, 0.8}, // T-Stück Durchgang Stromtrennung
            {11.5, 6.8, 5.3, 3.7, 3.5, 3.0, 3.1, 4.1, 4.0, 4.0}, // T-Stück Gegenlauf Stromtrennung
            {17.0, 10.0, 8.0, 5.0, 5.5, 4.5, 4.0, 3.5, 3.5, 3.5}, // T-Stück Abzweig Stromverinigung
            {35.0, 23.0, 16.0, 11.0, 10.0, 9.0, 8.0, 7.0, 6.0, 6.0}, // T-Stück Durchgang Stromverinigung
            {27.0, 17.0, 12.0, 9.0, 8.0, 7.0, 6.0, 5.0, 5.0, 5.0}, // T-Stück Gegenlauf Stromverinigung
            {17.3, 7.4, 5.7, 8.3, 3.3, 3.0, 3.5, 4.0, 4.0, 4.0}, // Winkel 90
            {3.0, 2.5, 2.0, 1.5, 1.3, 1.0, 1.0, 1.0, 1.0, 1.5}, // Bogen 45
            {3.1, 2.6, 2.0, 1.0, 0.6, 1.3, 0.3, 0.5, 0.4, 0.0}, // Reduktion
            {8.1, 6.6, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0}, // Armatur (Anschluss Dose...) allgemein
            {5.0, 4.5, 4.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0}, // Doppelanschluss-Dose Durchgang
            {4.0, 3.5, 3.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0}, // Doppelanschluss-Dose Abzweig
            {4.5, 3.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0}, // Verteiler allgemein
            {3.1, 3.5, 2.1, 5.0, 0.9, 0.9, 0.9, 0.7, 0.7, 0.7}  // Kupplung / Muffe
    };
    // Armaturenwiderstände
    private static final double[][] valveLoss = {
            {2.5, 2.0, 2.0, 2.0, 2.0, 2.5, 2.5, 3.0, 3.0, 3.5, 3.5}, // ...Absperrarmatur
            {0.3, 0.3, 0.3, 0.3, 0.3, 0.3, 0.3, 0.0, 0.0, 0.0, 0.0}, // ...Kugelhahn
            {7.0, 7.0, 7.0, 7.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0}, // ...Geradsitzventil
            {0.1, 0.1, 0.1, 0.2, 0.2, 0.2, 0.2, 0.0, 0.0, 0.0, 0.0} // ...Kolbenschieber
    };
    //...Viega Profipress
    private static final double[][] profipressFittingLoss = {
            {2.1, 2.2, 1.0, 1.7, 1.6, 0.9, 0.9, 0.9, 1.1, 1.1, 1.1}, // T-Stück Abzweig Stromtrennung
            {0.9, 0.7, 0.7, 0.7, 0.5, 0.1, 0.1, 0.1, 0.1, 0.1, 0.1}, // T-Stück Durchgang Stromtrennung
            {-0.1, 0.0, 0.1, 0.3, 0.5, 0.9, 0.9, 0.9, 1.1, 1.1, 1.1}, // T-Stück Gegenlauf Stromtrennung
            {1.6, 1.5, 1.5, 1.3, 1.0, 1.4, 1.4, 1.9, 1.8, 1.8, 1.8}, // T-Stück Abzweig Stromverinigung
            {3.3, 3.0, 2.8, 2.6, 1.7, 2.8, 2.8, 3.8, 3.5, 3.5, 3.5}, // T-Stück Durchgang Stromverinigung
            {1.9, 2.0, 2.0, 1.8, 1.1, 1.4, 1.4, 1.8, 2.4, 2.4, 2.4}, // T-Stück Gegenlauf Stromverinigung
            {1.7, 1.0, 0.5, 1.7, 0.4, 0.4, 0.3, 0.3, 0.2, 0.2, 0.2}, // Winkel 90
            {1.7, 1.5, 1.2, 0.3, 0.2, 0.2, 0.2, 0.2, 0.1, 0.1, 0.1}, // Bogen 45
            {0.0, 1.5, 1.0, 1.6, 1.4, 0.1, 0.1, 0.1, 0.1, 0.1, 0.1}, // Reduktion
            {1.4, 3.1, 4.9, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0}, // Armatur (Anschluss Dose...) allgemein
            {1.2, 0.4, 0.4, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0}, // Doppelanschluss-Dose Durchgang
            {1.9, 1.7, 3.7, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0}, // Doppelanschluss-Dose Abzweig
            {0.0, 0.0, 1.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0}, // Verteiler allgemein
            {0.7, 0.3, 0.1, 0.6, 0.8, 0.1, 0.1, 0.1, 0.1, 0.1, 0.1}  // Kupplung / Muffe
    };
    //...Viega Sanpress
    private static final double[][] sanpressFittingLoss = {
            {2.0, 1.9, 0.9, 1.6, 1.5, 0.8, 0.8, 0.0, 0.8, 0.8, 0.8},
            {0.7, 0.6, -0.3, 0.5, 0.5, 0.1, 0.1, 0.0, 0.1, 0.1, 0.1},
            {-0.3, 0.1, -0.3, 0.3, 0.6, 0.8, 0.8, 0.0, 0.8, 0.8, 0.8},
            {1.2, 1.1, 1.0, 1.0, 0.8, 1.3, 1.3, 0.0, 1.1, 1.1, 1.1},
            {2.2, 1.9, 1.7, 1.6, 1.3, 1.4, 1.4, 0.0, 1.1, 1.1, 1.1},
            {1.5, 1.3, 1.1, 1.1, 1.0, 1.7, 1.7, 0.0, 1.6, 1.6, 1.6},
            {0.0, 0.0, 5.8, 4.2, 6.2, 6.2, 7.2, 6.5, 0.0, 0.0, 0.0},
            {0.7, 1.1, 1.0, 1.3, 1.6, 0.4, 0.4, 0.0, 0.6, 0.6, 0.6},
            {1.3, 1.4, 1.6, 0.4, 0.4, 0.3, 0.3, 0.0, 0.3, 0.3, 0.3},
            {0.0, 2.1, 1.6, 1.6, 1.6, 0.1, 0.1, 0.0, 0.1, 0.1, 0.1},
            {1.4, 3.2, 5.7, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0},
            {1.2, 0.4, 0.4, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0},
            {1.9, 1.7, 3.7, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0},
            {0.4, 0.4, 0.4, 0.5, 1.1, 0.1, 0.1, 0.0, 0.1, 0.1, 0.1}
    };

    //...Viega Sanpress Inox
    private static final double[][] sanpressInoxFittingLoss = {
            {2.0, 2.3, 1.2, 2.0, 1.5, 1.0, 0.9, 1.0, 1.1, 1.0, 1.1},
            {0.7, 0.6, -0.3, 0.6, 0.4, 0.1, 0.1, 0.1, 0.1, 0.1, 0.1},
            {-0.3, 0.0, -0.4, 0.1, 0.6, 1.0, 0.9, 1.0, 1.1, 1.1, 1.1},
            {1.7, 1.6, 1.5, 1.5, 1.4, 1.4, 1.4, 1.9, 1.8, 1.8, 1.8},
            {3.1, 3.0, 2.9, 2.8, 2.6, 2.8, 2.8, 3.8, 3.5, 3.5, 3.5},
            {1.9, 1.7, 1.5, 1.4, 1.3, 1.4, 1.4, 1.8, 2.4, 2.4, 2.4},
            {1.6, 1.1, 0.7, 1.5, 0.4, 0.3, 0.3, 0.3, 0.2, 0.2, 0.2},
            {1.5, 1.6, 0.5, 0.3, 0.2, 0.2, 0.2, 0.2, 0.1, 0.1, 0.1},
            {0.0, 1.9, 1.6, 1.6, 1.5, 0.1, 0.1, 0.1, 0.1, 0.1, 0.1},
            {1.4, 2.2, 5.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0},
            {0.4, 0.4, 0.4, 0.6, 1.2, 0.1, 0.1, 0.1, 0.1, 0.1, 0.1}
    };

    //...Viega Raxofix
    private static final double[][] raxofixFittingLoss = {
            {2.0, 1.6, 1.3, 1.8, 1.1, 1.0, 0.8}, // T-Stück Abzweig Stromtrennung
            {0.8, 1.0, 0.8, 0.5, 0.7, 0.6, 0.5}, // T-Stück Durchgang Stromtrennung
            {-1.3, -1.0, -0.5, -0.3, 1.1, 1.0, 0.8}, // T-Stück Gegenlauf Stromtrennung
            {4.5, 3.8, 3.1, 2.7, 2.3, 2.2, 1.8}, // T-Stück Abzweig Stromverinigung
            {8.0, 6.8, 5.6, 5.0, 4.3, 4.0, 3.4}, // T-Stück Durchgang Stromverinigung
            {5.4, 4.4, 3.4, 3.1, 2.8, 2.5, 1.9}, // T-Stück Gegenlauf Stromverinigung
            {1.7, 1.4, 1.2, 1.6, 0.9, 0.8, 0.8}, // Winkel 90
            {0.0, 0.0, 1.6, 1.4, 0.7, 0.6, 0.5}, // Bogen 45
            {0.0, 2.7, 2.5, 2.2, 0.7, 0.6, 0.5}, // Reduktion
            {0.9, 1.0, 0.0, 0.0, 0.0, 0.0, 0.0}, // Armatur (Anschluss Dose...) allgemein
            {3.8, 1.3, 1.7, 0.0, 0.0, 0.0, 0.0}, // Doppelanschluss-Dose Durchgang
            {3.9, 2.9, 2.4, 0.0, 0.0, 0.0, 0.0}, // Doppelanschluss-Dose Abzweig
            {2.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0}, // Verteiler allgemein
            {1.2, 1.2, 0.5, 1.0, 0.5, 0.4, 0.3}  // Kupplung / Muffe
    };

    //...Viega Sanfix
    private static final double[][] sanfixFittingLoss = {
            {8.3, 5.6, 6.7, 4.0, 1.9, 1.6, 1.6}, // T-Stück Abzweig Stromtrennung
            {4.8, 2.9, 3.2, 2.0, 1.4, 1.1, 0.8}, // T-Stück Durchgang Stromtrennung
            {-6.3, -3.6, -3.8, -2.0, 1.9, 1.6, 1.6}, // T-Stück Gegenlauf Stromtrennung
            {12.7, 10.2, 7.7, 5.9, 4.1, 3.3, 2.8}, // T-Stück Abzweig Stromverinigung
            {23.3, 18.5, 13.8, 10.8, 7.7, 6.1, 5.1}, // T-Stück Durchgang Stromverinigung
            {17.2, 13.7, 10.1, 7.7, 5.2, 4.0, 3.2}, // T-Stück Gegenlauf Stromverinigung
            {6.5, 4.0, 4.0, 3.0, 1.8, 1.4, 1.2}, // Winkel 90
            {0.0, 0.0, 3.5, 2.4, 1.3, 1.0, 0.9}, // Bogen 45
            {0.0, 5.2, 3.9, 4.4, 1.5, 1.4, 1.0}, // Reduktion
            {4.6, 3.6, 0.0, 0.0, 0.0, 0.0, 0.0}, // Armatur (Anschluss Dose...) allgemein
            {6.7, 4.7, 0.0, 0.0, 0.0, 0.0, 0.0}, // Doppelanschluss-Dose Durchgang
            {4.0, 5.9, 0.0, 0.0, 0.0, 0.0, 0.0}, // Doppelanschluss-Dose Abzweig
            {8.1, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0}, // Verteiler allgemein
            {3.3, 2.0, 2.3, 1.6, 1.0, 0.9, 0.7}  // Kupplung / Muffe
    };

    //...Geberit PushFit
    private static final double[][] pushFitFittingLoss = {
            {0.1, 0.1, 0.1},
            {13.4, 8.3, 5.9},
            {4.2, 2.1, 1.2},
            {13.8, 9.2, 6.6},
            {3.6, 1.8, 1.0},
            {2.8, 1.4, 0.0},
            {7.7, 6.1, 0.0},
            {5.0, 4.7, 0.0},
            {0.0, 4.2, 0.0},
            {9.4, 9.4, 0.0},
            {5.8, 6.4, 0.0},
            {8.7, 5.1, 0.0},
            {4.8, 3.0, 0.0},
            {6.1, 6.8, 0.0}
    };

    //...Geberit Mepla
    private static final double[][] meplaFittingLoss = {
            {0.17, 0.14, 0.08, 0.13, 0.21, 0.13, 0.0, 0.0},
            {15.9, 9.9, 7.1, 4.7, 4.3, 4.0, 4.7, 5.3},
            {0.0, 0.0, 2.9, 1.9, 1.6, 1.3, 1.9, 2.2},
            {5.6, 2.6, 1.4, 1.0, 0.9, 0.6, 0.9, 1.1},
            {15.3, 9.0, 7.0, 4.9, 4.4, 4.0, 4.1, 5.4},
            {4.1, 2.3, 1.3, 0.8, 0.6, 0.5, 0.7, 0.9},
            {2.8, 2.2, 1.3, 0.8, 0.6, 0.4, 0.6, 0.0},
            {8.0, 4.6, 4.3, 0.0, 0.0, 0.0, 0.0, 0.0}
    };

    //...Geberit Mapress
    private static final double[][] mapressFittingLoss = {
            {0.45, 0.42, 0.39, 0.42, 0.34, 0.33, 0.31, 0.29, 0.28, 0.26},
            {0.34, 0.30, 0.29, 0.26, 0.21, 0.20, 0.19, 0.18, 0.17, 0.16},
            {0.20, 0.16, 0.16, 0.12, 0.13, 0.11, 0.09, 0.05, 0.05, 0.05},
            {1.17, 1.19, 1.15, 1.18, 1.15, 1.17, 1.20, 1.35, 1.35, 1.35},
            {0.17, 0.14, 0.14, 0.10, 0.11, 0.09, 0.07, 0.03, 0.03, 0.03},
            {0.14, 0.12, 0.11, 0.09, 0.09, 0.08, 0.07, 0.03, 0.03, 0.00},
            {1.10, 1.18, 1.07, 0.00, 0.00, 0.00, 0.00, 0.00, 0.00, 0.00}
    };

    //...Wilo Absperrarmaturen
    private static final double [][] wiloStrangschieberLoss = {
            {1.0, 1.0, .5, .5, .3, .3, .3, .3, .3, .3} //Strangregulierventil
    };
    /**
     * Single-row table with 10 columns for dn12 to dn100 and no dn60 column, read only through
     * wiloGeradesitzLoss with row index 0.
     */
    private static final double [][] wiloGeradesitzLoss = {
            {10.0, 10.0, 7.0, 7.0, 5.0, 5.0, 4.0, 4.0, 4.0, 4.0} //Geradsitz-Regulierventil
    };
    /**
     * Same shape as the other two Wilo tables: one row, 10 columns from dn12 to dn100 without
     * dn60, read only by wiloSchraegsitzLoss.
     */
    private static final double[][] wiloSchraegsitzLoss = {
            {3.5, 3.5, 3.0, 3.0, 2.5, 2.5, 2.0, 2.0, 2.0, 2.0} //Schrägsitz-Regulierventile
    };
    //endregion

    //region ...Verlustbeiwert-Berechnung

    //region ...Geberit Mapress
    private static final double mapressLoss(FittingType ft, NominalSize nd) {
        // Looks up a Mapress coefficient in two steps: the nominal size picks a column, then the
        // fitting type's ordinal picks one of the seven table rows. The result stays 0.0 when the
        // ordinal has no case. For example, ordinal 15 at dn20 reads row 6, column 2, which is
        // 1.07. At dn25 or larger the same ordinal gives 0.0, because that row holds values only
        // in its first three columns.
        double mapressResult = 0.0;
        // The initial 0 is never used for a lookup: every size without a case returns before the
        // row switch runs.
        int CW_index=0;    //calculated catalog index

        //store CW index
        switch(nd) {
            // The columns skip dn60 because the Mapress table has ten columns, so dn80 lands on
            // index 8 and dn100 on index 9.
            case dn12: CW_index = 0; break;
            case dn15: CW_index = 1; break;
            case dn20: CW_index = 2; break;
            case dn25: CW_index = 3; break;
            case dn32: CW_index = 4; break;
            case dn40: CW_index = 5; break;
            case dn50: CW_index = 6; break;
            case dn65: CW_index = 7; break;
            case dn80: CW_index = 8; break;
            case dn100: CW_index = 9; break;
            // Any size without a case, dn60 among them, returns 0.0 straight away, so it adds
            // nothing to the sum in sumSingleValues.
            default: return 0.0; //no value for this diameter
        }

        // row selected by the fitting type's ordinal
        switch(ft.ordinal()) {
            // Rows are chosen by ordinal(), which is a constant's position in the FittingType
            // declaration. Inserting or reordering constants there silently changes which row
            // every case below reads, in this method and in every other ordinal-based lookup.
            case 1:
                mapressResult = mapressFittingLoss[3][CW_index];
                break;
            case 2:
                mapressResult = mapressFittingLoss[2][CW_index];
                break;
            case 21:
                mapressResult = mapressFittingLoss[4][CW_index];
                break;
            case 15:
                mapressResult = mapressFittingLoss[6][CW_index];
                break;
            // Ordinals 7 and 8 fall through to the same row, so both read identical coefficients.
            case 7:
            case 8:
                mapressResult = mapressFittingLoss[0][CW_index];
                break;
            case 9:
                mapressResult = mapressFittingLoss[1][CW_index];
                break;
            case 10:
                mapressResult = mapressFittingLoss[5][CW_index];
                break;
        }

        // Ordinals without a case, such as 3 to 6, keep the initial 0.0.
        return mapressResult;
    }
    //endregion

    //region ...Geberit Mepla
    private static final double meplaLoss(FittingType ft, NominalSize nd) {
        // Mepla lookup: the size picks one of eight columns (dn12 to dn65) and the ordinal picks
        // one of eight rows. For example, ordinal 7 at dn25 reads row 1, column 3, which is 4.7.
        // Ordinal 9 at dn12 or dn15 reads 0.0, because row 2 starts with two zeros.
        double meplaResult = 0.0;
        int CW_index=0;    //calculated catalog index

        //store CW index
        switch(nd) {
            // The columns run dn12 to dn65 without dn60, matching the eight columns of the Mepla
            // table.
            case dn12: CW_index = 0; break;
            case dn15: CW_index = 1; break;
            case dn20: CW_index = 2; break;
            case dn25: CW_index = 3; break;
            case dn32: CW_index = 4; break;
            case dn40: CW_index = 5; break;
            case dn50: CW_index = 6; break;
            case dn65: CW_index = 7; break;
            // dn60, dn80 and dn100 have no column here and return 0.0 before the row switch.
            default: return 0.0; //no value for this diameter
        }

        // row selected by the fitting type's ordinal
        switch(ft.ordinal()) {
            // As in the Mapress lookup, these cases depend on the FittingType declaration order,
            // but the row assignment differs from the Mapress one. Ordinal 1 reads row 4 here but
            // row 3 there, so the mappings cannot be shared.
            case 1:
                meplaResult = meplaFittingLoss[4][CW_index];
                break;
            case 2:
                meplaResult = meplaFittingLoss[3][CW_index];
                break;
            case 21:
                meplaResult = meplaFittingLoss[5][CW_index];
                break;
            case 15:
                meplaResult = meplaFittingLoss[7][CW_index];
                break;
            case 7:
                meplaResult = meplaFittingLoss[1][CW_index];
                break;
            // Row 0 holds much smaller values than the other Mepla rows, for example 0.14 at dn15
            // against 9.9 in row 1, which ordinal 7 reads.
            case 8:
                meplaResult =  meplaFittingLoss[0][CW_index];
                break;
            case 9:
                meplaResult = meplaFittingLoss[2][CW_index];
                break;
            case 10:
                meplaResult = meplaFittingLoss[6][CW_index];
                break;
        }

        // Ordinals without a case return the initial 0.0.
        return meplaResult;
    }
    //endregion

    //region ...Geberit PushFit
    private static final double pushFitLoss(FittingType ft, NominalSize nd) {
        // PushFit lookup covers only dn12, dn15 and dn20, the three table columns. For example,
        // ordinal 12 at dn15 reads row 11, column 1, which is 5.1. Ordinal 14 at dn12 reads row 8,
        // column 0, which is 0.0.
        double pushFitResult = 0.0;
        int CW_index=0;    //calculated catalog index

        //store CW index
        switch(nd) {
            case dn12: CW_index = 0; break;
            case dn15: CW_index = 1; break;
            case dn20: CW_index = 2; break;
            // Every size from dn25 upward, and dn60, returns 0.0, so PushFit entries contribute
            // nothing for larger pipes.
            default: return 0.0; //no value for this diameter
        }

        // row selected by the fitting type's ordinal
        switch(ft.ordinal()) {
            // All fourteen table rows are reachable through the ordinal cases below. Some ordinals
            // share a row, and ordinals without a case fall back to 0.0.
            case 1:
                pushFitResult = pushFitFittingLoss[3][CW_index];
                break;
            case 2:
                pushFitResult = pushFitFittingLoss[2][CW_index];
                break;
            case 7:
                pushFitResult = pushFitFittingLoss[1][CW_index];
                break;
            case 8:
                pushFitResult = pushFitFittingLoss[0][CW_index];
                break;
            case 15:
                pushFitResult = pushFitFittingLoss[6][CW_index];
                break;
            case 10:
                pushFitResult = pushFitFittingLoss[5][CW_index];
                break;
            // Ordinals 11 and 13 fall through to row 7, so they get identical values.
            case 11:
            case 13:
                pushFitResult = pushFitFittingLoss[7][CW_index];
                break;
            case 12:
                pushFitResult = pushFitFittingLoss[11][CW_index];
                break;
            case 14:
                pushFitResult = pushFitFittingLoss[8][CW_index];
                break;
            case 16:
                pushFitResult = pushFitFittingLoss[10][CW_index];
                break;
            case 17:
                pushFitResult = pushFitFittingLoss[9][CW_index];
                break;
            // Ordinals 18 and 19 both read row 12.
            case 18:
            case 19:
                pushFitResult = pushFitFittingLoss[12][CW_index];
                break;
            case 20:
                pushFitResult = pushFitFittingLoss[13][CW_index];
                break;
            case 21:
                pushFitResult = pushFitFittingLoss[4][CW_index];
                break;
        }

        // Ordinals without a case, such as 3 to 6 and 9, keep 0.0.
        return pushFitResult;
    }
    //endregion

    //region ...Absperrarmaturen
    private static final double valveLoss(FittingType ft, NominalSize nd) {
        // Looks up valve coefficients by matching enum constants by name, not by ordinal, so this
        // mapping survives reordering of FittingType. The eleven columns include dn60. For
        // example, ztKugelhahn at dn60 reads row 1, column 7, which is 0.0, while at dn50 it reads
        // 0.3. In this code the method is reached from the default branch of rotgussLoss.
        double valveResult = 0.0;
        // The column index is filled by the size switch before any row is read; unmatched sizes
        // leave through the default return.
        int CW_index=0;    //calculated catalog index

        //store CW index
        switch(nd) {
            case dn12: CW_index = 0; break;
            case dn15: CW_index = 1; break;
            case dn20: CW_index = 2; break;
            case dn25: CW_index = 3; break;
            case dn32: CW_index = 4; break;
            case dn40: CW_index = 5; break;
            case dn50: CW_index = 6; break;
            // dn60 has its own column here, so dn65, dn80 and dn100 move up to indices 8, 9 and
            // 10.
            case dn60: CW_index = 7; break;
            case dn65: CW_index = 8; break;
            case dn80: CW_index = 9; break;
            case dn100: CW_index = 10; break;
            default: return 0.0; //no value for this diameter
        }

        // Switching on the enum itself throws a NullPointerException for a null type; the caller
        // in sumSingleValues only passes non-null types down this path.
        switch(ft) {
            case ztAbsperrarmatur:
                valveResult = valveLoss[0][CW_index];
                break;
            case ztKugelhahn:
                valveResult = valveLoss[1][CW_index];
                break;
            case ztGeradsitzventil:
                valveResult = valveLoss[2][CW_index];
                break;
            case ztKolbenschieber:
                valveResult = valveLoss[3][CW_index];
                break;
        }

        // Fitting types other than the four valve kinds keep 0.0.
        return valveResult;
    }
    //endregion

    //region ...Rohrsysteme
    private static final double kunststoffLoss(FittingType ft, NominalSize nd) {
        // Plastic pipe lookup with ten columns and no dn60. The rows follow the fitting order of
        // the table comments, and several types share a row. For example, ztReduktion at dn32
        // reads row 8, column 4, which is 0.2, and ztAnschlussDose90_3_4_Zoll at dn20 reads row 9,
        // column 2, which is 0.0.
        double kunststoffResult = 0.0;
        int CW_index=0;    //calculated catalog index

        //store CW index
        switch(nd) {
            // Sizes map to columns 0 to 9 in the order dn12, dn15, dn20, dn25, dn32, dn40, dn50,
            // dn65, dn80, dn100.
            case dn12: CW_index = 0; break;
            case dn15: CW_index = 1; break;
            case dn20: CW_index = 2; break;
            case dn25: CW_index = 3; break;
            case dn32: CW_index = 4; break;
            case dn40: CW_index = 5; break;
            case dn50: CW_index = 6; break;
            case dn65: CW_index = 7; break;
            case dn80: CW_index = 8; break;
            case dn100: CW_index = 9; break;
            // dn60 is not listed, so a plastic pipe of 51 to 60 mm gets 0.0 for every fitting,
            // unlike the metal standards that use rotgussLoss.
            default: return 0.0; //no value for this diameter
        }

        switch(ft) {
            case ztTStueckAbzweigStromtrennung:
                kunststoffResult = kunststoffFittingLoss[0][CW_index];
                break;
            case ztTStueckDurchgangStromtrennung:
                kunststoffResult = kunststoffFittingLoss[1][CW_index];
                break;
            case ztTStueckGegenlaufStromtrennung:
                kunststoffResult = kunststoffFittingLoss[2][CW_index];
                break;
            case ztTStueckAbzweigStromvereinigung:
                kunststoffResult = kunststoffFittingLoss[3][CW_index];
                break;
            case ztTStueckDurchgangStromvereinigung:
                kunststoffResult = kunststoffFittingLoss[4][CW_index];
                break;
            case ztTStueckGegenlaufStromvereinigung:
                kunststoffResult = kunststoffFittingLoss[5][CW_index];
                break;
            // ztWinkel90 and ztBogen90 read the same row.
            case ztWinkel90:
            case ztBogen90:
                kunststoffResult = kunststoffFittingLoss[6][CW_index];
                break;
            case ztBogen45:
                kunststoffResult = kunststoffFittingLoss[7][CW_index];
                break;
            case ztReduktion:
                kunststoffResult = kunststoffFittingLoss[8][CW_index];
                break;
            // All four connection-box variants share row 9.
            case ztAnschlussDoseAllgemein:
            case ztAnschlussDose60_1_2_Zoll:
            case ztAnschlussDose90_1_2_Zoll:
            case ztAnschlussDose90_3_4_Zoll:
                kunststoffResult = kunststoffFittingLoss[9][CW_index];
                break;
            case ztDoppelanschlussDoseDurchgang:
                kunststoffResult = kunststoffFittingLoss[10][CW_index];
                break;
            case ztDoppelanschlussDoseAbzweig:
                kunststoffResult = kunststoffFittingLoss[11][CW_index];
                break;
            // The three distributor variants share row 12.
            case ztVerteilerAllgemein:
            case ztVerteilerStockwerk:
            case ztVerteilerMitAbsperrung:
                kunststoffResult = kunststoffFittingLoss[12][CW_index];
                break;
            case ztKupplungMuffe:
                kunststoffResult = kunststoffFittingLoss[13][CW_index];
                break;
        }

        // There is no default branch, so valve types and any other unlisted type return 0.0 here
        // instead of being passed on to valveLoss as in rotgussLoss.
        return kunststoffResult;
    }

    private static final double rotgussLoss(FittingType ft, NominalSize nd) {
        // Serves three standards: fittingLossForStandard sends Rotguss, Kupfer and NichtRostStahl
        // here, so all three use the same rotguss table. Its eleven columns include dn60. For
        // example, ztWinkel90 at dn20 reads row 6, column 2, which is 1.0.
        double rotgussResult = 0.0;
        int CW_index=0;    //calculated catalog index

        //store CW index
        switch(nd) {
            case dn12: CW_index = 0; break;
            case dn15: CW_index = 1; break;
            case dn20: CW_index = 2; break;
            case dn25: CW_index = 3; break;
            case dn32: CW_index = 4; break;
            case dn40: CW_index = 5; break;
            case dn50: CW_index = 6; break;
            // dn60 is column 7, which shifts dn65 to 8, dn80 to 9 and dn100 to 10; this must stay
            // aligned with the 11-column rows.
            case dn60: CW_index = 7; break;
            case dn65: CW_index = 8; break;
            case dn80: CW_index = 9; break;
            case dn100: CW_index = 10; break;
            // Sizes without a case return 0.0 before any row is chosen, including the valve
            // fallback below.
            default: return 0.0; //no value for this diameter
        }

        switch(ft) {
            case ztTStueckAbzweigStromtrennung:
                rotgussResult = rotgussFittingLoss[0][CW_index];
                break;
            case ztTStueckDurchgangStromtrennung:
                rotgussResult = rotgussFittingLoss[1][CW_index];
                break;
            case ztTStueckGegenlaufStromtrennung:
                rotgussResult = rotgussFittingLoss[2][CW_index];
                break;
            case ztTStueckAbzweigStromvereinigung:
                rotgussResult = rotgussFittingLoss[3][CW_index];
                break;
            case ztTStueckDurchgangStromvereinigung:
                rotgussResult = rotgussFittingLoss[4][CW_index];
                break;
            case ztTStueckGegenlaufStromvereinigung:
                rotgussResult = rotgussFittingLoss[5][CW_index];
                break;
            case ztWinkel90:
            case ztBogen90:
                rotgussResult = rotgussFittingLoss[6][CW_index];
                break;
            case ztBogen45:
                rotgussResult = rotgussFittingLoss[7][CW_index];
                break;
            case ztReduktion:
                rotgussResult = rotgussFittingLoss[8][CW_index];
                break;
            case ztAnschlussDoseAllgemein:
            case ztAnschlussDose60_1_2_Zoll:
            case ztAnschlussDose90_1_2_Zoll:
            case ztAnschlussDose90_3_4_Zoll:
                rotgussResult = rotgussFittingLoss[9][CW_index];
                break;
            case ztDoppelanschlussDoseDurchgang:
                rotgussResult = rotgussFittingLoss[10][CW_index];
                break;
            case ztDoppelanschlussDoseAbzweig:
                rotgussResult = rotgussFittingLoss[11][CW_index];
                break;
            case ztVerteilerAllgemein:
            case ztVerteilerStockwerk:
            case ztVerteilerMitAbsperrung:
                rotgussResult = rotgussFittingLoss[12][CW_index];
                break;
            case ztKupplungMuffe:
                rotgussResult = rotgussFittingLoss[13][CW_index];
                break;
            // Types that are not fittings are handed to valveLoss with the same NominalSize, which
            // maps sizes to columns in the same way. For example, ztAbsperrarmatur at dn25 reads
            // valveLoss[0][3], which is 2.0. Types that valveLoss does not know either end up as
            // 0.0.
            default:
                return valveLoss(ft, nd);
        }

        // Reached only through the fitting cases; the default branch returns directly.
        return rotgussResult;
    }

    private static final double verbundLoss(FittingType ft, NominalSize nd) {
        // Composite and PEX lookup, shared by zrmStandardMetallKunststoffVerbund and
        // zrmStandardPEXSystem. It has ten columns without dn60. Values are high for small sizes:
        // ztTStueckDurchgangStromvereinigung at dn15 reads row 4, column 1, which is 23.0, and at
        // dn100 the same row gives 6.0.
        double verbundResult = 0.0;
        int CW_index=0;    //calculated catalog index

        //store CW index
        switch(nd) {
            case dn12: CW_index = 0; break;
            case dn15: CW_index = 1; break;
            case dn20: CW_index = 2; break;
            case dn25: CW_index = 3; break;
            case dn32: CW_index = 4; break;
            case dn40: CW_index = 5; break;
            case dn50: CW_index = 6; break;
            case dn65: CW_index = 7; break;
            case dn80: CW_index = 8; break;
            case dn100: CW_index = 9; break;
            // dn60 and any other size without a case give 0.0.
            default: return 0.0; //no value for this diameter
        }

        switch(ft) {
            case ztTStueckAbzweigStromtrennung:
                verbundResult = verbundFittingLoss[0][CW_index];
                break;
            case ztTStueckDurchgangStromtrennung:
                verbundResult = verbundFittingLoss[1][CW_index];
                break;
            case ztTStueckGegenlaufStromtrennung:
                verbundResult = verbundFittingLoss[2][CW_index];
                break;
            case ztTStueckAbzweigStromvereinigung:
                verbundResult = verbundFittingLoss[3][CW_index];
                break;
            case ztTStueckDurchgangStromvereinigung:
                verbundResult = verbundFittingLoss[4][CW_index];
                break;
            case ztTStueckGegenlaufStromvereinigung:
                verbundResult = verbundFittingLoss[5][CW_index];
                break;
            case ztWinkel90:
            case ztBogen90:
                verbundResult = verbundFittingLoss[6][CW_index];
                break;
            case ztBogen45:
                verbundResult = verbundFittingLoss[7][CW_index];
                break;
            case ztReduktion:
                verbundResult = verbundFittingLoss[8][CW_index];
                break;
            case ztAnschlussDoseAllgemein:
            case ztAnschlussDose60_1_2_Zoll:
            case ztAnschlussDose90_1_2_Zoll:
            case ztAnschlussDose90_3_4_Zoll:
                verbundResult = verbundFittingLoss[9][CW_index];
                break;
            case ztDoppelanschlussDoseDurchgang:
                verbundResult = verbundFittingLoss[10][CW_index];
                break;
            case ztDoppelanschlussDoseAbzweig:
                verbundResult = verbundFittingLoss[11][CW_index];
                break;
            case ztVerteilerAllgemein:
            case ztVerteilerStockwerk:
            case ztVerteilerMitAbsperrung:
                verbundResult = verbundFittingLoss[12][CW_index];
                break;
            case ztKupplungMuffe:
                verbundResult = verbundFittingLoss[13][CW_index];
                break;
        }

        // Valve types and other unlisted types return 0.0; there is no fallback to valveLoss here.
        return verbundResult;
    }

    private static final double profipressLoss(FittingType ft, NominalSize nd) {
        // Profipress lookup with eleven columns including dn60, and rows selected by enum name in
        // the same order as the rotguss table. For example, ztTStueckGegenlaufStromtrennung at
        // dn12 reads row 2, column 0, which is -0.1, so this fitting lowers the summed
        // coefficient.
        double profipressResult = 0.0;
        int CW_index=0;    //calculated catalog index

        //store CW index
        switch(nd) {
            case dn12: CW_index = 0; break;
            case dn15: CW_index = 1; break;
            case dn20: CW_index = 2; break;
            case dn25: CW_index = 3; break;
            case dn32: CW_index = 4; break;
            case dn40: CW_index = 5; break;
            case dn50: CW_index = 6; break;
            case dn60: CW_index = 7; break;
            case dn65: CW_index = 8; break;
            case dn80: CW_index = 9; break;
            case dn100: CW_index = 10; break;
            // Sizes without a case return 0.0.
            default: return 0.0; //no value for this diameter
        }

        switch(ft) {
            case ztTStueckAbzweigStromtrennung:
                profipressResult = profipressFittingLoss[0][CW_index];
                break;
            case ztTStueckDurchgangStromtrennung:
                profipressResult = profipressFittingLoss[1][CW_index];
                break;
            case ztTStueckGegenlaufStromtrennung:
                profipressResult = profipressFittingLoss[2][CW_index];
                break;
            case ztTStueckAbzweigStromvereinigung:
                profipressResult = profipressFittingLoss[3][CW_index];
                break;
            case ztTStueckDurchgangStromvereinigung:
                profipressResult = profipressFittingLoss[4][CW_index];
                break;
            case ztTStueckGegenlaufStromvereinigung:
                profipressResult = profipressFittingLoss[5][CW_index];
                break;
            case ztWinkel90:
            case ztBogen90:
                profipressResult = profipressFittingLoss[6][CW_index];
                break;
            case ztBogen45:
                profipressResult = profipressFittingLoss[7][CW_index];
                break;
            case ztReduktion:
                profipressResult = profipressFittingLoss[8][CW_index];
                break;
            case ztAnschlussDoseAllgemein:
            case ztAnschlussDose60_1_2_Zoll:
            case ztAnschlussDose90_1_2_Zoll:
            case ztAnschlussDose90_3_4_Zoll:
                profipressResult = profipressFittingLoss[9][CW_index];
                break;
            case ztDoppelanschlussDoseDurchgang:
                profipressResult = profipressFittingLoss[10][CW_index];
                break;
            case ztDoppelanschlussDoseAbzweig:
                profipressResult = profipressFittingLoss[11][CW_index];
                break;
            case ztVerteilerAllgemein:
            case ztVerteilerStockwerk:
            case ztVerteilerMitAbsperrung:
                profipressResult = profipressFittingLoss[12][CW_index];
                break;
            case ztKupplungMuffe:
                profipressResult = profipressFittingLoss[13][CW_index];
                break;
        }

        // Unlisted types, valves included, return 0.0.
        return profipressResult;
    }

    private static final double sanpressLoss(FittingType ft, NominalSize nd) {
        // Sanpress lookup with eleven columns including dn60 and fourteen rows chosen by ordinal.
        // The row order does not follow the ordinals: ordinal 22 reads row 6 and ordinal 21 reads
        // row 13. For example, ordinal 3 at dn20 reads row 2, column 2, which is -0.3, so it
        // reduces the sum.
        double sanpressResult = 0.0;
        int CW_index=0;    //calculated catalog index

        //store CW index
        switch(nd) {
            case dn12: CW_index = 0; break;
            case dn15: CW_index = 1; break;
            case dn20: CW_index = 2; break;
            case dn25: CW_index = 3; break;
            case dn32: CW_index = 4; break;
            case dn40: CW_index = 5; break;
            case dn50: CW_index = 6; break;
            // dn60 maps to column 7, which holds 0.0 in every row except row 6, where it is 6.5.
            case dn60: CW_index = 7; break;
            case dn65: CW_index = 8; break;
            case dn80: CW_index = 9; break;
            case dn100: CW_index = 10; break;
            default: return 0.0; //no value for this diameter
        }

        // row selected by the fitting type's ordinal
        switch(ft.ordinal()) {
            // The order of the cases does not matter; only the ordinal-to-row pairs do, and they
            // depend on the FittingType declaration order.
            case 21:
                sanpressResult = sanpressFittingLoss[13][CW_index];
                break;
            case 22:
                sanpressResult = sanpressFittingLoss[6][CW_index];
                break;
            case 1:
                sanpressResult = sanpressFittingLoss[0][CW_index];
                break;
            case 2:
                sanpressResult = sanpressFittingLoss[1][CW_index];
                break;
            case 3:
                sanpressResult = sanpressFittingLoss[2][CW_index];
                break;
            case 4:
                sanpressResult = sanpressFittingLoss[3][CW_index];
                break;
            case 5:
                sanpressResult = sanpressFittingLoss[4][CW_index];
                break;
            case 6:
                sanpressResult = sanpressFittingLoss[5][CW_index];
                break;
            // Ordinals 7 and 8 share row 7.
            case 7:
            case 8:
                sanpressResult = sanpressFittingLoss[7][CW_index];
                break;
            case 9:
                sanpressResult = sanpressFittingLoss[8][CW_index];
                break;
            case 10:
                sanpressResult = sanpressFittingLoss[9][CW_index];
                break;
            // Ordinals 11 to 14 all read row 10.
            case 11:
            case 12:
            case 13:
            case 14:
                sanpressResult = sanpressFittingLoss[10][CW_index];
                break;
            case 16:
                sanpressResult = sanpressFittingLoss[11][CW_index];
                break;
            case 17:
                sanpressResult = sanpressFittingLoss[12][CW_index];
                break;
        }

        // Ordinals without a case, for example 15 and 18 to 20, return 0.0.
        return sanpressResult;
    }

    private static final double sanpressInoxLoss(FittingType ft, NominalSize nd) {
        // Sanpress Inox lookup with eleven rows and eleven columns, rows chosen by ordinal.
        // Ordinal 21 reads the last row, 10. For example, ordinal 12 at dn15 reads row 9, column
        // 1, which is 2.2, and ordinal 3 at dn20 reads row 2, column 2, which is -0.4.
        double sanpressInoxResult = 0.0;
        int CW_index=0;    //calculated catalog index

        //store CW index
        switch(nd) {
            case dn12: CW_index = 0; break;
            case dn15: CW_index = 1; break;
            case dn20: CW_index = 2; break;
            case dn25: CW_index = 3; break;
            case dn32: CW_index = 4; break;
            case dn40: CW_index = 5; break;
            case dn50: CW_index = 6; break;
            case dn60: CW_index = 7; break;
            case dn65: CW_index = 8; break;
            case dn80: CW_index = 9; break;
            case dn100: CW_index = 10; break;
            // Sizes without a case return 0.0.
            default: return 0.0; //no value for this diameter
        }

        // row selected by the fitting type's ordinal
        switch(ft.ordinal()) {
            case 21:
                sanpressInoxResult = sanpressInoxFittingLoss[10][CW_index];
                break;
            case 1:
                sanpressInoxResult = sanpressInoxFittingLoss[0][CW_index];
                break;
            case 2:
                sanpressInoxResult = sanpressInoxFittingLoss[1][CW_index];
                break;
            case 3:
                sanpressInoxResult = sanpressInoxFittingLoss[2][CW_index];
                break;
            case 4:
                sanpressInoxResult = sanpressInoxFittingLoss[3][CW_index];
                break;
            case 5:
                sanpressInoxResult = sanpressInoxFittingLoss[4][CW_index];
                break;
            case 6:
                sanpressInoxResult = sanpressInoxFittingLoss[5][CW_index];
                break;
            // Ordinals 7 and 8 share row 6.
            case 7:
            case 8:
                sanpressInoxResult = sanpressInoxFittingLoss[6][CW_index];
                break;
            case 9:
                sanpressInoxResult = sanpressInoxFittingLoss[7][CW_index];
                break;
            case 10:
                sanpressInoxResult = sanpressInoxFittingLoss[8][CW_index];
                break;
            // Ordinals 11 to 14 share row 9.
            case 11:
            case 12:
            case 13:
            case 14:
                sanpressInoxResult = sanpressInoxFittingLoss[9][CW_index];
                break;
        }

        // Ordinals without a case, such as 15 to 20 and 22, return 0.0.
        return sanpressInoxResult;
    }

    private static final double raxofixLoss(FittingType ft, NominalSize nd) {
        // Raxofix lookup with seven columns from dn12 to dn50 and rows by enum name in the common
        // fitting order. For example, ztTStueckGegenlaufStromtrennung at dn12 reads row 2, column
        // 0, which is -1.3, and ztBogen45 at dn12 or dn15 gives 0.0.
        double raxofixResult = 0.0;
        int CW_index=0;    //calculated catalog index

        //store CW index
        switch(nd) {
            case dn12: CW_index = 0; break;
            case dn15: CW_index = 1; break;
            case dn20: CW_index = 2; break;
            case dn25: CW_index = 3; break;
            case dn32: CW_index = 4; break;
            case dn40: CW_index = 5; break;
            case dn50: CW_index = 6; break;
            // dn60 and every size from dn65 upward return 0.0, because the table ends at dn50.
            default: return 0.0; //no value for this diameter
        }

        switch(ft) {
            case ztTStueckAbzweigStromtrennung:
                raxofixResult = raxofixFittingLoss[0][CW_index];
                break;
            case ztTStueckDurchgangStromtrennung:
                raxofixResult = raxofixFittingLoss[1][CW_index];
                break;
            case ztTStueckGegenlaufStromtrennung:
                raxofixResult = raxofixFittingLoss[2][CW_index];
                break;
            case ztTStueckAbzweigStromvereinigung:
                raxofixResult = raxofixFittingLoss[3][CW_index];
                break;
            case ztTStueckDurchgangStromvereinigung:
                raxofixResult = raxofixFittingLoss[4][CW_index];
                break;
            case ztTStueckGegenlaufStromvereinigung:
                raxofixResult = raxofixFittingLoss[5][CW_index];
                break;
            case ztWinkel90:
            case ztBogen90:
                raxofixResult = raxofixFittingLoss[6][CW_index];
                break;
            case ztBogen45:
                raxofixResult = raxofixFittingLoss[7][CW_index];
                break;
            case ztReduktion:
                raxofixResult = raxofixFittingLoss[8][CW_index];
                break;
            case ztAnschlussDoseAllgemein:
            case ztAnschlussDose60_1_2_Zoll:
            case ztAnschlussDose90_1_2_Zoll:
            case ztAnschlussDose90_3_4_Zoll:
                raxofixResult = raxofixFittingLoss[9][CW_index];
                break;
            case ztDoppelanschlussDoseDurchgang:
                raxofixResult = raxofixFittingLoss[10][CW_index];
                break;
            case ztDoppelanschlussDoseAbzweig:
                raxofixResult = raxofixFittingLoss[11][CW_index];
                break;
            case ztVerteilerAllgemein:
            case ztVerteilerStockwerk:
            case ztVerteilerMitAbsperrung:
                raxofixResult = raxofixFittingLoss[12][CW_index];
                break;
            case ztKupplungMuffe:
                raxofixResult = raxofixFittingLoss[13][CW_index];
                break;
        }

        // Unlisted types return 0.0.
        return raxofixResult;
    }

    private static final double sanfixLoss(FittingType ft, NominalSize nd) {
        // Sanfix lookup, shaped like Raxofix with seven columns from dn12 to dn50. Its values are
        // larger and its negative entries deeper: ztTStueckGegenlaufStromtrennung at dn12 reads
        // -6.3, while ztTStueckDurchgangStromvereinigung at dn12 reads 23.3.
        double sanfixResult = 0.0;
        int CW_index=0;    //calculated catalog index

        //store CW index
        switch(nd) {
            case dn12: CW_index = 0; break;
            case dn15: CW_index = 1; break;
            case dn20: CW_index = 2; break;
            case dn25: CW_index = 3; break;
            case dn32: CW_index = 4; break;
            case dn40: CW_index = 5; break;
            case dn50: CW_index = 6; break;
            // Sizes above dn50, and dn60, return 0.0.
            default: return 0.0; //no value for this diameter
        }

        switch(ft) {
            case ztTStueckAbzweigStromtrennung:
                sanfixResult = sanfixFittingLoss[0][CW_index];
                break;
            case ztTStueckDurchgangStromtrennung:
                sanfixResult = sanfixFittingLoss[1][CW_index];
                break;
            case ztTStueckGegenlaufStromtrennung:
                sanfixResult = sanfixFittingLoss[2][CW_index];
                break;
            case ztTStueckAbzweigStromvereinigung:
                sanfixResult = sanfixFittingLoss[3][CW_index];
                break;
            case ztTStueckDurchgangStromvereinigung:
                sanfixResult = sanfixFittingLoss[4][CW_index];
                break;
            case ztTStueckGegenlaufStromvereinigung:
                sanfixResult = sanfixFittingLoss[5][CW_index];
                break;
            case ztWinkel90:
            case ztBogen90:
                sanfixResult = sanfixFittingLoss[6][CW_index];
                break;
            case ztBogen45:
                sanfixResult = sanfixFittingLoss[7][CW_index];
                break;
            case ztReduktion:
                sanfixResult = sanfixFittingLoss[8][CW_index];
                break;
            case ztAnschlussDoseAllgemein:
            case ztAnschlussDose60_1_2_Zoll:
            case ztAnschlussDose90_1_2_Zoll:
            case ztAnschlussDose90_3_4_Zoll:
                sanfixResult = sanfixFittingLoss[9][CW_index];
                break;
            case ztDoppelanschlussDoseDurchgang:
                sanfixResult = sanfixFittingLoss[10][CW_index];
                break;
            case ztDoppelanschlussDoseAbzweig:
                sanfixResult = sanfixFittingLoss[11][CW_index];
                break;
            case ztVerteilerAllgemein:
            case ztVerteilerStockwerk:
            case ztVerteilerMitAbsperrung:
                sanfixResult = sanfixFittingLoss[12][CW_index];
                break;
            case ztKupplungMuffe:
                sanfixResult = sanfixFittingLoss[13][CW_index];
                break;
        }

        // Unlisted types return 0.0.
        return sanfixResult;
    }
    //endregion

    //region ...Wilo Armaturen
    private static final double wiloStrangschieberLoss(NominalSize nd) {
        // Reads the single row of the Strangschieber table by size alone, since the kind is
        // already fixed by the caller. For example, dn40 reads column 5, which is 0.3, and dn20
        // reads column 2, which is 0.5.
        double wiloStrangschieberResult = 0.0;
        // Every case below overwrites this index; the default case returns early.
        int CW_index=0;    //calculated catalog index

        //store CW index
        switch(nd) {
            case dn12: CW_index = 0; break;
            case dn15: CW_index = 1; break;
            case dn20: CW_index = 2; break;
            case dn25: CW_index = 3; break;
            case dn32: CW_index = 4; break;
            case dn40: CW_index = 5; break;
            case dn50: CW_index = 6; break;
            case dn65: CW_index = 7; break;
            case dn80: CW_index = 8; break;
            case dn100: CW_index = 9; break;
            // dn60 has no case, so 0.0 is returned for it.
            default: return 0.0; //no value for this diameter
        }

        // Row index 0 is the table's only row; the initial 0.0 is always overwritten here.
        wiloStrangschieberResult = wiloStrangschieberLoss[0][CW_index];

        return wiloStrangschieberResult;
    }


    private static final double wiloGeradesitzLoss(NominalSize nd) {
        // Same scheme as the Strangschieber lookup on its own table; for example, dn40 reads
        // column 5, which is 5.0.
        double wiloGeradesitzResult = 0.0;
        int CW_index=0;    //calculated catalog index

        //store CW index
        switch(nd) {
            case dn12: CW_index = 0; break;
            case dn15: CW_index = 1; break;
            case dn20: CW_index = 2; break;
            case dn25: CW_index = 3; break;
            case dn32: CW_index = 4; break;
            case dn40: CW_index = 5; break;
            case dn50: CW_index = 6; break;
            case dn65: CW_index = 7; break;
            case dn80: CW_index = 8; break;
            case dn100: CW_index = 9; break;
            // dn60 returns 0.0 because the table has no column for it.
            default: return 0.0; //no value for this diameter
        }

        wiloGeradesitzResult = wiloGeradesitzLoss[0][CW_index];

        return wiloGeradesitzResult;
    }

    private static final double wiloSchraegsitzLoss(NominalSize nd) {
        // Same scheme again; for example, dn40 reads column 5, which is 2.5.
        double wiloSchraegsitzResult = 0.0;
        int CW_index=0;    //calculated catalog index

        //store CW index
        switch(nd) {
            case dn12: CW_index = 0; break;
            case dn15: CW_index = 1; break;
            case dn20: CW_index = 2; break;
            case dn25: CW_index = 3; break;
            case dn32: CW_index = 4; break;
            case dn40: CW_index = 5; break;
            case dn50: CW_index = 6; break;
            case dn65: CW_index = 7; break;
            case dn80: CW_index = 8; break;
            case dn100: CW_index = 9; break;
            // dn60 returns 0.0.
            default: return 0.0; //no value for this diameter
        }

        // Row 0 is the only row of this table.
        wiloSchraegsitzResult = wiloSchraegsitzLoss[0][CW_index];

        return wiloSchraegsitzResult;
    }

    /**
     * Resolves a coefficient for catalog entries without a fitting type. It rounds the millimetre
     * diameter up to a NominalSize and dispatches on the fitting kind to one of the three Wilo
     * lookups.
     */
    private static final double wiloValveLoss(FittingKind fk, int i) {

        /* dem Parameter i wird mit einem if-ladder die jeweilige Nennweite zugewiesen
         */
        NominalSize nd;

        // The ladder rounds up to the next listed size. For example, 22 maps to dn25, 0 or a
        // negative value maps to dn12, and 110 maps to dn100. Values from 51 to 60 map to dn60,
        // which none of the Wilo lookups list, so entries for those diameters add 0.0.
        if(i <= 12)nd =NominalSize.dn12;
        else if (i <= 15)nd =NominalSize.dn15;
        else if (i <= 20)nd =NominalSize.dn20;
        else if (i <= 25)nd =NominalSize.dn25;
        else if (i <= 32)nd =NominalSize.dn32;
        else if (i <= 40)nd =NominalSize.dn40;
        else if (i <= 50)nd =NominalSize.dn50;
        else if (i <= 60)nd =NominalSize.dn60;
        else if (i <= 65)nd =NominalSize.dn65;
        else if (i <= 80)nd =NominalSize.dn80;
        else             nd =NominalSize.dn100;

        // Only the three Wilo kinds have a coefficient; any other kind returns 0.0. Switching on a
        // null kind throws a NullPointerException.
        switch(fk) {
            case ztWiloStrangschieber: return wiloStrangschieberLoss(nd);
            case ztWiloGeradesitzventil: return wiloGeradesitzLoss(nd);
            case ztWiloSchraegsitzventil: return wiloSchraegsitzLoss(nd);
            default: return 0.0;
        }
    }
    //endregion

    //region ...Globales Verlustbeiwert-(Sub)Programm
    private static final double fittingLossForSize(PipeStandard rs, FittingType ft, int diameterMm) {
        /* rs = norm
           ft = fittingtype
           diameterMm = fittingsize

          dem Parameter diameterMm wird mit einem if-ladder die jeweilige Nennweite zugewiesen
         */
        NominalSize nd;

        // Uses the same round-up ladder as wiloValveLoss. For example, 28 mm is above 25 and at
        // most 32, so it becomes dn32, and 60 mm becomes dn60. Whether dn60 yields a value depends
        // on the table the standard selects.
        if(diameterMm <= 12)nd =NominalSize.dn12;
        else if (diameterMm <= 15)nd =NominalSize.dn15;
        else if (diameterMm <= 20)nd =NominalSize.dn20;
        else if (diameterMm <= 25)nd =NominalSize.dn25;
        else if (diameterMm <= 32)nd =NominalSize.dn32;
        else if (diameterMm <= 40)nd =NominalSize.dn40;
        else if (diameterMm <= 50)nd =NominalSize.dn50;
        else if (diameterMm <= 60)nd =NominalSize.dn60;
        else if (diameterMm <= 65)nd =NominalSize.dn65;
        else if (diameterMm <= 80)nd =NominalSize.dn80;
        else             nd =NominalSize.dn100;

        // The result is whatever the per-standard lookup returns, 0.0 included.
        return fittingLossForStandard(rs,ft,nd);
    }

    private static final double fittingLossForStandard(PipeStandard rs, FittingType ft, NominalSize nd) {
        // Dispatches on the pipe standard to one lookup method and passes fitting type and size
        // through unchanged. Standards that reach no lookup leave the result at 0.0.
        double fittingLossResult = 0.0;

        switch (rs) {
            // An unrecognised pipe name gives zrmUnknown in standardOf, so every typed fitting on
            // such a pipe contributes 0.0.
            case zrmUnknown:
                break;
            // The three metal standards deliberately share rotgussLoss and its table, and only
            // that path falls back to valveLoss for valve types.
            case zrmStandardRotguss:
            case zrmStandardKupfer:
            case zrmStandardNichtRostStahl:
                fittingLossResult =  rotgussLoss(ft,nd);
                break;
            case zrmStandardKunststoff:
                fittingLossResult =  kunststoffLoss(ft,nd);
                break;
            // Composite and PEX pipes use the same verbund table.
            case zrmStandardMetallKunststoffVerbund:
            case zrmStandardPEXSystem:
                fittingLossResult =  verbundLoss(ft,nd);
                break;
            case zrmViegaProfipress:
                fittingLossResult =  profipressLoss(ft,nd);
                break;
            case zrmViegaSanpress:
                fittingLossResult =  sanpressLoss(ft,nd);
                break;
            case zrmViegaSanpressInox:
                fittingLossResult =  sanpressInoxLoss(ft,nd);
                break;
            case zrmViegaRaxofix:
                fittingLossResult =  raxofixLoss(ft,nd);
                break;
            case zrmViegaSanfix:
                fittingLossResult =  sanfixLoss(ft,nd);
                break;
            case zrmGeberitPushFit:
                fittingLossResult = pushFitLoss(ft,nd);
                break;
            case zrmGeberitMepla:
                fittingLossResult = meplaLoss(ft,nd);
                break;
            case zrmGeberitMapress:
                fittingLossResult = mapressLoss(ft,nd);
            default:
        }
        // Returns the lookup result, or 0.0 if no branch assigned one.
        return fittingLossResult;
    }
    //endregion

    public static final List<Fitting> getZetaEntries(Activity activity) {
        // load the fitting catalog
        FittingCatalog.loadFittings(activity);

        // The catalog is loaded again on every call, so every sumSingleValues call triggers a fresh load
        // before summing.
        return FittingCatalog.getFittings();
    }

    private static final PipeStandard standardOf(Activity activity, String currentPipeString) {
        // Classifies a pipe by its display name, checking localized resource strings with
        // contains. The checks are independent ifs, not else-ifs, so the last match wins. A name
        // containing both the copper string and the plastic string becomes zrmStandardKunststoff.
        // A name matching none stays zrmUnknown. A null name throws a NullPointerException from
        // contains.
        PipeStandard result = PipeStandard.zrmUnknown;
        if (currentPipeString.contains(activity.getString(R.string.rohrKupfer)))
            result = PipeStandard.zrmStandardKupfer;
        if (currentPipeString.contains(activity.getString(R.string.rohrGewinde)))
            result = PipeStandard.zrmStandardRotguss;
        if (currentPipeString.contains(activity.getString(R.string.rohrStahl)))
            result = PipeStandard.zrmStandardNichtRostStahl;
        if (currentPipeString.contains(activity.getString(R.string.rohrKunststoff)))
            result = PipeStandard.zrmStandardKunststoff;

        // Only Kupfer, Rotguss, NichtRostStahl, Kunststoff or zrmUnknown come out of this method,
        // so sumSingleValues never reaches the Viega, Geberit or Verbund tables through it.
        return result;
    }

    // total loss of all catalog fittings for the given pipe
    public static final double sumSingleValues(Activity activity, int currentPipeIndex) {
        // Worked example: a pipe named with the copper string and 18 mm diameter becomes
        // zrmStandardKupfer and dn20. A ztWinkel90 entry with count 3 adds 3 × 1.0 = 3.0. An entry
        // with a null type and kind ztWiloStrangschieber with count 1 adds 0.5. The total is 3.5.
        // Negative coefficients in the tables can lower the total.
        double result = 0.0;

        // load all fittings
        List<Fitting> allAvailableFittingsForPipeType = CalcSettings.getZetaEntries(activity);

        // A null catalog skips the loop and returns 0.0; an empty catalog does the same. With an
        // empty catalog the pipe is never read, so currentPipeIndex is not checked.
        if (allAvailableFittingsForPipeType != null) {
            // Each pass reads the catalog through FittingCatalog.getFittings(), the same source
            // getZetaEntries just filled. The standard and diameter are looked up again for every
            // entry, but they are the same on each pass.
            for (int i = 0; i < FittingCatalog.getFittings().size(); i++) {
                // Reset for each entry, so a zero lookup adds nothing instead of carrying over the
                // previous entry's value.
                double fitLoss = 0.0;
                // The fitting type decides the path: typed entries use the standard-specific
                // tables via fittingLossForSize, and untyped entries use the Wilo valve tables via
                // wiloValveLoss. An out-of-range currentPipeIndex makes the List get throw an
                // IndexOutOfBoundsException here.
                if (FittingCatalog.getFittings().get(i).getFittingType() != null) {
                    // calculate loss for fittings with size (diameterMm)
                    fitLoss = CalcSettings.fittingLossForSize
                            (
                                    standardOf
                                            (
                                                    activity,
                                                    PipeCalculator.getPipes().get(currentPipeIndex).getName() // standard
                                            ),
                                    FittingCatalog.getFittings().get(i).getFittingType(), // fitting type
                                    PipeCalculator.getPipes().get(currentPipeIndex).getDiameter() // diameter in mm
                            )
                    ;
                } else {
                    // calculate loss for flow resistance items (valves etc.)
                    fitLoss =
                            CalcSettings.wiloValveLoss
                                    (
                                            FittingCatalog.getFittings().get(i).getFittingKind(), // fitting kind
                                            PipeCalculator.getPipes().get(currentPipeIndex).getDiameter() // diameter in mm
                                    )
                    ;
                }
                // weighted by the number of fittings
                result += fitLoss * FittingCatalog.getFittings().get(i).getCount();
            }
        }
        // Sum over all entries of coefficient times count; 0.0 when the catalog is null or empty,
        // or when every lookup misses.
        return result;
    }
}
//endregion
