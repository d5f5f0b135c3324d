package com.mm.android.deviceaddmodule.helper;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.mm.android.deviceaddmodule.p_ap.hubap.HubapGuide2Fragment;
import com.mm.android.deviceaddmodule.p_ap.hubap.HubapGuide3Fragment;
import com.lc.lib.dispatch.util.ActionHelper;
import com.mm.android.deviceaddmodule.R;

import app.util3.UrlUtils;

import Fk.LocalConfig;

/**
 * Moves the add flow from one page to the next. A page opens in the container the current page
 * sits in and is put on the back stack, so back returns to the page before.
 */
public final class DeviceAddNavigator {

    private DeviceAddNavigator() {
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

    /** The device is bound to another account: the add page tells so. */
    public static void goBindByOther(Fragment from, int requestCode, boolean autoProgress) {
        showBoundTip(from);
    }

    /**
     * The device is already bound (to this account, a family it joined or a share): the add
     * page tells so.
     */
    public static void goBound(String deviceModelPicUrl, String nextStep, boolean isScan, String deviceSn,
                               String productId, String extra, Fragment from) {
        showBoundTip(from);
    }

    private static void showBoundTip(Fragment from) {
        if (from == null || from.getActivity() == null) {
            return;
        }
        ActionHelper.doAction(from.getActivity(), "lc://common/alertErrorDialog?errorReminder="
                + UrlUtils.encodeUrl(from.getString(R.string.add_device_device_bound)));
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
