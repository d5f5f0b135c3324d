/*
 * Hosts a React Native view as the shop tab, loading the module named by the moduleKey and
 * moduleName fragment arguments.
 */
package com.mm.android.ims.product;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.lc.lib.rn.react.LCReactView;

/**
 * 主页“商城”标签：ProductCenter 的 RN 页面（解压后的离线包）。参数 moduleKey、moduleName、bundlePath 指明要加载的页面。
 */
public class ImsShopUnPackRNFragment extends Fragment {
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // requireActivity and requireArguments throw IllegalStateException if the fragment is
        // detached or was created without arguments.
        LCReactView view = new LCReactView(requireActivity());
        view.loadReactView(requireArguments().getString("moduleKey"), requireArguments().getString("moduleName"), null);
        return view;
    }
}
