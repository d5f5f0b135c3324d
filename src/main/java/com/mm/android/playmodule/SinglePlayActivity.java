package com.mm.android.playmodule;

/**
 * 单通道播放页（如呼叫预览 IS_MEDIA_CALL_PREVIEW，带 CHANNEL_UUID、NOTIFY_ID）：与播放页同样放入实况页面，启动参数原样交给它。
 */
public class SinglePlayActivity extends MediaPlayActivity {
}
