package de.zentedor.tools.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.ContextThemeWrapper;

import java.util.EnumSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import app.common.ParcelReadable;
import app.resources.PairIds;
import app.ui.base.IntentRequest;
import app.ui.base.SelectionState;
import app.util2.BundleWrapper;
import app.util2.IntentBundle;
import app.util2.Logger;
import app.util2.ParcelUtils;

/**
 * Abstract Implementation of an Dialog, that can optionally be shown using
 * from within a new Activity (so it's called a "Single Instance Dialog").
 * 
 * For Details how to use single instance dialogs, see {@link DialogActivity}.
 */
public abstract class DialogBase<DialogType> implements ParcelReadable
{
  /**
   * Runtime state of the dialog. It is not written to a parcel.
   */
  private static final class DialogState<D>
  {
    /**
     * Set once per state object, so createDialog runs only once until reset() drops the state.
     */
    private boolean prepared = false;
    private DialogResultListener listener = null;
    private D dialog = null;
    /**
     * Starts true, so onShowChanged fires only on the first onShow of each state object.
     */
    private boolean pendingShow = true;
    private boolean shown = false;
    private boolean visibleFlag = false;
  }

  /**
   * class implementing callbacks to the dialog window.
   */
  protected static final class DialogLifecycleListener implements DialogInterface.OnCancelListener,
      DialogInterface.OnShowListener, DialogInterface.OnDismissListener
  {
    /**
     * The dialog whose result and show handling these window callbacks forward to.
     */
    private final DialogBase<?> host;

    /**
     * Registers this object for cancel, show and dismiss on the given dialog; detach undoes all
     * three.
     */
    DialogLifecycleListener(DialogBase<?> host, Dialog dialog)
    {
      this.host = host;
      dialog.setOnCancelListener(this);
      dialog.setOnShowListener(this);
      dialog.setOnDismissListener(this);
    }

    /**
     * Clears the callbacks so a released dialog no longer calls into the host.
     */
    final void detach(Dialog dialog)
    {
      dialog.setOnCancelListener(null);
      dialog.setOnShowListener(null);
      dialog.setOnDismissListener(null);
    }

    @Override
    public final void onCancel(DialogInterface dialog)
    {
      host.cancel();
    }

    @Override
    public final void onDismiss(DialogInterface dialog)
    {
      // A dismiss forwards to onDialogShown, which acts only once per state because of the shown
      // flag.
      if (dialog != null)
        host.onDialogShown();
    }

    @Override
    public final void onShow(DialogInterface dialog)
    {
      if (dialog != null)
        host.notifyShown();
    }
  }

  /**
   * Result published by cancel(); stays drCancel unless a parcel restored a different value.
   */
  private DialogResult result = DialogResult.drCancel;
  private List<String> fragmentTags = null;
  /**
   * Null means no result attaches this dialog to the activity result.
   */
  private EnumSet<DialogResult> allowedResults;
  private boolean restoreOnShow = true;
  private boolean useDefaultTheme = true;
  private DialogActionListener resultListener = null;
  private boolean hidden = false;
  private BundleWrapper savedArguments = null;

  /**
   * State of the Dialog. It holds the Dialog and keeps track of when the dialog is shown or hidden.
   */
  private DialogState<DialogType> state;

  /**
   * Created lazily; after reset() the next call starts from fresh defaults with pendingShow true.
   */
  private final DialogState<DialogType> getState()
  {
    if (state == null)
      state = new DialogState<DialogType>();

    return state;
  }

  /**
   * Add this Dialog to an {@link IntentBundle}.
   */
  final void addTo(IntentBundle bundle)
  {
    // The key "dialog" must match the key DialogActivity.onCreate2 reads from its launch arguments
    // and the key attachTo puts into the result.
    bundle.putParcelable("dialog", this);
  }

  /**
   * Creates the dialog. {@code result} is set to {@code true} when the dialog has something to show, otherwise the
   * dialog is released again right away.
   */
  protected abstract DialogType createDialog(Context context, AtomicBoolean result);

  /**
   * Internal Method that releases the current dialog instance and passes it to
   * {@link #onDialogDismissed(Object)}.
   */
  private final void dismissDialogInstance()
  {
    // The state may be null before first use or after reset(); reading it directly avoids creating
    // one just to release nothing.
    final DialogType dialog = (this.state == null) ? null : this.state.dialog;
    if (dialog != null)
    {
      // Cleared before the callback, so a nested call finds no dialog and the instance is not
      // passed on twice.
      this.state.dialog = null;
      onDialogDismissed(dialog);
    }
  }

  /**
   * Passes the result to the action listener, if one is set.
   */
  protected void dispatchResult(BaseActivity activity, DialogResult res)
  {
    if (resultListener != null)
      resultListener.onAction(activity, this, res);
  }

  /**
   * Return the hosted Dialog instance, as returned by {@link #createDialog(Context, AtomicBoolean)}
   */
  final DialogType getDialog()
  {
    return getState().dialog;
  }

  /**
   * Check whether the result is enabled (i.e. allowed to be attached to the activity result).
   */
  private final boolean isResultEnabled(DialogResult result)
  {
    // A null set rejects every result, so after showTransparent(Context) the dialog is never attached.
    return (allowedResults == null) ? false : allowedResults.contains(result);
  }

  /**
   * Notify the Dialog that the dialog window is now shown.
   */
  protected final void notifyShown()
  {
    final DialogState<DialogType> state = getState();

    if (state.pendingShow)
    {
      state.pendingShow = false;
      // visibleFlag is the flag given to the first prepare(); DialogActivity passes true only when
      // recreated from saved state.
      if (restoreOnShow)
        onShowChanged(state.visibleFlag);
    }
  }

  /**
   * Internal Method that publishes the stored result of the Dialog Popup to the caller.
   */
  final void cancel()
  {
    finishWithResult(this.result);
  }

  /**
   * Called with the dialog when it is closed.
   */
  protected abstract void prepareDialog(DialogType dialog);

  /**
   * Called with the dialog instance when it is released.
   */
  protected void onDialogDismissed(DialogType dialog)
  {
  }

  /**
   * Internal function that creates the dialog using {@link #createDialog(Context, AtomicBoolean)}. Does nothing when
   * the dialog was already prepared.
   * @param visible flag that is passed to {@link #onShowChanged(boolean)} once the dialog is shown.
   */
  final void prepare(Context context, boolean visible)
  {
    final DialogState<DialogType> state = getState();

    // Later calls are ignored, including their visible flag, until reset() clears the state.
    if (!state.prepared)
    {
      state.visibleFlag = visible;
      // Marked before creating, so a dialog that reports nothing to show is not rebuilt on the
      // next call.
      state.prepared = true;

      // Out parameter: createDialog sets it to true when there is something to show.
      final AtomicBoolean success = new AtomicBoolean(false);
      state.dialog = createDialog(context, success);

      // Leaves state.dialog null, so showInternal then neither shows nor cancels.
      if (!success.get())
        dismissDialogInstance();
    }
  }

  /**
   * Internal call to attach the Dialog and it's result to an activity result
   */
  final void attachTo(IntentRequest request, DialogResult result)
  {
    if (isResultEnabled(result))
      request.putParcelable("dialog", this);
    else
      request.remove("dialog");
  }

  /**
   * Reads the dialog from the parcel. The state part is only present when {@code hasState} is set.
   */
  protected void readState(Parcel in, boolean hasState)
  {
    // Read order must mirror writeState: the optional state block first, then tags and saved
    // arguments, which are always present.
    if (hasState)
    {
      // Keeps the current result when the parcel holds no enum value.
      this.result = ParcelUtils.readEnum(in, this.result);
      this.allowedResults = ParcelUtils.readEnumSet(in, DialogResult.class);
      this.restoreOnShow = ParcelUtils.readBoolean(in);
      this.useDefaultTheme = ParcelUtils.readBoolean(in);
      this.resultListener = (DialogActionListener)ParcelUtils.readParcelableWithClass(in);
    }
    this.fragmentTags = ParcelUtils.readStringList(in);
    final Bundle data = ParcelUtils.readNullableWithCreator(in, Bundle.CREATOR);
    this.savedArguments = data == null ? null : new BundleWrapper(data);
  }

  /**
   * Handles an activity result for the hosting activity. Returns {@code true} if it was handled.
   */
  protected boolean handleRequest(BaseActivity activity, int requestCode, int resultCode, IntentRequest data)
  {
    return false;
  }

  /**
   * Saves the state of the Dialog into {@code args} when the hosting Activity saves its state.
   */
  protected abstract void saveFragment(final BundleWrapper args, String fragmentTag);

  protected abstract void showDialog(Context context, DialogType dialog);

  /**
   * Restores the state of the Dialog from {@code args} when the hosting Activity is recreated.
   */
  protected abstract void restoreFragment(final BundleWrapper args, String fragmentTag);

  protected abstract void onResult(DialogResult result);

  final void finishWithResult(DialogResult res)
  {
    // Order matters: onResult, then onDialogShown while the dialog still exists, then the
    // listener, and only then the instance is released.
    if (Logger.enabled)
      Logger.debug(this, "showResult: " + res.name());
    onResult(res);
    // Must run before dismissDialogInstance, because prepareDialog needs state.dialog.
    onDialogShown();
    final DialogState<DialogType> state = getState();
    if (state.listener != null)
      state.listener.onResult(this, res);
    dismissDialogInstance();
  }

  /**
   * Set Attributes to remember the visibility of the Dialog when this class is serialized
   */
  final void setHiddenFlag(boolean isHidden)
  {
    // While hidden, writeToParcel writes only the fragment tags and saved arguments.
    this.hidden = isHidden;
    setHiddenState(isHidden);
  }

  /**
   * Shows the Dialog using the given theme. The listener is called when the Dialog sets it's Result.
   */
  final void showInternal(Context context, int resId, DialogResultListener listener)
  {
    final DialogState<DialogType> state = getState();
    state.listener = listener;

    // A resId of 0 uses the context unthemed. prepare() is a no-op if the dialog was already
    // prepared.
    prepare((resId == 0) ? context : new ContextThemeWrapper(context, resId), false);
    if (state.dialog != null)
    {
      final Activity activity = ViewUtils.getActivity(context);
      // Without a live activity the stored result is published through cancel(), so the listener
      // still gets a result.
      if ((activity != null) && !activity.isFinishing())
        showDialog(context, state.dialog);
      else
        cancel();
    }
  }

  /**
   * Called when the hidden flag of the Dialog changes.
   * @param isHidden
   */
  protected abstract void setHiddenState(boolean isHidden);

  /**
   * Disables the default theme of the Dialog.
   * @returns Same Dialog for chaining
   */
  public final DialogBase<DialogType> withoutDefaultTheme()
  {
    this.useDefaultTheme = false;
    return this;
  }

  /**
   * Show the dialog in a hosting activity and deliver the result to the caller.
   * @param activity Context to show the Dialog in
   * @param requestCode Request Code for this Request
   * @param result passed on to the hosting activity, can be {@code null}
   * @param allowedResults Set of results that attach the Dialog to the activity result.
   */
  public final void show(Activity activity, int requestCode, SelectionState result, EnumSet<DialogResult> allowedResults)
  {
    // Stored before the dialog is put into the intent, so the set travels with it.
    this.allowedResults = allowedResults;
    DialogActivity.showDialog(activity, requestCode, this, result);
  }

  /**
   * Show a modal dialog, calling startActivityForResult to get the Result.
   * @param activity Source activity to call startActivityForResult into
   * @param requestCode Request Code to the child activity
   */
  public final void showForActivity(Activity activity, int requestCode, EnumSet<DialogResult> resultTypes)
  {
    show(activity, requestCode, null, resultTypes);
  }

  /**
   * Shows the Dialog in a transparent hosting activity without returning a result.
   */
  public final void showTransparent(Context context)
  {
    // Null set, so attachTo removes the dialog extra instead of attaching it.
    this.allowedResults = null;
    DialogActivity.showTransparent(context, this);
  }

  /**
   * Display the dialog directly using a listener.
   * @param context Context for the Dialog where to show the Window
   * @param listener Listener that receives the result.
   */
  public final void showWithListener(Context context, DialogResultListener listener)
  {
    showInternal(context, useDefaultTheme ? PairIds.FIRST_ID : PairIds.SECOND_ID, listener);
  }

  /**
   * Internal Method that is called when the dialog is shown, with the flag passed to
   * {@link #prepare(Context, boolean)}.
   */
  protected abstract void onShowChanged(boolean isVisible);

  final void onDialogShown()
  {
    // Guard: button clicks, dismiss and finishWithResult all call this, but it acts once per
    // state.
    if (!getState().shown)
    {
      getState().shown = true;

      if (restoreOnShow & getState().dialog != null)
      {
        prepareDialog(getState().dialog);
        ViewUtils.hideKeyboardForActivity(getActivity(getState().dialog));
      }
    }
  }

  protected abstract Activity getActivity(DialogType dialog);

  /**
   * Returns {@code true} iff the default theme is used. The function returns {@code false} after
   * {@link #withoutDefaultTheme()} was called.
   */
  final boolean usesDefaultTheme()
  {
    return this.useDefaultTheme;
  }

  protected void reset()
  {
    dismissDialogInstance();
    // The next getState() creates a fresh state, so the dialog can be prepared and shown again.
    this.state = null;
  }

  @Override
  public final int describeContents()
  {
    return 0;
  }

  @Override
  public final void writeToParcel(Parcel out, int flags)
  {
    // The flag is written first so readFromParcel knows whether the state block follows.
    final boolean hasState = !hidden;
    ParcelUtils.writeBoolean(out, hasState);

    // the state is only written while the Dialog is not hidden.
    writeState(out, hasState);
  }

  /**
   * Subclasses write after calling super, in the same order their readState reads.
   */
  protected void writeState(Parcel out, boolean hasState)
  {
    if (hasState)
    {
      ParcelUtils.writeEnumOrdinal(out, this.result);
      ParcelUtils.writeEnumSet(out, this.allowedResults);
      ParcelUtils.writeBoolean(out, this.restoreOnShow);
      ParcelUtils.writeBoolean(out, this.useDefaultTheme);
      // A non-null listener must implement Parcelable, or this cast throws ClassCastException.
      ParcelUtils.writeParcelableOrNull(out, (Parcelable)this.resultListener);
    }

    ParcelUtils.writeStringList(out, this.fragmentTags);
    final BundleWrapper bundle = this.savedArguments;
    ParcelUtils.writeNullableParcelable(out, (bundle == null) ? null : bundle.getBundleData());
  }

  @Override
  public final void readFromParcel(Parcel in)
  {
    final boolean hasState = ParcelUtils.readBoolean(in);
    readState(in, hasState);
  }
}
