/*
 * Process-wide singleton that lists, loads, saves and deletes projects of the current check type
 * and tracks which one is active. Each project lives in a subdirectory of the type's projects
 * path, with an info.dict property file for metadata and the project's own XML document for
 * answers. The project list is cached until a deletion clears it. The active project is chosen
 * lazily from the saved profile key, else the first listed project, else a new empty one;
 * loadQuestionnaire initializes it and records it as the profile. ActiveProject pairs that project
 * with a lazily built ScoreCalculator.
 */
package app.dialog;

import android.content.Context;

import types.HeatingCheckType;
import app.enums.SortOrder;
import app.protocol.Key;
import app.sync.LoginSession;
import app.sync.ProjectSyncManager;
import app.util.StringUtils;
import app.util2.FileUtils;
import app.util2.Logger;
import app.util2.PropertyFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ProjectManager {

	private static final String TAG = "f";
	
	/**
	 * Created with the first context passed to getInstance; contexts from later calls are ignored.
	 */
	private static ProjectManager instance = null;
	
	/** FIELDS **/
	private Context context = null;
	/**
	 * Null until first use, and reset when the active project is deleted.
	 */
	private ActiveProject active = null;
	/**
	 * Cached project list; null means the next getProjects reloads from storage.
	 */
	private List<Project> projects = null;
	private SortOrder sortOrder = SortOrder.kOrderByDate;
	private HeatingCheckType type = HeatingCheckType.qtHeizungscheck;

	/**
	 * Matches keys case-insensitively; a null key finds nothing.
	 */
	@Nullable
	private static final Project findProject(@NotNull List<Project> projects, 
			@Nullable Key guid) {
		if (guid != null) {
			for (Project project : projects) {
				if (StringUtils.equalsIgnoreCase(guid.getValue(), project.getGuid())) {
					return project;
				}
			}
		}
		return null;
	}

	@NotNull
	public static final String getProjectsPath(@NotNull HeatingCheckType type) {
		// Only the heating check type has its own path; every other type shares the second one.
		if (type == HeatingCheckType.qtHeizungscheck) {
			return "Heizungscheck/Projects/";
		} else {
			return "Gebaeudeerfassung/Projects/";
		}
	}

	/**
	 * Values are milliseconds as written by formatDate; a NumberFormatException is logged and
	 * yields null.
	 */
	private Date parseDate(String value) {
		try {
			return new Date(StringUtils.parseLongOrZero(value));
		} catch(NumberFormatException e) {
			Logger.error(TAG, e);
		}
		return null;
	}
	
	/**
	 * A null date becomes the empty string; a date at 1500 ms becomes "1500".
	 */
	private String formatDate(Date date) {
		if (date != null) {
			return Long.toString(date.getTime());
		} else {
			return "";
		}
	}

	private ProjectManager(@NotNull Context context) {
		this.context = context;
	}

	/**
	 * Selection order: project saved as profile, else the first project in the current sort, else
	 * a new empty project that is neither added to the list nor saved here.
	 */
	private final ActiveProject getActive() {
		if (active == null) {
			List<Project> projects = getProjects();
			if (projects.size() > 0) {
				Project project = findProject(projects, SettingsStore.getProfile(this.context));
				loadQuestionnaire(project == null ? projects.get(0) : project);
			} else {
				loadQuestionnaire(Project.createEmpty(this.context));
			}
		}
		return active;
	}

	public final void updateLicenseId() {
		String userId = LoginSession.getInstance(this.context).getUserId();
		ProjectManager instance = ProjectManager.getInstance(this.context);
		// Skipped when the user id is the empty string. Each project is fully saved, answers
		// included, and missing licenses are filled with the current user.
		if (!StringUtils.equalsNullable("", userId)) {
			for (Project project : getProjects()) {
				if (project.isLicenseMissing()) {
					project.setLicenseId(userId);
				}
				instance.saveProjectFile(this.context, project, false);
				if (this.active == null) {
					continue;
				}
				// The active project is reloaded from the list instance so the active one carries
				// the updated license.
				if (StringUtils.equalsNullable(this.active.project.getGuid(), project.getGuid())) {
					loadQuestionnaire(project);
				}
			}
		}
	}

	@NotNull
	public final static ProjectManager getInstance(@NotNull Context context) {
		if (instance == null) {
			instance = new ProjectManager(context);
		}
		return instance;
	}

	public final void deleteProject(Project project) {
		// Deleting the active project clears it so the next access picks another; the deletion is
		// also recorded for sync and the list cache dropped.
		if ((project != null) && (this.active != null)) {
			if (project.getGuid().equalsIgnoreCase(this.active.project.getGuid())) {
				active = null;
			}
		}
		if (project != null) {
			ProjectSyncManager.getInstance(this.context).addDeletedProject(project.getGuid());
			FileUtils.deleteFile(project.getDirectory(context, true));
			projects = null;
		}
	}

	@NotNull
	public final ScoreCalculator getQuestionnaire() {
		return getActive().getQuestionnaire();
	}

	@NotNull
	public final Project getActiveProject() {
		return getActive().project;
	}

	public HeatingCheckType getType() {
		return type;
	}

	@NotNull
	public final List<Project> getProjects() {
		if (projects == null) {
			projects = loadProjects();
		}
		// loadProjects returns null when the directory cannot be listed, so an empty list is
		// cached instead.
		if (projects == null) {
			projects = new ArrayList<Project>(); 
		}
		return projects;
	}

	@Nullable
	public final Project findProjectByGuid(@NotNull Key guid) {
		for (Project project : getProjects()) {
			// Unlike findProject, this comparison is case-sensitive.
			if (project.getGuid().equals(guid.getValue())) {
				return project;
			}
		}
		return null;
	}

	@Nullable
	public final List<Project> loadProjects() {
		return loadProjectsSorted(this.sortOrder);
	}

	@Nullable
	public final List<Project> loadProjectsSorted(@NotNull SortOrder sortOrder) {
		HeatingCheckType type = this.type;
		
		@Nullable
		File directory = null;
		String projectsDir = ProjectManager.getProjectsPath(type);
		directory = FileUtils.internalFile(context, projectsDir, "", true);
		File[] subDirs = FileUtils.listFiles(directory);
		if (subDirs != null) {
			List<Project> list = new ArrayList<Project>();
			for (File subDir : subDirs) {
				File informationFile = new File(subDir.getPath() + "/info.dict");
				// A missing info.dict is created empty so it can be opened and read.
				if (!informationFile.exists()) {
					FileUtils.createEmptyFile(informationFile);
				}
				FileInputStream stream = FileUtils.openFile(informationFile);
				PropertyFile file = new PropertyFile(stream, false);
				if (file.isLoaded()) {
					String licenseId = file.getProperty("projectlicenseid");
					String activeLicenseId = LoginSession.getInstance(this.context).getUserId();
					// A project is listed when it has no license or the current user's; an empty
					// license is then filled with the current user's id in memory only.
					if (StringUtils.isEmpty(licenseId) || StringUtils.equalsNullable(licenseId, activeLicenseId)) {
						Key guid = new Key(file.getProperty("projectguid"));
						Project project = Project.createProjectWith(this.context, type, guid);

						project.setName(file.getProperty("projectname"));
						project.setEditDate(parseDate(file.getProperty("projectedit")));
						if (StringUtils.isEmpty(licenseId)) {
							licenseId = activeLicenseId;
						}
						project.setLicenseId(licenseId);
						project.setSyncDate(parseDate(file.getProperty("projectsync")));
						project.setEdited(file.getBoolean("projectisedited"));
						project.setSignedByCustomer(file.getBoolean("projectissignedcustomer"));
						project.setSignedByChecker(file.getBoolean("projectissignedchecker"));
						project.setPdfUpToDate(file.getBoolean("projectpdfisuptodate"));
						list.add(project);
					}
				}
			}
			Logger.debug(TAG, "Projects loaded: " + list.size());
			// Names compare case-insensitively, with a null name treated as empty.
			Comparator<Project> nameComparator = new Comparator<Project>() {
				
				@Override
				public int compare(Project object1, Project object2) {
					String o1 = StringUtils.nullToEmpty(object1.getName());
					String o2 = StringUtils.nullToEmpty(object2.getName());
					return o1.compareToIgnoreCase(o2);
				}
			};
			
			Comparator<Project> syncComparator = new Comparator<Project>() {
				
				@Override
				public int compare(Project object1, Project object2) {
					Date o1 = object1.getSyncDate();
					Date o2 = object2.getSyncDate();
					return o1.compareTo(o2);
				}
			};
			
			Comparator<Project> basicComparator = new Comparator<Project>() {
				@Override
				public int compare(Project object1, Project object2) {
					// The arguments are swapped so newer edits sort first: edits at 10 ms and 20
					// ms give the 20 ms project first.
					Date o1 = object2.getEditDate();
					Date o2 = object1.getEditDate();
					return o1.compareTo(o2);
				} 
			};
			
			// Edit date is the default, used for kOrderByDate and any other unlisted order.
			Comparator<Project> comparator = basicComparator;
			switch(sortOrder) {
				case kOrderByName:
					comparator = nameComparator;
					break;
				case kOrderBySync:
					comparator = syncComparator;
					break;
				default:;
			}
			Collections.sort(list, comparator);
			// Loading also replaces the cache, so the list in use follows this sort order.
			projects = list;
			return list;
		}
		return null;
	}

	@NotNull
	public final ActiveProject loadQuestionnaire(@NotNull Project project) {
		if (Logger.DEBUG) {
			Logger.debug(this, "loadQuestionaire: " + project);
		}
		// Builds pages and answers before wrapping, then stores the key as profile so the next
		// getActive picks this project again.
		project.initialize();
		active = new ActiveProject(project);
		Key projectKey = new Key(active.project.getGuid());
		SettingsStore.setProfile(this.context, projectKey);
		return active;
	}

	public final void saveActiveProject(@NotNull Context context) {
		saveProject(context, getActiveProject());
	}

	public final void saveProject(@NotNull Context context, @Nullable Project project) {
		saveProjectFile(context, project, false);
	}

	/**
	 * Rewrites all metadata properties in info.dict. When saveInfo is false the project's XML
	 * document is saved as well; true writes only the metadata.
	 */
	public final void saveProjectFile(@NotNull Context context, @Nullable Project project,
			boolean saveInfo) {
		if (project != null) {
			// An empty name is replaced before saving so the stored name is never empty.
			if (StringUtils.isEmpty(project.getName())) {
				project.setName("Unbenanntes Projekt");
			}
			project.ensureDirectory(context);
			File informationFile = FileUtils.fileOf(context, 
					project.getStorageFile("info.dict"), false);
			if (!FileUtils.exists(informationFile)) {
				FileUtils.createEmptyFile(informationFile);
			}
			FileInputStream stream = FileUtils.openFile(informationFile);
			PropertyFile file = new PropertyFile(stream, false);
			if (file.isLoaded()) {
				file.setProperty("projectname", project.getName());
				file.setProperty("projectlicenseid", project.getLicenseId());
				file.setProperty("projectguid", project.getGuid());
				file.setProperty("projectedit", formatDate(project.getEditDate()));
				file.setProperty("projectsync", formatDate(project.getSyncDate()));
				file.setBoolean("projectisedited", project.isEdited());
				file.setBoolean("projectissignedcustomer", project.isSignedByCustomer());
				file.setBoolean("projectissignedchecker", project.isSignedByChecker());
				file.setBoolean("projectpdfisuptodate", project.isPdfUpToDate());
				OutputStream outputStream = FileUtils.openFileOutput(informationFile);
				file.store(outputStream);
				if (!saveInfo) {
					project.save(context);
				}
			}
		}
	}

	/**
	 * Takes effect at the next load; the cached list is not cleared.
	 */
	public final void setSortOrder(@NotNull SortOrder sortOrder) {
		this.sortOrder = sortOrder;
	}

	public void setType(HeatingCheckType type) {
		// Neither the cached list nor the active project is cleared here.
		this.type = type;
	}

	public static final class ActiveProject {

		@NotNull
		private final Project project;
		
		private ScoreCalculator questionnaire = null;
		
		@NotNull
		private final ScoreCalculator getQuestionnaire() {
			if (questionnaire == null) {
				questionnaire = new ScoreCalculator(project);
			}
			return questionnaire;
		}
		
		private ActiveProject(@NotNull Project project) {
			super();
			this.project = project;
		}
	}
}
