/*
 * Lays out report content as a grid. Cells sit in one flat row-major list, each row is as wide as
 * the number of column weights, and each row is as tall as its tallest cell. measure pads the list
 * to whole rows, turns weights into column widths and x positions, dry-runs the footer and leading
 * rows to reserve their height, then walks the rows through layoutRow. When a nested table's row
 * does not fit, pageBreak builds a second Table from the remaining body rows plus copies of the
 * header and footer rows, and hands it to the parent through updateChild; needsUpdate and
 * mergeAdjacentRows join such pieces back. drawElement paints cells and removes them from the
 * front of the list, so drawing consumes the table.
 */
package app.table;

import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import app.model.report.BorderStyle;
import app.model.report.TextAlign;
import app.model.report.VerticalAlign;
import app.prefs.FloatBox;
import app.task2.Interruptible;
import app.util.ArrayUtils;
import app.util.EnumHelper;
import app.util.MathUtils;
import app.util.StringUtils;
import app.util2.AppContextHolder;
import app.util2.Logger;

public final class Table extends BaseElement {

    /**
     * Styles that btInner stands for in hasBorder.
     */
    private static final EnumSet<BorderStyle> INNER_BORDERS = EnumSet.of(BorderStyle.btInnerHorizontal, BorderStyle.btInnerVertical);
    /**
     * Styles that btOuter stands for in hasBorder.
     */
    private static final EnumSet<BorderStyle> OUTER_BORDERS = EnumSet.of(BorderStyle.btLeft, BorderStyle.btTop, BorderStyle.btRight, BorderStyle.btBottom);

    /**
     * Cell i sits in row i / columnCount and column i % columnCount. Dummy cells from
     * createDummyCell and padRowWithDummies have enabled set, and isRowEmpty counts a row of only
     * enabled cells as empty, so enabled marks blank filler throughout this class.
     */
    private final List<LayoutElement> cells = new ArrayList<>();
    /**
     * One weight per column, and its size is the column count. The split constructor assigns this
     * same list object to the new piece, so both pieces see any later column change.
     */
    private List<Float> columnWeights = new ArrayList<>();
    /**
     * Read by hasBorder. It is stored as given and shared with split pieces.
     */
    private EnumSet<BorderStyle> borders;
    /**
     * Leading rows that are copied onto every split piece and are never dropped as empty rows in
     * layoutRow.
     */
    private int headerRows = 0;
    /**
     * Trailing rows whose height is reserved below the body rows of each page. Split pieces get
     * copies of these rows.
     */
    private int footerRows = 0;
    /**
     * Set through setRowSpan. measureRepeatRows dry-measures the header plus this many rows to
     * find the height that must fit on row 0.
     */
    private int repeatRows = 0;
    /**
     * Outer offset set by setPadding4, setUniformPadding or setMargins. It shrinks the area in
     * measure, widens getBounds, and is taken off again in alignVertically and setHeight.
     */
    private RectF padding2 = null;
    /**
     * On a nested table, this makes a real layout stop at any body row below the first one that
     * holds the table, so that row moves to the next piece.
     */
    private boolean pageBreak = false;

    /**
     * Single column with weight 100.
     */
    Table(BaseTable.DrawCache cache) {
        this(cache, 100);
    }

    Table(BaseTable.DrawCache cache, float... columnWeights) {
        super(cache);

        // An empty weight array becomes a single column of weight 100, so the constructors here
        // never build a table with zero columns from an empty array.
        if (ArrayUtils.length(columnWeights) == 0) {
            columnWeights = new float[]{100};
        }
        for (int i = 0; i < columnWeights.length; i++) {
            this.columnWeights.add(columnWeights[i]);
        }
    }

    /**
     * Builds a piece of this table. copy passes maxHeight -1 and no report, and every cell is
     * copied. pageBreak passes the index of the first cell of the row that did not fit. The new
     * piece then gets copies of the header cells, the cells from that index up to the footer
     * (removed from the source and detached from the report), and copies of the footer cells. Its
     * order is the next page.
     */
    private Table(Table table, int maxHeight, int order, BaseTable report) {
        super(table);
        columnWeights = table.columnWeights;
        headerRows = table.headerRows;
        footerRows = table.footerRows;
        padding2 = table.padding2;
        borders = table.borders;
        repeatRows = table.repeatRows;
        pageBreak = table.pageBreak;

        // order comes from the caller: the same order for copy, and currentPage + 1 for a split.
        this.order = order;

        int columnCount = getColumnCount();

        if (headerRows > 0) {
            // Copy the header rows
            int to = MathUtils.min(headerRows * columnCount, table.cells.size(), maxHeight);
            for (int i = 0; i < to; i++) {
                cells.add(table.cells.get(i).copy());
            }
        }

        // At this point cells holds only the copied header cells, normally whole rows, so the
        // remainder term is 0. For example, one footer row in 3 columns leaves 3 footer cells in
        // the source.
        int footerCells = MathUtils.max(footerRows * columnCount - cells.size() % columnCount, 0);

        if (maxHeight >= 0 && report != null) {
            int colCount = Math.max(columnWeights.size(), 1);
            // Fold the second row into the first when every column has an enabled cell in one of them
            if (maxHeight % colCount == 0) {
                int to = colCount;
                // Needs two full rows of source cells ahead of the footer; for example, 3 columns
                // need at least 6 non-footer cells.
                if (table.cells.size() - footerCells >= to + colCount) {
                    boolean onlyEnabledHeader = true;
                    for (int i = 0; i < to; i++) {
                        // A column with a non-dummy cell in both rows cannot be folded, and that
                        // cancels the fold for the whole row.
                        if (!table.cells.get(i).enabled && !table.cells.get(i + colCount).enabled) {
                            onlyEnabledHeader = false;
                            break;
                        }
                    }
                    if (onlyEnabledHeader) {
                        for (int i = 0; i < to; i++) {
                            LayoutElement child1 = table.cells.get(i);
                            // Removing index to each time pulls the next second-row cell into that
                            // index, so the second row is gone after the loop. The non-dummy cell
                            // of each pair stays in row 0, and the other is detached from the
                            // report.
                            LayoutElement child2 = table.cells.remove(to);
                            if (child1.enabled) {
                                child1.detach(report);
                                table.cells.set(i, child2);
                            } else {
                                child2.detach(report);
                            }
                        }
                    }
                }
            }
            // Move the remaining body cells into this table
            while (maxHeight < table.cells.size() - footerCells) {
                // The removal below shifts the next cell into index maxHeight, so the loop moves
                // cells one by one until only footer cells remain after the split point.
                cells.add(table.cells.get(maxHeight).copy());

                // remove elements from report
                table.cells.remove(maxHeight).detach(report);
            }
        }
        // Copy everything
        else {
            // The copy path: every cell, header and footer included, is duplicated through its own
            // copy.
            for (int i = 0; i < table.cells.size(); i++) {
                cells.add(table.cells.get(i).copy());
            }
        }

        // Footer cells stay in the source and are copied here, so both pieces end with the same
        // footer rows.
        if (footerRows > 0 && maxHeight >= 0) {
            int to = table.cells.size();
            int from = to - MathUtils.min(footerCells, to);
            for (int i = from; i < to; i++) {
                cells.add(table.cells.get(i).copy());
            }
        }

        if (maxHeight >= 0 && report != null) {
            // The first two body rows of the new piece are joined if mergeAdjacentRows finds that
            // they match.
            mergeAdjacentRows(report, this.order);
        }
    }

    /**
     * Measure the Table, its children and position them. The table will accommodate its
     * children; each row is as tall as its tallest cell.
     */
    @Override
    protected void measure(
            BaseTable table, float maxWidth, float maxHeight, PointF margins,
            BaseElement parent, boolean dryRun, boolean pageBreakEnabled,
            Point prev, String currSimpleName, Interruptible currentLevel,
            int startOrder, boolean autoAlign, boolean skipDetach) {
        // margins is changed in place below by padding2, so the caller's PointF carries that
        // shift.
        if (margins == null) {
            margins = new PointF(0, 0);
        }
        // Padding to whole rows lets every later step treat cells.size() as a multiple of the
        // column count; for example, 7 cells in 3 columns become 9.
        int rowColumns = getColumnCount();

        // Add dummy cells
        padRowWithDummies(rowColumns);

        // Subtract Padding to MaxWidth and MaxHeight
        if (padding2 != null) {
            // padding2 works as an outer margin: it moves the origin and shrinks the area. For
            // example, left 5 and right 5 take 10 from maxWidth.
            margins.x += padding2.left;
            margins.y += padding2.top;
            maxWidth -= padding2.left + padding2.right;
            maxHeight -= padding2.top + padding2.bottom;
        }

        // getPadding includes the outer border widths. Only its bottom is taken from maxHeight
        // here, while its top becomes the starting cursor for the first row below.
        RectF padding = getPadding();
        maxHeight -= padding.bottom;
        super.measure(
                table, maxWidth, maxHeight, margins, parent,
                dryRun, pageBreakEnabled, prev,
                currSimpleName, currentLevel, startOrder, autoAlign, skipDetach);

        // Now measure width and height
        float[] colWidth = measureColumns(table, bounds.width(), maxHeight, pageBreakEnabled, prev, currSimpleName, currentLevel, startOrder);

        // Get columns coordinates
        float colOffset[] = distributeColumns(colWidth);
        // Column widths are derived from bounds as set by super.measure. distributeColumns turns
        // them into left x positions and may narrow the table. Row spacing is the inner horizontal
        // border width, or 0 without that border.
        int rowSpacing = getInnerHorizontalSpacing();

        // The footer is measured once in a dry run, and computeRowBottom reserves that height
        // under every non-footer row.
        float footerHeight = measureFooterRows(
                table, parent, maxWidth, maxHeight, pageBreakEnabled, prev,
                currSimpleName, currentLevel, startOrder, autoAlign,
                rowSpacing, rowColumns, colWidth, colOffset);

        // bottomHeight covers the footer plus the leading rows, and layoutRow compares it with
        // maxHeight for row 0 only. When page breaks are enabled it stays 0.
        float bottomHeight = 0;
        if (!pageBreakEnabled) {
            bottomHeight = measureRepeatRows(
                    table, parent, maxWidth, maxHeight, pageBreakEnabled, prev,
                    currSimpleName, currentLevel, startOrder, autoAlign,
                    rowSpacing, rowColumns, colWidth, colOffset, footerHeight);
        }

        // Set the bottom point
        float maxBottom = margins.y + maxHeight;
        // Count taken before layout, so the log below can tell a table emptied by layout from one
        // that started empty.
        int countCells = cells.size();
        // The row state is boxed so that layoutRow can move the cursor, rewind or jump the row
        // index, and advance the page. The loop ends when the index leaves 0..rowCount-1 or the
        // level is interrupted.
        FloatBox currHeight = new FloatBox(padding.top);
        AtomicInteger currRow = new AtomicInteger(0);
        AtomicInteger currentPage = new AtomicInteger(startOrder);
        while (currRow.get() >= 0 && currRow.get() < getRowCount() && !currentLevel.isInterrupted()) {
            layoutRow(
                    table, maxWidth, maxHeight, margins, parent, dryRun, pageBreakEnabled, prev,
                    currSimpleName, currentLevel, autoAlign, skipDetach, footerHeight, bottomHeight,
                    rowSpacing, maxBottom, rowColumns, colWidth, colOffset, currentPage,
                    currRow, currHeight);
            // layoutRow leaves currRow on the row just handled, or on the row before the next one
            // to visit after a removal or page break. This increment therefore always moves to the
            // next row to lay out.
            currRow.incrementAndGet();
        }

        // Empty Table
        if (Logger.enabled && parent != null && cells.size() == 0 && countCells > 0) {
            Logger.log(this, "Table is empty");
        }

        // Final height is the cursor after the last row plus the bottom padding, which includes
        // the bottom border width.
        setHeight(currHeight.getValue() + padding.bottom, false);
    }

    private void layoutRow(
            BaseTable table, float maxWidth, float maxHeight, PointF margins,
            BaseElement parent, boolean dryRun, boolean pageBreakable,
            Point prev, String currSimpleName, Interruptible currentLevel,
            boolean autoAlign, boolean skipDetach, float footerHeight, float bottomHeight,
            float rowSpacing, float maxBottom, int rowColumns, float[] colWidth, float[] colOffset,
            AtomicInteger currPage, AtomicInteger currRow, FloatBox rowHeight) {
        // Lays out one row. It measures each cell against the space left above the footer, keeps
        // the tallest height, drops rows made only of dummies, and breaks the page when the row
        // stops early or ends below maxBottom. Null state arguments get fresh defaults.
        float rowMaxHeight = 0;
        if (margins == null) {
            margins = new PointF(0, 0);
        }
        if (currPage == null) {
            currPage = new AtomicInteger(0);
        }
        if (currRow == null) {
            currRow = new AtomicInteger(0);
        }
        if (rowHeight == null) {
            rowHeight = new FloatBox(0);
        }

        int rowCount = getRowCount();
        // With no parent, each row is laid out as its own page: the table takes the page number as
        // its order.
        if (parent == null && !dryRun) {
            this.order = currPage.get();
            if (Logger.enabled) Logger.log(this, "measure page " + currPage);
        }

        if (parent == null) {
            if (Logger.enabled) {
                Logger.log(this, "new page");
            }
            // A new page resets the origin and the cursor, then shifts them by padding2 as measure
            // does.
            margins.set(0, 0);

            // reset cursor position
            rowHeight.setValue(0);
            if (padding2 != null) {
                margins.x += padding2.left;
                margins.y += padding2.top;
            }
        }

        // Start drawing cells
        int firstInRow = currRow.get() * rowColumns;
        // A root table lets every row break. A nested table lets only the header rows and the
        // first body row break, and only when page breaks are allowed.
        boolean allowRowBreak = canBreakRow(pageBreakable, currRow.get(), parent);
        boolean header = isHeaderRow(currRow.get());
        boolean lastPageRow = isLastPageRow(parent, currRow.get(), rowCount);
        // Absolute top of the row, from the table's top plus the cursor height.
        float absY = toAbsoluteTop(rowHeight.getValue());
        float bottom;
        // Space left for this row is maxHeight minus what has been used since the margin top,
        // minus the footer unless this is a footer row. For example, maxHeight 500, absY 220,
        // margin 20 and footer 40 give 260. Dry runs use maxHeight as is.
        if (!dryRun) {
            bottom = computeRowBottom(lastPageRow, absY, margins.y, maxHeight, footerHeight);
        } else {
            bottom = maxHeight;
        }
        String cellName = null;
        PointF currTopLeftPoint = new PointF(0, 0);
        // Parsed as (skipDetach && (...)) ? false : skipDetach, so header rows, footer rows and
        // dry runs always pass false to their cells.
        boolean childSkipDetach = skipDetach && (header || lastPageRow || dryRun) ? false : skipDetach;
        int cell;
        boolean stop;
        // On a real run, row 0 is skipped when the footer plus leading rows measured earlier
        // exceed maxHeight. Setting cell past the row and stop sends control into the page-break
        // path.
        if (!dryRun && currRow.get() == 0 && !(bottomHeight <= maxHeight)) {
            // The first rows do not fit on this page
            if (Logger.enabled) {
                cellName = describeCell(parent, currRow.get(), 0, firstInRow, rowColumns, currPage.get(), currSimpleName);
            }
            cell = firstInRow + rowColumns;
            stop = true;
        } else if (bottom > 0) {
            cell = firstInRow;
            int currColumn = 0;
            stop = false;
            rowMaxHeight = 0;
            // cell is incremented even on the stopping pass, so afterwards it points one past the
            // last cell looked at.
            for (; !stop && cell >= 0 && cell < cells.size() && currColumn < rowColumns; cell++, currColumn++) {
                LayoutElement child = cells.get(cell);
                if (Logger.enabled) {
                    cellName = describeCell(parent, currRow.get(), currColumn, cell, rowColumns, currPage.get(), currSimpleName);
                }
                // A cell whose order is a later page is not measured yet, and it ends the row. A
                // nested table with pageBreak set also ends it on a real run unless it is in the
                // header or the first body row, which is where the moved row lands in the new
                // piece.
                if (child.order <= currPage.get() && (dryRun || currRow.get() <= headerRows
                        || !(child instanceof Table) || !((Table) child).pageBreak)) {
                    float cellX = currTopLeftPoint.x = getWeightOrZero(colOffset, currColumn);
                    currTopLeftPoint.y = absY;

                    child.measure(
                            table, computeCellWidth(colWidth, cell, currColumn, rowColumns, cellX, margins.x, maxWidth),
                            bottom, currTopLeftPoint, this, dryRun, allowRowBreak, prev,
                            cellName, currentLevel, currPage.get(), autoAlign, childSkipDetach);

                    // Measuring a nested child can split it and call updateChild, which inserts
                    // cells into this list. The row index is therefore recomputed from the cell
                    // index.
                    currRow.set(getRowStartIndex(cell));
                    // Measuring may have removed cells
                    if (cell < cells.size()) {
                        child.alignVertically(bottom);
                        // A child with nothing left to draw, for example a nested Table holding
                        // only header and footer cells, is swapped for a dummy of the same order.
                        if (!child.canDraw()) {
                            child = replaceWithDummy(table, cell, child.order);
                        }
                        float rHeight = child.getBounds().height();

                        if (rHeight > rowMaxHeight) {
                            rowMaxHeight = rHeight;
                        }
                    }
                } else {
                    // The row stops at this cell, and the cells after it are not measured.
                    stop = true;
                }
            }
        } else {
            if (Logger.enabled) {
                cellName = describeCell(parent, currRow.get(), 0, firstInRow, rowColumns, currPage.get(), currSimpleName);
            }
            // No space is left (bottom <= 0), so the row is not measured and the page-break path
            // follows.
            cell = firstInRow + rowColumns;
            stop = true;
            rowMaxHeight = 0;
        }

        boolean canDrawRow;
        // Body rows whose cells are all dummies, or whose tallest cell has no height, are removed.
        // With 3 columns and the row at cells 6 to 8, removeEmptyRow returns 5, so the row becomes
        // 1 and the loop's increment revisits row 2, which now holds the next row's cells.
        if (!stop && !header && !lastPageRow && (isRowEmpty(firstInRow, rowColumns) || rowMaxHeight <= 0)) {
            cell = removeEmptyRow(table, firstInRow, rowColumns);
            currRow.set(getRowStartIndex(cell));
            stop = false;
            canDrawRow = false;
        } else {
            canDrawRow = true;
        }

        // Compute the height that is remaining after the row
        if (canDrawRow) {
            // measureRowBottom stretches every cell of the row to the tallest height and returns
            // the lowest bottom. A non-footer row ending below maxBottom by more than a small
            // float tolerance forces a break.
            float maxRemainingHeight = maxBottom - measureRowBottom(rowMaxHeight, firstInRow, rowColumns);
            if (!lastPageRow && maxRemainingHeight <= -0.0005F) {
                stop = true;
            }
        }

        if (canDrawRow && !dryRun && stop) {
            // If this is not the last row
            if (currRow.get() < getRowCount() - 1) {
                rowHeight.setValue(rowHeight.getValue() - rowSpacing);
            }

            // pageBreak receives cell and may overwrite it with the last body cell index, so the
            // row loop goes on with the footer rows. For example, 5 rows with one footer in 2
            // columns give index 7, which is row 3, and the next row visited is 4.
            AtomicInteger firstRow = new AtomicInteger(cell);
            pageBreak(table, parent, lastPageRow, cellName, firstInRow, currPage.get(),
                    rowColumns, maxBottom, firstRow);
            currRow.set(getRowStartIndex(firstRow.get()));
            canDrawRow = false;
        }

        if (canDrawRow) {
            // A drawn row advances the cursor by its height, plus one row spacing unless it is the
            // last row.
            rowHeight.setValue(rowHeight.getValue() + rowMaxHeight);
            // If this is not the last row
            if (currRow.get() < getRowCount() - 1) {
                rowHeight.setValue(rowHeight.getValue() + rowSpacing);
            }
        }

        // On a root page, paintStyle.layout may remove cells. The row index is pulled back by the
        // number removed so the next page starts at the right row.
        if (!dryRun && parent == null) {
            if (paintStyle != null && canDraw()) {
                int childrenCount = cells.size();
                paintStyle.layout(this, currentLevel);
                int newCount = cells.size();

                currRow.set(currRow.get() - (childrenCount - newCount));
            }
            currPage.incrementAndGet();
        }

        // Checked once per row, so an interrupted layout stops between rows.
        Interruptible.Checks.throwIfInterrupted(currentLevel);
    }

    /**
     * Removes the row's cells from last to first, which keeps earlier indices valid while
     * removing, and detaches each one from table.
     */
    private int removeEmptyRow(BaseTable table, int startingCell, int rowColumns) {
        if (Logger.enabled) {
            Logger.log(this, "remove empty line (" + rowColumns + " cols)");
        }

        int i;
        for (i = MathUtils.min(rowColumns + startingCell, cells.size()) - 1; startingCell <= i; i--) {
            if (Logger.enabled) {
                Logger.log(this, "remove cell");
            }
            cells.remove(i).detach(table);
        }
        // startingCell - 1, the index just before the removed row. It can be -1 for row 0.
        return i;
    }

    /**
     * The bottom argument comes in as the row's absolute top and is reused for the result.
     */
    private static float computeRowBottom(
            boolean lastPageRow, float bottom, float top, float maxHeight, float footerHeight) {
        bottom = maxHeight - (bottom - top);
        return !lastPageRow ? bottom - footerHeight : bottom;
    }

    /**
     * Splits the width left after padding and inner vertical borders by weight, rounding each
     * column up to hundredths. Weights 1 and 2 over 100 give 33.34 and 66.67, so the sum can
     * exceed the width slightly.
     */
    private float[] computeColumnWidths(float maxWidth) {
        // Get Max available width
        float actualMaxWidth = maxWidth - (getHorizontalPadding() + getTotalInnerSpacing());

        float totalWeight = sumColumnWeights();
        float colWidth[] = new float[columnWeights.size()];
        for (int i = 0; i < colWidth.length; i++) {
            float currWeight = columnWeights.get(i);

            colWidth[i] = (float) (Math.ceil(MathUtils.safeDivide(currWeight * 1d, totalWeight) * actualMaxWidth * 100d) / 100d);
        }
        return colWidth;
    }

    private float sumColumnWeights() {
        float totalWeight = 0;
        for (Float weight : columnWeights) {
            totalWeight += weight;
        }
        return totalWeight;
    }

    /**
     * Returns each column's left x, starting from bounds.left plus the left padding and adding
     * each width plus one inner vertical border. For example, left 10, padding 2, widths 50 and
     * 50, and spacing 1 give x values 12 and 63.
     */
    private float[] distributeColumns(float[] colWidth) {
        final RectF padding = getPadding();

        final int colCount = ArrayUtils.length(colWidth);
        float columnPosition[] = new float[colCount];
        float totalWidth = bounds.left + padding.left;

        final int colSpacing = getInnerVerticalSpacing();
        for (int col = 0; col < colCount; col++) {
            columnPosition[col] = totalWidth;
            totalWidth += colWidth[col] + colSpacing;
        }

        // The running total ends at 114 in that example, so the width becomes the smaller of the
        // current width and 114 - 10 + 2 = 106.
        setWidth(MathUtils.min(bounds.width(), totalWidth - bounds.left + padding.right));

        return columnPosition;
    }

    private int getColumnCount() {
        return columnWeights.size();
    }

    private int getRowCount() {
        int size = cells.size();
        if (size > 0) {
            int columns = getColumnCount();
            // After padRowWithDummies the size is a multiple of the column count, so the remainder
            // term is 0 and 9 cells in 3 columns give 3 rows.
            return (size + size % columns) / columns;
        }
        return 0;
    }

    /**
     * Adds a column
     */
    public Table addColumn() {
        return addWeightedColumn(100);
    }

    /**
     * Existing cells are not moved, so they fall into rows and columns again by the new column
     * count.
     */
    public Table addWeightedColumn(float weight) {
        columnWeights.add(weight);
        return this;
    }

    /**
     * Delegates to the base setTextDecoration and narrows the result for chaining.
     */
    public Table setFont(TextStyle style) {
        return (Table) super.setTextDecoration(style);
    }

    /**
     * Build a clone of the Table itself
     */
    @Override
    protected Table copy() {
        // maxHeight -1 with no report selects the copy-everything path of the piece constructor.
        return new Table(this, -1, order, null);
    }

    public Table setHeaderRows(int rows) {
        // Negative counts are stored as 0; setFooterRows and setRowSpan below do the same.
        headerRows = MathUtils.max(rows, 0);
        return this;
    }

    public Table setFooterRows(int rows) {
        footerRows = MathUtils.max(rows, 0);
        return this;
    }

    public Table setRowSpan(int rows) {
        repeatRows = MathUtils.max(rows, 0);
        return this;
    }

    public Table setPageBreak(boolean pageBreak) {
        this.pageBreak = pageBreak;
        return this;
    }

    /**
     * Passes nIf to the base setBorderWidth and returns this table for chaining.
     */
    public Table selectCell(int nIf) {
        return (Table) super.setBorderWidth(nIf);
    }

    /**
     * nIf goes through selectCell first, then the border set is replaced.
     */
    public Table setBorders(int nIf, EnumSet<BorderStyle> borders) {
        selectCell(nIf);
        return setBorders(borders);
    }

    public Table setBorders(int nIf, BorderStyle... borders) {
        selectCell(nIf);
        return setBorders(borders);
    }

    /**
     * The set is kept as given, not copied.
     */
    public Table setBorders(EnumSet<BorderStyle> borders) {
        this.borders = borders;
        return this;
    }

    public Table setBorders(BorderStyle... borders) {
        // The varargs become an EnumSet through EnumHelper.
        return setBorders(EnumHelper.enumSetFrom(borders));
    }

    public Table setBorderColor(int color) {
        return (Table) super.setBorderColor(color);
    }

    /**
     * The value is handed to the base setLayer.
     */
    public Table setBackgroundColor(int spacing) {
        return (Table) super.setLayer(spacing);
    }

    public Table setTextAlign(TextAlign align) {
        return (Table) super.setTextAlign(align);
    }

    public Table setVerticalAlign(VerticalAlign align) {
        return (Table) super.setVerticalAlignment(align);
    }

    /**
     * Forwards to the base enableIgnoreCache and returns this table.
     */
    public Table reset() {
        return (Table) super.enableIgnoreCache();
    }

    @Override
    public Table setAutoAlign(boolean keepTogether) {
        return (Table) super.setAutoAlign(keepTogether);
    }

    @Override
    public Table setIgnoreCache(boolean ignoreCache) {
        return (Table) super.setIgnoreCache(ignoreCache);
    }

    /**
     * Set a Single Padding for the Table.
     */
    public Table setUniformPadding(float padding) {
        // The same offset on all four sides, so 4 adds 8 to both the width and the height of
        // getBounds.
        return setPadding4(padding, padding, padding, padding);
    }

    /**
     * Set the Padding for the Table
     */
    public Table setPadding4(float paddingLeft, float paddingTop, float paddingRight, float paddingBottom) {
        return applyPadding(new RectF(paddingLeft, paddingTop, paddingRight, paddingBottom), true);
    }

    /**
     * Sets the same padding2 outer offset as setPadding4, but from a caller's rectangle, which is
     * copied.
     */
    public Table setMargins(RectF padding) {
        return applyPadding(padding, false);
    }

    /**
     * owned marks a RectF built by this class, which is stored as is. A null argument clears
     * padding2.
     */
    private Table applyPadding(RectF padding, boolean owned) {
        if (padding == null) {
            padding = null;
        } else if (!owned) {
            // The copy keeps later changes to the caller's rectangle from moving this table.
            padding = new RectF(padding); // Avoid side effects
        }
        this.padding2 = padding;
        return this;
    }

    public Table setMinWidth(float minWidth) {
        return (Table) super.setEqualPadding(minWidth);
    }

    public Table setFixedHeight(float height) {
        return (Table) super.setExtraBounds(height);
    }

    public Table setMinHeight(float minHeight) {
        return (Table) super.setEqualHorizontalPadding(minHeight);
    }

    @Override
    public Table setHorizontalPadding(float topPadding, float topPaddingNew) {
        return (Table) super.setHorizontalPadding(topPadding, topPaddingNew);
    }

    public Table setBottomMargin(float spaceAfter) {
        return (Table) super.setEqualVerticalPadding(spaceAfter);
    }

    @Override
    public Table setPadding(float top, float left, float right, float bottom) {
        return (Table) super.setPadding(top, left, right, bottom);
    }

    @Override
    public Table setVerticalPadding(float padding, float margin) {
        return (Table) super.setVerticalPadding(padding, margin);
    }

    @Override
    public Table setExtraBounds(float component1, float component2, float component3, float component4) {
        return (Table) super.setExtraBounds(component1, component2, component3, component4);
    }

    /**
     * Get the RectF representing the area of the Table
     */
    @Override
    protected RectF getBounds() {
        // With padding2 set, a new RectF widened on each side is returned and the base rectangle
        // is left as it was. For example, a base from 10 to 110 with left and right 5 gives 5 to
        // 115.
        RectF bounds = super.getBounds();

        if (padding2 != null) {
            // Create a copy of the internal bounds and add the internal Padding
            bounds = new RectF(bounds.left - padding2.left, bounds.top - padding2.top,
                    bounds.right + padding2.right, bounds.bottom + padding2.bottom);
        }
        return bounds;
    }

    /**
     * Get the Table Padding, including the width of the outer borders.
     */
    @Override
    protected RectF getPadding() {
        // Adds the border width on each side that has an outer border, so cell content starts
        // inside the lines drawn in drawElement.
        final RectF newPadding = super.getPadding();
        return new RectF(
                newPadding.left + getLeftSpacing(), newPadding.top + getTopSpacing(),
                newPadding.right + getRightSpacing(), newPadding.bottom + getBottomSpacing());
    }

    private int getTopSpacing() {
        return hasTopBorder() ? getBorderWidth() : 0;
    }

    private int getRightSpacing() {
        return hasRightBorder() ? getBorderWidth() : 0;
    }

    private int getLeftSpacing() {
        return hasLeftBorder() ? getBorderWidth() : 0;
    }

    /**
     * Gaps exist only between columns: 4 columns with a 2-unit inner vertical border take 6.
     */
    private int getTotalInnerSpacing() {
        return MathUtils.max((getColumnCount() - 1) * getInnerVerticalSpacing(), 0);
    }

    private int getInnerVerticalSpacing() {
        return hasInnerVerticalBorder() ? getBorderWidth() : 0;
    }

    private int getInnerHorizontalSpacing() {
        return hasInnerHorizontalBorder() ? getBorderWidth() : 0;
    }

    private int getBottomSpacing() {
        return hasBottomBorder() ? getBorderWidth() : 0;
    }

    @Override
    protected boolean attachElement(LayoutElement child, boolean create) {
        // A null child becomes an empty TextBlock when create is set.
        if (child == null && create) {
            child = new TextBlock();
        } else if (child == this) {
            // Avoid self reference
            if (create) {
                child = new TextBlock();
            } else {
                child = null;
            }
            if (Logger.enabled) {
                Logger.warn(this, "Couldn't add a cell to himself (child == parent)");
            }
        }
        if (child != null) {
            // An instance already in the list is copied, so the same object is never held twice.
            // The return value tells whether a cell was added.
            if (cells.indexOf(child) >= 0) {
                if (Logger.enabled) {
                    Logger.log(this, "Element already in List. It will be copied.");
                }
                child = child.copy();
            }
            cells.add(child);
            return true;
        }
        return false;
    }

    @Override
    protected void updateChild(BaseTable table, LayoutElement child, LayoutElement newChild) {
        // Called when a cell splits. newChild, the remainder, goes in the same column one row
        // below the split cell, in a row padded with dummies of newChild's order.
        int cellIndex = cells.indexOf(child);

        if (cellIndex >= 0) {
            int buildColumn = Math.max(1, getColumnCount());

            // For example, with 3 columns and the child at index 4, the column is 1 and the next
            // row is 2, so the target row spans cells 6 to 8 and buildIndex is 7.
            int curColumn = cellIndex % buildColumn;
            int curRow = MathUtils.safeDivide(cellIndex - curColumn, buildColumn) + 1;

            int newCurrCellIndex = newChild.order;
            int startRowCell = curRow * buildColumn;
            int endRowCell = buildColumn + startRowCell - 1;
            int buildIndex = curColumn + startRowCell;

            // Fill everything up to the start of the row with dummy Cells
            while (cells.size() < startRowCell) {
                // Dummies carry the old child's order up to the start of the target row.
                new TextBlock().enabled = true;
                cells.add(createDummyCell(child.order));
            }

            // Can we just replace the element?
            boolean isUpdateDirectly = true;

            // The target row can be reused only if every existing cell there is a dummy or already
            // has the new order. Otherwise a whole new row is inserted in front of it.
            if (cells.size() > startRowCell) {
                int buildCellLimit = Math.min(cells.size() - 1, endRowCell);
                for (int i = startRowCell; i <= buildCellLimit; i++) {
                    LayoutElement buildCell = cells.get(i);
                    if (!buildCell.enabled && buildCell.order != newCurrCellIndex) {
                        isUpdateDirectly = false;
                        break;
                    }
                }
            }

            // There are other cells in the target row
            if (!isUpdateDirectly) {
                // Fill until the child
                for (int i = startRowCell; i < buildIndex; i++) {
                    // Inserting from startRowCell onward shifts the existing row down by exactly
                    // one row: buildIndex - startRowCell dummies, then newChild, then dummies
                    // through endRowCell.
                    cells.add(i, createDummyCell(newCurrCellIndex));
                }
                cells.add(buildIndex, newChild);

                // fill after
                for (int i = buildIndex + 1; i <= endRowCell; i++) {
                    cells.add(i, createDummyCell(newCurrCellIndex));
                }
            }
            // Only dummies or cells of the same order are in the target row
            else {
                // fill everything up to the child
                while (cells.size() < buildIndex) {
                    cells.add(createDummyCell(newCurrCellIndex));
                }

                // Override element
                if (cells.size() > buildIndex) {
                    // The cell that newChild replaces is detached with table.
                    cells.set(buildIndex, newChild).detach(table);
                }
                // Add element
                else {
                    cells.add(newChild);
                }

                // Fill everything after the child
                while (cells.size() <= endRowCell) {
                    cells.add(createDummyCell(newCurrCellIndex));
                }
            }
        }
        // The child is not a cell of this table, so the new one is appended.
        else {
            cells.add(newChild);
        }
    }

    private boolean isHeaderRow(int row) {
        return row < headerRows;
    }

    /**
     * Columns beyond the array get 0.
     */
    private static float getWeightOrZero(float[] colWidth, int currentColumns) {
        return currentColumns < ArrayUtils.length(colWidth) ? colWidth[currentColumns] : 0;
    }

    private float[] measureColumns(
            BaseTable table, float maxRemainingWidth, float maxRemainingHeight,
            boolean pageBreakable, Point pageNumber, String colName,
            Interruptible currentLevel, int currentLevel1) {
        // Starts from the weight widths. Cells with ignoreCache set are dry-measured, and each
        // column keeps its widest such cell; any other cell sets its column to the weight width.
        int columns = columnWeights.size();
        float colWidth[] = new float[columns];
        float remainingWidth[] = computeColumnWidths(maxRemainingWidth);

        // Find out the best width for each column: cycle each element of the row and compute the
        // cell Width
        int countCells = cells.size();
        int currColumn, datasetColumns = 0;
        PointF tl = new PointF(0, 0);

        for (int currCell = 0; currCell < countCells; currCell++) {

            // compute the current column
            currColumn = getColumnIndex(currCell);

            LayoutElement child = cells.get(currCell);
            if (child.ignoreCache) {
                // Height is not important since we are interested in the width of every cell
                datasetColumns++;
                child.measure(
                        table, remainingWidth[currColumn], maxRemainingHeight, tl, this, true,
                        pageBreakable, pageNumber, colName, currentLevel, currentLevel1,
                        child.ignoreCache, false);
                child.alignVertically(maxRemainingHeight);

                float rW = child.bounds.width();

                if (rW > colWidth[currColumn]) {
                    // Increase the actual width of the element
                    colWidth[currColumn] = rW;
                }
            } else {
                // A cell that is not measured pins its column to the full weight width.
                colWidth[currColumn] = remainingWidth[currColumn];
            }
        }

        if (datasetColumns > 0) {
            float remainingSpare = 0;
            int fittedColumn = 0;
            for (int currColumn1 = 0; currColumn1 < columns; currColumn1++) {
                // Measured widths are capped at the weight width. The space that narrower columns
                // leave unused becomes spare, and columns at full width count as fitted.
                if (colWidth[currColumn1] > remainingWidth[currColumn1]) {
                    // fix cell width
                    colWidth[currColumn1] = remainingWidth[currColumn1];
                }
                // We should divide the "remainingSpare" on Each Remaining Width (if the remainingWidth
                // is >= the cell Width)
                if (colWidth[currColumn1] < remainingWidth[currColumn1]) {
                    remainingSpare += remainingWidth[currColumn1] - colWidth[currColumn1];
                } else {
                    fittedColumn++;
                }
            }
            // Fitted columns share the spare equally. For example, weight widths 100 and 100 with
            // column 0 measuring 60 give 60 and 140. If no column is fitted, the weight widths are
            // returned unchanged.
            if (fittedColumn > 0) {
                // This is the new amount of Space allocated to a Single Column
                float toAddPerColumn = MathUtils.safeDivide(remainingSpare, fittedColumn);
                int currentFittedColumn = -1;
                for (int currColumn1 = 0; currColumn1 < columns; currColumn1++) {
                    if (colWidth[currColumn1] >= remainingWidth[currColumn1]) {
                        // Increase the cell width by this amount
                        colWidth[currColumn1] += toAddPerColumn;
                        remainingSpare = MathUtils.max(remainingSpare - toAddPerColumn, 0);
                        currentFittedColumn = currColumn1;
                    }
                }
                // Float rounding can leave a small remainder after the equal shares, and it goes
                // to the last fitted column.
                if (remainingSpare > 0 && currentFittedColumn >= 0) {
                    colWidth[currentFittedColumn] += remainingSpare;
                }
                return colWidth;
            }
        }
        return remainingWidth;
    }

    /**
     * Dry-runs the last footerRows rows from height 0, with no footer reserve and an unlimited
     * bottom so that none stops on overflow. It returns their height plus one row spacing, the gap
     * above the footer.
     */
    private float measureFooterRows(
            BaseTable table, BaseElement parent,
            float maxRemainingWidth, float maxRemainingHeight, boolean pageBreakable,
            Point pageNumber, String colName,
            Interruptible currentLevel, int startOrder, boolean autoAlign,
            int rowSpacing, int rowColumns, float[] colWidth, float[] colOffset) {
        if (footerRows > 0) {
            PointF tl = new PointF(getWeightOrZero(colOffset, 0), 0);
            AtomicInteger currPage = new AtomicInteger(startOrder);

            FloatBox currHeight = new FloatBox(0);

            // Measure the footer rows
            int rowCount = getRowCount();
            AtomicInteger currRow = new AtomicInteger(MathUtils.max(rowCount - footerRows, 0));
            while (currRow.get() < rowCount) {
                layoutRow(
                        table, maxRemainingWidth, maxRemainingHeight, tl, parent,
                        true, pageBreakable, pageNumber, colName, currentLevel, autoAlign,
                        false, 0, 0, rowSpacing, Float.MAX_VALUE, rowColumns, colWidth, colOffset,
                        currPage, currRow, currHeight);
                currRow.incrementAndGet();
            }
            return currHeight.getValue() + rowSpacing;
        }
        return 0;
    }

    private boolean canBreakRow(boolean pageBreakable, int currRow, BaseElement parent) {
        if (parent == null) {
            return true;
        }
        // With one header row, rows 0 and 1 may break in a nested table.
        return pageBreakable && currRow < headerRows + 1;
    }

    private boolean isLastPageRow(BaseElement parent, int currRow, int rowCount) {
        if (parent == null) {
            return false;
        }
        // Only a nested table has footer rows in this sense. A root table's rows always reserve
        // footerHeight.
        return currRow >= rowCount - footerRows;
    }

    private float toAbsoluteTop(float rowHeight) {
        return bounds.top + rowHeight;
    }

    private boolean isColumnEnd(int currentCell, int rowColumns, boolean allowRowBreak) {
        // && binds before ||, so the last-cell test applies only with allowRowBreak, while the end
        // of every row always counts.
        return allowRowBreak && currentCell == cells.size() - 1 || ((currentCell + 1) % rowColumns) == 0;
    }

    private float computeCellWidth(
            float[] colWidth, int currentCell, int currColumn, int rowColumns, float cellPos,
            float startX, float maxAvailableWidth) {
        float w;
        // The last column of a row is clipped to the right edge of the area. For example, startX
        // 20, maxWidth 500, cell x 400 and width 150 give 120.
        w = currColumn < ArrayUtils.length(colWidth) ? colWidth[currColumn] : 0;
        // Check the coordinates to ensure that we don't go beyond the Report Width
        return isColumnEnd(currentCell, rowColumns, false) ? MathUtils.min(w, startX + maxAvailableWidth - cellPos) : w;
    }

    private int getRowStartIndex(int startIndex) {
        int rowColumns = getColumnCount();
        // Returns the row number of a cell index: index 7 with 3 columns gives row 2.
        return MathUtils.safeDivide(startIndex - (startIndex % rowColumns), rowColumns);
    }

    /**
     * Gives every cell in the row the row's height as its content height, so all cells of a row
     * end up equally tall, and returns the lowest bottom.
     */
    private float measureRowBottom(float maxHeight, int firstInRow, int rowColumns) {
        // Calculate the max bottom height
        int to = MathUtils.min(rowColumns + firstInRow, cells.size());
        float currentHeight = 0;
        for (int i = firstInRow; i < to; i++) {
            cells.get(i).setHeight(maxHeight, true);
            float currBottom = cells.get(i).bounds.bottom;
            if (i == 0) {
                currentHeight = currBottom;
            } else {
                currentHeight = MathUtils.max(currentHeight, currBottom);
            }
        }
        return currentHeight;
    }

    /**
     * Dry-runs the header plus repeatRows rows, never counting footer rows, and adds startAt, the
     * footer height. For example, header 1, footer 1, repeatRows 2 and 10 rows measure min(10, 4)
     * - 1 = 3 rows.
     */
    private float measureRepeatRows(BaseTable table, BaseElement parent, final float maxRemainingWidth,
                                    final float maxRemainingHeight, boolean pageBreakable, Point pageNumber, String currSimpleName,
                                    Interruptible currentLevel, int currentLevel1, boolean autoAlign, int rowSpacing,
                                    int rowColumns, float[] colWidth, float[] colOffset, float startAt) {
        int repeatRows = this.repeatRows;
        if (repeatRows > 0) {

            // Integer.MAX_VALUE is taken as no limit instead of being added to.
            int startFooter = repeatRows < Integer.MAX_VALUE ?
                    headerRows + footerRows + repeatRows : Integer.MAX_VALUE;

            // Amount of rows
            startFooter = MathUtils.min(getRowCount(), startFooter) - footerRows;
            if (startFooter > 0) {
                PointF tl = new PointF(getWeightOrZero(colOffset, 0), 0);
                AtomicInteger currNPage = new AtomicInteger(currentLevel1);

                FloatBox currHeight = new FloatBox(0);
                AtomicInteger currRow = new AtomicInteger(0);

                while (currRow.get() < startFooter) {
                    layoutRow(
                            table, maxRemainingWidth, maxRemainingHeight, tl, parent,
                            true, pageBreakable, pageNumber, currSimpleName, currentLevel, autoAlign,
                            false, 0, 0, rowSpacing, Float.MAX_VALUE, rowColumns, colWidth, colOffset,
                            currNPage, currRow, currHeight);
                    currRow.incrementAndGet();
                }
                // The footer height already ends with a row spacing, so one spacing is taken off
                // when footer rows exist.
                float bottomHeight = currHeight.getValue() + startAt;
                return footerRows > 0 ? bottomHeight - rowSpacing : bottomHeight;
            }
            return startAt;
        }
        return startAt;
    }

    private LayoutElement replaceWithDummy(BaseTable table, int index, int nCurrentIf) {
        // Keeps the list position: the old cell is removed and detached, and a dummy of the given
        // order takes its index. A negative index changes nothing and returns null.
        if (index >= 0) {

            if (Logger.enabled) {
                Logger.log(this, "replace cell with dummy");
            }
            // Remove old element (to be updated)
            cells.remove(index).detach(table);
            // Add Dummy Cell to the position
            LayoutElement child2 = createDummyCell(nCurrentIf);
            cells.add(index, child2);
            return child2;
        }
        return null;
    }

    private int getColumnIndex(int currCell) {
        return currCell % getColumnCount();
    }

    private boolean isRowEmpty(int firstInRow, int rowColumns) {
        // A range with no cells counts as empty.
        int to = MathUtils.min(rowColumns + firstInRow, cells.size());
        boolean isEmpty = true;
        for (int i = firstInRow; isEmpty && i < to; i++) {
            isEmpty = isEmpty && cells.get(i).enabled;
        }
        return isEmpty;
    }

    /**
     * For a nested non-footer row, builds the rows from startingCell into a new Table for the next
     * page and gives it to the parent in this table's place through updateChild. It then points
     * currentRow at the last body cell so layout continues with the footer. A root table only
     * fixes its bottom.
     */
    private boolean pageBreak(
            BaseTable table, BaseElement parent, final boolean lastPageRow,
            final String colName, int startingCell, int currentPage, int columns,
            float maxBottom, AtomicInteger currentRow) {
        if (parent != null) {
            if (!lastPageRow) {
                if (Logger.enabled) {
                    Logger.log(this, "Page Break at line: " + colName);
                }

                this.initCacheKey(table.cache);

                // Set the new page
                parent.updateChild(table, this, new Table(this, startingCell, currentPage + 1, table));
                if (currentRow != null) {
                    // After the split this table holds the header, the rows before the split and
                    // the footer. The index is one before the first footer cell, and it is never
                    // below -1.
                    currentRow.set(MathUtils.max(((getRowCount() - footerRows) * columns) - 1, -1));
                }
                return true;
            }
            return false;
        }
        // Set the Maximum Height
        bounds.bottom = maxBottom;
        return false;
    }

    /**
     * TextBlock with enabled set, which isRowEmpty and the merge code treat as a blank cell.
     */
    private LayoutElement createDummyCell(int nCurrentIf) {
        // Create a fake dummy Text Block (empty block)
        LayoutElement child2 = new TextBlock();
        child2.enabled = true;
        child2.order = nCurrentIf;
        return child2;
    }

    private void mergeAdjacentRows(BaseTable report, int startOrder) {
        int columnCount = getColumnCount();
        boolean sameStart = true;
        int columns = Math.max(columnCount, 1);
        // size > minSize means size >= (headerRows + 2) * columns, so one header row in 3 columns
        // needs 9 cells.
        int minSize = (this.headerRows + 2) * columns - 1;
        if (cells.size() > minSize) {
            int firstRowCell = this.headerRows * columns;
            int secondRowCell = firstRowCell + columns;
            int firstIndex = firstRowCell;
            int secondIndex = secondRowCell;

            // First pass: in each column where both cells are non-dummies, both must be
            // BaseElements with a matching isSameKey for startOrder, or nothing is merged.
            for (int i = 0; i < columns; i++, firstIndex++, secondIndex++) {
                LayoutElement cell1 = cells.get(firstIndex);
                LayoutElement cell2 = cells.get(secondIndex);
                if (!cell1.enabled && !cell2.enabled) {
                    BaseElement baseElement1 = cell1 instanceof BaseElement ? (BaseElement) cell1 : null;
                    BaseElement baseElement2 = baseElement1 != null && cell2 instanceof BaseElement ? (BaseElement) cell2 : null;
                    if (baseElement2 == null || !baseElement1.isSameKey(baseElement2, startOrder)) {
                        sameStart = false;
                        break;
                    }
                }
            }
            if (sameStart) {
                int elemToRemove = 0;

                // Second pass: each removal shifts the next cell into secondRowCell, so that index
                // consumes the second row while firstRowCell walks the first.
                for (int i = 0; i < columns; i++) {
                    LayoutElement cell1 = cells.get(firstRowCell);
                    LayoutElement cell2 = cells.get(secondRowCell);
                    if (!cell1.enabled && !cell2.enabled) {
                        BaseElement baseElement1 = cell1 instanceof BaseElement ? (BaseElement) cell1 : null;
                        BaseElement baseElement2 = baseElement1 != null && cell2 instanceof BaseElement ? (BaseElement) cell2 : null;
                        // needsUpdate lets the first cell absorb the second, as Table.needsUpdate
                        // does by taking in the other table's body rows. The absorbed cell is then
                        // detached and removed.
                        if (baseElement2 != null && baseElement1.needsUpdate(report, baseElement2, startOrder)) {
                            // Element needs to be updated
                            cell2.detach(report);
                            cells.remove(secondRowCell);
                            elemToRemove++;
                        } else {
                            // When a pair is not absorbed, the dummies owed for the cells removed
                            // so far are inserted in front of it to keep later cells in their
                            // columns.
                            for (int j = 0; j < elemToRemove; j++) {
                                cells.add(secondRowCell, createDummyCell(startOrder));
                            }
                            secondRowCell += elemToRemove;
                            elemToRemove = 0;
                        }
                    } else {
                        // With a dummy on at least one side, one cell remains.
                        elemToRemove++;
                        cells.remove(secondRowCell);
                        // At least one of the two cells is enabled: keep only one of them
                        if (cell2.enabled) {
                            cell2.detach(report);
                        } else {
                            cell1.detach(report);
                            // The first cell was the dummy, so the second row's cell moves up into
                            // its place.
                            cells.set(firstRowCell, cell2);
                        }
                    }
                    firstRowCell++;
                }
            }
        }
    }

    @Override
    protected void alignVertically(float rowHeight) {
        float actualHeight;
        // Cells are aligned inside padding2, so its top and bottom are taken from the row height
        // first.
        actualHeight = rowHeight;
        if (padding2 != null) {
            actualHeight -= (padding2.top + padding2.bottom);
        }
        super.alignVertically(actualHeight);
    }

    private void padRowWithDummies(int rowColumns) {
        if (rowColumns > 0) {
            // The new index is always cells.size(), so appending keeps every existing cell in its
            // column.
            while (cells.size() % rowColumns > 0) {
                LayoutElement blankCell;
                blankCell = new TextBlock();
                blankCell.enabled = true;

                // This is always ok since the new index will be "cells.size()"
                cells.add(blankCell);
            }
        }
    }

    @Override
    protected boolean canDraw() {
        // A piece can be drawn only if it holds body cells beyond its header and footer: 3 columns
        // with 1 header row and 1 footer row need more than 6 cells.
        int nColumns = getColumnCount();
        int rows_Header = headerRows * nColumns;
        int rows_Footer = nColumns * footerRows;
        return cells.size() - rows_Header - rows_Footer > 0;
    }

    /**
     * Draw the Table, its Cells and the borders. Cells are removed from the table once drawn.
     */
    @Override
    protected void drawElement(AppContextHolder context, BaseTable table,
                               BaseElement parent, Interruptible currentLevel) {
        // A root table draws one cell per call, each row being a page. A nested table draws all of
        // its cells.
        int count = cells.size();
        if (parent == null) {
            count = MathUtils.min(count, 1);
        }

        int currentColor = getBorderColor();
        int currentWidth = getBorderWidth();
        // This holds the row count, not a column count.
        int rowColumns = getRowCount();
        int columns = getColumnCount();
        int currCell = 0;
        for (; (currCell < count) && !currentLevel.isInterrupted(); currCell++) {

            if (Logger.enabled && parent == null) {
                Logger.log(this, "draw page " + (table.getPageCount() - 1));
            }

            // The front cell is always taken and then removed below, while currCell keeps its
            // original index for the row and column checks.
            LayoutElement currChild = cells.get(0);

            currChild.drawLayer(table, this);
            currChild.drawElement(context, table, this, currentLevel);

            // Draw the single cell borders
            if (currentColor != 0) {

                // If "inner borders"
                if (hasInnerHorizontalBorder() && (getRowStartIndex(currCell) < rowColumns - 1)) {
                    // Inner horizontal lines run along each cell's bottom except in the last row,
                    // extended by the border width on both sides.
                    RectF nBount = currChild.getBounds();

                    PointF innerHorizontal1 = new PointF(nBount.left - currentWidth, nBount.bottom);
                    PointF innerHorizontal2 = new PointF(nBount.right + currentWidth, nBount.bottom);

                    table.drawLine(innerHorizontal1, innerHorizontal2,
                            currentColor, currentWidth, LayoutElement.getDefaultStyle());
                }

                // If "inner borders"
                if (hasInnerVerticalBorder() && (getColumnIndex(currCell) < columns - 1)) {
                    // Inner vertical lines run down each cell's right edge except in the last
                    // column, extended one border width downward except in the last row.
                    int bottomAdjust = getRowStartIndex(currCell) == rowColumns - 1 ? 0 : currentWidth;

                    RectF nBound = currChild.getBounds();

                    PointF innerVertical1 = new PointF(nBound.right, nBound.top);
                    PointF innerVertical2 = new PointF(nBound.right, nBound.bottom + bottomAdjust);

                    table.drawLine(innerVertical1, innerVertical2,
                            currentColor, currentWidth, LayoutElement.getDefaultStyle());
                }
            }
            // Always REMOVE the first! The next element will be always
            // the first.
            cells.remove(0);

            // On a root table each page gets a watermark, and the container's enabled flag is set
            // once no cells remain.
            if (parent == null) {
                table.drawWatermark(context, this, currentLevel);
                table.setEnabled(cells.size() == 0);
            }
        }

        Interruptible.Checks.throwIfInterrupted(currentLevel);

        RectF currBounds = bounds;

        // Outer borders are drawn after the cells. A border color of 0 skips every line.
        if (currentColor != 0) {
            if (hasLeftBorder()) {
                PointF leftBorder1 = new PointF(currBounds.left, currBounds.top);
                PointF leftBorder2 = new PointF(currBounds.left, currBounds.bottom);
                table.drawLine(leftBorder1, leftBorder2, currentColor, currentWidth, LayoutElement.getDefaultStyle());
            }

            if (hasTopBorder()) {
                PointF topBorder1 = new PointF(currBounds.left, currBounds.top);
                PointF topBorder2 = new PointF(currBounds.right, currBounds.top);
                table.drawLine(topBorder1, topBorder2, currentColor, currentWidth, LayoutElement.getDefaultStyle());
            }

            if (hasRightBorder()) {
                // The right and bottom lines are moved inward by the border width so they stay
                // within bounds.
                PointF rightBorder1 = new PointF(currBounds.right - currentWidth, currBounds.top);
                PointF rightBorder2 = new PointF(currBounds.right - currentWidth, currBounds.bottom);
                table.drawLine(rightBorder1, rightBorder2, currentColor, currentWidth, LayoutElement.getDefaultStyle());
            }

            if (hasBottomBorder()) {
                PointF bottomBorder1 = new PointF(currBounds.left, currBounds.bottom - currentWidth);
                PointF bottomBorder2 = new PointF(currBounds.right, currBounds.bottom - currentWidth);
                table.drawLine(bottomBorder1, bottomBorder2, currentColor, currentWidth, LayoutElement.getDefaultStyle());
            }
        }
    }

    @Override
    protected void offsetVertical(boolean root, float value) {
        super.offsetVertical(root, value);
        // Cells move by the same amount, passed root false.
        for (LayoutElement child : cells) {
            child.offsetVertical(false, value);
        }
    }

    /**
     * Detach all cells and then the Table itself.
     *
     * @param table
     *         The Container
     */
    @Override
    protected void detach(BaseTable table) {
        // Each cell is detached, then the list is emptied and the table itself is detached.
        for (LayoutElement child : cells) {
            child.detach(table);
        }
        // clear list
        cells.clear();

        super.detach(table);
    }

    @Override
    protected void setHeight(float height, boolean content) {
        // Content heights exclude padding2, while outer heights are passed on unchanged.
        if (content) {
            if (padding2 != null) {
                height -= padding2.top + padding2.bottom;
            }
        }
        super.setHeight(height, content);
    }

    private boolean hasLeftBorder() {
        return hasBorder(BorderStyle.btLeft);
    }

    private boolean hasRightBorder() {
        return hasBorder(BorderStyle.btRight);
    }

    private boolean hasTopBorder() {
        return hasBorder(BorderStyle.btTop);
    }

    private boolean hasInnerHorizontalBorder() {
        return hasBorder(BorderStyle.btInnerHorizontal);
    }

    private boolean hasInnerVerticalBorder() {
        return hasBorder(BorderStyle.btInnerVertical);
    }

    private boolean hasBottomBorder() {
        return hasBorder(BorderStyle.btBottom);
    }

    private boolean hasBorder(BorderStyle borderStyle) {
        // Requires the base hasBorder(). btAll turns on every style, btInner only the two inner
        // ones, and btOuter only the four outer ones.
        return hasBorder() && borderStyle != null && (EnumHelper.containsEnum(BorderStyle.btAll, borders) ||
                EnumHelper.containsEnum(borderStyle, borders) ||
                (EnumHelper.containsEnum(BorderStyle.btInner, borders) && EnumHelper.containsEnum(borderStyle, INNER_BORDERS)) ||
                (EnumHelper.containsEnum(BorderStyle.btOuter, borders) && EnumHelper.containsEnum(borderStyle, OUTER_BORDERS)));
    }

    @Override
    boolean needsUpdate(BaseTable table, BaseElement child, int order) {
        // Absorbs a following piece of this table. The other table's body cells are counted with
        // this table's column, header and footer settings, and they must form whole rows.
        if (child instanceof Table) {
            Table table1 = (Table) child;
            int columns = Math.max(1, getColumnCount());
            int headerCells = headerRows * columns;
            int footerCells = footerRows * columns;
            // For example, 2 columns with 1 header and 1 footer row turn 8 cells into 4 body
            // cells, which are inserted at size - 2.
            int rowCells = table1.cells.size() - headerCells - footerCells;
            if (rowCells > 0 && rowCells % columns == 0) {
                // Move the body rows of the other table before the footer of this one
                int from = Math.max(0, cells.size() - footerCells);
                for (int i = 0; i < rowCells; i++) {
                    // Removing at headerCells each time takes the other table's body cells in
                    // order. Afterwards the other table is detached and the first two body rows
                    // are merged again.
                    cells.add(from, table1.cells.remove(headerCells));
                    from++;
                }

                table1.detach(table);

                mergeAdjacentRows(table, order);

                return true;
            }
        }
        return false;
    }

    /**
     * Builds a log label. r2c[3/4] is the third of four columns in row 2. One-column tables use
     * the cell index (r5), or the page (p5) at the root. A non-empty colName is added in front
     * with a dot.
     */
    private static String describeCell(BaseElement parent, int currentRow, int currentColumn, int currCell, int rowColumns, int currentLevel, String colName) {
        String cellName;
        if (rowColumns > 1) {
            cellName = "r" + currentRow + "c[" + (currentColumn + 1) + "/" + rowColumns + "]";
        } else {
            if (parent != null) {
                cellName = "r" + currCell;
            } else {
                cellName = "p" + currentLevel;
            }
        }
        if (StringUtils.lengthOrZero(colName) > 0) {
            cellName = colName + "." + cellName;
        }

        return cellName;
    }


}
