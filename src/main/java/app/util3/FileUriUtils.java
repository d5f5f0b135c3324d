package app.util3;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * A uri another app can read a file by: a file:// uri before Android 7, later one from the app's
 * file provider (authority: package name + ".fileprovider").
 */
public final class FileUriUtils {

    private FileUriUtils() {
    }

    public static Uri getFileUri(Context context, File file) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return Uri.fromFile(file);
        }
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }
}
