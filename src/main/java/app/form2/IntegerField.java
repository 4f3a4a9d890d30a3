/*
 * Whole-number question with optional bounds, step settings and a start value read from the "q"
 * element. Every value passed through setValueNotify is clamped into [min, max], and parseXml ends
 * by applying the start value without marking the project changed. Text in and out is the plain
 * decimal form of the value, and unparsable input is read as zero.
 */
package app.form2;

import org.w3c.dom.Node;

import app.dialog.Project;
import app.layout.AppLayouts;
import app.question.QuestionType;
import app.util.StringUtils;
import app.util2.XmlUtil;

public class IntegerField extends FormField<Integer>
{

    private int min;
    private int max;
    private boolean updown;
    private int updownSteps;
    private int startValue;

    public IntegerField(Project dataSource) {
        super(dataSource);
        this.value = 0;
        // Unbounded by default; parseXml passes these as fallbacks when the min or max attribute
        // is absent.
        this.min = Integer.MIN_VALUE;
        this.max = Integer.MAX_VALUE;
        this.updownSteps = 1;
        // Matters only when parseXml runs on a node other than "q"; the value then becomes -1,
        // which the unbounded default range leaves unchanged.
        this.startValue = -1;
    }
    @Override
    public final void parseValue(String value) {
        setValueNotify(StringUtils.parseIntOrZero(value), true);
    }

    /**
     * Liefert den Wertindex des Elements als Integer.
     *
     * @return der Wertindex dieses Elements
     */
    @Override
    public int getTypeIndex() {
        // Returns the value itself, so a value of 3 gives index 3.
        return getValue().intValue();
    }

    /**
     * Liefert den darzustellenden Wert.
     *
     * @return der darzustellende Wert
     */
    @Override
    public final String getDisplayValue() {
        return String.valueOf(getValue());
    }

    /**
     * Liefert den in XML zu schreibenden Wert.
     *
     * @return der in XML zu schreibende Wert
     */
    @Override
    public final String getXmlValue() {
        return String.valueOf(getValue());
    }
    public final boolean isDefault() {
        // Unboxes the value before comparing, so 5 matches a startValue of 5 numerically.
        return value == startValue;
    }

    public final void setMax(int value) {
        this.max = value;
    }
    public final void setMin(int value) {
        this.min = value;
    }
    public final void setStartValue(int value) {
        this.startValue = value;
    }
    public final void setUpDown(boolean value) {
        this.updown = value;
    }
    public final void setUpDownSteps(int value) {
        this.updownSteps = value;
    }
    @Override
    public boolean setValueNotify(Integer newValue, boolean skipChange) {
        // With min 1 and max 10, 0 becomes 1 and 42 becomes 10; when min exceeds max, min wins.
        return super.setValueNotify(Math.max(this.min, Math.min(this.max, newValue)), skipChange);
    }
    @Override
    public int getKind() {
        return AppLayouts.intKind;
    }

    @Override
    public int getSubKind() {
        return AppLayouts.intSubKind;
    }

    @Override
    public final void parseXml(Node node)
    {
        super.parseXml(node);
        if(node.getNodeName().equalsIgnoreCase("q")) {
            setQuestionType(QuestionType.qtInt);
            setMin(XmlUtil.getInt(node,"min", this.min));
            setMax(XmlUtil.getInt(node,"max", this.max));
            setUpDown(XmlUtil.getBoolean(node,"updown"));
            setUpDownSteps(XmlUtil.getInt(node,"updownsteps"));
            // A missing startvalue attribute gives 0, which the closing setValueNotify clamps, for
            // example to 1 when min is 1.
            setStartValue(XmlUtil.getInt(node,"startvalue", 0));
        }
        setValueNotify(startValue, true);
    }

    @Override
    public final boolean isAnswered() {
        // Only positive values count as answered, so 0 or a negative entry on a mandatory field
        // counts only after setAnswered(true).
        return super.isAnswered() || value > 0 || !isMandatory();
    }

}
