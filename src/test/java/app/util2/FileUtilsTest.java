/*
 * Checks FileUtils in two ways. A failing write must leave the earlier file content and no
 * temporary file. stripTrailingSeparator drops a trailing slash but leaves inner slashes and
 * slash-less names alone.
 */
package app.util2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

import app.prefs.StorageLocation;
import app.util.StringUtils;

@RunWith(RobolectricTestRunner.class)
public class FileUtilsTest {

	/**
	 * Builds a fresh location on internal storage in folder general/, so writes and later reads
	 * name the same file.
	 */
	private static ParcelableStatus location(String name) {
		return new ParcelableStatus().set(StorageLocation.stInternalSd, "general/", name);
	}

	@Test
	public void failedWriteKeepsOldFileAndLeavesNoTempFile() {
		Context context = RuntimeEnvironment.getApplication();
		assertTrue(FileUtils.writeObject("first", context, location("data.txt"), false, false,
				(out, text) -> out.write(text.getBytes(StringUtils.UTF8))));
		// The writer has already written bytes when it throws, so writeObject must report false
		// after a partial write.
		assertFalse(FileUtils.writeObject("second", context, location("data.txt"), false, false, (out, text) -> {
			out.write(text.getBytes(StringUtils.UTF8));
			throw new IOException("disk full");
		}));
		assertEquals("first", StreamUtils.readToString(FileUtils.openByLocation(context, location("data.txt"))));
		// The temporary file checked is the target name plus '._tmp'.
		assertFalse(FileUtils.existsByLocation(context, location("data.txt._tmp")));
	}

	@Test
	public void stripTrailingSeparatorDropsOnlyTheLastSeparator() {
		assertEquals("general/sub", FileUtils.stripTrailingSeparator("general/sub/"));
		assertEquals("general", FileUtils.stripTrailingSeparator("general"));
	}
}
