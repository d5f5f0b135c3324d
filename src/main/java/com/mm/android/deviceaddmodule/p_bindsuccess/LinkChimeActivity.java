package com.mm.android.deviceaddmodule.p_bindsuccess;

import app.device.view.ErrorView;

import com.mm.android.devicemodule.devicemanager.p_doorbell.ThirdPartChimeActivity;

/**
 * Linking a doorbell's chime after the doorbell is added: the doorbell's chime page (chime type and
 * ring length), opened for the device named by the "device_id" extra.
 */
public class LinkChimeActivity extends ThirdPartChimeActivity<ErrorView> {
}
