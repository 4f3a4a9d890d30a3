package app.valve;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import app.prefs.StorageLocation;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

import app.common.XmlNodeWriter;
import app.util2.XmlDocumentStore;
import app.util2.XmlUtil;

/**
 * Verwaltet die Menge der als Favoriten markierten Ventile.
 * 
 */
public final class ValveFavorites extends XmlDocumentStore {

  /** Speicherort: interner Speicher. */
  private static final StorageLocation DEFAULT_STORAGE = StorageLocation.stInternalSd;

  /** Instanz der Klasse. */
  private static ValveFavorites instance = null;

  /** Markiert, ob es Änderungen gab, die noch nicht gespeichert sind. */
  private boolean dirty = false;

  /** Liste der Ventile, die als Favoriten markiert wurden. */
  private final List<ValveEntry> entries = new ArrayList<ValveEntry>();

  /**
   * Konstruktor.
   * 
   * @param context
   *          App-spezifischer Kontext.
   */
  private ValveFavorites(final Context context) {
    super("valves", "fav.xml", DEFAULT_STORAGE);
    final Document doc = loadDocument(context);
    final Node root = XmlUtil.getRootNode(doc);
    final List<Node> nodes = XmlUtil.getChildren(root, "e");
    // Each "e" child of the loaded document becomes one entry marked as loaded.
    for (final Node node : nodes) {
      final ValveEntry entry = new ValveEntry(this, node);
      this.entries.add(entry);
    }
  }

  /**
   * Findet das Ventil mit der Ventil-Nummer. Erzeugt diesen, wenn noch nicht vorhanden.
   * 
   * @param valveId
   *          Ventil-Nummer.
   * @return Ventil, gefunden oder erzeugt.
   */
  private final ValveEntry getOrCreateEntry(final int valveId) {
    // Searches from the end, so with duplicate ids the last entry wins. A missing id is appended
    // as a new entry.
    int index = this.entries.size() - 1;
    boolean found = false;
    while (!found && index >= 0) {
      found = this.entries.get(index).getValveId() == valveId;
      if (!found) {
        index--;
      }
    }
    final ValveEntry valveEntry;
    if (!found) {
      // Entries created here are not marked as loaded, so write leaves them out.
      valveEntry = new ValveEntry(this, valveId);
      this.entries.add(valveEntry);
    } else {
      valveEntry = this.entries.get(index);
    }
    return valveEntry;
  }

  /**
   * Liefert einen neuen/bestehenden Ventil-Eintrag.
   * 
   * @param context
   *          Kontext.
   * @param valveId
   *          Ventile-Nummer.
   * @return Ventil-Eintrag.
   */
  static final ValveEntry getEntry(final Context context, final int valveId) {
    return getInstance(context).getOrCreateEntry(valveId);
  }

  /**
   * Liefert die Instanz der Klasse.
   * 
   * @param context
   *          Kontext.
   * @return Instanz der Klasse.
   */
  private static final ValveFavorites getInstance(final Context context) {
    // The context is used only on the first call; later calls return the same instance.
    if (instance == null) {
      instance = new ValveFavorites(context);
    }
    return instance;
  }

  @Override
  public final void write(final Document doc, final Node root) {

    // Only entries read from the file are written back, each as one "e" element.
    for (final ValveEntry entry : this.entries) {
      if (entry.isLoaded()) {
        final Node node = XmlUtil.appendElement(doc, root, "e");
        entry.write(doc, node);
      }
    }

    // Writing clears the unsaved-changes mark.
    this.dirty = false;
  }

  /**
   * Klasse: Ventil-Eintrag.
   * 
   */
  static final class ValveEntry implements XmlNodeWriter {

    /** Verwaltung der Menge der Ventil-Favoriten. */
    private final ValveFavorites owner;

    /** Ventil-Nummer. */
    private final int valveId;

    /** Markiert, ob der Eintrag aus der Datei geladen wurde. */
    private boolean loaded = false;

    /**
     * Konstruktor.
     * 
     * @param owner
     *          Verwaltung der Menge der Ventil-Favoriten.
     * @param valveId
     *          Ventil-Nummer.
     */
    ValveEntry(final ValveFavorites owner, final int valveId) {
      this.owner = owner;
      this.valveId = valveId;
    }

    /**
     * Konstruktor.
     * 
     * @param owner
     *          Verwaltung der Menge der Ventil-Favoriten.
     * @param node
     *          Knoten, aus dem das Ventil und seine Eigenschaften geladen werden.
     */
    ValveEntry(final ValveFavorites owner, final Node node) {
      this.owner = owner;
      this.loaded = true;
      // The id is read from attribute "v", the same attribute write sets, so loaded entries keep
      // their id across a write and reload.
      this.valveId = XmlUtil.getInt(node, "v");
    }

    @Override
    public final void write(final Document doc, final Node node) {
      XmlUtil.setAttr(doc, node, "v", this.valveId, true);
    }

    /**
     * Liefert {@link #valveId}.
     * 
     * @return {@link #valveId}.
     */
    final int getValveId() {
      return this.valveId;
    }

    /**
     * Liefert {@link #loaded}.
     * 
     * @return {@link #loaded}.
     */
    final boolean isLoaded() {
      return this.loaded;
    }
  } // Inner: ValveEntry
} // ValveFavorites
