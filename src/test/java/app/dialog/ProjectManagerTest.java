/*
 * Checks the projects that ProjectManager stores on disk: the overview reached from the
 * questionnaire header, renaming and deleting, and the stored-settings flag of SettingsStore.
 * setUp replaces the shared manager with a new one for a plain activity. create builds an empty
 * project, names it and saves it through that manager. storedNames reads the names back through
 * loadProjects, in the manager's sort order.
 */
package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.enums.SortOrder;

import de.zentedor.zvplan.app.ui.activity.Subpages;
import de.zentedor.zvplan.app.ui.activity.UiSubpageActivity;

import navigation.Screen;

import types.HeatingCheckType;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProjectManagerTest {
	private Activity activity;
	private ProjectManager manager;

	@Before
	public void setUp() throws Exception {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		manager = ProjectManagers.fresh(activity);
	}

	private Project create(String name) {
		Project project = Project.createEmpty(activity);
		project.setName(name);
		manager.saveProject(activity, project);
		return project;
	}

	private List<String> storedNames() {
		List<String> names = new ArrayList<>();
		for (Project project : manager.loadProjects()) {
			names.add(project.getName());
		}
		return names;
	}

	@Test
	public void overviewFromTheFormListsAndSelectsStoredProjects() throws Exception {
		create("Müller");
		Project albers = create("Albers");
		// Sorting by name puts the project created second at the top of the list.
		manager.setSortOrder(SortOrder.kOrderByName);
		UiSubpageActivity.openHeatingCheck(activity, HeatingCheckType.qtHeizungscheck);
		UiSubpageActivity form = Subpages.follow(activity, Screen.sptHeizungscheck);
		ListView pages = (ListView) form.findViewById(res.AppIds.lstQuestions);
		// Row 0 of the questionnaire is the project header; clicking it opens the project
		// overview.
		pages.getAdapter().getView(0, null, pages).performClick();
		UiSubpageActivity overview = Subpages.follow(form, Screen.spthc2ProjectOv);

		ListView list = (ListView) overview.findViewById(res.AppIds.lstProjects);
		// header row to create a project, then the projects by name
		assertEquals(3, list.getAdapter().getCount());
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("Albers", ((TextView) row.findViewById(res.AppIds.project_name)).getText().toString());
		String edited = ((TextView) row.findViewById(res.AppIds.project_date)).getText().toString();
		// Both projects were saved during this test, so the edit date begins with the word for
		// today; the date text doubles as the failure message.
		assertTrue(edited, edited.startsWith("Heute "));
		row.findViewById(res.AppIds.project_container).performClick();
		// Choosing a row should finish the overview and make that project the active one. The
		// looper is idled so the click's posted work runs before the checks.
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(overview.isFinishing());
		assertEquals(albers.getGuid(), manager.getActiveProject().getGuid());
	}

	@Test
	public void renameAndDeleteChangeTheFilesOnDisk() {
		Project mueller = create("Müller");
		Project albers = create("Albers");
		manager.setSortOrder(SortOrder.kOrderByName);

		mueller.setName("Meier");
		manager.saveProject(activity, mueller);
		// The listing is sorted by name, so the renamed project now follows the other one.
		assertEquals("[Albers, Meier]", storedNames().toString());

		// The folder must exist before deletion, so that its absence afterwards shows that
		// deleteProject removed it.
		File folder = albers.getDirectory(activity, false);
		assertTrue(folder.isDirectory());
		manager.deleteProject(albers);
		assertFalse(folder.exists());
		assertEquals("[Meier]", storedNames().toString());
	}

	@Test
	public void firstStartStoresTheSettingsVersion() throws Exception {
		// SettingsStore caches itself in a private static instance, which is cleared before each
		// call. The first call finds no stored settings; the second call, after the same reset,
		// finds them, so the first call must have written them.
		Field instance = SettingsStore.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		assertFalse(SettingsStore.hasStoredSettings(activity));
		instance.set(null, null);   // next start of the app reads the file again
		assertTrue(SettingsStore.hasStoredSettings(activity));
	}
}
