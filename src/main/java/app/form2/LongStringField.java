/*
 * Multi-line text question that keeps StringField's value handling. It adds a line limit read from
 * the "maxlines" attribute, which becomes Integer.MAX_VALUE when the attribute is absent, and
 * reports its own layout kind and question type.
 */
package app.form2;

import org.w3c.dom.Node;

import app.dialog.Project;
import app.layout.AppLayouts;
import app.question.QuestionType;
import app.util2.XmlUtil;

public class LongStringField extends StringField
{
    /**
     * Stays 0 until parseXml reads a "q" element.
     */
    private int maxLines;

    public LongStringField(Project dataSource) {
        super(dataSource);
    }


    protected void setMaxLines(int maxLines)
    {
        this.maxLines = maxLines;
    }
    @Override
    public int getKind() {
        return AppLayouts.longStringKind;
    }

    @Override
    public int getSubKind() {
        return AppLayouts.longStringSubKind;
    }

    @Override
    public void parseXml(Node node)
    {
        super.parseXml(node);
        if(node.getNodeName().equalsIgnoreCase("q")) {
            setQuestionType(QuestionType.qtLongString);
            setMaxLines(XmlUtil.getInt(node, "maxlines", Integer.MAX_VALUE));
        }
    }
}
