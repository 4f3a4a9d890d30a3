/*
 * Adds one pipe section to the static list in PipeRegistry through the positional addPipe and
 * reads every value back through its getter, so any swapped argument position fails. The list is
 * cleared first so the section lands at index 0.
 */
package app.pipe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PipeRegistryTest {

	@Test
	public void addedSectionReadsBackTheStoredValues() {
		PipeRegistry.pipes.clear();
		// arguments in the order PipeCalcPage.addEntry passes them
		PipeRegistry.addPipe(70, 50, 5000, 0.219, 10, 2, 2.5, 1, 2.011, 0.302, 8.862, 0.886,
				0.898, 7.527, 17.287, 15, "Kupferrohr 18x1", true, 0, 0.5);
		PipeResult section = PipeRegistry.getPipe(0);
		assertEquals(70, section.getSupplyTemp(), 0);
		assertEquals(50, section.getReturnTemp(), 0);
		assertEquals(5000, section.getPower(), 0);
		assertEquals(0.219, section.getFlow(), 0);
		assertEquals(10, section.getLength(), 0);
		assertEquals(2, section.getZeta(), 0);
		assertEquals(2.5, section.getKv(), 0);
		assertEquals(1, section.getSelectedIndex());
		assertEquals(2.011, section.getHeatAmount(), 0);
		assertEquals(0.302, section.getFlowVelocity(), 0);
		assertEquals(8.862, section.getPressureOffset(), 0);
		assertEquals(0.886, section.getSectionDensity(), 0);
		assertEquals(0.898, section.getFriction(), 0);
		assertEquals(7.527, section.getFlowRate(), 0);
		assertEquals(17.287, section.getTotalPressure(), 0);
		// None of the arguments holds the text DN 15, so the description is derived from them
		// rather than stored as passed.
		assertEquals("DN 15", section.getDescription());
		assertEquals("Kupferrohr 18x1", section.getUnitText());
		assertTrue(section.isCalculated());
		assertEquals(0, section.getStage());
		assertEquals(0.5, section.getRadius(), 0);
	}
}
