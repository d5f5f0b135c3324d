package database;

import android.content.Context;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;

import db.DatabaseHelper;
import com.mm.android.unifiedapimodule.entity.user.UniUserInfo;

/**
 * The app's ORMLite database for the signed-in user: the media database helper (db.DatabaseHelper),
 * whose file follows the user's stamp.
 */
public final class DbHelper {
    /** The user the helper was last asked for. */
    public static UniUserInfo user;

    private DbHelper() {
    }

    public static OrmLiteSqliteOpenHelper getHelper(Context context) {
        return DatabaseHelper.getInstance(context);
    }
}
