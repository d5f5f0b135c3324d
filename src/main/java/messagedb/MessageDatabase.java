/*
 * Alarms reach the table through saveAlarms. It updates the row with the same child type and id
 * and inserts only when none exists, so the read, feedback and segment columns survive a re-save.
 * Reads decode each row's JSON body and then set its read state from the is_read column. Window
 * queries match product, device and child with IS, so null ids match NULL columns. Query helpers
 * write NULL into the SQL for null arguments and drop those arguments, because query() binds its
 * arguments as strings. update and delete pass nulls as bind values. The segment flags are written
 * by updateAlarmFlag and read back by queryAlarms, which stops at a segment's oldest row.
 */
package messagedb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.lc.message.bean.UniAlarmMessageInfo;
import com.lc.message.bean.UniChannelLatestMessageInfo;
import com.lc.message.bean.UniMessageInfo;

import java.util.ArrayList;
import java.util.List;

import appcontext.AppContextHolder;
import dateutil.DateUtils;

/**
 * The phone's store of alarm messages, one SQLite table keyed by the alarm's child type (channel,
 * AP, Bluetooth, box child) and id. Each row keeps the alarm as JSON beside the columns it is looked
 * up by (product, device, child, time) and its local state: read, recommended, the feedback given,
 * and its segment flag. Alarms are fetched from the cloud in pages, so the stored ones form segments
 * of unbroken runs; the newest row of a segment is flagged 2, the oldest 1, a one-row segment 3, the
 * rows between 0. Times in the queries are "yyyy-MM-dd HH:mm:ss" or the cloud's request form.
 */
public final class MessageDatabase extends SQLiteOpenHelper {
    /**
     * Database file name, opened at version 1.
     */
    private static final String NAME = "alarm_messages.db";
    private static final String TABLE = "alarm_message";
    /**
     * Created lazily by insertMessages, not by onCreate, so a fresh database lacks it until the
     * first insert.
     */
    private static final String LATEST_TABLE = "latest_message";
    /**
     * volatile so the double-checked locking in getInstance publishes a fully built helper to
     * other threads.
     */
    private static volatile MessageDatabase instance;

    /**
     * One Gson both writes and reads the body column, so a stored body round-trips to the same
     * bean type.
     */
    private final Gson gson = new Gson();

    private MessageDatabase(Context context) {
        super(context, NAME, null, 1);
    }

    /**
     * Double-checked locking: the lock is taken only while no instance exists. Later calls return
     * the cached one.
     */
    public static MessageDatabase getInstance() {
        if (instance == null) {
            synchronized (MessageDatabase.class) {
                if (instance == null) {
                    instance = new MessageDatabase(AppContextHolder.getAppContext());
                }
            }
        }
        return instance;
    }

    /**
     * Alias of getInstance.
     */
    public static MessageDatabase getDatabase() {
        return getInstance();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Primary key (child_type, id): one id can be stored once per child type. Calls that match
        // by id alone can therefore touch several rows. time holds milliseconds and orders every
        // read.
        db.execSQL("CREATE TABLE " + TABLE + " (child_type INTEGER NOT NULL, id INTEGER NOT NULL, product_id TEXT,"
                + " device_id TEXT, child_id TEXT, time INTEGER NOT NULL, segment_flag INTEGER NOT NULL DEFAULT 0,"
                + " is_read INTEGER NOT NULL DEFAULT 0, recommended INTEGER NOT NULL DEFAULT 0, feedback_type TEXT,"
                + " feedback TEXT, body TEXT NOT NULL, PRIMARY KEY (child_type, id))");
    }

    /**
     * Empty: with the version fixed at 1 there is no schema step to run.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    // ---- writing ----

    /** Stores the alarms under the child type; a stored alarm with the same id is replaced, keeping its local state. */
    public void saveAlarms(UniChannelLatestMessageInfo.ChildType type, List<UniAlarmMessageInfo> alarms) {
        // A null list stores nothing. An empty one opens and commits an empty transaction.
        if (alarms == null) {
            return;
        }
        SQLiteDatabase db = getWritableDatabase();
        // One transaction for the whole list: either every row is written, or none is if an
        // exception escapes before success is set.
        db.beginTransaction();
        try {
            for (UniAlarmMessageInfo alarm : alarms) {
                ContentValues values = new ContentValues();
                values.put("product_id", alarm.getProductId());
                values.put("device_id", alarm.getDeviceId());
                values.put("child_id", alarm.getChildId());
                values.put("time", alarmTime(alarm));
                values.put("body", gson.toJson(alarm));
                // Update first, keyed by type and id. It rewrites the lookup columns, time and
                // body but leaves is_read, recommended, feedback and segment_flag alone. Example:
                // an alarm marked read and saved again with readType Unread stays read.
                if (db.update(TABLE, values, "child_type = ? AND id = ?", args(type, alarm.getId())) == 0) {
                    values.put("child_type", ordinal(type));
                    values.put("id", alarm.getId());
                    // The bean's read state is used only when the row is first inserted.
                    values.put("is_read", alarm.getReadType() == UniMessageInfo.ReadType.Readed ? 1 : 0);
                    db.insert(TABLE, null, values);
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** Keeps each channel's newest message (by the channel's uuid), replacing the one kept before. */
    public void insertMessages(List<UniChannelLatestMessageInfo> messages) {
        if (messages == null) {
            return;
        }
        SQLiteDatabase db = getWritableDatabase();
        // Run on each call; IF NOT EXISTS makes every run after the first a no-op.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + LATEST_TABLE + " (uuid TEXT PRIMARY KEY, body TEXT)");
        db.beginTransaction();
        try {
            for (UniChannelLatestMessageInfo message : messages) {
                ContentValues values = new ContentValues();
                values.put("uuid", message.getUuid());
                values.put("body", gson.toJson(message));
                // Replace on the uuid key: the latest saved message of a channel overwrites the
                // previous one.
                db.insertWithOnConflict(LATEST_TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** Stores one alarm (under the child type it names). */
    public void saveAlarmMessage(long id, UniAlarmMessageInfo alarm) {
        // Sets the id on the caller's object itself, not on a copy.
        alarm.setId(id);
        List<UniAlarmMessageInfo> one = new ArrayList<>();
        one.add(alarm);
        // The child type is resolved from the alarm's text, with null or unknown text meaning
        // Channel.
        saveAlarms(ChildTypeResolver.toChildType(alarm.getChildType()), one);
    }

    /**
     * Silently does nothing when no row has this type and id.
     */
    public void updateAlarmFlag(UniChannelLatestMessageInfo.ChildType type, long id, int flag) {
        ContentValues values = new ContentValues();
        values.put("segment_flag", flag);
        getWritableDatabase().update(TABLE, values, "child_type = ? AND id = ?", args(type, id));
    }

    /** The stored alarm's segment flag (0 when it is not stored). */
    public int querySegmentFlag(UniChannelLatestMessageInfo.ChildType type, long id) {
        try (Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"segment_flag"}, "child_type = ? AND id = ?",
                args(type, id), null, null, null)) {
            // A missing row gives 0, the same as a middle row of a segment.
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        }
    }

    /**
     * Alias of updateAlarmFlag.
     */
    public void updateSegmentFlag(UniChannelLatestMessageInfo.ChildType type, long id, int flag) {
        updateAlarmFlag(type, id, flag);
    }

    /** The channel's (or AP's ...) alarms are read. */
    public void markRead(UniChannelLatestMessageInfo.ChildType type, String productId, String deviceId, String childId) {
        ContentValues values = new ContentValues();
        values.put("is_read", 1);
        // IS instead of = so a null id matches rows stored with that column NULL. update binds a
        // null argument as NULL, so no rewriting is needed.
        getWritableDatabase().update(TABLE, values, "child_type = ? AND product_id IS ? AND device_id IS ? AND child_id IS ?",
                new String[]{String.valueOf(ordinal(type)), productId, deviceId, childId});
    }

    /** One alarm is read. */
    public void markAlarmRead(UniChannelLatestMessageInfo.ChildType type, long id) {
        ContentValues values = new ContentValues();
        values.put("is_read", 1);
        getWritableDatabase().update(TABLE, values, "child_type = ? AND id = ?", args(type, id));
    }

    /** Every stored alarm is read: no unread count is left. */
    public void clearReadCount() {
        ContentValues values = new ContentValues();
        values.put("is_read", 1);
        // No where clause: every row of every child type is marked.
        getWritableDatabase().update(TABLE, values, null, null);
    }

    /** The user recommended (gave feedback on the detection of) the alarm. */
    public void markRecommended(long id, String productId, String deviceId) {
        ContentValues values = new ContentValues();
        values.put("recommended", 1);
        // Matches the id across all child types, narrowed only by product and device.
        getWritableDatabase().update(TABLE, values, "id = ? AND product_id IS ? AND device_id IS ?",
                new String[]{String.valueOf(id), productId, deviceId});
    }

    public void updateFeedback(long id, String feedbackType, String feedback) {
        ContentValues values = new ContentValues();
        values.put("recommended", 1);
        values.put("feedback_type", feedbackType);
        values.put("feedback", feedback);
        // Matches by id alone, in any child type, and also sets recommended.
        getWritableDatabase().update(TABLE, values, "id = ?", new String[]{String.valueOf(id)});
    }

    /** The alarm's picture went to the body library: its title becomes the name given there. */
    public void updateFeatureTitle(long id, String title, boolean replaced) {
        // Tries every child type because the id alone does not say which one holds the alarm. Each
        // stored copy gets the new title.
        for (UniChannelLatestMessageInfo.ChildType type : UniChannelLatestMessageInfo.ChildType.values()) {
            UniAlarmMessageInfo alarm = getAlarmMessage(type, id);
            if (alarm == null) {
                continue;
            }
            alarm.setTitle(title);
            alarm.setNicknameReplaceResult(replaced);
            // Only the body is rewritten, so the local state columns stay as they were.
            rewrite(type, alarm);
        }
    }

    public void updateFeatureState(long id, boolean replaced) {
        for (UniChannelLatestMessageInfo.ChildType type : UniChannelLatestMessageInfo.ChildType.values()) {
            UniAlarmMessageInfo alarm = getAlarmMessage(type, id);
            if (alarm == null) {
                continue;
            }
            alarm.setNicknameReplaceResult(replaced);
            rewrite(type, alarm);
        }
    }

    // ---- deleting ----

    public void deleteAlarms(UniChannelLatestMessageInfo.ChildType type, List<UniAlarmMessageInfo> alarms) {
        // A null list deletes nothing. Each row is its own delete, not wrapped in a transaction.
        if (alarms == null) {
            return;
        }
        SQLiteDatabase db = getWritableDatabase();
        for (UniAlarmMessageInfo alarm : alarms) {
            db.delete(TABLE, "child_type = ? AND id = ?", args(type, alarm.getId()));
        }
    }

    public void removeMessages(UniChannelLatestMessageInfo.ChildType type, List<UniAlarmMessageInfo> alarms) {
        deleteAlarms(type, alarms);
    }

    /** All alarms of the device under the child type. */
    public void deleteMessages(UniChannelLatestMessageInfo.ChildType type, String productId, String deviceId) {
        getWritableDatabase().delete(TABLE, "child_type = ? AND product_id IS ? AND device_id IS ?",
                new String[]{String.valueOf(ordinal(type)), productId, deviceId});
    }

    public void deleteAlarmsByTime(UniChannelLatestMessageInfo.ChildType type, String productId, String deviceId, String childId,
                                   String startTime, String endTime) {
        // delete binds null arguments as NULL, so WINDOW is used as it stands.
        getWritableDatabase().delete(TABLE, WINDOW, window(type, productId, deviceId, childId, startTime, endTime));
    }

    /** Alarms older than the time go. */
    public void deleteAlarmsBefore(String endTime) {
        // Strictly before: an alarm at exactly the parsed time stays. Rows of every child type and
        // device are affected.
        getWritableDatabase().delete(TABLE, "time < ?", new String[]{String.valueOf(DateUtils.parseTime(endTime))});
    }

    public void clear() {
        // Empties the alarm table only; the latest-message table keeps its rows.
        getWritableDatabase().delete(TABLE, null, null);
    }

    // ---- reading ----

    public UniAlarmMessageInfo getAlarmMessage(UniChannelLatestMessageInfo.ChildType type, long id) {
        List<UniAlarmMessageInfo> found = query("child_type = ? AND id = ?", args(type, id), true);
        // The primary key allows at most one match.
        return found.isEmpty() ? null : found.get(0);
    }

    /** Every stored alarm, newest first (oldest first when newestFirst is false). */
    public List<UniAlarmMessageInfo> queryCachedMessages(boolean newestFirst) {
        // No where clause: alarms of every child type and device. id breaks ties between equal
        // times.
        return query(null, null, newestFirst);
    }

    public List<UniAlarmMessageInfo> queryFlaggedAlarms(boolean newestFirst) {
        return queryCachedMessages(newestFirst);
    }

    public List<UniAlarmMessageInfo> getAlarmMessages(boolean newestFirst) {
        return queryCachedMessages(newestFirst);
    }

    /** The channel's stored alarms of the window, newest first. */
    public List<UniAlarmMessageInfo> loadAlarms(UniChannelLatestMessageInfo.ChildType type, String productId, String deviceId,
                                                String childId, String startTime, String endTime) {
        // Both window bounds are inclusive.
        return query(WINDOW, window(type, productId, deviceId, childId, startTime, endTime), true);
    }

    public List<UniAlarmMessageInfo> queryLocalAlarms(UniChannelLatestMessageInfo.ChildType type, String productId, String deviceId,
                                                      String childId, String startTime, String endTime) {
        return loadAlarms(type, productId, deviceId, childId, startTime, endTime);
    }

    /**
     * The newest stored segment of the window: its alarms from the newest down to the first that
     * ends a segment (flag 1 or 3), newest first.
     */
    public List<UniAlarmMessageInfo> queryAlarms(UniChannelLatestMessageInfo.ChildType type, String productId, String deviceId,
                                                 String childId, String startTime, String endTime) {
        List<UniAlarmMessageInfo> segment = new ArrayList<>();
        String[] windowArgs = window(type, productId, deviceId, childId, startTime, endTime);
        try (Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"body", "is_read", "segment_flag"},
                bindNulls(WINDOW, windowArgs), nonNull(windowArgs), null, null, "time DESC, id DESC")) {
            while (cursor.moveToNext()) {
                // The ending row is added before the check, so it is included. Example: flags
                // newest to oldest 2,0,0,1,2,1 give the first four rows. A newest row flagged 3
                // gives just that row. With no 1 or 3 in the window, the whole window is returned.
                segment.add(read(cursor));
                int flag = cursor.getInt(2);
                if (flag == 1 || flag == 3) {
                    break;
                }
            }
        }
        return segment;
    }

    /** The first stored alarm of the window from its newest end, or null: where a stored segment below a boundary begins. */
    public UniAlarmMessageInfo queryOldestAlarm(UniChannelLatestMessageInfo.ChildType type, String productId, String deviceId,
                                                String childId, String startTime, String endTime) {
        // Gives the same result as queryLatestMessage: the newest stored alarm of the window.
        return queryLatestMessage(type, productId, deviceId, childId, startTime, endTime);
    }

    public UniAlarmMessageInfo queryLatestMessage(UniChannelLatestMessageInfo.ChildType type, String productId, String deviceId,
                                                  String childId, String startTime, String endTime) {
        // Loads the whole window and keeps only its first, newest row.
        List<UniAlarmMessageInfo> found = loadAlarms(type, productId, deviceId, childId, startTime, endTime);
        return found.isEmpty() ? null : found.get(0);
    }

    // ---- rows ----

    private static final String WINDOW = "child_type = ? AND product_id IS ? AND device_id IS ? AND child_id IS ? AND time >= ? AND time <= ?";

    private static String[] window(UniChannelLatestMessageInfo.ChildType type, String productId, String deviceId, String childId,
                                   String startTime, String endTime) {
        // A null or empty end leaves the window open above, through Long.MAX_VALUE.
        long end = endTime == null || endTime.isEmpty() ? Long.MAX_VALUE : DateUtils.parseTime(endTime);
        // Numbers are bound as strings. They still compare numerically, because SQLite applies the
        // INTEGER column's affinity to a text operand.
        return new String[]{String.valueOf(ordinal(type)), productId, deviceId, childId,
                String.valueOf(DateUtils.parseTime(startTime)), String.valueOf(end)};
    }

    private static String[] args(UniChannelLatestMessageInfo.ChildType type, long id) {
        return new String[]{String.valueOf(ordinal(type)), String.valueOf(id)};
    }

    private static int ordinal(UniChannelLatestMessageInfo.ChildType type) {
        // A null type is stored and looked up as Channel. Stored rows depend on the enum's
        // declaration order.
        return (type == null ? UniChannelLatestMessageInfo.ChildType.Channel : type).ordinal();
    }

    /** The alarm's time in milliseconds: its time, else its time text. */
    private static long alarmTime(UniAlarmMessageInfo alarm) {
        // Uses the bean's millisecond time when it is positive, otherwise parses its time text.
        return alarm.getTime() > 0 ? alarm.getTime() : DateUtils.parseTime(alarm.getTimeStr());
    }

    private List<UniAlarmMessageInfo> query(String where, String[] whereArgs, boolean newestFirst) {
        List<UniAlarmMessageInfo> list = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"body", "is_read"}, bindNulls(where, whereArgs),
                nonNull(whereArgs), null, null,
                newestFirst ? "time DESC, id DESC" : "time ASC, id ASC")) {
            while (cursor.moveToNext()) {
                list.add(read(cursor));
            }
        }
        return list;
    }

    private UniAlarmMessageInfo read(Cursor cursor) {
        UniAlarmMessageInfo alarm = gson.fromJson(cursor.getString(0), UniAlarmMessageInfo.class);
        // The column's read state overrides whatever the body held when it was saved.
        alarm.setReadType(cursor.getInt(1) == 1 ? UniMessageInfo.ReadType.Readed : UniMessageInfo.ReadType.Unread);
        return alarm;
    }

    private void rewrite(UniChannelLatestMessageInfo.ChildType type, UniAlarmMessageInfo alarm) {
        ContentValues values = new ContentValues();
        values.put("body", gson.toJson(alarm));
        // Only the body changes; the lookup and state columns stay as they were.
        getWritableDatabase().update(TABLE, values, "child_type = ? AND id = ?", args(type, alarm.getId()));
    }

    /**
     * Placeholders are matched to arguments in order. Example: "a = ? AND b IS ?" with ["1", null]
     * becomes "a = ? AND b IS NULL". Every caller's clause has one ? per argument and none inside
     * literals.
     */
    private static String bindNulls(String where, String[] whereArgs) {
        if (where == null || whereArgs == null) {
            return where;
        }
        StringBuilder sql = new StringBuilder();
        int arg = 0;
        for (char c : where.toCharArray()) {
            // The counter advances only on a ?, because && short-circuits on other characters.
            if (c == '?' && whereArgs[arg++] == null) {
                sql.append("NULL");
            } else {
                sql.append(c);
            }
        }
        return sql.toString();
    }

    /**
     * Drops the null arguments but keeps the order of the rest, so they line up with the ? that
     * bindNulls left in place.
     */
    private static String[] nonNull(String[] whereArgs) {
        if (whereArgs == null) {
            return null;
        }
        List<String> bound = new ArrayList<>();
        for (String arg : whereArgs) {
            if (arg != null) {
                bound.add(arg);
            }
        }
        return bound.toArray(new String[0]);
    }
}
