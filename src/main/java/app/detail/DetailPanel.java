/*
 * Builds a detail form from one inflated layout: a rotated header, two option lists and seven rows
 * (two ValueRows and five TextInputRows). Each child is bound to a view inside that same layout.
 * Row events go to the listeners passed to the constructor. Callers reach the children through the
 * getters, and no child is replaced after construction.
 */
package app.detail;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.TextView;

import app.res.Ids;
import app.res.Layouts;
import app.res.Strings;
import app.util.StringUtils;
import de.zentedor.tools.ui.CsActionList;
import de.zentedor.tools.ui.ViewUtils;

public final class DetailPanel extends BaseRow {
    private final InfoRow     bottomList;
    private final InfoRow     topList;
    private final ValueRow    firstButton;
    private final TextInputRow rowOne, rowTwo;
    private final ValueRow    secondButton;
    private final TextInputRow rowThree, rowFour;
    private final TextInputRow rowFive;
    private final TextView    headerText;

    @SuppressLint("InflateParams")
    public DetailPanel(Activity activity, LayoutInflater inflater, RowListener rowListener, ValueRow.ValueRowListener valueRowListener, TextInputRow.TextInputListener inputListener, CsActionList.ActionListener actionListener) {
        // The layout is inflated without a parent, so its root view is handed to BaseRow to own.
        // Every later findViewById and row constructor searches inside this root.
        super(inflater.inflate(Layouts.layoutDetailPanel, null), rowListener);
        this.headerText = this.view.findViewById(Ids.idHeaderText);
        // Both option lists get the same first three entries: the first option, then the shared
        // prefix joined to each of two suffixes. Only the last entry differs per list. Every
        // string is resolved once, here, so the options do not follow later resource changes.
        this.topList = new InfoRow(
                this.view.findViewById(Ids.idTopList),
                rowListener,
                Strings.topListTitle,
                actionListener,
    StringUtils.getStringOrEmptyById(activity, Strings.firstOption),
    StringUtils.getStringOrEmptyById(activity, Strings.optionPrefix)+StringUtils.getStringOrEmptyById(activity, Strings.firstSuffix),
    StringUtils.getStringOrEmptyById(activity, Strings.optionPrefix)+StringUtils.getStringOrEmptyById(activity, Strings.secondSuffix),
          StringUtils.getStringOrEmptyById(activity, Strings.topListLastOption)
        );
        // Both lists point at the same info title and message resources.
        this.topList.setInfoResources(Strings.infoTitle, Strings.infoMessage);

        // Built exactly like topList, except for its view id, title and last option.
        this.bottomList = new InfoRow(
                this.view.findViewById(Ids.idBottomList),
                rowListener,
                Strings.bottomListTitle,
                actionListener,
          StringUtils.getStringOrEmptyById(activity, Strings.firstOption),
                StringUtils.getStringOrEmptyById(activity, Strings.optionPrefix)+StringUtils.getStringOrEmptyById(activity, Strings.firstSuffix),
                StringUtils.getStringOrEmptyById(activity, Strings.optionPrefix)+StringUtils.getStringOrEmptyById(activity, Strings.secondSuffix),
          StringUtils.getStringOrEmptyById(activity, Strings.bottomListLastOption)
        );
        this.bottomList.setInfoResources(Strings.infoTitle, Strings.infoMessage);
        // The button rows and input rows are all looked up by their own id inside this.view, so
        // each id has to exist in layoutDetailPanel.
        this.firstButton = new ValueRow(this.view, rowListener, 0, 0, Ids.idValueRow1, 0,0,0, false, valueRowListener);
        this.rowOne = new TextInputRow(activity, this.view, rowListener, 0, Ids.idInputRow1, 0, 0, 0, 0,0, false, inputListener);
        this.rowTwo = new TextInputRow(activity, this.view, rowListener, 0, Ids.idInputRow2, 0, 0, 0, 0, 0, false, inputListener);
        this.secondButton = new ValueRow(this.view, rowListener, 0, 0, Ids.idValueRow2, 0,0,0, false, valueRowListener);

        this.rowThree = new TextInputRow(activity, this.view, rowListener, 0, Ids.idInputRow3, 0, 0, 0, 0, 0, false, inputListener);
        this.rowFour = new TextInputRow(activity, this.view, rowListener, 0, Ids.idInputRow4, 0, 0, 0, 0, 0, false, inputListener);
        // Unlike the other input rows, this one uses a longer constructor that also passes
        // Ids.idHintText and an extra trailing true.
        this.rowFive = new TextInputRow(activity, this.view, rowListener, 0, Ids.idInputRow5, 0,0,Ids.idHintText, 0, 0, false, true, inputListener);
        setTextOrEmpty(headerText, Strings.headerTitle);
        // The header label is rotated 270 degrees, so its text reads from bottom to top.
        ViewUtils.setRotation(headerText, 270f);
    }

    public final InfoRow getBottomList() {
        return this.bottomList;
    }

    public final InfoRow getTopList() {
        return this.topList;
    }

    public final ValueRow getFirstButton() {
        return firstButton;
    }

    public final ValueRow getSecondButton() {
        return secondButton;
    }

    public final TextInputRow getRowTwo() {
        return this.rowTwo;
    }

    public final TextInputRow getRowThree() {
        return this.rowThree;
    }

    public final TextInputRow getRowFive() {
        return this.rowFive;
    }

    public final TextInputRow getRowOne() {
        return this.rowOne;
    }

    public final TextInputRow getRowFour() {
        return this.rowFour;
    }
}
