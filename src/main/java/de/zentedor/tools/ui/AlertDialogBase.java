package de.zentedor.tools.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Parcel;

import java.util.concurrent.atomic.AtomicBoolean;

import app.model.text.CompositeText;
import app.resources.ActionFlags;
import app.util.StringUtils;
import app.util2.ParcelUtils;

/**
 * Base class for dialogs that are built with an {@link AlertDialog.Builder}, with a title and up to three buttons.
 */
public abstract class AlertDialogBase<ExtensionType extends AlertDialogBase<?>> extends DialogBase<AlertDialog>
{
  /**
   * Class that represents a button that is put on the dialog.
   */
  private static abstract class ButtonHandler implements DialogInterface.OnClickListener
  {
    /**
     * Writes a presence flag, then the text; readState creates a handler only when the flag is
     * true.
     */
    public static final void writeButton(Parcel out, ButtonHandler button)
    {
      if (button == null)
        ParcelUtils.writeBoolean(out, false);
      else
      {
        ParcelUtils.writeBoolean(out, true);
        button.writeTextSource(out);
      }
    }

    private final AlertDialogBase<?> base;
    /**
     * Holds the button's text and is parceled as the button's only data.
     */
    private final CompositeText builderListener;
    private final DialogResult buttonType;

    ButtonHandler(AlertDialogBase<?> base, DialogResult buttonType)
    {
      this.builderListener = new CompositeText();
      this.base = base;
      this.buttonType = buttonType;
    }

    final CompositeText getTextSource()
    {
      return builderListener;
    }

    public final void readButton(Parcel in)
    {
      builderListener.readFromParcel(in);
    }

    /**
     * Add a Button to the Builder and returns {@code true} if the Button was added. The implementation
     * only calls the {@code setXButton} according function and returns {@code true} if a text is set.
     */
    final boolean addButton(Context context, AlertDialog.Builder builder)
    {
      final String text = builderListener.getDisplayText(context);
      // A button without text is left off the builder and does not count as content.
      if (StringUtils.hasText(text))
      {
        setButton(builder, this, text);
        return true;
      }

      return false;
    }

    /**
     * Sets the positive, neutral or negative button on the builder, depending on the Implementation.
     */
    abstract void setButton(AlertDialog.Builder builder, DialogInterface.OnClickListener click, String text);

    public final void writeTextSource(Parcel out)
    {
      builderListener.writeToParcel(out, 0);
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
      // Runs prepareDialog while the dialog still exists; the dismiss that follows reaches
      // onDialogShown again, which is then a no-op.
      base.onDialogShown();
      dialog.dismiss();
      base.finishWithResult(buttonType);
    }
  }

  /**
   * {@link ButtonHandler} object for the positive button.
   */
  private static final class PositiveButton extends ButtonHandler
  {
    PositiveButton(AlertDialogBase<?> base)
    {
      super(base, DialogResult.drPositive);
    }

    @Override
    final void setButton(AlertDialog.Builder builder, DialogInterface.OnClickListener click, String text)
    {
      builder.setPositiveButton(text, click);
    }
  }

  /**
   * {@link ButtonHandler} object for the neutral button.
   */
  private static final class NeutralButton extends ButtonHandler
  {
    NeutralButton(AlertDialogBase<?> base)
    {
      super(base, DialogResult.drNeutral);
    }

    @Override
    final void setButton(AlertDialog.Builder builder, DialogInterface.OnClickListener click, String text)
    {
      builder.setNeutralButton(text, click);
    }
  }

  /**
   * {@link ButtonHandler} object for the negative button.
   */
  private static final class NegativeButton extends ButtonHandler
  {
    NegativeButton(AlertDialogBase<?> base)
    {
      super(base, DialogResult.drNegative);
    }

    @Override
    final void setButton(AlertDialog.Builder builder, DialogInterface.OnClickListener click, String text)
    {
      builder.setNegativeButton(text, click);
    }
  }

  private boolean cancelable = true;
  private CompositeText titleSource = null;
  private PositiveButton positiveButton = null;
  private NegativeButton negativeButton = null;
  private NeutralButton neutralButton = null;

  /**
   * private field holding a {@link DialogLifecycleListener} object.
   */
  private DialogLifecycleListener dismissListener = null;

  protected abstract AlertDialog configureBuilder(Context context, AlertDialog.Builder builder, AtomicBoolean result);

  @Override
  protected final AlertDialog createDialog(Context context, AtomicBoolean result)
  {
    // Becomes true when the title or any button has text; configureBuilder may still change it.
    result.set(false);
    final AlertDialog.Builder builder = new AlertDialog.Builder(context);
    builder.setCancelable(cancelable);
    if (titleSource != null)
    {
      final String title = titleSource.getDisplayText(context);
      builder.setTitle(title);
      result.set(result.get() || StringUtils.hasText(title));
    }

    // addButton is called before the || so the button is added even when the result is already
    // true.
    if (negativeButton != null)
      result.set(negativeButton.addButton(context, builder) || result.get());

    if (positiveButton != null)
      result.set(positiveButton.addButton(context, builder) || result.get());

    if (neutralButton != null)
      result.set(neutralButton.addButton(context, builder) || result.get());

    final AlertDialog dialog = configureBuilder(context, builder, result);
    // Recreated after onDialogDismissed clears it; while set, no second listener is attached.
    if (dismissListener == null)
      dismissListener = new DialogLifecycleListener(this, dialog);
    return dialog;
  }

  /**
   * Get the {@link CompositeText} that represents the text displayed on the negative button.
   */
  public final CompositeText getNegativeButton()
  {
    if (negativeButton == null)
      negativeButton = new NegativeButton(this);
    return negativeButton.getTextSource();
  }

  /**
   * Get the {@link CompositeText} that represents the text displayed on the neutral button.
   */
  public final CompositeText getNeutralButton()
  {
    if (neutralButton == null)
      neutralButton = new NeutralButton(this);
    return neutralButton.getTextSource();
  }

  /**
   * Get the {@link CompositeText} that represents the text displayed on the positive button.
   */
  public final CompositeText getPositiveButton()
  {
    if (positiveButton == null)
      positiveButton = new PositiveButton(this);

    return positiveButton.getTextSource();
  }

  /**
   * Get the {@link CompositeText} that represents the text displayed as title
   */
  public final CompositeText getTitleSource()
  {
    if (titleSource == null)
      titleSource = new CompositeText();
    return titleSource;
  }

  @Override
  protected final void prepareDialog(AlertDialog dialog)
  {
    ViewUtils.hideKeyboardForDialog(dialog);
  }

  @Override
  protected void onDialogDismissed(AlertDialog dialog)
  {
    super.onDialogDismissed(dialog);

    // Detached before dismissing, so the dismiss does not call back into this dialog.
    if (dismissListener != null)
    {
      dismissListener.detach(dialog);
      dismissListener = null;
    }

    dialog.dismiss();
  }

  @Override
  protected void readState(Parcel in, boolean didRead)
  {
    // Super's fields come first; the button order here must match writeState.
    super.readState(in, didRead);

    if (didRead)
    {
      cancelable = ParcelUtils.readBoolean(in);
      this.titleSource = CompositeText.fromParcel(in);
      // Each flag says whether a button block follows; absent buttons are reset to null.
      if (ParcelUtils.readBoolean(in))
      {
        this.positiveButton = new PositiveButton(this);
        this.positiveButton.readButton(in);
      }
      else
        this.positiveButton = null;

      if (ParcelUtils.readBoolean(in))
      {
        this.negativeButton = new NegativeButton(this);
        this.negativeButton.readButton(in);
      }
      else
        this.negativeButton = null;

      if (ParcelUtils.readBoolean(in))
      {
        this.neutralButton = new NeutralButton(this);
        this.neutralButton.readButton(in);
      }
      else
        this.neutralButton = null;
    }
  }

  @SuppressWarnings("unchecked")
  public final ExtensionType withOkButton()
  {
    return withNegativeButton(ActionFlags.OK);
  }

  @SuppressWarnings("unchecked")
  public final ExtensionType withCancelButton()
  {
    return withPositiveButton(ActionFlags.CANCEL);
  }

  /**
   * Set the text of the negative button to a string resource.
   */
  @SuppressWarnings("unchecked")
  public final ExtensionType withNegativeButton(int id)
  {
    getNegativeButton().setNumber(id);
    // Unchecked: subclasses must name their own type as ExtensionType, or the caller's assignment
    // fails.
    return (ExtensionType)this;
  }

  /**
   * Set the text of the neutral button to a string resource.
   */
  @SuppressWarnings("unchecked")
  public final ExtensionType withNeutralButton(int id)
  {
    getNeutralButton().setNumber(id);
    return (ExtensionType)this;
  }

  /**
   * Set the text of the positive button to a string resource.
   */
  @SuppressWarnings("unchecked")
  public final ExtensionType withPositiveButton(int id)
  {
    getPositiveButton().setNumber(id);
    return (ExtensionType)this;
  }

  /**
   * Set the title source to a specific resource-id.
   */
  @SuppressWarnings("unchecked")
  public final ExtensionType withTitle(int resId)
  {
    getTitleSource().setNumber(resId);
    return (ExtensionType)this;
  }

  /**
   * Disable the cancel-handling of the dialog.
   */
  @SuppressWarnings("unchecked")
  public ExtensionType withoutCancel()
  {
    // Applied on the next createDialog and parceled with the state.
    cancelable = false;
    return (ExtensionType)this;
  }

  @Override
  protected void writeState(Parcel out, boolean writeState)
  {
    super.writeState(out, writeState);

    if (writeState)
    {
      // Order positive, negative, neutral must match readState.
      ParcelUtils.writeBoolean(out, cancelable);
      CompositeText.toParcel(out, titleSource);
      ButtonHandler.writeButton(out, positiveButton);
      ButtonHandler.writeButton(out, negativeButton);
      ButtonHandler.writeButton(out, neutralButton);
    }
  }
}
