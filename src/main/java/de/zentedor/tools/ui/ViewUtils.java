/*
 * Static Android UI helpers for visibility, enabled state, text and colours, resource and
 * dimension lookups, dialogs, soft keyboard handling, bitmap loading into image views, and web
 * view setup. Most public methods are null-guarded wrappers that hand off to a few core methods:
 * setVisibleOrGone goes to setVisibilitySafe, dpToPx goes to dpToPxRes, and the drawable and
 * colour helpers go to loadDrawable and loadColorStateList. ProgressWebViewClient sends each
 * navigation through a LinkHandler and keeps a small load state that decides when its progress
 * dialog is dismissed. FocusTracker and FocusState remove text focus by making focused text views
 * unfocusable until focus leaves text views, then restore the saved flags. The dialog builders
 * create AlertDialogs and send button and cancel events back to a caller-supplied listener.
 */
package de.zentedor.tools.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.WrapperListAdapter;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import app.adapters.ItemArrayAdapter;
import app.util.LinkHandler;
import app.util.StringUtils;
import androidx.core.content.ContextCompat;
import drawables.MinSizeDrawable;
import app.ui.base.ItemListener;
import app.resources.ActionFlags;
import app.resources.AttrIds;
import app.resources.LayoutRes;
import app.resources.ViewRes;
import app.model.text.CompositeText;
import app.util2.BitmapUtils;
import app.util2.ContextUtils;
import app.util2.FileUtils;
import app.util2.Logger;
import app.util2.StreamUtils;
import app.prefs.WebContentType;

/**
 * Final holder of static helpers; every member, including the nested classes, is static.
 */
public final class ViewUtils {
	/**
	 * WebViewClient that intercepts every navigation, passes it to the LinkHandler, shows a
	 * progress dialog while a page loads when the handler is enabled, and finishes the handler's
	 * subpage when the handler asks for it.
	 */
	public static class ProgressWebViewClient extends WebViewClient{

		/**
		 * Dialog created in onPageStarted; it is set back to null after a successful dismiss so
		 * the next page start creates a new one.
		 */
		private ProgressDialog progressDialog;
		/**
		 * 1 after a page starts and 2 after a link accepted by the handler is loaded;
		 * onPageFinished dismisses the dialog only in state 1.
		 */
		private int loadState;
		/**
		 * True until the first intercepted link; its value is handed to handleLink so the handler
		 * can tell the first link from later ones.
		 */
		private boolean firstLoad = true;
		/**
		 * May be null; then links are loaded directly and no progress dialog is shown.
		 */
		private final LinkHandler handler;
		
		public ProgressWebViewClient(LinkHandler handler) {
			super();
			this.handler = handler;
		}
		
		@Override
		public final void onPageFinished(WebView view, String url) {
			// Requires both state 1 and a dialog that is still showing, so a dialog that was
			// already closed, for example by cancelling it, is not dismissed twice.
			if(loadState==1 && (progressDialog!=null && progressDialog.isShowing())){
				try{
					progressDialog.dismiss();
					progressDialog = null;
				}catch (Exception e) {
					// A failing dismiss is swallowed and the same url is loaded again;
					// progressDialog keeps its reference in that case.
					view.loadUrl(url);
				}
			}
		}  

		@Override
		public final void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// Set before the dialog is created so that the matching onPageFinished call will
			// dismiss the dialog this start shows.
			loadState = 1;
			if((handler!=null && handler.isEnabled())){
				// Prevents stacking a second dialog while one from an earlier start is still on
				// screen.
				if(progressDialog==null || !progressDialog.isShowing()){
					// isContextAlive returns false for a running activity, so the negation shows
					// the dialog for a running activity and skips it for non-activity contexts and
					// finishing activities.
					if(!isContextAlive(view.getContext())){
						// Indeterminate and cancelable with empty title and message; the empty
						// cancel listener leaves progressDialog pointing at the closed dialog,
						// which the isShowing checks then treat as absent.
						progressDialog = ProgressDialog.show(view.getContext(), "", "", true, true, new DialogInterface.OnCancelListener(){
	
							@Override
							public void onCancel(DialogInterface dialog) {
							}
						});			
					}
				}
			}
		}  
	  
		@Override
		public final boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Reads and clears the flag in one step, so only the very first intercepted link is
			// reported as first.
			boolean first = firstLoad;
			firstLoad = false;
			if(handler!=null){
				// A true result from handleLink means this client loads the url itself and moves
				// to state 2; on false the current page stays as it is.
				if(handler.handleLink(view.getContext(), url, first)){
					loadState = 2;
					view.loadUrl(url);
				}

				// Checked after each intercepted link, whatever handleLink returned.
				if(handler.isFinishRequested()){
					handler.getSubpageType().finishActivity();
				}
			}else{
				view.loadUrl(url);
			}
			
			return true; //makes sure that every link is handled via this client
		}  
	}
	/**
	 * List of FocusState entries for every text view that held focus during one removal attempt;
	 * it is created and discarded inside removeTextFocus.
	 */
	private static final class FocusTracker extends ArrayList<FocusState>{
		/**
		 * Works by making the focused TextView unfocusable, which makes the window move focus. If
		 * focus lands on another TextView, that view is disabled too. This repeats until focus is
		 * null, on a non-text view, or back on a tracked view, and then every saved flag is
		 * restored. Example: EditText A loses focus to EditText B, B loses it to Button C; the
		 * tracker holds A and B, the result is true, and A and B are focusable again while C keeps
		 * focus.
		 */
		private static final boolean removeTextFocus(Window window){
			final View textFocus = window.getCurrentFocus();
			if(textFocus!=null && textFocus instanceof TextView){
				if(Logger.DEBUG){Logger.debug(ViewUtils.class, "remove focus from EditText/TextView: "+textFocus);}
				
				FocusTracker tracker = new FocusTracker();
				tracker.addFocusable(textFocus);
				
				boolean repeat = true;
				View newFocus;
				// Each pass either tracks a new view or ends the loop, and there are only so many
				// views, so a cycle of text views such as A to B to A stops once A comes up again.
				while(true){
					newFocus = window.getCurrentFocus();
					if(newFocus!=null && newFocus instanceof TextView){
						if(!tracker.isTrackedView(newFocus)){
							tracker.addFocusable(newFocus);						
						}else{
							repeat = false;
						}
					}else{
						repeat = false;
					}
					if(!repeat)break;
				}

				// instanceof is false for null, so focus that ends up nowhere also counts as
				// success.
				boolean success = !(newFocus instanceof TextView);
				// Flags are restored before the failure branch so that requestFocus there acts on
				// a view that is focusable again.
				tracker.restoreAll();
				if(!success){
					if(Logger.DEBUG){
						Logger.warn(ViewUtils.class, "focus couldn''t be removed: "+textFocus);
					}
					// On failure focus is handed back to the view that had it when removal
					// started.
					textFocus.requestFocus();
				}else if(Logger.DEBUG){
					Logger.debug(ViewUtils.class, "focus removed successfully: "+textFocus+", new focus: "+newFocus);
				}
				return success;
			}
			// No window focus, or focus on a non-text view, is reported as false even though there
			// is nothing to remove.
			return false;
		}
		
		/**
		 * The FocusState constructor records the view's flags before disableFocus changes them;
		 * that saved copy is what restoreAll puts back.
		 */
		private final void addFocusable(View v){
			FocusState state = new FocusState(v);
			add(state);
			state.disableFocus();
		}
		private final void restoreAll(){
			for(FocusState state:this){
				state.restoreFocus();
			}
		}
		/**
		 * Compares by identity through matchesView, so only the same view instance counts as
		 * tracked.
		 */
		private final boolean isTrackedView(View v){
			for(FocusState state:this){
				if(state.matchesView(v))return true;
			}
			return false;
		}
	}
	
	/**
	 * Holds one view and its original focusable and focusable-in-touch-mode flags, so both can be
	 * switched off and later switched back on.
	 */
	private static final class FocusState {
		private final View view;
		private final boolean wasFocusable, wasFocusableInTouchMode;
		
		private FocusState(View v) {
			this.view = v;
			this.wasFocusable = v.isFocusable();
			this.wasFocusableInTouchMode = v.isFocusableInTouchMode();
		}
		
		/**
		 * Only flags that were set are cleared, but clearFocus always runs, which makes the window
		 * pick a new focus holder.
		 */
		private final void disableFocus(){
			if(wasFocusable){
				view.setFocusable(false);
			}
			if(wasFocusableInTouchMode){
				view.setFocusableInTouchMode(false);
			}
			view.clearFocus();
		}
		private final boolean matchesView(View v){
			return view==v;
		}
		/**
		 * Re-enables only the flags that were on; focus itself is not requested again here.
		 */
		private final void restoreFocus(){
			if(wasFocusable){
				view.setFocusable(true);
			}
			if(wasFocusableInTouchMode){
				view.setFocusableInTouchMode(true);
			}
		}
	}
	
	/**
	 * Forwards to showInputDialogWithButtons with the fixed ActionFlags string ids as button
	 * labels.
	 */
	public static final <IdentifierType>
		void showInputDialog(Context context
							, int titleRes, int messageRes, String defaultPrefill
							, IdentifierType id
							, ItemListener<String, IdentifierType> callback)
	{
		showInputDialogWithButtons(context
				, titleRes, messageRes, defaultPrefill
				, id
				, callback
				, ActionFlags.cancel
				, ActionFlags.ok
				);
	}

	/**
	 * Turns the four string ids into text with getStringOrEmptyById and passes it to
	 * showEditDialog, so resource lookups happen once, before the dialog is built.
	 */
	public static final <IdentifierType>
	void showInputDialogWithButtons(Context context
						, int titleRes, int messageRes, String defaultPrefill
						, IdentifierType id
						, ItemListener<String, IdentifierType> callback
						, int okRes, int cancelRes) {

		String title = StringUtils.getStringOrEmptyById(context, titleRes);
		String message = StringUtils.getStringOrEmptyById(context, messageRes);
		String ok = StringUtils.getStringOrEmptyById(context, okRes);
		String cancel = StringUtils.getStringOrEmptyById(context, cancelRes);
		showEditDialog(context, title, message, defaultPrefill, id, callback, ok, cancel);
	}
	/**
	 * Inflates the input layout with the message above an EditText holding the prefill. Each way
	 * out of the dialog hides the soft keyboard and then calls one shared listener with code 0 or
	 * 1, and the keyboard is shown once the dialog appears.
	 */
	@SuppressLint("InflateParams")
	public static final <IdentifierType>
		void showEditDialog(Context context
							, String title, String message, final String defaultPrefill
							, final IdentifierType id
							, final ItemListener<String, IdentifierType> callback
							, String okText, String cancelText)
	{
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(LayoutRes.dialog_input, null);
		AlertDialog dlgAlert = new AlertDialog.Builder(context).create();
		dlgAlert.setView(view);
		// The cast requires the message view in dialog_input to be a CsTextView.
		CsTextView blob = (CsTextView)view.findViewById(ViewRes.message);
		blob.setValue(message);
		// The message view is set to GONE when the message has no text, so no empty gap stays
		// above the input.
		setVisibleOrGone(blob, StringUtils.hasText(message));
		setTextColorRes(context, android.R.color.white, blob);
		final EditText editText = (EditText)view.findViewById(ViewRes.input);
		editText.setText(StringUtils.nullToEmpty(defaultPrefill));

		// Single dispatch point. Code 1 reports the EditText content, converted by toStringOrNull,
		// through onItemAdded. Every other code reports the unchanged defaultPrefill through
		// onItemRemoved. A null callback makes the whole dialog a no-op apart from closing.
		final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() 
		{
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
				if (which==1) {
					if (callback!=null) {
						callback.onItemAdded(dialog, id, StringUtils.toStringOrNull(editText.getText()));
					}
				}
				else {
					if (callback!=null) {
						callback.onItemRemoved(dialog, id, defaultPrefill);
					}
				}
				
			}
		};

		dlgAlert.setCancelable(true);
		dlgAlert.setTitle(StringUtils.nullToEmpty(title));

		// The positive button passes code 0 to the shared listener.
		dlgAlert.setButton(DialogInterface.BUTTON_POSITIVE, okText, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// The keyboard is hidden while editText is still attached, because hideSoftInput
				// uses that view's window token.
				hideSoftInput(editText);
				dialog.dismiss();
				listener.onClick(dialog, 0);
			}
		});
		// Without cancelText the dialog has no negative button; back presses still reach the
		// cancel listener below.
		if(cancelText!=null)
			dlgAlert.setButton(DialogInterface.BUTTON_NEGATIVE
												, cancelText
												, new DialogInterface.OnClickListener() 
													{
														@Override
														public void onClick(DialogInterface dialog, int whichButton) 
														{
															hideSoftInput(editText);
															dialog.dismiss();
															// The negative button passes code 1 to the shared
															// listener.
															listener.onClick(dialog, 1);
														}
													}
							);
		// Cancelling takes the same path as code 0 but does not call dismiss, because the dialog
		// is already closing.
		dlgAlert.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				hideSoftInput(editText);
				listener.onClick(dialog, 0);
			}
		});
		
		// The keyboard is requested in onShow so the EditText is already part of the dialog's
		// shown window.
		dlgAlert.setOnShowListener(new DialogInterface.OnShowListener() {
			
			@Override
			public void onShow(DialogInterface dialog) {
				showSoftInput(editText);
			}
		});
		dlgAlert.show();
	}

	/**
	 * Releases the bitmap the view held, decodes the stream scaled to width by height, optionally
	 * adds a shadow, and sets the result. Returns true only when a bitmap was set. With a null
	 * view the stream is only closed.
	 */
	public static final boolean setImageFromStreamSized(
			ImageView view
			, InputStream stream, boolean shadow, int width, int height) {
		boolean success = false;
		if(view!=null){
			BitmapUtils.releaseView(view);
			Bitmap bmp = BitmapUtils.decodeStreamScaled(stream, width, height);
			if(shadow){
				bmp = BitmapUtils.addShadow(bmp);
			}
			view.setImageBitmap(bmp);
			success = (bmp!=null);
		}else{
			StreamUtils.closeQuietly(stream);
		}
		return success;
	}
	/**
	 * Uses the view's layout-param width and height as the target size; WRAP_CONTENT or
	 * MATCH_PARENT values are passed on as they are, not as pixel sizes.
	 */
	public static final boolean setImageFromStreamScaled(ImageView view, InputStream stream, boolean shadow){
		
		boolean success = false;
		if(view!=null){
			success = setImageFromStreamSized(view, stream, shadow
						, view.getLayoutParams().width
						, view.getLayoutParams().height
						);
		}else{
			StreamUtils.closeQuietly(stream);
		}
		return success;
	}
	
	/**
	 * Returns null for id 0 and for an id that cannot be found, after logging it, so callers must
	 * check before calling show.
	 */
	private static final Toast makeToast(Context context, int textRes, int duration){
		if(textRes==0)return null;
		
		Toast toast = null;
		try{
			toast = Toast.makeText(context, textRes, duration);
		}catch (Resources.NotFoundException e) {
			Logger.error(ViewUtils.class, e);
		}
		return toast;
	}
	
	/**
	 * Posted with runOnUiThread so it may be called from any thread; a null activity or text
	 * without content shows nothing.
	 */
	public static final void showToastText(final Activity cx, final String text, final int duration) {
		if(cx!=null && StringUtils.hasText(text)){
			cx.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					Toast.makeText(cx, text, duration).show();
				}
			});
		}
	}

	/**
	 * Like showToastText for a string resource; makeToast runs inside the runnable, and its null
	 * result for a missing resource simply skips the toast.
	 */
	public static final void showToastOnUiThread(
			Activity v
			, final int textRes
			, final int duration
			) {
		if(v!=null && textRes!=0){
			final Activity cx = v;
			cx.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					Toast toast = makeToast(cx, textRes, duration);
					if(toast!=null){
						toast.show();
					}
				}
			});
		}
	}

	/**
	 * Opens the raw resource and passes the stream to setImageFromStream, which decodes at the
	 * view's layout size and rounds corners at reqWidth by reqHeight.
	 */
	public static final void setImageFromRawResource(Context context, ImageView view, int rawResId, int reqWidth, int reqHeight, int cornerRadius){
		InputStream in = FileUtils.openRaw(context, rawResId);
		setImageFromStream(view, in, reqWidth, reqHeight, cornerRadius);
	}
	
	/**
	 * Corners are rounded against reqWidth by reqHeight with cornerRadius; a null bitmap clears
	 * the image instead.
	 */
	public static final void setScaledBitmap(ImageView view, Bitmap bmp, int reqWidth, int reqHeight, int cornerRadius){
		BitmapUtils.releaseView(view);
		if(view!=null){
			if(bmp!=null){
				bmp = BitmapUtils.roundCorners(bmp, reqWidth, reqHeight, cornerRadius);
			}
			view.setImageBitmap(bmp);
		}
	}
	

	/**
	 * Uses two size pairs: reqWidth and reqHeight drive decoding, while calcReqWidth and
	 * calcReqHeight drive corner rounding in setScaledBitmap. The stream is closed after the
	 * bitmap is set. If closing throws, the image is cleared and null is returned.
	 */
	private static final Bitmap decodeStreamIntoView(ImageView view, InputStream in, int reqWidth, int reqHeight, int calcReqWidth, int calcReqHeight, int cornerRadius){
		Bitmap bmp = null;
		try {
			Bitmap decoded = BitmapUtils.decodeStreamScaled(in, reqWidth, reqHeight);
			setScaledBitmap(view, decoded, calcReqWidth, calcReqHeight, cornerRadius);
			if(in!=null)in.close();
			bmp = decoded;
		} catch (IOException e) {
			e.printStackTrace();
			view.setImageBitmap(null);
		}
		return bmp;
	}

	/**
	 * Decodes at the view's layout-param size and rounds corners at the requested size; the
	 * decoded bitmap that decodeStreamIntoView returns is not used here.
	 */
	public static final void setImageFromStream(ImageView view, InputStream in, int reqWidth, int reqHeight, int cornerRadius){		
		if(view!=null){
			decodeStreamIntoView(view, in
								, view.getLayoutParams().width
								, view.getLayoutParams().height
								, reqWidth
								, reqHeight, cornerRadius);
		}
	}
	
	/** @return true if the view has margin layout params */
	public static final boolean getMarginsInto(View v, Rect recycling){
		if(v!=null){
			v.getParent();
		}
		// A null view is handled like missing layout params: the rect is zeroed and false
		// returned. recycling itself must not be null.
		ViewGroup.LayoutParams layoutParams = v!=null ? v.getLayoutParams() : null;
		if(layoutParams!=null){
			if(layoutParams instanceof ViewGroup.MarginLayoutParams){
				ViewGroup.MarginLayoutParams mParams = (ViewGroup.MarginLayoutParams)layoutParams;
				recycling.set(mParams.leftMargin, mParams.topMargin, mParams.rightMargin, mParams.bottomMargin);
				return true;
			}else{
				recycling.set(0, 0, 0, 0);
			}
		}else{
			recycling.set(0, 0, 0, 0);
		}
		return false;
	}

	/**
	 * Adds each side of the rect to the current padding, so negative values shrink it; for
	 * example, left padding 8 plus 4 gives 12.
	 */
	public static final void addPadding(View v, Rect additionPadding){
		if(v==null || additionPadding==null)return;
		
		int left = v.getPaddingLeft() + additionPadding.left;
		int top = v.getPaddingTop() + additionPadding.top;
		int right = v.getPaddingRight() + additionPadding.right;
		int bottom = v.getPaddingBottom() + additionPadding.bottom;
		v.setPadding(left, top, right, bottom);
	}
	public static final void getPaddingInto(Rect recycling, View v){
		recycling.set(v.getPaddingLeft(), v.getPaddingTop(), v.getPaddingRight(), v.getPaddingBottom());
	}
	/**
	 * Only existing layout params are changed; a view without params keeps its size. Passing the
	 * params back to setLayoutParams makes the view request a new layout.
	 */
	public static final void setSize(View v, int width, int height){
		if(v!=null){
			v.getParent();
			final ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
			if(layoutParams!=null){
				layoutParams.width = width;
				layoutParams.height = height;
				v.setLayoutParams(layoutParams);
			}
		}
	}

	/**
	 * Params that are not MarginLayoutParams are left unchanged without notice.
	 */
	public static final void setMargins(View v, int left, int top, int right, int bottom){
		if(v!=null){
			final ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
			if(layoutParams!=null){
				if(layoutParams instanceof ViewGroup.MarginLayoutParams){
					((ViewGroup.MarginLayoutParams)layoutParams).leftMargin = left;
					((ViewGroup.MarginLayoutParams)layoutParams).topMargin = top;
					((ViewGroup.MarginLayoutParams)layoutParams).rightMargin = right;
					((ViewGroup.MarginLayoutParams)layoutParams).bottomMargin = bottom;
					v.setLayoutParams(layoutParams);
				}
			}
		}
	}


	/**
	 * Yields 0 for id 0 or when no Resources are available; 0 is also a fully transparent colour,
	 * so callers cannot tell a missing colour from transparent.
	 */
	public static final int getColorValue(Context context, int colorRes){
		int color = 0;
		if(colorRes!=0){
			Resources res = ContextUtils.getResources(context);
			if(res!=null){
				color = res.getColor(colorRes);
			}
	   }
	   return color;
	}

	/**
	 * A missing resource is reported through Logger.report and gives null, the same as a null
	 * context or id 0.
	 */
	public static final ColorStateList loadColorStateList(Context context, int colorRes){
		if(context!=null && colorRes!=0){
			try{
				return ContextCompat.getColorStateList(context, colorRes);
			}catch (Resources.NotFoundException e) {
				Logger.report(ViewUtils.class, e, true);
				return null;
			}
		}
		return null;
	}

	/**
	 * Id 0 clears the text instead of calling setText(0), which would throw
	 * Resources.NotFoundException.
	 */
	public static final void setTextResource(
			TextView v
			, int stringRes){
		
		if(v!=null){
			if(stringRes==0){
				v.setText("");
			}else{
				v.setText(stringRes);
			}
		}
	}

	/**
	 * With asBmp the raw resource is decoded into a BitmapDrawable with the given options;
	 * otherwise the id is treated as a drawable id for loadDrawable. Any exception is logged and
	 * gives null.
	 */
	public static final Drawable loadBitmapDrawable(Context context, int rawResource, boolean asBmp){
		try {
			if(asBmp){
				InputStream stream = FileUtils.openRaw(context, rawResource);
				if(stream!=null){
					BitmapFactory.Options opts = new BitmapFactory.Options();
					opts.inDither = false;
					opts.inPurgeable = true;
					opts.inInputShareable = true; 
					// Gives the decoder a 32 KB scratch buffer instead of letting it allocate its
					// own.
					opts.inTempStorage = new byte[32 * 1024];

					Bitmap bitmap = BitmapFactory.decodeStream(stream, null, opts);
					StreamUtils.closeQuietly(stream);
					return new BitmapDrawable(context.getResources(), bitmap);
				} else {
					return null;
				}
			}else{
				return loadDrawable(context, rawResource);
			}
		} catch (Exception e) {
			Logger.error(ViewUtils.class, e);
		}
		return null;
	}

	
	public static final void setTextColorValue(int textColor, TextView view){
		if(view!=null){
			view.setTextColor(textColor);
		}
	}

	/** @param activity The currently-focused activity */
	public static final boolean clearTextFocusOf(Activity activity){
		Window window = activity.getWindow();
		return window!=null && FocusTracker.removeTextFocus(window);
	}

	/**
	 * Resources come from ContextUtils; without them the dp value is returned rounded and
	 * unscaled.
	 */
	public static final int dpToPx(Context context, float dp){
		int px = dpToPxRes(ContextUtils.getResources(context), dp);
		return px;
	}

	public static final int dpToPxView(View v, float dp){
		int px = dpToPx(v!=null ? v.getContext() : null, dp);
		return px;
	}

	/**
	 * Style defaults are 0. Like the other obtainStyledAttrs variants it returns null for a null
	 * context or null attrIds, and a TypedArray it returns should be recycled by the caller.
	 */
	public static final TypedArray obtainStyledAttrs(Context context, AttributeSet attrs, int[] attrIds){
		return obtainStyledAttrsWithStyle(context, attrs, attrIds, 0);
	}
	public static final TypedArray obtainStyledAttrsSimple(Context context, int[] attrIds){
		return obtainStyledAttrs(context, null, attrIds);
	}
	
	/** Loads the themed style */
	public static final TypedArray obtainStyledAttrsWithStyle(Context context, AttributeSet attrs
														, int[] attrIds, 
														int defStyle){
		return obtainStyledAttrsFull(context, attrs, attrIds, defStyle, 0);
	}
	public static final TypedArray obtainStyledAttrsFull(Context context, AttributeSet attrs
														, int[] attrIds
														, int defStyle, int defStyleRes){
		TypedArray result = null;
		if(context!=null && attrIds!=null){
			result = context.obtainStyledAttributes(attrs, attrIds, defStyle, defStyleRes);
		}
		return result;
	}

	/**
	 * Multiplies by the display density and rounds. Example: 16 dp at density 2.0 gives 32; 3 dp
	 * at density 1.5 gives 4.5, which Math.round makes 5. With null resources the dp value itself
	 * is rounded.
	 */
	public static final int dpToPxRes(Resources res, float dp){
		float px = res!=null ? TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, res.getDisplayMetrics())  : dp;
		return Math.round(px);
	}

	public static final float getDimension2(
			Context context
			, int id)
	{
		return getDimensionFloat(context, id);
	}
	/**
	 * Any failure, whether id 0, a missing resource or no Resources, gives 0 instead of an
	 * exception.
	 */
	public static final int getDimensionPixelSize(
			Context context
			, int id)
	{
		if(id==0)return 0;
		
		try{
			Resources res = ContextUtils.getResources(context);
			return res!=null ? res.getDimensionPixelSize(id) : 0;
		}catch (Exception e) {
			return 0;
		}
	}
	/**
	 * Unrounded pixel value of the dimension; a null context, null resources or id 0 also give 0.
	 */
	public static final float getDimensionFloat(
			Context context
			, int id)
	{
		try{
			if(context!=null && context.getResources()!=null && id!=0){
				return context.getResources().getDimension(id);
			}
		}catch (Exception ex) {
			// unresolvable dimensions fall back to 0
		}
		return 0;
	}
	
	/**
	 * Returns the same value as getDimensionPixelSize for the id.
	 */
	public static final int getDimensionPixelOffset(
			Context context
			, int id)
	{
		return getDimensionPixelSize(context, id);
	}
	public static final int getColor(Context context, int colorRes){
		return getColorValue(context, colorRes);
	}

	public static final ColorStateList getColorStateList(Context context, int colorRes){
		return loadColorStateList(context, colorRes);
	}

	/** Resolves a theme attribute to a color state list, either from a direct color or a color resource. */
	public static final ColorStateList resolveColorStateList(Context context, int attrId){
		Resources.Theme theme = context.getTheme();
		if(theme==null){
			return null;
		}
		TypedValue value = new TypedValue();
		theme.resolveAttribute(attrId, value, true);
		int type = value.type;
		if(type>=TypedValue.TYPE_FIRST_COLOR_INT && type<=TypedValue.TYPE_LAST_COLOR_INT){
			return ColorStateList.valueOf(value.data);
		}
		if(type==TypedValue.TYPE_REFERENCE){
			return getColorStateList(context, value.data);
		}
		int resourceId = value.resourceId;
		if(resourceId!=0){
			return getColorStateList(context, resourceId);
		}
		return null;
	}

	
	/**
	 * On API 21 to 23 the drawable is loaded through ContextCompat, otherwise through
	 * Resources.getDrawable without a theme; a null context or id 0 gives null.
	 */
	public static final Drawable loadDrawable(Context context, int id){
		if(context==null)return null;
		
		if(id==0){
			return null;
		}else{
			Resources res;
			if(isLegacyLollipop()){
				return ContextCompat.getDrawable(context, id);
			}else{
				res = context.getResources();
				return res!=null ? res.getDrawable(id) : null;
			}
		}
	}

	/** same as {@link View#INVISIBLE} but in the first step check if the view is actually visible to
	 * avoid refreshes necessary */
	public static final void setVisibilityOrInvisible(View v, boolean visible){
		if(v!=null){
			int vis = visible ? View.VISIBLE : View.INVISIBLE;
			if(v.getVisibility()!=vis){
				v.setVisibility(vis);
			}
		}
	}
	/** same as {@link View#GONE} but in the first step check if the view is actually visible to
	 * avoid refreshes necessary */
	public static final void setVisibleOrGone(View v, boolean visible){
		// Maps true to VISIBLE and false to GONE, then lets setVisibilitySafe skip the call when
		// nothing changes.
		int state = visible ? View.VISIBLE : View.GONE;
		setVisibilitySafe(v, state);
	}
	public static final void setVisibleOrGoneSwapped(boolean visible, View v){
		setVisibleOrGone(v, visible);
	}
	/**
	 * Calls setVisibility only when the state differs. If it throws IllegalStateException, the
	 * change is retried in a runnable posted to the activity's UI thread. When the context does
	 * not unwrap to an activity, runOnUi drops the retry.
	 */
	public static final void setVisibilitySafe(final View b, final int state){
		if(b!=null){
			if(b.getVisibility()!=state){
				try{
					b.setVisibility(state);
				}catch(IllegalStateException ex){
					Logger.error(ViewUtils.class, ex);
					final Context context = b.getContext();
					runOnUiThread(context, new Runnable() {
						
						@Override
						public void run() {
							if(Logger.DEBUG){Logger.debug(ViewUtils.class, "setVisibilityState in UI-Thread as fallback");}
							b.setVisibility(state);
						}
					});
				}
			}
		}
	}

	/**
	 * Both views are handled independently; either may be null.
	 */
	public static final void setVisibleOrGonePair(boolean visible, View first, View second){
		setVisibleOrGone(first, visible);
		setVisibleOrGone(second, visible);
	}

	/**
	 * first and each element of others may be null; a null array is skipped.
	 */
	public static final void setVisibleOrGoneAll(boolean visible,
												 View first, View ... others)
	{
		setVisibleOrGone(first, visible);
		if(others!=null){
			for(View v:others){
				setVisibleOrGone(v, visible);
			}
		}
	}
	/**
	 * Uses INVISIBLE instead of GONE, so hidden views keep their layout space.
	 */
	public static final void setVisibilityOrInvisibleAll(boolean visible, View ... others){
		if(others!=null){
			for(View v:others){
				setVisibilityOrInvisible(v, visible);
			}
		}
	}

	/**
	 * A null activity gives 0, the same value as Surface.ROTATION_0.
	 */
	public static final int getRotation2(
			Activity lc) {
		if(lc!=null){
			return lc.getWindowManager().getDefaultDisplay().getRotation();
		}else{
			return 0;
		}
	}
	
	public static final void setBackgroundRes(final int resId, View cv) {
		if(cv!=null){
			cv.setBackgroundResource(resId);
		}
	}

	/**
	 * The first view and the varargs views all receive the same colour; null entries are skipped.
	 */
	public static final void setTextColors(
			final int resultColor, TextView associatedSeparator, TextView ... additionalViews) {
		setTextColorValue(resultColor, associatedSeparator);
		setTextColorsArray(resultColor, additionalViews);
	}

	/**
	 * Uses the view's window token, so any attached view of the window works; HIDE_NOT_ALWAYS
	 * leaves a keyboard that the user forced open on screen.
	 */
	public static final void hideSoftInput(View parent) {
		if (parent != null) {
			Context context = parent.getContext();
			if(context!=null){
				InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(parent.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
		}
	}

	/**
	 * SHOW_IMPLICIT marks the request as not explicitly made by the user.
	 */
	public static final void showSoftInput(View view){
		if(view!=null){
			Context context = view.getContext();
			if(context!=null){
				InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
				if(imm!=null){
					imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
				}
			}
		}
	}

	/** Replaces the state part of the soft input mode while keeping the adjust flags. */
	public static final void setSoftInputMode(Window window, int state){
		if(window!=null){
			WindowManager.LayoutParams attributes = window.getAttributes();
			if(attributes!=null){
				int softInputMode = attributes.softInputMode;
				int otherFlags = softInputMode & ~WindowManager.LayoutParams.SOFT_INPUT_MASK_STATE;
				if((softInputMode & WindowManager.LayoutParams.SOFT_INPUT_MASK_STATE)!=state){
					if(Logger.DEBUG){Logger.debug(ViewUtils.class, "override input state: "+state);}
					window.setSoftInputMode(state | otherFlags);
				}
			}
		}
	}

	public static final void setTextColorsArray(
			final int resultColor, TextView[] additionalViews) {
		if(additionalViews!=null){
			for(TextView tv:additionalViews){
				if(tv!=null){
					tv.setTextColor(resultColor);
				}
			}
		}
	}

	/**
	 * The size is taken as raw pixels, so the user's font scaling is not applied.
	 */
	public static final void setTextSizePx(final int px, TextView cv) {
		if(cv!=null){
			cv.setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
		}
	}


	public static final void setCheckedState(Checkable cv, boolean checked){
		if(cv!=null){
			cv.setChecked(checked);
		}
	}

	/**
	 * null is shown as an empty string.
	 */
	public static final void setText(TextView view, CharSequence text){
		if(view!=null){
			view.setText(text==null ? "" : text);
		}
	}

	/** @param styled converts the text into a styled text first; nothing is set if that fails */
	public static final void setTextFormatted(TextView view, String text, boolean styled){
		// The non-styled path with null text sets an empty string; the styled path returns early
		// when fromHtml yields null.
		CharSequence sequence = text;
		if(view!=null){
			if(styled){
				sequence = StringUtils.fromHtml(view.getContext(), text);
				if(sequence==null){
					return;
				}
			}else if(text==null){
				sequence = "";
			}
			view.setText(sequence);
		}
	}

	/** Shows a non-cancelable message dialog with a single confirm button. */
	public static final void showAlert(
			Context context
			, String message)
	{
		showAlertDialog(context, null, message);
	}

	/**
	 * Non-cancelable, so only the single positive button closes it. The title is set only when it
	 * has text, and a null message shows no dialog.
	 */
	public static final void showAlertDialog(Context context, String title, String message){
		if(message!=null){
			AlertDialog dlg = new AlertDialog.Builder(context).create();
			dlg.setCancelable(false);
			dlg.setMessage(message);
			if(StringUtils.hasText(title)){
				dlg.setTitle(title);
			}
			dlg.setButton(DialogInterface.BUTTON_POSITIVE, context.getString(ActionFlags.ok), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			dlg.show();
		}
	}

	public static final void setRotation(View view, float degree){
		setRotationWithAnimation(view, degree, false);
	}
	/**
	 * Without animation the rotation is set directly on the view; a null view is ignored in both
	 * cases.
	 */
	public static final void setRotationWithAnimation(View view, float degree, boolean animated){
		if(view!=null){
			if(animated){
				Animations.rotate(view, degree, 0L);
			}else{
				view.setRotation(degree);
			}
		}
	}
	public static final void setEnabledState(View view, boolean enabled){
		if(view!=null){
			view.setEnabled(enabled);
		}
	}
	public static final void setEnabledSwapped(boolean enabled, View view) {
		setEnabledState(view, enabled);
	}
	/**
	 * view and each additional view may be null.
	 */
	public static final void setEnabledAll(boolean enabled, View view, View... additionalViews) {
		setEnabledState(view, enabled);
		if(additionalViews!=null){
			for(View child:additionalViews){
				setEnabledState(child, enabled);
			}
		}
	}
	/** Enables/Disables all Children of a group without changing the parent itself. */
	public static final void setChildrenEnabled(
			ViewGroup parent
			, boolean enabled)
	{
		int count = parent.getChildCount();
		for(int i=0;i<count;i++){
			View child = parent.getChildAt(i);
			if(child!=null){
				child.setEnabled(enabled);
			}
		}
	}

	/**
	 * ORs the flags into the current system UI visibility so flags set earlier stay on; flags 0 is
	 * a no-op.
	 */
	private static final void addSystemUiFlags(View view, int flags) {
		if (view != null && flags!=0) {
			view.setSystemUiVisibility(view.getSystemUiVisibility() | flags);
		}
	}

	public static final AlertDialog showListDialog(
											Context context, 
											String title,
											final DialogInterface.OnClickListener listener,
											final String ... entries)
	{
		return showListDialogWithTitle(context, title, null, listener, entries);
	}


	/**
	 * Returns null without showing anything for a null context or null entries. Title and subtitle
	 * views keep their layout defaults when the matching text is empty. Item clicks report the
	 * 0-based index, and cancelling by back press or an outside touch reports -1 to the same
	 * listener.
	 */
	public static final AlertDialog showListDialogWithTitle(Context context
				, String title
				, String subTitle
				, final DialogInterface.OnClickListener listener
				, final String... entries) 
	{
		if(context==null)return null;
		
		if(entries==null)return null;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        
        LayoutInflater inflater = LayoutInflater.from(context);
        View titleLayout = inflater.inflate(LayoutRes.dialog_list_title, null);
        TextView tvTitle = (TextView) titleLayout.findViewById(ViewRes.title);
        TextView tvSubTitle = (TextView) titleLayout.findViewById(ViewRes.subtitle);
        if (StringUtils.hasText(title) && tvTitle != null)
            tvTitle.setText(title);
        if (StringUtils.hasText(subTitle) && tvSubTitle != null)
            tvSubTitle.setText(subTitle);

        builder.setCustomTitle(titleLayout);

        builder.setItems(entries, listener);
        
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
        
            // BACK BUTTON PRESSED
            @Override
            public void onCancel(DialogInterface dialog) {
                if (listener != null)
                    listener.onClick(dialog, -1);
            }
        });

        final AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        return dialog;
    }
	
	/**
	 * Always cancelable.
	 */
	public static final void showDialogFragment(
			Context activity,
			int titleStringId,
			int messageStringId,
			boolean showDirect
	)
	{
		showDialogFragmentWithOptions(activity, titleStringId, messageStringId, true, showDirect);
	}


	/**
	 * The persistent flag is the inverse of cancelable; showDirect chooses showTransparent,
	 * otherwise the dialog is shown with a null listener.
	 */
	public static final void showDialogFragmentWithOptions(Context context, int titleResId, int messageResId, boolean cancelable, boolean showDirect) {

		ItemDialog dlg = new ItemDialog();
		dlg.withTitle(titleResId).setMessageRes(messageResId).setPersistent(!cancelable);
		if(showDirect){
			dlg.showTransparent(context);
		}else{
			dlg.showWithListener(context, null);
		}
	}

	/**
	 * win must not be null, because its decor view receives the flags.
	 */
	public static final void addSystemUiFlagsToWindow(Window win, int flags) {
		addSystemUiFlags(win.getDecorView(), flags);
	}

	/**
	 * True on API 21 through 23 inclusive; loadDrawable and getDrawableFromArray choose their
	 * loading path by this.
	 */
	public static final boolean isLegacyLollipop() {
		return android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.LOLLIPOP 
					&& android.os.Build.VERSION.SDK_INT<=android.os.Build.VERSION_CODES.M;
	}

	
	public static final void runOnUi(Activity activity, Runnable action){
		if(activity!=null){
			activity.runOnUiThread(action);
		}
	}

	/**
	 * The context is unwrapped to an activity; without one the action is dropped. When already on
	 * the UI thread, Activity.runOnUiThread runs the action at once.
	 */
	public static final void runOnUiThread(Context context, Runnable action){
		runOnUi(getActivity(context), action);
	}

	public static final void setImageResourceSafe(ImageView view, int resId){
	   if(view!=null){
		   view.setImageResource(resId);
	   }
   }
	/**
	 * On API 21 to 23 the resource id is read first and loaded through loadDrawable; inline values
	 * with no id (0) and all other API levels use array.getDrawable.
	 */
	public static final Drawable getDrawableFromArray(Context context, TypedArray array, int index){
		if(isLegacyLollipop()){
			int resId = array.getResourceId(index, 0);
			if(resId==0){
				return array.getDrawable(index);
			}else{
				return loadDrawable(context, resId);
			}
		}else{
			return array.getDrawable(index);
		}
	}
	public static final Drawable getDrawableForView(View view, TypedArray array, int index){
		return getDrawableFromArray(view.getContext(), array, index);
	}

	/**
	 * Only TYPE_DIMENSION values are converted; other types or an unresolved attribute keep
	 * fallBack. Example: 8dp at density 2 gives 16.
	 */
	public static final int resolveDimensionPixel(
			Context context, int attrId, int fallBack) {
		int dim = fallBack;
		DisplayMetrics metrics = getDisplayMetrics(context);
		if(metrics!=null){
			Resources.Theme theme = context.getTheme();
			if(theme!=null){
				TypedValue value = new TypedValue();
				theme.resolveAttribute(attrId, value, true);
				if(value.type == TypedValue.TYPE_DIMENSION){
					dim = TypedValue.complexToDimensionPixelSize(value.data, metrics);
				}
			}
		}
		return dim;
	}

	/**
	 * 0 when no Resources are available, so callers dividing by the density must check for it.
	 */
	public static final float getDensity(
			Context context)
	{
		DisplayMetrics metrics = getDisplayMetrics(context);
		return metrics!=null ? metrics.density : 0;
	}

	public static final DisplayMetrics getDisplayMetrics(
			Context context) {
		Resources res = ContextUtils.getResources(context);
		return res!=null ? res.getDisplayMetrics() : null;
	}

	/**
	 * 0 equals Configuration.ORIENTATION_UNDEFINED, so isLandscape and isPortrait are both false
	 * without a configuration.
	 */
	private static final int getOrientation(Context context){
		Resources res = ContextUtils.getResources(context);
		Configuration configuration = res!=null ? res.getConfiguration() : null;
		if(configuration==null){
			return 0;
		}
		return configuration.orientation;
	}

	public static final boolean isLandscape(Context context){
		return getOrientation(context)==Configuration.ORIENTATION_LANDSCAPE;
	}

	public static final boolean isPortrait(Context context){
		return getOrientation(context)==Configuration.ORIENTATION_PORTRAIT;
	}

	/**
	 * Wrap-content, centred params; a new instance is used for every child added in
	 * createProgressView.
	 */
	private static final CsLinearLayout.AnchorLayoutParams createDividerParams() {
		CsLinearLayout.AnchorLayoutParams params = new CsLinearLayout.AnchorLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT
				, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
		return params;
	}

	/** A transparent divider drawable; wrapped to keep the given size if it has no intrinsic size in that direction. */
	public static final Drawable createSpacer(Context context, int size, boolean horizontal){
		// A size of 0 or less gives null, so the layout draws no divider. ColorDrawable reports -1
		// as its intrinsic size, so the MinSizeDrawable wrapper is what carries the size.
		if(size>0){
			Drawable drawable = new ColorDrawable(getColor(context, android.R.color.transparent));
			if(horizontal && drawable.getIntrinsicWidth()<=0 || !horizontal && drawable.getIntrinsicHeight()<=0){
				return new MinSizeDrawable(drawable, size, horizontal);
			}
			return drawable;
		}
		return null;
	}

	/**
	 * Builds a vertical, centred layout with an optional bold title. Without a message it adds a
	 * lone progress spinner; with one it adds a horizontal row of spinner and message. Spacing
	 * comes from the dialog_spacing theme attribute; when that is 0, createSpacer returns null and
	 * no gaps appear.
	 */
	public static final CsDialogView createProgressView(Context context, CharSequence title, CharSequence message){
		CsDialogView dialogView = new CsDialogView(context);
		int spacing = resolveDimensionPixel(context, AttrIds.dialog_spacing, 0);
		CsLinearLayout layout = new CsLinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		layout.setDividerDrawable(createSpacer(context, spacing, false));
		layout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
		dialogView.addView(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		if(StringUtils.hasText(title)){
			TextView titleView = new CsTextView(context);
			setText(titleView, title);
			titleView.setGravity(Gravity.CENTER);
			titleView.setTypeface(null, Typeface.BOLD);
			layout.addView(titleView, createDividerParams());
		}
		if(StringUtils.isEmpty(message)){
			layout.addView(new ProgressBar(context), createDividerParams());
		}else{
			CsLinearLayout row = new CsLinearLayout(context);
			row.setOrientation(LinearLayout.HORIZONTAL);
			row.setGravity(Gravity.CENTER);
			row.setDividerDrawable(createSpacer(context, spacing, true));
			row.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
			layout.addView(row, createDividerParams());
			row.addView(new ProgressBar(context), createDividerParams());
			TextView messageView = new CsTextView(context);
			setText(messageView, message);
			messageView.setGravity(Gravity.CENTER);
			row.addView(messageView, createDividerParams());
		}
		return dialogView;
	}

	public static final CsDialogView createProgressViewFromTexts(Context context, CompositeText title, CompositeText message){
		// Each CompositeText is resolved against the context before delegating; a null stays null.
		return createProgressView(context, title==null ? null : title.resolveText(context), message!=null ? message.resolveText(context) : null);
	}
	
	/**
	 * listener receives only positive clicks; the negative button just dismisses.
	 */
	public static final void showConfirmDialog(
		Context context, 
		String text,
		String confirm,
		String cancel,
		DialogInterface.OnClickListener listener){
		AlertDialog dlg = new AlertDialog.Builder(context).create();
		dlg.setMessage(text);
		dlg.setButton(DialogInterface.BUTTON_POSITIVE, confirm, listener);
		dlg.setButton(DialogInterface.BUTTON_NEGATIVE, cancel
												, new DialogInterface.OnClickListener() 
													{
														@Override
														public void onClick(DialogInterface dialog, int whichButton) 
														{
															dialog.dismiss();
														}
													}
							);
		dlg.show();
	}
	
	public static final void setClickListener(
			final View.OnClickListener clickListener
			, View targetView)
	{
		if(targetView!=null){
			targetView.setOnClickListener(clickListener);
		}
	}


	/** @param additionalViews optional & multiple */
	public static final void setClickListeners(
			final View.OnClickListener clickListener
			, View targetView
			, View... additionalViews)
	{
		setClickListener(clickListener, targetView);
		setClickListenersAll(clickListener, additionalViews);
	}

	/** @param additionalViews optional & multiple */
	public static final void setClickListenersAll(
			final View.OnClickListener clickListener
			, View[] additionalViews
			)
	{
		if(additionalViews!=null){
			for(View child:additionalViews){
				if(child!=null){
					child.setOnClickListener(clickListener);
				}
			}
		}
	}

	/**
	 * Uses the activity's currently focused view; with no focused view hideSoftInput does nothing.
	 */
	public static final void hideKeyboardForActivity(
			Activity activity)
	{
		if(activity!=null){
			hideSoftInput(activity.getCurrentFocus());
		}
	}

	public static final void hideKeyboardForDialog(
			Dialog dlg)
	{
		if(dlg!=null){
			// Uses the decor view of the dialog's window, so the keyboard is hidden whichever view
			// inside the dialog holds focus.
			hideKeyboardInWindow(dlg.getWindow());
		}
	}

	private static final void hideKeyboardInWindow(
			Window window) {
		if(window!=null){
			hideSoftInput(window.getDecorView());
		}
	}

	public static final String getTrimmedText(TextView view){
		// A null view gives null; the text is converted through toStringOrNull.
		return view==null ? null : StringUtils.toStringOrNull(view.getText());
	}

	/** A merged composition of {@link #getTrimmedText(TextView)} and {@link StringUtils#nullToEmpty(String)}. */
	public static final String getNormalizedText(TextView view){
		return StringUtils.nullToEmpty(getTrimmedText(view));
	}

	/**
	 * Hides the keyboard first. With withTextFocus it also clears text focus in the view's
	 * activity when the context unwraps to one.
	 */
	public static final void hideKeyboardOptionally(View view,
			boolean withTextFocus) {
		
		hideSoftInput(view);
		
		if(withTextFocus){
			Activity activity = getActivity(getViewContext(view));
			if(activity!=null){
				clearTextFocusOf(activity);
			}
		}
	}

	public static final Context getViewContext(View view){
		return view!=null ? view.getContext() : null;
	}

	public static final Activity getActivity(Context context){
		return findActivity(context);
	}

	public static final BaseActivity getBaseActivity(Context context){
		Activity activity = findActivity(context);
		// null when the context does not unwrap to an activity or the activity is not a
		// BaseActivity.
		return activity instanceof BaseActivity ? (BaseActivity)activity : null;
	}

	/** @return true for non-activity contexts and finishing activities, false for null and running activities */
	public static final boolean isContextAlive(Context context){
		return context!=null && (!(context instanceof Activity) || ((Activity)context).isFinishing());
	}

	/** Unwraps context wrappers until an activity is found. */
	private static final Activity findActivity(Context context){
		// A null context, or a context that is neither an Activity nor a ContextWrapper, gives
		// null. A wrapper whose base context is itself gives null too, which stops the recursion.
		if(context==null){
			return null;
		}
		if(context instanceof Activity){
			return (Activity)context;
		}
		if(context instanceof ContextWrapper){
			Context baseContext = ((ContextWrapper)context).getBaseContext();
			if(baseContext==context){
				return null;
			}
			return findActivity(baseContext);
		}
		return null;
	}

	/**
	 * null for a null context or id 0; with a non-null root the inflated view is attached to root.
	 */
	public static final View inflate(Context context, int layoutRes, ViewGroup root){
		if(context!=null && layoutRes!=0){
			return View.inflate(context, layoutRes, root);
		}
		return null;
	}

	public static final ScrollView findScrollView(View view){
		return findParentOfType(view, ScrollView.class);
	}

	/**
	 * Walks up from the view's parent until it finds an instance of type; the view itself is not
	 * checked. Reaching the top gives null. view must not be null.
	 */
	@SuppressWarnings("unchecked")
	public static final <E extends View> E findParentOfType(View view, Class<E> type){
		E found = null;
		
		ViewParent parent = view.getParent();
		while(true){
			if(parent==null || type.isInstance(parent)){
				break;
			}else{
				parent = parent.getParent();
			}
		}
		found = (E)parent;
		return found;
	}

	/** Searches the parent and the siblings' subtrees for the id, then continues one level up. */
	@SuppressWarnings("unchecked")
	public static final <E extends View> E findViewNearby(View view, int id){
		if(view==null){
			return null;
		}
		// Skips the subtree the search came from, so each level searches only the parent's id and
		// the siblings. The recursion ends with null at a parent that is not a ViewGroup.
		ViewParent parent = view.getParent();
		if(parent instanceof ViewGroup){
			ViewGroup group = (ViewGroup)parent;
			if(group.getId()==id){
				return (E)group;
			}
			int childCount = group.getChildCount();
			for(int i=0;i<childCount;i++){
				View child = group.getChildAt(i);
				if(child!=view){
					View found = child.findViewById(id);
					if(found!=null){
						return (E)found;
					}
				}
			}
			return findViewNearby(group, id);
		}
		return null;
	}
	
	/** @param additionalViews optional & multiple */
	@SuppressLint("ResourceAsColor")
	public static final void setTextColorRes(
			Context context, 
			int textColorRes,
			TextView targetView, TextView... additionalViews){
		int resultColor = getColor(context, textColorRes);
		setTextColors(resultColor, targetView, additionalViews);
	}

	/**
	 * Follows WrapperListAdapter chains down to a BaseAdapter to notify it; the check against the
	 * adapter itself prevents endless recursion on a self-wrapping adapter.
	 */
	private static final void notifyAdapterChanged(ListAdapter adapter){
		if(adapter instanceof BaseAdapter){
			((BaseAdapter)adapter).notifyDataSetChanged();
		}else if(adapter instanceof WrapperListAdapter){
			ListAdapter wrappedAdapter = ((WrapperListAdapter)adapter).getWrappedAdapter();
			if(wrappedAdapter!=null && wrappedAdapter!=adapter){
				notifyAdapterChanged(wrappedAdapter);
			}
		}
	}

	/**
	 * Unwraps the same way as notifyAdapterChanged, but bumps the version of an ItemArrayAdapter.
	 */
	private static final void refreshAdapterItems(ListAdapter adapter){
		if(adapter instanceof ItemArrayAdapter){
			((ItemArrayAdapter)adapter).bumpVersion();
		}else if(adapter instanceof WrapperListAdapter){
			ListAdapter wrappedAdapter = ((WrapperListAdapter)adapter).getWrappedAdapter();
			if(wrappedAdapter!=null && wrappedAdapter!=adapter){
				refreshAdapterItems(wrappedAdapter);
			}
		}
	}

	/**
	 * The version bump runs before the change notification.
	 */
	public static final void refreshList(ListView view){
		if(view!=null){
			ListAdapter adapter = view.getAdapter();
			if(adapter!=null){
				refreshAdapterItems(adapter);
				notifyAdapterChanged(adapter);
			}
		}
	}

	/**
	 * Each call installs a new ProgressWebViewClient for the handler.
	 */
	public static final void setupWebView(LinkHandler handler, WebView view){
		if(view!=null){
			configureWebView(handler, view, new ProgressWebViewClient(handler));
		}
	}

	/**
	 * A null client keeps the view's current client. Zoom is on when there is no handler or the
	 * handler is active. Saved handler state is restored into the view before the layout,
	 * overview, form-data, JavaScript and DOM storage settings are applied.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	public static final void configureWebView(LinkHandler handler, WebView view, WebViewClient client){
		if(client!=null){
			view.setWebViewClient(client);
		}
		WebSettings settings = view.getSettings();
		if(settings!=null){
			boolean zoom = handler==null || handler.isActive();
			settings.setBuiltInZoomControls(zoom);
			settings.setSupportZoom(zoom);
			if(handler!=null && handler.hasSavedState()){
				view.restoreState(handler.getSavedState());
			}
			settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
			settings.setLoadWithOverviewMode(true);
			settings.setSaveFormData(true);
			settings.setJavaScriptEnabled(true);
			settings.setDomStorageEnabled(true);
		}
	}

	/** Loads a url or html; urls that match a raw resource are loaded as html from that resource. */
	public static final void loadWebContent(LinkHandler handler, WebView view, String content, WebContentType type){
		// A null type counts as webUrl. For webUrl and webRawIdContent the content is looked up as
		// a raw resource name; when found and readable, it is loaded as html instead.
		// webRawIdContent with no match falls to the default case and loads nothing, while
		// webUrlPath skips the lookup.
		if(view!=null && content!=null){
			if(type==null){
				type = WebContentType.webUrl;
			}
			if(type==WebContentType.webUrl || type==WebContentType.webRawIdContent){
				int rawId = FileUtils.rawResourceId(view.getContext(), content);
				if(rawId!=0){
					if(Logger.DEBUG){Logger.debug(ViewUtils.class, "load Url: "+content);}
					String html = StreamUtils.readToString(FileUtils.openRaw(view.getContext(), rawId));
					if(html!=null){
						type = WebContentType.webHtml;
						content = html;
					}
				}
			}
			switch(type){
				case webUrl:
				case webUrlPath:
					// Without a handler the url is always loaded; with one it is loaded only when
					// handleLink returns true, and a finish request is checked after either
					// outcome.
					if(handler==null || handler.handleLink(view.getContext(), content, true)){
						if(Logger.DEBUG){Logger.debug(ViewUtils.class, "load Url: "+content);}
						view.loadUrl(content);
					}
					if(handler!=null && handler.isFinishRequested()){
						handler.getSubpageType().finishActivity();
					}
					break;
				case webHtml:
					loadHtml(view, null, content);
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Loads with a null base url and null history url; null or blank html is ignored. The charset
	 * is given in the MIME type, so the encoding argument is null.
	 */
	public static final void loadHtml(WebView view, String baseUrl, String html){
		if(view!=null && StringUtils.hasText(html)){
			view.loadDataWithBaseURL(baseUrl, html, "text/html; charset=UTF-8", null, null);
		}
	}
}
