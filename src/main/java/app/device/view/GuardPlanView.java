/*
 * Adds guard plan calls to ActivityResultView, so implementers also owe its TimeSlice results and
 * onActivityResult.
 */
package app.device.view;

import com.mm.android.unifiedapimodule.entity.device.ApGuardPlanInfo;

public interface GuardPlanView extends ActivityResultView {
    void setGuardEnabled(boolean enabled);

    ApGuardPlanInfo getGuardPlan();

    boolean isGuardNamed(String name);

    boolean isGuardActive();

    void saveGuardPlan();
}
