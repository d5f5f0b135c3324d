package com.mm.android.deviceaddmodule.helper;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.mm.android.deviceaddmodule.p_ap.hubap.HubapGuide2Fragment;
import com.mm.android.deviceaddmodule.p_ap.hubap.HubapGuide3Fragment;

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
