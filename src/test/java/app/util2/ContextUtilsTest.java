package app.util2;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ContextUtilsTest {

	@Test
	public void createReflectedItemMakesOnlySubclassesOfTheBase() {
		String name = ContextUtils.getClassName(BundleWrapper.class);
		assertTrue(ContextUtils.createReflectedItem(BundleAccessor.class, name) instanceof BundleWrapper);
		assertNull(ContextUtils.createReflectedItem(IntentBundle.class, name));
		assertNull(ContextUtils.createReflectedItem(BundleAccessor.class, "app.util2.NoSuchItem"));
	}
}
