/*
 * Converts address fields between an AddressInfo and a small XML document, and looks up addresses
 * for a Location through the Android Geocoder. parseAddress and formatAddress use the same
 * attribute keys on one "node" child of the root, so a key change must be made in both.
 * geocodeLocation never returns null: on failure it logs and gives an empty list.
 */
package location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.util.StringUtils;

import support.AddressInfo;
import app.util2.LocationUtils;
import app.util2.Logger;
import app.util2.XmlUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public final class AddressCodec {

	/**
	 * Returns null when the root has no "node" child; otherwise each missing attribute becomes an
	 * empty string.
	 */
	public static final AddressInfo parseAddress(String source) {
	  final Document document = XmlUtil.parseString(source);
	  final Node rootNode = XmlUtil.getRootNode(document);
	  
	  final AddressInfo addressInfo;
	  final Node advertisementNode = XmlUtil.getChild(rootNode, "node");
	  if (advertisementNode != null) {
	  	final String street = XmlUtil.getAttr2(advertisementNode, "s", null);
	  	final String street2 = XmlUtil.getAttr2(advertisementNode, "s2", null);
	  	final String street3 = XmlUtil.getAttr2(advertisementNode, "s3", null);
	  	final String zip = XmlUtil.getAttr2(advertisementNode, "z", null);
	  	final String countryCode = XmlUtil.getAttr2(advertisementNode, "c", null);
	  	final String state = XmlUtil.getAttr2(advertisementNode, "st", null);
	  	final String city = XmlUtil.getAttr2(advertisementNode, "cty", null);
	  	final String county = XmlUtil.getAttr2(advertisementNode, "cd", null);
	  	
	  	// Arguments follow the AddressInfo constructor order (street, street2, street3, zip,
	  	// state, countryCode, county, city), not the order the attributes were read.
	  	addressInfo = new AddressInfo(StringUtils.nullToEmpty(street), StringUtils.nullToEmpty(street2), StringUtils.nullToEmpty(street3), StringUtils.nullToEmpty(zip), StringUtils.nullToEmpty(state), StringUtils.nullToEmpty(countryCode), StringUtils.nullToEmpty(county), StringUtils.nullToEmpty(city));
	  } else {
	  	addressInfo = null;
	  }
    return addressInfo;
	}
	
  /**
   * Geocoder.getFromLocation runs synchronously, so this belongs off the main thread, as
   * GeocodeTask does. An IOException is logged under LocationUtils, and a null list is replaced by
   * an empty one.
   */
  public static final List<Address> geocodeLocation(Context context, Location location, int maxResults) {
    final Geocoder geocoder = new Geocoder(context, Locale.getDefault());
    List<Address> addresses = null;
    try {
      addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), maxResults);
    } catch (IOException e) {
      Logger.logError(LocationUtils.class, e);
    }
    return addresses != null ? addresses : new ArrayList<Address>();
  }
	
	/**
	 * The "node" element is appended before the null check, so a null AddressInfo still produces a
	 * node, just without attributes.
	 */
	public static final String formatAddress(final AddressInfo adressInfo) {
		final XmlUtil.DocumentHolder documentHolder = XmlUtil.newBuilder();
		final Document document = documentHolder.getDocument();
		final Node rootNode = documentHolder.getNode();
		final Node advertisementNode = XmlUtil.appendElement(document, rootNode, "node");

		if (adressInfo != null) {
			XmlUtil.setAttr(document, advertisementNode, "s", adressInfo.getStreet());
			XmlUtil.setAttr(document, advertisementNode, "s2", adressInfo.getStreet2());
			XmlUtil.setAttr(document, advertisementNode, "s3", adressInfo.getStreet3());
			XmlUtil.setAttr(document, advertisementNode, "z", adressInfo.getZip());
			XmlUtil.setAttr(document, advertisementNode, "c", adressInfo.getCountryCode());
			XmlUtil.setAttr(document, advertisementNode, "st", adressInfo.getState());
			XmlUtil.setAttr(document, advertisementNode, "cty", adressInfo.getCity());
			XmlUtil.setAttr(document, advertisementNode, "cd", adressInfo.getCounty());
		}

		return XmlUtil.toXmlString(document, false);
	}
	
}
