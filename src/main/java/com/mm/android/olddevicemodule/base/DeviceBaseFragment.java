package com.mm.android.olddevicemodule.base;

import com.lc.base.ui.LCFragment;

/**
 * Base of the old device module's pages: the app's fragment base, its layout from getRootLayoutId.
 */
public abstract class DeviceBaseFragment extends LCFragment {
}
