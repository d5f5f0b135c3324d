/*
 * Opens lc_pwd.db through the application context. It holds one table whose only column, a text
 * primary key, stores each store name, and saveKvName inserts into it.
 */
package app.cloud.pwd.db

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import app.cloud.pwd.CloudKeyApi
import appcontext.AppContextHolder

/**
 * 密码库的本地数据库：登记创建过的每个密码存储名（kv 名），以便之后找到全部存储。
 */
class PwdDatabaseHelper(private val cloudKeyApi: CloudKeyApi) :
    SQLiteOpenHelper(AppContextHolder.getApplication(), DB_NAME, null, DB_VERSION) {

    override fun onCreate(db: SQLiteDatabase) {
        // IF NOT EXISTS keeps this statement from failing when the table already exists.
        db.execSQL("CREATE TABLE IF NOT EXISTS $TABLE_KV_NAME ($COLUMN_NAME TEXT PRIMARY KEY)")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
    }

    /** 登记存储名，已登记过的不重复写入。 */
    fun saveKvName(kvName: String) {
        val values = ContentValues()
        values.put(COLUMN_NAME, kvName)
        // With the primary key, CONFLICT_IGNORE turns a repeated name into a no-op instead of an
        // error. writableDatabase opens or creates the database on first use, on the calling
        // thread.
        writableDatabase.insertWithOnConflict(TABLE_KV_NAME, null, values, SQLiteDatabase.CONFLICT_IGNORE)
    }

    companion object {
        private const val DB_NAME = "lc_pwd.db"
        private const val DB_VERSION = 1
        private const val TABLE_KV_NAME = "kv_name"
        private const val COLUMN_NAME = "name"
    }
}
