/*
 * Saves edits to a group control. initArguments stores the arguments, and each save method then
 * sends a request through the shared repository under the current family id. The loading indicator
 * is shown before the call and hidden after it. A failed save shows a toast and leaves the screen
 * open. A successful save shows a toast, posts EventBus events and closes the view. initArguments
 * must run before either save method, because the requests read productId.
 */
package selronia.control;

import selronia.view.GroupDeviceView;
import selronia.view.SelroNiaView;

import app.http.MessageFailureInterceptor;

import app.host.AccountManager;

import android.os.Bundle;

import com.lc.base.BasePresenter2;
import com.lc.stl.http.HttpResponse;
import com.mm.android.business.event.BusinessEvent;
import com.mm.android.selronia.R;
import com.mm.android.selronia.api.response.AddGroupControlResponse;
import com.mm.android.selronia.api.response.CommonBoolResponse;
import com.mm.android.selronia.entity.GroupControlInfo;
import com.mm.android.selronia.entity.GroupDeviceInfo;
import event.GroupListChangedEvent;
import repository.GroupDeviceRepository;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class GroupControlEditPresenter extends BasePresenter2<SelroNiaView> implements GroupDeviceView {

    /**
     * Singleton repository shared with other presenters that use
     * GroupDeviceRepository.getInstance().
     */
    private GroupDeviceRepository repository = GroupDeviceRepository.getInstance();

    /**
     * Set only by initArguments; used in every save request and in the success bundle of
     * showDeviceSelection.
     */
    private String productId;

    private String deviceId;

    private GroupControlInfo groupControlInfo;

    public GroupControlEditPresenter(SelroNiaView view) {
        super(view);
    }

    @Override
    public void showDeviceSelection(long deviceGroupId, String name, List<String> deviceSnList) {
        // With no current family, an empty family id is sent instead of skipping the request.
        String familyId = AccountManager.getInstance().getFamily() != null ?
                AccountManager.getInstance().getFamily().getFamilyId() : "";
        // productId comes from initArguments and is null if that argument was missing.
        repository.addDeviceSelection(familyId, productId, deviceGroupId, name, deviceSnList,
                new MessageFailureInterceptor<CommonBoolResponse>() {
                    // Paired with onBeforeCall, so the loading indicator is hidden however the
                    // call ends.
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
                        // The view is not finished here, so the user stays on the screen and can
                        // retry the save.
                        getView().showToast(R.string.device_manager_save_failed);
                        return true;
                    }

                    @Override
                    public void onSuccess(HttpResponse<CommonBoolResponse> response) {
                        super.onSuccess(response);
                        getView().showToast(R.string.common_saved);
                        // Posted before finish so listeners get the change while this screen still
                        // exists.
                        EventBus.getDefault().post(new GroupListChangedEvent(GroupListChangedEvent.CHANGED));

                        Bundle bundle = new Bundle();
                        bundle.putString("product_id", productId);
                        // This key carries the group id, not the deviceId field; e.g.
                        // deviceGroupId 42 becomes "42".
                        bundle.putString("device_id", String.valueOf(deviceGroupId));
                        bundle.putString("name", name);
                        EventBus.getDefault().post(new BusinessEvent(BusinessEvent.z, bundle));

                        // Finishing comes last, after both events are posted.
                        getView().finish();
                    }
                });
    }

    @Override
    public void initArguments(Bundle arguments) {
        super.initArguments(arguments);
        productId = arguments.getString("productId");
        deviceId = arguments.getString("deviceId");
        groupControlInfo = (GroupControlInfo) arguments.getSerializable("group_control_info");
    }

    @Override
    public void showGroupDevices(String name, List<GroupDeviceInfo> devices) {
        String familyId = AccountManager.getInstance().getFamily() != null ?
                AccountManager.getInstance().getFamily().getFamilyId() : "";
        repository.addGroupDevices(familyId, productId,
                name, devices, new MessageFailureInterceptor<AddGroupControlResponse>() {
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
                        getView().showToast(R.string.device_manager_save_failed);
                        return true;
                    }

                    @Override
                    public void onSuccess(HttpResponse<AddGroupControlResponse> response) {
                        super.onSuccess(response);
                        getView().showToast(R.string.common_saved);
                        EventBus.getDefault().post(new GroupListChangedEvent(GroupListChangedEvent.CHANGED));
                        // Unlike showDeviceSelection, this BusinessEvent carries no bundle.
                        EventBus.getDefault().post(new BusinessEvent(BusinessEvent.k));
                        getView().finish();
                    }
                });
    }
}
