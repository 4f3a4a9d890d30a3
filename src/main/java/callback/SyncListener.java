package callback;

import app.sync.ProjectSyncManager;

/** Results of the project sync; may be called off the UI thread. */
public interface SyncListener {
	void onSyncError(ProjectSyncManager manager);

	void onSyncSuccess(ProjectSyncManager manager);

	void onSyncStateChanged(ProjectSyncManager manager, boolean running);
}
