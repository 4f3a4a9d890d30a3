package app.dialog;

import android.content.Context;

import java.lang.reflect.Field;

/** Test helper: ProjectManager keeps the context of its first call, so each test starts a fresh one. */
public final class ProjectManagers {

	private ProjectManagers() {
	}

	/** Drops the shared instance (the app offers no reset) and returns a new one for the context. */
	public static ProjectManager fresh(Context context) throws Exception {
		Field instance = ProjectManager.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		return ProjectManager.getInstance(context);
	}
}
