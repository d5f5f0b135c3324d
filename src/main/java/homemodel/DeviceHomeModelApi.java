package homemodel;

import com.lc.lib.dispatch.callback.Callback;
import com.lc.lib.entity.UpdateDeviceInfo;
import com.mm.android.devicehomemodule.api.FamilyArmModeGet;
import com.mm.android.devicehomemodule.entity.GroupListPageInfo;
import com.mm.android.devicehomemodule.entity.UserPopMessagesInfo;
import com.mm.android.unifiedapimodule.devicehome.FamilityInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The device home page's model: pop-up messages, groups, upgradable devices, invitations, the
 * family's arm mode and the families. Each answer reaches its callback on the main thread.
 */
public interface DeviceHomeModelApi {
    void getPopMessages(Callback<UserPopMessagesInfo> callback);

    void getGroupList(Callback<GroupListPageInfo> callback);

    void setSelectedGroup(long groupId);

    long currentGroupId();

    void getUpdateDevices(Callback<ArrayList<UpdateDeviceInfo>> callback);

    /** Answers a shared-device invitation (agree or decline). */
    void acceptInvitation(long inviteId, boolean agree, Callback<Boolean> callback);

    /** Answers an invitation to join a family (agree or decline). */
    void rejectInvitation(long inviteId, boolean agree, Callback<Boolean> callback);

    void getFamilyArmMode(String familyId, Callback<FamilyArmModeGet.Response> callback);

    /** Sets the family's arm mode (away, home, disarmed); true once the cloud took it. */
    void fetchDeviceStatus(String familyId, String mode, Callback<Boolean> callback);

    void fetchFamilies(Callback<List<FamilityInfo>> callback);

    void unInit();
}
