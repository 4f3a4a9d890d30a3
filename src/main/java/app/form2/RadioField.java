/*
 * Single-choice question whose options come from the "option" children of the "q" element. Labels,
 * option values and per-option condition lists are kept in three parallel lists that addOption
 * grows together. The integer value, -1 when nothing is chosen, is what gets stored and written.
 * parseXml builds the options, attaches each "condition" child to the last option list, then
 * applies the start value without marking the project changed.
 */
package app.form2;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;

import app.dialog.Project;
import app.dialog.QuestionState;
import app.layout.AppLayouts;
import app.question.QuestionType;
import app.util.CollectionUtils;
import app.util.StringUtils;
import app.util2.Logger;
import app.util2.XmlUtil;

public class RadioField extends FormField<Integer>
{
    /**
     * Position i in optionLabels, optionValues and optionConditions describes the same option;
     * addOption appends to all three at once to keep them aligned.
     */
    private List<String> optionLabels = new ArrayList<>();
    private List<Integer> optionValues = new ArrayList<>();
    private List<List<QuestionState>> optionConditions = new ArrayList<>();
    private int startValue = -1;

    public RadioField(Project dataSource) {
        super(dataSource);
        this.value = -1;
    }

    @Override
    public void parseValue(String value) {
        if(getCaption().equalsIgnoreCase("Anzahl HK/HF je Strang")) {
            Logger.log("STOP", "Stop");
        }
        // Empty or unparsable text yields -1, the no-selection value.
        setValueNotify(StringUtils.parseIntOr(value, -1), true);
    }

    @Override
    public int getTypeIndex() {
        return getOptionIndex(getValue());
    }

    @Override
    public String getDisplayValue() {
        // Uses the value as a position in optionLabels, so value 2 shows the third label; any
        // negative value shows an empty string.
        return getValue() >= 0 ? CollectionUtils.getOrNull(optionLabels, getValue()) : "";
    }

    @Override
    public String getXmlValue() {
        if(getValue() == 11) {
            Logger.log("STOP", "Stop");
        }
        // Any negative value is written as "-1".
        return getValue() >= 0 ? String.valueOf(getValue()) : "-1";
    }

    public void addOption(String label, int value) {
        // Options with an empty label are dropped from all three lists. Later options therefore
        // move up: labels "a", "", "c" occupy positions 0 and 1.
        if(!StringUtils.isEmpty(label)) {
            optionLabels.add(label);
            optionValues.add(value);
            optionConditions.add(new ArrayList<>());
        }
    }

    public final List<String> getOptionLabels() {
        return optionLabels;
    }

    /**
     * Reads optionValues at the given position and returns the value stored there, or -1 when
     * getOrNull yields null.
     */
    public int getOptionIndex(int optionIndex) {
        Integer index = CollectionUtils.getOrNull(optionValues, optionIndex);
        return index != null ? index : -1;
    }

    public List<Integer> getOptionValues() {
        return optionValues;
    }

    public boolean selectOption(int optionIndex) {
        // Unlike parseValue, this marks the project as changed.
        return setValueNotify(optionIndex, false);
    }

    @Override
    public int getKind()
    {
        return AppLayouts.radioKind;
    }


    @Override
    public int getSubKind()
    {
        return AppLayouts.radioSubKind;
    }

    @Override
    public void parseXml(Node node)
    {
        super.parseXml(node);
        if(getCaption().equalsIgnoreCase("Anzahl HK/HF je Strang")) {
            Logger.log("STOP", "Stop");
        }
        if(node.getNodeName().equalsIgnoreCase("q")) {
            setQuestionType(QuestionType.qtRadio);
            // The default of -1 means no option is preselected after loading.
            startValue = XmlUtil.getInt(node, "startvalue", -1);
            int index = 0;
            for (Node conditionItem : XmlUtil.getChildren(node, "option")) {
                String value = XmlUtil.getAttr(conditionItem, "value");
                String label = StringUtils.trimBoth(XmlUtil.getText(conditionItem, null));
                // An explicit value attribute wins, and unparsable text becomes 0. Otherwise the
                // option's position among the "option" children is used, so a third option without
                // a value gets 2.
                if(!StringUtils.isEmpty(value)) {
                    addOption(label, StringUtils.parseIntOrZero(value));
                } else {
                    addOption(label, index);
                }

                for (Node item : XmlUtil.getChildren(conditionItem, "condition")) {
                    QuestionState newCond = new QuestionState();
                    newCond.setGuid(XmlUtil.getAttr(item, "refid"));
                    newCond.setPageIndex(XmlUtil.getInt(item, "refval"));
                    newCond.setQuestionIndex(XmlUtil.getInt(item, "refop"));
                    newCond.setVisited(XmlUtil.getBoolean(item, "useor"));
                    // The isEmpty guard covers a condition that appears before any option has been
                    // added, for example when the first option had an empty label.
                    if(!optionConditions.isEmpty()) {
                        optionConditions.get(optionConditions.size() - 1).add(newCond);
                    }
                }
                // Counts every option element, including those dropped for an empty label, so
                // fallback values follow document position.
                index++;
            }
        }
        setValueNotify(startValue, true);
    }
    @Override
    public boolean isAnswered() {
        // Ignores setAnswered: only a selected value of 0 or more, or a field that is not
        // mandatory, counts as answered.
        return getValue() >= 0 || !isMandatory();
    }
}
