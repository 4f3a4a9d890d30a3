/*
 * Round-trips values through an Android Parcel with ParcelUtils' writer and reader pairs. It also
 * parcels an IntListFormatter to check that its label option survives. Reads must run in the same
 * order as the writes, after the parcel is rewound to position 0.
 */
package app.util2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import app.format.IntListFormatter;
import app.prefs.StorageLocation;
import app.util.StringUtils;
import label.LabelOption;

@RunWith(RobolectricTestRunner.class)
public class ParcelUtilsTest {

	@Test
	public void writersPairWithTheirReaders() {
		Parcel parcel = Parcel.obtain();
		ParcelUtils.writeEnumOrdinal(parcel, StorageLocation.stCache);
		// A null Integer is written too, so the reader must tell null apart from a value such as
		// the 7 that follows it.
		ParcelUtils.writeIntegerObject(parcel, null);
		ParcelUtils.writeIntegerObject(parcel, 7);
		ParcelUtils.writeStringList(parcel, Arrays.asList("a", "b"));
		ParcelUtils.writeDate(parcel, null);
		ParcelUtils.writeParcelableWithClassName(parcel, location());
		parcel.setDataPosition(0);

		// readEnum gets a default that differs from the written value, so a match proves the
		// ordinal was read.
		assertEquals(StorageLocation.stCache, ParcelUtils.readEnum(parcel, StorageLocation.stInternalSd));
		assertNull(ParcelUtils.readIntegerObject(parcel));
		assertEquals(Integer.valueOf(7), ParcelUtils.readIntegerObject(parcel));
		assertEquals(Arrays.asList("a", "b"), ParcelUtils.readStringList(parcel));
		assertNull(ParcelUtils.readDate(parcel));
		ParcelableStatus status = ParcelUtils.readParcelableWithClass(parcel);
		assertEquals(location().toString(), status.toString());
		parcel.recycle();
	}

	@Test
	public void intOptionsKeepTheirLabelFormatterThroughAParcel() {
		Parcel parcel = Parcel.obtain();
		IntListFormatter.createWith(new LabelOption.BooleanLabelOption(), Arrays.asList(1500)).writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		IntListFormatter options = IntListFormatter.CREATOR.createFromParcel(parcel);
		// Index 0 holds the single value 1500. Its text must equal the grouped formatting, which
		// depends on the label option restored from the parcel.
		assertEquals(StringUtils.formatIntGrouped(1500, true), options.getText(RuntimeEnvironment.getApplication(), 0));
		parcel.recycle();
	}

	private static ParcelableStatus location() {
		return new ParcelableStatus().set(StorageLocation.stCache, "reports/", "a.pdf");
	}
}
