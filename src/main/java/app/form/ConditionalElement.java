/*
 * Base for form elements that depend on answers held in a Project. parseXml reads an indent and
 * the condition child nodes, and evaluateConditions later tests each condition against the
 * Project's current questions. Subclasses supply the kind codes and extend parseXml; depth is only
 * set from outside.
 */
package app.form;

import app.dialog.Project;
import app.dialog.QuestionState;
import app.protocol.Key;
import app.util2.XmlUtil;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;

public abstract class ConditionalElement {
    private int depth, indent;
    private List<QuestionState> conditions;
    private Key refId;
    private Project dataSource;
    protected ConditionalElement(Project dataSource) {
        this.dataSource = dataSource;
        this.conditions = new ArrayList<QuestionState>();
    }
    public abstract int getKind();
    public abstract int getSubKind();

    public Key getRefId() {
        return refId;
    }
    public final int getIndent() {
        return indent;
    }
    protected final Project getDataSource() {
        return dataSource;
    }
    /**
     * Returns true when the list is empty. Each condition looks up its question by guid and
     * compares that question's type index with the stored reference value, using the operator
     * code; a code outside 0 to 5 leaves the test false.
     */
    public final boolean evaluateConditions() {
        boolean ret = true;
        for(QuestionState condition: conditions) {
            Key guid = condition.getGuid();
            int refVal = condition.getPageIndex(), curVal = dataSource.getQuestion(guid).getTypeIndex();
            boolean bIf = false;
            switch(condition.getQuestionIndex()) {
                case 0:
                    bIf = curVal == refVal;
                    break;
                case 1:
                    bIf = curVal <= refVal;
                    break;
                case 2:
                    bIf = curVal >= refVal;
                    break;
                case 3:
                    bIf = curVal < refVal;
                    break;
                case 4:
                    bIf = curVal > refVal;
                    break;
                case 5:
                    bIf = curVal != refVal;
                    break;
            }
            // Conditions with the visited flag (read from useor) are joined with OR and the others
            // with AND, in list order.
            if(condition.isVisited())
                ret = ret || bIf;
            else
                ret = ret && bIf;
        }
        return ret;
    }
    protected void parseXml(Node node) {
        setIndent(XmlUtil.getInt(node, "indent"));
        for(Node child: XmlUtil.getChildren(node, "condition")) {
            QuestionState x = new QuestionState();
            x.setGuid(new Key(XmlUtil.getAttr(child, "refid")));
            // refval is kept as the page index and refop as the question index, and
            // evaluateConditions reads them under those names. For example, refop 1 with refval 5
            // passes when the type index is 3.
            x.setPageIndex(XmlUtil.getInt(child, "refval"));
            x.setQuestionIndex(XmlUtil.getInt(child, "refop"));
            x.setVisited(XmlUtil.getBoolean(child, "useor"));
            this.conditions.add(x);
        }
    }
    public final int getDepth() {
        return depth;
    }

    public void setRefId(Key refId) {
        this.refId = refId;
    }

    public final void setIndent(int indent) {
        this.indent = indent;
    }

    public final void setDepth(int depth) {
        this.depth = depth;
    }
}
