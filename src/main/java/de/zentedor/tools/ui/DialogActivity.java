/*
 * Hosts a DialogBase inside a transparent activity. The static helpers parcel the dialog into the
 * launch intent under the key "dialog". onCreate2 reads it back and prepares it, and onStart2
 * shows it with this activity as result listener. onResult stores the result and finishes. On
 * finish, the result first goes to the dialog's action listener; then, where supported, it is set
 * as the activity result, with the dialog attached only for allowed results.
 */
package de.zentedor.tools.ui;

import android.app.Activity;
import android.content.Context;

import app.theme2.SystemBarStyle;
import app.ui.base.IntentRequest;
import app.ui.base.SelectionState;
import app.util2.BundleWrapper;
import app.util2.ActivityHelper;
import app.util2.IntentBundle;

/**
 * Implementation of a Transparent Activity that hosts a {@link DialogBase}.
 */
public final class DialogActivity extends ReflectedBaseActivity implements DialogResultListener
{
  /**
   * Key under which the dialog saves and restores its state in the activity's saved arguments.
   */
  private static final String TAG = DialogActivity.class.getSimpleName() + "_d";

  static final IntentBundle createFragmentHost(Context context, DialogBase<?> dialog)
  {
    final IntentBundle bundle;

    // The host theme is chosen while the dialog still reports its own setting; onCreate2 later
    // turns the default theme off on the unparcelled copy.
    if (dialog.usesDefaultTheme())
      bundle = CsReflectedActivity.SimpleActivity.OsLowTransparent.createHostIntent(context, DialogActivity.class);
    else
      bundle = CsReflectedActivity.SimpleActivity.OsTransparent.createHostIntent(context, DialogActivity.class);

    dialog.addTo(bundle);
    return bundle;
  }

  static final void showDialog(Activity activity, int requestCode, DialogBase<?> dialog, SelectionState result)
  {
    launchWithResult(activity, requestCode, createFragmentHost(activity, dialog), result);
  }

  static final void showTransparent(Context context, DialogBase<?> dialog)
  {
    BaseActivity.startActivityFromHolder(context, createFragmentHost(context, dialog));
  }

  /**
   * Contains the DialogResult that is reported when the activity finishes (drCancel until the dialog sets a result)
   */
  private DialogResult pendingResult = DialogResult.drCancel;

  /**
   * Dialog Instance that is hosted by this activity.
   */
  private DialogBase<?> dialog = null;

  @Override
  protected final void saveState(BundleWrapper arguments)
  {
    super.saveState(arguments);
    if (this.dialog != null)
      this.dialog.saveFragment(arguments, TAG);
  }

  @Override
  protected final SystemBarStyle getUiConfig()
  {
    return SystemBarStyle.create();
  }

  @Override
  protected final boolean isTransparent()
  {
    // no transition animation for the hosting activity
    getActivity().overridePendingTransition(0, 0);
    return true;
  }

  @Override
  protected final boolean onActivityResult(int requestCode, int resultCode, IntentRequest data)
  {
    final DialogBase<?> dialog = this.dialog;
    final boolean handled = (dialog != null) ? dialog.handleRequest(getActivity(), requestCode, resultCode, data) : false;

    if (handled)
      return true;

    // otherwise
    return super.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  protected final void onCreate2(ActivityHelper savedInstanceState)
  {
    super.onCreate2(savedInstanceState);

    // Without a dialog the activity finishes at once, and onFinish2 then reports the drCancel
    // code.
    final DialogBase<?> dialog = this.dialog = (DialogBase<?>)getLaunchArgs().getParcelable("dialog");

    if (dialog != null)
    {
      dialog.withoutDefaultTheme();
      // The dialog window is created here, so the prepare call inside showInternal finds it
      // already prepared and only shows it. The flag is true when the activity is recreated.
      dialog.prepare(getContext(), savedInstanceState != null);
      if (savedInstanceState != null)
        dialog.restoreFragment(savedInstanceState, TAG);
    }
    else
      finishActivity();
  }

  @Override
  protected final void onDestroy2()
  {
    if (this.dialog != null)
      this.dialog.reset();
    super.onDestroy2();
  }

  /**
   * "Result Listener" is called when a result occurs on a Single Instance Dialog. Stores the result and finishes the
   * activity.
   */
  @Override
  public final void onResult(DialogBase<?> dialog, DialogResult result)
  {
    // Stored so that onFinish2 can dispatch it and turn it into the activity result code.
    this.pendingResult = result;
    finishActivity();
  }

  @Override
  protected final boolean isOsTransparent()
  {
    // Called only to turn off the transition animation.
    isTransparent();
    return true;
  }

  @Override
  protected final void onStart2()
  {
    super.onStart2();

    // Resource id 0 makes showInternal use the activity context without a theme wrapper. If the
    // activity is already finishing, the dialog cancels, and its stored result comes back through
    // onResult.
    if (this.dialog != null)
      this.dialog.showInternal(getContext(), 0, this);
  }

  @Override
  protected final void onFinish2()
  {
    if (this.dialog != null)
      this.dialog.dispatchResult(getActivity(), this.pendingResult);

    if (isResultSupported())
    {
      final IntentRequest data = IntentRequest.createEmpty();
      int result;

      if (this.dialog != null)
      {
        result = this.pendingResult.getCode();
        // the dialog's state is not written into the result
        this.dialog.setHiddenFlag(true);
        // The dialog is put into the data only when pendingResult is in its allowed set; that set
        // is null after showTransparent, so nothing is attached then.
        this.dialog.attachTo(data, this.pendingResult);
      }
      else
        result = DialogResult.drCancel.getCode();

      setResult(result, data);
    }

    super.onFinish2();
  }
}
