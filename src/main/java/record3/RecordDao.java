/*
 * Stores and removes records of one BaseRecord subclass through ORMLite, resolving the DAO for the
 * entity class given at construction. Each delete and query starts from a fresh builder and
 * filters on DEVICE_SN_CODE and CHANNEL_INDEX. PRODUCT_ID is added only when the product argument
 * is non-empty, then a record id, pair key, expiry bound or begin-time range. ORMLite groups
 * chained and/or clauses from left to right. A SQLException is printed and becomes false, null or
 * an empty list, or is just dropped in the void methods.
 */
package record3;

import android.content.Context;
import android.text.TextUtils;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.mm.android.lc.db.entity.BaseRecord;

import database.BaseDao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class RecordDao<V extends BaseRecord> extends BaseDao<V> {
    /**
     * Entity class handed to helper.getDao; getDao looks the DAO up on every call rather than
     * caching it.
     */
    private Class<V> clazz;

    public RecordDao(Context context, Class<V> clazz2) {
        super(context);
        this.clazz = clazz2;
    }

    @Override
    public Dao<V, Integer> getDao() throws SQLException {
        return helper.getDao(this.clazz);
    }

    /**
     * Treats an insert result of -1 as failure; any other value counts as saved.
     */
    public boolean saveRecord(V v) {
        return insert(v) != -1;
    }

    /**
     * Inserts every item even after one fails; the flag becomes -1 on any failure and never
     * resets, so the result is false if at least one insert returned -1. An empty list gives true.
     */
    public boolean saveRecords(List<V> list) {
        int i = 1;
        for (V v : list) {
            int result = insert(v);
            if (result == -1) {
                i = result;
            }
        }
        return i != -1;
    }

    /**
     * Deletes by device, optional product, channel and record id. True means the statement ran,
     * not that any row matched; false comes only from a SQLException.
     */
    public boolean deleteRecord(String str, int i, String str2, String str3) {
        try {
            DeleteBuilder<V, Integer> deleteBuilder = getDao().deleteBuilder();
            Where<V, Integer> where = deleteBuilder.where();
            where.eq("DEVICE_SN_CODE", str);
            // Product filter is skipped for both null and empty strings.
            if (!TextUtils.isEmpty(str2)) {
                where.and().eq("PRODUCT_ID", str2);
            }
            where.and().eq("CHANNEL_INDEX", i).and().eq("RECORD_ID", str3);
            deleteBuilder.delete();
            return true;
        } catch (SQLException e2) {
            e2.printStackTrace();
            return false;
        }
    }

    /**
     * Calls deleteRecord once per id and keeps going after a failure; returns false if any one
     * failed and true for an empty list.
     */
    public boolean deleteRecords(String str, int i, String str2, List<String> list) {
        boolean z = true;
        for (String deleteRecord : list) {
            if (!deleteRecord(str, i, str2, deleteRecord)) {
                z = false;
            }
        }
        return z;
    }

    /**
     * str6 is a comma list of types matched by substring on MULTI_TYPE. For "a,b" the filter
     * becomes ((MULTI_TYPE LIKE %a% OR MULTI_TYPE LIKE %b%) AND DEVICE_SN_CODE = str), followed by
     * further ANDs, so the device filter covers every type match. A null or empty str6 gives only
     * the device filter, and so does ",", because String.split drops trailing empty strings and
     * returns no elements.
     */
    public void deleteByMultiType(String str, String str2, String str3, String str4, String str5, String str6) {
        try {
            String[] split = !TextUtils.isEmpty(str6) ? str6.split(",") : null;
            DeleteBuilder<V, Integer> deleteBuilder = getDao().deleteBuilder();
            Where<V, Integer> where = deleteBuilder.where();
            if (split == null || split.length == 0) {
                where.eq("DEVICE_SN_CODE", str);
            } else {
                int length = split.length;
                boolean z = true;
                int i2 = 0;
                while (i2 < length) {
                    String str7 = split[i2];
                    // The first token starts the clause without or(); later non-empty tokens are
                    // joined to it with or().
                    if (z) {
                        if (!TextUtils.isEmpty(str7)) {
                            where.like("MULTI_TYPE", "%" + str7 + "%");
                        }
                        z = false;
                    } else if (!TextUtils.isEmpty(str7)) {
                        where.or().like("MULTI_TYPE", "%" + str7 + "%");
                    }
                    i2++;
                }
                where.and().eq("DEVICE_SN_CODE", str);
            }
            // From here each condition is ANDed onto everything built so far. The channel is
            // compared as a string, and LOCAL_BEGIN_TIME must lie in [str4, str5] with both ends
            // included.
            if (!TextUtils.isEmpty(str3)) {
                where.and().eq("PRODUCT_ID", str3);
            }
            where.and().eq("CHANNEL_INDEX", str2).and().ge("LOCAL_BEGIN_TIME", str4).and().le("LOCAL_BEGIN_TIME", str5);
            deleteBuilder.delete();
        } catch (SQLException e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Removes every record of one channel on a device, optionally limited to a product; returns
     * true unless a SQLException occurs.
     */
    public boolean deleteByChannel(String str, int i, String str2) {
        try {
            DeleteBuilder<V, Integer> deleteBuilder = getDao().deleteBuilder();
            Where<V, Integer> where = deleteBuilder.where();
            where.eq("DEVICE_SN_CODE", str);
            if (!TextUtils.isEmpty(str2)) {
                where.and().eq("PRODUCT_ID", str2);
            }
            where.and().eq("CHANNEL_INDEX", i);
            deleteBuilder.delete();
            return true;
        } catch (SQLException e2) {
            e2.printStackTrace();
            return false;
        }
    }

    /**
     * Deletes records whose EXPIRE_TIME is at or before str4; errors are only printed, so the
     * caller cannot tell whether it ran.
     */
    public void deleteExpired(String str, String str2, String str3, String str4) {
        try {
            DeleteBuilder<V, Integer> deleteBuilder = getDao().deleteBuilder();
            Where<V, Integer> where = deleteBuilder.where();
            where.eq("DEVICE_SN_CODE", str);
            if (!TextUtils.isEmpty(str3)) {
                where.and().eq("PRODUCT_ID", str3);
            }
            where.and().eq("CHANNEL_INDEX", str2).and().le("EXPIRE_TIME", str4);
            deleteBuilder.delete();
        } catch (SQLException e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Returns the first row matching device, channel, optional product and record id, or null when
     * none matches or the query fails.
     */
    public V queryRecord(String str, int i, String str2, String str3) {
        try {
            QueryBuilder<V, Integer> queryBuilder = getDao().queryBuilder();
            Where<V, Integer> where = queryBuilder.where();
            where.eq("DEVICE_SN_CODE", str).and().eq("CHANNEL_INDEX", i);
            if (!TextUtils.isEmpty(str2)) {
                where.and().eq("PRODUCT_ID", str2);
            }
            where.and().eq("RECORD_ID", str3);
            return (V) queryBuilder.queryForFirst();
        } catch (SQLException e2) {
            e2.printStackTrace();
            return null;
        }
    }

    /**
     * Orders by CHANNEL_ID, ascending when z is true; returns null rather than an empty list on a
     * SQLException, so callers must check.
     */
    public List<V> queryRecords(String str, int i, String str2, String str3, boolean z) {
        try {
            QueryBuilder<V, Integer> queryBuilder = getDao().queryBuilder();
            Where<V, Integer> where = queryBuilder.where();
            where.eq("DEVICE_SN_CODE", str).and().eq("CHANNEL_INDEX", i);
            if (!TextUtils.isEmpty(str2)) {
                where.and().eq("PRODUCT_ID", str2);
            }
            where.and().eq("PAIR_KEY", str3);
            queryBuilder.orderBy("CHANNEL_ID", z);
            return queryBuilder.query();
        } catch (SQLException e2) {
            e2.printStackTrace();
            return null;
        }
    }

    /**
     * Same filter as deleteExpired, but it reads instead of deleting and takes the channel as an
     * int.
     */
    public List<V> queryExpired(String str, int i, String str2, String str3) {
        try {
            QueryBuilder<V, Integer> queryBuilder = getDao().queryBuilder();
            Where<V, Integer> where = queryBuilder.where();
            where.eq("DEVICE_SN_CODE", str);
            if (!TextUtils.isEmpty(str2)) {
                where.and().eq("PRODUCT_ID", str2);
            }
            where.and().eq("CHANNEL_INDEX", i).and().le("EXPIRE_TIME", str3);
            return queryBuilder.query();
        } catch (SQLException e2) {
            e2.printStackTrace();
            return null;
        }
    }

    /**
     * Keeps records lying wholly inside the window, LOCAL_BEGIN_TIME >= str3 and LOCAL_END_TIME <=
     * str4, plus the optional product and CHANNEL_ID filters. After sorting by begin time,
     * ascending when z is true, it returns the row at index i2: with three matches, i2 = 2 gives
     * the third and i2 = 3 gives null.
     */
    public V queryRecordInTime(String str, int i, String str2, String str3, String str4, boolean z, int i2, String str5) {
        List<V> list;
        try {
            QueryBuilder<V, Integer> queryBuilder = getDao().queryBuilder();
            Where<V, Integer> where = queryBuilder.where();
            where.eq("DEVICE_SN_CODE", str).and().eq("CHANNEL_INDEX", i).and().le("LOCAL_END_TIME", str4).and().ge("LOCAL_BEGIN_TIME", str3);
            if (!TextUtils.isEmpty(str2)) {
                where.and().eq("PRODUCT_ID", str2);
            }
            if (!TextUtils.isEmpty(str5)) {
                where.and().eq("CHANNEL_ID", str5);
            }
            queryBuilder.orderBy("LOCAL_BEGIN_TIME", z);
            list = queryBuilder.query();
        } catch (SQLException e2) {
            e2.printStackTrace();
            list = null;
        }
        // A failed query leaves list null, which ends in the same null return as too few rows.
        if (list == null || list.size() <= i2) {
            return null;
        }
        return (V) list.get(i2);
    }

    /**
     * Builds the same MULTI_TYPE OR group as deleteByMultiType, but keeps LOCAL_BEGIN_TIME in
     * [str3, str4] and appends the product filter after the time range.
     */
    public List<V> queryRecordsByType(String str, int i, String str2, String str3, String str4, String str5, boolean z) {
        String[] split = !TextUtils.isEmpty(str5) ? str5.split(",") : null;
        // Returned only when the query throws, so failure yields an empty list here, unlike the
        // null returned by the other list queries.
        ArrayList arrayList = new ArrayList();
        try {
            QueryBuilder<V, Integer> queryBuilder = getDao().queryBuilder();
            Where<V, Integer> where = queryBuilder.where();
            if (split == null || split.length == 0) {
                where.eq("DEVICE_SN_CODE", str);
            } else {
                int length = split.length;
                int i2 = 0;
                boolean z2 = true;
                while (i2 < length) {
                    String str6 = split[i2];
                    if (z2) {
                        if (!TextUtils.isEmpty(str6)) {
                            where.like("MULTI_TYPE", "%" + str6 + "%");
                        }
                        z2 = false;
                    } else if (!TextUtils.isEmpty(str6)) {
                        where.or().like("MULTI_TYPE", "%" + str6 + "%");
                    }
                    i2++;
                }
                where.and().eq("DEVICE_SN_CODE", str);
            }
            where.and().eq("CHANNEL_INDEX", i).and().le("LOCAL_BEGIN_TIME", str4).and().ge("LOCAL_BEGIN_TIME", str3);
            if (!TextUtils.isEmpty(str2)) {
                where.and().eq("PRODUCT_ID", str2);
            }
            queryBuilder.orderBy("LOCAL_BEGIN_TIME", z);
            return queryBuilder.query();
        } catch (SQLException e2) {
            e2.printStackTrace();
            return arrayList;
        }
    }
}
