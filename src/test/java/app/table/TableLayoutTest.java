/*
 * Checks how the bitmap renderer measures table content, using Robolectric with native graphics.
 * Each test adds tables, cells or free text through the renderer's writer and runs measureTable
 * with an Interruptible. It then compares the heights of the resulting text blocks, or the page
 * count.
 */
package app.table;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import app.task2.Interruptible;
import app.util2.AppContextHolder;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TableLayoutTest {
	private static final String TEXT = "Der Heizungscheck bewertet Erzeugung, Verteilung und Regelung der Anlage nach Punkten.";

	/**
	 * Minimal Interruptible for measureTable; no test here calls interrupt, so isInterrupted stays
	 * false.
	 */
	private final Interruptible task = new Interruptible() {
		private boolean interrupted = false;

		@Override
		public void interrupt() {
			interrupted = true;
		}

		@Override
		public boolean isInterrupted() {
			return interrupted;
		}
	};

	/**
	 * JUnit builds a new test instance for each test method, so each test starts with an empty
	 * renderer.
	 */
	private final BitmapRenderer report = new BitmapRenderer(new AppContextHolder(RuntimeEnvironment.getApplication()), "test");

	@Test
	public void narrowColumnWrapsTextIntoMoreLines() {
		final Table row = report.getWriter().addTable(1, 9);
		final TextBlock narrow = row.addText(TEXT);
		row.addEmptyText();
		final TextBlock wide = report.getWriter().addText(TEXT);
		report.measureTable(task);
		assertTrue(wide.getBounds().height() > 0);
		// The same text at full width is the reference: the table cell must need more than three
		// times its height.
		assertTrue(narrow.getBounds().height() > 3 * wide.getBounds().height());
	}

	@Test
	public void cellsOfOneRowGetTheHeightOfTheTallest() {
		final Table row = report.getWriter().addTable(1, 1);
		final TextBlock shortText = row.addText("kurz");
		final TextBlock longText = row.addText(TEXT + " " + TEXT);
		final TextBlock single = report.getWriter().addText("kurz");
		report.measureTable(task);
		assertTrue(longText.getBounds().height() > single.getBounds().height());
		// The short cell is stretched to the tall cell's height, within 0.01.
		assertEquals(longText.getBounds().height(), shortText.getBounds().height(), 0.01f);
	}

	@Test
	public void pageBreakMovesTheCellToTheNextPage() {
		report.getWriter().addCell().addText("Seite eins");
		report.getWriter().addCell().setPageBreak(true).addText("Seite zwei");
		report.measureTable(task);
		assertEquals(2, report.getPageCount());
	}
}
