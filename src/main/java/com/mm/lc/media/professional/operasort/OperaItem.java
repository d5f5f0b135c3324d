/*
 * A fixed catalogue of playback operations, each tying a string type to two view ids and two
 * drawables. The type string is the form that is saved and passed around: OperaSortProvider joins
 * the types into its stored order and matches them back with getType. The order of declaration is
 * the default order when nothing has been saved.
 */
package com.mm.lc.media.professional.operasort;

import com.mm.lc.media.professional.R;

/**
 * 回放操作栏的按钮：类型、竖屏与全屏下的控件 id、竖屏与横屏的图标
 */
public enum OperaItem {
    /**
     * Constructor arguments in order: type, portrait view id, full-screen view id, portrait
     * drawable, landscape drawable.
     */
    SPEED("speed", R.id.opera_speed, R.id.opera_speed_full_screen,
            R.drawable.professional_opera_speed_selector, R.drawable.professional_opera_speed_land_selector),
    DOWNLOAD("download", R.id.opera_download, R.id.opera_download_full_screen,
            R.drawable.professional_opera_download_selector, R.drawable.professional_opera_download_land_selector),
    CLIP("clip", R.id.opera_clip, R.id.opera_clip_full_screen,
            R.drawable.professional_opera_clip_selector, R.drawable.professional_opera_clip_land_selector),
    COLLECT("collect", R.id.opera_collect, R.id.opera_collect_full_screen,
            R.drawable.professional_opera_collect_selector, R.drawable.professional_opera_collect_land_selector),
    RECORD("record", R.id.opera_record, R.id.opera_record_full_screen,
            R.drawable.professional_opera_record_selector, R.drawable.professional_opera_record_land_selector),
    CAPTURE("capture", R.id.opera_capture, R.id.opera_capture_full_screen,
            R.drawable.professional_opera_capture_selector, R.drawable.professional_opera_capture_land_selector),
    LAST_8("last_8", R.id.opera_last_8, R.id.opera_last_8_full_screen,
            R.drawable.professional_opera_last_8_selector, R.drawable.professional_opera_last_8_land_selector),
    NEXT_8("next_8", R.id.opera_next_8, R.id.opera_next_8_full_screen,
            R.drawable.professional_opera_next_8_selector, R.drawable.professional_opera_next_8_land_selector);

    /**
     * Every field is set once in the constructor, and the getters below only return it.
     */
    private final String type;
    private final int elementId;
    private final int elementFullScreenId;
    private final int drawableSelector;
    private final int drawableLandSelector;

    OperaItem(String type, int elementId, int elementFullScreenId, int drawableSelector, int drawableLandSelector) {
        this.type = type;
        this.elementId = elementId;
        this.elementFullScreenId = elementFullScreenId;
        this.drawableSelector = drawableSelector;
        this.drawableLandSelector = drawableLandSelector;
    }

    /**
     * Other code compares operations by this string, in labelOf and in the dialog. If a constant's
     * text changes, it no longer matches a stored order and that item sorts to the end.
     */
    public String getType() {
        return type;
    }

    public int getElementId() {
        return elementId;
    }

    public int getElementFullScreenId() {
        return elementFullScreenId;
    }

    public int getDrawableSelector() {
        return drawableSelector;
    }

    public int getDrawableLandSelector() {
        return drawableLandSelector;
    }
}
