/*
 * Opens the ORMLite SQLite database of cloud recording records and migrates its schema step by
 * step up to version 6. getInstance keeps one shared helper whose file name comes from the stamp
 * in StampConfigHolder, and replaces it when that name changes. getDao hands out DAOs cached by
 * entity class name. onCreate builds the record and cloud picture tables, and onUpgrade runs each
 * version step in turn. Each step checks oldVersion itself, so a database several versions old
 * gets every later step.
 */
package db;

import app.calrerio.StampConfig;
import app.calrerio.StampConfigHolder;
import observer.AppLogs;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.mm.android.lc.db.entity.CloudImageRecord;
import com.mm.android.lc.db.entity.RecordInfo;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    /**
     * Passed to every constructor call; onUpgrade receives the stored version as oldVersion when
     * that version is lower than this.
     */
    private static final int DATABASE_VERSION = 6;
    /**
     * Replaced, not only created, when the derived name changes, so callers holding an older
     * instance keep a helper for the previous file.
     */
    private static DatabaseHelper instance;
    /**
     * Keyed by canonical class name; getDao fills it and close leaves its entries in place.
     */
    private Map<String, Dao<?, ?>> daoCache = new HashMap<>();
    private String dbName;
    public DatabaseHelper(Context context, String dbName, SQLiteDatabase.CursorFactory factory, int version) {
        // The file name gets the .db suffix here, so the name "cloud_media" opens cloud_media.db.
        super(context, dbName + ".db", factory, version);
        this.dbName = dbName;
    }
    //防止外面单例拿到的对象还要判断是不是null(getApplicationContext不会内存泄漏,却不用理会这个参数是activity还是context)
    public static synchronized DatabaseHelper getInstance(Context context) {
        Context applicationContext = context.getApplicationContext();
        String dbName = "cloud_media";
        // Without a config there is no stamp to choose the database by, so this throws a
        // RuntimeException instead of opening a file.
        if (null == StampConfigHolder.INSTANCE.getConfig()) {
            throw new RuntimeException("must be RecordManagerSdk.initialize first");
        }
        StampConfig.StampSource source = StampConfigHolder.INSTANCE.getConfig().getCallback();
        if (source != null){
            // Example: a stamp of "42" gives the name "42_cloud_media" and the file
            // 42_cloud_media.db; with no callback the name stays "cloud_media".
            dbName = source.getStamp() + "_cloud_media";
        }
        try {
            if (instance == null) {
                // Double-checked creation: the second null check inside the class lock stops two
                // threads from each building a helper.
                synchronized (DatabaseHelper.class) {
                    if (instance == null) {
                        instance = new DatabaseHelper(applicationContext, dbName, null, DATABASE_VERSION);
                        // Write-ahead logging is switched on for the instance built in each of the
                        // three branches.
                        instance.setWriteAheadLoggingEnabled(true);
                    }
                }


            } else if (!dbName.equals(instance.dbName)) {
                // A different stamp builds a helper for the new file; the previous instance is not
                // closed here.
                instance = new DatabaseHelper(applicationContext, dbName, null, DATABASE_VERSION);
                instance.setWriteAheadLoggingEnabled(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLogs.logger.log("database-getInstance", e.getMessage());
            // Any failure while building falls back to a helper under a fixed name, so the method
            // still returns an instance instead of throwing.
            instance = new DatabaseHelper(applicationContext, "default_media.db", null, DATABASE_VERSION);
            instance.setWriteAheadLoggingEnabled(true);
        }

        return instance;
    }

    @Override
    public void close() {
        super.close();
        for (String key : daoCache.keySet()) {
            Dao<?, ?> dao = daoCache.get(key);
        }
    }

    @Override
    public synchronized Dao getDao(Class clazz) throws SQLException {
        String className = clazz.getCanonicalName();
        Dao dao = null;
        if (daoCache.containsKey(className)) {
            dao = daoCache.get(className);
        }
        if (dao == null) {
            dao = super.getDao(clazz);
            daoCache.put(className, dao);
        }

        return dao;
    }

    /**
     * A failed createTable is logged and rethrown, so the database does not open at the current
     * version and onCreate runs again on the next open.
     */
    @Override
    public void onCreate(SQLiteDatabase sqliteDatabase, ConnectionSource connectionSource) {
        try {
            TableUtils.createTable(connectionSource, RecordInfo.class);
            TableUtils.createTable(connectionSource, CloudImageRecord.class);

        } catch (SQLException e) {
            AppLogs.logger.log("database-96", e.getMessage());
            e.printStackTrace();
            // Wrapping the error in android.database.SQLException lets the checked ORMLite error
            // leave onCreate, whose signature declares no checked exceptions.
            throw new android.database.SQLException(e.getMessage(), e);
        }
    }



    @Override
    public void onUpgrade(SQLiteDatabase sqliteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        // Steps are called in ascending order and each one skips itself when oldVersion has
        // already reached its target; for example, oldVersion 3 runs only steps 4, 5 and 6.
        upgradeTo2(connectionSource, oldVersion);
        upgradeTo3(connectionSource, oldVersion);
        upgradeTo4(connectionSource, oldVersion);
        upgradeTo5(connectionSource, oldVersion);
        upgradeTo6(connectionSource, oldVersion);
    }
    private void upgradeTo2(ConnectionSource connectionSource, int oldVersion) {
        if (oldVersion < 2) {
            try {
                // Dropping RecordInfo's table discards its rows, and then both tables are created
                // if missing; errors are only printed, so the later steps still run.
                TableUtils.dropTable(connectionSource, RecordInfo.class, true);
                TableUtils.createTableIfNotExists(connectionSource, RecordInfo.class);
                TableUtils.createTableIfNotExists(connectionSource, CloudImageRecord.class);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    // Version 3 has no schema changes.
    private void upgradeTo3(ConnectionSource connectionSource, int oldVersion) {
    }

    private void upgradeTo4(ConnectionSource connectionSource, final int oldVersion) {
        if (oldVersion < 4)
            try {
                final Dao dao = getDao(RecordInfo.class);
                // callBatchTasks runs the four ALTERs together; if one throws, the exception
                // reaches the catch below and the success line is not logged.
                dao.callBatchTasks(new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        dao.executeRaw("ALTER TABLE tb_record_info ADD STREAM_ADDR TEXT");
                        dao.executeRaw("ALTER TABLE tb_record_info ADD AK TEXT");
                        dao.executeRaw("ALTER TABLE tb_record_info ADD FILE_TOKEN TEXT");
                        dao.executeRaw("ALTER TABLE tb_record_info ADD USER_ID TEXT");
                        AppLogs.logger.log("database4,success");
                        return null;
                    }
                });
            } catch (SQLException e) {
                e.printStackTrace();
                AppLogs.logger.log("database4", e.getMessage());
            }catch (Exception e){
                e.printStackTrace();
                AppLogs.logger.log("database4", e.getMessage());
            }
    }
    private void upgradeTo5(ConnectionSource connectionSource, final int oldVersion) {
        if (oldVersion < 5)
            try {
                final Dao dao = getDao(RecordInfo.class);
                dao.callBatchTasks(new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        // Adds the M3U_LOCAL_PATH column; a failure is logged under "database5"
                        // and step 6 still runs.
                        dao.executeRaw("ALTER TABLE tb_record_info ADD M3U_LOCAL_PATH TEXT");


                        AppLogs.logger.log("database5,success");
                        return null;
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                AppLogs.logger.log("database5", e.getMessage());
            }
    }

    private void upgradeTo6(ConnectionSource connectionSource, final int oldVersion) {
        if (oldVersion < 6) {
            try {
                final Dao dao = getDao(RecordInfo.class);
                dao.callBatchTasks(new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        dao.executeRaw("ALTER TABLE tb_record_info ADD RECORD_STATUS TEXT");
                        AppLogs.logger.log("database6,ADD_RECORD_STATUS_R success");
                        return null;
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                AppLogs.logger.log("database6", e.getMessage());
            }
            try {
                // This has its own try, so a failure altering tb_record_info does not skip
                // tb_cloud_pic_record.
                final Dao dao1 = getDao(CloudImageRecord.class);
                dao1.callBatchTasks(new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        // Adds the same column to the cloud picture table, logged with its own
                        // success tag so the log tells the two tables apart.
                        dao1.executeRaw("ALTER TABLE tb_cloud_pic_record ADD RECORD_STATUS TEXT");
                        AppLogs.logger.log("database6,ADD_RECORD_STATUS_P success");
                        return null;
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                AppLogs.logger.log("database6", e.getMessage());
            }
        }
    }

}
