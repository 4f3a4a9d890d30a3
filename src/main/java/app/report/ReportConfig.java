/*
 * Describes how to produce a report file and hand it to a result dialog, and travels between
 * components as a Parcelable. The nested ReportFileConfig is the dialog's data source. Its
 * createProcessor checks the file path and renderer and builds a ReportTaskFactory, and its submit
 * passes the finished File to an optional listener. createLayout wraps the sender options and that
 * data source in a SavedState intent. When the file path names permissions that are not yet
 * granted, it wraps that intent again together with those permissions. The chained setters change
 * the shared fileConfig, so they only matter if called before createLayout or writeToParcel.
 */
package app.report;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import app.model.report.Renderer;
import app.pipeline.ThreadedTask;
import app.prefs.PairConsumer;
import app.task.TaskAction;
import app.ui.base.IntentRequest;
import app.ui.base.LayoutFactory;
import app.ui.base.UndefinedObjectException;
import app.util2.AppContextHolder;
import app.util2.ContextUtils;
import app.util2.IntentBundle;
import app.util2.ParcelUtils;
import app.util2.ParcelableStatus;
import app.util2.PermissionUtils;
import app.util2.Triple;
import de.zentedor.tools.ui.BaseActivity;
import de.zentedor.tools.ui.LaunchIntentActivity;
import de.zentedor.tools.ui.ResultDialogActivity.DataSource;
import de.zentedor.tools.ui.ResultDialogActivity.SavedState;
import de.zentedor.tools.ui.ResultDialogActivity.SavedState.RequestOptions;
import pdfexport.ReportRequest;
import pdfexport.ReportTaskFactory;

import java.io.File;
import java.util.EnumSet;
import java.util.concurrent.atomic.AtomicReference;

public final class ReportConfig extends LayoutFactory.LayoutProviderBase implements Parcelable
{
	public static final Parcelable.Creator<ReportConfig> CREATOR = new Parcelable.Creator<ReportConfig>()
	{
		@Override
		public ReportConfig createFromParcel(final Parcel source)
		{
			return new ReportConfig(source);
		}

		@Override
		public ReportConfig[] newArray(final int size)
		{
			return new ReportConfig[size];
		}
	};

	public static final class ReportFileConfig implements DataSource<File>, Parcelable
	{
		public static final Parcelable.Creator<ReportFileConfig> CREATOR = new Parcelable.Creator<ReportFileConfig>()
		{
			@Override
			public ReportFileConfig createFromParcel(final Parcel source)
			{
				return new ReportFileConfig(source);
			}

			@Override
			public ReportFileConfig[] newArray(final int size)
			{
				return new ReportFileConfig[size];
			}
		};

		private String fileName;
		private final ParcelableStatus filePath;
		private String title;
		private int maxLength;
		private final Renderer reportCreator;
		private PairConsumer<Context, File> reportListener;

		/**
		 * The bound on Listener makes the renderer Parcelable too, which writeToParcel relies on
		 * when it casts reportCreator to Parcelable. File name, title and listener start as null
		 * and maxLength starts at 0.
		 */
		private <Listener extends Renderer & Parcelable> ReportFileConfig(final ParcelableStatus name, final Listener creator)
		{
			fileName = null;
			filePath = name;
			title = null;
			maxLength = 0;
			reportCreator = creator;
			reportListener = null;
		}

		@SuppressWarnings("unchecked")
		private ReportFileConfig(final Parcel source)
		{
			// Reads fields in exactly the order writeToParcel writes them: name, path, title,
			// length, renderer, listener. Changing one side without the other misreads every later
			// field.
			fileName = ParcelUtils.readStringValue(source);
			filePath = ParcelableStatus.readFrom(source);
			title = ParcelUtils.readStringValue(source);
			maxLength = ParcelUtils.readIntValue(source);
			// Either object may come back null, since writeToParcel writes both with
			// writeParcelableOrNull; createProcessor rejects a null renderer.
			reportCreator = (Renderer) ParcelUtils.readParcelableWithClass(source);
			reportListener = (PairConsumer<Context, File>) ParcelUtils.readParcelableWithClass(source);
		}

		@Override
		public int describeContents()
		{
			return 0;
		}

		@Override
		public TaskAction.TaskCallback<? super ThreadedTask.SimpleThreadedTask<File>, ? super Object, ? extends File> createProcessor(
			final AppContextHolder contextHolder)
		{
			// Fails fast with UndefinedObjectException before any task is built: first when the
			// path status holds no value, then when no renderer is set.
			final ParcelableStatus pathStatus = filePath;
			if (!pathStatus.hasValue())
			{
				throw new UndefinedObjectException("no file path defined");
			}

			final Renderer creator = reportCreator;
			if (creator == null)
			{
				throw new UndefinedObjectException("no report creator defined");
			}

			// The factory receives title, path status and file name through a ReportRequest, plus
			// maxLength and the renderer, grouped as a Triple.
			return new ReportTaskFactory(new Triple<>(new ReportRequest(
				contextHolder, title, pathStatus, fileName), maxLength, creator));
		}

		/**
		 * Nothing is kept between saveState and restoreState; everything this source needs travels
		 * in its parcel.
		 */
		@Override
		public void restoreState(final Bundle state)
		{
		}

		@Override
		public Bundle saveState()
		{
			return null;
		}

		/**
		 * The finished file goes to the listener with the activity as its Context. Without a
		 * listener nothing happens, and the result is RESULT_OK in either case.
		 */
		@Override
		public int submit(final BaseActivity activity, final File data,
			final AtomicReference<IntentRequest> request)
		{
			final PairConsumer<Context, File> creator = reportListener;
			if (null != creator)
			{
				creator.onChanged(activity, data);
			}
			return Activity.RESULT_OK;
		}

		@Override
		public void writeToParcel(final Parcel dest, final int flags)
		{
			ParcelUtils.writeStringValue(dest, fileName);
			ParcelableStatus.writeTo(dest, filePath);
			ParcelUtils.writeStringValue(dest, title);
			ParcelUtils.writeIntValue(dest, maxLength);
			ParcelUtils.writeParcelableOrNull(
				dest, ContextUtils.cast(reportCreator, Parcelable.class));
			ParcelUtils.writeParcelableOrNull(
				dest, ContextUtils.cast(reportListener, Parcelable.class));
		}
	}

	private final ReportFileConfig fileConfig;
	private final RequestOptions senderConfig;

	/**
	 * Reads the file config first and the request options second, mirroring writeToParcel.
	 */
	private ReportConfig(final Parcel source)
	{
		fileConfig = ParcelUtils.readWithCreator(source, ReportFileConfig.CREATOR);
		senderConfig = RequestOptions.fromParcel(source);
	}

	public <Listener extends Renderer & Parcelable> ReportConfig(
		final ParcelableStatus filePath, final Listener reportCreator, final RequestOptions senderConfig)
	{
		fileConfig = new ReportFileConfig(filePath, reportCreator);
		this.senderConfig = senderConfig;
	}

	/**
	 * Builds fresh RequestOptions that carry only the given style flags.
	 */
	public static final <Listener extends Renderer & Parcelable> ReportConfig create(
		final ParcelableStatus filePath, final Listener creator, final int opts)
	{
		return new ReportConfig(filePath, creator,
			new RequestOptions().withStyle(opts));
	}

	public final ReportConfig setFileName(final String file)
	{
		fileConfig.fileName = file;
		return this;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public IntentBundle createLayout(final Context context)
	{
		final IntentBundle intentBundle = new SavedState(senderConfig, fileConfig).createLayout(context);

		// Row 0 holds the path's choices for false and row 1 those for true. Either row, or single
		// entries in it, may be null and are skipped.
		final PermissionUtils.Permission[][] required = {
			fileConfig.filePath.getChoices(false), fileConfig.filePath.getChoices(true)};

		// collect every permission the file path asks for, without duplicates
		EnumSet<PermissionUtils.Permission> permissions = null;
		for (int j = 0; j < required.length; j++)
		{
			final PermissionUtils.Permission[] options = required[j];
			if (null != options)
			{
				for (final PermissionUtils.Permission permission : options)
				{
					if (null != permission)
					{
						// The set is created from its first permission, so it stays null when no
						// permission is named. Example: rows {A, B} and {B, null} give the set {A,
						// B}.
						if (null == permissions)
						{
							permissions = EnumSet.of(permission);
						}
						else if (!permissions.contains(permission))
						{
							permissions.add(permission);
						}
					}
				}
			}
		}

		// When no permission is needed, or all are granted, the plain dialog intent is returned.
		// Otherwise a launch step carrying the permissions and the original intent is returned
		// instead.
		if ((null != permissions)
			&& !PermissionUtils.areAllGranted(context, permissions, false))
		{
			return new LaunchIntentActivity.LaunchIntentOptions()
				.includePermissions(permissions).setIntent(intentBundle).createLayout(context);
		}

		return intentBundle;
	}

	public final <E extends PairConsumer<Context, File> & Parcelable> ReportConfig setFileListener(
		final E listener)
	{
		fileConfig.reportListener = listener;
		return this;
	}

	@Override
	public void writeToParcel(final Parcel dest, final int flags)
	{
		// Field order here must match the Parcel constructor.
		ParcelUtils.writeParcelableDirect(dest, fileConfig);
		RequestOptions.writeTo(dest, senderConfig);
	}
}
