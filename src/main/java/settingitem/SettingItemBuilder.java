package settingitem;

import android.os.Bundle;

import model.CacheKeys;

/**
 * A settings row as the more-settings pages build it: the CacheKeys row under their names (visible
 * for supported, the target class, the description as its hint), plus whether the row is available
 * (a limited channel's row shows but cannot be tapped). Every setter chains as this type.
 */
public class SettingItemBuilder extends CacheKeys {
    private boolean available = true;

    public SettingItemBuilder setVisible(boolean visible) {
        setSupported(visible);
        return this;
    }

    public SettingItemBuilder setTargetClass(Class<?> targetClass) {
        setTargetActivity(targetClass);
        return this;
    }

    public SettingItemBuilder setDescription(String description) {
        setHint(description);
        return this;
    }

    public SettingItemBuilder setAvailable(boolean available) {
        this.available = available;
        return this;
    }

    @Override
    public boolean isEnabled() {
        return super.isEnabled() && available;
    }

    @Override
    public SettingItemBuilder setTitle(String title) {
        super.setTitle(title);
        return this;
    }

    @Override
    public SettingItemBuilder setIcon(int icon) {
        super.setIcon(icon);
        return this;
    }

    @Override
    public SettingItemBuilder setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        return this;
    }

    @Override
    public SettingItemBuilder setExtras(Bundle extras) {
        super.setExtras(extras);
        return this;
    }
}
