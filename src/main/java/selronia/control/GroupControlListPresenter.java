/*
 * Runs the group control list screen through repository calls that report back to a
 * GroupControlView. setEnabled loads the family's group controls, onControlResult sends a control
 * command and reports whether it succeeded, and showGroupDetail deletes a group. initArguments
 * supplies the product and device ids that go into the event posted after a delete. Each call
 * reads the current family id from AccountManager, and an empty id is sent when no family is set.
 */
package selronia.control;

import app.http.MessageFailureInterceptor;

import app.host.AccountManager;

import android.os.Bundle;

import com.lc.base.BasePresenter2;
import com.lc.stl.http.HttpResponse;
import com.mm.android.business.event.BusinessEvent;
import com.mm.android.selronia.R;
import com.mm.android.selronia.entity.GroupControlInfo;
import repository.GroupDeviceRepository;
import selronia.view.GroupControlCallback;
import selronia.view.GroupControlView;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class GroupControlListPresenter extends BasePresenter2<GroupControlView> implements GroupControlCallback {

    /**
     * Singleton repository; final because the presenter never swaps it.
     */
    private final GroupDeviceRepository repository = GroupDeviceRepository.getInstance();

    /**
     * Read only when building the bundle after a successful delete.
     */
    private String productId;

    private String deviceId;

    public GroupControlListPresenter(GroupControlView hostView) {
        super(hostView);
    }

    @Override
    public void showGroupDetail(long groupId) {
        String familyId = AccountManager.getInstance().getFamily() != null ?
                AccountManager.getInstance().getFamily().getFamilyId() : "";

        repository.deleteGroup(familyId, groupId, new MessageFailureInterceptor<Boolean>() {
            @Override
            public void onAfterCall() {
                super.onAfterCall();
                dismissLoading2();
            }

            @Override
            public void onBeforeCall() {
                super.onBeforeCall();
                showLoading2();
            }

            @Override
            public boolean onFailure(HttpResponse response) {
                // On failure only a toast is shown; showGroupDetailById is not called.
                getView().showToast(R.string.device_setting_delete_failed);
                return true;
            }

            @Override
            public void onSuccess(HttpResponse<Boolean> response) {
                super.onSuccess(response);

                // These keys differ from the "productId" and "deviceId" keys read in
                // initArguments. Either value is null when that argument was absent.
                Bundle bundle = new Bundle();
                bundle.putString("product_id", productId);
                bundle.putString("device_id", deviceId);
                EventBus.getDefault().post(new BusinessEvent(BusinessEvent.t, bundle));

                // Runs after the BusinessEvent is posted, with the groupId passed in.
                getView().showGroupDetailById(groupId);
            }
        });
    }

    @Override
    public void onControlResult(String controlId, long groupId, HashMap<String, Integer> params) {
        repository.controlGroup(controlId, String.valueOf(groupId), "1", params, new MessageFailureInterceptor<Boolean>() {
            @Override
            public boolean onFailure(HttpResponse response) {
                getView().showToast(R.string.mobile_common_bec_operate_fail);
                getView().onGroupSaved(controlId, groupId, false);
                return true;
            }

            @Override
            public void onSuccess(HttpResponse<Boolean> response) {
                super.onSuccess(response);
                getView().onGroupSaved(controlId, groupId, true);
            }
        });

    }

    @Override
    public void setEnabled(final boolean enabled) {
        String familyId = AccountManager.getInstance().getFamily() != null ?
                AccountManager.getInstance().getFamily().getFamilyId() : "";

        // Only the family id is given; the second filter argument is null.
        repository.fetchGroupControls(familyId, null, new MessageFailureInterceptor<List<GroupControlInfo>>() {
            @Override
            public void onAfterCall() {
                super.onAfterCall();
                if (enabled) {
                    dismissLoading2();
                }
            }

            @Override
            public void onBeforeCall() {
                super.onBeforeCall();
                if (enabled) {
                    showLoading2();
                }
            }

            @Override
            public boolean onFailure(HttpResponse response) {
                // Uses the view's own hideLoading, not dismissLoading2, so it also runs when no
                // indicator was shown.
                getView().hideLoading();
                return true;
            }

            @Override
            public void onSuccess(HttpResponse<List<GroupControlInfo>> response) {
                super.onSuccess(response);
                List<GroupControlInfo> getGroupControlResponse = response.data();
                // A null or empty result hides loading without calling showGroupControls, so the
                // view keeps whatever list it already had.
                if (getGroupControlResponse == null || getGroupControlResponse.isEmpty()) {
                    getView().hideLoading();
                    return;
                }
                getView().showGroupControls(getGroupControlResponse);
            }
        });
    }

    @Override
    public void initArguments(Bundle arguments) {
        super.initArguments(arguments);
        productId = arguments.getString("productId");
        deviceId = arguments.getString("deviceId");
    }
}
