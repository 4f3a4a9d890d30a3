/*
 * Free-text question whose value is the raw string, defaulting to empty. Display and XML text both
 * turn null into an empty string. parseXml sets the string question type after the base attributes
 * are read.
 */
package app.form2;

import org.w3c.dom.Node;

import app.dialog.Project;
import app.layout.AppLayouts;
import app.question.QuestionType;
import app.util.StringUtils;

public class StringField extends FormField<String> {
    public StringField(Project dataSource) {
        super(dataSource);
        this.value = "";
    }
    @Override
    public void parseValue(String value) {
        setValueNotify(value, true);
    }
    @Override
    public int getTypeIndex() {
        // The index is 1 whatever the text content.
        return 1;
    }

    /**
     * Liefert den darzustellenden Wert.
     *
     * @return der darzustellende Wert
     */
    @Override
    public String getDisplayValue() {
        return StringUtils.nullToEmpty(getValue());
    }

    @Override
    protected String getXmlValue() {
        return StringUtils.nullToEmpty(getValue());
    }

    @Override
    public int getKind() {
        return AppLayouts.stringKind;
    }

    @Override
    public int getSubKind() {
        return AppLayouts.stringSubKind;
    }


    @Override
    public void parseXml(Node node)
    {
        super.parseXml(node);
        if(node.getNodeName().equalsIgnoreCase("q")) {
            setQuestionType(QuestionType.qtString);
        }
    }

    @Override
    public boolean isAnswered() {
        // Only a non-empty value or a field that is not mandatory counts; super.isAnswered is not
        // consulted, so setAnswered has no effect here.
        return !StringUtils.isEmpty(getValue()) || !isMandatory();
    }
}
