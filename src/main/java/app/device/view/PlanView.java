/*
 * Adds a plan name getter and index and count setters to PeriodSettingPresenter.
 */
package app.device.view;

public interface PlanView extends PeriodSettingPresenter {
    String getPlanName();

    void setPlanIndex(int index);

    void setPlanCount(int count);
}
