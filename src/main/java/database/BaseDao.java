package database;

import android.content.Context;

import com.j256.ormlite.dao.Dao;

import db.DatabaseHelper;

import java.sql.SQLException;

/**
 * A DAO over the cloud media database: the subclass names its table's Dao, this inserts rows into it.
 */
public abstract class BaseDao<V> {
    protected final DatabaseHelper helper;

    protected BaseDao(Context context) {
        this.helper = DatabaseHelper.getInstance(context);
    }

    public abstract Dao<V, Integer> getDao() throws SQLException;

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
