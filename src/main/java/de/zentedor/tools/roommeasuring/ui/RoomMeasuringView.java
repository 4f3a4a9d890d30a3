/*
 * Compound layout built from the measuring_room layout. At construction it looks up its surface
 * view, title label and bottom bar and initializes the app session. It can also build a
 * wall-adding frame whose button forwards to RoomMeasuringController.addWall.
 */
package de.zentedor.tools.roommeasuring.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.zentedor.tools.ui.InflatingRelativeLayout;

import app.res.ids.LayoutIds;
import roomres.ViewIds;

import app.session.AppSession;

public class RoomMeasuringView extends InflatingRelativeLayout {

    private RelativeLayout bottomBar;
    private TextView titleView;
    private RoomSurfaceView surfaceView;

    @Override
    protected int getLayoutId() {
        return LayoutIds.measuring_room;
    }

    protected RoomMeasuringView(Context context, AttributeSet attrs)  {
        this(context, attrs, 0);
    }

    protected RoomMeasuringView(final Context context, final AttributeSet attrs, final int defaultStyle) {
        super(context, attrs, defaultStyle);
        initViews();
    }

    /**
     * Inflates room_measure_frame without a parent, so no layout parameters from a container are
     * applied. The casts fail if the layout's root or the MOVE_MODE view are of other types.
     */
    private View getAddWallView() {
        final LinearLayout layout = (LinearLayout) LayoutInflater.from(getContext()).inflate(LayoutIds.room_measure_frame, null);
        final Button button = (Button) layout.findViewById(ViewIds.MOVE_MODE);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                RoomMeasuringController.getInstance(getContext()).addWall();
            }
        });
        return layout;
    }

    /**
     * Runs after the superclass constructor, so these ids must already be in the view tree. The
     * RoomSurfaceView cast throws if the layout uses a different view type.
     */
    private void initViews() {
        surfaceView = (RoomSurfaceView) findViewById(ViewIds.roomSurfaceView);
        titleView = findTextViewById(ViewIds.roomMeasureHeaderLabel);
        bottomBar = findRelativeLayoutById(ViewIds.widget_frame);

        // Runs once for every view constructed, not just once per app.
        AppSession.getInstance().initialize();

    }

}
