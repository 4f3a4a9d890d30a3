/*
 * Date question whose value defaults to the current time when the field is constructed. Stored
 * text uses the fixed pattern in DATE_FORMAT with a German locale, while display text uses a
 * medium date style chosen by DateHelper. parseXml refills a null value with the current time
 * after the base attributes are read.
 */
package app.form2;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.w3c.dom.Node;

import app.dialog.Project;
import app.layout.AppLayouts;
import app.prefs.DateFormatType;
import app.question.QuestionType;
import app.util.DateHelper;

public class DateField extends FormField<Date>
{
    /**
     * Shared by parseValue and getXmlValue, so stored text goes in and out through the same
     * pattern; one SimpleDateFormat instance serves every DateField.
     */
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.GERMANY);
    public DateField(Project dataSource) {
        super(dataSource);
        value = new Date();
    }

    @Override
    public void parseValue(String value) {
        setValueNotify(DateHelper.parseDate(DATE_FORMAT, value), true);
    }
    @Override
    public int getTypeIndex() {
        return 0;
    }

    @Override
    public String getDisplayValue() {
        return DateHelper.formatDateWithStyleLocal(getValue(), DateFormatType.dfMedium);
    }

    @Override
    public String getXmlValue() {
        return DateHelper.formatDate(DATE_FORMAT, getValue());
    }
    @Override
    public int getKind() {
        return AppLayouts.dateKind;
    }

    @Override
    public int getSubKind() {
        return AppLayouts.dateSubKind;
    }

    @Override
    public void parseXml(Node node)
    {
        super.parseXml(node);
        if(node.getNodeName().equalsIgnoreCase("q")) {
            setQuestionType(QuestionType.qtDate);
            // Guards against a null value so later display and XML formatting receive a date.
            if (getValue() == null) {
                setValueNotify(new Date(), true);
            }
        }
    }
}
