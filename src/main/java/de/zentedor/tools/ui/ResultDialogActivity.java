/*
 * Shows a progress dialog while a background task loads a value, then turns that value into the
 * activity's result. A caller builds a SavedState from RequestOptions and a parcelable DataSource,
 * and createLayout puts it into a transparent host intent under bundleKey. onCreate2 recovers that
 * state from a retained DataFragment or the launch arguments, shows the title and message, and
 * attaches to a retained SimpleResultFragment that runs the data source's processor on a thread.
 * When the task delivers, accept passes the data to submitValue on the UI thread: the data source
 * converts it into a result code and optional request, the activity finishes, and an optional
 * ResultListener is told the outcome. Back presses arrive through isModal and either cancel or are
 * ignored, depending on the cancelable option.
 */
package de.zentedor.tools.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.concurrent.atomic.AtomicReference;

import app.prefs.ItemSink;
import app.util2.ActivityHelper;
import app.util2.AppContextHolder;
import app.util2.BundleWrapper;
import app.util2.ContextUtils;
import app.util2.IntentBundle;
import app.util2.Logger;
import app.util2.ParcelUtils;
import app.fragments.DataFragment;
import app.ui.base.IntentRequest;
import app.ui.base.LayoutFactory.LayoutProviderBase;
import app.pipeline.ThreadedTask.SimpleThreadedTask;
import app.task2.SimpleResultFragment;
import app.task.TaskAction.TaskCallback;
import app.model.text.CompositeText;

public final class ResultDialogActivity extends CsReflectedActivity.DefaultReflectedItem implements ItemSink<SimpleResultFragment<SimpleThreadedTask<Object>, Object>>
{
    public static interface ResultListener
    {
        /**
         * Returning true makes the hosting activity finish after its transition.
         */
        public boolean onResult(boolean positive, boolean dismissOnly, int resultCode, IntentRequest request);
    }

    public static interface DataSource<E>
    {
        /**
         * createProcessor supplies the background work, submit turns the loaded value into a
         * result code and may fill the request holder, and the state methods preserve the source
         * across recreation under stateKey.
         */
        public TaskCallback<? super SimpleThreadedTask<E>, ? super Object, ? extends E> createProcessor(AppContextHolder appContext);

        public int submit(BaseActivity activity, E data, AtomicReference<IntentRequest> request);

        public Bundle saveState();

        public void restoreState(Bundle bundle);

        public static interface AsyncDataSource<E> extends DataSource<E>
        {
            /**
             * Used when the dialog finishes without a submitted value, so the source can still
             * provide a request; canceled reports whether the user backed out.
             */
            public void startLoading(BaseActivity activity, AtomicReference<IntentRequest> request, boolean canceled);
        }
    }

    public static final class SavedState
        extends LayoutProviderBase
        implements Parcelable
    {
        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>()
        {
            @Override
            public final SavedState createFromParcel(Parcel source)
            {
                return new SavedState(source);
            }

            @Override
            public final SavedState[] newArray(int size)
            {
                return new SavedState[size];
            }
        };

        /**
         * Options for the dialog: title and message texts, whether back cancels it, whether it
         * transitions on close, and an optional listener. The defaults are cancelable true and
         * dismissOnOutside false.
         */
        public static final class RequestOptions
            implements Parcelable
        {
            public static final Parcelable.Creator<RequestOptions> CREATOR = new Parcelable.Creator<RequestOptions>()
            {
                @Override
                public final RequestOptions createFromParcel(Parcel source)
                {
                    return new RequestOptions(source);
                }

                @Override
                public final RequestOptions[] newArray(int size)
                {
                    return new RequestOptions[size];
                }
            };

            private CompositeText dialogBuilder;
            private CompositeText messageBuilder;
            private boolean cancelable;
            private boolean dismissOnOutside;
            private ResultListener resultListener;

            public RequestOptions()
            {
                this.dialogBuilder = null;
                this.messageBuilder = null;
                this.cancelable = true;
                this.dismissOnOutside = false;
                this.resultListener = null;
            }

            private RequestOptions(Parcel source)
            {
                // Fields are read in the same order writeToParcel writes them; changing one side
                // without the other corrupts every later field.
                this.dialogBuilder = CompositeText.fromParcel(source);
                this.messageBuilder = CompositeText.fromParcel(source);
                this.cancelable = ParcelUtils.readBoolean(source);
                this.dismissOnOutside = ParcelUtils.readBoolean(source);
                // The listener travels with its class name, so a non-null listener must also be
                // Parcelable; writeToParcel casts it and throws ClassCastException otherwise.
                this.resultListener = (ResultListener) ParcelUtils.readParcelableWithClass(source);
            }

            public static final RequestOptions fromParcel(Parcel in)
            {
                return ParcelUtils.readWithCreator(in, CREATOR);
            }

            public static final void writeTo(Parcel dest, RequestOptions requestOptions)
            {
                ParcelUtils.writeParcelableDirect(dest, requestOptions);
            }

            public final RequestOptions withStyle(int style)
            {
                // Style 0 clears the dialog text; any other style, for example 5, becomes a
                // CompositeText with that number appended.
                return withBuilder(style != 0 ? new CompositeText().appendNumber(style) : null);
            }

            public final RequestOptions withBuilder(CompositeText dialogBuilder)
            {
                this.dialogBuilder = dialogBuilder;
                return this;
            }

            @Override
            public final int describeContents()
            {
                return 0;
            }

            @Override
            public final void writeToParcel(Parcel dest, int flags)
            {
                CompositeText.toParcel(dest, this.dialogBuilder);
                CompositeText.toParcel(dest, this.messageBuilder);
                ParcelUtils.writeBoolean(dest, this.cancelable);
                ParcelUtils.writeBoolean(dest, this.dismissOnOutside);
                ParcelUtils.writeParcelableOrNull(dest, (Parcelable) this.resultListener);
            }
        }

        private final RequestOptions options;
        private final DataSource<?> dataSource;

        private SavedState(Parcel source)
        {
            // Options first, then the data source with its class name, matching writeToParcel.
            this.options = ParcelUtils.readWithCreator(source, RequestOptions.CREATOR);
            this.dataSource = (DataSource<?>) ParcelUtils.readParcelableWithClass(source);
        }

        /**
         * The bound requires the data source to be both a DataSource and Parcelable, so the whole
         * state can be written into the intent.
         */
        public <E extends DataSource<?> & Parcelable> SavedState(RequestOptions options, E dataSource)
        {
            this.options = options;
            this.dataSource = dataSource;
        }

        @Override
        public final int describeContents()
        {
            return 0;
        }

        @Override
        public final IntentBundle createLayout(Context context)
        {
            // The state stores itself under bundleKey, which onCreate2 reads back through
            // getLaunchArgs.
            final IntentBundle bundle = CsReflectedActivity.SimpleActivity.OsLowTransparent.createHostIntent(context, ResultDialogActivity.class);
            bundle.putParcelable(bundleKey, this);
            return bundle;
        }

        @Override
        public final void writeToParcel(Parcel dest, int flags)
        {
            ParcelUtils.writeParcelableDirect(dest, this.options);
            ParcelUtils.writeParcelableWithClassName(dest, (Parcelable) this.dataSource);
        }
    }

    /**
     * Keys are prefixed with the class name so they do not clash with other entries in shared
     * bundles or component lookups.
     */
    private static final String keyPrefix = ContextUtils.getName(ResultDialogActivity.class) + "_";

    private static final String bundleKey = keyPrefix + 'b';

    private static final String resultKey = keyPrefix + 'f';

    private static final String stateKey = keyPrefix + 's';

    private DataSource<Object> dataSource;
    private boolean cancelable;
    /**
     * Taken from dismissOnOutside and returned by shouldTransition.
     */
    private boolean closed;
    private ResultListener resultListener;

    {
        this.cancelable = true;
        this.closed = false;
        this.resultListener = null;
    }

    @Override
    protected final void saveState(BundleWrapper out)
    {
        super.saveState(out);
        // The data source's bundle is stored only when non-null; onCreate2 restores it from the
        // same key.
        final Bundle dataSourceState = this.dataSource.saveState();
        if (dataSourceState != null)
            out.putBundle(stateKey, dataSourceState);
    }

    @Override
    protected final boolean shouldTransition()
    {
        return this.closed;
    }

    @SuppressWarnings("synthetic-access")
    private void submitValue(Object data)
    {
        // Ignored once the activity is finishing, so a late delivery cannot finish it twice.
        if (!this.isActivityFinishing())
        {
            AtomicReference<IntentRequest> request;

            if (data == null)
            {
                // A null value finishes the dialog as not canceled, with result code 0.
                this.finishWithCurrentResult(false);
            }
            else
            {
                int resultCode;

                // A request holder is offered only when the activity can return a result; without
                // one the activity simply finishes.
                if (this.isResultSupported())
                    request = new AtomicReference<>(null);
                else
                    request = null;

                resultCode = this.dataSource.submit(this.getActivity(), data, request);

                if (request != null)
                {
                    final IntentRequest intentRequest = request.get();
                    this.finishWithResult(resultCode, intentRequest);
                }
                else
                {
                    this.finishActivity();
                }

                // dismissOnly is true exactly when a request holder was used, meaning a result was
                // set.
                this.notifyResultListener(true, request != null, resultCode, request);
            }
        }
    }

    @SuppressWarnings("synthetic-access")
    private final void notifyResultListener(boolean positive, boolean dismissOnly, int resultCode, AtomicReference<IntentRequest> request)
    {
        final ResultListener resultListener = this.resultListener;

        // A missing listener means nothing happens; the request is unwrapped only when a holder
        // exists.
        if ((resultListener != null) && resultListener.onResult(positive, dismissOnly, resultCode, ((request == null) ? null : request.get())))
            this.getActivity().finishAfterTransition();
    }

    @SuppressWarnings("synthetic-access")
    private final void finishWithCurrentResult(boolean canceled)
    {
        // Both branches finish with result code 0, and positive is always the inverse of canceled.
        if (!this.isActivityFinishing())
        {
            final AtomicReference<IntentRequest> request;
            final boolean positive;
            final boolean dismissOnly;

            if (this.isResultSupported())
            {
                positive = !canceled;
                dismissOnly = true;

                // Only an async source is asked to fill the request; any other source finishes
                // with no request.
                if (this.dataSource instanceof DataSource.AsyncDataSource)
                {
                    final DataSource.AsyncDataSource<?> dataSource = (DataSource.AsyncDataSource<?>) this.dataSource;

                    request = new AtomicReference<>(null);
                    dataSource.startLoading(getActivity(), request, canceled);

                    final IntentRequest intentRequest = request.get();
                    this.finishWithResult(0, intentRequest);
                }
                else
                {
                    request = null;
                    this.finishWithResult(0, null);
                }
            }
            else
            {
                positive = !canceled;
                dismissOnly = false;
                request = null;
                this.finishActivity();
            }

            this.notifyResultListener(positive, dismissOnly, 0, request);
        }
    }

    @SuppressWarnings("synthetic-access")
    @Override
    protected final boolean isModal()
    {
        if (this.isActivityFinishing())
        {
            return super.isModal();
        }

        if (this.cancelable)
        {
            final boolean result = super.isModal();
            this.finishWithCurrentResult(true);
            return result;
        }

        if (Logger.enabled)
            Logger.log(this, "onBackPressed clicked, but not cancelable");

        return true;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected final void onCreate2(ActivityHelper helper)
    {
        super.onCreate2(helper);

        // A default result of 0 is set first, so any early finish still reports a defined code.
        if (this.isResultSupported())
            this.setResultCode(0);

        // The retained DataFragment survives recreation; only on first creation is the state read
        // from the launch arguments, which must contain it, and then stored for later.
        DataFragment<SavedState> options = ((helper == null) ? null : ((DataFragment<SavedState>) helper.findComponent(bundleKey)));
        SavedState requestOptions = ((options == null) ? null : options.getValue());

        if (requestOptions == null)
        {
            requestOptions = ((SavedState) getLaunchArgs().getParcelableRequired(bundleKey));

            if (options != null)
                options.setValue(requestOptions);
            else
                findComponent(bundleKey, DataFragment.of(requestOptions));
        }

        this.cancelable = requestOptions.options.cancelable;
        this.closed = requestOptions.options.dismissOnOutside;
        this.resultListener = requestOptions.options.resultListener;
        this.dataSource = ((DataSource<Object>) requestOptions.dataSource);

        // Saved data source state is restored before the processor is created, so the task sees
        // the restored source.
        if (helper != null)
        {
            final Bundle stateBundle = helper.getBundle(stateKey);
            if (stateBundle != null)
                this.dataSource.restoreState(stateBundle);
        }

        this.setContent(ViewUtils.createProgressViewFromTexts(this.getContext(),
            CompositeText.markDirty(requestOptions.options.dialogBuilder),
            CompositeText.markDirty(requestOptions.options.messageBuilder)));

        // The result fragment is reused across recreation so the background task is not started
        // again.
        @SuppressWarnings("unchecked")
        final SimpleResultFragment<SimpleThreadedTask<Object>, Object> result =
            ((helper == null) ?
                null :
                (SimpleResultFragment<SimpleThreadedTask<Object>, Object>) helper.findComponent(resultKey));

        final SimpleResultFragment<SimpleThreadedTask<Object>, Object> resultFragment;
        if (result == null)
            resultFragment =
                findComponent(
                    resultKey,
                    SimpleResultFragment.create(
                        Object.class,
                        new SimpleThreadedTask<>(this.dataSource.createProcessor(this.getSession()))));
        else
            resultFragment = result;

        // Registers this activity as the sink; accept is called once the task has delivered.
        resultFragment.addListenerAndStart(this);
    }

    @Override
    public final void accept(SimpleResultFragment<SimpleThreadedTask<Object>, Object> fragment)
    {
        // The data is fetched on the delivering thread, while the submission that finishes the
        // activity runs on the UI thread.
        final Object data = fragment.fetchData(getActivity());
        runOnUi(() -> submitValue(data));
    }
}
