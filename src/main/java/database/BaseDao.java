package database;

import android.content.Context;

import app.device.dao.BaseDaoProvider;

/**
 * A DAO over the cloud media database: the app's DAO (BaseDaoProvider) under the name the record
 * tables give it.
 */
public abstract class BaseDao<V> extends BaseDaoProvider<V> {
    protected BaseDao(Context context) {
        super(context);
    }
}
