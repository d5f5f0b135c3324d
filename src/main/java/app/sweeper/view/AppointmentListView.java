/*
 * View contract extending BaseCallback: clear the list, show a list of AppointmentBean items, or
 * show the empty state.
 */
package app.sweeper.view;

import com.mm.android.robot.bean.AppointmentBean;

import java.util.List;

import mvp.BaseCallback;

public interface AppointmentListView extends BaseCallback {
    void clearAppointments();

    void showAppointments(List<AppointmentBean> list);

    void showEmpty();
}
