package com.mm.android.deviceaddmodule.helper;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;

import com.mm.android.deviceaddmodule.p_ap.hubap.HubapGuide1Fragment;
import com.mm.android.deviceaddmodule.p_ap.hubap.HubapGuide2Fragment;
import com.mm.android.deviceaddmodule.p_ap.hubap.HubapGuide3Fragment;
import com.mm.android.deviceaddmodule.R;
import com.mm.android.deviceaddmodule.base.BaseDevAddFragment;
import com.mm.android.deviceaddmodule.model.DeviceAddModel;
import com.mm.android.deviceaddmodule.p_devlogin.DevLoginFragment;
import com.mm.android.deviceaddmodule.p_devlogin.DevSecCodeFragment;
import com.mm.android.deviceaddmodule.p_errortip.ApplySuccessFragment;
import com.mm.android.deviceaddmodule.p_init.InitFragment;
import com.mm.android.deviceaddmodule.p_init.SecurityCheckFragment;
import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.mm.android.unifiedapimodule.entity.device.deviceadd.DeviceAddInfo;
import com.lc.base.BaseMessageDialog;

import dialog.DialogBuilder;
import dialog.DialogHelper;
import functions.Consumer;
import kotlin.Unit;
import com.mm.android.deviceaddmodule.p_errortip.ErrorTipFragment;
import com.mm.android.deviceaddmodule.p_inputsn.ManualInputFragment;
import com.mm.android.deviceaddmodule.p_typeSelect.DeviceTypeSelectFragment;

import presenter.ErrorTipPresenterImpl;

import device.add.flow.DeviceAddFlow;


import Fk.LocalConfig;

/**
 * Moves the add flow from one page to the next. A page opens in the container the current page
 * sits in and is put on the back stack, so back returns to the page before.
 */
public final class DeviceAddNavigator {

    private DeviceAddNavigator() {
    }

    /** An accessory added through a hub: the first guide page (resetting the accessory). */
    public static void goToHubapGuide1Page(Fragment from) {
        showPage(from, HubapGuide1Fragment.newInstance(DeviceAddModel.getInstance().getDeviceAddInfo().getDeviceSn(), "HubAccessoryMode"));
    }

    /** The hub's accessory pairing page, after its reset page. */
    public static void goToHubapGuide2Page(Fragment from) {
        showPage(from, HubapGuide2Fragment.newInstance());
    }

    /** The hub's last guide page, after the pairing page. */
    public static void goToHubapGuide3Page(Fragment from) {
        showPage(from, HubapGuide3Fragment.newInstance());
    }

    /**
     * The add flow's help (the FAQ web page). The request code tells the guide step it was asked
     * from.
     */
    public static void goToHelpPage(Fragment from, int requestCode) {
        if (from.getActivity() == null) {
            return;
        }
        DeviceAddHelper.openWebPage(from.getActivity(), LocalConfig.provider.get().getUrlByType("FAQ"), "FAQ");
    }

    /** The IoT flow's progress (0-100) on the add page's title; nothing when the flow has no page. */
    public static void goStep(Fragment from, int progress) {
        if (from == null || from.getActivity() == null) {
            return;
        }
        from.getActivity().setTitle(progress + "%");
    }

    /**
     * The device is bound to another account: the error tip page names that account and offers to
     * ask its owner for a share. The request code is the tip's error code.
     */
    public static void goBindByOther(Fragment from, int requestCode, boolean autoProgress) {
        goStepPage(from, requestCode);
    }

    /** The error tip page for an error code of the flow (see ErrorTipPresenterImpl). */
    public static void goStepPage(Fragment from, int errorCode) {
        if (from == null) {
            return;
        }
        showPage(from, ErrorTipFragment.newInstance(errorCode, false));
    }

    /** The share request was sent: its confirmation page, whose back leaves the flow. */
    public static void goApplySuccessPage(Fragment from) {
        showPage(from, ApplySuccessFragment.newInstance());
    }

    /**
     * The device is already bound (to this account, a family it joined or a share): the add
     * page tells so.
     */
    public static void goBound(String deviceModelPicUrl, String nextStep, boolean isScan, String deviceSn,
                               String productId, String extra, Fragment from) {
        showBoundTip(from);
    }

    /** The cloud is being asked about the typed or scanned device: the page shows its loading. */
    public static void goLoadingPage(BaseDevAddFragment from) {
        from.showDefaultLoading();
    }

    public static void showLoadingPage(BaseDevAddFragment from) {
        goLoadingPage(from);
    }

    /** The flow's progress on the add page's title. */
    public static void goProgressPage(Fragment from, int progress) {
        goStep(from, progress);
    }

    public static void setProgressPage(Fragment from, int progress) {
        goStep(from, progress);
    }

    /** The progress hint is shown (the page's loading) or hidden. */
    public static void showHintPage(BaseDevAddFragment from) {
        from.showDefaultLoading();
    }

    public static void hideHintPage(BaseDevAddFragment from) {
        from.dismissLoading4();
    }

    public static void goHintPage(BaseDevAddFragment from) {
        hideHintPage(from);
    }

    /** The device could not be taken (the cloud does not know the serial): the page tells so. */
    public static void goStatusPage(BaseDevAddFragment from, boolean success, String title, String subTitle, boolean isScan) {
        from.dismissLoading4();
        if (success) {
            return;
        }
        showNotice(from, R.string.add_device_invalid_sn_tip1);
    }

    public static void showStatusPage(BaseDevAddFragment from, boolean success, boolean simple, String productId, String sn, boolean isScan) {
        goStatusPage(from, success || simple, productId, sn, isScan);
    }

    /**
     * The device was taken: the add flow goes on with it. A device that is not an IoT one logs in
     * with its password first, after its security code when none was given.
     */
    public static void goNextStep(Fragment from) {
        DeviceAddInfo info = DeviceAddModel.getInstance().getDeviceAddInfo();
        if (!info.isIotDevAdd()) {
            if (info.getConfigMode() != null && info.getConfigMode().toLowerCase().contains("hub")) {
                info.setCurDeviceAddType(DeviceAddInfo.DeviceAddType.HUB);
                goToHubapGuide1Page(from);
                return;
            }
            if (DeviceAddHelper.isSoftApDevice(info)) {
                info.setCurDeviceAddType(DeviceAddInfo.DeviceAddType.SOFTAP);
                showPage(from, SecurityCheckFragment.newInstance());
                return;
            }
            showPage(from, TextUtils.isEmpty(info.getSc()) ? DevSecCodeFragment.newInstance() : DevLoginFragment.newInstance(false));
            return;
        }
        DeviceAddFlow.startDeviceAddFromFragment(DeviceAddModel.getInstance().getDeviceAddInfo(), from, false);
    }

    /**
     * The security check found the device on the LAN: one not initialised yet gets its password
     * on the init page, which takes the check's place (back leaves both).
     */
    public static void navigateWithNetInfo(Fragment from, DEVICE_NET_INFO_EX netInfo) {
        replacePage(from, InitFragment.newInstance(netInfo));
    }

    /**
     * The security check's end: a device found (initialised) logs in, after its security code
     * when none was given; one that could not be searched for gets the error tip.
     */
    public static void navigateConnected(Fragment from, boolean connected) {
        if (!connected) {
            startForResult(from, 5001);
            return;
        }
        DeviceAddInfo info = DeviceAddModel.getInstance().getDeviceAddInfo();
        replacePage(from, TextUtils.isEmpty(info.getSc()) ? DevSecCodeFragment.newInstance() : DevLoginFragment.newInstance(false));
    }

    /** The device is ready (initialised, or online through the phone's hotspot): the add goes on. */
    public static void navigateNext(Fragment from) {
        DeviceAddFlow.startDeviceAddFromFragment(DeviceAddModel.getInstance().getDeviceAddInfo(), from, false);
    }

    public static void navigateBack(Fragment from) {
        goBackPage(from);
    }

    /**
     * A step failed: the error tip page; the request code names the step (5001 the security
     * check's timeout, 5002 the init page without a device).
     */
    public static void startForResult(Fragment from, int requestCode) {
        goStepPage(from, requestCode);
    }

    /** The device refused the initialisation: the page tells so and stays for another try. */
    public static void showPasswordDialog(Fragment from) {
        showNotice(from, R.string.add_device_init_failed);
    }

    /** After the IMEI of a cellular device, the add flow goes on with it. */
    public static void goImeiNext(Fragment from) {
        goNextStep(from);
    }

    /**
     * Again with a device the cloud answered for: a bound one gets the bound tip, any other goes
     * on through the add flow.
     */
    public static void openDeviceConfirm(String deviceModelPic, String bindStatus, boolean isScan, String deviceSn,
                                         String productId, String communication, Fragment from) {
        if ("bindByOther".equals(bindStatus)) {
            goBindByOther(from, ErrorTipPresenterImpl.ERROR_BIND_BY_OTHER, false);
            return;
        }
        if (!TextUtils.isEmpty(bindStatus) && !"unbind".equals(bindStatus)) {
            goBound(deviceModelPic, "", isScan, deviceSn, productId, communication, from);
            return;
        }
        DeviceAddFlow.startDeviceAddFromFragment(DeviceAddModel.getInstance().getDeviceAddInfo(), from, isScan);
    }

    public static void goRetryPage(String deviceModelPic, String bindStatus, boolean isScan, String deviceSn,
                                   String productId, String communication, Fragment from) {
        openDeviceConfirm(deviceModelPic, bindStatus, isScan, deviceSn, productId, communication, from);
    }

    /** After the security code, the device login page. */
    public static void goSecCodeNextPage(Fragment from) {
        showPage(from, DevLoginFragment.newInstance(false));
    }

    /**
     * After the device login, the device's network guide (soft AP, WST): those guide pages are not
     * in this build, so the add flow goes on with the device.
     */
    public static void goSoftApGuidePage(Fragment from) {
        DeviceAddFlow.startDeviceAddFromFragment(DeviceAddModel.getInstance().getDeviceAddInfo(), from, false);
    }

    public static void goSoftApTipPage(Fragment from) {
        goSoftApGuidePage(from);
    }

    public static void goWstGuidePage(Fragment from) {
        goSoftApGuidePage(from);
    }

    /** The device refused the password: the page tells so and stays for another try. */
    public static void goDialogPage(Fragment from) {
        showNotice(from, R.string.add_device_device_pwd_error);
    }

    /** The page's password field takes the focus and the keyboard. */
    public static void goInputPage(Fragment from) {
        View input = from.getView() == null ? null : from.getView().findViewById(R.id.et_device_pwd);
        if (input != null && input.requestFocus()) {
            InputMethodManager keyboard = (InputMethodManager) input.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            keyboard.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /** Back from the device login: the page before it. */
    public static void goBackPage(Fragment from) {
        goBackWithCode(from, 0);
    }

    /** Back from an add page: the page before it, or out of the flow from the first one. */
    public static void goBackWithCode(Fragment from, int code) {
        if (from.getParentFragmentManager().getBackStackEntryCount() > 0) {
            from.getParentFragmentManager().popBackStack();
        } else {
            finishScanPage(from);
        }
    }

    /** The add flow ends: its host page closes. */
    public static void finishScanPage(Fragment from) {
        if (from.getActivity() != null) {
            from.getActivity().finish();
        }
    }

    public static void goFinishPage(Fragment from) {
        finishScanPage(from);
    }

    /** Adding by device type: the type select page (categories, and the devices found nearby). */
    public static void goModelSelectPage(Fragment from, boolean fromScan) {
        showPage(from, DeviceTypeSelectFragment.newInstance(fromScan));
    }

    public static void openAddTypeForResult(Fragment from, int requestCode) {
        goModelSelectPage(from, false);
    }

    public static void navigateAddByType(Fragment from) {
        goModelSelectPage(from, false);
    }

    /** A type was chosen: the device is added by its serial number, typed or scanned. */
    public static void startDeviceAdd(Fragment from) {
        showPage(from, ManualInputFragment.newInstance());
    }

    public static void startDoorbellAdd(Fragment from) {
        startDeviceAdd(from);
    }

    /** A product whose serial is not shown to the user goes on into the add flow without one. */
    public static void startSnInvisibleAdd(Fragment from) {
        DeviceAddFlow.startDeviceAddFromFragment(DeviceAddModel.getInstance().getDeviceAddInfo(), from, false);
    }

    private static void showBoundTip(Fragment from) {
        showNotice(from, R.string.add_device_device_bound);
    }

    /** A notice over the page, closed by its confirm button; the page stays. */
    private static void showNotice(Fragment from, int messageRes) {
        if (from == null || from.getActivity() == null) {
            return;
        }
        DialogHelper.showDialog(from.requireActivity(), new Consumer<DialogBuilder, Unit>() {
            @Override
            public Unit invoke(DialogBuilder builder) {
                builder.setTitle(from.getString(R.string.common_notice))
                        .setMessage(from.getString(messageRes))
                        .setButtons(new BaseMessageDialog.DialogButton[]{
                                DialogHelper.createButton(from.getString(R.string.common_confirm), (result) -> null)
                        });
                return null;
            }
        });
    }

    /** Shows the page in place of the current one, which leaves the back stack. */
    private static void replacePage(Fragment from, Fragment page) {
        View current = from.getView();
        if (current == null || !(current.getParent() instanceof View) || from.getParentFragmentManager().isStateSaved()) {
            return;
        }
        int containerId = ((View) current.getParent()).getId();
        from.getParentFragmentManager().popBackStack();
        from.getParentFragmentManager().beginTransaction()
                .replace(containerId, page)
                .addToBackStack(null)
                .commit();
    }

    private static void showPage(Fragment from, Fragment page) {
        View current = from.getView();
        if (current == null || !(current.getParent() instanceof View) || from.getParentFragmentManager().isStateSaved()) {
            return;
        }
        int containerId = ((View) current.getParent()).getId();
        from.getParentFragmentManager().beginTransaction()
                .replace(containerId, page)
                .addToBackStack(null)
                .commit();
    }
}
