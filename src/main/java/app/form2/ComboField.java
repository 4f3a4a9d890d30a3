/*
 * Radio-style option question that reuses all option parsing and value handling from RadioField.
 * It differs only in its layout kind and in setting the combo question type after the inherited
 * parsing has run.
 */
package app.form2;

import org.w3c.dom.Node;

import app.dialog.Project;
import app.layout.AppLayouts;
import app.question.QuestionType;

public class ComboField extends RadioField {
    public ComboField(Project dataSource) {
        super(dataSource);
    }

    @Override
    public int getKind() {
        return AppLayouts.comboKind;
    }

    @Override
    public int getSubKind() {
        return AppLayouts.comboSubKind;
    }

    @Override
    public void parseXml(Node node) {
        super.parseXml(node);
        if (node.getNodeName().equalsIgnoreCase("q")) {
            setQuestionType(QuestionType.qtCombo);
        }
    }
}
