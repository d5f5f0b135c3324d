/*
 * Watches the system auto-rotate setting through the content resolver and forwards each change to
 * an optional listener, delivered through the handler given to the constructor. Changes arrive
 * only between register and unregister.
 */
package player;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.provider.Settings;

/**
 * Tells its listener when the system's auto-rotate setting is switched, while registered.
 */
public class RotationSettingObserver extends ContentObserver {
    public interface Listener {
        void onRotationSettingChanged();
    }

    private final Context context;
    private Listener listener;

    public RotationSettingObserver(Handler handler, Context context) {
        super(handler);
        this.context = context;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void register() {
        // false for notifyForDescendants: only this setting's own URI is watched.
        context.getContentResolver().registerContentObserver(
                Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION), false, this);
    }

    public void unregister() {
        context.getContentResolver().unregisterContentObserver(this);
    }

    @Override
    public void onChange(boolean selfChange) {
        // A change arriving before setListener is dropped.
        if (listener != null) {
            listener.onRotationSettingChanged();
        }
    }
}
