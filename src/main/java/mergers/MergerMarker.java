package mergers;

import android.os.Bundle;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * Extras for a page opened by a dispatched action: the values put here are added to the bundle the
 * page is started with.
 */
public class MergerMarker implements KeyedMerger<Bundle> {

    private final Bundle bundle = new Bundle();

    public void setBundle(Bundle bundle) {
        this.bundle.clear();
        if (bundle != null) {
            this.bundle.putAll(bundle);
        }
    }

    public MergerMarker put(String key, Object value) {
        if (value == null || value instanceof String) {
            bundle.putString(key, (String) value);
        } else if (value instanceof Integer) {
            bundle.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            bundle.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            bundle.putBoolean(key, (Boolean) value);
        } else if (value instanceof Bundle) {
            bundle.putBundle(key, (Bundle) value);
        } else if (value instanceof Parcelable) {
            bundle.putParcelable(key, (Parcelable) value);
        } else if (value instanceof Serializable) {
            bundle.putSerializable(key, (Serializable) value);
        } else {
            bundle.putString(key, value.toString());
        }
        return this;
    }

    @Override
    public String getKey() {
        return "_bundle";
    }

    /**
     * Adds this marker's values to the given bundle (a new one when null) and returns it.
     */
    @Override
    public Bundle merge(Object value) {
        Bundle target = value instanceof Bundle ? (Bundle) value : new Bundle();
        target.putAll(bundle);
        return target;
    }

    @Override
    public boolean isBound() {
        return false;
    }
}
