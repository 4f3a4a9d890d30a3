/*
 * Builds a multi-page printable report for one project by filling the table tree of a BaseTable
 * container with text, images, shapes and borders. buildPage is the entry point. It sets margins
 * and an optional watermark, adds a header row, and then adds in fixed order the main score
 * section, two boxed criteria parts, a remarks summary, an optional comments section, a front and
 * back detail page and a footer row. Answer values come from the Project in data and point values
 * from the ScoreCalculator in stats, both taken from the renderer in the constructor. The
 * sleEnabled flag, read once, decides whether paired GLE/SLE values are shown together wherever
 * combineGleSle is used.
 */
package app.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import app.common.ContextProvider;
import app.form2.BooleanField;
import app.form2.DoubleField;
import app.form2.FormField;
import app.form2.IntegerField;
import app.form2.RadioField;
import app.form2.TextField;
import app.license.LicenseInfo;
import app.model.report.BorderStyle;
import app.model.report.FontStyle;
import app.model.report.TextAlign;
import app.model.report.VerticalAlign;
import app.model.report.WidthSetting;
import app.prefs.DateFormatType;
import app.protocol.FieldKeys;
import app.protocol.Key;
import app.question.QuestionType;
import app.res.AppDrawables;
import app.res.AppStrings;
import app.table.BaseTable;
import app.table.ShapeElement;
import app.table.Table;
import app.table.TextBlock;
import app.table.TextStyle;
import app.util.DateHelper;
import app.util.MathUtils;
import app.util.StringUtils;
import app.util2.AppContextHolder;
import app.util2.BitmapUtils;
import app.util2.ContextUtils;
import app.util2.FileUtils;

import de.zentedor.tools.ui.CsSignatureView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.EnumSet;

/**
 * Creates the report document.
 */
final class ReportPage {
    /**
     * Margin rectangle whose only non-zero value is the fourth one, 13. It is passed to setMargins
     * on framed blocks such as label rows, text rows, item tables, the points grid, the totals
     * grid and the result block.
     */
    private static final RectF tightRect = new RectF(0, 0, 0, 13);
    /**
     * Larger margin rectangle, 30 in its fourth value, used once as the margins of the logo and
     * project-name header table.
     */
    private static final RectF spacerRect = new RectF(0, 0, 0, 30);
    /**
     * Base text style at size 31. The next four styles are built from it with the TextStyle copy
     * constructor and change only the size and the font style.
     */
    private static final TextStyle labelStyle = new TextStyle().setTextSize(31);
    /**
     * Large bold style for page and section titles such as the assessment title, the result
     * heading and addSectionHeader captions.
     */
    private static final TextStyle boldStyle = new TextStyle(labelStyle).setTextSize(43).setStyleArray(FontStyle.fsBold);
    /**
     * Value style at size 28, used for contact values, the footer row and the detail and back-page
     * footer notes.
     */
    private static final TextStyle valueStyle = new TextStyle(labelStyle).setTextSize(28);
    /**
     * Smallest style at size 26, used for the criteria column headings, the hint lines under
     * detail fields and the spacer text in addTable value cells.
     */
    private static final TextStyle smallStyle = new TextStyle(labelStyle).setTextSize(26);
    /**
     * Bold style at the base size 31, used for block headings, totals, points columns and
     * emphasised field values.
     */
    private static final TextStyle headerStyle = new TextStyle(labelStyle).setTextSize(31).setStyleArray(FontStyle.fsBold);
    /**
     * All four outer sides. It is passed to setBorders wherever a block gets a full frame, and to
     * addBox for both of its frames.
     */
    private static final EnumSet<BorderStyle> outerBorders = EnumSet.of(BorderStyle.btTop, BorderStyle.btBottom, BorderStyle.btLeft, BorderStyle.btRight);
    /**
     * Project answers, page lookups and signature files. getQuestion results are cast per key to
     * RadioField, BooleanField, IntegerField, TextField or DoubleField, so each key used with a
     * cast must resolve to a field of that type.
     */
    private final Project data;
    /**
     * Source of every total, maximum, per-item score, weight, ratio and grade letter printed in
     * the report.
     */
    private final ScoreCalculator stats;
    /**
     * Controls the GLE/SLE display. When false, combineGleSle drops every SLE value, the
     * comparison remark is omitted and the share rows of 1.5 show 100% and 0%.
     */
    private final boolean sleEnabled;
    /**
     * Checkbox shape pair shared by addCheckbox and addDetailSection. It stays null until
     * getCheckboxImages first runs.
     */
    private ShapeElement.BorderShape[] checkboxImages = null;

    /**
     * Constructor
     *
     * @param view the source view
     */
    ReportPage(ProjectRenderer view) {
        // The project and calculator references are taken once from the renderer and used for the
        // whole build.
        data = view.getProject();
        stats = view.getScoreCalculator();
        // Read once with a default of false. Changes made to the SLE_ENABLED answer after
        // construction do not affect this instance.
        sleEnabled = data.getBooleanAnswer(FieldKeys.SLE_ENABLED, false);
    }

    /**
     * Create the main section.
     *
     * @param context the context
     * @param parent  the parent table to fill
     */
    private final void addMainSection(Context context, Table parent) {
        // Three-column layout with relative widths 8:1:8: the left contact column, a narrow spacer
        // and the right header column.
        final Table main = parent.addTable(8, 1, 8);
        final Table left = main.addCell();
        main.addCell();  // empty spacer column
        final Table right = main.addCell();
        left.setFont(valueStyle);
        right.setFont(valueStyle);
        // The three left rows are framed label/value boxes with three blank lines under each
        // value. Only the first row gets extra padding, with 26 as its fourth argument.
        addLabelRow(left, StringUtils.getStringOrEmptyById(context, AppStrings.contact_primary), data.getQuestion(FieldKeys.CONTACT_PRIMARY).getDisplayValue(), 3).setPadding(0, 0, 0, 26);
        addLabelRow(left, StringUtils.getStringOrEmptyById(context, AppStrings.contact_secondary), data.getQuestion(FieldKeys.CONTACT_SECONDARY).getDisplayValue(), 3);
        addLabelRow(left, StringUtils.getStringOrEmptyById(context, AppStrings.contact_location), data.getQuestion(FieldKeys.CONTACT_LOCATION).getDisplayValue(), 3);
        // Right column: the header label joined to its display value with one space, then a
        // centred line, a plain note line and the framed issuer label/value box.
        addTextRow(right, StringUtils.getStringOrEmptyById(context, AppStrings.header_number) + " " + data.getQuestion(FieldKeys.HEADER_NUMBER).getDisplayValue(), false);
        addTextRow(right, StringUtils.getStringOrEmptyById(context, AppStrings.header_center), true);
        addTextRow(right, StringUtils.getStringOrEmptyById(context, AppStrings.header_note), false);
        addLabelRow(right, StringUtils.getStringOrEmptyById(context, AppStrings.contact_issuer), data.getQuestion(FieldKeys.CONTACT_ISSUER).getDisplayValue(), 3);
        // Padding is cleared on the layout table only. The framed rows inside keep their own
        // padding and margins.
        main.setPadding(0, 0, 0, 0);
        final Table cells = parent.addCell();
        // Assessment title cell in boldStyle, placed between the contact area and the answer
        // blocks.
        cells.addText(StringUtils.getStringOrEmptyById(context, AppStrings.assessment_title)).setFont(boldStyle);
        cells.setPadding(0, 5, 0, 5);
        final Table questions = parent.addCell();
        // Intro block with a title and three label/value pairs. Because addTable derives the
        // column count from the number of pairs, these three cells sit in three columns.
        addTable(questions, StringUtils.getStringOrEmptyById(context, AppStrings.intro_title), null,
                new String[]{StringUtils.getStringOrEmptyById(context, AppStrings.intro_first), data.getQuestion(FieldKeys.INTRO_FIRST).getDisplayValue()},
                new String[]{StringUtils.getStringOrEmptyById(context, AppStrings.intro_second), data.getQuestion(FieldKeys.INTRO_SECOND).getDisplayValue()},
                new String[]{StringUtils.getStringOrEmptyById(context, AppStrings.intro_third), data.getQuestion(FieldKeys.INTRO_THIRD).getDisplayValue()}
        );
        // Second intro block without a title or remark. Its two pairs give two columns. The amount
        // value carries its unit after a space.
        addTable(questions, null, null,     // no title, just add a row to the intro table
                new String[]{StringUtils.getStringOrEmptyById(context, AppStrings.intro_amount), data.getQuestion(FieldKeys.INTRO_AMOUNT).getDisplayValue() + " " + data.getQuestion(FieldKeys.INTRO_AMOUNT).getUnit()},
                new String[]{StringUtils.getStringOrEmptyById(context, AppStrings.intro_fifth), data.getQuestion(FieldKeys.INTRO_FIFTH).getDisplayValue()}
        );
        String grade = StringUtils.getStringOrEmptyById(context, AppStrings.comparison_title);
        // The remark next to the comparison title is set only when sleEnabled is true. Otherwise
        // remark is null and addTable adds no remark block.
        String remark = sleEnabled ? StringUtils.getStringOrEmptyById(context, AppStrings.comparison_sle_hint) : null;
        // Comparison block with eight pairs, which addTable places in a four-column table. The
        // first six values pass the GLE and SLE answers through combineGleSle. In the sixth, each
        // radio value 1 resolves to the selected text and any other value to the unselected text.
        // The last two values are plain display values without SLE pairing.
        addTable(questions,
                grade,
                remark,
                new String[]{StringUtils.getStringOrEmptyById(context, AppStrings.comparison_first), combineGleSle(data.getQuestion(FieldKeys.GLE_FIRST).getDisplayValue(), data.getQuestion(FieldKeys.SLE_FIRST).getDisplayValue())},
                new String[]{StringUtils.getStringOrEmptyById(context, AppStrings.comparison_second), combineGleSle(data.getQuestion(FieldKeys.GLE_SECOND).getDisplayValue(), data.getQuestion(FieldKeys.SLE_SECOND).getDisplayValue())},
                new String[]{StringUtils.getStringOrEmptyById(context, AppStrings.comparison_third), combineGleSle(data.getQuestion(FieldKeys.GLE_THIRD).getDisplayValue(), data.getQuestion(FieldKeys.SLE_THIRD).getDisplayValue())},
                new String[]{StringUtils.getStringOrEmptyById(context, AppStrings.comparison_fourth), combineGleSle(data.getQuestion(FieldKeys.GLE_FOURTH).getDisplayValue() + " " + data.getQuestion(FieldKeys.GLE_FOURTH).getUnit(), data.getQuestion(FieldKeys.SLE_FOURTH).getDisplayValue() + " " + data.getQuestion(FieldKeys.SLE_FOURTH).getUnit())},
                new String[]{StringUtils.getStringOrEmptyById(context, AppStrings.comparison_fifth), combineGleSle(data.getQuestion(FieldKeys.GLE_FIFTH).getDisplayValue(), data.getQuestion(FieldKeys.SLE_FIFTH).getDisplayValue())},
                new String[]{StringUtils.getStringOrEmptyById(context, AppStrings.comparison_sixth),
                        combineGleSle(StringUtils.getStringOrEmptyById(context, ((RadioField) data.getQuestion(FieldKeys.GLE_CHOICE)).getValue() == 1 ? AppStrings.choice_selected : AppStrings.choice_unselected),
                                StringUtils.getStringOrEmptyById(context, ((RadioField) data.getQuestion(FieldKeys.SLE_CHOICE)).getValue() == 1 ? AppStrings.choice_selected : AppStrings.choice_unselected))},
                new String[]{StringUtils.getStringOrEmptyById(context, AppStrings.comparison_seventh), data.getQuestion(FieldKeys.ITEM_2_TYPE).getDisplayValue()},
                new String[]{StringUtils.getStringOrEmptyById(context, AppStrings.comparison_eighth), data.getQuestion(FieldKeys.ITEM_3_4_FLAG).getDisplayValue()}
        );

        // Points overview: a shaded heading followed by a six-column grid holding section
        // headings, maximum points and reached points.
        final Table table = parent.addCell();
        table.addText(StringUtils.getStringOrEmptyById(context, AppStrings.points_title)).
                setBackgroundColor(0xFFE5E5E5).
                setFont(headerStyle).
                setPaddingBottom(10);
        // The first column, slightly narrower at 0.9, holds the row labels, and the other five
        // stand for sections 1 to 5. Each of the three loops below adds exactly six cells, one
        // full grid row, so the arrays must keep six entries to stay aligned.
        final Table set = table.addTable(0.9f, 1, 1, 1, 1, 1);
        set.setBorders(BorderStyle.btBottom, BorderStyle.btLeft, BorderStyle.btRight, BorderStyle.btInner);
        // first marks the label cell of each row so it can be styled on its own. It is reset to
        // true before each of the three loops.
        boolean first = true;
        for (String header : new String[]{
                "Punkte",
                "1.\n" + StringUtils.getStringOrEmptyById(context, AppStrings.section_1_title),
                "2.\n" + StringUtils.getStringOrEmptyById(context, AppStrings.points_section_2),
                "3.\n" + StringUtils.getStringOrEmptyById(context, AppStrings.points_section_3),
                "4.\n" + StringUtils.getStringOrEmptyById(context, AppStrings.section_4_title),
                "5.\n" + StringUtils.getStringOrEmptyById(context, AppStrings.points_section_5),
        }) {
            // Every heading is centred and shaded. Only the first, "Punkte", is also centred
            // vertically; the five section headings are two lines each, a number line plus the
            // title.
            TextBlock tb2 = set.addText(header).setBackgroundColor(0xFFF2F2F2).setAlign(TextAlign.taCenter);
            if (first) {
                tb2.setVerticalAlign(VerticalAlign.vaCenter);
                first = false;
            }
        }
        // add the maximum points of each section
        first = true;
        // Maximum points in the heading column order: base, first, second, third and constant
        // maxima from the calculator map to sections 1 to 5.
        for (String value : new String[]{
                StringUtils.getStringOrEmptyById(context, AppStrings.points_maximum),
                StringUtils.formatInt(stats.maxBase()),
                StringUtils.formatInt(stats.maxFirst()),
                StringUtils.formatInt(stats.maxSecond()),
                StringUtils.formatInt(stats.maxThird()),
                StringUtils.formatInt(stats.maxConstant())
        }) {
            // The label cell gets padding and the heading shade, and each value cell is centred
            // horizontally instead.
            final TextBlock block = set.addText(value).setVerticalAlign(VerticalAlign.vaCenter);
            if (first) {
                block.setPadding(5, 8, 0, 8).setBackgroundColor(0xFFF2F2F2);
                first = false;
            } else {
                block.setAlign(TextAlign.taCenter);
            }
        }
        // add the reached points of each section
        first = true;
        // Reached points: section 1 uses filteredTotalScore, and sections 2 to 5 use subtotalD,
        // subtotalB, subtotalC and subtotalA in that order. In addPartSection, the headers of
        // sections 1, 3, 4 and 5 use the same calls, so a change here should be mirrored there.
        for (String value : new String[]{
                StringUtils.getStringOrEmptyById(context, AppStrings.points_reached),
                StringUtils.formatInt(stats.filteredTotalScore()),
                StringUtils.formatInt(stats.subtotalD()),
                StringUtils.formatInt(stats.subtotalB()),
                StringUtils.formatInt(stats.subtotalC()),
                StringUtils.formatInt(stats.subtotalA())
        }) {
            final TextBlock block = set.addText(value).setVerticalAlign(VerticalAlign.vaCenter);
            if (first) {
                block.setPadding(5, 8, 0, 8).setBackgroundColor(0xFFF2F2F2);
                first = false;
            } else {
                block.setAlign(TextAlign.taCenter);
            }
        }
        // Frames the whole points block and adds the small bottom gap from tightRect.
        table.setBorders(outerBorders).setMargins(tightRect);

        // Totals grid with two columns, 2 and 1.3 wide, filled as three rows: an empty shaded
        // corner with the maximum/reached headings, the total title with both totals, and the
        // percent title with its value.
        final Table total = parent.addTable(2, 1.3f);
        total.addEmptyText().setBackgroundColor(0xFFF2F2F2);
        // A nested two-cell table with a vertical inner rule splits the right column, so maximum
        // and reached each sit under their own heading. The same split is used for valueRow below.
        final Table headRow = total.addTable(1, 1).setBorders(BorderStyle.btInnerVertical);
        headRow.addText(StringUtils.getStringOrEmptyById(context, AppStrings.total_maximum)).setAlign(TextAlign.taCenter).setVerticalAlign(VerticalAlign.vaCenter).setBackgroundColor(0xFFF2F2F2);
        headRow.addText(StringUtils.getStringOrEmptyById(context, AppStrings.total_reached)).setAlign(TextAlign.taCenter).setVerticalAlign(VerticalAlign.vaCenter).setBackgroundColor(0xFFF2F2F2);
        total.addText(StringUtils.getStringOrEmptyById(context, AppStrings.total_title)).setAlign(TextAlign.taCenter).setVerticalAlign(VerticalAlign.vaCenter).setFont(headerStyle).setBackgroundColor(0xFFF2F2F2);
        final Table valueRow = total.addTable(1, 1).setBorders(BorderStyle.btInnerVertical);
        // The two totals appear in the same order as the headings above them: maxScore first,
        // totalScore second.
        valueRow.addText(StringUtils.formatInt(stats.maxScore())).setAlign(TextAlign.taCenter).setVerticalAlign(VerticalAlign.vaCenter);
        valueRow.addText(StringUtils.formatInt(stats.totalScore())).setAlign(TextAlign.taCenter).setVerticalAlign(VerticalAlign.vaCenter);
        total.addText(StringUtils.getStringOrEmptyById(context, AppStrings.percent_title)).setAlign(TextAlign.taCenter).setFont(headerStyle).setVerticalAlign(VerticalAlign.vaCenter).setBackgroundColor(0xFFF2F2F2);
        // The percent is totalScore / maxScore * 100 via MathUtils.safeDivide, formatted with zero
        // decimals and followed by the grade letter in brackets. Example: 57 of 80 points gives
        // 71.25, printed as 71.
        total.addText(StringUtils.formatFloatDigits(MathUtils.safeDivide(stats.totalScore(), stats.maxScore()) * 100, 0) + " % (" + stats.gradeLetter() + ")").setAlign(TextAlign.taCenter).setVerticalAlign(VerticalAlign.vaCenter);
        total.setBorders(BorderStyle.btAll).setMargins(tightRect);

        // Result block: a heading, the scale image with a vertical marker, and a five-column
        // caption row, all centred.
        final Table graph = parent.addCell().setTextAlign(TextAlign.taCenter).setVerticalAlign(VerticalAlign.vaCenter);
        graph.addText(StringUtils.getStringOrEmptyById(context, AppStrings.result_title)).setFont(boldStyle);
        // The decoded drawable is copied as a mutable ARGB_8888 bitmap, because an Android Canvas
        // can draw only into a mutable bitmap. The marker line is painted into this copy.
        final Bitmap bmp = BitmapUtils.decodeResourceScaled(context, AppDrawables.result_scale, 0, 0).copy(Bitmap.Config.ARGB_8888, true);
        final Canvas canvas = new Canvas(bmp);
        final Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setStrokeWidth(6);
        // ratio() sets the marker position, and a ratio of 0.8 lands on the right edge. Example:
        // width 1000 and ratio 0.4 give x = 1000 / 0.8 * 0.4 = 500; ratio 0.9 gives 1125, which
        // Math.min clamps to 1000.
        float x = stats.ratio();
        final float width = (float) Math.round(bmp.getWidth());
        final float height = (float) Math.round(bmp.getHeight());
        // mark the reached position on the scale image
        x = Math.min(width, width / 0.8f * x);
        // The marker runs from 10 below the top to 10 above the bottom of the bitmap, black and 6
        // wide as set on paint.
        canvas.drawLine(x, 10, x, height - 10, paint);
        // The image is added with a fixed size of 1800 by 220, set independently of the bitmap's
        // pixel size.
        graph.addImage(bmp).setSize(1800, 220);

        // Five captions under the scale, with widths 4:1:3:1:4. The outer two are justified to the
        // left and right edges. The lower and upper labels go through appendStyledText with
        // argument 4, and the middle label is plain text.
        final Table results = graph.addTable(4, 1, 3, 1, 4);
        results.addText(StringUtils.getStringOrEmptyById(context, AppStrings.scale_start)).setAlign(TextAlign.taLeftJustify);
        results.addEmptyText().appendStyledText(StringUtils.getStringOrEmptyById(context, AppStrings.scale_lower), 4);
        results.addEmptyText().appendText(StringUtils.getStringOrEmptyById(context, AppStrings.scale_middle));
        results.addEmptyText().appendStyledText(StringUtils.getStringOrEmptyById(context, AppStrings.scale_upper), 4);
        results.addText(StringUtils.getStringOrEmptyById(context, AppStrings.scale_end)).setAlign(TextAlign.taRightJustify);
        graph.setBorders(outerBorders).setMargins(tightRect);

        // Three-column signature grid with one footer row. The first row holds the date, the
        // checker signature and the customer signature; the second row holds their captions.
        final Table sign = parent.addTable(1, 1, 1).setFooterRows(1);
        // Four lines holding a single space come before the date, and the cell is bottom-aligned,
        // so the date ends up on the lowest line.
        sign.addText(" \n \n \n \n" + DateHelper.formatDateWithStyleLocal(new Date(), DateFormatType.dfMedium)).setVerticalAlign(VerticalAlign.vaBottom);
        final Table signInterviewer = sign.addCell();
        if (this.data.isSignedByChecker()) {
            // The checker signature file is loaded at 400 by 250, white is made transparent, and
            // the first part of the CONTACT_SECONDARY text field is printed below it. An unsigned
            // project gets a blank cell instead, so the row still has three cells.
            signInterviewer.addImage(CsSignatureView.loadSignatureBitmap(context, FileUtils.fileOf(context, this.data.getCheckerSignature(), true), 400, 250)).setTransparentColor(Color.WHITE).setTransparent(true).setImageVerticalAlign(VerticalAlign.vaCenter);
            signInterviewer.addText(((TextField) this.data.getQuestion(FieldKeys.CONTACT_SECONDARY)).getFirstPart()).setVerticalAlign(VerticalAlign.vaBottom);
        } else {
            signInterviewer.addBlank();
        }
        final Table signUser = sign.addCell();
        if (this.data.isSignedByCustomer()) {
            // The customer signature is handled the same way, named from the first part of
            // CONTACT_PRIMARY.
            signUser.addImage(CsSignatureView.loadSignatureBitmap(context, FileUtils.fileOf(context, this.data.getCustomerSignature(), true), 400, 250)).setTransparentColor(Color.WHITE).setTransparent(true).setImageVerticalAlign(VerticalAlign.vaCenter);
            signUser.addText(((TextField) this.data.getQuestion(FieldKeys.CONTACT_PRIMARY)).getFirstPart()).setVerticalAlign(VerticalAlign.vaBottom);
        } else {
            signUser.addBlank();
        }
        // The captions must follow the column order above: date, then the secondary contact, then
        // the primary contact.
        sign.addText(StringUtils.getStringOrEmptyById(context, AppStrings.signature_date)).setVerticalAlign(VerticalAlign.vaCenter);
        sign.addText(StringUtils.getStringOrEmptyById(context, AppStrings.signature_secondary)).setVerticalAlign(VerticalAlign.vaCenter);
        sign.addText(StringUtils.getStringOrEmptyById(context, AppStrings.signature_primary)).setVerticalAlign(VerticalAlign.vaCenter);
        // Outer frame on all four sides and horizontal inner rules only, so the three signature
        // cells have no vertical separators.
        sign.setBorders(BorderStyle.btBottom, BorderStyle.btRight, BorderStyle.btTop, BorderStyle.btLeft, BorderStyle.btInnerHorizontal);
    }

    /**
     * Add a part section to the parent table.
     *
     * @param context the context
     * @param part    section part (2 or 3)
     * @param parent  the parent table
     */
    private final void addPartSection(Context context, int part, Table parent) {
        // header
        parent.addText(StringUtils.getStringOrEmptyById(context, AppStrings.result_title)).setAlign(TextAlign.taCenter).setVerticalAlign(VerticalAlign.vaCenter).setFont(boldStyle);
        // Three heading cells fill the first row of the 3.6:1:1 table built by addBox. Every later
        // row, from addChoiceRow or addTotalRow, must add exactly three cells to keep the columns
        // aligned.
        parent.addText(StringUtils.getStringOrEmptyById(context, AppStrings.column_criterion)).setAlign(TextAlign.taCenter).setVerticalAlign(VerticalAlign.vaCenter).setLineHeight(1).setFont(smallStyle);
        parent.addText(StringUtils.getStringOrEmptyById(context, AppStrings.column_points)).setAlign(TextAlign.taCenter).setVerticalAlign(VerticalAlign.vaCenter).setLineHeight(1).setFont(smallStyle);
        // Part 2 covers sections 1 and 2, and part 3 covers sections 3 to 5. Any other part value
        // adds only the heading row.
        if (part == 2) {
            // Weight used by the two share rows of 1.5. Without sleEnabled it is 1, so the share
            // shows 100% and the remainder 0%.
            final double factor = sleEnabled ? stats.weight() : 1;
            // Each index produces one printed row. The switch sets the question text id, the
            // points text id, the score text, the clause number and the header flags. The bound 43
            // equals the number of cases, 0 to 42, so adding a row means adding a case and raising
            // the bound.
            for (int index = 0; index < 43; index++) {
                // Defaults for values a case leaves unset: empty clause and score, id 0 for a
                // missing question or points text, and no header styling.
                String clause = "";
                String score = "";
                int question = 0;
                int points = 0;
                boolean header = false;
                boolean sectionHeader = false;
                switch (index) {
                    case 0:
                        question = AppStrings.section_1_title;
                        // The section 1 header shows filteredTotalScore, the same value as the
                        // section 1 column of the overview grid.
                        score = String.valueOf(stats.filteredTotalScore());
                        clause = "1.";
                        sectionHeader = true;
                        break;
                    case 1:
                        question = AppStrings.criterion_1_1;
                        points = AppStrings.points_subsection;
                        clause = "1.1";
                        header = true;
                        break;
                    case 2:
                        question = AppStrings.criterion_1_1_a;
                        points = AppStrings.points_1_1_a;
                        // Paired calculator scores: the first index is the GLE score and the
                        // second the SLE score, combined by formatRange. The pairs (1,22), (2,23),
                        // (34,35), (4,25), (15,26), (17,27), (18,28), (19,29) and (20,30) follow
                        // the same order.
                        score = formatRange(stats.scoreAt(0), stats.scoreAt(21));
                        clause = "a.";
                        break;
                    case 3:
                        question = AppStrings.criterion_1_1_b;
                        points = AppStrings.points_1_1_b;
                        score = formatRange(stats.scoreAt(1), stats.scoreAt(22));
                        clause = "b.";
                        break;
                    case 4:
                        question = AppStrings.criterion_1_1_c;
                        points = AppStrings.points_1_1_b;
                        score = formatRange(stats.scoreAt(2), stats.scoreAt(23));
                        clause = "c.";
                        break;
                    case 5:
                        question = AppStrings.criterion_1_1_c_extra;
                        points = AppStrings.points_1_1_c_extra;
                        score = formatRange(stats.scoreAt(34), stats.scoreAt(35));
                        break;
                    case 6:
                        question = AppStrings.criterion_1_1_d;
                        points = AppStrings.points_1_1_d;
                        clause = "d.";
                        break;
                    case 7:
                        question = AppStrings.criterion_1_1_d_first;
                        points = AppStrings.points_1_1_d_first;
                        // Rows d. first to third each check a fixed radio value, separately for
                        // GLE and SLE: value 2 gives 5, 3 gives 8 and 4 gives 10. Example: GLE 3
                        // and SLE 2 call formatRange(0, 5) here and formatRange(8, 0) in the next
                        // row, which prints "8".
                        score = formatRange(((RadioField) data.getQuestion(FieldKeys.ITEM_1_1_D_GLE)).getValue() == 2 ? 5 : 0,
                                ((RadioField) data.getQuestion(FieldKeys.ITEM_1_1_D_SLE)).getValue() == 2 ? 5 : 0);
                        break;
                    case 8:
                        question = AppStrings.criterion_1_1_d_second;
                        points = AppStrings.points_1_1_d_second;
                        score = formatRange(((RadioField) data.getQuestion(FieldKeys.ITEM_1_1_D_GLE)).getValue() == 3 ? 8 : 0,
                                ((RadioField) data.getQuestion(FieldKeys.ITEM_1_1_D_SLE)).getValue() == 3 ? 8 : 0);
                        break;
                    case 9:
                        question = AppStrings.criterion_1_1_d_third;
                        points = AppStrings.points_1_1_d_third;
                        score = formatRange(((RadioField) data.getQuestion(FieldKeys.ITEM_1_1_D_GLE)).getValue() == 4 ? 10 : 0,
                                ((RadioField) data.getQuestion(FieldKeys.ITEM_1_1_D_SLE)).getValue() == 4 ? 10 : 0);
                        break;
                    case 10:
                        question = AppStrings.criterion_1_1_e;
                        points = AppStrings.points_1_1_e;
                        score = formatRange(stats.scoreAt(4), stats.scoreAt(25));
                        clause = "e.";
                        break;
                    case 11:
                        question = AppStrings.criterion_1_2;
                        points = AppStrings.points_1_2;
                        score = formatRange(stats.scoreAt(15), stats.scoreAt(26));
                        clause = "1.2";
                        header = true;
                        break;
                    case 12:
                        question = AppStrings.criterion_1_2_note;
                        points = AppStrings.points_1_2_note;
                        break;
                    case 13:
                        question = AppStrings.criterion_1_3;
                        points = AppStrings.points_subsection;
                        score = formatRange(stats.scoreAt(17), stats.scoreAt(27));
                        clause = "1.3";
                        header = true;
                        break;
                    case 14: {
                        question = AppStrings.criterion_1_3_first;
                        points = AppStrings.points_1_3_first;
                        // Radio answer 0 of 1.3 scores ageLowScore of page 17 on the GLE side and
                        // page 27 on the SLE side. Any other answer contributes 0.
                        final int v1 = ((RadioField) data.getQuestion(FieldKeys.ITEM_1_3_GLE)).getValue() == 0 ? stats.ageLowScore(data.findPageById(17)) : 0;
                        final int v2 = ((RadioField) data.getQuestion(FieldKeys.ITEM_1_3_SLE)).getValue() == 0 ? stats.ageLowScore(data.findPageById(27)) : 0;
                        score = formatRange(v1, v2);
                        break;
                    }
                    case 15: {
                        question = AppStrings.criterion_1_3_second;
                        points = AppStrings.points_1_3_second;
                        // Radio answer 1 scores ageHighScore of the same two pages in the same
                        // GLE/SLE order.
                        final int v1 = ((RadioField) data.getQuestion(FieldKeys.ITEM_1_3_GLE)).getValue() == 1 ? stats.ageHighScore(data.findPageById(17)) : 0;
                        final int v2 = ((RadioField) data.getQuestion(FieldKeys.ITEM_1_3_SLE)).getValue() == 1 ? stats.ageHighScore(data.findPageById(27)) : 0;
                        score = formatRange(v1, v2);
                        break;
                    }
                    case 16: {
                        question = AppStrings.criterion_1_3_third;
                        points = AppStrings.points_1_1_e;
                        // The third 1.3 row does not depend on the radio answer. flagsScore of
                        // both pages is passed to formatRange every time.
                        final int v1 = stats.flagsScore(data.findPageById(17));
                        final int v2 = stats.flagsScore(data.findPageById(27));
                        score = formatRange(v1, v2);
                        break;
                    }
                    case 17:
                        question = AppStrings.criterion_1_4;
                        points = AppStrings.points_subsection;
                        clause = "1.4";
                        header = true;
                        break;
                    case 18:
                        question = AppStrings.criterion_1_4_first;
                        points = AppStrings.points_1_4_first;
                        score = formatRange(stats.scoreAt(18), stats.scoreAt(28));
                        break;
                    case 19:
                        question = AppStrings.criterion_1_4_second;
                        points = AppStrings.points_1_1_b;
                        score = formatRange(stats.scoreAt(19), stats.scoreAt(29));
                        break;
                    case 20:
                        question = AppStrings.criterion_1_4_third;
                        points = AppStrings.points_1_4_third;
                        score = formatRange(stats.scoreAt(20), stats.scoreAt(30));
                        break;
                    case 21:
                        // Subsection 1.5 carries no points text and no score. The two rows below
                        // print percentages instead.
                        question = AppStrings.criterion_1_5;
                        clause = "1.5";
                        header = true;
                        break;
                    case 22:
                        question = AppStrings.criterion_1_5_note;
                        points = AppStrings.points_1_5_note;
                        break;
                    case 23:
                        question = AppStrings.criterion_1_5_share;
                        // Share as a whole percent. For example, weight 0.7 prints "70%" here and
                        // the next row prints the remainder, "30%".
                        score = StringUtils.formatDouble(100 * factor, 0) + "%";
                        break;
                    case 24:
                        question = AppStrings.criterion_1_5_rest;
                        score = StringUtils.formatDouble((1 - factor) * 100, 0) + "%";
                        break;
                    case 25:
                        question = AppStrings.criterion_1_6;
                        points = AppStrings.points_1_6;
                        // Subsection 1.6 shows its calculator score, and the three rows below mark
                        // which radio answer produced it.
                        score = StringUtils.formatInt(stats.scoreAt(5));
                        clause = "1.6";
                        header = true;
                        break;
                    case 26:
                        question = AppStrings.criterion_1_6_first;
                        points = AppStrings.points_1_1_d_third;
                        // Answers 0 and 1 both print 10 in this row. Answer 2 prints 7 and 3
                        // prints 5 in the second row, and answer 4 prints 2 in the third. Any
                        // other value leaves all three rows blank.
                        if (((RadioField) data.getQuestion(FieldKeys.ITEM_1_6)).getValue() == 0) {
                            score = "10";
                        } else if (((RadioField) data.getQuestion(FieldKeys.ITEM_1_6)).getValue() == 1) {
                            score = "10";
                        }
                        break;
                    case 27:
                        question = AppStrings.criterion_1_6_second;
                        points = AppStrings.points_1_6_second;
                        if (((RadioField) data.getQuestion(FieldKeys.ITEM_1_6)).getValue() == 2) {
                            score = "7";
                        } else if (((RadioField) data.getQuestion(FieldKeys.ITEM_1_6)).getValue() == 3) {
                            score = "5";
                        }
                        break;
                    case 28:
                        question = AppStrings.criterion_1_6_third;
                        points = AppStrings.points_1_6_third;
                        if (((RadioField) data.getQuestion(FieldKeys.ITEM_1_6)).getValue() == 4) {
                            score = "2";
                        }
                        break;
                    case 29:
                        question = AppStrings.section_2_title;
                        // The section 2 header shows scoreAt(31), while the section 2 column of
                        // the overview grid in addMainSection uses subtotalD.
                        score = StringUtils.formatInt(stats.scoreAt(31));
                        clause = "2.";
                        sectionHeader = true;
                        break;
                    case 30:
                        question = AppStrings.criterion_2_1;
                        clause = "2.1";
                        header = true;
                        break;
                    case 31:
                        question = AppStrings.criterion_2_1_first;
                        points = AppStrings.points_2_1_first;
                        // Only type answer 0 scores this row. A year before 1978 gives 3, 1978 to
                        // 1986 gives 2, and any later year gives 0. Example: 1986 prints "2", 1987
                        // prints "0".
                        if (((RadioField) data.getQuestion(FieldKeys.ITEM_2_TYPE)).getValue() == 0) {
                            final int year = ((IntegerField) data.getQuestion(FieldKeys.ITEM_2_1_YEAR)).getValue();
                            score = year < 1978 ? "3" : (year <= 1986 ? "2" : "0");
                        }
                        break;
                    case 32:
                        question = AppStrings.criterion_2_1_second;
                        points = AppStrings.points_2_1_second;
                        // Only type answer 1 scores this row: 10 when the flag is set, otherwise
                        // 0.
                        if (((RadioField) data.getQuestion(FieldKeys.ITEM_2_TYPE)).getValue() == 1) {
                            score = ((BooleanField) data.getQuestion(FieldKeys.ITEM_2_1_FLAG)).getValue() ? "10" : "0";
                        }
                        break;
                    case 33:
                        question = AppStrings.criterion_2_2;
                        clause = "2.2";
                        header = true;
                        break;
                    case 34:
                        question = AppStrings.criterion_2_2_intro;
                        points = AppStrings.points_2_2_intro;
                        break;
                    case 35:
                        question = AppStrings.criterion_2_2_first;
                        points = AppStrings.points_2_2_first;
                        // Rows of 2.2 score only for type answer 2, by the 2.2 radio value: 0
                        // gives 20 here and 1 gives 12 in the next row. In the fourth row, 2 gives
                        // 10 and 3 gives 0. In the sixth row, 4 gives 12. In the seventh, 5 gives
                        // 12 and 6 gives 8. In the eighth, 7 gives 4 and 8 gives 0.
                        if (((RadioField) data.getQuestion(FieldKeys.ITEM_2_TYPE)).getValue() == 2
                                && ((RadioField) data.getQuestion(FieldKeys.ITEM_2_2)).getValue() == 0) {
                            score = "20";
                        }
                        break;
                    case 36:
                        question = AppStrings.criterion_2_2_second;
                        points = AppStrings.points_2_2_second;
                        if (((RadioField) data.getQuestion(FieldKeys.ITEM_2_TYPE)).getValue() == 2
                                && ((RadioField) data.getQuestion(FieldKeys.ITEM_2_2)).getValue() == 1) {
                            score = "12";
                        }
                        break;
                    case 37:
                        // This row and the fifth 2.2 row, index 39, only show text and points. No
                        // branch assigns them a score.
                        question = AppStrings.criterion_2_2_third;
                        points = AppStrings.points_1_6;
                        break;
                    case 38:
                        question = AppStrings.criterion_2_2_fourth;
                        points = AppStrings.points_2_1_second;
                        if (((RadioField) data.getQuestion(FieldKeys.ITEM_2_TYPE)).getValue() == 2) {
                            if (((RadioField) data.getQuestion(FieldKeys.ITEM_2_2)).getValue() == 2) {
                                score = "10";
                            } else if (((RadioField) data.getQuestion(FieldKeys.ITEM_2_2)).getValue() == 3) {
                                score = "0";
                            }
                        }
                        break;
                    case 39:
                        question = AppStrings.criterion_2_2_fifth;
                        points = AppStrings.points_1_2;
                        break;
                    case 40:
                        question = AppStrings.criterion_2_2_sixth;
                        points = AppStrings.points_2_2_second;
                        if (((RadioField) data.getQuestion(FieldKeys.ITEM_2_TYPE)).getValue() == 2
                                && ((RadioField) data.getQuestion(FieldKeys.ITEM_2_2)).getValue() == 4) {
                            score = "12";
                        }
                        break;
                    case 41:
                        question = AppStrings.criterion_2_2_seventh;
                        points = AppStrings.points_2_2_seventh;
                        if (((RadioField) data.getQuestion(FieldKeys.ITEM_2_TYPE)).getValue() == 2) {
                            if (((RadioField) data.getQuestion(FieldKeys.ITEM_2_2)).getValue() == 6) {
                                score = "8";
                            } else if (((RadioField) data.getQuestion(FieldKeys.ITEM_2_2)).getValue() == 5) {
                                score = "12";
                            }
                        }
                        break;
                    case 42:
                        question = AppStrings.criterion_2_2_eighth;
                        points = AppStrings.points_2_2_eighth;
                        if (((RadioField) data.getQuestion(FieldKeys.ITEM_2_TYPE)).getValue() == 2) {
                            if (((RadioField) data.getQuestion(FieldKeys.ITEM_2_2)).getValue() == 7) {
                                score = "4";
                            } else if (((RadioField) data.getQuestion(FieldKeys.ITEM_2_2)).getValue() == 8) {
                                score = "0";
                            }
                        }
                        break;
                }
                // Both ids are resolved with StringUtils.getStringOrEmptyById, including id 0 for
                // rows that set no points text.
                addChoiceRow(parent, clause, StringUtils.getStringOrEmptyById(context, question), StringUtils.getStringOrEmptyById(context, points), score, header, sectionHeader, part);
            }
            // The part 2 total adds the section 1 and section 2 reached values of the overview
            // grid, filteredTotalScore plus subtotalD, as a plain String.valueOf number.
            addTotalRow(parent, StringUtils.getStringOrEmptyById(context, AppStrings.total_part_2), String.valueOf(stats.filteredTotalScore() + stats.subtotalD()));
        } else if (part == 3) {
            // Part 3 has 38 rows, cases 0 to 37, covering sections 3, 4 and 5. The bound must
            // track the case count just as in part 2.
            for (int index = 0; index < 38; index++) {
                String clause = "";
                String score = "";
                int question = 0;
                int points = 0;
                boolean header = false;
                boolean sectionHeader = false;
                switch (index) {
                    case 0:
                        question = AppStrings.section_3_title;
                        score = StringUtils.formatInt(stats.subtotalB());
                        clause = "3.";
                        sectionHeader = true;
                        break;
                    case 1:
                        question = AppStrings.criterion_3_1;
                        points = AppStrings.points_3_1;
                        score = StringUtils.formatInt(stats.scoreAt(6));
                        clause = "3.1";
                        header = true;
                        break;
                    case 2:
                        question = AppStrings.criterion_3_1_first;
                        points = AppStrings.points_3_1_first;
                        break;
                    case 3:
                        question = AppStrings.criterion_3_2;
                        points = AppStrings.points_1_6;
                        score = StringUtils.formatInt(stats.scoreAt(8));
                        clause = "3.2";
                        header = true;
                        break;
                    case 4:
                        question = AppStrings.criterion_3_2_first;
                        points = AppStrings.points_1_1_d_third;
                        // Subsection 3.2 combines two radios. If the second answer is 0 or 1, a
                        // first answer of 0 gives 10 here and 1 gives 7 in the next row. If the
                        // second answer is 2, first 0 gives 7 and 1 gives 5. If it is 3, first 0
                        // gives 3 and 1 gives 0. Any other pair leaves all four rows blank.
                        if (((RadioField) data.getQuestion(FieldKeys.ITEM_3_2_FIRST)).getValue() == 0) {
                            if (((RadioField) data.getQuestion(FieldKeys.ITEM_3_2_SECOND)).getValue() == 0 ||
                                    ((RadioField) data.getQuestion(FieldKeys.ITEM_3_2_SECOND)).getValue() == 1) {
                                score = "10";
                            }
                        }
                        break;
                    case 5:
                        question = AppStrings.criterion_3_2_second;
                        points = AppStrings.points_3_2_second;
                        if (((RadioField) data.getQuestion(FieldKeys.ITEM_3_2_FIRST)).getValue() == 1) {
                            if (((RadioField) data.getQuestion(FieldKeys.ITEM_3_2_SECOND)).getValue() == 0 ||
                                    ((RadioField) data.getQuestion(FieldKeys.ITEM_3_2_SECOND)).getValue() == 1) {
                                score = "7";
                            }
                        }
                        break;
                    case 6:
                        question = AppStrings.criterion_3_2_third;
                        points = AppStrings.points_3_2_third;
                        if (((RadioField) data.getQuestion(FieldKeys.ITEM_3_2_SECOND)).getValue() == 2) {
                            if (((RadioField) data.getQuestion(FieldKeys.ITEM_3_2_FIRST)).getValue() == 0) {
                                score = "7";
                            } else if (((RadioField) data.getQuestion(FieldKeys.ITEM_3_2_FIRST)).getValue() == 1) {
                                score = "5";
                            }
                        }
                        break;
                    case 7:
                        question = AppStrings.criterion_3_2_fourth;
                        points = AppStrings.points_3_2_fourth;
                        if (((RadioField) data.getQuestion(FieldKeys.ITEM_3_2_SECOND)).getValue() == 3) {
                            if (((RadioField) data.getQuestion(FieldKeys.ITEM_3_2_FIRST)).getValue() == 0) {
                                score = "3";
                            } else if (((RadioField) data.getQuestion(FieldKeys.ITEM_3_2_FIRST)).getValue() == 1) {
                                score = "0";
                            }
                        }
                        break;
                    case 8:
                        question = AppStrings.criterion_3_3;
                        points = AppStrings.points_section;
                        // Subsections 3.3 and 3.4 are mutually exclusive. Only the one picked by
                        // isPrimary shows points, and the other stays blank.
                        score = !stats.isPrimary() ? StringUtils.formatInt(stats.scoreByStoreB()) : "";
                        clause = "3.3";
                        header = true;
                        break;
                    case 9:
                        question = AppStrings.criterion_3_3_first;
                        points = AppStrings.points_3_3_first;
                        // Rows of 3.3 score only when isPrimary is false, by the 3.3 radio: 0
                        // gives 15, 1 gives 5 and 2 gives 0.
                        if (!stats.isPrimary() && ((RadioField) data.getQuestion(FieldKeys.ITEM_3_3)).getValue() == 0) {
                            score = "15";
                        }
                        break;
                    case 10:
                        question = AppStrings.criterion_3_3_second;
                        points = AppStrings.points_1_1_d_first;
                        if (!stats.isPrimary() && ((RadioField) data.getQuestion(FieldKeys.ITEM_3_3)).getValue() == 1) {
                            score = "5";
                        }
                        break;
                    case 11:
                        question = AppStrings.criterion_3_3_third;
                        points = AppStrings.points_lowest;
                        if (!stats.isPrimary() && ((RadioField) data.getQuestion(FieldKeys.ITEM_3_3)).getValue() == 2) {
                            score = "0";
                        }
                        break;
                    case 12:
                        question = AppStrings.criterion_3_4;
                        points = AppStrings.points_3_4;
                        score = stats.isPrimary() ? StringUtils.formatInt(stats.scoreByStoreA()) : "";
                        clause = "3.4";
                        header = true;
                        break;
                    case 13:
                        question = AppStrings.criterion_3_4_first;
                        points = AppStrings.points_3_4_first;
                        // Rows of 3.4 score only when isPrimary is true, and they reuse the 3.3
                        // radio. With the 3.4 flag set, answers 0, 1 and 2 give 23, 8 and 0 in the
                        // first three rows. Without the flag, the last three rows give 17, 6 and
                        // 0.
                        if (stats.isPrimary() && ((BooleanField) data.getQuestion(FieldKeys.ITEM_3_4_FLAG)).getValue()
                                && ((RadioField) data.getQuestion(FieldKeys.ITEM_3_3)).getValue() == 0) {
                            score = "23";
                        }
                        break;
                    case 14:
                        question = AppStrings.criterion_3_4_second;
                        points = AppStrings.points_1_1_d_second;
                        if (stats.isPrimary() && ((BooleanField) data.getQuestion(FieldKeys.ITEM_3_4_FLAG)).getValue()
                                && ((RadioField) data.getQuestion(FieldKeys.ITEM_3_3)).getValue() == 1) {
                            score = "8";
                        }
                        break;
                    case 15:
                        question = AppStrings.criterion_3_4_third;
                        points = AppStrings.points_lowest;
                        if (stats.isPrimary() && ((BooleanField) data.getQuestion(FieldKeys.ITEM_3_4_FLAG)).getValue()
                                && ((RadioField) data.getQuestion(FieldKeys.ITEM_3_3)).getValue() == 2) {
                            score = "0";
                        }
                        break;
                    case 16:
                        question = AppStrings.criterion_3_4_fourth;
                        points = AppStrings.points_3_4_fourth;
                        if (stats.isPrimary() && !((BooleanField) data.getQuestion(FieldKeys.ITEM_3_4_FLAG)).getValue()
                                && ((RadioField) data.getQuestion(FieldKeys.ITEM_3_3)).getValue() == 0) {
                            score = "17";
                        }
                        break;
                    case 17:
                        question = AppStrings.criterion_3_4_fifth;
                        points = AppStrings.points_3_4_fifth;
                        if (stats.isPrimary() && !((BooleanField) data.getQuestion(FieldKeys.ITEM_3_4_FLAG)).getValue()
                                && ((RadioField) data.getQuestion(FieldKeys.ITEM_3_3)).getValue() == 1) {
                            score = "6";
                        }
                        break;
                    case 18:
                        question = AppStrings.criterion_3_4_sixth;
                        points = AppStrings.points_lowest;
                        if (stats.isPrimary() && !((BooleanField) data.getQuestion(FieldKeys.ITEM_3_4_FLAG)).getValue()
                                && ((RadioField) data.getQuestion(FieldKeys.ITEM_3_3)).getValue() == 2) {
                            score = "0";
                        }
                        break;
                    case 19:
                        question = AppStrings.criterion_3_5;
                        points = AppStrings.points_section;
                        // The 3.5 header shows scoreAt(32). Each of the five rows below prints its
                        // fixed value only when scoreAt(32) equals it (15, 8, 6, 2 or 0), so any
                        // other value appears only in the header.
                        score = StringUtils.formatInt(stats.scoreAt(32));
                        clause = "3.5";
                        header = true;
                        break;
                    case 20:
                        question = AppStrings.criterion_3_5_first;
                        points = AppStrings.points_3_3_first;
                        if (stats.scoreAt(32) == 15) {
                            score = "15";
                        }
                        break;
                    case 21:
                        question = AppStrings.criterion_3_5_second;
                        points = AppStrings.points_1_1_d_second;
                        if (stats.scoreAt(32) == 8) {
                            score = "8";
                        }
                        break;
                    case 22:
                        question = AppStrings.criterion_3_5_third;
                        points = AppStrings.points_3_4_fifth;
                        if (stats.scoreAt(32) == 6) {
                            score = "6";
                        }
                        break;
                    case 23:
                        question = AppStrings.criterion_3_5_fourth;
                        points = AppStrings.points_3_5_fourth;
                        if (stats.scoreAt(32) == 2) {
                            score = "2";
                        }
                        break;
                    case 24:
                        question = AppStrings.criterion_3_5_fifth;
                        points = AppStrings.points_lowest;
                        if (stats.scoreAt(32) == 0) {
                            score = "0";
                        }
                        break;
                    case 25:
                        question = AppStrings.section_4_title;
                        // The section 3 to 5 headers use subtotalB, subtotalC and subtotalA,
                        // matching the overview grid columns.
                        score = StringUtils.formatInt(stats.subtotalC());
                        clause = "4.";
                        sectionHeader = true;
                        break;
                    case 26:
                        question = AppStrings.criterion_4_1;
                        points = AppStrings.points_section;
                        clause = "4.1";
                        header = true;
                        break;
                    case 27:
                        question = AppStrings.criterion_4_1_first;
                        points = AppStrings.points_3_3_first;
                        // 4.1 rows print scoreAt(10) in the row matching the 4.1 radio: 1 or 2
                        // select this row and 3 the next. Answers 4 and 5 select their rows only
                        // when the 4.1 flag is set. Answer 6 prints scoreAt(10) when flagged and
                        // "0" otherwise. Answer 0 leaves every row blank.
                        if (((RadioField) data.getQuestion(FieldKeys.ITEM_4_1)).getValue() == 1 ||
                                ((RadioField) data.getQuestion(FieldKeys.ITEM_4_1)).getValue() == 2) {
                            score = String.valueOf(stats.scoreAt(10));
                        }
                        break;
                    case 28:
                        question = AppStrings.criterion_4_1_second;
                        points = AppStrings.points_4_1_second;
                        if (((RadioField) data.getQuestion(FieldKeys.ITEM_4_1)).getValue() == 3) {
                            score = String.valueOf(stats.scoreAt(10));
                        }
                        break;
                    case 29:
                        question = AppStrings.criterion_4_1_third;
                        points = AppStrings.points_4_1_third;
                        if (((RadioField) data.getQuestion(FieldKeys.ITEM_4_1)).getValue() == 4
                                && ((BooleanField) data.getQuestion(FieldKeys.ITEM_4_1_FLAG)).getValue()) {
                            score = String.valueOf(stats.scoreAt(10));
                        }
                        break;
                    case 30:
                        question = AppStrings.criterion_4_1_fourth;
                        points = AppStrings.points_4_1_fourth;
                        if (((RadioField) data.getQuestion(FieldKeys.ITEM_4_1)).getValue() == 5
                                && ((BooleanField) data.getQuestion(FieldKeys.ITEM_4_1_FLAG)).getValue()) {
                            score = String.valueOf(stats.scoreAt(10));
                        }
                        break;
                    case 31:
                        question = AppStrings.criterion_4_1_fifth;
                        points = AppStrings.points_4_1_fifth;
                        if (((RadioField) data.getQuestion(FieldKeys.ITEM_4_1)).getValue() == 6) {
                            if (((BooleanField) data.getQuestion(FieldKeys.ITEM_4_1_FLAG)).getValue()) {
                                score = String.valueOf(stats.scoreAt(10));
                            } else {
                                score = "0";
                            }
                        }
                        break;
                    case 32:
                        question = AppStrings.criterion_4_2;
                        points = AppStrings.points_section;
                        clause = "4.2";
                        header = true;
                        break;
                    case 33:
                        question = AppStrings.criterion_4_2_first;
                        points = AppStrings.points_3_3_first;
                        // 4.2 rows print scoreAt(11) in the row for radio answer 1, 2 or 3. Any
                        // other answer leaves all three rows blank.
                        if (((RadioField) data.getQuestion(FieldKeys.ITEM_4_2)).getValue() == 1) {
                            score = String.valueOf(stats.scoreAt(11));
                        }
                        break;
                    case 34:
                        question = AppStrings.criterion_4_2_second;
                        points = AppStrings.points_4_2_second;
                        if (((RadioField) data.getQuestion(FieldKeys.ITEM_4_2)).getValue() == 2) {
                            score = String.valueOf(stats.scoreAt(11));
                        }
                        break;
                    case 35:
                        question = AppStrings.criterion_4_2_third;
                        points = AppStrings.points_lowest;
                        if (((RadioField) data.getQuestion(FieldKeys.ITEM_4_2)).getValue() == 3) {
                            score = String.valueOf(stats.scoreAt(11));
                        }
                        break;
                    case 36:
                        question = AppStrings.section_5_title;
                        // The section 5 header, unlike the other section headers, also carries a
                        // points text next to its subtotal.
                        points = AppStrings.points_5;
                        score = StringUtils.formatInt(stats.subtotalA());
                        clause = "5.";
                        sectionHeader = true;
                        break;
                    case 37:
                        question = AppStrings.criterion_5_first;
                        points = AppStrings.points_5_first;
                        score = StringUtils.formatInt(stats.scoreAt(33));
                        break;
                }
                addChoiceRow(parent, clause, StringUtils.getStringOrEmptyById(context, question), StringUtils.getStringOrEmptyById(context, points), score, header, sectionHeader, part);
            }
            // Part 3 ends with the overall totalScore, the same value shown as reached points in
            // the main totals grid.
            addTotalRow(parent, "Gesamtsumme", "" + stats.totalScore());
        }
    }

    private static final String footerText(final Context context) {
        // Left footer text: the app name, the word App, the version name from ContextUtils and the
        // license description, separated by single spaces.
        return StringUtils.getStringOrEmptyById(context, AppStrings.app_name) + " App " + ContextUtils.getVersionName(context) + " " + LicenseInfo.getInstance(context).getDescription();
    }

    /**
     * Add a label-value row containing 'value' left aligned.
     *
     * @param parent     the parent table
     * @param label      the label text
     * @param value      the value text
     * @param vspaceRows number of empty lines added below the value
     * @return the row table
     */
    private static final Table addLabelRow(Table parent, String label, String value,
                                           int vspaceRows) {
        // Row table with widths 10:1. The label, an empty cell and the value are added in that
        // order, and then an optional spacer text. Example: vspaceRows 3 builds three line breaks,
        // each followed by a space; 0 or a negative count adds no spacer.
        final Table row = parent.addTable(10, 1);
        // The label is padded on its first, second and fourth sides, with 20 as the last argument,
        // and set in labelStyle.
        row.addText(label).setPadding(5, 5, 0, 20).setFont(labelStyle);
        row.addEmptyText();
        row.addText(value).setPadding(15, 0, 0, 0).setFont(valueStyle);
        if (vspaceRows > 0) {
            final StringBuilder buffer = new StringBuilder();
            for (int index = 0; index < vspaceRows; ++index) {
                buffer.append("\n ");
            }
            row.addText(buffer.toString());
        }
        // Returns the framed row so callers can adjust it, as addMainSection does with extra
        // padding on its first row.
        return row.setBorders(outerBorders).setMargins(tightRect);
    }

    /**
     * Add a single label row to a table.
     *
     * @param parent the parent table
     * @param text   the text block
     * @param center TRUE to center the text
     */
    private static final void addTextRow(Table parent, String text, boolean center) {
        final Table row = parent.addCell();
        final TextBlock block = row.addText(text);
        if (center) {
            block.setAlign(TextAlign.taCenter);
        }
        // The row is framed on all four sides, gets the small bottom gap and has a minimum height
        // of 10 whatever its text.
        row.setBorders(outerBorders).setMargins(tightRect).setMinHeight(10);
    }

    /**
     * Add a table containing multiple rows enclosed in a frame to the parent table.
     *
     * @param parent   the parent table
     * @param title    section title, optional
     * @param remark   remark shown right aligned in the title row, optional
     * @param rowItems label/value pairs, one per cell
     */
    private static final void addTable(final Table parent,
                                       final String title,
                                       final String remark,
                                       final String[]... rowItems) {
        // Each call adds one parent cell holding a shaded two-column title table and a framed item
        // table below it.
        final Table body = parent.addCell();
        final Table intro = body.addTable(1, 1).setBackgroundColor(0xFFE5E5E5);
        // add a header row if requested
        if (StringUtils.hasText(title)) {
            // The title and the remark are each added only when StringUtils.hasText accepts them,
            // so passing null skips that part.
            intro.addText(title).setFont(headerStyle).setPaddingBottom(10);
        }
        // add any remark
        if (StringUtils.hasText(remark)) {
            intro.addText(remark).setAlign(TextAlign.taRightJustify).setVerticalAlign(VerticalAlign.vaCenter).setFont(labelStyle);
        }
        // The number of pairs, not the length of each pair, sets the item table's columns: 2 pairs
        // give two columns, 3 give three, 8 give four, and any other count, including 0 or a null
        // array, gives one column. Example: the comparison block passes eight pairs and gets four
        // columns.
        int columns = 0;
        if (rowItems != null) {
            columns = rowItems.length;
        }
        final Table table = body.addTable(columns != 2
                ? columns != 3 ? columns != 8 ? new float[]{1} : new float[]{1, 1, 1, 1}
                : new float[]{1, 1, 1} : new float[]{1, 1}).setBorders(outerBorders).setMargins(tightRect);
        // add the items to the table
        if (rowItems != null) {
            for (String[] row : rowItems) {
                final Table cols = table.addCell();
                // A pair needs at least two entries. A null or shorter pair still adds its cell,
                // but the cell stays empty.
                if (row != null && row.length > 1) {
                    // The label is printed on the lighter shade in valueStyle above the value.
                    cols.addText(row[0]).setFont(valueStyle).setBackgroundColor(0xFFF2F2F2);
                    // The value is vertically centred in a 10:1 table next to a spacer of three
                    // blank lines in smallStyle, which sets the cell's minimum height.
                    final Table values = cols.addTable(10, 1);
                    values.addText(row[1]).setVerticalAlign(VerticalAlign.vaCenter);
                    values.addText(" \n \n \n").setFont(smallStyle);
                }
            }
        }
    }

    /**
     * Add a table row containing a title and a result.
     *
     * @param parent the parent table
     * @param title  the title
     * @param result the result
     */
    private static final void addTotalRow(final Table parent, final String title, final String result) {
        // Adds exactly three cells to the parent, matching the three columns of the addBox table:
        // an empty cell, the centred caption and the centred result. All three are shaded and
        // bottom-ruled, and the result cell also gets a right border.
        final Table row = parent.addCell();
        final Table caption = parent.addCell();
        final Table data = parent.addCell();
        row.setBackgroundColor(0xFFF2F2F2);
        caption.setBackgroundColor(0xFFF2F2F2);
        data.setBackgroundColor(0xFFF2F2F2);
        row.setBorders(BorderStyle.btBottom);
        caption.setBorders(BorderStyle.btBottom);
        data.setBorders(BorderStyle.btRight, BorderStyle.btBottom);
        row.setRowSpan(1);
        caption.setRowSpan(1);
        data.setRowSpan(1);
        row.addText("");
        final TextBlock captionText = caption.addText(title);
        final TextBlock resultText = data.addText(result);
        // The result is kept on a single line and uses the same headerStyle as its caption.
        resultText.setMultiLine(false);
        captionText.setFont(headerStyle);
        resultText.setFont(headerStyle);
        caption.setVerticalAlign(VerticalAlign.vaCenter);
        data.setVerticalAlign(VerticalAlign.vaCenter);
        caption.setTextAlign(TextAlign.taCenter);
        data.setTextAlign(TextAlign.taCenter);
    }

    /**
     * Add a framed box on a new page.
     *
     * @param parent the parent to add the box to
     * @return the container table
     */
    private static final Table addBox(final Table parent) {
        // Nesting chain: a page-breaking parent cell, a framed cell, a framed cell with uniform
        // padding 5, and finally a 3.6:1:1 table with inner borders. Only this innermost table is
        // returned, and addPartSection fills it.
        return parent.addCell().setPageBreak(true).addCell().setBorders(outerBorders).addCell().setUniformPadding(
                5).setBorders(outerBorders).addTable(3.6f, 1, 1).setBorders(BorderStyle.btInner);
    }

    /**
     * Add all answers of a page to the document.
     *
     * @param context the context
     * @param parent  the parent table
     * @param page    the page containing the data
     */
    private final void addAnswers(final AppContextHolder context,
                                  final Table parent,
                                  final FormPage page) {
        // The heading joins caption and chapter with " / ". It is printed only when
        // StringUtils.hasText accepts the joined text.
        String headline = StringUtils.joinWithSeparator(" / ", page.getCaption(), page.getChapter());
        if (StringUtils.hasText(headline)) {
            parent.addText(headline).setFont(headerStyle);
        }
        final int finish = page.getQuestionCount();
        for (int index = 0; index < finish; ++index) {
            final FormField field = page.getQuestion(index);
            // Null fields and fields whose evaluateConditions returns false add nothing at all.
            if (field == null || !field.evaluateConditions()) continue;
            QuestionType type = field.getQuestionType();
            // An unknown type falls back to qtUndefined, so the switch takes its default branch.
            if (type == null) type = QuestionType.qtUndefined;
            String text = StringUtils.trimBoth(field.getCaption());
            TextBlock l;
            // Answered fields print the question text and then a result block. Unanswered ones
            // print the no_answer text, except booleans, which print an unchecked box.
            if (field.isAnswered()) {
                // add the question text now, exception is a checkbox which shows
                // the text next to its shape
                if (type != QuestionType.qtBool) {
                    parent.addText(text);
                }
                String result = null;
                switch (type) {
                    case qtInt:
                        // Integer answers print the field's type index, formatted by
                        // StringUtils.formatInt, joined to its unit.
                        result = StringUtils.joinWithSeparator(" ", StringUtils.formatInt(field.getTypeIndex()),
                                field.getUnit());
                        break;
                    case qtString:
                    case qtLongString:
                        // An empty display value is replaced by the no_answer text, so every
                        // answered text field prints something.
                        result = field.getDisplayValue();
                        if (StringUtils.isEmpty(result)) {
                            result = context.getStringAt(AppStrings.no_answer);
                        }
                        break;
                    case qtBool:
                        // A checkbox is drawn with its text beside it. result stays null, so the
                        // loop continues without an answer block or minimum height.
                        addCheckbox(parent, text, field.getTypeIndex() != 0);
                        break;
                    case qtDouble:
                        Double number = null;
                        // Only a DoubleField supplies a number. A null value prints no_answer;
                        // otherwise the number is printed with one decimal, joined to its unit.
                        if (field instanceof DoubleField) {
                            number = ((DoubleField) field).getValue();
                        }
                        if (number != null) {
                            result = StringUtils.joinWithSeparator(" ", StringUtils.formatDouble(number, 1), field.getUnit());
                        } else {
                            result = context.getStringAt(AppStrings.no_answer);
                        }
                        break;
                    default:
                        break;
                }
                // Types handled by the default branch leave result null. Their question text is
                // already added, but no answer block follows.
                if (result == null) {
                    continue;
                }
                l = parent.addText(result);
            } else if (type == QuestionType.qtBool) {
                addCheckbox(parent, text, false);
                continue;
            } else {
                parent.addText(text);
                l = parent.addText(context.getStringAt(AppStrings.no_answer));
            }
            // Every answer block printed here gets a minimum height of 100.
            l.setMinHeight(100);
        }
    }

    /**
     * Helper to add an element which visualizes a checkbox.
     *
     * @param parent  the table to add the answer to
     * @param text    the checkbox text
     * @param checked the checked flag
     */
    private final void addCheckbox(final Table parent, final String text, final boolean checked) {
        // Two-column row: the crossed shape at index 1 when checked, the plain one at index 0
        // otherwise, drawn square and followed by the text.
        final ShapeElement.BorderShape[] shapes = getCheckboxImages();
        final Table container = parent.addTable(1, 1).setVerticalAlign(VerticalAlign.vaCenter);
        container.addShape(shapes[checked ? 1 : 0]).setSquare();
        container.addText(text);
    }

    /**
     * Add a row to a part question table.
     *
     * @param parent        the parent table
     * @param number        the question number
     * @param question      the question text
     * @param value         the points text
     * @param score         the score for the question
     * @param header        TRUE for subsection headers
     * @param sectionHeader TRUE for section headers
     * @param part          the part to display (2 or 3)
     */
    private static final void addChoiceRow(final Table parent, final String number,
                                           final String question,
                                           final String value,
                                           final String score,
                                           final boolean header,
                                           final boolean sectionHeader,
                                           final int part) {
        // Number and question share the first grid column through a nested 1:14 table with a
        // border width of 1 for its vertical inner rule. Points and score go straight into the
        // parent as the second and third cells, so each call adds exactly three parent cells.
        final Table row = parent.addTable(1, 14).setBorders(1, BorderStyle.btInnerVertical);
        row.addText(number);
        row.addText(question);
        TextBlock valueText = parent.addText(value), scoreText = parent.addText(score);
        valueText.setAlign(TextAlign.taCenter);
        scoreText.setAlign(TextAlign.taCenter);
        valueText.setVerticalAlign(VerticalAlign.vaCenter);
        scoreText.setVerticalAlign(VerticalAlign.vaCenter);
        // Points default to headerStyle. Subsection headers switch them to labelStyle on the
        // lighter shade. Section header styling is applied last, so when both flags are set it
        // wins with headerStyle and the darker shade.
        valueText.setFont(headerStyle);
        if (header) {
            row.setBackgroundColor(0xFFF2F2F2);
            valueText.setBackgroundColor(0xFFF2F2F2);
            scoreText.setBackgroundColor(0xFFF2F2F2);
            valueText.setFont(labelStyle);
        }
        if (sectionHeader) {
            row.setFont(headerStyle);
            valueText.setFont(headerStyle);
            scoreText.setFont(headerStyle);
            row.setBackgroundColor(0xFFE5E5E5);
            valueText.setBackgroundColor(0xFFE5E5E5);
            scoreText.setBackgroundColor(0xFFE5E5E5);
        }
        // The nested row gets bottom padding 5 in part 2 and 10 in part 3. Any other part returns
        // before padding, keeping all styling applied above.
        float bottom;
        if (part == 2) {
            bottom = 5;
        } else if (part == 3) {
            bottom = 10;
        } else {
            return;
        }
        row.setBottomPadding(bottom);
    }

    /**
     * Add a paragraph title on a new page to the table.
     *
     * @param localizer the localization
     * @param parent    the parent table
     * @param title     the caption resource ID
     * @return the new table
     */
    private static final Table addSectionHeader(final ContextProvider localizer, final Table parent, final int title) {
        // Page-breaking cell with uniform padding 5, an outer border of width 1 and a bottom
        // margin of 10, titled in boldStyle with line height 20. The same cell is returned, so
        // callers put their content inside the frame.
        final Table head = parent.addCell().setPageBreak(true).setUniformPadding(5).setBorders(1, BorderStyle.btOuter).setBottomMargin(
                10);
        head.addText(StringUtils.getStringFromHost(localizer, title))
                .setAlign(TextAlign.taCenter).setFont(boldStyle).setLineHeight(20);
        return head;
    }

    /**
     * Add the detail section (front and back page).
     *
     * @param localizer the localization
     * @param parent    the parent table to add the detail information to
     */
    private final void addDetailSection(final ContextProvider localizer, final Table parent) {
        // Front page content cell with border color 0, which is fully transparent in Android's
        // ARGB ints. Its rows are spaced by 30-wide horizontal inner borders.
        final Table section = addSectionHeader(localizer, parent, AppStrings.detail_title).
                addCell().setBorderColor(0);
        final BorderStyle inner = BorderStyle.btInnerHorizontal;
        final Table content = section.setBorders(30, inner).setAutoAlign(true);
        content.addText(localizer, AppStrings.detail_heading);
        // A 1:3 table in black borders holds two label/value pairs: the object and the person.
        final Table tables = content.addCell().setPadding(0, 0, 10, 0).addTable(1, 3).setBorderColor(Color.BLACK);
        tables.addText(localizer, AppStrings.detail_object_label).setFont(headerStyle);
        final Table internalData = tables.addCell().setBorders(1, inner);
        String[] answers = this.data.getQuestion(FieldKeys.CONTACT_SECONDARY).getDisplayValue().split("\\n");
        internalData.addText(answers[1] + ", " + answers[2] + ", " + answers[3]).setFont(headerStyle);
        final int addressHint = AppStrings.detail_address_hint;
        // The address hint id is kept in a local so the person block below can reuse it.
        internalData.addText(localizer, addressHint).setFont(smallStyle).setHorizontalPadding(40, 0);
        // -------------------------------------------
        tables.addText(localizer, AppStrings.detail_person_label).setFont(headerStyle);
        final Table datainterviewer = tables.addCell();
        final int[] ca1b = {AppStrings.detail_name_hint, addressHint};
        answers = this.data.getQuestion(FieldKeys.CONTACT_PRIMARY).getDisplayValue().split("\\n");
        final String[] ca1a = {answers[0], answers[1] + ", " + answers[2] + ", " + answers[3]};
        for (int index = 0; index < 2; ++index) {
            // Each value and its hint share a cell, separated by a horizontal inner rule of width
            // 1.
            final Table values = datainterviewer.addCell().setBorders(1, BorderStyle.btInnerHorizontal);
            values.addText(ca1a[index]).setFont(headerStyle);
            values.addText(localizer, ca1b[index]).setFont(smallStyle).setHorizontalPadding(20, 0);
        }
        // -------------------------------------
        content.addEmptyText().getLines().appendHtml(localizer, AppStrings.detail_steps_title);
        // Four numbered steps in a 1:4 table, with a number cell followed by a text cell, and
        // transparent inner borders of width 5.
        final Table steps = content.addTable(1, 4).setBorders(5, BorderStyle.btInner).setBorderColor(0);
        final int[] stepTexts = {AppStrings.detail_step_1, AppStrings.detail_step_2, AppStrings.detail_step_3, AppStrings.detail_step_4};
        for (int index = 0; index < 4; ++index) {
            steps.addText(StringUtils.formatInt(index + 1) + ".").setFont(headerStyle);
            steps.addText(localizer, stepTexts[index]).setHorizontalPadding(15, 0);
        }
        // ------------------------------------------------------
        final Table top = content.addCell();
        top.addText(localizer, AppStrings.detail_question_title).setFont(headerStyle);
        top.addText(localizer, AppStrings.detail_question_text);
        final ShapeElement.BorderShape[] cb = getCheckboxImages();
        final ShapeElement.BorderShape[] choice = new ShapeElement.BorderShape[7];
        // A DETAIL_CHOICE type index of 1 checks the second choice, and any other value, including
        // 0, checks the first. Both shapes are added to the table before slots 0 and 1 are
        // overwritten for the option list.
        final int value3 = data.getQuestion(FieldKeys.DETAIL_CHOICE).getTypeIndex();
        choice[1] = cb[value3 == 1 ? 1 : 0];
        choice[0] = cb[value3 == 1 ? 0 : 1];
        Table center = top.addTable(1, 1).setBorders(15, BorderStyle.btInnerHorizontal);
        int id = 0;
        for (int index : new int[]{AppStrings.detail_choice_first, AppStrings.detail_choice_second}) {
            center.addShape(choice[id]).setSquare();
            center.addEmptyText().getLines().appendHtml(localizer, index);
            ++id;
        }
        // With choice 0, all seven options print unchecked. Otherwise each option box follows its
        // boolean answer, read by casting getValue() to Boolean.
        if (value3 == 0) {
            Arrays.fill(choice, cb[0]); // answers are irrelevant.
        } else {
            // fill in the slots
            choice[0] = cb[((Boolean) this.data.getQuestion(FieldKeys.DETAIL_OPTION_1).getValue()) ? 1 : 0];
            choice[1] = cb[((Boolean) this.data.getQuestion(FieldKeys.DETAIL_OPTION_2).getValue()) ? 1 : 0];
            choice[2] = cb[((Boolean) this.data.getQuestion(FieldKeys.DETAIL_OPTION_3).getValue()) ? 1 : 0];
            choice[3] = cb[((Boolean) this.data.getQuestion(FieldKeys.DETAIL_OPTION_4).getValue()) ? 1 : 0];
            choice[4] = cb[((Boolean) this.data.getQuestion(FieldKeys.DETAIL_OPTION_5).getValue()) ? 1 : 0];
            choice[5] = cb[((Boolean) this.data.getQuestion(FieldKeys.DETAIL_OPTION_6).getValue()) ? 1 : 0];
            choice[6] = cb[((Boolean) this.data.getQuestion(FieldKeys.DETAIL_OPTION_7).getValue()) ? 1 : 0];
        }
        // --------------------------------------------------------------
        final Table options = content.addCell();
        // Seven option rows, each a square shape followed by text. id walks choice[0] to
        // choice[6], so the option ids and the array must both stay seven long.
        center = options.addTable(1, 1).setPadding(30, 0, 0, 0).setBorders(15, BorderStyle.btInnerHorizontal).setAutoAlign(true);
        id = 0;
        for (final int index : new int[]{AppStrings.detail_option_1, AppStrings.detail_option_2,
                AppStrings.detail_option_3, AppStrings.detail_option_4, AppStrings.detail_option_5,
                AppStrings.detail_option_6, AppStrings.detail_option_7}) {
            center.addShape(choice[id]).setSquare();
            center.addText(localizer, index);
            ++id;
        }
        // ------------------------------------------------
        Table bottom = options.setFooterRows(2).addTable(1, 3);
        // A blank cell with a black bottom rule serves as the signature line, with the
        // right-justified label in the wider second column.
        bottom.addCell().setBorders(1, BorderStyle.btBottom).setBorderColor(Color.BLACK).addBlank();
        bottom.addText(localizer, AppStrings.detail_signature_label).setAlign(TextAlign.taRightJustify).setFont(headerStyle);
        options.addText(localizer, AppStrings.detail_footer_note).setFont(valueStyle);
        // ----------------------------------------------------------------
        // back page
        final Table section2 = addSectionHeader(localizer, parent, AppStrings.detail_title).
                addCell().setBorderColor(0).
                setBorders(30, BorderStyle.btInnerHorizontal).setAutoAlign(true);
        // The back page starts with a second addSectionHeader using the same title. The framed
        // text blocks here use a black border of width 2 and a minimum height of 30.
        section2.addCell().setBorderColor(Color.BLACK).
                setBorders(2, outerBorders).setPadding(5, 0, 5, 0).setMinHeight(30).
                addEmptyText().getLines().appendHtml(localizer, AppStrings.back_title);
        // Three questions with two answers each, with steps 0, 1 and 2 choosing the question and
        // answer ids. id is reused here as the question text id.
        for (int step = 0; step < 3; ++step) {
            final int[] values;
            if (step != 0) {
                if (step != 1) {
                    id = AppStrings.back_question_3;
                    values = new int[]{AppStrings.back_answer_3a, AppStrings.back_answer_3b};
                } else {
                    id = AppStrings.back_question_2;
                    values = new int[]{AppStrings.back_answer_2a, AppStrings.back_answer_2b};
                }
            } else {
                id = AppStrings.back_question_1;
                values = new int[]{AppStrings.back_answer_1a, AppStrings.back_answer_1b};
            }
            final Table block = section2.addCell();
            block.addText(localizer, id);
            bottom = block.addTable(1, 1).setBorders(15, BorderStyle.btInnerHorizontal);
            final Key chk[] = {FieldKeys.BACK_CHOICE_1, FieldKeys.BACK_CHOICE_2, FieldKeys.BACK_CHOICE_3};
            // A BACK_CHOICE type index of 1 checks the second answer, and any other value checks
            // the first. Choice slots 0 and 1 are reused, which the option list above has already
            // added.
            final int value6a = data.getQuestion(chk[step]).getTypeIndex();
            choice[1] = cb[value6a == 1 ? 1 : 0];
            choice[0] = cb[value6a == 1 ? 0 : 1];
            int cnt = 0;
            for (int index : values) {
                bottom.addShape(choice[cnt]).setSquare();
                final TextBlock.TextContent cell = bottom.addEmptyText().getLines();
                // Answers to the first question go through appendHtml, and those of the other two
                // through appendHtmlSource.
                if (step == 0) {
                    cell.appendHtml(localizer, index);
                } else {
                    cell.appendHtmlSource(localizer, index);
                }
                ++cnt;
            }
        }
        // signature row (empty text, date, signature image, captions)
        final Table twoo = section2.addTable(1, 1).setBorderColor(0).setBorders(50, BorderStyle.btInnerVertical).setPadding(15, 0, 15, 0);
        twoo.addEmptyText().setVerticalAlign(VerticalAlign.vaBottom).getLines().addBlankLines(5);
        twoo.addBlank();
        twoo.addText(" \n \n \n \n" + DateHelper.formatDateWithStyleLocal(new Date(), DateFormatType.dfMedium)).
                setVerticalAlign(VerticalAlign.vaBottom);
        final Table image = twoo.addCell();
        if (this.data.isSignedByCustomer()) {
            // Customer signature as on the main page, here also centred horizontally. Unsigned
            // projects keep a blank cell so the grid stays aligned.
            final File file = FileUtils.fileOf(localizer.getContext(), this.data.getCustomerSignature(), true);
            image.addImage(CsSignatureView.loadSignatureBitmap(localizer.getContext(), file, 400, 250)).
                    setTransparentColor(Color.WHITE).setTransparent(true).setImageAlign(TextAlign.taCenter).setImageVerticalAlign(VerticalAlign.vaCenter);
            image.addText(((TextField) this.data.getQuestion(FieldKeys.CONTACT_PRIMARY)).getFirstPart()).setVerticalAlign(VerticalAlign.vaBottom);
        } else {
            image.addBlank();
        }
        for (final int text : new int[]{AppStrings.back_signature_first, AppStrings.back_signature_second}) {
            // Each caption cell gets a black top rule of width 1 as the line to sign on, with 15
            // as its second padding value.
            twoo.addCell().setBorderColor(Color.BLACK).setBorders(1, BorderStyle.btTop).setFont(headerStyle).setPadding(0, 15, 0, 0).addText(localizer, text);
        }
        // Second framed heading block, same style as the back title.
        section2.addCell().setBorderColor(Color.BLACK).
                setBorders(2, outerBorders).setPadding(5, 0, 5, 0).setMinHeight(30).
                addEmptyText().getLines().appendHtml(localizer, AppStrings.back_confirmation_title);
        // Closing block: a bottom-aligned cell with a ruled blank line next to a blank cell, then
        // the footer note.
        final Table cc = section2.addCell().setAutoAlign(true).setVerticalAlign(VerticalAlign.vaBottom);
        final Table line = cc.addTable(1, 3);
        line.addCell().setBorders(1, BorderStyle.btBottom).setBorderColor(Color.BLACK).addBlank();
        line.addBlank();
        cc.addText(localizer, AppStrings.back_footer_note).setFont(valueStyle);
    }

    /**
     * Add the comment section with the free comments which the interviewed user
     * added to the free text boxes.
     *
     * @param context the context
     * @param parent  the parent table
     */
    private final void addCommentSection(final AppContextHolder context, final Table parent) {
        // ids of the pages that may hold comments
        final int foot[] = {37, 38, 39};
        // Pages 37, 38 and 39 are collected in that order when they exist and report answers. If
        // none qualifies, neither a section nor a page break is added.
        final Collection<FormPage> pages = new ArrayList<FormPage>();
        for (final int id : foot) {
            final FormPage page = data.findPageById(id);
            if (page != null && page.hasAnswers()) {
                pages.add(page);
            }
        }
        // add the comment section if a page was found
        if (!pages.isEmpty()) {
            final Table section = addSectionHeader(context, parent, AppStrings.comment_title);
            // The centred comment heading sits inside the framed section header cell.
            section.addText(context, AppStrings.comment_heading).setFont(headerStyle).setAlign(TextAlign.taCenter);
            final Table value = section.addCell().
                    setPadding(0, 100, 0, 0).
                    setBorders(10, BorderStyle.btInnerVertical).
                    setBorderColor(0);
            final int items = pages.size();
            // One column per collected page: the loop adds one column fewer than the page count,
            // so two pages lead to one addColumn call.
            for (int index = 1; index < items; ++index) value.addColumn();
            // add the answers
            for (final FormPage page : pages) {
                // Each page fills its own column cell, with rows separated by 30-wide transparent
                // horizontal borders.
                addAnswers(context, value.addCell().
                                setBorders(30, BorderStyle.btInnerHorizontal).setBorderColor(0),
                        page);
            }
        }
    }

    /**
     * Format a score pair.
     *
     * @param min the GLE score
     * @param max the SLE score
     * @return a string containing "GLE, SLE"
     */
    private final String formatRange(final int min, final int max) {
        // Only one score is passed on. A positive GLE score goes in as gle with sle left null.
        // Otherwise a positive SLE score goes in as sle with gle left null. Otherwise both stay
        // null. Example: (5, 8) passes only "5", and (0, 8) passes only "8" on the SLE side.
        String number = null;
        String number2 = null;
        if (min > 0) {
            number = String.valueOf(min);  // add as GLE
        } else if (max > 0) {
            number2 = String.valueOf(max); // add as SLE
        }
        return combineGleSle(number, number2);
    }

    /**
     * Format GLE / SLE.
     *
     * @param gle the GLE value string
     * @param sle the SLE value string
     * @return the result
     */
    private final String combineGleSle(final String gle, final String sle) {
        // The SLE side counts only when sleEnabled is true and it has text. GLE text plus a
        // counting SLE gives "GLE: a, SLE: b". No GLE text gives "SLE: b" when the SLE side counts
        // and an empty string otherwise. Any other case returns the GLE text unchanged. Example:
        // ("12", "9") gives "GLE: 12, SLE: 9" with sleEnabled, and "12" without it.
        String result;
        final boolean xsle = sleEnabled && StringUtils.hasText(sle);
        if (StringUtils.hasText(gle) && xsle) {
            result = "GLE: " + gle + ", SLE: " + sle;
        } else if (!StringUtils.hasText(gle)) {
            result = xsle ? "SLE: " + sle : "";
        } else {
            result = gle;
        }
        return result;
    }

    /**
     * Helper factory to create the lazily initialized checkbox shapes.
     *
     * @return an array of two shapes (unchecked, checked)
     */
    private final ShapeElement.BorderShape[] getCheckboxImages() {
        // Created on first use and then cached. Index 0 is the plain box and index 1 a copy of it
        // with a cross, so callers pick shapes[checked ? 1 : 0].
        if (checkboxImages == null) {
            checkboxImages = new ShapeElement.BorderShape[2];
            checkboxImages[0] = new ShapeElement.BorderShape();
            checkboxImages[1] = new ShapeElement.BorderShape(checkboxImages[0]).enableCross();
        }
        return checkboxImages;
    }

    /**
     * Build the page in the supplied container.
     *
     * @param page      the active page
     * @param container the document container
     */
    final void buildPage(final AppContextHolder page, BaseTable container) {
        final Context context = page.getAppContext();
        // --- PAGE ---
        container.setMargins(125, 125, 125, 143);
        // Without a license, the watermark text is set in black at size 60 and the watermark style
        // is set to wsZvplan.
        if (!LicenseInfo.getInstance(context).isLicensed()) {
            final TextBlock text = container.getWatermark();
            text.appendText(StringUtils.getStringOrEmptyById(context, AppStrings.watermark_text));
            text.getDecoration().setColor(Color.BLACK).setTextSize(60);
            container.setWatermarkStyle(WidthSetting.wsZvplan);
        }
        // --- DOCUMENT PAGE ONE ---
        Table layout = container.getWriter().setHeaderRows(1).setFooterRows(1);
        // The writer table declares one header row and one footer row. The logo table is added
        // first and the footer table last, so moving either one changes what ends up in those
        // rows.
        layout.setFont(labelStyle);
        // logo and project name on top of the page
        Table header = layout.addTable(1, 1).setMargins(spacerRect);
        // Logo on the left with aspect ratio 1.35, and the project name bottom-right in the second
        // column.
        header.addImage(context, AppDrawables.report_logo).setAspectRatio(1.35f).setImageAlign(TextAlign.taLeftJustify);
        header.addText("Projekt: " + data.getName()).setVerticalAlign(VerticalAlign.vaBottom).setAlign(TextAlign.taRightJustify);
        // section 1: main data in the top of the document
        final Table main = layout.addCell().setPageBreak(true); // container for all sections
        // Sections are added in document order: main section, part 2 box, part 3 box, summary,
        // comments and detail pages. Each one starts on a new page through setPageBreak, addBox or
        // addSectionHeader.
        addMainSection(context, main.addCell().setPageBreak(true));
        addPartSection(context, 2, addBox(main));
        addPartSection(context, 3, addBox(main));
        Table check = addSectionHeader(page, main, AppStrings.summary_title);
        // Summary grid: the framed header cell holds a 1:10 table with all borders. Each iteration
        // adds four cells, that is two rows: clause with title, then a tall spacer with the remark
        // text.
        final Table table = check.setBorders(BorderStyle.btAll).addTable(1, 10).setBorders(BorderStyle.btAll);
        for (int index = 0; index < 6; ++index) {
            final String cap, text;
            final int res;
            // The default branch cannot run for indices 0 to 5. It is needed so Java's
            // definite-assignment rule sees the final locals cap, res and text assigned on every
            // path.
            switch (index) {
                case 0:
                    cap = "1.";
                    res = AppStrings.section_1_title;
                    text = data.getQuestion(FieldKeys.REMARK_1).getDisplayValue();
                    break;
                case 1:
                    cap = "2.";
                    res = AppStrings.section_2_title;
                    text = data.getQuestion(FieldKeys.REMARK_2).getDisplayValue();
                    break;
                case 2:
                    cap = "3.";
                    res = AppStrings.section_3_title;
                    text = data.getQuestion(FieldKeys.REMARK_3).getDisplayValue();
                    break;
                case 3:
                    cap = "4.";
                    res = AppStrings.section_4_title;
                    text = data.getQuestion(FieldKeys.REMARK_4).getDisplayValue();
                    break;
                case 4:
                    cap = "5.";
                    res = AppStrings.summary_section_5;
                    text = data.getQuestion(FieldKeys.REMARK_5).getDisplayValue();
                    break;
                case 5:
                    cap = "";
                    res = AppStrings.summary_remarks;
                    text = data.getQuestion(FieldKeys.REMARK_GENERAL).getDisplayValue();
                    break;
                default:
                    res = 0;
                    cap = text = "";
            }
            final TextBlock cl = table.addText(cap), cr = table.addText(StringUtils.getStringOrEmptyById(context, res));
            // A spacer of seven line breaks and a space gives each remark row its minimum height.
            table.addText("\n\n\n\n\n\n\n ");
            final TextBlock block = table.addText(text);
            // Only the general remarks block, index 5, is switched to multi-line.
            if (index == 5) block.setMultiLine(true);
            cl.setAlign(TextAlign.taCenter);
            cl.setBackgroundColor(0xFFE5E5E5);
            cr.setBackgroundColor(0xFFE5E5E5);
        }
        // Comment pages come before the detail pages.
        addCommentSection(page, main);
        addDetailSection(page, main);
        // add document footer
        final Table footer = layout.addTable(1, 1, 1).setFont(valueStyle).setPadding(0, 10, 0, 0);
        footer.addText(footerText(context));
        footer.addText(DateHelper.formatDateWithStyleLocal(new Date(), DateFormatType.dfMedium)).setAlign(TextAlign.taCenter);
        footer.addVariableText(StringUtils.getStringOrEmptyById(context, AppStrings.page_label), "").setAlign(TextAlign.taRightJustify);
    }
}
