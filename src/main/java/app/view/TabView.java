/*
 * A BaseView over TabCallback that also returns a Fragment through getFragment. setButtons takes
 * enableNext and enableReset together, so both change in one call. The other calls show, hide or
 * clear parts, and one passes a DEVICE_NET_INFO_EX record.
 */
package app.view;

import androidx.fragment.app.Fragment;

import com.company.NetSDK.DEVICE_NET_INFO_EX;

import mvp.BaseView;

public interface TabView extends BaseView<TabCallback> {
    Fragment getFragment();

    void showTab();

    void hideDialog();

    void showNetInfo2(DEVICE_NET_INFO_EX netInfo);

    void showEmpty2();

    void clearTabs();

    void showList();

    void hideTab();

    void setRefreshing(boolean r);

    void setButtons(boolean enableNext, boolean enableReset);
}
