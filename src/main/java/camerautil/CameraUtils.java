/*
 * Stateless static helpers that callers combine when setting up a camera preview; none depends on
 * another.
 */
package camerautil;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.hardware.Camera;
import android.util.DisplayMetrics;

import java.util.List;

/**
 * 相机预览参数的选择：最接近目标的预览尺寸与变焦值，屏幕尺寸与方向
 */
public final class CameraUtils {

    private CameraUtils() {
    }

    /**
     * 与目标宽高差之和最小的预览尺寸；没有可选尺寸时返回 null
     */
    public static Point findBestPreviewSizeValue(List<Camera.Size> sizes, Point target) {
        if (sizes == null || sizes.isEmpty()) {
            return null;
        }
        Camera.Size best = null;
        int bestDiff = Integer.MAX_VALUE;
        // Example: target 1280x720 with sizes 1280x960 (diff 240) and 1920x1080 (diff 1000) picks
        // 1280x960; a tie keeps the earlier size because the test is strict.
        for (Camera.Size size : sizes) {
            int diff = Math.abs(size.width - target.x) + Math.abs(size.height - target.y);
            if (diff == 0) {
                return new Point(size.width, size.height);
            }
            if (diff < bestDiff) {
                bestDiff = diff;
                best = size;
            }
        }
        return new Point(best.width, best.height);
    }

    /**
     * 从逗号分隔的变焦倍数（如 "1.0,1.5,2.0"）中选出最接近目标的值，单位为十分之一倍
     */
    public static int findBestMotZoomValue(String values, int tenDesiredZoom) {
        // Starting at 0 means a listed value wins only when strictly closer than 0; e.g. target 15
        // with "1.0,1.5,2.0" gives 10, 15, 20 and picks 15.
        int best = 0;
        for (String value : values.split(",")) {
            double parsed;
            try {
                parsed = Double.parseDouble(value.trim());
            } catch (NumberFormatException e) {
                // One unparsable entry ends the search and returns the desired zoom unchanged,
                // even after earlier matches.
                return tenDesiredZoom;
            }
            // Truncates toward zero, so 1.25 becomes 12.
            int tenValue = (int) (parsed * 10.0d);
            if (Math.abs(tenDesiredZoom - tenValue) < Math.abs(tenDesiredZoom - best)) {
                best = tenValue;
            }
        }
        return best;
    }

    public static Point getScreenResolution(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }

    public static boolean isPortrait(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }
}
