package com.mm.android.devicemodule.devicemanager.p_setting;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.base.BaseManagerFragment;
import com.mm.android.devicemodule.devicemanager.p_setting.itemcontrollers.BaseItemController;
import com.mm.android.devicemodule.devicemanager.p_setting.itemcontrollers.ItemController;

import java.util.ArrayList;
import java.util.List;

import app.device.view.DeviceBaseView;
import contract.IPresenter;

/**
 * The device settings page's base: the page's rows stand as view stubs in its layout; each
 * section asks for its stub through inflateItem, which shows the row only when its controller
 * supports it. The sections are laid out anew from the device read again each time the page shows (refreshSections), the
 * remove and transfer buttons once the views are bound.
 */
public abstract class BaseSettingFragment<T> extends BaseManagerFragment<T> {
    /** The page's presenter, held here so that the page's listeners in this package reach it. */
    protected T presenter;
    protected View rootView;
    private final SparseArray<ItemController> itemControllers = new SparseArray<>();

    /** Creates the presenter and reads the page's arguments into it. */
    public abstract void initPresenter();

    /** Lays out the page's sections from the presenter's device (the channel page's loadSettings). */
    protected void refreshSections() {
        loadSettings();
    }

    protected void loadSettings() {
    }

    protected void setupRemoveButton(View view) {
        bindDeleteButton(view);
    }

    protected void bindDeleteButton(View view) {
    }

    protected void setupTransferButton(View view) {
        bindTransferButton(view);
    }

    protected void bindTransferButton(View view) {
    }

    /** The string ids of the shortcuts the page offers (the channel page's getMenuItemIds). */
    protected List<Integer> getShortcutItems() {
        return getMenuItemIds();
    }

    protected List<Integer> getMenuItemIds() {
        return new ArrayList<>();
    }

    /** The broadcasts the page listens to while it lives (BaseFragment's createIntentFilter). */
    @Override
    protected IntentFilter createIntentFilter() {
        return createReceiverFilter();
    }

    protected IntentFilter createReceiverFilter() {
        return null;
    }

    @Override
    protected void onReceiveBroadcast(Context context, Intent intent) {
        onReceive(context, intent);
    }

    protected void onReceive(Context context, Intent intent) {
    }

    @Override
    public void createPresenter() {
        initPresenter();
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.fragment_device_setting;
    }

    @Override
    public void afterViewBind(View root, Bundle savedInstanceState) {
        super.afterViewBind(root, savedInstanceState);
        rootView = root;
        setupRemoveButton(root.findViewById(R.id.device_setting_remove_btn));
        setupTransferButton(root.findViewById(R.id.device_setting_transfer_btn));
    }

    @Override
    public void onResume() {
        super.onResume();
        if (rootView != null) {
            // The device may have changed on a page a row opened (its name, say): it is read again.
            if (presenter instanceof DeviceBaseView) {
                ((DeviceBaseView) presenter).handleArguments(getArguments());
            }
            refreshSections();
        }
    }

    /** The row of the stub stubId, bound to the item (BaseItemController.inflate); null when hidden. */
    protected View inflateItem(int stubId, BaseItemController item) {
        if (item instanceof ItemController) {
            itemControllers.put(stubId, (ItemController) item);
        }
        return BaseItemController.inflate(rootView, stubId, item);
    }

    /** The controller last laid out in the stub stubId; null before. */
    protected ItemController findItemController(int stubId) {
        return itemControllers.get(stubId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter instanceof IPresenter) {
            ((IPresenter) presenter).unInit();
        }
    }

    /** The loading the presenter asks for (showProgress). */
    public void showLoadingDialog() {
        showLoading();
    }

    public void hideLoading() {
        dismissLoading();
    }

    public void showProgress() {
        showLoadingDialog();
    }

    public void hideProgress() {
        hideLoading();
    }

    public void showError(String message) {
        showToast(message);
    }

    public void showSuccess() {
        showToast(R.string.mobile_common_bec_operate_success);
    }
}
