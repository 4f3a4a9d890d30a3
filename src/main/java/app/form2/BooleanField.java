/*
 * Boolean form question, read from and written to "q" XML elements as the text "true" or "false"
 * and shown to users as a yes/no label. Its value starts as false. parseXml lets the base class
 * read the shared attributes first, then sets the boolean question type.
 */
package app.form2;

import org.w3c.dom.Node;

import app.dialog.Project;
import app.layout.AppLayouts;
import app.question.QuestionType;

public class BooleanField extends FormField<Boolean>
{
    public BooleanField(Project dataSource) {
        super(dataSource);
        this.value = false;
    }

    @Override
    public void parseValue(String value) {
        setValueNotify(Boolean.parseBoolean(value), true);
    }
    @Override
    public int getTypeIndex() {
        // Maps false to 0 and true to 1, so the index works as a two-state selector.
        return getValue() ? 1 : 0;
    }
    @Override
    public String getDisplayValue() {
        return getValue() ? "Ja" : "Nein";
    }

    @Override
    protected String getXmlValue() {
        return getValue() ? "true" : "false";
    }

    @Override
    public int getKind() {
        return AppLayouts.boolKind;
    }

    @Override
    public int getSubKind() {
        return AppLayouts.boolSubKind;
    }

    @Override
    public void parseXml(Node node)
    {
        super.parseXml(node);
        if(node.getNodeName().equalsIgnoreCase("q")) {
            setQuestionType(QuestionType.qtBool);
        }
    }


    @Override
    public boolean isAnswered() {
        // A true value counts as an answer, as does an earlier setAnswered(true) or a field that
        // is not mandatory.
        return super.isAnswered() || value || !isMandatory();
    }

}
