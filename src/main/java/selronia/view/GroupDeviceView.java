/*
 * View contract that lists a group's devices by a String group id and opens device selection by a
 * long group id with preselected device ids.
 */
package selronia.view;

import com.mm.android.selronia.entity.GroupDeviceInfo;

import java.util.List;

import mvp.IntentPresenter;

public interface GroupDeviceView extends IntentPresenter {
    void showGroupDevices(String groupId, List<GroupDeviceInfo> deviceInfos);

    void showDeviceSelection(long groupId, String groupName, List<String> selectedDeviceIds);
}
