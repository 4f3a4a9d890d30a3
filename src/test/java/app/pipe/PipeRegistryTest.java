package app.pipe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PipeRegistryTest {

	@Before
	public void clear() {
		PipeRegistry.pipes.clear();
	}

	/** Arguments in the order PipeCalcPage.addEntry passes them. */
	private static void addSection(double supplyTemp, double length, double totalPressure, int sectionIndex) {
		PipeRegistry.addPipe(supplyTemp, 50, 5000, 0.219, length, 2, 2.5, 1, 2.011, 0.302, 8.862, 0.886,
				0.898, 7.527, totalPressure, 15, "Kupferrohr 18x1", true, sectionIndex, 0.5);
	}

	@Test
	public void addedSectionReadsBackTheStoredValues() {
		addSection(70, 10, 17.287, 0);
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
		assertEquals("DN 15", section.getDescription());
		assertEquals("Kupferrohr 18x1", section.getUnitText());
		assertTrue(section.isCalculated());
		assertEquals(0, section.getStage());
		assertEquals(0.5, section.getRadius(), 0);
	}

	@Test
	public void removingASectionRemovesExactlyThatOne() {
		addSection(70, 10, 17.0, 0);
		addSection(80, 20, 25.0, 1);
		addSection(90, 30, 33.0, 2);
		PipeResult last = PipeRegistry.getPipe(2);

		PipeRegistry.removePipe(1);

		assertEquals(2, PipeRegistry.getPipes().size());
		assertEquals(70, PipeRegistry.getPipe(0).getSupplyTemp(), 0);
		assertSame(last, PipeRegistry.getPipe(1));
	}
}
