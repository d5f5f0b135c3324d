/*
 * Keeps a SQLite table of saved files, one row per path, each holding the file type and the whole
 * MyFile as JSON. One lazily created instance on the application context is reached through
 * several static names. Lookups decode the JSON of the matching rows, and lookups by download task
 * id scan every row. A batch is written in one transaction, and a delete can remove the row alone
 * or the file as well.
 */
package app.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.android.lc.file.entity.MyFile;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import app.util3.FileUtils;
import appcontext.AppContextHolder;

/**
 * 我的文件（本地截图、录像）的数据库：每个文件一行，按路径区分，记录类型和文件信息。
 */
public class FileRepository {
    /**
     * holder, instance and Companion are one object, so every access path shares the same
     * repository.
     */
    public static final Holder holder = new Holder();
    /** The same holder under the name the record list's converter reads it by. */
    public static final Holder instance = holder;
    /** And under the name the play pages read it by. */
    public static final Holder Companion = holder;

    public static class Holder {
        private FileRepository repository;

        /**
         * Synchronized so that concurrent first calls create only one repository and one database
         * helper.
         */
        public synchronized FileRepository get() {
            if (repository == null) {
                repository = new FileRepository(AppContextHolder.getContext());
            }
            return repository;
        }

        public FileRepository getInstance() {
            return get();
        }

        public FileRepository getStorage() {
            return get();
        }
    }

    public static FileRepository getInstance() {
        return holder.get();
    }

    /** getInstance under the names the record download pages call. */
    public static FileRepository get() {
        return holder.get();
    }

    public static FileRepository getStore() {
        return holder.get();
    }

    private static final String TABLE = "my_file";
    private final DbHelper dbHelper;
    private final Gson gson = new Gson();

    private FileRepository(Context context) {
        dbHelper = new DbHelper(context);
    }

    /** 某类文件（如 5 图片、6 录像）的全部记录。 */
    public List<MyFile> queryByType(int fileType) {
        return query("file_type = ?", new String[]{String.valueOf(fileType)});
    }

    /** 写入一批文件记录，同一路径的旧记录被替换；全部写入才返回 true。 */
    public boolean insertAll(List<MyFile> files) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // The batch is one transaction: a failed row returns false before
        // setTransactionSuccessful, so endTransaction in finally rolls back the rows already
        // written.
        db.beginTransaction();
        try {
            for (MyFile file : files) {
                ContentValues values = new ContentValues();
                values.put("file_path", file.getFilePath());
                values.put("file_type", file.getFileType());
                // file_path and file_type are copied into columns for lookups; queries return the
                // JSON copy of the whole object.
                values.put("data", gson.toJson(file));
                // CONFLICT_REPLACE on the file_path primary key replaces an older row with the
                // same path; -1 means the insert failed.
                if (db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE) == -1) {
                    return false;
                }
            }
            db.setTransactionSuccessful();
            return true;
        } finally {
            db.endTransaction();
        }
    }

    /** 下载任务 id 中文件已保存的那些。 */
    public List<String> queryExistingIds(List<String> downloadIds) {
        List<String> existing = new ArrayList<>();
        // Scans every row, since download task ids are kept only in the JSON. Asked for a and b
        // with rows a, a, c, it returns [a], each id once and in row order.
        for (MyFile file : query(null, null)) {
            if (file.getDownloadTaskId() != null && downloadIds.contains(file.getDownloadTaskId())
                    && !existing.contains(file.getDownloadTaskId())) {
                existing.add(file.getDownloadTaskId());
            }
        }
        return existing;
    }

    /** 录像（以其 id 为下载任务 id）是否已下载保存。 */
    public boolean isDownloaded(String recordId) {
        List<String> ids = new ArrayList<>();
        ids.add(recordId);
        return !queryExistingIds(ids).isEmpty();
    }

    /** The record page's bus asks whether a record is kept here under this name. */
    public boolean contains(String recordId) {
        return isDownloaded(recordId);
    }

    /** 保存的图片、录像交给系统媒体库，相册里才看得到。 */
    public boolean shouldScanMedia() {
        return true;
    }

    public boolean saveFile(MyFile file) {
        List<MyFile> files = new ArrayList<>();
        files.add(file);
        return insertAll(files);
    }

    /** 按路径找文件记录；没有时按保存它的下载任务 id（录像 id）找。 */
    public MyFile getFile(String filePath) {
        // An exact path match wins; only without one is every row scanned for a download task id
        // equal to the argument.
        List<MyFile> files = query("file_path = ?", new String[]{filePath});
        if (!files.isEmpty()) return files.get(0);
        for (MyFile file : query(null, null)) {
            if (filePath != null && filePath.equals(file.getDownloadTaskId())) return file;
        }
        return null;
    }

    public MyFile getFileById(String id) {
        return getFile(id);
    }

    /** The downloaded file of a record, as the record edit page asks for it. */
    public MyFile getDownloadedFile(String id) {
        return getFile(id);
    }

    /** getFile under the name the delayed play page calls. */
    public MyFile queryFileByPath(String filePath) {
        return getFile(filePath);
    }

    /** insertAll under the name the delayed play page calls. */
    public boolean addFiles(List<MyFile> files) {
        return saveFiles(files);
    }

    public boolean saveFiles(List<MyFile> files) {
        return insertAll(files);
    }

    /** 只删记录，手机上的文件留着。 */
    public void deleteFileRecord(String filePath) {
        // Only the row is removed; the file on the phone stays.
        dbHelper.getWritableDatabase().delete(TABLE, "file_path = ?", new String[]{filePath});
    }

    /** 删记录，也删手机上的文件。 */
    public void deleteFile(String filePath) {
        deleteFileRecord(filePath);
        // The row is removed first, so it is gone even if deleting the file fails.
        FileUtils.deleteFile(filePath);
    }

    /** The rows that the selection (null: all) picks, with its bound values. */
    private List<MyFile> query(String selection, String[] selectionArgs) {
        List<MyFile> files = new ArrayList<>();
        try (Cursor cursor = dbHelper.getReadableDatabase().query(TABLE, new String[]{"data"},
                selection, selectionArgs, null, null, null)) {
            while (cursor.moveToNext()) {
                // Only the data column is read, and each row is decoded into a MyFile with Gson.
                files.add(gson.fromJson(cursor.getString(0), MyFile.class));
            }
        }
        return files;
    }

    private static class DbHelper extends SQLiteOpenHelper {
        DbHelper(Context context) {
            super(context, "my_file.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Making file_path the primary key gives one row per path and lets CONFLICT_REPLACE
            // replace an older row.
            db.execSQL("CREATE TABLE " + TABLE + " (file_path TEXT PRIMARY KEY, file_type INTEGER, data TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
