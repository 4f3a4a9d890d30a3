/*
 * Models a form image read from XML. After the base class reads the indent and conditions, an img
 * node in any letter case supplies the image source, taken from its src attribute, and an integer
 * height. getKind and getSubKind return the fixed image codes from AppLayouts.
 */
package app.form;

import app.dialog.Project;
import app.layouts.AppLayouts;
import app.util.ArrayUtils;
import app.util.StringUtils;
import app.util2.XmlUtil;

import org.w3c.dom.Node;

public class ImageElement extends ConditionalElement {
    private String imageSource;
    private int imageHeight;
    public ImageElement(Project dataSource) {
        super(dataSource);
    }

    @Override
    public int getKind() {
        return AppLayouts.imageKind;
    }

    @Override
    public int getSubKind() {
        return AppLayouts.imageSubKind;
    }

    @Override
    public final void parseXml(Node node) {
        super.parseXml(node);
        // For other node names, source and height keep their defaults, null and 0.
        if(node.getNodeName().equalsIgnoreCase("img")) {
            // second segment of the backslash-separated src path
            String srcFileTemp = ArrayUtils.getOrNull(StringUtils.splitOrEmpty(XmlUtil.getAttr(node, "src"), "\\\\"), 1);
            setImageSource(srcFileTemp);
            setImageHeight(XmlUtil.getInt(node, "height"));
        }
    }

    public final String getImageSource() {
        return imageSource;
    }

    public final void setImageHeight(int imageHeight) {
        this.imageHeight = imageHeight;
    }

    public final void setImageSource(String imageSource) {
        this.imageSource = imageSource;
    }
}
