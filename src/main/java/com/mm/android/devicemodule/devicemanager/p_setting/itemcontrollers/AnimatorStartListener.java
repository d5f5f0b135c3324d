package com.mm.android.devicemodule.devicemanager.p_setting.itemcontrollers;

import android.view.View;

import model.CacheKeys;

/**
 * A settings row as the settings pages lay it out: the row it shows (whose fields a page may still
 * change before the row is laid out), its loading ahead of the layout, whether it shows, and its
 * binding to the view inflated for it.
 */
public interface AnimatorStartListener {
    CacheKeys getItemBuilder();

    void prepare();

    boolean isSupported();

    void bind(View view);
}
