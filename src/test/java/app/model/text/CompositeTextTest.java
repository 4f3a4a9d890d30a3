/*
 * Writes a CompositeText built from strings and a char into a Parcel, reads it back and checks
 * that the resolved text is unchanged.
 */
package app.model.text;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CompositeTextTest {

	@Test
	public void textSurvivesParcel() {
		CompositeText text = new CompositeText().appendString("Fehler").appendChar(':').appendString(" 404");
		Parcel parcel = Parcel.obtain();
		CompositeText.toParcel(parcel, text);
		// Rewinds the parcel so fromParcel starts reading where toParcel began writing.
		parcel.setDataPosition(0);

		CompositeText read = CompositeText.fromParcel(parcel);

		assertEquals("Fehler: 404", read.resolveText(RuntimeEnvironment.getApplication()));
		parcel.recycle();
	}
}
