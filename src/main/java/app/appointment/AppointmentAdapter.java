/*
 * Binds each appointment bean to a swipeable list row. The row shows the time text, a repeat text
 * built from the bean's period, a mode label and an open toggle. The mode label is total-mode when
 * the bean has no segment tag ids and room-mode otherwise. Taps on the toggle go to an
 * OnItemOpenedListener with the row position. That listener is set apart from the item click
 * listener given to the constructor.
 */
package app.appointment;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mm.android.robot.R;
import com.mm.android.robot.bean.AppointmentBean;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

import formatter.DurationFormatter;

import com.lc.base.BaseListAdapter;

import holder.ViewHolder;

public class AppointmentAdapter extends BaseListAdapter<AppointmentBean> {
    private final String tag = getClass().getSimpleName();
    /**
     * May stay null, in which case toggle taps are only passed to the click tracker.
     */
    private OnItemOpenedListener listener;

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // Every row uses the same swipe layout id, and swiping is enabled for all positions.
        return R.id.sl_appointment;
    }

    @Override
    public boolean isSwipeEnabled(int position) {
        return true;
    }

    public AppointmentAdapter(List<AppointmentBean> list, Context context, OnItemClickListener onItemClickListener) {
        super(R.layout.item_appointment, list, context, onItemClickListener);
    }

    public interface OnItemOpenedListener {
        void onItemOpened(int position);
    }

    public void setOnItemOpenedListener(OnItemOpenedListener onItemOpenedListener) {
        this.listener = onItemOpenedListener;
    }

    @Override
    public void convert(ViewHolder viewHolder, final AppointmentBean appointmentBean, final int position, ViewGroup viewGroup) {
        // A null bean leaves the row's views exactly as they were last bound.
        if (appointmentBean == null) {
            return;
        }
        TextView timeView = (TextView) viewHolder.getView(R.id.tv_appointment_time);
        TextView repeatView = (TextView) viewHolder.getView(R.id.tv_appointment_repeat);
        TextView modeView = (TextView) viewHolder.getView(R.id.tv_appointment_mode);
        TextView openView = (TextView) viewHolder.getView(R.id.tv_appointment_open);
        // A null time is shown as empty text.
        timeView.setText(appointmentBean.getTime() != null ? appointmentBean.getTime() : "");
        repeatView.setText(DurationFormatter.format(this.context, appointmentBean.getPeriod()));
        // A null or empty tag id list counts as total mode; the activated state lets the layout
        // style the two modes differently.
        if (appointmentBean.getSegmentTagIds() == null || appointmentBean.getSegmentTagIds().size() <= 0) {
            modeView.setActivated(false);
            modeView.setText(this.context.getString(R.string.sweeper_log_total_mode));
        } else {
            modeView.setActivated(true);
            modeView.setText(this.context.getString(R.string.sweeper_log_room_mode));
        }
        // The toggle's selected state mirrors isUnlock, so an unlocked appointment shows as
        // selected.
        openView.setSelected(appointmentBean.isUnlock());
        // A new listener is set on every bind. A recycled row therefore reports the position it
        // was last bound to, which is captured as a final value.
        openView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                if (AppointmentAdapter.this.listener != null) {
                    AppointmentAdapter.this.listener.onItemOpened(position);
                }
                // Each tap is handed to the Sensors Data click tracker, whether or not a listener
                // is set.
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }
}
