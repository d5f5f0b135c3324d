package model;

import android.os.Bundle;

/**
 * One row of a device settings page: its title, value, hint and icon, the page a tap opens (with
 * its extras), and whether the row is shown (supported), can be tapped (enabled) and only shows
 * (read-only). The setters chain, as the settings fragments build a row in one expression.
 */
public class CacheKeys {
    private String title;
    private String value;
    private String hint;
    private int icon;
    private Class<?> targetActivity;
    private Bundle extras;
    private boolean supported = true;
    private boolean enabled = true;
    private boolean readOnly;
    private boolean showArrow = true;

    public CacheKeys setTitle(String title) {
        this.title = title;
        return this;
    }

    public CacheKeys setValue(String value) {
        this.value = value;
        return this;
    }

    public CacheKeys setHint(String hint) {
        this.hint = hint;
        return this;
    }

    public CacheKeys setIcon(int icon) {
        this.icon = icon;
        return this;
    }

    public CacheKeys setTargetActivity(Class<?> targetActivity) {
        this.targetActivity = targetActivity;
        return this;
    }

    public CacheKeys setExtras(Bundle extras) {
        this.extras = extras;
        return this;
    }

    public CacheKeys setSupported(boolean supported) {
        this.supported = supported;
        return this;
    }

    public CacheKeys setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public CacheKeys setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
        return this;
    }

    /** The channel settings page's names for the same fields: the page a tap opens, shown, not tappable, its extras. */
    public CacheKeys setActivity(Class<?> targetActivity) {
        return setTargetActivity(targetActivity);
    }

    public CacheKeys setVisible(boolean visible) {
        return setSupported(visible);
    }

    public CacheKeys setDisabled(boolean disabled) {
        return setEnabled(!disabled);
    }

    public CacheKeys setBundle(Bundle extras) {
        return setExtras(extras);
    }

    /** The rows show no arrow (device_setting_item has none): the row's arrow flag is kept with it only. */
    public CacheKeys setShowArrow(boolean showArrow) {
        this.showArrow = showArrow;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public String getValue() {
        return value;
    }

    public String getHint() {
        return hint;
    }

    public int getIcon() {
        return icon;
    }

    public Class<?> getTargetActivity() {
        return targetActivity;
    }

    public Bundle getExtras() {
        return extras;
    }

    public boolean isSupported() {
        return supported;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isReadOnly() {
        return readOnly;
    }
}
