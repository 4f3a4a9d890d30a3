/*
 * Parses an XML property list from a stream into a tree of PlistNode objects and offers typed
 * lookups on it. The constructor parses at once; parseNode walks pull-parser events recursively,
 * creating a named node for each key and filling it from the value element that follows, while
 * dict and array elements become containers whose scalar children are unnamed. getRoot returns the
 * result, which stays null when the stream is null or parsing fails.
 */
package app.util2;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import app.util.StringUtils;

public final class PlistReader {
	
	private static enum PlistType {
		etUnknown(null),
		etPlist("plist"),
		etKey("key"),
		etInteger("integer"),
		etString("string"),
		etReal("real"),
		etData("data"),
		etDate("date"),
		etDict("dict"),
		etArray("array"),
		etTrue("true"),
		etFalse("false");
		private final String label;
		private PlistType(String label) { this.label = label; }
		/**
		 * Case-insensitive match against each label; null, empty or unmatched tags yield
		 * etUnknown, whose null label never matches.
		 */
		private static final PlistType fromTag(String what) {
			if (StringUtils.hasText(what)) {
				for (PlistType t : values()) {
					if (what.equalsIgnoreCase(t.label)) return t;
				}
			}
			return etUnknown;
		}
	}
	
	public static final class PlistNode {
		
		private String name;
		private PlistType type;
		private String value;
		private PlistNode parent;
		private List<PlistNode> children;
		
		/**
		 * An empty name is stored as null and getName turns null back into "", so unnamed value
		 * children read as "".
		 */
		private PlistNode(String name) {
			super();
			this.children = null;
			this.parent = null;
			this.value = null;
			this.name = ((name != null) && (name.length() <= 0)) ? null : name;
			this.type = PlistType.etUnknown;
		}
		
		private PlistNode(PlistType type) {
			super();
			this.children = null;
			this.parent = null;
			this.value = null;
			this.name = null;
			this.type = type;
		}
		
		private final void setParent(PlistNode value) { this.parent = value; }
		
		private final PlistNode addChild(PlistNode value) {
			if (value != null) {
				if (this.children == null) this.children = new ArrayList<>();
				this.children.add(value);
				value.setParent(this);
			}
			return value;
		}
		
		private final void setTypeAndValue(PlistType type, String value) {
			this.type = type;
			this.value = value;
		}
		
		private final boolean isContainer() {
			switch (type) {
			case etArray:
			case etDict:
			case etPlist:
				return true;
			default:
				return false;
			}
		}
		
		private final boolean hasChild(int index) {
			return (children != null) && (index < children.size()) && (index >= 0); }
		
		public final String getName() { return (name == null) ? "" : name; }
		
		public final PlistType getType() { return type; }
		
		/**
		 * Arrays and dicts report their child count, etUnknown reports 0, and every other type,
		 * etPlist included, reports 1 even without children.
		 */
		public final int size() {
			switch (type) {
			case etArray:
			case etDict:
				return (children == null) ? 0 : children.size();
			case etUnknown:
				return 0;
			default:
				return 1;
			}
		}
		
		/**
		 * Empty true and false elements carry no text, so the type alone decides; etFalse with
		 * text returns the negation of parseBooleanTrue, while etTrue with text and all other
		 * types fall through to parseBooleanTrue(value).
		 */
		public final boolean asBoolean() {
			if (type != null) switch (type) {
				case etTrue:
				case etFalse:
					if (StringUtils.isEmpty(value)) return (type == PlistType.etTrue ? true : false);
					else if (type == PlistType.etFalse) return ! StringUtils.parseBooleanTrue(value);
				default:
			}
			return StringUtils.parseBooleanTrue(value);
		}
		
		public final double asDouble() { return StringUtils.parseDouble(value); }
		
		public final int asInt() { return StringUtils.parseIntOrZero(value); }
		
		public final String asString() {
			return (type == PlistType.etData) ? ImageEncoder.decode(value) : value; }
		
		public final PlistNode getChildAt(int index) {
			return hasChild(index) ? children.get(index) : null; }
		
		/**
		 * Returns the first child whose name equals the argument exactly; searching for "" finds
		 * the first unnamed child.
		 */
		public final PlistNode findChild(String name) {
			boolean found = false;
			int index = 0;
			if ((children != null) && (name != null)) {
				while ((!found) && (index < children.size())) {
					if (children.get(index).getName().equals(name)) {
						found = true;
					} else {
						index++;
					}
				}
			}
			return found ? children.get(index) : null;
		}
		
		@Override
		public final String toString() { return asString(); }
		
		public static final boolean getBoolean(PlistNode root, String key) {
			return getBooleanOr(root, key, false); }
		
		public static final boolean getBooleanOr(PlistNode root, String key, boolean defaultValue) {
			PlistNode child = getChild(root, key);
			return (child == null) ? defaultValue : child.asBoolean();
		}
		
		public static final PlistNode getChild(PlistNode root, String key) {
			return (root == null) ? null : root.findChild(key); }
		
		public static final int getInt(PlistNode root, String key) {
			return getIntOr(root, key, 0); }
		
		public static final int getIntOr(PlistNode root, String key, int defaultValue) {
			PlistNode child = getChild(root, key);
			return (child == null) ? defaultValue : child.asInt();
		}
		
		public static final double getDouble(PlistNode root, String key) {
			return getDoubleOr(root, key, 0f); }
		
		public static final double getDoubleOr(PlistNode root, String key, double defaultValue) {
			PlistNode child = getChild(root, key);
			return (child == null) ? defaultValue : child.asDouble();
		}
		
		public static final String getStringValue(PlistNode root, String key) {
			PlistNode child = getChild(root, key);
			return (child == null) ? null : child.asString();
		}
		
		/**
		 * A scalar node has size 1 but no children, so it yields a one-element array holding "",
		 * and a null node yields an empty array.
		 */
		public static final String[] toStringArray(PlistNode node) {
			int size = sizeOf(node);
			String[] result = new String[size];
			
			for (int i = 0; i < size; i++) {
				PlistNode child = node.getChildAt(i);
				result[i] = (child != null) ? child.asString() : "";
			}
			
			return result;
		}
		
		public static final int sizeOf(PlistNode node) {
			if (node == null) return 0;
			return node.size();
		}
		
		public static final double[] toDoubleArray(PlistNode node) {
			int size = sizeOf(node);
			double[] result = new double[size];
			
			for (int i = 0; i < size; i++) {
				PlistNode child = node.getChildAt(i);
				result[i] = (child != null) ? child.asDouble() : 0;
			}
			
			return result;
		}
	}
	
	private PlistNode rootNode;
	
	public PlistReader(InputStream in) {
		super();
		this.rootNode = null;
		parse(in);
	}
	
	/**
	 * Returns the node it filled: parent when given, otherwise a node created from the first key,
	 * dict, array or plist element. It stops at end of document, after a scalar fills a
	 * non-container node, or when endTag closes a container.
	 */
	private static final PlistNode parseNode(XmlPullParser parser, PlistNode parent, String endTag) throws IOException, XmlPullParserException {
		PlistNode result = parent;
		
		int event;
		boolean exit = false;
		
		while (((event = parser.getEventType()) != XmlPullParser.END_DOCUMENT) && (!exit)) {
			switch (event) {
			case XmlPullParser.START_TAG:
				String attribute;
				final PlistType type = PlistType.fromTag(parser.getName());
				
				// Nach den bearbeiteten Tags steht der Parser bereits auf dem naechsten Ereignis
				switch (type) {
				// The recursive call fills the new key node from the value element that follows
				// and leaves the parser past it.
				case etKey:
					attribute = XmlUtil.unescapeXml(parser.nextText());
					parser.next(); // nextText() endet auf dem END_TAG des Schluessels
					if (result != null) parseNode(parser, result.addChild(new PlistNode(attribute)), null);
					else result = parseNode(parser, new PlistNode(attribute), null);
					continue;
					
				case etInteger:
				case etString:
				case etReal:
				case etDate:
				case etData:
				case etTrue:
				case etFalse:
					attribute = XmlUtil.unescapeXml(parser.nextText());
					
					// Inside a container the value becomes an unnamed child; otherwise it fills
					// result itself, the node created for the preceding key.
					if (result.isContainer()) {
						result.addChild(new PlistNode("")).setTypeAndValue(type, attribute);
					}
					else {
						result.setTypeAndValue(type, attribute);
					}
					
					parser.next(); // nextText() endet auf dem END_TAG des Wertes
					exit = ! result.isContainer();
					continue;
					
				case etArray:
				case etDict:
					attribute = parser.getName();
					
					if (result == null) result = new PlistNode(type);
					// Computed before the type changes: for a key node still of type etUnknown it
					// is true, so once its contents are parsed control returns to the enclosing
					// dict.
					exit = ! result.isContainer();
					parser.next();
					
					// An untyped key node or the plist root takes this element's type and receives
					// the children directly. Example: plist, dict, key a, integer 1 gives a root
					// of type etDict with one child named a holding 1.
					if ((result.getType() == PlistType.etUnknown) || (result.getType() == PlistType.etPlist)) {
						result.setTypeAndValue(type, null);
						parseNode(parser, result, attribute);
					}
					else {
						parseNode(parser, result.addChild(new PlistNode(type)), attribute);
					}
					continue;
				case etPlist:
					if (result == null) result = new PlistNode(type);
					parser.next();
					parseNode(parser, result, parser.getName());
					continue;
				default:
					break;
				}
				break;
			case XmlPullParser.END_TAG:
				String lookup = parser.getName();
				// Only a container with a matching endTag stops here; the parser.next below moves
				// past the closing tag before the loop exits.
				if ((lookup != null) && (result != null) && result.isContainer() && (endTag != null) && ((endTag.equalsIgnoreCase(lookup)))) exit = true;
			}
			parser.next();
		}
		
		return result;
	}
	
	private final void parse(InputStream in) {
		XmlPullParser p = Xml.newPullParser();
		
		if (in != null) try {
			p.setInput(in, null);
			this.rootNode = parseNode(p, null, null);
			// The stream is always closed afterwards; a parse error is logged and leaves the root
			// null.
		}
		catch (IOException | XmlPullParserException e) {
			Logger.error(this, e, true);
		}
		finally {
			StreamUtils.closeQuietly(in);
		}
	}
	
	public final PlistNode getRoot() { return this.rootNode; }
}
