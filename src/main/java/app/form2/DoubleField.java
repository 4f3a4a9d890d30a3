/*
 * Decimal number question with bounds, step settings and a decimal count read from the "q"
 * element. Every value passed through setValueNotify is clamped into [min, max], including parsed
 * text and the start value applied at the end of parseXml. Display and XML text come from the same
 * grouped formatting, limited to at most nine decimals.
 */
package app.form2;

import org.w3c.dom.Node;

import app.dialog.Project;
import app.layout.AppLayouts;
import app.question.QuestionType;
import app.util.StringUtils;
import app.util2.XmlUtil;

public class DoubleField extends FormField<Double> {

    private double min;
    private double max;
    private boolean updown;
    private double updownSteps;
    private double startValue;
    private int decimals;

    public DoubleField(Project dataSource) {
        super(dataSource);
        this.value = 0.0;
        this.min = 0;
        // Without a "q" element the bounds stay [0, Double.MAX_VALUE], so a negative value is
        // clamped to 0.
        this.max = Double.MAX_VALUE;
        this.updownSteps = 1;
        // parseXml applies startValue even when the node is not "q"; this default of -1 then
        // clamps to 0.0 against min 0.
        this.startValue = -1;
    }
    @Override
    public final void parseValue(String value) {
        setValueNotify(StringUtils.parseDouble(value), true);
    }
    @Override
    public int getTypeIndex() {
        return getValue() == 0.0 ? 0 : 1;
    }
    @Override
    public final String getDisplayValue() {
        return StringUtils.formatDoubleGrouped(getValue(), getDecimals(), false);
    }

    @Override
    public final String getXmlValue() {
        return StringUtils.formatDoubleGrouped(getValue(), getDecimals(), false);
    }

    public final int getDecimals() {
        // Caps the configured count at nine, so a decimals setting of 12 formats with 9.
        return Math.min(decimals, 9);
    }

    public final void setDecimals(int value) {
        decimals = value;
    }

    public final void setMax(double value) {
        this.max = value;
    }

    public final void setMin(double value) {
        this.min = value;
    }

    public final void setStartValue(double value) {
        this.startValue = value;
    }

    public final void setUpDown(boolean value) {
        this.updown = value;
    }

    public final void setUpDownSteps(double value) {
        this.updownSteps = value;
    }
    @Override
    public final boolean setValueNotify(Double newValue, boolean skipChange) {
        // Takes the smaller of value and max, then the larger of that and min: with min 0 and max
        // 10, 15 becomes 10 and -3 becomes 0. If min exceeds max, min wins.
        return super.setValueNotify(Math.max(min, Math.min(max, newValue)), skipChange);
    }
    @Override
    public int getKind() {
        return AppLayouts.doubleKind;
    }

    @Override
    public int getSubKind() {
        return AppLayouts.doubleSubKind;
    }

    @Override
    public void parseXml(Node node)
    {
        super.parseXml(node);
        if(node.getNodeName().equalsIgnoreCase("q")) {
            setQuestionType(QuestionType.qtDouble);
            setMin(XmlUtil.getDouble(node, "min"));
            setMax(XmlUtil.getDouble(node, "max", Double.MAX_VALUE));
            setUpDown(XmlUtil.getBoolean(node,"updown"));
            setUpDownSteps(XmlUtil.getDouble(node,"updownsteps"));
            // A missing startvalue attribute gives 0, which the closing setValueNotify then clamps
            // into the new range.
            setStartValue(XmlUtil.getDouble(node,"startvalue", 0d));
            setDecimals(XmlUtil.getInt(node,"decimals"));
        }
        // Runs after the bounds are set, so the start value is clamped by them. skipChange true
        // keeps loading from marking the project as changed.
        setValueNotify(startValue, true);
    }

    @Override
    public final boolean isAnswered() {
        // Any non-zero value counts as answered, so an entered 0.0 on a mandatory field counts
        // only after setAnswered(true).
        return super.isAnswered() || value != 0.0 || !isMandatory();
    }

}
