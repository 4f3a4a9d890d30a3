/*
 * Holds one form page built from an XML "page" node. parse reads the page attributes, then walks
 * the child nodes in document order: it fills lists of questions, labels, images and buttons,
 * gives each of them a depth from one running counter, and collects conditions. The Project passed
 * to the constructor is shared with every element created here. It is also used to find the
 * question that a condition refers to and to step through sibling pages. areConditionsMet combines
 * the conditions, and findNextPage uses it to skip pages whose conditions fail. The completion
 * checks and bulk marks read or set flags on the questions, which stay empty until parse has run.
 */
package app.dialog;

import android.graphics.Color;

import app.form.ButtonElement;
import app.form.ConditionalElement;
import app.form.ImageElement;
import app.form.LabelElement;

import app.form2.FormField;

import app.protocol.Key;

import app.util.CollectionUtils;
import app.util.StringUtils;

import app.util2.Logger;
import app.util2.XmlUtil;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class FormPage {
    private static final String TAG = "i";
    private final Project form;
    private final List<FormField<?>> questions;
    private List<LabelElement> labels;
    private List<ImageElement> images;
    private List<QuestionState> conditions;
    private List<ButtonElement> buttons;
    private int position;
    private String chapter;
    private String caption;
    private String desc;
    /**
     * Set from the page's "id" attribute, or -1 when that is missing, and mapped to a color by
     * getColor.
     */
    private int type;
    private boolean locked = false;

    public FormPage(Project sessionForm) {
        super();
        form = sessionForm;
        // The lists start empty, so every query works before parse. For example, allAnswered and
        // isComplete then return true, and hasAnswers returns false.
        questions = new ArrayList<>();
        labels = new ArrayList<>();
        images = new ArrayList<>();
        conditions = new ArrayList<>();
        buttons = new ArrayList<>();
    }

    /**
     * Each add helper builds an element bound to the shared form and appends it before the caller
     * sets its depth and parses it, so each list keeps document order.
     */
    private final ButtonElement addButton() {
        ButtonElement page = new ButtonElement(form);
        buttons.add(page);
        return page;
    }

    private final ImageElement addImage() {
        ImageElement image = new ImageElement(form);
        images.add(image);
        return image;
    }

    private final LabelElement addLabel() {
        LabelElement label = new LabelElement(form);
        labels.add(label);
        return label;
    }

    /**
     * On parse un fields pour créer une question
     */
    private final FormField<?> createQuestion(Node qNode) {
        // Returns null when the node has no type attribute or an unknown type. Type names match case-insensitively,
        // and each known type appends a new field to questions, which is then returned as the last
        // list entry.
        String type = XmlUtil.getAttr(qNode, "type");
        FormField<?> field;
        if (!StringUtils.isEmpty(type)) {
            if (type.equalsIgnoreCase("int")) {
                field = new app.form2.IntegerField(form);
                questions.add(field);
            } else if (type.equalsIgnoreCase("double")) {
                field = new app.form2.DoubleField(form);
                questions.add(field);
            } else if (type.equalsIgnoreCase("bool")) {
                field = new app.form2.BooleanField(form);
                questions.add(field);
            } else if (type.equalsIgnoreCase("radio")) {
                field = new app.form2.RadioField(form);
                questions.add(field);
            } else if (type.equalsIgnoreCase("combo")) {
                field = new app.form2.ComboField(form);
                questions.add(field);
            } else if (type.equalsIgnoreCase("string")) {
                field = new app.form2.StringField(form);
                questions.add(field);
            } else if (type.equalsIgnoreCase("memo")) {
                field = new app.form2.LongStringField(form);
                questions.add(field);
            } else if (type.equalsIgnoreCase("date")) {
                field = new app.form2.DateField(form);
                questions.add(field);
            } else if (type.equalsIgnoreCase("address")) {
                field = new app.form2.TextField(form);
                questions.add(field);
            } else if (type.equalsIgnoreCase("stringselect")) {
                field = new app.form2.StringSelectField(form);
                questions.add(field);
            } else {
                // An unknown type returns null, and parse then skips the node without using up a
                // depth index.
                Logger.warn(TAG, "WAS IST HIER LOS? DU HAST VERGESSEN EINE NEUE FRAGE HIER EINZUTRAGEN!");
                return null;
            }
            // The field appended in the chosen branch is the last entry, so this returns that new
            // field.
            return CollectionUtils.getOrNull(questions, questions.size() - 1);
        } else {
            return null;
        }
    }

    private final void setCaption(String caption) {
        this.caption = caption;
    }

    private final void setChapter(String chapter) {
        this.chapter = chapter;
    }

    private final void setDesc(String desc) {
        this.desc = desc;
    }

    private final void setType(int type) {
        this.type = type;
    }

    /**
     * Ändert wo die Seite in der Liste aller Seiten einzuordnen ist
     */
    public final void setPosition(int position) {
        this.position = position;
    }

    /**
     * Markiert alle Fragen als besucht.
     */
    public final void markAllVisited() {
        List<FormField<?>> questions = getQuestions();
        // The questions list is created in the constructor and never replaced, so in practice this
        // exits only for a page without questions.
        if (CollectionUtils.isNullOrEmpty(questions))
            return;

        for (FormField<?> question : questions) {
            question.setVisited(true);
        }
    }

    public final String getCaption() {
        return caption;
    }

    public final String getChapter() {
        return chapter;
    }

    /**
     * Gibt die Farbe für diese Seite statisch zurück.
     */
    public final int getColor() {
        // Maps the page type, taken from the "id" attribute, to a color. Any id without a case
        // falls through to gray, including the -1 default and gaps such as 7 and 36. For example,
        // type 13 shares the 12–14 group and gives rgb(0, 128, 255), and type 33 gives green.
        switch (getType()) {
            case 0:
                return Color.RED;
            case 2:
                return Color.RED;
            case 1:
                return Color.RED;
            case 3:
                return Color.RED;
            case 4:
                return Color.RED;
            case 5:
                return Color.BLUE;
            case 6:
                return Color.YELLOW;
            case 8:
                return Color.YELLOW;
            case 9:
                return Color.YELLOW;
            case 10:
                return Color.rgb(255, 0, 255);
            case 11:
                return Color.rgb(255, 0, 255);
            case 12:
            case 13:
            case 14:
                return Color.rgb(0, 128, 255);
            case 15:
                return Color.RED;
            case 16:
                return Color.rgb(0, 128, 255);
            case 17:
            case 18:
                return Color.RED;
            case 19:
                return Color.RED;
            case 20:
                return Color.RED;
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
            case 28:
            case 29:
            case 30:
                return Color.RED;
            case 31:
                return Color.rgb(255, 165, 000);
            case 32:
                return Color.YELLOW;
            case 33:
                return Color.GREEN;
            case 34:
                return Color.RED;
            case 35:
                return Color.RED;
            case 37:
                return Color.BLUE;
            case 38:
                return Color.BLUE;
            case 39:
                return Color.rgb(255, 165, 000);
        }
        return Color.GRAY;
    }

    public final List<ConditionalElement> getAllItems() {
        // Builds a new list on each call, grouped by kind (buttons, images, labels, questions)
        // rather than by document order. The element depths carry the original order.
        List<ConditionalElement> js = new ArrayList<>();
        js.addAll(buttons);
        js.addAll(images);
        js.addAll(labels);
        js.addAll(questions);
        return js;
    }

    public final String getDesc() {
        return desc;
    }

    public final int getType() {
        return type;
    }

    /**
     * Gibt basierend auf den Conditions die nächste lesbare Seite zurück.
     * Dabei muss die nächste Seite beachtet werden.
     */
    public final FormPage findNextPage() {
        // Scans only the pages after this one in the form's order and stops at the first whose
        // conditions hold. It returns null when this is the last page or no later page qualifies.
        FormPage p = null;
        int myItemIndex = getForm().indexOfPage(this);
        for (int i = myItemIndex + 1; i < getForm().getPageCount() && p == null; i++) {
            FormPage b = getForm().getPage(i);
            if (b.areConditionsMet()) {
                p = b;
            }
        }
        return p;
    }

    public final FormField<?> getQuestion(int i) {
        return questions.get(i);
    }

    public final int getQuestionCount() {
        return questions.size();
    }

    public final Project getForm() {
        return form;
    }


    public final List<FormField<?>> getQuestions() {
        return questions;
    }

    /**
     * Gibt true zurück wenn alle Fragen beantwortet wurden.
     */
    public final boolean isComplete() {
        // An unanswered question blocks completion only when its own conditions evaluate to true,
        // so questions whose conditions fail do not count. A page without questions is complete.
        for (FormField<?> question : getQuestions()) {
            if (!question.isAnswered()) {
                if (question.evaluateConditions()) {
                    return false;
                }
            }
        }
        return true;
    }


    public boolean isLocked() {
        return locked;
    }

    /**
     * Überprüft ob alle Conditions dieser Seite erfüllt sind.
     */
    public final boolean areConditionsMet() {
        // The result starts as true and each condition is folded in, in parse order, so a page
        // without conditions always passes.
        boolean b = true;
        for (QuestionState condition : conditions) {
            Key destId = condition.getGuid();
            // Here getPageIndex holds the comparison value read from "refval", and
            // getQuestionIndex holds the operator read from "refop".
            int newPage = condition.getPageIndex();
            // The referenced question is looked up across the whole form, so a page can depend on
            // answers given on other pages.
            FormField<?> sourceQuestion = form.getQuestion(destId);
            int targetValue = sourceQuestion.getTypeIndex();
            boolean bv;
            // Vergleichsoperator: 0 ==, 1 <=, 2 >=, 3 <, 4 >, 5 !=
            switch (condition.getQuestionIndex()) {
                case 0:
                    bv = targetValue == newPage;
                    break;
                case 1:
                    bv = targetValue <= newPage;
                    break;
                case 2:
                    bv = targetValue >= newPage;
                    break;
                case 3:
                    bv = targetValue < newPage;
                    break;
                case 4:
                    bv = targetValue > newPage;
                    break;
                case 5:
                    bv = targetValue != newPage;
                    break;
                default:
                    bv = false;
                    break;
            }

            // isVisited holds the "useor" flag. An OR condition can only turn an earlier false
            // back into true, while an AND condition can turn true into false. Trace: [AND false,
            // OR true] gives true && false = false, then false || true = true. A lone [OR false]
            // gives true, because the start value is true.
            if (condition.isVisited()) {
                b = b || bv;
            } else {
                b = b && bv;
            }
        }
        return b;
    }

    /**
     * Überprüft ob alle Antworten beantwortet wurden.
     */
    public final boolean allAnswered() {
        // Checks isVisited, not isAnswered, so after markAllVisited this returns true. A page
        // without questions counts as answered.
        List<FormField<?>> questions = getQuestions();
        if (CollectionUtils.isNullOrEmpty(questions)) {
            return true;
        }

        for (FormField<?> q : questions) {
            if (!q.isVisited())
                return false;
        }
        return true;
    }

    public final boolean hasAnswers() {
        // Returns as soon as one question is answered. An empty page gives false.
        for (FormField<?> q : getQuestions()) {
            if (q.isAnswered())
                return true;
        }
        return false;
    }

    /**
     * Parst den XML-Knoten einer Seite
     */
    public final void parse(Node pageNode) {
        // A node with any other name is ignored and leaves the page unchanged.
        if (pageNode.getNodeName().equals("page")) {
            setType(XmlUtil.getInt(pageNode, "id", -1));
            setCaption(XmlUtil.getAttr(pageNode, "caption"));
            setChapter(XmlUtil.getAttr(pageNode, "chapter"));
            NodeList pageChildNodes = pageNode.getChildNodes();
            // One counter is shared by questions, labels, images and buttons, so depth gives their
            // relative order. Desc and condition nodes do not use it up, and neither do questions
            // of unknown type. Example: children q(int), label, q(unknown), img get depths 0, 1,
            // none, 2.
            int elementIndex = 0;
            for (int childNodeIndex = 0; childNodeIndex < pageChildNodes.getLength(); childNodeIndex++) {
                final Node childNode = pageChildNodes.item(childNodeIndex);
                // The checks are separate ifs, but the names exclude each other, so at most one
                // branch runs per node. Text nodes and other names fall through untouched.
                if (childNode.getNodeName().equalsIgnoreCase("q")) {
                    final FormField<?> question = createQuestion(childNode);
                    if (question != null) {
                        question.setDepth(elementIndex++);
                        question.parseXml(childNode);
                    }
                }
                if (childNode.getNodeName().equalsIgnoreCase("label")) {
                    LabelElement label = addLabel();
                    label.setDepth(elementIndex++);
                    label.parseXml(childNode);
                }
                if (childNode.getNodeName().equalsIgnoreCase("img")) {
                    ImageElement image = addImage();
                    image.setDepth(elementIndex++);
                    image.parseXml(childNode);
                }
                if (childNode.getNodeName().equalsIgnoreCase("button")) {
                    final ButtonElement button = addButton();
                    button.setDepth(elementIndex++);
                    button.parseXml(childNode);
                }
                // If there are several desc nodes, the last one wins.
                if (childNode.getNodeName().equalsIgnoreCase("desc")) {
                    setDesc(StringUtils.trimBoth(childNode.getTextContent()));
                }
                if (childNode.getNodeName().equalsIgnoreCase("condition")) {
                    // The attributes are stored as refid into guid, refval into pageIndex (the
                    // value compared), refop into questionIndex (the operator, 0 to 5) and useor
                    // into visited (the OR flag). areConditionsMet reads them back.
                    QuestionState condition = new QuestionState();
                    condition.setGuid(XmlUtil.getAttr(childNode, "refid"));
                    condition.setPageIndex(XmlUtil.getInt(childNode, "refval"));
                    condition.setQuestionIndex(XmlUtil.getInt(childNode, "refop"));
                    condition.setVisited(XmlUtil.getBoolean(childNode, "useor"));
                    conditions.add(condition);
                }
            }
        }
    }

    /**
     * Legt fest, dass alle Fragen auf dieser Seite geändert wurden.
     */
    public final void markAllChanged() {
        // Sets every question as answered. After this, isComplete returns true, and hasAnswers
        // returns true unless the page has no questions.
        List<FormField<?>> questions = getQuestions();
        for (FormField<?> question : questions) {
            if (question == null)
                continue;

            question.setAnswered(true);
        }
    }

    /**
     * Sperren einer Seite.
     */
    public final void setLocked(boolean islocked) {
        this.locked = islocked;
    }
}
