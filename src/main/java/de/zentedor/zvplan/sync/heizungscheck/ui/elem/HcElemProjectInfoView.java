/*
 * Inflates a layout holding an info text and an icon, tints the icon with the info color once at
 * construction, and lets callers set the text. Both constructors run the same lookup, the
 * code-only one with null attributes.
 */
package de.zentedor.zvplan.sync.heizungscheck.ui.elem;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import de.zentedor.tools.ui.CsImageView;
import de.zentedor.tools.ui.InflatingRelativeLayout;
import de.zentedor.tools.ui.ViewUtils;

import res.AppColors;
import res.AppIds;
import res.AppLayouts;

public final class HcElemProjectInfoView extends InflatingRelativeLayout {
    private TextView    textView = null;

    public HcElemProjectInfoView(final Context context) {
        super(context);
        initViews(null, 0);
    }

    public HcElemProjectInfoView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initViews(attrs, 0);
    }

    private void initViews(final AttributeSet attrs, final int defStyle) {
        textView    = findTextViewById(AppIds.project_info_text);

        // The icon may be absent from the layout, so tinting is skipped when it is not found.
        CsImageView img = (CsImageView) findViewById(AppIds.project_info_icon);
        if (img != null) {
            img.setColorFilter(ViewUtils.getColor(getContext(), AppColors.info_icon_tint));
        }
    }

    @Override
    protected int getLayoutId() {
        return AppLayouts.hc_elem_project_info;
    }

    /**
     * Does nothing if the text view was not found.
     */
    public final void setText(final String text) {
        if (textView != null) {
            textView.setText(text);
        }
    }
}
