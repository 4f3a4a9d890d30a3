/*
 * Hosts a camera preview with a torch button, an optional second button and a status text, and
 * ties the camera's open and close to activity lifecycle callbacks. At construction readAttributes
 * builds the child views and a PreviewHolder, which picks a TextureView or SurfaceView preview.
 * onDismiss, setup or window focus lead to resumeWithPermissions and resumeCamera, which creates
 * the CameraManager and resumes the preview surface. Once that surface is both resumed and
 * created, it calls initCamera to open the driver and lay out the preview. onHover runs
 * pauseCamera, and only the torch flag in TorchState is saved and restored with the view.
 */
package de.zentedor.tools.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.widget.RelativeLayout;

import app.ui.base.ItemCallbacks;
import app.ui.base.VisibilityListener;
import app.camera.CameraConfiguration;
import app.camera.CameraHandler;
import app.camera.CameraManager;
import app.camera.CameraProxy;
import app.common.PermissionsCallback;
import app.resources.Attrs;
import app.resources.DimenRes;
import app.resources.DrawableRes;
import app.util2.CameraUtils;
import app.util2.Logger;
import app.util2.ParcelUtils;
import app.util2.PermissionUtils;
import app.util.MathUtils;
import app.util.StringUtils;

import java.io.IOException;

/**
 * <p>Camera-/Scannerview with flash-control.</p>
 */
public class CameraView extends RelativeLayout implements ItemCallbacks.HoverCallback, ItemCallbacks.DismissCallback, View.OnClickListener {

    /**
     * Passed to requestPermissionsVarargs in resumeWithPermissions when a nonzero request code was
     * given to setup.
     */
    public static final PermissionUtils.Permission[] REQUIRED_PERMISSIONS = new PermissionUtils.Permission[] {PermissionUtils.Permission.permissionCamera};

    private static final int[] styleAttrs = Attrs.CameraView;

    /**
     * Compared with torchIcon: while the default icon is in use, the torch button toggles the
     * torch and is shown only when the device has several cameras; with a custom icon it calls
     * cameraViewListener.onShown instead.
     */
    private static final int torchModeResource = DrawableRes.torch;

    private CameraManager cameraManager;
    private VisibilityListener cameraViewListener;
    private TorchListener torchListener;
    /**
     * Holds the wanted torch state even when no camera is open, so the next openDriver call in
     * initCamera applies it; onRestoreInstanceState replaces the whole object.
     */
    private TorchState state = new TorchState();
    private RelativeLayout previewContainer;
    private CsImageView torchButton;
    private CsImageView switchButton;
    private CsTextView descriptionView;
    private String description = null;
    private boolean autoFocus = true;
    /**
     * Created lazily after the first successful openDriver, and stopped and dropped in pauseCamera
     * so each resume gets a new one.
     */
    private CameraHandler messageHandler = null;
    /**
     * Makes the torch-button visibility check in onMeasure run only on the first measure pass.
     */
    private boolean sizeApplied = false;
    /**
     * Set by onDismiss and cleared by pauseCamera; onWindowFocusChanged resumes the camera only
     * while this is true.
     */
    private boolean resumed = false;
    /**
     * Set as soon as resumeWithPermissions starts, so later focus changes or onDismiss calls do
     * not start a second resume before pauseCamera clears it.
     */
    private boolean attached = false;
    private PreviewHolder cameraHolder = null;
    /**
     * A value of 0 from the attributes means no torch button is created at all.
     */
    private int torchIcon = torchModeResource;
    /**
     * 0 skips the runtime permission request and resumes the camera directly; setup stores any
     * other value for requestPermissionsVarargs.
     */
    private int requestCode = 0;
    private boolean finishOnDenied = false;
    /**
     * The container size recorded at the last initCamera; refreshOnResize compares new
     * measurements against it to decide whether to reopen the camera.
     */
    private Point viewSize = null;

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // readAttributes both applies the XML values and builds every child view, so all child
        // fields are set once the constructor returns.
        final TypedArray a = TabOrderViewGroup.obtainStyledAttrs(context, attrs, styleAttrs);
        readAttributes(a);
    }

    /**
     * Subclasses can add views on top of the camera preview; this must not run before the
     * constructor has created previewContainer.
     */
    protected final void addPreviewView(View childView) {
        if (childView != null) {
            previewContainer.addView(childView);
        }
    }

    /**
     * Called from resumeCamera with the application context, and only while no manager exists and
     * camera access is granted.
     */
    protected CameraManager createCameraManager(Context context) {
        return new CameraManager(context);
    }

    /**
     * Called from initCamera after openDriver succeeds; it needs a non-null manager, which
     * resumeCamera creates beforehand.
     */
    protected CameraHandler createMessageHandler() {
        return new CameraHandler(getCameraManager(), true);
    }

    protected final Activity getActivity() {
        return ViewUtils.getActivity(getContext());
    }

    public CameraManager getCameraManager() {
        return cameraManager;
    }

    protected final View getCameraView() {
        return cameraHolder == null ? null : cameraHolder.getView();
    }

    public final CsTextView getDescriptionView() {
        return descriptionView;
    }

    /**
     * Stores the caller's text in description and shows a status message over it: with no camera
     * the text reads "No camera detected", without permission "Access denied". The text view is
     * hidden when the shown string is empty.
     */
    @SuppressLint("MissingPermission")
    public final void setDescription(String text) {
        description = text;

        String shown;
        // In the layout editor the camera and permission checks are skipped and the raw text is
        // shown.
        if (!isInEditMode()) {
            if (!CameraUtils.hasCamera(getContext())) {
                shown = "No camera detected";
            }
            else if (!PermissionUtils.hasCameraAccess(getContext())) {
                shown = "Access denied";
            }
            else {
                shown = StringUtils.nullToEmpty(text);
            }
        }
        else {
            shown = StringUtils.nullToEmpty(text);
        }

        descriptionView.setText(shown);
        ViewUtils.setVisibleOrGone(descriptionView, StringUtils.hasText(shown));
    }

    protected CameraHandler getMessageHandler() {
        return messageHandler;
    }

    public final void setCameraViewListener(VisibilityListener listener) {
        cameraViewListener = listener;
    }

    @Override
    public final void onHover(BaseActivity act) {
        pauseCamera(act);
    }

    @Override
    public final void onDismiss(BaseActivity act) {
        if (Logger.enabled) Logger.debug(this, "onResume()");

        // Marks the view as resumed even when the window has no focus yet; onWindowFocusChanged
        // then finishes the resume once focus arrives.
        resumed = true;

        // Resume camera immediately if the window already has focus
        if (!attached && hasWindowFocus()) {
            resumeWithPermissions(act);
        }
    }

    /**
     * Handles the visibility of view-childs.
     *
     * @param visible <code>true</code> if alls childs should be shown, otherwise <code>false</code>.
     */
    public void setChildsVisibility(boolean visible) {
        // The preview view is hidden along with the description, but the button row stays as it
        // is.
        if (cameraHolder != null) {
            ViewUtils.setVisibleOrGone(cameraHolder.getView(), visible);
        }
        ViewUtils.setVisibleOrGone(descriptionView, visible);
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (Logger.enabled) Logger.debug(this, "onWindowFocusChanged(" + hasFocus + ")");

        // Second entry point for resuming: it completes an onDismiss that happened while the
        // window lacked focus, and attached prevents a double start.
        if (hasFocus && resumed && !attached) {
            final BaseActivity act = ViewUtils.getBaseActivity(getContext());
            if (act != null) resumeWithPermissions(act);
        }
    }

    @Override
    public void onClick(View v) {
        // With a custom torch icon, or with the switch button, the click goes to
        // cameraViewListener, so a listener must be set before those buttons can be used.
        if (v == torchButton) {
            if (torchIcon == torchModeResource) {
                setTorchEnabled(!isTorchOn());
            }
            else {
                cameraViewListener.onShown(this);
            }
        }
        else if (v == switchButton) {
            cameraViewListener.onHidden(this);
        }
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Multi-camera detection runs here once, on the first measure pass, rather than in the
        // constructor.
        if (torchIcon == torchModeResource) {
            if (!sizeApplied) {
                sizeApplied = true;

                if (torchButton != null) {
                    ViewUtils.setVisibleOrGone(torchButton, CameraUtils.hasMultipleCameras(getContext()));
                }
            }
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (Logger.enabled) Logger.info(this, "onMeasure");

        // Runs after super.onMeasure so the container's new measured size is available for the
        // size comparison.
        refreshOnResize();
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // A foreign Parcelable goes straight to the superclass; only a CameraViewState carries the
        // torch flag.
        if (!(state instanceof CameraViewState)) {
            super.onRestoreInstanceState(state);
        }
        else {
            final CameraViewState ss = (CameraViewState) state;
            super.onRestoreInstanceState(ss.getSuperState());

            // This replaces only the flag; the camera picks it up on the next initCamera, which
            // passes state.torchOn to openDriver.
            this.state = ss.state;
        }
    }

    @Override
    public Parcelable onSaveInstanceState() {
        // Shares the current TorchState object, so writeToParcel writes whatever torch value is
        // current when the parcel is written.
        return new CameraViewState(super.onSaveInstanceState(), this);
    }

    /**
     * <p>Saves only the state of this view itself, not the states of its children.</p>
     *
     * @see #onSaveInstanceState()
     */
    @Override
    protected final void dispatchSaveInstanceState(SparseArray<Parcelable> container) {
        if (Logger.enabled) Logger.info(this, "dispatchSaveInstanceState");
        // Freezing only this view keeps the generated child views (text, buttons, preview) from
        // saving their own state under conflicting ids.
        super.dispatchFreezeSelfOnly(container);
    }

    @Override
    protected final void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
        // Matches the save side, so children are thawed neither.
        super.dispatchThawSelfOnly(container);
    }

    public final void setOnTorchChangedListener(TorchListener listener) {
        this.torchListener = listener;
    }

    /**
     * Registers this view for onHover and onDismiss callbacks; with resumeNow true it starts the
     * camera at once instead of waiting for onDismiss or window focus.
     */
    public void setup(BaseActivity act, int requestCode, boolean finishOnDenied, boolean resumeNow) {
        this.requestCode = requestCode;
        this.finishOnDenied = finishOnDenied;

        if (act != null) {
            act.addLifecycleListener(this);
        }

        if (resumeNow && act != null) {
            resumeWithPermissions(act);
        }
    }

    public final boolean isTorchOn() {
        return state.torchOn;
    }

    /**
     * The flag is stored before the null check, so with no manager the call returns false but the
     * value still applies when the driver opens.
     */
    public final boolean setTorchEnabled(boolean enabled) {
        state.torchOn = enabled;

        final CameraManager manager = this.cameraManager;
        if (manager == null) return false;

        // The listener fires only when the manager reports a real change; a false return from
        // applyInversion leaves it silent.
        final boolean changed = manager.applyInversion(enabled);

        if (changed) {
            final TorchListener l = this.torchListener;
            if (l != null) l.onTorchChanged(this, enabled);
        }

        return changed;
    }

    /**
     * <p>Opens the camera driver and initializes the hardware parameters.</p>
     *
     * @param proxy The views surface-holder.
     */
    private final void initCamera(CameraProxy proxy) {
        if (Logger.enabled) Logger.info(this, "initCamera: " + proxy);

        if (viewSize == null) {
            viewSize = new Point();
        }
        // The container's measured size is recorded before opening, so refreshOnResize can spot a
        // later resize and reopen the camera.
        viewSize.set(previewContainer.getMeasuredWidth(), previewContainer.getMeasuredHeight());
        if (Logger.enabled) Logger.info(this, "UpdaterSize: " + viewSize);

        try {
            // Exceptions from opening are logged and swallowed, so a failed open leaves the view
            // showing an empty preview rather than crashing.
            cameraManager.openDriver(proxy, previewContainer, getActivity(), state.torchOn, autoFocus);

            // The handler is only created if openDriver returned normally, and an existing one is
            // reused.
            if (messageHandler == null) {
                messageHandler = createMessageHandler();
            }
        }
        catch (IOException ioe) {
            Logger.warn(this, ioe);
        }
        catch (RuntimeException re) {
            if (Logger.enabled) {
                Logger.warn(this, "Unexpected error initializing camera " + re.getMessage());
            }
        }
        catch (Exception e) {
            Logger.warn(this, e);
        }

        // Runs even when opening failed; updatePreviewLayout then returns early if the manager has
        // no preview resolution.
        updatePreviewLayout();
    }

    /**
     * Called while the camera is being resumed, before the preview is resumed.
     */
    protected void onCameraStarted() {
    }

    /**
     * Centers the preview inside the view. Positive leftover space becomes padding on
     * previewContainer, and zero or negative leftover space becomes margins on the preview view,
     * so an oversized preview spills evenly past both edges.
     */
    private void updatePreviewLayout() {
        if (cameraHolder == null) return;

        final CameraManager manager = this.cameraManager;
        final Point cameraSize = manager == null ? null : manager.getPreviewResolution();

        // Size of the camera is needed
        if (cameraSize == null) return;

        // Size of the actual view
        final Point viewSize = new Point(getWidth(), getHeight());

        if (Logger.enabled) {
            Logger.info(this, "Cam - View-Size: " + viewSize);
            Logger.info(this, "Cam - Camera-Size: " + cameraSize);
        }

        // Compute size of preview view
        final Point previewSize = computePreviewSize(cameraSize, viewSize, cameraHolder.getPreviewSurface().isSurfaceBased());

        // Compute available space
        int diffW = viewSize.x - previewSize.x;
        // Differences use the view's current size, not the viewSize field; a negative value means
        // the preview is larger than the view along that axis.
        int diffH = viewSize.y - previewSize.y;

        // Split space
        int padH = diffW / 2;
        // Integer division truncates toward zero and the second half takes the remainder: diffH
        // 481 gives padV 240 and padV2 241, and diffW -101 gives padH -50 and padH2 -51.
        int padV = diffH / 2;
        int padH2 = diffW - padH;
        int padV2 = diffH - padV;

        // Margins stay 0 unless the axis has no spare room; then the padding values, negative or
        // zero, move into the margins.
        int marginH = 0;
        int marginV = 0;
        int marginH2 = 0;
        int marginV2 = 0;

        // Shift space to margin if needed
        if (diffW <= 0) {
            marginH = padH;
            marginH2 = padH2;
            padH = 0;
            padH2 = 0;
        }
        if (diffH <= 0) {
            marginV = padV;
            marginV2 = padV2;
            padV = 0;
            padV2 = 0;
        }

        if (Logger.enabled) {
            Logger.info(this, "Cam-Padding: " + padH + ", " + padV + ", " + padH2 + ", " + padV2);
            Logger.info(this, "Cam-Margin: " + marginH + ", " + marginV + ", " + marginH2 + ", " + marginV2);
        }

        // Apply padding to preview-container
        previewContainer.setPadding(padH, padV, padH2, padV2);

        // Apply margin to preview-view
        ViewUtils.setMargins(cameraHolder.getView(), marginH, marginV, marginH2, marginV2);
    }

    /**
     * Does nothing until a preview surface is ready and initCamera has recorded a size at least
     * once.
     */
    private void refreshOnResize() {
        if (cameraHolder == null || viewSize == null) return;

        final PreviewSurface cameraSurface = cameraHolder.getPreviewSurface();
        if (!cameraSurface.isReady()) return;

        final int w = previewContainer.getMeasuredWidth();
        final int h = previewContainer.getMeasuredHeight();

        // Any change in either dimension reopens the camera with the same surface, which re-runs
        // openDriver and the layout step.
        if (w != viewSize.x || h != viewSize.y) {
            if (Logger.enabled) Logger.info(this, "updateCamera with new size: " + w + ", " + h);
            initCamera(cameraHolder.getPreviewSurface());
        }
    }

    /**
     * Only the true case does anything: it reapplies the stored text, so setDescription replaces a
     * stale "Access denied" after permission arrives.
     */
    private void applyDescription(boolean available) {
        if (available) {
            setDescription(description);
        }
    }

    /**
     * setCameraActive failures are logged, and the resume carries on regardless.
     */
    @SuppressLint("MissingPermission")
    private void resumeCamera(BaseActivity act) {
        if (Logger.enabled) Logger.debug(this, "doOnResume()");

        try {
            CameraUtils.setCameraActive(act, true);
        }
        catch (Exception e) {
            Logger.error(CameraView.class, e, true);
        }

        // The manager is created once and only after camera access is granted; the listener is
        // told the current torch flag before the manager exists, so the UI can reflect it.
        if (cameraManager == null && PermissionUtils.hasCameraAccess(getContext())) {
            final TorchListener l = this.torchListener;
            if (l != null) l.onTorchChanged(this, state.torchOn);

            // Create camera-manager
            cameraManager = createCameraManager(act.getApplication());
        }

        // The hook runs before the preview resumes, because resumePreview can call initCamera
        // right away when the surface already exists.
        onCameraStarted();

        // Resuming the surface is what finally opens the camera, through notifyReady and
        // initCamera.
        if (cameraHolder != null) {
            cameraHolder.getPreviewSurface().resumePreview();
        }
    }

    /**
     * Steps run in order: stop the message handler, close the driver, then pause the preview, so
     * no handler still refers to the camera after it is closed.
     */
    private void pauseCamera(BaseActivity act) {
        if (Logger.enabled) Logger.debug(this, "onPause");

        if (messageHandler != null) {
            messageHandler.stop();
            messageHandler = null;
        }

        if (cameraManager != null) {
            cameraManager.closeDriver();
        }

        if (cameraHolder != null) {
            cameraHolder.getPreviewSurface().pausePreview();
        }

        if (act != null) {
            try {
                CameraUtils.setCameraActive(act, false);
            }
            catch (Exception e) {
                Logger.error(CameraView.class, e, true);
            }
        }

        // Clearing both flags lets the next onDismiss, or a focus change after it, start a fresh
        // resume.
        attached = false;
        resumed = false;
    }

    /**
     * attached is set first so focus callbacks fired during the permission dialog do not start a
     * second resume.
     */
    private void resumeWithPermissions(BaseActivity act) {
        attached = true;

        // Without a request code, or on a device with no camera, the camera is resumed without
        // asking for permissions.
        if (requestCode == 0 || !CameraUtils.hasCamera(act)) {
            resumeCamera(act);
        }
        else {
            final PermissionsCallback l = new PermissionsCallback() {
                @Override
                public final void onPermissionsResult(BaseActivity act, int requestCode, String[] permissions, int[] grantResults, boolean allGranted, boolean hasRationale) {
                    // A denied request shows the denied results and, if finishOnDenied was given
                    // to setup, closes the activity; the camera stays unopened.
                    if (!allGranted) {
                        PermissionUtils.showDeniedResults(act, permissions, grantResults);
                        if (hasRationale) {
                            applyDescription(false);
                        }

                        // Finish activity if requested
                        if (finishOnDenied) {
                            act.finish();
                        }
                    }
                    else if (hasRationale) {
                        // A grant with a rationale only refreshes the description text here;
                        // otherwise the camera is resumed again now that access exists.
                        applyDescription(true);
                    }
                    else {
                        resumeCamera(act);
                    }
                }
            };

            // The resume happens before the request, so an already granted permission starts the
            // preview without waiting for the callback.
            resumeCamera(act);
            act.requestPermissionsVarargs(requestCode, l, REQUIRED_PERMISSIONS);
        }
    }

    /**
     * Reads the XML attributes, then builds the child hierarchy: a black full-size preview
     * container, a top description text, and a bottom button row holding the torch button on the
     * left and the switch button on the right.
     */
    private void readAttributes(TypedArray a) {
        int descrSize = 0;
        int iconSize = 0;
        // -1 marks "not set" so the dimension resource default can be used; an explicit 0 margin
        // from XML is kept.
        int iconMargin = -1;

        try {
            if (a != null) {
                int count = a.getIndexCount();
                for (int i = 0; i < count; i++) {
                    int attr = a.getIndex(i);
                    if (attr == Attrs.CameraView_description) {
                        description = a.getString(attr);
                    }
                    else if (attr == Attrs.CameraView_torchOn) {
                        state.torchOn = a.getBoolean(attr, state.torchOn);
                    }
                    else if (attr == Attrs.CameraView_autoFocus) {
                        autoFocus = a.getBoolean(attr, autoFocus);
                    }
                    else if (attr == Attrs.CameraView_torchIcon) {
                        torchIcon = a.getResourceId(attr, torchIcon);
                    }
                    else if (attr == Attrs.CameraView_switchIcon) {
                        // Holds the switch button's drawable resource id; 0 means no switch button
                        // is created.
                        iconSize = a.getResourceId(attr, iconSize);
                    }
                    else if (attr == Attrs.CameraView_margin) {
                        iconMargin = a.getDimensionPixelSize(attr, iconMargin);
                    }
                    else if (attr == Attrs.CameraView_descriptionTextSize) {
                        descrSize = a.getDimensionPixelSize(attr, descrSize);
                    }
                    else if (Logger.enabled) {
                        Logger.warn(this, "Unhandled Index: " + attr);
                    }
                }
            }
        }
        finally {
            // The TypedArray is recycled in finally, so it is released even if reading an
            // attribute throws.
            if (a != null) a.recycle();
        }

        Context context = getContext();

        if (iconMargin < 0) {
            iconMargin = ViewUtils.getDimensionPixelOffset(context, DimenRes.cameraMargin);
        }
        // Falls back to the dimension resource and never goes below 1 pixel.
        if (descrSize <= 0) {
            descrSize = Math.max(1, ViewUtils.getDimensionPixelOffset(context, DimenRes.cameraTextSize));
        }

        final int imageSize = ViewUtils.getDimensionPixelOffset(context, DimenRes.cameraIconSize);
        final int transparent = ViewUtils.getColor(context, android.R.color.transparent);

        // Create preview-layout
        previewContainer = new RelativeLayout(context);
        // Black shows in the padding that updatePreviewLayout adds around a preview smaller than
        // the view.
        previewContainer.setBackgroundColor(ViewUtils.getColor(context, android.R.color.black));

        // Add preview-layout
        super.addView(previewContainer, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        // Create description-view
        descriptionView = new CsTextView(context);
        descriptionView.setBackgroundColor(transparent);
        descriptionView.setTextColor(ViewUtils.getColor(context, android.R.color.white));
        // descriptionView must exist before the setDescription call below, which writes to it and
        // toggles its visibility.
        ViewUtils.setTextSizePx(descrSize, descriptionView);
        // Add description-view with previous layout-settings
        setDescription(description);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        lp.rightMargin = iconMargin;
        lp.topMargin = iconMargin;
        lp.leftMargin = iconMargin;
        lp.bottomMargin = 0;
        super.addView(descriptionView, lp);

        // Create buttons-layout
        final RelativeLayout buttonLayout = new RelativeLayout(context);
        buttonLayout.setBackgroundColor(transparent);

        // The torch button exists only if torchIcon is nonzero; onClick and onMeasure check for
        // that.
        if (torchIcon != 0) {
            torchButton = new CsImageView(context);

            torchButton.setAdjustViewBounds(true);
            torchButton.setMaxWidth(imageSize);
            torchButton.setMaxHeight(imageSize);
            torchButton.setImageResource(torchIcon);

            // Add to layout
            lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.addRule(ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            lp.addRule(CENTER_VERTICAL, RelativeLayout.TRUE);
            lp.bottomMargin = iconMargin;
            lp.leftMargin = iconMargin;
            lp.topMargin = 0;
            lp.rightMargin = 0;
            buttonLayout.addView(torchButton, lp);
        }

        // The switch icon uses the same size limits as the torch button, taken from the
        // cameraIconSize dimension.
        if (iconSize != 0) {
            switchButton = new CsImageView(context);

            switchButton.setAdjustViewBounds(true);
            switchButton.setMaxWidth(imageSize);
            switchButton.setMaxHeight(imageSize);
            switchButton.setImageResource(iconSize);

            // Add to layout
            lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.addRule(ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            lp.addRule(CENTER_VERTICAL, RelativeLayout.TRUE);
            lp.bottomMargin = iconMargin;
            lp.rightMargin = iconMargin;
            lp.topMargin = 0;
            lp.leftMargin = 0;
            buttonLayout.addView(switchButton, lp);
        }

        // Add buttons-layout
        lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        super.addView(buttonLayout, lp);

        // Attach listeners if needed
        ViewUtils.setClickListeners(this, switchButton, torchButton);

        // Create camera-preview
        cameraHolder = new PreviewHolder(this, context);

        // Add to camera-layout and center camera-view
        final View cameraView = cameraHolder.getView();
        previewContainer.addView(cameraView);
        // The cast works because addView without params gives RelativeLayout.LayoutParams;
        // CENTER_IN_PARENT lets the margins from updatePreviewLayout center it.
        lp = (LayoutParams) cameraView.getLayoutParams();
        lp.width = LayoutParams.MATCH_PARENT;
        lp.height = LayoutParams.MATCH_PARENT;
        lp.addRule(CENTER_IN_PARENT, RelativeLayout.TRUE);
        cameraView.setLayoutParams(lp);
    }

    /**
     * Scales the camera resolution by the factor from computeAspectDiff. For a TextureView
     * (compare false) it then shrinks to fit: camera 1920x1080 with factor 1 in a 1080x1920 view
     * gives diffX 0.5625, then 1080x607.5, rounded to 1080x608.
     */
    private static final Point computePreviewSize(Point cameraSize, Point viewSize, boolean compare) {
        final float diff = CameraConfiguration.computeAspectDiff(cameraSize, viewSize, compare);

        float w = cameraSize.x * diff;
        float h = cameraSize.y * diff;

        // A SurfaceView result is not clamped, so it may exceed the view; updatePreviewLayout
        // turns that overflow into negative margins.
        if (!compare) {
            if (w > viewSize.x) {
                float diffX = MathUtils.safeDivide(viewSize.x, w, 1f);

                w = diffX * w;
                h = diffX * h;
            }
            if (h > viewSize.y) {
                float diffY = MathUtils.safeDivide(viewSize.y, h, 1f);
                w = diffY * w;
                h = diffY * h;
            }
        }

        // Math.round rounds halves up, so 607.5 becomes 608.
        return new Point(Math.round(w), Math.round(h));
    }

    public interface TorchListener {
        void onTorchChanged(CameraView view, boolean torchOn);
    }

    /**
     * The preview view itself acts as the CameraProxy handed to openDriver; isReady means the
     * surface exists and the preview has been resumed.
     */
    private interface PreviewSurface extends CameraProxy {
        boolean isSurfaceBased();
        boolean isReady();
        void pausePreview();
        void resumePreview();
    }

    /**
     * Holds the torch flag as an object so CameraViewState can share it and write the current
     * value into the parcel.
     */
    private static final class TorchState {
        private boolean torchOn = false;

        TorchState() {
        }

        TorchState(Parcel in) {
            torchOn = ParcelUtils.readBoolean(in);
        }

        public final void writeState(Parcel out) {
            ParcelUtils.writeBoolean(out, torchOn);
        }
    }

    /**
     * <p>Container to store the current states of the associated {@link CameraView}.</p>
     */
    private static final class CameraViewState extends BaseSavedState {

        /**
         * <p>Creator to restore the instance-state from a parcel.</p>
         */
        public static final Parcelable.Creator<CameraViewState> CREATOR = new Parcelable.Creator<CameraViewState>() {

            @Override
            public CameraViewState createFromParcel(Parcel in) {
                return new CameraViewState(in);
            }

            @Override
            public CameraViewState[] newArray(int size) {
                return new CameraViewState[size];
            }
        };

        private final TorchState state;

        CameraViewState(Parcel in) {
            super(in);
            state = new TorchState(in);
        }

        /**
         * Keeps a reference to the view's TorchState, not a copy.
         */
        CameraViewState(Parcelable superState, CameraView view) {
            super(superState);
            state = view.state;
        }

        @Override
        public final void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            // Must match the read order in the Parcel constructor: super state first, then the
            // torch boolean.
            state.writeState(out);
        }
    }

    /**
     * Pairs the preview view with its PreviewSurface role; the two fields are the same object.
     */
    private static final class PreviewHolder {
        private final View preview;
        private final PreviewSurface previewSurface;

        PreviewHolder(CameraView parent, Context context) {
            // Visibility is read during construction: a VISIBLE view gets a TextureView preview,
            // and any other visibility gets a SurfaceView.
            preview = parent.getVisibility() == VISIBLE ? new TexturePreview(parent, context) : new SurfacePreview(parent, context);
            previewSurface = (PreviewSurface) preview;
        }

        public final PreviewSurface getPreviewSurface() {
            return previewSurface;
        }

        public final View getView() {
            return preview;
        }
    }

    /**
     * Opens the camera through notifyReady only when the SurfaceTexture is available and
     * resumePreview has run, in either order.
     */
    private static final class TexturePreview extends TextureView implements PreviewSurface, TextureView.SurfaceTextureListener {

        private final CameraView owner;
        private final Point surfaceSize = new Point(0, 0);
        private final Rect previewRect = new Rect(0, 0, 0, 0);
        private boolean hasSurface = false;
        private boolean resumed = false;

        public TexturePreview(CameraView parent, Context context) {
            super(context);

            this.owner = parent;

            setSurfaceTextureListener(this);
        }

        @Override
        public final Rect getFramingRect() {
            return previewRect;
        }

        @Override
        public final Point getResolution() {
            return surfaceSize;
        }

        @Override
        public final boolean isSurfaceBased() {
            return false;
        }

        @Override
        public final boolean isReady() {
            // refreshOnResize relies on this to avoid reopening a camera that is paused or has no
            // surface.
            return hasSurface && resumed;
        }

        @Override
        public final void setCamera(Camera camera) throws IOException {
            camera.setPreviewTexture(getSurfaceTexture());
        }

        @Override
        protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            // Each measure pass refreshes the framing rect from the view's margins and the
            // resolution from its measured size; both objects are returned by reference from the
            // getters.
            ViewUtils.getMarginsInto(this, previewRect);

            surfaceSize.set(getMeasuredWidth(), getMeasuredHeight());

            if (Logger.enabled) Logger.info(this, "onMeasure: " + surfaceSize);
        }

        @Override
        public final void resumePreview() {
            if (Logger.enabled) Logger.info(this, "doOnResume() -> hasSurface: " + hasSurface);

            // The camera is opened only on a false-to-true change in resumed; repeated resumes do
            // not reopen it.
            final boolean oldVal = resumed;

            resumed = true;

            if (hasSurface && !oldVal) {
                notifyReady();
            }
        }

        @Override
        public final void pausePreview() {
            resumed = false;

            if (Logger.enabled) Logger.info(this, "doOnPause() -> hasSurface: " + hasSurface);
        }

        @Override
        public final void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            if (Logger.enabled) {
                Logger.info(this, "onSurfaceTextureAvailable(" + surface + "," + width + "," + height + ")");
                if (surface == null) {
                    Logger.warn(this, "Holder doesn't exist");
                }
            }

            // The first available callback triggers the open if the view is already resumed;
            // otherwise resumePreview will do it later.
            if (!hasSurface) {
                hasSurface = true;
                notifyReady();
            }
        }

        @Override
        public final boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            if (Logger.enabled) Logger.info(this, "onSurfaceTextureDestroyed(" + surface + ")");
            hasSurface = false;

            // Returning true lets the TextureView release the SurfaceTexture itself.
            return true;
        }

        @Override
        public final void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            if (Logger.enabled) Logger.info(this, "onSurfaceTextureSizeChanged(" + surface + "," + width + "," + height + ")");
        }

        @Override
        public final void onSurfaceTextureUpdated(SurfaceTexture surface) {
            if (Logger.enabled) Logger.info(this, "onSurfaceTextureSizeChanged(" + surface + ")");
        }

        /**
         * Both flags are checked again because either event can come first.
         */
        private final void notifyReady() {
            if (resumed && hasSurface) {
                owner.initCamera(this);
            }
        }
    }

    /**
     * SurfaceView-based variant with the same readiness rule; it additionally registers its
     * SurfaceHolder callback lazily.
     */
    private static final class SurfacePreview extends SurfaceView implements PreviewSurface, SurfaceHolder.Callback {

        private final CameraView owner;
        private final Point surfaceSize = new Point(0, 0);
        private final Rect previewRect = new Rect(0, 0, 0, 0);
        private boolean hasSurface = false;
        private boolean callbackAdded = false;
        private boolean resumed = false;

        public SurfacePreview(CameraView parent, Context context) {
            super(context);

            this.owner = parent;

            // Tried at construction; if the holder is null then, resumePreview tries again.
            addSurfaceCallback();
        }

        @Override
        public final Rect getFramingRect() {
            return previewRect;
        }

        @Override
        public final Point getResolution() {
            return surfaceSize;
        }

        @Override
        public final boolean isSurfaceBased() {
            return true;
        }

        @Override
        public final boolean isReady() {
            return hasSurface && resumed;
        }

        @Override
        public final void setCamera(Camera camera) throws IOException {
            camera.setPreviewDisplay(getHolder());
        }

        @Override
        protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            ViewUtils.getMarginsInto(this, previewRect);

            surfaceSize.set(getMeasuredWidth(), getMeasuredHeight());

            if (Logger.enabled) Logger.info(this, "onMeasure: " + surfaceSize);
        }

        @Override
        public final void resumePreview() {
            if (Logger.enabled) Logger.info(this, "doOnResume() -> hasSurface: " + hasSurface);

            final boolean oldVal = resumed;

            resumed = true;

            // With the surface present, the camera opens only on the first resume; without it, the
            // callback is ensured so surfaceCreated can open it later.
            if (hasSurface) {
                if (!oldVal) {
                    notifyReady();
                }
            }
            else {
                addSurfaceCallback();
            }
        }

        @Override
        public final void pausePreview() {
            resumed = false;

            if (Logger.enabled) Logger.info(this, "doOnPause() -> hasSurface: " + hasSurface);
        }

        @Override
        public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            if (Logger.enabled) Logger.info(this, "surfaceChanged(" + holder + "," + format + "," + width + "," + height + ")");
        }

        @Override
        public final void surfaceCreated(SurfaceHolder holder) {
            if (Logger.enabled) {
                Logger.info(this, "surfaceCreated(" + holder + ")");

                if (holder == null) {
                    Logger.warn(this, "Holder doesn't exist");
                }
            }

            if (!hasSurface) {
                hasSurface = true;
                notifyReady();
            }
        }

        @Override
        public final void surfaceDestroyed(SurfaceHolder holder) {
            if (Logger.enabled) Logger.info(this, "surfaceDestroyed(" + holder + ")");
            hasSurface = false;
        }

        /**
         * callbackAdded stays false while the holder is null, so later calls retry; once set, the
         * callback is never added twice.
         */
        private final void addSurfaceCallback() {
            if (!callbackAdded) {
                final SurfaceHolder holder = getHolder();

                if (Logger.enabled) Logger.info(this, "addCallbackIfNeeded() -> holder: " + holder);

                if (holder != null) {
                    callbackAdded = true;

                    // Old-Api support
                    holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

                    // Registration happens after setType so the surface lifecycle events reach
                    // surfaceCreated and surfaceDestroyed.
                    holder.addCallback(this);
                }
            }
        }

        private final void notifyReady() {
            if (resumed && hasSurface) {
                owner.initCamera(this);
            }
        }
    }
}
