package app.util3;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * File helpers for the app's media and caches: existence, delete, rename, copy and listing.
 */
public final class FileUtils {
    private FileUtils() {
    }

    /** The picture shown for a snapshot: the snapshot itself. */
    public static String getPreviewPath(String filePath) {
        return filePath;
    }

    /** The picture shown for a recording: the thumbnail saved beside it, .jpg in place of .mp4. */
    public static String getCachePath(String filePath) {
        return filePath.replace(".mp4", ".jpg");
    }

    public static boolean exists(String path) {
        return path != null && !path.isEmpty() && new File(path).exists();
    }

    public static boolean isFileExist(String path) {
        return exists(path) && new File(path).isFile();
    }

    /**
     * Deletes a file, or a folder with everything in it.
     */
    public static boolean deleteFile(String path) {
        return path != null && !path.isEmpty() && deleteRecursively(new File(path));
    }

    public static boolean delete(String path) {
        return deleteFile(path);
    }

    private static boolean deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        return file.delete();
    }

    public static boolean rename(String from, String to) {
        return from != null && to != null && new File(from).renameTo(new File(to));
    }

    public static File getOrCreateDir(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /** The folder of this name in the app's files folder, made if missing; its path. */
    public static String getOrCreateDir(Context context, String name) {
        return getOrCreateDir(new File(context.getFilesDir(), name).getPath()).getPath();
    }

    public static boolean copyFile(File from, File to) {
        try (InputStream in = new FileInputStream(from)) {
            return copy(in, to);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Copies a file path or a content URI to a file path.
     */
    public static boolean copyFile(Context context, String from, String to) {
        if (from == null || to == null) {
            return false;
        }
        try (InputStream in = from.startsWith("content://")
                ? context.getContentResolver().openInputStream(Uri.parse(from))
                : new FileInputStream(from)) {
            return in != null && copy(in, new File(to));
        } catch (Exception e) {
            return false;
        }
    }

    private static boolean copy(InputStream in, File to) throws Exception {
        File parent = to.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
        return true;
    }

    /**
     * Adds the paths of the files in the folder, and its sub-folders, that end with the suffix.
     */
    public static void collectFiles(String dir, List<String> paths, String suffix) {
        if (dir == null) {
            return;
        }
        File[] children = new File(dir).listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                collectFiles(child.getPath(), paths, suffix);
            } else if (child.getName().endsWith(suffix)) {
                paths.add(child.getPath());
            }
        }
    }

    /** The whole file, or null when it cannot be read. */
    public static byte[] readBytes(String path) {
        if (path == null) {
            return null;
        }
        try {
            return java.nio.file.Files.readAllBytes(new File(path).toPath());
        } catch (Exception e) {
            return null;
        }
    }
}
