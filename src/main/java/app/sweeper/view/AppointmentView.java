/*
 * View contract extending BaseCallback for a single appointment. It takes a map View to add, one
 * AppointmentBean, a time string, a week selection as a list of integers and hint text. It also
 * switches loading, refreshing, editable and submit-enabled states.
 */
package app.sweeper.view;

import android.view.View;

import com.mm.android.robot.bean.AppointmentBean;

import java.util.List;

import mvp.BaseCallback;

public interface AppointmentView extends BaseCallback {
    void addMapView(View view);

    void clearAppointments();

    void dismissLoading();

    void selectPosition(int position);

    void setEditable(boolean editable);

    void setRefreshing(boolean refreshing);

    void setSubmitEnabled(boolean enabled);

    void showAppointment(AppointmentBean appointmentBean);

    void showHint(String hint);

    void showLoading();

    void showMapLoadingSuc();

    void showMapLoadingView();

    void showTime(String time);

    void showWeekSelection(List<Integer> list);
}
