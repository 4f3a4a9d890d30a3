/*
 * Holds one questionnaire project: pages of questions parsed from an XML questionnaire resource,
 * answers kept in an XML document in a per-project directory, and status flags for editing,
 * signatures and PDF freshness. Instances come from the static factories, which ensure a key and
 * call reset. initialize must run next, building pages before loading saved answers so answers can
 * be matched to questions. markChanged clears signatures and the PDF flag, and write serializes
 * every page's questions when the store saves. exportPdf either shares a current PDF or starts a
 * report whose handler renders it, marks it current and shares it.
 */
package app.dialog;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import app.protocol.Key;
import types.HeatingCheckType;
import app.form2.FormField;
import app.form2.StringField;
import app.model.report.Renderer;
import app.prefs.PairConsumer;
import app.prefs.StorageLocation;
import app.report.ReportConfig;
import app.res.AppStrings;
import app.sync.LoginSession;
import app.table.BaseTable;
import app.task2.Interruptible;
import app.util.CollectionUtils;
import app.util.DateHelper;
import app.util.IntentHelper;
import app.util.StringUtils;
import app.util2.AppContextHolder;
import app.util2.ContextUtils;
import app.util2.FileUtils;
import app.util2.Logger;
import app.util2.ParcelableStatus;
import app.util2.XmlDocumentStore;
import app.util2.XmlUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Project class used to handle projects
 */
public class Project extends XmlDocumentStore {

	/**
	 * Stateless report helper that acts as both the renderer and the listener for the finished
	 * file, so parceling writes nothing and CREATOR simply builds a fresh instance.
	 */
	public static final class ProjectPdfHandler implements PairConsumer<Context, File>,
			Renderer, Parcelable {
		public ProjectPdfHandler() {
		}

		@Override
		public final int describeContents() {
			return 0;
		}

		@Override
		public final void render(@NotNull Interruptible canceler, @NotNull AppContextHolder contextHolder, 
				@NotNull BaseTable document) {
			// Checked before any rendering object is built, so a cancelled report does no work.
			Interruptible.Checks.throwIfInterrupted(canceler);
			ProjectManager manager = ProjectManager.getInstance(contextHolder.getContext());
			ProjectRenderer renderer = new ProjectRenderer(manager);
			renderer.render(contextHolder, document);
		}

		@Override
		public final void writeToParcel(@NotNull Parcel dest, int flags) {
		}

		@Override
		public void onChanged(Context context, File target) {
			// The handler holds no project, so the flag is set on whatever project the manager
			// currently reports as active before the file is shared.
			ProjectManager.getInstance(context).getActiveProject().setPdfUpToDate(true);
			Project.sendPdf(context, target);
		}
		
		public static final Creator<ProjectPdfHandler> CREATOR = new Creator<ProjectPdfHandler>() {
			@Override
			public ProjectPdfHandler createFromParcel(@NotNull Parcel source) {
				return new ProjectPdfHandler();
			}

			@NotNull
			@Override
			public ProjectPdfHandler[] newArray(int size) {
				return new ProjectPdfHandler[size];
			}
		};
	}

	private final static String TAG =
			Project.class.getSimpleName();

	/**
	 * Used by getFileKey to name each project's directory, e.g. a key value "abc" gives "HC_abc".
	 */
	private final static String PROJECT_PREFIX = "HC_";

	private final static StorageLocation STORAGE_LOCATION = StorageLocation.stInternalSd;

	/**
	 * A null file is skipped without notice; otherwise the file is shared with the localized
	 * subject and text strings.
	 */
	private final static void sendPdf(@NotNull Context context, File file) {
		if (file != null) {
			IntentHelper.shareFileAsAttachment(context, file,
					StringUtils.getStringOrEmptyById(context, AppStrings.pdfShareSubject),
					StringUtils.getStringOrEmptyById(context, AppStrings.pdfShareText),
					null, null);
		}
	}

	private String name = null;
	private Date editDate = null;
	private Date syncDate = null;
	private boolean isEdited = false;
	private boolean isAnswered = false;
	private boolean isSignedByCustomer = false;
	private boolean isSignedByChecker = false;
	/**
	 * Lets exportPdf reuse an existing file instead of rendering again; markChanged clears it.
	 */
	private boolean isPdfUpToDate = false;
	/**
	 * The empty string means no license; isLicenseMissing tests for emptiness, and setters map
	 * null to empty.
	 */
	private String licenseId = "";
	private final Context context;
	private final Key guid;
	private final HeatingCheckType type;

	/**
	 * Pages in questionnaire order; each page's position equals its index in this list.
	 */
	private List<FormPage> pages = new ArrayList<FormPage>();

	/**
	 * The position is the list size before adding, so pages get 0, 1, 2 in the order they are
	 * added.
	 */
	private final FormPage addPage() {
		FormPage page = new FormPage(this);
		page.setPosition(this.pages.size());
		this.pages.add(page);
		return page;
	}

	/**
	 * Replaces the page list rather than clearing it, and takes the license from the current login
	 * session, mapping a null user id to the empty string.
	 */
	private void reset() {
		this.pages = new ArrayList<FormPage>();
		this.name = "Unbenanntes Projekt";
		this.editDate = new Date();
		this.isEdited = false;
		this.isAnswered = false;		
		this.isSignedByChecker = false;
		this.isSignedByCustomer = false;
		this.isPdfUpToDate = false;	
		String activeLicenseId = LoginSession.getInstance(this.context).getUserId();
		this.licenseId = activeLicenseId == null ? "" : activeLicenseId;
	}

	/**
	 * The directory passed to the store is the type's projects path plus the file key, with
	 * "q.qxml" as the document name; pages stay empty until initialize.
	 */
	private Project(@NotNull Context context, @NotNull HeatingCheckType type, 
			@NotNull Key guid) {
		super(ProjectManager.getProjectsPath(type) + getFileKey(guid), 
				"q.qxml", STORAGE_LOCATION);
		this.context = context;
		this.guid = guid;
		this.type = type;
		this.reset();
	}

	/**
	 * Marked edited at once so a brand-new project counts as having unsaved changes.
	 */
	public static final Project createEmpty(@NotNull Context context) {
		Project project = createProject(context, null);
		project.isEdited = true;
		return project;
	}

	/**
	 * The check type is not a parameter here; it is the ProjectManager's current type.
	 */
	public static final Project createProject(@NotNull Context context, 
			@Nullable Key guid) {
		ProjectManager projectManager = ProjectManager.getInstance(context);
		HeatingCheckType type = projectManager.getType();
		return createProjectWith(context, type, guid);
	}

	public static final String getFileKey(@NotNull Key guid) {
		return PROJECT_PREFIX + guid.getValue();
	}

	public static final Project createProjectWith(@NotNull Context context, @NotNull HeatingCheckType type, @Nullable Key guid) {
		// A null key or one with an empty value is replaced by a new Key, so getGuid always has a
		// key to read from.
		if ((guid == null) || StringUtils.isEmpty(guid.getValue())) {
			guid = new Key();
		}
		return new Project(context, type, guid);
	}

	/**
	 * The name embeds the edit date down to seconds, so each markChanged produces a new PDF file
	 * name; Locale.ENGLISH keeps the digits locale-independent.
	 */
	private static String getPdfFileName(Context context, @NotNull Date editDate) {
		return StringUtils.getStringOrEmptyById(context, AppStrings.pdfFilePrefix) 
				+ new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.ENGLISH).format(editDate) 
				+ ".pdf";
	}

	public final String getEditDateText() {
		Date editDate = this.getEditDate();
		SimpleDateFormat sdf;

		// The localized today or yesterday word is quoted in the pattern so its letters are not
		// read as format symbols; older dates get the full day.month.year form.
		if (DateHelper.isToday(editDate)) {
			sdf = new SimpleDateFormat("'" + StringUtils.getStringOrEmptyById(context, AppStrings.today) +"' HH:mm", Locale.GERMAN);
		} else if (DateHelper.isYesterday(editDate)) {
			sdf = new SimpleDateFormat("'" + StringUtils.getStringOrEmptyById(context, AppStrings.yesterday) +"' HH:mm", Locale.GERMAN);
		} else  {
			sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.GERMAN);
		}

		return sdf.format(editDate);
	}

	@Nullable
	public final File getDirectory(@Nullable Context context, boolean readOnly) {
		// Returns null when the context is null, the directory is empty, or getSettings yields no
		// location.
		String dir = (context == null) ? null : this.getDirectory();
        StorageLocation location = StringUtils.isEmpty(dir) ? null : this.getSettings();
        return (location == null) ? null :
				FileUtils.storageFile(context, dir, null, readOnly, location);
	}

	@NotNull
	public final String getGuid() {
		return this.guid.getValue();
	}
	
	@Nullable
	final String getLicenseId() {
		return this.licenseId;
	}
	
	public final String getName() {
		return this.name;
	}

	public final Date getSyncDate() {
		return this.syncDate;
	}

	/**
	 * Never returns null: an unknown or null key yields a fresh StringField for this project
	 * instead.
	 */
	@NotNull
	public final FormField<?> getQuestion(@Nullable Key export) {
		FormField<?> question = findQuestion((export == null) ? null : export.getValue());
		return (question == null) ? new StringField(this) : question;
	}

	@NotNull
	public final FormField<?> getQuestionById(@Nullable String guid) {
		FormField<?> question = findQuestion(guid);
		return (question == null) ? new StringField(this) : question;
	}

	@Nullable
	public final FormField<?> findQuestion(@Nullable String guid) {
		// Linear scan over every page and question, matching ref ids case-insensitively; a blank
		// guid skips the scan and returns null.
		if (StringUtils.hasText(guid)) {
			for (FormPage page : this.pages) {
				for (FormField<?> question : page.getQuestions()) {
					Key export = question.getRefId();
					if ((export != null) && export.getValue().equalsIgnoreCase(guid)) {
						return question;
					}
				}
			}
		}
		if (Logger.DEBUG) {
			Logger.error(this, "Keine Question gefunden, gebe neue dummyquestion wieder");
		}
		return null;
	}

	/**
	 * Falls back to defaultValue when the question is missing or the cast of its value yields
	 * null.
	 */
	public final boolean getBooleanAnswer(@NotNull Key export, boolean defaultValue) {
        FormField<?> question = findQuestion(export.getValue());
        Boolean value = ContextUtils.cast(question == null ? null : question.getValue(), Boolean.class);
        return (value == null) ? defaultValue : value;
	}

	/**
	 * Call order matters: answers are matched to questions by ref id, so pages must exist first.
	 * loadPages appends to the current list, so pages accumulate across calls.
	 */
	public final void initialize() {
		Logger.debug(TAG, "Inititalize Questionnaire");

		Document questionaire = XmlUtil.parseResource(this.context, this.type.getQuestionnaireResId());

		this.loadPages(questionaire);
		this.loadAnswers();
	}

	public final boolean isEdited() {
		return this.isEdited;
	}

	public final boolean isPdfUpToDate() {
		return this.isPdfUpToDate;
	}

	
	public final boolean isSignedByChecker() {
		return this.isSignedByChecker;
	}

	public final boolean isSignedByCustomer() {
		return this.isSignedByCustomer;
	}

	public final boolean isAnswered() {
		return this.isAnswered;
	}
	
	public final boolean isLicenseMissing() {
		return StringUtils.isEmpty(getLicenseId());
	}

	private final void loadAnswers() {
		// With no saved document the questions keep their parsed defaults. Each "q" element under
		// the root's first child carries a URL-encoded guid, a value and answered/visited flags.
		Node node = this.loadDocument(this.context);
		if (node != null) {
			Logger.debug(TAG, "Lade Projektvalues");
			Logger.debug(TAG, String.valueOf(node));
			List<Node> values = XmlUtil.getChildren(node.getFirstChild(), "q");
			for (Node value : values) {
				Key export = new Key(StringUtils.urlDecode(XmlUtil.getAttr(value, "guid")));
				String answer = XmlUtil.getAttr(value, "value");
				// Entries with both guid and value empty are skipped.
				if (!StringUtils.bothEmpty(export.getValue(), answer)) {
					// An unknown guid gets the fallback StringField, so its saved value is parsed
					// into a field that belongs to no page.
					FormField<?> question = this.getQuestion(export);
					if (question != null) {
						question.parseValue(answer);
						question.setAnswered(XmlUtil.getBoolean(value, "answered", false));
						question.setVisited(XmlUtil.getBoolean(value, "visited", false));
					}
				}
			}
		}
	}

	private final void loadPages(@Nullable Document questionaire) {
		// Each "page" element under the root becomes one FormPage, in document order.
		Node root = XmlUtil.getRootNode(questionaire);
		List<Node> pages = XmlUtil.getChildren(root, "page");
		for (Node page : pages) {
			FormPage view = this.addPage();
			view.parse(page);
		}
	}

	public final FormPage getPage(int index) {
		return CollectionUtils.getOrNull(this.pages, index);
	}
	
	/**
	 * Matches on the page's type, not its position, and returns the first match or null.
	 */
	public final FormPage findPageById(int id) {
		for (int i = 0; i < getPageCount(); i++) {
			if(this.pages.get(i).getType() == id) return this.pages.get(i);
		}
		return null;
	}

	public final int getPageCount() {
		return this.pages.size();
	}

	@NotNull
	public final List<FormPage> getPages() {
		// The live list is returned, so changes made by callers alter the project itself.
		return this.pages;
	}

	public final Date getEditDate() {
		// Filled lazily with the current time, so callers such as getPdfFileName never receive
		// null.
		if (this.editDate == null) {
			this.editDate = new Date();
		}
		return this.editDate;
	}

	public final int indexOfPage(@Nullable FormPage page) {
		return CollectionUtils.indexOfItem(this.pages, page);
	}

	public final void updateNavigation() {
		// Flag the first page of every chapter, clear the flag on the others
		FormPage startPage = this.getPage(0);
		FormPage nextPage = startPage.findNextPage();
		startPage.setLocked(true);
		String chapter = startPage.getChapter();
		while(nextPage != null) {
			nextPage.setLocked(!chapter.equalsIgnoreCase(nextPage.getChapter()));
			chapter = nextPage.getChapter();
			nextPage = nextPage.findNextPage();
		}
	}
	
	public final void setEditDate(Date editDate) {
		this.editDate = editDate;
	}

	public final void setEdited(boolean edited) {
		Logger.debug(TAG, "projectIsEdited = " + edited);
		this.isEdited = edited;
	}

	@Override
	public void write(@NotNull Document document, Node node) {
		// The supplied node is renamed to "qvalues", then every question of every page appends
		// itself in page and question order.
		document.renameNode(node, node.getNamespaceURI(), "qvalues");
		for (int index = 0; index < this.getPageCount(); index++) {
			for (int subindex = 0; subindex < this.getPage(index).getQuestionCount(); subindex++) {
				FormField<?> question = this.getPage(index).getQuestion(subindex);
				question.appendToXml(document, node);
			}
		}
		Logger.debug(TAG, "Questionnairewerte abgespeichert.");
	}

	public final void setPdfUpToDate(boolean upToDate) {
		Logger.debug(TAG, "projectIsPdfUpToDate = " + upToDate);
		this.isPdfUpToDate = upToDate;
	}

	public final void setSignedByChecker(boolean signedByHeater) {
		Logger.debug(TAG, "projectIsSignedByChecker = " + signedByHeater);
		this.isSignedByChecker = signedByHeater;
	}
	
	public final void setSignedByCustomer(boolean signedByCustomer) {
		Logger.debug(TAG, "projectIsSignedByCustomer = " + signedByCustomer);
		this.isSignedByCustomer = signedByCustomer;
	}
	
	public final void setAnswered(boolean answered) {	
		this.isAnswered = answered;
	}
	
	final void setLicenseId(@Nullable String newId) {
		this.licenseId = (newId == null) ? "" : newId;
	}
	
	/**
	 * Equality depends only on the key value, so two instances loaded for the same project compare
	 * equal whatever their other fields hold.
	 */
	@Override
	public boolean equals(Object other) {
		if (!(other instanceof Project)) {
			return false;
		}
		String guid = this.getGuid();
		String otherGuid = ((Project)other).getGuid();
		return (guid == null) ? otherGuid == null : guid.equals(otherGuid);
	}
	
	public final void setName(@Nullable String name) {
		// Null or empty names become the default "Unbenanntes Projekt", the same text reset uses.
		this.name = StringUtils.isEmpty(name) ? "Unbenanntes Projekt" : name;
	}

	public final void setSyncDate(Date syncDate) {
		this.syncDate = syncDate;
	}

	/**
	 * Any change invalidates both signatures and the PDF, and the new edit date also changes the
	 * PDF file name.
	 */
	public final void markChanged() {
		this.editDate = new Date();
		this.isEdited = true;
		this.isPdfUpToDate = false;
		this.isSignedByChecker = false;
		this.isSignedByCustomer = false;
		Logger.debug(TAG, "Ein Wert wurde geaendert! projectIsEdited = true");
	}

	public final void exportPdf(@NotNull Context context) {
		ParcelableStatus file = new ParcelableStatus();
		// The PDF goes to the "pdfreport" directory of the external cache, named from the edit
		// date.
		file.set(StorageLocation.stExternalCache, "pdfreport", getPdfFileName(context, this.getEditDate()));
		// An existing file is reused only when it is flagged current and actually exists;
		// otherwise a report is configured with the handler as both renderer and file listener.
		if (this.isPdfUpToDate() && FileUtils.existsByLocation(context, file)) {
			Project.sendPdf(context, FileUtils.fileOf(context, file, true));
		} else {
			ProjectPdfHandler handler = new ProjectPdfHandler();
			ReportConfig config = ReportConfig.create(file, handler, AppStrings.pdfReportTitle);
			config.setFileName("ZVPLANAndroid").setFileListener(handler).attachTo(context);
		}
	}

	public final void ensureDirectory(Context context) {
		// Called only for its side effect of resolving the writable directory; the returned file
		// is dropped.
		this.getDirectory(context, false);
	}

	public final ParcelableStatus getStorageFile(String fileName) {
		return new ParcelableStatus().set(this.getSettings(), this.getDirectory(), fileName);
	}

	/**
	 * The checker's and the customer's signatures are the files "qh.sig" and "qk.sig" in the
	 * project directory.
	 */
	public final ParcelableStatus getCheckerSignature() {
		return this.getStorageFile("qh.sig");
	}

	public final ParcelableStatus getCustomerSignature() {
		return this.getStorageFile("qk.sig");
	}
	
	public final File getPdfFile(boolean read) {
		return this.getFile(this.context, read);
	}
	
	@Override
	public String toString() {
		// Produces "type- name - guid", e.g. "T- Kitchen - abc" for those three values.
		return this.type.toString() + "- " + name + " - " + guid.getValue();
	}
}
