/*
 * Parses the font family XML resource with DraviVoParser and checks that it gives two fonts,
 * weight 400 upright and then weight 700 italic.
 */
package dravivo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import de.zentedor.zvplan.app.R;

@RunWith(RobolectricTestRunner.class)
public class DraviVoParserTest {

	@Test
	public void fontFamilyGivesEachFontWithWeightAndStyle() throws Exception {
		Resources resources = RuntimeEnvironment.getApplication().getResources();
		DraviVoParser.FontEntry entry = DraviVoParser.parse(resources.getXml(R.xml.dravivo_font_family), resources);
		// The cast throws a ClassCastException if the parser returns another kind of entry for
		// this resource.
		DraviVoParser.FontFile[] fonts = ((DraviVoParser.FontFamilyFiles) entry).getFonts();
		assertEquals(2, fonts.length);
		assertEquals(400, fonts[0].getWeight());
		assertFalse(fonts[0].isItalic());
		assertEquals(700, fonts[1].getWeight());
		assertTrue(fonts[1].isItalic());
	}
}
