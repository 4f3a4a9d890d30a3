package app.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Html;

import org.xml.sax.XMLReader;

/**
 * Resolves the images of app HTML texts: an img src names a drawable resource of the app, e.g.
 * {@code <img src="ic_info">}. Tags Html does not know are left out, keeping their text.
 */
public final class HtmlHandler implements Html.ImageGetter, Html.TagHandler {
	private final Context context;

	private HtmlHandler(Context context) {
		this.context = context;
	}

	public static final HtmlHandler getInstance(Context context) {
		return new HtmlHandler(context);
	}

	/**
	 * Null when no drawable of that name exists, so Html shows its placeholder.
	 */
	@Override
	public final Drawable getDrawable(String source) {
		if (StringUtils.isEmpty(source)) {
			return null;
		}
		final int resId = context.getResources().getIdentifier(source, "drawable", context.getPackageName());
		if (resId == 0) {
			return null;
		}
		final Drawable drawable = context.getResources().getDrawable(resId, context.getTheme());
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		return drawable;
	}

	@Override
	public final void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
	}
}
