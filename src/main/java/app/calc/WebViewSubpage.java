/*
 * Shows one URL in a WebView whose links go through a LinkHandler limited to the
 * ServerConfig.hosts prefixes, under a fixed title, and cannot be dismissed. onPrimaryAction sets
 * up the view and loads the page. onResult hands file picks for request code 1 to whichever upload
 * callback is pending.
 */
package app.calc;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import app.prefs.WebContentType;
import app.util.LinkHandler;
import de.zentedor.tools.ui.AbstractSubpageActivity;
import de.zentedor.tools.ui.ViewUtils;
import de.zentedor.zvplan.app.R;
import app.fitting.ServerConfig;

/**
 * Generic WebView subpage.
 * <br/>
 * Use the constructor parameters to define a content page.
 */
public final class WebViewSubpage extends BaseSubpage {

	private static final String TAG = WebViewSubpage.class.getSimpleName();
	private static final String WEBVIEW_TAG = TAG + "webView";
	private ValueCallback<Uri> singleCallback;
	private ValueCallback<Uri[]> multiCallback;
	private final String title;
	private final String url;
	/**
	 * Passed along with the URL to loadWebContent when the page is loaded.
	 */
	private WebContentType callbackHolder;

	public WebViewSubpage(
		final AbstractSubpageActivity<?> host,
		final String url,
		final String title,
		final WebContentType pageCallback
	){
		super( host );
		this.callbackHolder = pageCallback;
		this.url = url;
		this.title = title;
	}

	@Override
	@SuppressLint("SetJavaScriptEnabled")
	protected final void onPrimaryAction(
		final int requestCode,
		final Object extra
	){
		super.onPrimaryAction(requestCode, extra);

		final WebView webView = findWebView(R.id.cs_wvSimple);

		// Setup screen behavior:
		final LinkHandler myLinkHandler = new LinkHandler()
			.setAllowedPrefixes(ServerConfig.hosts)
			.setSubpageType(this);
		
		// Apply settings to screen:
		if( webView != null ){
			ViewUtils.setupWebView(myLinkHandler, webView);
		}
		
		if( ! isHostStateSaved() ){
			ViewUtils.loadWebContent(
				myLinkHandler, webView, this.url, this.callbackHolder
			);
		}
	}
	
	@Override
	public String getTitle() {
		return this.title;
	}

	@Override
	public boolean isDismissible() { return false; }

	@Override
	protected final int getLayoutId() {
		return R.layout.cs_lay_simple_webview;
	}

	@Override
	protected final void onExecute(Object extra) {
	}

	@Override
	public void onResult(int requestCode, 
						 int resultCode, 
						 Intent data) {
		if(requestCode == 1) {
			// The single-file callback takes precedence over the multi-file one; each is cleared
			// after use so it is answered only once.
			if(singleCallback != null) {
				Uri result = data == null || resultCode != Activity.RESULT_OK ? null : data.getData();
				singleCallback.onReceiveValue(result);
				singleCallback = null;
			} else if(multiCallback != null) {
				Uri[] result = null;
				// A null intent or an unparsable data string lands in the catch, leaving the
				// result null.
				try {
					result = new Uri[] {Uri.parse(data.getDataString())};
				} catch(Exception e) {
					
				}
				// A non-OK result code also sends null, even when parsing worked.
				result = data == null || resultCode != Activity.RESULT_OK ? null : result;
				multiCallback.onReceiveValue(result);
				multiCallback = null;
			}
		}
	}
	
	@Override
	protected final void onSecondaryAction(
		final int requestCode,
		final Object extra
	){
		final WebView webView = findWebView(R.id.cs_wvSimple);
		shouldOverrideUrl(WEBVIEW_TAG, webView);
	}
}
