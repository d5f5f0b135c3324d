/*
 * Lists candidate devices for a linkage and links the one the user picks. bindView reads the
 * arguments and picks a LinkageApi backend: the IoT repository when product_id is present, the AP
 * source when DHAP_INFO is set, and the device source otherwise. It then starts loading, and
 * loadHandler fills deviceInfos and shows either the list or the empty layout. A PTZ device opens
 * the provider's preset screen, whose OK result closes the activity. Any other device first gets a
 * confirm dialog and is then saved through dataSource, with saveHandler reporting the outcome. An
 * index of -1 means a new linkage; otherwise the entry at index is being replaced.
 */
package com.mm.android.devicemodule.devicemanager.p_linkagevideo;

import adapter.LinkageDeviceAdapter;

import errors.ErrorMessages;

import app.device.ApLinkageDataSource;
import app.device.DeviceLinkageDataSource;
import app.device.LinkageApi;
import app.device.LinkageRepository;
import app.provider.ProviderLocator;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lc.base.BaseDialogFragment;
import com.lc.base.BaseFragment;
import com.lc.lib.ui.widget.CommonTitle;
import com.mm.android.business.dialog.LCAlertDialog;
import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.entity.LinkageDeviceInfo;
import com.mm.android.unifiedapimodule.entity.device.DHAp;
import com.mm.android.unifiedapimodule.entity.device.DHDevice;
import com.mm.android.unifiedapimodule.entity.device.DHIot;
import com.mm.lc.mediasettingsmoduleapi.entity.LinkageInfo;

import java.util.ArrayList;
import java.util.List;

import handler.ReportingHandler;

@Deprecated
public class AddLinkageFragment extends BaseFragment implements LinkageDeviceAdapter.OnItemClickListener{
    private View rootView;
    private CommonTitle title;
    private LinearLayout noAlarmLayout;
    private ListView devicesListView;
    private String deviceId;
    private List<LinkageInfo> linkageInfos;
    private DHAp ap;
    private String productId;
    private LinkageApi dataSource;
    private List<LinkageDeviceInfo> deviceInfos = new ArrayList<>();
    /**
     * Position of the edited entry in linkageInfos, with -1 meaning a new linkage; when arguments
     * exist but lack the key, getInt yields 0, so entry 0 is treated as edited.
     */
    private int index = -1;
    private boolean isNewLinkage = false;
    /**
     * Set in bindView from the arguments; it decides which provider screen linkWithPreset opens
     * and how showNoPtzDialog looks up this device's name.
     */
    private ELinkageDevType devType = ELinkageDevType.Device;


    private void initView() {
        title = rootView.findViewById(R.id.title);
        noAlarmLayout = rootView.findViewById(R.id.no_alarm_set_linkage_layout);
        devicesListView = rootView.findViewById(R.id.alarm_set_linkage_devices_listview);
    }

    @SuppressLint("HandlerLeak")
    private ReportingHandler loadHandler = new ReportingHandler() {
        @SuppressWarnings("unchecked")
        @Override
        public void onMessage(Message msg) {
            if (!AddLinkageFragment.this.isAdded() || AddLinkageFragment.this.getActivity() == null) {
                return;
            }
            dismissLoading();
            if (msg.what == 1) {
                List<LinkageDeviceInfo> deviceInfos = (List<LinkageDeviceInfo>) msg.obj;
                AddLinkageFragment.this.deviceInfos.clear();
                AddLinkageFragment.this.deviceInfos.addAll(deviceInfos);
            } else {
                showToast(ErrorMessages.getErrorMessage(msg.arg1, getActivity()));
            }
            // An empty list, including after an error, shows the no-device layout; only a
            // non-empty list gets an adapter.
            if (!updateEmptyView()) {
                setupAdapter();
            }
        }
    };

    @Override
    public void beforeViewBind(View rootView) {
        super.beforeViewBind(rootView);
    }

    @Override
    public void bindView(View rootView) {
        super.bindView(rootView);

        Bundle bundle = getArguments();
        if (bundle != null){
            ap = (DHAp) bundle.getSerializable("DHAP_INFO");
            linkageInfos = (List<LinkageInfo>) bundle.getSerializable("result_object_list");
            index =bundle.getInt("result_objcet_index");
            deviceId = bundle.getString("be_linkage_device_id");
            // The key's presence alone selects IoT, even when its value is empty.
            if (getArguments().containsKey("product_id")) {
                productId = getArguments().getString("product_id");
                dataSource = new LinkageRepository(productId, deviceId);
                devType = ELinkageDevType.Iot;
            } else {
                if (ap!=null){
                    dataSource = new ApLinkageDataSource(ap.getDeviceId(), ap.getApId());
                    devType = ELinkageDevType.Ap;
                } else {
                    dataSource = new DeviceLinkageDataSource(deviceId);
                    devType = ELinkageDevType.Device;
                }
            }
        }
        // Also true when no arguments were passed, since index keeps its -1 default.
        isNewLinkage =  index == -1;
        this.rootView = rootView;
        // initView must run before setupTitle and loading, because both use the views it looks up.
        initView();
        setupTitle();
        loadLinkageInfos();
    }

    @Override
    public int getRootLayoutId() {

        return R.layout.fragment_add_linkage;
    }

    @SuppressLint("HandlerLeak")
    private ReportingHandler saveHandler = new ReportingHandler() {


        @SuppressLint("HandlerLeak")
        @Override
        public void onMessage(Message msg) {
            if (!AddLinkageFragment.this.isAdded() || AddLinkageFragment.this.getActivity() == null) {
                return;
            }
            dismissLoading();
            // what 1 means the call completed and obj holds a Boolean success flag; true sets
            // RESULT_OK on the activity and closes it, false only shows the failure text.
            if (msg.what == 1) {
                if ((Boolean) msg.obj) {
                    showToast(R.string.common_linked);
                    getActivity().setResult(Activity.RESULT_OK);
                    getActivity().finish();
                    return;
                }
                showToast(R.string.ap_linkage_failed);
                return;
            }
            // On error, the listed codes get their specific message from ErrorMessages, and any
            // other code falls back to the generic linkage failure text.
            switch (msg.arg1) {
                case 8003:
                case 3009:
                    showToast(ErrorMessages.getErrorMessage(msg.arg1, getActivity()));
                    break;
                case 11:
                case 12:
                case 3025:
                case 3026:
                    showToast(ErrorMessages.getErrorMessage(msg.arg1, getActivity()));
                    break;
                default:
                    showToast(R.string.ap_linkage_failed);
                    break;
            }
        }
    };

    /**
     * Passes the draft linkage to the IoT media provider screen that matches devType, along with
     * the linked device, the linked channel and this fragment's own deviceId. This path does not
     * call saveLinkage; onActivityResult handles the outcome.
     */
    private void linkWithPreset(LinkageInfo linkageInfo, String deviceID, String channelID) {
        if (getActivity()==null)return;
       if (devType == ELinkageDevType.Device) {
            ProviderLocator.getIoTMediaProvider().openLinkageVideoSetting(getActivity(),deviceID,channelID,linkageInfo,this.deviceId,true);
        } else if (devType == ELinkageDevType.Ap) {
            ProviderLocator.getIoTMediaProvider().openApLinkageVideoSetting(getActivity(),deviceID,channelID,this.ap.getApId(),linkageInfo,this.deviceId,true);
        } else if (devType == ELinkageDevType.Iot){
            ProviderLocator.getIoTMediaProvider().openProductLinkageVideoSetting(getActivity(),deviceID,channelID,productId,linkageInfo,this.deviceId,true);
        }

    }

    private void loadLinkageInfos() {

        showLoading();
        // The result arrives on loadHandler, which also hides the loading indicator.
        dataSource.setLinkageList(linkageInfos,index,  loadHandler);
    }

    private void setupTitle() {
        title.init(R.drawable.mobile_common_title_back, 0, R.string.device_manager_add_linkage_title);
        title.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {

            @Override
            public void onTitleClick(int id) {
                switch (id) {
                    // Only id 0 closes the activity; other ids are ignored.
                    case 0:
                        getActivity().finish();
                        return;
                    default:
                        return;
                }
            }
        });
    }

    /**
     * Returns true when the list is empty, so that the caller skips building an adapter.
     */
    private boolean updateEmptyView() {
        if (deviceInfos.isEmpty()) {
            devicesListView.setVisibility(View.GONE);
            noAlarmLayout.setVisibility(View.VISIBLE);
            return true;
        }
        noAlarmLayout.setVisibility(View.GONE);
        devicesListView.setVisibility(View.VISIBLE);
        return false;
    }

    /**
     * Builds the LinkageInfo for the chosen device and channel. When editing, it also records the
     * previous device and channel from linkageInfos at index, so the old link is identified for
     * replacement. PTZ devices go to the preset screen with hasPreset true; all others are saved
     * directly with hasPreset false.
     */
    private void linkDevice(LinkageDeviceInfo info) {
        LinkageInfo linkageInfo = new LinkageInfo();
        linkageInfo.setLinkDeviceId(info.getDeviceId());
        linkageInfo.setLinkChannelId(info.getChannelId());
        linkageInfo.setHasPreset(false);
        if (!isNewLinkage) {
            LinkageInfo linkage = linkageInfos.get(index);
            linkageInfo.setOldLinkDeviceId(linkage.getLinkDeviceId());
            linkageInfo.setOldLinkChannelId(linkage.getLinkChannelId());
        }
        if (info.isPTZ()) {
            linkageInfo.setHasPreset(true);
            linkWithPreset(linkageInfo, info.getDeviceId(), info.getChannelId());
        }else {
            linkageInfo.setHasPreset(false);
            saveLinkage(linkageInfo);
        }
    }

    private void setupAdapter() {
        // A copy is handed over, so the adapter never holds the field that loadHandler clears and
        // refills.
        List<LinkageDeviceInfo> deviceInfos = new ArrayList<>(AddLinkageFragment.this.deviceInfos);
        LinkageDeviceAdapter adapter = new LinkageDeviceAdapter(R.layout.item_linkage_device_list,
                deviceInfos, getActivity(), this);

        devicesListView.setAdapter(adapter);
    }

    private void showNoPtzDialog(final LinkageDeviceInfo info){
        String deviceName = "";
        if(devType ==  ELinkageDevType.Device){
            DHDevice device = ProviderLocator.getDeviceCacheManager().getDevice(deviceId);
            deviceName = device!=null?device.getName():"";
        } else if (devType == ELinkageDevType.Ap){
            deviceName = ap != null ? ap.getApName() :"";
        } else if(devType == ELinkageDevType.Iot){
            DHIot iot = ProviderLocator.getDeviceCacheManager().getIotDevice(deviceId, productId);
            deviceName = iot != null ?iot.getName():"";
        }
        // The format gets the chosen device's name first, then this device's name, which falls
        // back to an empty string when the cache has no entry.
        String content = String.format(getString(R.string.ap_linkage_no_ptz_tip), info.getName(), deviceName);
        BaseDialogFragment dialogFragment;

        dialogFragment = new LCAlertDialog.
                Builder(getActivity()).
                setTitle(getString(R.string.common_notice)).
                setMessage(content).
                setNegativeButton(R.string.common_cancel, null).
                setPositiveButton(R.string.ap_linkage_dialog_link, new LCAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(LCAlertDialog dialog, int which, boolean ischeck) {
                        linkDevice(info);
                    }
                }).
                create();
        dialogFragment.show(getFragmentManager(), dialogFragment.getClass().getName());
    }

    private void saveLinkage(LinkageInfo linkageInfo) {
        showLoading();
        dataSource.setLinkage(linkageInfo, saveHandler);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 29295 combined with RESULT_OK passes success to the activity and
        // closes it; anything else leaves the list open.
        if(requestCode == 29295){
            if (resultCode == Activity.RESULT_OK){
                if (getActivity() != null) {
                    getActivity().setResult(Activity.RESULT_OK);
                    getActivity().finish();
                }
            }
        }
    }

    @Override
    public void onItemClick(LinkageDeviceInfo deviceInfo, int position) {
        // PTZ devices skip the confirmation dialog; all other devices are confirmed first and then
        // also go through linkDevice.
        if (deviceInfo.isPTZ()) {
            linkDevice(deviceInfo);
            return;
        }
        showNoPtzDialog(deviceInfo);
    }
}
