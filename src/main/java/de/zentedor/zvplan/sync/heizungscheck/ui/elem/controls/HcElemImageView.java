/*
 * Shows a picture for an ImageElement by turning its image source name into a raw resource name
 * and loading that resource as a bitmap drawable when bindViews runs.
 */
package de.zentedor.zvplan.sync.heizungscheck.ui.elem.controls;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import app.form.ImageElement;

import app.util.StringUtils;

import app.util2.FileUtils;

import de.zentedor.tools.ui.ViewUtils;

import app.res.AppIds;

public final class HcElemImageView extends HcElemView<ImageElement>
{
	private ImageView	image = null;

	public HcElemImageView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	public void bindViews()
	{
		image = (ImageView) findViewById(AppIds.image);
		setImage(control.getImageSource());
	}

	@SuppressLint("DefaultLocale")
	public final void setImage(String fileName)
	{
		if (image != null)
		{
			String[] fileKeys = StringUtils.splitByChar(fileName, '.');
			// Only a name that splits into exactly two parts at '.' is used; e.g. "Boiler.PNG"
			// gives Boiler and PNG and the resource name PNG_hc_boiler, and any other name leaves
			// the image unchanged.
			if (fileKeys.length == 2)
			{
				String imgName = fileKeys[1] + "_hc_" + fileKeys[0].toLowerCase();
				int fileId = FileUtils.rawResourceId(getContext(), imgName);
				image.setImageDrawable(ViewUtils.loadBitmapDrawable(getContext(), fileId, true));
			}
		}
	}
}
