/*
 * Models a form text label read from XML. The base class reads the indent and conditions, then a
 * node named label in any letter case supplies the URL-decoded, trimmed text. The kind codes come
 * from AppLayouts.
 */
package app.form;

import app.dialog.Project;
import app.layouts.AppLayouts;
import app.util.StringUtils;
import app.util2.XmlUtil;

import org.w3c.dom.Node;

public class LabelElement extends ConditionalElement {
    private String labelText;
    public LabelElement(Project dataSource) {
        super(dataSource);
    }
    private final void setLabelText(String labelText) {
        this.labelText = labelText;
    }

    @Override
    public int getKind() {
        return AppLayouts.labelKind;
    }

    @Override
    public int getSubKind() {
        return AppLayouts.labelSubKind;
    }

    @Override
    public final void parseXml(Node node) {
        super.parseXml(node);
        // For other node names labelText stays null, so getLabelText returns null.
        if(node.getNodeName().equalsIgnoreCase("label")) {
            String labelText = StringUtils.trimBoth(StringUtils.urlDecode(XmlUtil.getText(node, null)));
            setLabelText(labelText);
        }
    }
    public final String getLabelText() {
        return labelText;
    }
}
