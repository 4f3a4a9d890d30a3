/*
 * Keeps local projects and their server copies in step. Each public action wraps its work in a
 * Job, which start runs on a single worker thread. start first checks the login, then builds the
 * user's folder URL. Every job that starts with pushDeletions first sends the DELETE requests for
 * the guids queued in the "sync" preferences. After that it uploads and downloads zipped projects,
 * deciding by comparing the server's modified times with each project's edit date. The listener
 * hears about the start, the end, and either success or error.
 */
package app.sync;

import android.content.Context;
import android.content.SharedPreferences;

import app.dialog.Project;
import app.dialog.ProjectManager;
import app.protocol.Key;
import app.util.StringUtils;
import app.util2.FileUtils;
import app.util2.Logger;
import app.util2.PreferencesUtils;
import callback.SyncListener;
import de.zentedor.zvplan.app.R;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Syncs the logged-in user's projects with the project server over plain HTTP. The server URL
 * is the preference "syncServerUrl" (default R.string.sync_server_url). Per project folder
 * "&lt;base&gt;projects/&lt;user id&gt;/&lt;projects path&gt;":
 * GET lists "guid TAB modified-ms" lines; GET, PUT (zip of the project's files, header
 * X-Modified = edit date) and DELETE act on "&lt;folder&gt;&lt;guid&gt;".
 * Work runs one job at a time on a background thread; the listener hears from that thread.
 */
public final class ProjectSyncManager {

	/**
	 * This key is read from the default shared preferences, not from the "sync" file.
	 */
	public static final String PREF_SERVER_URL = "syncServerUrl";

	private static final String PREFS_NAME = "sync";
	/**
	 * A string set of project guids deleted locally whose server copies still await a DELETE
	 * request.
	 */
	private static final String KEY_DELETED = "deleted";

	private static ProjectSyncManager instance = null;

	private final Context context;
	private final SharedPreferences prefs;
	/**
	 * Having a single thread makes jobs run one after another in the order they were submitted.
	 */
	private final ExecutorService worker = Executors.newSingleThreadExecutor();
	/**
	 * Each use copies this into a local variable first, because it can be replaced or set to null
	 * from another thread.
	 */
	private SyncListener listener = null;

	private ProjectSyncManager(Context context) {
		this.context = context;
		this.prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * The instance is rebuilt whenever the application context passed in is not the same object as
	 * the stored one.
	 */
	public static synchronized ProjectSyncManager getInstance(Context context) {
		if ((instance == null) || (instance.context != context.getApplicationContext())) {
			instance = new ProjectSyncManager(context.getApplicationContext());
		}
		return instance;
	}

	public void setListener(SyncListener listener) {
		this.listener = listener;
	}

	/**
	 * Adding a guid that is already queued leaves the set unchanged.
	 */
	public synchronized void addDeletedProject(String guid) {
		Set<String> deleted = getDeletedProjects();
		deleted.add(guid);
		prefs.edit().putStringSet(KEY_DELETED, deleted).commit();
	}

	private synchronized Set<String> getDeletedProjects() {
		// Copies the set, because the set returned by getStringSet must not be modified. Callers
		// edit the copy and write it back.
		return new HashSet<String>(prefs.getStringSet(KEY_DELETED, new HashSet<String>()));
	}

	private synchronized void removeDeletedProject(String guid) {
		Set<String> deleted = getDeletedProjects();
		deleted.remove(guid);
		prefs.edit().putStringSet(KEY_DELETED, deleted).commit();
	}

	/**
	 * When the user is logged out, the listener gets onSyncError and nothing is queued.
	 */
	public void uploadProject(final Project project) {
		start(new Job() {
			@Override
			public void run(ProjectManager manager, String folderUrl) throws IOException {
				upload(manager, folderUrl, project);
			}
		});
	}

	/**
	 * Sends the pending deletions first, then uploads every project marked edited. A return of
	 * true means the job was queued, not that it succeeded.
	 */
	public boolean uploadModifiedProjects() {
		return start(new Job() {
			@Override
			public void run(ProjectManager manager, String folderUrl) throws IOException {
				pushDeletions(folderUrl);
				for (Project project : reloadProjects(manager)) {
					if (project.isEdited()) {
						upload(manager, folderUrl, project);
					}
				}
			}
		});
	}

	public boolean syncProjects() {
		return start(new Job() {
			@Override
			public void run(ProjectManager manager, String folderUrl) throws IOException {
				pushDeletions(folderUrl);
				Map<String, Long> remote = listRemote(folderUrl);
				List<String> downloaded = new ArrayList<String>();
				for (Project project : reloadProjects(manager)) {
					// Removing each matched guid here means that whatever is left in remote after
					// the loop exists only on the server.
					Long modified = remote.remove(project.getGuid());
					long editDate = project.getEditDate().getTime();
					// Missing on the server: a project that was synced before and not edited since
					// is deleted locally. One never synced, or edited, is uploaded.
					if (modified == null) {
						boolean wasSynced = (project.getSyncDate() != null) && (project.getSyncDate().getTime() > 0);
						if (wasSynced && !project.isEdited()) {
							manager.deleteProject(project);
							removeDeletedProject(project.getGuid());
						} else {
							upload(manager, folderUrl, project);
						}
					} else if (modified > editDate) {
						download(manager, folderUrl, project.getGuid());
						downloaded.add(project.getGuid());
					} else if (project.isEdited() || (modified < editDate)) {
						upload(manager, folderUrl, project);
					}
				}
				// Projects found only on the server are downloaded as new ones.
				for (String guid : remote.keySet()) {
					download(manager, folderUrl, guid);
					downloaded.add(guid);
				}
				// The downloaded projects are fixed up only after every download has finished, in
				// one reload.
				if (!downloaded.isEmpty()) {
					finishDownloads(manager, downloaded);
				}
			}
		});
	}

	private interface Job {
		void run(ProjectManager manager, String folderUrl) throws IOException;
	}

	/**
	 * The login is checked on the caller's thread. The user id is read later, when the job runs on
	 * the worker.
	 */
	private boolean start(final Job job) {
		final LoginSession session = LoginSession.getInstance(context);
		if (!session.isLoggedIn()) {
			SyncListener current = listener;
			if (current != null) {
				current.onSyncError(this);
			}
			return false;
		}
		worker.execute(new Runnable() {
			@Override
			public void run() {
				SyncListener current = listener;
				if (current != null) {
					current.onSyncStateChanged(ProjectSyncManager.this, true);
				}
				boolean success;
				try {
					ProjectManager manager = ProjectManager.getInstance(context);
					job.run(manager, getFolderUrl(manager, session.getUserId()));
					success = true;
				} catch (IOException | RuntimeException e) {
					Logger.error(ProjectSyncManager.class, e, true);
					success = false;
				}
				current = listener;
				if (current != null) {
					current.onSyncStateChanged(ProjectSyncManager.this, false);
					if (success) {
						current.onSyncSuccess(ProjectSyncManager.this);
					} else {
						current.onSyncError(ProjectSyncManager.this);
					}
				}
			}
		});
		// True means queued; the outcome reaches only the listener.
		return true;
	}

	/**
	 * Adds a slash if the base lacks one. For example, base "srv" and user "a b" give
	 * "srv/projects/a+b/" followed by the projects path.
	 */
	private String getFolderUrl(ProjectManager manager, String userId) throws IOException {
		String base = PreferencesUtils.getDefaultPrefs(context).getString(PREF_SERVER_URL,
				context.getString(R.string.sync_server_url));
		if (!base.endsWith("/")) {
			base = base + "/";
		}
		return base + "projects/" + URLEncoder.encode(userId, "UTF-8") + "/"
				+ ProjectManager.getProjectsPath(manager.getType());
	}

	/**
	 * A null list becomes empty. The loop walks a copy, so deletions made through the manager
	 * during the loop cannot change the list being iterated.
	 */
	private List<Project> reloadProjects(ProjectManager manager) {
		List<Project> projects = manager.loadProjects();
		return (projects == null) ? new ArrayList<Project>() : new ArrayList<Project>(projects);
	}

	private void pushDeletions(String folderUrl) throws IOException {
		for (String guid : getDeletedProjects()) {
			HttpURLConnection connection = open(folderUrl + guid, "DELETE");
			int code;
			try {
				code = connection.getResponseCode();
			} finally {
				connection.disconnect();
			}
			// A 404 counts as already deleted. Any other code except 200 throws, which leaves this
			// guid and the later ones queued.
			if ((code != HttpURLConnection.HTTP_OK) && (code != HttpURLConnection.HTTP_NOT_FOUND)) {
				throw new IOException("DELETE " + guid + ": " + code);
			}
			removeDeletedProject(guid);
		}
	}

	/**
	 * Lines that do not split into exactly two tab-separated parts are skipped. If a guid repeats,
	 * the later line wins. A time that is not a number throws NumberFormatException and fails the
	 * job.
	 */
	private Map<String, Long> listRemote(String folderUrl) throws IOException {
		HttpURLConnection connection = open(folderUrl, "GET");
		Map<String, Long> result = new HashMap<String, Long>();
		try {
			check(connection, "GET list");
			BufferedReader reader = new BufferedReader(
					new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8));
			String line;
			while ((line = reader.readLine()) != null) {
				String[] parts = line.split("\t");
				if (parts.length == 2) {
					result.put(parts[0], Long.parseLong(parts[1]));
				}
			}
		} finally {
			connection.disconnect();
		}
		return result;
	}

	private void upload(ProjectManager manager, String folderUrl, Project project) throws IOException {
		// The project file is saved first, so the zip holds the current state.
		manager.saveProjectFile(context, project, project.getPageCount() == 0);
		File directory = project.getDirectory(context, true);
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(buffer);
		// Only plain files directly in the project folder are zipped, and subfolders are skipped.
		// The whole zip is built in memory before sending.
		File[] files = FileUtils.listFiles(directory);
		if (files != null) {
			for (File file : files) {
				if (file.isFile()) {
					zip.putNextEntry(new ZipEntry(file.getName()));
					zip.write(FileUtils.readBytes(file));
					zip.closeEntry();
				}
			}
		}
		zip.close();

		HttpURLConnection connection = open(folderUrl + project.getGuid(), "PUT");
		try {
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/zip");
			connection.setRequestProperty("X-Modified", Long.toString(project.getEditDate().getTime()));
			OutputStream out = connection.getOutputStream();
			buffer.writeTo(out);
			out.close();
			check(connection, "PUT " + project.getGuid());
		} finally {
			connection.disconnect();
		}
		// This runs only after a 200 answer. It sets the sync date that later makes syncProjects
		// treat the project as synced before.
		project.setEdited(false);
		project.setSyncDate(new Date());
		manager.saveProjectFile(context, project, true);
	}

	private void download(ProjectManager manager, String folderUrl, String guid) throws IOException {
		HttpURLConnection connection = open(folderUrl + guid, "GET");
		try {
			check(connection, "GET " + guid);
			Project target = Project.createProjectWith(context, manager.getType(), new Key(guid));
			// The old local folder is deleted before unpacking, so files missing from the zip do
			// not survive.
			FileUtils.deleteFile(target.getDirectory(context, true));
			File directory = target.getDirectory(context, false);
			ZipInputStream zip = new ZipInputStream(connection.getInputStream());
			ZipEntry entry;
			while ((entry = zip.getNextEntry()) != null) {
				// Each entry is written under its last path segment only, so all files land
				// directly in the project folder.
				FileUtils.writeStreamTo(null, zip, new File(directory, new File(entry.getName()).getName()), false, false, new byte[8192]);
			}
			zip.close();
		} finally {
			connection.disconnect();
		}
	}

	/**
	 * Reloads so that the downloaded folders are known as projects. It then marks them unedited
	 * and synced, so the next sync does not send them back.
	 */
	private void finishDownloads(ProjectManager manager, List<String> downloaded) {
		manager.loadProjects();
		String activeGuid = manager.getActiveProject().getGuid();
		for (String guid : downloaded) {
			Project project = manager.findProjectByGuid(new Key(guid));
			if (project != null) {
				project.setEdited(false);
				project.setSyncDate(new Date());
				manager.saveProjectFile(context, project, true);
				// If the active project was replaced, its questionnaire is reloaded from the new
				// files.
				if (StringUtils.equalsNullable(activeGuid, guid)) {
					manager.loadQuestionnaire(project);
				}
			}
		}
	}

	private static HttpURLConnection open(String url, String method) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setRequestMethod(method);
		// A connect wait over 15 seconds or a read wait over 30 seconds raises a timeout
		// IOException, which fails the job.
		connection.setConnectTimeout(15000);
		connection.setReadTimeout(30000);
		return connection;
	}

	private static void check(HttpURLConnection connection, String what) throws IOException {
		int code = connection.getResponseCode();
		// Only 200 is accepted. Any other code, including other 2xx codes, throws.
		if (code != HttpURLConnection.HTTP_OK) {
			throw new IOException(what + ": " + code);
		}
	}
}
