package com.mm.android.devicemodule.devicemanager.p_setting.itemcontrollers;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.mm.android.devicemodule.R;
import com.mm.android.unifiedapimodule.entity.device.DHChannel;
import com.mm.android.unifiedapimodule.entity.device.DHDevice;

import app.provider.ProviderLocator;

import model.CacheKeys;

/**
 * One row of the device settings page: what it shows (its CacheKeys row: title, value, hint,
 * icon), whether it is shown, and the page a tap opens with the row's extras. A read-only or
 * disabled row opens nothing. T is the type of the page's presenter.
 */
public abstract class BaseItemController<T> implements AnimatorStartListener {
    protected final Fragment fragment;
    protected CacheKeys item;

    protected BaseItemController(Fragment fragment, CacheKeys item) {
        this.fragment = fragment;
        this.item = item;
    }

    /** The cached device of the channel a channel's page shows. */
    protected static DHDevice deviceOf(DHChannel channel) {
        return ProviderLocator.getDeviceCacheManager().getDeviceById(channel.getDeviceId());
    }

    /** Loads what the row shows before it is laid out; most rows have it at hand. */
    public void initData() {
    }

    @Override
    public CacheKeys getItemBuilder() {
        return item;
    }

    @Override
    public void prepare() {
        initData();
    }

    /**
     * The row of the stub stubId in root, bound to the item: inflated the first time (keeping the
     * stub's id), shown while the item is supported, else hidden; null when hidden.
     */
    public static View inflate(View root, int stubId, AnimatorStartListener item) {
        View view = root.findViewById(stubId);
        if (view == null) {
            return null;
        }
        if (!item.isSupported()) {
            view.setVisibility(View.GONE);
            return null;
        }
        if (view instanceof ViewStub) {
            ViewStub stub = (ViewStub) view;
            stub.setInflatedId(stubId);
            view = stub.inflate();
        }
        view.setVisibility(View.VISIBLE);
        item.bind(view);
        return view;
    }

    @Override
    public boolean isSupported() {
        return item != null && item.isSupported();
    }

    /** Shows the row in the view inflated for it. */
    @Override
    public void bind(View view) {
        View row = view.findViewById(R.id.device_info);
        ((TextView) view.findViewById(R.id.device_setting_item_title)).setText(item.getTitle());
        setText(view.findViewById(R.id.device_setting_item_value), item.getValue());
        setText(view.findViewById(R.id.device_setting_item_hint), item.getHint());
        ImageView icon = view.findViewById(R.id.device_setting_item_icon);
        if (item.getIcon() != 0) {
            icon.setImageResource(item.getIcon());
        }
        row.setEnabled(item.isEnabled());
        row.setAlpha(item.isEnabled() ? 1f : 0.5f);
        row.setOnClickListener(v -> onClick());
    }

    private static void setText(TextView view, String text) {
        view.setText(text);
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    protected void onClick() {
        if (!item.isEnabled() || item.isReadOnly() || item.getTargetActivity() == null || fragment.getActivity() == null) {
            return;
        }
        Intent intent = new Intent(fragment.getActivity(), item.getTargetActivity());
        if (item.getExtras() != null) {
            intent.putExtras(item.getExtras());
        }
        fragment.startActivity(intent);
    }
}
