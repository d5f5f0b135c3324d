package app.device.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;

import db.DatabaseHelper;

import java.sql.SQLException;

/**
 * A DAO over the app's database (db.DatabaseHelper, the signed-in user's): the subclass names its
 * table's Dao, this inserts rows into it. database.BaseDao is the same DAO under the name the record
 * tables give it.
 */
public abstract class BaseDaoProvider<V> {
    protected final DatabaseHelper helper;
    /** The same helper under the name the device tables' DAOs give it. */
    protected final DatabaseHelper databaseHelper;

    protected BaseDaoProvider(Context context) {
        this.helper = DatabaseHelper.getInstance(context);
        this.databaseHelper = helper;
    }

    public abstract Dao<V, Integer> getDao() throws SQLException;

    /** Inserts the row, or updates it when its id is already stored; false when that failed. */
    public boolean save(V v) {
        try {
            getDao().createOrUpdate(v);
            return true;
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
    }

    /** The number of rows inserted, or -1 when the insert failed. */
    public int insert(V v) {
        try {
            return getDao().create(v);
        } catch (SQLException e) {
            e.printStackTrace();
            return -1;
        }
    }
}
