/*
 * Text question whose value is picked from a list of string options read from the "option"
 * children of the "q" element. The value is the chosen string itself, not a position. Selecting by
 * position copies that option's text into the value through setValue.
 */
package app.form2;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;

import app.dialog.Project;
import app.layout.AppLayouts;
import app.question.QuestionType;
import app.util.CollectionUtils;
import app.util.StringUtils;
import app.util2.XmlUtil;

public class StringSelectField extends StringField {

    private List<String> options = new ArrayList<>();

    public StringSelectField(Project dataSource) {
        super(dataSource);
    }

    public final void addOption(final String option) {
        options.add(option);
    }

    public final void clearOptions() {
        options.clear();
    }

    public final String getOption(int index) {
        return CollectionUtils.getOrNull(options, index);
    }

    public final List<String> getOptions() {
        return options;
    }

    public final int getOptionCount() {
        return options.size();
    }

    public final void selectOption(int index) {
        // Goes through setValue, so unlike parseValue this marks the project as changed.
        setValue(CollectionUtils.getOrNull(options, index));
    }

    @Override
    public int getKind() {
        return AppLayouts.stringSelectKind;
    }

    @Override
    public int getSubKind() {
        return AppLayouts.stringSelectSubKind;
    }

    @Override
    public void parseXml(Node node)
    {
        super.parseXml(node);
        if(node.getNodeName().equalsIgnoreCase("q")) {
            setQuestionType(QuestionType.qtStringSelect);
            for (Node optionNode : XmlUtil.getChildren(node, "option")) {
                // Option text is trimmed at both ends. Options are appended to any already
                // present; clearOptions empties the list beforehand when needed.
                addOption(StringUtils.trimBoth(XmlUtil.getText(optionNode, null)));
            }
        }
    }
}
