/*
 * Runs ProjectSyncManager against a local SyncServer backed by a temporary folder. It checks
 * uploads, two-way sync with deletions, and the refusal to sync when logged out. setUp starts the
 * server, stores its base URL in the preference ProjectSyncManager reads, logs in and replaces the
 * shared ProjectManager. await installs a listener, starts an operation and blocks until success
 * or error is reported, failing after 20 seconds. remoteFile and zippedInfo read the server folder
 * directly.
 */
package app.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import app.dialog.Project;
import app.dialog.ProjectManager;
import app.dialog.ProjectManagers;
import app.protocol.Key;
import app.util2.FileUtils;
import app.util2.PreferencesUtils;
import callback.SyncListener;
import syncserver.SyncServer;

@RunWith(RobolectricTestRunner.class)
public class ProjectSyncManagerTest {
	@Rule
	public TemporaryFolder serverFolder = new TemporaryFolder();

	private Context context;
	private SyncServer server;
	private ProjectManager manager;
	private ProjectSyncManager sync;

	@Before
	public void setUp() throws Exception {
		context = RuntimeEnvironment.getApplication();
		server = new SyncServer(serverFolder.getRoot(), 0);
		server.start();
		PreferencesUtils.getPrefsEditor(context)
				.putString(ProjectSyncManager.PREF_SERVER_URL, server.getBaseUrl()).commit();
		// The login comes before the sync manager is fetched; the licence id it uses is also the
		// first folder in remoteFile's path.
		LoginSession.getInstance(context).login("A", "4711", "Max Muster");
		manager = ProjectManagers.fresh(context);
		sync = ProjectSyncManager.getInstance(context);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private Project saveNewProject(String name) {
		Project project = Project.createEmpty(context);
		project.setName(name);
		manager.saveProject(context, project);
		return project;
	}

	private File remoteFile(Project project) {
		// Each project is stored on the server as a zip named by its guid, under the licence id
		// used at login.
		return new File(serverFolder.getRoot(), "4711/Heizungscheck/Projects/" + project.getGuid() + ".zip");
	}

	/**
	 * The listener is set before start runs, so a result reported at once is not missed. The latch
	 * counts down on error as well as on success, the boolean tells which, and state changes are
	 * ignored.
	 */
	private boolean await(Runnable start) throws InterruptedException {
		final CountDownLatch done = new CountDownLatch(1);
		final AtomicBoolean success = new AtomicBoolean();
		sync.setListener(new SyncListener() {
			@Override
			public void onSyncError(ProjectSyncManager manager) {
				done.countDown();
			}

			@Override
			public void onSyncSuccess(ProjectSyncManager manager) {
				success.set(true);
				done.countDown();
			}

			@Override
			public void onSyncStateChanged(ProjectSyncManager manager, boolean running) {
			}
		});
		start.run();
		assertTrue(done.await(20, TimeUnit.SECONDS));
		return success.get();
	}

	/**
	 * Returns the info.dict entry of the zip as UTF-8 text, or null if the zip has no such entry.
	 */
	private static String zippedInfo(File zip) throws IOException {
		try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
			ZipEntry entry;
			while ((entry = in.getNextEntry()) != null) {
				if (entry.getName().equals("info.dict")) {
					return new String(in.readAllBytes(), "UTF-8");
				}
			}
		}
		return null;
	}

	@Test
	public void uploadsOneProject() throws Exception {
		final Project project = saveNewProject("Familie Muster");

		assertTrue(await(() -> sync.uploadProject(project)));

		assertTrue(zippedInfo(remoteFile(project)).contains("Familie Muster"));
		// A successful upload clears the project's edited flag.
		assertFalse(project.isEdited());
	}

	@Test
	public void uploadsOnlyModifiedProjects() throws Exception {
		Project edited = saveNewProject("Neu");
		Project unchanged = saveNewProject("Alt");
		// Clears the flag and rewrites the project file, so only the other project is due for
		// upload.
		unchanged.setEdited(false);
		manager.saveProjectFile(context, unchanged, true);

		// Both the operation's return value and the listener's success report are asserted.
		assertTrue(await(() -> assertTrue(sync.uploadModifiedProjects())));

		assertTrue(remoteFile(edited).isFile());
		assertFalse(remoteFile(unchanged).exists());
	}

	@Test
	public void syncUploadsLocalAndDownloadsRemoteProjects() throws Exception {
		final Project remoteOnly = saveNewProject("Vom Server");
		// The project is uploaded and then its local folder is deleted, so it exists only on the
		// server before the sync.
		assertTrue(await(() -> sync.uploadProject(remoteOnly)));
		FileUtils.deleteFile(remoteOnly.getDirectory(context, true));
		Project localOnly = saveNewProject("Lokal");

		assertTrue(await(() -> assertTrue(sync.syncProjects())));

		assertTrue(remoteFile(localOnly).isFile());
		Project downloaded = manager.findProjectByGuid(new Key(remoteOnly.getGuid()));
		assertNotNull(downloaded);
		assertEquals("Vom Server", downloaded.getName());
		// The downloaded project matches the server copy, so it is not marked as edited.
		assertFalse(downloaded.isEdited());
	}

	@Test
	public void syncCarriesDeletionsBothWays() throws Exception {
		final Project deletedHere = saveNewProject("Hier geloescht");
		final Project deletedThere = saveNewProject("Dort geloescht");
		// Both projects reach the server before either deletion.
		assertTrue(await(() -> sync.uploadModifiedProjects()));

		manager.deleteProject(deletedHere);
		// Deletes the server copy directly, which gives the sync a deletion made on the server
		// side.
		assertTrue(remoteFile(deletedThere).delete());
		assertTrue(await(() -> sync.syncProjects()));

		assertFalse(remoteFile(deletedHere).exists());
		// Reloads from disk before the lookup, so it sees what the sync removed locally.
		manager.loadProjects();
		assertNull(manager.findProjectByGuid(new Key(deletedThere.getGuid())));
		assertFalse(remoteFile(deletedThere).exists());
	}

	@Test
	public void loggedOutUserCannotSync() {
		LoginSession.getInstance(context).logout();

		// With no login both calls return false straight away; no listener is needed.
		assertFalse(sync.syncProjects());
		assertFalse(sync.uploadModifiedProjects());
	}
}
