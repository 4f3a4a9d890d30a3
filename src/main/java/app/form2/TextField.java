/*
 * Four-line address question that keeps its text as four separate string parts rather than in the
 * inherited value field. parseValue splits stored text into the parts, and getXmlValue joins them
 * with the platform line separator. getValue is overridden to return the display text, so
 * isAnswered and callers see the joined form. The single-part setters mark the project changed and
 * return true only when the text actually differs.
 */
package app.form2;

import org.w3c.dom.Node;

import app.dialog.Project;
import app.layout.AppLayouts;
import app.question.QuestionType;
import app.util.ArrayUtils;
import app.util.StringUtils;

public class TextField extends FormField<String> {


    public TextField(Project dataSource) {
        super(dataSource);
        // The overridden getValue never reads this inherited field; it builds its result from the
        // parts.
        this.value = "";
    }



    /**
     * getXmlValue uses the platform separator and parseValue accepts any line ending, while the
     * display text and setAllFromText use "\n".
     */
    private static final String LINE_SEPARATOR = System.getProperty("line.separator");

    @Override
    public void parseValue(String value) {
        // Turns CRLF and lone CR into LF, so text saved with any line ending splits into the same
        // parts.
        String normalized = value == null ? null : value.replace("\r\n", "\n").replace('\r', '\n');
        // setParts ignores lines beyond the fourth, and parts with no matching line stay empty.
        setParts(StringUtils.splitOrEmpty(normalized, "\n"), true);
    }

    @Override
    public int getTypeIndex() {
        return 1;
    }

    /**
     * Liefert den darzustellenden Wert.
     *
     * @return der darzustellende Wert
     */
    @Override
    public String getDisplayValue() {
        // Adds a trailing space to each part before joining them with "\n", so the display text
        // differs from the XML text.
        return StringUtils.joinWithSeparator("\n",
                firstPart + " ",
                secondPart + " ",
                thirdPart + " ",
                fourthPart + " ");
    }

    @Override
    protected String getXmlValue() {
        return StringUtils.joinWithSeparator(LINE_SEPARATOR, firstPart, secondPart, thirdPart, fourthPart);
    }


    private String fourthPart = "";
    public final String getFourthPart() {
        return fourthPart;
    }

    private String firstPart = "";
    public final String getFirstPart() {
        return firstPart;
    }

    private String secondPart = "";
    public final String getSecondPart() {
        return secondPart;
    }

    @Override
    public String getValue() {
        // Returns the display text, trailing spaces included, rather than the XML form.
        return getDisplayValue();
    }

    public final String[] getParts() {
        return new String[] {
            getFirstPart(),
            getSecondPart(),
            getThirdPart(),
            getFourthPart()};
    }

    private String thirdPart = "";
    public final String getThirdPart() {
        return thirdPart;
    }


    /**
     * Compares before writing, so the project is marked changed only on a real difference.
     */
    public final boolean  setFourthPart(String value) {
        if(!fourthPart.equals(value)) {
            fourthPart = value;
            getDataSource().markChanged();
            return true;
        }
        return false;
    }

    public final boolean setFirstPart(String value) {
        return setFirstPartNotify(value, true);
    }
    /**
     * The flag lets callers update the first part without marking the project changed. The result
     * is true only when the text differed.
     */
    public final boolean setFirstPartNotify(String value, boolean markChangeInDataSource) {
        if(!firstPart.equals(value)) {
            firstPart = value;
            if(markChangeInDataSource) {
                getDataSource().markChanged();
            }
            return true;
        }
        return false;
    }

    public final  boolean setSecondPart(String value) {
        if(!secondPart.equals(value)) {
            secondPart = value;
            getDataSource().markChanged();
            return true;
        }
        return false;
    }

    public final void setAllParts(String[] parts) {
        // Expects an array with at least four entries. Null entries become empty strings, and each
        // part setter marks a change only if its text differs.
        setFirstPart(StringUtils.nullToEmpty(parts[0]));
        setSecondPart(StringUtils.nullToEmpty(parts[1]));
        setThirdPart(StringUtils.nullToEmpty(parts[2]));
        setFourthPart(StringUtils.nullToEmpty(parts[3]));
    }

    public final void setAllFromText(String value) {
        if(value != null) {
            // Unlike parseValue, this splits only on "\n" and does nothing for a null argument;
            // parts with no matching line become empty strings.
            String[] parts = value.split("\n");
            setFirstPart(StringUtils.nullToEmpty(ArrayUtils.getOrNull(parts, 0)));
            setSecondPart(StringUtils.nullToEmpty(ArrayUtils.getOrNull(parts, 1)));
            setThirdPart(StringUtils.nullToEmpty(ArrayUtils.getOrNull(parts, 2)));
            setFourthPart(StringUtils.nullToEmpty(ArrayUtils.getOrNull(parts, 3)));
        }
    }

    /**
     * Resets all four parts before filling them, so shorter input clears leftover text: two lines
     * leave the third and fourth parts empty.
     */
    private final void setParts(String[]parts, boolean skipValueChanged) {
        firstPart = "";
        secondPart = "";
        thirdPart = "";
        fourthPart = "";
        if (parts.length > 0) {
            firstPart = parts[0];

            if (parts.length > 1) {
                secondPart = parts[1];

                if (parts.length > 2) {
                    thirdPart = parts[2];

                    if (parts.length > 3) {
                        fourthPart = parts[3];
                    }
                }
            }
        }
        // Marks the project changed once for all four parts, and not at all when skipValueChanged
        // is true, as during parsing.
        if(!skipValueChanged) getDataSource().markChanged();
    }

    public final boolean setThirdPart(String value) {
        if(!thirdPart.equals(value)) {

            thirdPart = value;
            getDataSource().markChanged();
            return true;
        }
        return false;
    }

    @Override
    public int getKind() {
        return AppLayouts.addressKind;
    }

    @Override
    public int getSubKind() {
        return AppLayouts.addressSubKind;
    }


    @Override
    public void parseXml(Node node)
    {
        super.parseXml(node);
        if(node.getNodeName().equalsIgnoreCase("q")) {
            setQuestionType(QuestionType.qtAddress);
        }
    }

    @Override
    public boolean isAnswered() {
        // On a mandatory field, display text with content as judged by StringUtils.hasText also
        // counts as an answer.
        return super.isAnswered() || StringUtils.hasText(getValue()) || !isMandatory();
    }
}
