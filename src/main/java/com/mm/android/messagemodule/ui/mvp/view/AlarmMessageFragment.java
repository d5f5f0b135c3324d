package com.mm.android.messagemodule.ui.mvp.view;

import androidx.fragment.app.Fragment;

/**
 * 某设备通道一天的报警消息列表页；打开报警消息页的参数键。
 */
public class AlarmMessageFragment extends Fragment {
    /** 通道（或配件）号 */
    public static final String KEY_SOURCE_ID = "CHANNEL_ID";
    public static final String KEY_CHILD_ID = KEY_SOURCE_ID;
    public static final String CHANNEL_ID = KEY_SOURCE_ID;
    public static final String KEY_DEVICE_ID = "DEVICE_ID";
    public static final String DEVICE_ID = KEY_DEVICE_ID;
    public static final String KEY_PRODUCT_ID = "PRODUCT_ID";
    public static final String KEY_NAME = "CHANNEL_NAME";
    public static final String CHANNEL_NAME = KEY_NAME;
    public static final String KEY_DATE = "DATE";
}
