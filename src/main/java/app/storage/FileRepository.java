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

import appcontext.AppContextHolder;

/**
 * 我的文件（本地截图、录像）的数据库：每个文件一行，按路径区分，记录类型和文件信息。
 */
public class FileRepository {
    public static final Holder holder = new Holder();

    public static class Holder {
        private FileRepository repository;

        public synchronized FileRepository get() {
            if (repository == null) {
                repository = new FileRepository(AppContextHolder.getContext());
            }
            return repository;
        }
    }

    public static FileRepository getInstance() {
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
        List<MyFile> files = new ArrayList<>();
        try (Cursor cursor = dbHelper.getReadableDatabase().query(TABLE, new String[]{"data"},
                "file_type = ?", new String[]{String.valueOf(fileType)}, null, null, null)) {
            while (cursor.moveToNext()) {
                files.add(gson.fromJson(cursor.getString(0), MyFile.class));
            }
        }
        return files;
    }

    /** 写入一批文件记录，同一路径的旧记录被替换；全部写入才返回 true。 */
    public boolean insertAll(List<MyFile> files) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            for (MyFile file : files) {
                ContentValues values = new ContentValues();
                values.put("file_path", file.getFilePath());
                values.put("file_type", file.getFileType());
                values.put("data", gson.toJson(file));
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

    private static class DbHelper extends SQLiteOpenHelper {
        DbHelper(Context context) {
            super(context, "my_file.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " (file_path TEXT PRIMARY KEY, file_type INTEGER, data TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
