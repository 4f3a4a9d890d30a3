/*
 * Models a form button read from XML. parseXml first lets the base class read the indent and
 * conditions. Then, only for a node named button in any letter case, it stores the node's text and
 * builds the ref id from its guid attribute. getKind and getSubKind return the fixed button codes
 * from AppLayouts.
 */
package app.form;

import app.dialog.Project;
import app.layouts.AppLayouts;
import app.protocol.Key;
import app.util.StringUtils;
import app.util2.XmlUtil;

import org.w3c.dom.Node;

/**
 * Class for buttons that appear among android user input elements.
 */
public class ButtonElement extends ConditionalElement {
    public ButtonElement(Project dataSource) {
        super(dataSource);
    }

    private String buttonText;
    private final void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    @Override
    public int getKind() {
        return AppLayouts.buttonKind;
    }

    @Override
    public int getSubKind() {
        return AppLayouts.buttonSubKind;
    }

    @Override
    public final void parseXml(Node node) {
        super.parseXml(node);
        if(node.getNodeName().equalsIgnoreCase("button")) {
            // The text is URL-decoded first and then trimmed at both ends.
            String buttonText = StringUtils.trimBoth(StringUtils.urlDecode(XmlUtil.getText(node, null)));
            setButtonText(buttonText);
            setRefId(new Key(XmlUtil.getAttr(node, "guid")));
        }
    }

    public final String getButtonText() {
        return buttonText;
    }
}
