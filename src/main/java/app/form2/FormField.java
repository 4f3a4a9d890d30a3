/*
 * Abstract base for typed form questions. It reads common attributes from a "q" XML element, holds
 * the typed value and writes the answer back as a "q" element. Subclasses call super.parseXml
 * first and then set their question type and extras; they also supply display and XML text and may
 * override setValueNotify to adjust values. setValue marks the owning project as changed, whereas
 * setValueNotify with skipChange true, used while parsing, leaves it unmarked.
 */
package app.form2;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

import app.dialog.Project;
import app.form.ConditionalElement;
import app.protocol.Key;
import app.question.QuestionType;
import app.util2.XmlUtil;

public abstract class FormField<Type> extends ConditionalElement
{

    private boolean readOnly;
    private boolean mandatory;
    private boolean forceRebuild;
    private boolean answered;
    private QuestionType questionType;
    private String caption;
    private String unit;
    private boolean visited = false;

    /**
     * Protected so subclass constructors can seed a default directly without a change
     * notification.
     */
    protected Type value;



    protected FormField(Project dataSource) {
        super(dataSource);
    }

    private void setCaption(String caption) {
        this.caption = caption;
    }
    protected abstract String getXmlValue();

    private void setForceRebuild(boolean forceRebuild) {
        this.forceRebuild = forceRebuild;
    }
    private void setMandatory(boolean mandatory) {
        this.mandatory = mandatory;
    }
    protected void setQuestionType(QuestionType questionType) {
        this.questionType = questionType;
    }
    private void setUnit(String unit)
    {
        this.unit = unit;
    }


    public String getCaption() {
        return caption;
    }
    public QuestionType getQuestionType() {
        return questionType;
    }
    public String getUnit() {
        return unit;
    }
    public Type getValue() {
        return value;
    }
    public boolean isAnswered() {
        // True when setAnswered(true) was called or the field is not mandatory; subclasses widen
        // or replace this with checks on the value.
        return answered || !isMandatory();
    }
    public boolean isForceRebuild() {
        return forceRebuild;
    }
    protected boolean isMandatory() {
        return mandatory;
    }
    public boolean isReadOnly() {
        return readOnly;
    }
    public boolean isVisited() {
        return visited;
    }


    public abstract int getTypeIndex();
    public abstract String getDisplayValue();
    public abstract void parseValue(String value);

    @Override
    public void parseXml(Node item) {
        super.parseXml(item);
        if(item.getNodeName().equalsIgnoreCase("q")) {
            setCaption(XmlUtil.getAttr(item, "caption"));
            setUnit(XmlUtil.getAttr(item, "unit"));
            // The guid attribute becomes the reference key that appendToXml writes back, linking
            // saved answers to their question.
            setRefId(new Key(XmlUtil.getAttr(item, "guid")));
            setReadOnly(XmlUtil.getBoolean(item, "readonly"));
            // Fields are mandatory unless the attribute says otherwise, because the default passed
            // here is true.
            setMandatory(XmlUtil.getBoolean(item, "mandatory", true));
            setForceRebuild(XmlUtil.getBoolean(item, "forcerebuild"));
        }
    }

    public void setAnswered(boolean value) {
        this.answered = value;
    }
    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    public boolean setValue(Type value) {
        return setValueNotify(value, false);
    }

    /**
     * Stores the value and marks the project changed only when skipChange is false. It returns
     * true in exactly that case, so the result tells whether a change was reported, not whether
     * the value differed.
     */
    public boolean setValueNotify(Type value, boolean skipChange) {
        this.value = value;
        if(!skipChange) {
            getDataSource().markChanged();
        }
        return !skipChange;
    }

    public void setVisited(boolean value) {
        this.visited = value;
    }

    public void appendToXml(Document doc, Node parent) {
        // Writes only the guid, value, answered and visited state. None of the definition
        // attributes read in parseXml, such as caption or unit, are written.
        Node itemNode = XmlUtil.appendElement(doc, parent, "q");
        XmlUtil.setAttr(doc, itemNode, "guid", getRefId().getValue());
        XmlUtil.setAttr(doc, itemNode, "value", getXmlValue());
        XmlUtil.setAttr(doc, itemNode, "answered", isAnswered());
        XmlUtil.setAttr(doc, itemNode, "visited", isVisited());
    }

}
