/*
 * Builds the valve article list from an XML resource and keeps it in one shared instance.
 * getInstance creates that instance on the first call; the constructor stores the resource id and
 * then calls load. load walks each articlegroup node and each article node inside it, and reads
 * the number texts and the valueset points of that article. It then turns every number text into
 * its own PropertyCurve carrying the group label and those points. getArticles hands out the
 * resulting list.
 */
package app.valve;

import android.content.Context;

import app.articles.CurvePoint;
import app.articles.PropertyCurve;

import app.resources.SingleIds;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

import app.util2.XmlUtil;

/**
 * Laedt den Arikelstamm für die Ventile.
 * 
 */
public class ValveConfigLoader {

  /** ID der Konfigurationsatei. */
  private static final int DEFAULT_CONFIG_ID = SingleIds.SINGLE_ID;

  /** Instanz der Klasse. */
  private static ValveConfigLoader instance = null;

  /** ID der Konfigurationsatei. */
  private final int configId;

  /** Geladene Artikel. */
  private final List<PropertyCurve> articles = new ArrayList<PropertyCurve>();

  /**
   * Konstruktor.
   * 
   * @param context
   *          App-spezifischer Kontext.
   * @param configId
   *          ID der Konfigurationsatei.
   */
  private ValveConfigLoader(final Context context, final int configId) {
    // configId must be assigned before load runs, because load reads it to choose the resource to
    // parse.
    this.configId = configId;
    load(context);
  }

  /**
   * Singleton fuer den Zugriff auf die Artikel.
   * 
   * @param context
   *          App-spezifischer Kontext.
   * @return Instanz der Klasse.
   */
  public static final ValveConfigLoader getInstance(final Context context) {
    if (instance == null) {
      // Only the first call creates the instance, so only its context is used for loading; later
      // calls return the same object whatever context they pass.
      instance = new ValveConfigLoader(context, DEFAULT_CONFIG_ID);
    }
    return instance;
  }

  /**
   * Laedt die Artikel aus der verknuepften Konfigurationsdatei.
   * 
   * @param context
   *          App-spezifischer Kontext.
   */
  private final void load(final Context context) {
    // Clearing first keeps the list limited to entries from this single parse.
    this.articles.clear();
    final Document doc = XmlUtil.parseResource(context, this.configId);
    // If parsing yields no document or no root, articles stays empty.
    if (doc != null) {
      final Node root = XmlUtil.getRootNode(doc);
      if (root != null) {
        final List<Node> articleGroupNodes = XmlUtil.getChildren(root, "articlegroup");
        for (final Node articleGroupNode : articleGroupNodes) {
          final String label = XmlUtil.getAttr(articleGroupNode, "name");
          final List<Node> articleNodes = XmlUtil.getChildren(articleGroupNode, "article");
          for (final Node articleNode : articleNodes) {
            final int number = XmlUtil.getInt(articleNode, "dn");
            final String reverse = XmlUtil.getChildText(articleNode, "lowerborder", "");
            final List<String> units = new ArrayList<String>();
            final List<CurvePoint> points = new ArrayList<CurvePoint>();
            final List<Node> numberNodes = XmlUtil.getChildren(articleNode, "number");
            for (final Node numberNode : numberNodes) {
              final String number2 = XmlUtil.getText(numberNode, "");
              units.add(number2);
            }
            final List<Node> valueSetNodes = XmlUtil.getChildren(articleNode, "valueset");
            for (final Node valueSetNode : valueSetNodes) {
              final CurvePoint point = new CurvePoint();
              point.setIndex(XmlUtil.getChildInt(valueSetNode, "nominalvalue", 0));
              point.setTemperature(XmlUtil.getChildDouble(valueSetNode, "qmin", 0.0));
              point.setPressure(XmlUtil.getChildDouble(valueSetNode, "qnorm", 0.0));
              point.setDensity(XmlUtil.getChildDouble(valueSetNode, "qmax", 0.0));
              points.add(point);
            }
            // One curve is created per number text. An article with two number nodes and three
            // valuesets adds two curves with three points each; an article without number nodes
            // adds none.
            for (final String unit : units) {
              final PropertyCurve article = new PropertyCurve();
              article.setUnit(unit);
              article.setLabel(label);
              article.setNumber(number);
              // Reversed is true only when the lowerborder text is "qnorm" in any letter case; any
              // other text gives false.
              article.setReversed(reverse.equalsIgnoreCase("qnorm"));
              // Each curve gets its own list, but the CurvePoint objects inside it are shared by
              // all curves of the same article.
              final List<CurvePoint> pointCopies = new ArrayList<CurvePoint>();
              for (final CurvePoint point : points) {
                pointCopies.add(point);
              }
              article.setPoints(pointCopies);
              this.articles.add(article);
            }
          }
        }
      }
    }
  }

  /**
   * Liefert {@link #articles}.
   * 
   * @return {@link #articles}.
   */
  public List<PropertyCurve> getArticles() {
    // Returns the internal list itself, so changes made by a caller show up for every user of the
    // instance.
    return this.articles;
  }
} // ValveConfigLoader
