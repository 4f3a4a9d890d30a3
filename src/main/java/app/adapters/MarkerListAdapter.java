/*
 * Binds list rows that show a marker item: a primary and a secondary text, an optional icon and an
 * optional image, laid out from the item's ListItemStyle. bindItem hands each row to the static
 * bindMarkerView, which other adapters can also call. An optional AdapterImageCallback can
 * override the row background, the text colours and the icon, and it can take over image loading.
 * Images come from a resource id or, when the item has none, from a stream the item opens; they
 * are scaled to the style's size when the style asks for it.
 */
package app.adapters;

import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.resources.DrawableRes;
import app.resources.LayoutRes;
import app.resources.ViewRes;
import app.ui.base.AdapterImageCallback;
import app.ui.base.ItemClickListener;
import app.util.ListItemBuilder;
import app.util.ListItemStyle;
import app.util.StringUtils;
import app.util2.FileUtils;
import app.util2.StreamUtils;

import de.zentedor.tools.ui.BaseActivity;
import de.zentedor.tools.ui.ViewUtils;

import java.io.InputStream;
import java.util.List;

@SuppressLint("ViewConstructor")
public class MarkerListAdapter<Marker> extends
	ItemArrayAdapter<ListItemBuilder<Marker>> {
	private final static int itemLayout = LayoutRes.markerListItem;
	/**
	 * Optional; when null, every colour, icon and image decision comes from the item's style.
	 */
	private final AdapterImageCallback<Marker> styler;
	/**
	 * Requested image width and height in pixels; 0 means the style's default size is used.
	 */
	private final int width;
	private final int height;
	/**
	 * When true, a row without an image removes the image view from the layout instead of leaving
	 * blank space.
	 */
	private final boolean compact;
	private Typeface typeface = null;
	
	public MarkerListAdapter(BaseActivity context, List<? extends ListItemBuilder<Marker>> objects, ListView parent,
			ItemClickListener<ListItemBuilder<Marker>> listener) {
		// Defaults are no styler, a drag height of 0, compact rows and image sizes taken from the
		// style.
		this(context, objects, parent, listener, null, 0, true, 0, 0);
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public MarkerListAdapter(BaseActivity context,
			List<? extends ListItemBuilder<Marker>> objects, ListView parent,
			ItemClickListener<ListItemBuilder<Marker>> listener,
			AdapterImageCallback<Marker> styler, int dragHeight,
			boolean compact, int width, int height) {
		// The raw cast lets a list of a ListItemBuilder subtype be handed to the superclass, which
		// expects the exact element type.
		super(context, itemLayout, (List<ListItemBuilder<Marker>>) (List) objects, parent, listener, dragHeight);
		this.styler = styler;
		this.compact = compact;
		this.width = width;
		this.height = height;
	}
	
	private static final void setTextStyle(TextView widget, boolean bold, boolean italic, Typeface typeface) {
		// Passing both flags gives BOLD_ITALIC, and a null widget is ignored.
		if (widget != null)
			widget.setTypeface(typeface, bold && italic ? Typeface.BOLD_ITALIC : bold ? Typeface.BOLD : italic ? Typeface.ITALIC : Typeface.NORMAL);
	}

	public static final<Marker> void bindMarkerView(ArrayAdapter<?> adapter, View row, ListItemBuilder<Marker> item, int position, 
			AdapterImageCallback<Marker> styler, boolean compact, int width, int height, boolean ignoreImage, Typeface typeface) {
		final ImageView image = (ImageView)row.findViewById(ViewRes.markerImage);
		final TextView primaryText = (TextView)row.findViewById(ViewRes.markerPrimaryText);
		final TextView secondaryText = (TextView)row.findViewById(ViewRes.markerSecondaryText);
		final ImageView icon = (ImageView)row.findViewById(ViewRes.markerIcon);
		final ListItemStyle style = item.getStyle(row.getContext());
		// With a styler, its getImageCount value is used as the row background colour; a result of
		// 0 falls back to the style's background colour on the next line.
		final int count = styler != null ? styler.getImageCount(adapter, item, position): style.getBackgroundColor();
		row.setBackgroundColor(count != 0 ? count : style.getBackgroundColor());
		row.setPadding(style.getPaddingLeft(),
				style.getPaddingTop(),
				style.getPaddingRight(),
				style.getPaddingBottom());

		// With a styler, getPositionFirst and getPositionNext supply the two text colours and
		// getPositionLast supplies the icon resource; otherwise the style colours and the default
		// marker icon are used.
		primaryText.setTextColor(styler != null ? styler.getPositionFirst(adapter, item, position) : style.getPrimaryTextColor());
		secondaryText.setTextColor(styler != null ? styler.getPositionNext(adapter, item, position) : style.getSecondaryTextColor());
		final String primaryTextValue = item.getPrimaryText();
		final String secondaryTextValue = item.getSecondaryText();
		final boolean showIcon = item.isIconEnabled();
		int iconResId = styler != null ? styler.getPositionLast(adapter, item, position) : DrawableRes.markerDefaultIcon;
		ViewUtils.setTextFormatted(primaryText, primaryTextValue, style.isPrimaryHtml());
		ViewUtils.setTextFormatted(secondaryText, secondaryTextValue, style.isSecondaryHtml());
		setTextStyle(primaryText,style.isPrimaryBold(), style.isPrimaryItalic(), typeface);
		setTextStyle(secondaryText, style.isSecondaryBold(), style.isSecondaryItalic(), typeface);
		// Empty texts are hidden with GONE, so the remaining text takes their space.
		ViewUtils.setVisibleOrGone(primaryText,StringUtils.hasText(primaryTextValue));
		ViewUtils.setVisibleOrGone(secondaryText,StringUtils.hasText(secondaryTextValue));
		// A resource id of 0 never reaches the icon view. The icon is hidden unless the item
		// enables it and an id exists.
		if (iconResId != 0)
			icon.setImageResource(iconResId);
		ViewUtils.setVisibleOrGone(icon, showIcon && iconResId != 0);

		final ViewGroup.LayoutParams layoutParams = image.getLayoutParams();
		// Reassigning the parameters resolves 0 to the style default: for example, width 0 with a
		// default of 48 gives 48. The layout params are only replaced when the size differs and at
		// least one side is positive, so an unchanged row triggers no new layout pass.
		width = width != 0 ? width : style.getDefaultWidth();
		height = height != 0 ? height : style.getDefaultHeight();
		if (layoutParams.width != width || layoutParams.height != height) {

			if (width > 0 || height > 0) {
				layoutParams.width = width;
				layoutParams.height = height;
				image.setLayoutParams(layoutParams);
			}
		}
		// ignoreImage lets a caller bind only the texts, icon and colours and leave the image view
		// as it is.
		if (!ignoreImage) {
			final int imageResId = item.getImageResId();
			// A stream is opened only when the item has no resource id, so each row has at most
			// one image source.
			final InputStream imageStream = imageResId == 0 ? item
					.openImageStream(adapter.getContext()) : null;
					// compact rows and collapsible styles remove the missing image from the layout
					if (!compact && !style.isImageCollapsible())
						ViewUtils.setVisibilityOrInvisible(image, (imageResId != 0 || imageStream != null));
					else
						ViewUtils.setVisibleOrGone(image, (imageResId != 0 || imageStream != null));
					// s selects the scaled path, which sizes the image to the style's width,
					// height and scale.
					boolean s = style.isScaledImage();
					if (imageStream == null) {
						if (imageResId != 0) {
							boolean raw = item.isRawResource();
							// A styler that returns true from onImageLoaded has set the image
							// itself, and the default loading is skipped.
							if (styler == null || !styler.onImageLoaded(adapter, image, imageResId, raw, item, position)) {
								if (raw) {
									if (s)
										ViewUtils.setImageFromRawResource(adapter.getContext(), image, 
												imageResId, style.getImageWidth(),  style.getImageHeight(), style.getImageScale());
									else {
										// Unscaled raw resources are decoded from a stream that is
										// closed right after decoding.
										InputStream stream = FileUtils.openRawResource(row.getContext(), imageResId);
										ViewUtils.setImageFromStreamScaled(image, stream, false);
										StreamUtils.closeQuietly(stream);
									}
								} else {
									if (s) {
										final Drawable drawable = ViewUtils.loadDrawable(row.getContext(), imageResId);
										// Scaling needs a bitmap, so any other drawable falls
										// through to a plain setImageResource. The return skips no
										// later work, because the image is the final binding step.
										if ((drawable != null) && (drawable instanceof BitmapDrawable)) {
											ViewUtils.setScaledBitmap(image, ((BitmapDrawable)drawable).getBitmap(), style.getImageWidth(), style.getImageHeight(), style.getImageScale());
											return;
										}
									}
									image.setImageResource(imageResId);
								}
							}
						}
					} else {
						// When the styler's onImageDecoded returns true it keeps the stream, so
						// the stream is closed here only when this method decoded it.
						if (styler == null || !styler.onImageDecoded(adapter, image, imageStream, item, position)) {
							if (s)
								ViewUtils.setImageFromStream(image, imageStream, style.getImageWidth(),  style.getImageHeight(),
									style.getImageScale());
							else
								ViewUtils.setImageFromStreamScaled(image, imageStream, false);
							StreamUtils.closeQuietly(imageStream);
						}
					}
		}
	}

	@Override
	protected void bindItem(View row, ListItemBuilder<Marker> item, int position) {
		// Passes this adapter's configuration with ignoreImage false, so the image is always
		// bound.
		bindMarkerView(this, row, item, position, styler, compact, width, height, false, typeface);
	}
}
