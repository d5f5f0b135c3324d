/*
 * A subclass supplies the layout, the view binding and the data loading, and optionally a filter
 * and a broadcast handler; the base wires them into the fragment's create, view and destroy
 * callbacks. The receiver field links onCreate, which registers it on the activity, to onDestroy,
 * which unregisters it.
 */
package com.mm.lc.wificheck.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * Base of the Wi-Fi check pages that follow a broadcast: it inflates getRootLayoutId, binds the
 * views, loads the data, and receives the broadcasts of createIntentFilter while it lives.
 */
public abstract class BaseWifiCheckFragment extends Fragment {

    private BroadcastReceiver receiver;

    public abstract int getRootLayoutId();

    protected abstract void initData();

    protected abstract void bindViews(View view);

    /**
     * Null, the default, or a filter with no actions means no receiver is registered.
     */
    protected IntentFilter createIntentFilter() {
        return null;
    }

    protected void onReceiveBroadcast(Context context, Intent intent) {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter filter = createIntentFilter();
        // The receiver goes on the activity, so one is needed here; with no activity at this
        // point, no receiver is made and no broadcasts arrive for the page's life.
        if (filter != null && filter.countActions() > 0 && getActivity() != null) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    onReceiveBroadcast(context, intent);
                }
            };
            getActivity().registerReceiver(receiver, filter);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getRootLayoutId(), container, false);
        // Views are bound before initData so that the data step can fill them.
        bindViews(view);
        initData();
        return view;
    }

    @Override
    public void onDestroy() {
        if (receiver != null && getActivity() != null) {
            getActivity().unregisterReceiver(receiver);
        }
        receiver = null;
        super.onDestroy();
    }
}
