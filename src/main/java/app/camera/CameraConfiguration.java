/*
 * Chooses and applies preview size, focus, flash, zoom and display orientation for an
 * android.hardware.Camera. initFromCameraParameters must run first. It switches to auto focus when
 * it can, reads the screen size, picks a preview size, and stores the screen, preview and camera
 * resolutions in fields. setDesiredCameraParameters reads the stored preview resolution, so
 * calling it earlier fails on a null field. The torch methods and static focus helpers stand
 * alone: each reads the camera's current parameters and writes back any change.
 */
package app.camera;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.util.Log;
import android.view.WindowManager;

import java.util.Collection;
import java.util.List;

import camerautil.CameraUtils;

public class CameraConfiguration {
    private final Context context;
    /**
     * Set only by initFromCameraParameters, so all three are null until then; cameraResolution is
     * previewResolution with x and y swapped in portrait, and the same object otherwise.
     */
    private Point screenResolution;
    private Point cameraResolution;
    private Point previewResolution;

    public CameraConfiguration(Context context) {
        this.context = context;
    }

    public static boolean hasAutoFocus(Camera camera) {
        List<String> supportedFocusModes = camera.getParameters().getSupportedFocusModes();
        return findSupportedValue(supportedFocusModes, Camera.Parameters.FOCUS_MODE_AUTO, Camera.Parameters.FOCUS_MODE_MACRO) != null;
    }

    /**
     * Torch is preferred to flash-on when turning on; if none of the wanted modes is supported the
     * flash mode is left as it was, but the parameters are still written back.
     */
    private void setFlash(Camera camera, boolean open) {
        String flashMode;
        Camera.Parameters parameters = camera.getParameters();
        if (open) {
            flashMode = findSupportedValue(parameters.getSupportedFlashModes(), Camera.Parameters.FLASH_MODE_TORCH, Camera.Parameters.FLASH_MODE_ON);
        } else {
            flashMode = findSupportedValue(parameters.getSupportedFlashModes(), Camera.Parameters.FLASH_MODE_OFF);
        }
        if (flashMode != null) {
            parameters.setFlashMode(flashMode);
        }
        camera.setParameters(parameters);
    }

    /**
     * Returns the first desired value, in argument order, that the camera supports, so the order
     * sets the preference; returns null when the supported list is null or contains none of them.
     */
    private static String findSupportedValue(Collection<String> supportedValues, String... desiredValues) {
        if (supportedValues != null) {
            for (String desiredValue : desiredValues) {
                if (supportedValues.contains(desiredValue)) {
                    return desiredValue;
                }
            }
            return null;
        }
        return null;
    }

    /**
     * Falls back to the camera's current preview size when CameraUtils finds no match, so a size
     * is always returned.
     */
    private static Point findBestPreviewSize(Camera.Parameters parameters, Point point) {
        Point bestSize = CameraUtils.findBestPreviewSizeValue(parameters.getSupportedPreviewSizes(), point);
        if (bestSize == null) {
            Camera.Size previewSize = parameters.getPreviewSize();
            return new Point(previewSize.width, previewSize.height);
        }
        return bestSize;
    }

    public static boolean isAutoFocusMode(Camera camera) {
        String focusMode = camera.getParameters().getFocusMode();
        return Camera.Parameters.FOCUS_MODE_AUTO.equals(focusMode) || Camera.Parameters.FOCUS_MODE_MACRO.equals(focusMode);
    }

    /**
     * Works in tenths throughout, aiming for 27 (2.7x) and lowering the target to each limit the
     * parameters report; absent keys are skipped and unparsable values are ignored, keeping the
     * previous target.
     */
    private void setZoom(Camera.Parameters parameters) {
        String zoomSupported = parameters.get("zoom-supported");
        // A missing zoom-supported key counts as supported; only an explicit false skips every
        // zoom change.
        if (zoomSupported == null || Boolean.parseBoolean(zoomSupported)) {
            // Zoom values are kept in tenths
            int tenDesiredZoom = 27;
            String maxZoom = parameters.get("max-zoom");
            if (maxZoom != null) {
                try {
                    // max-zoom is a decimal factor, so it is scaled to tenths: "2.0" gives 20,
                    // which lowers the target from 27 to 20; taking-picture-zoom-max below is read
                    // as tenths already and not scaled.
                    int tenMaxZoom = (int) (Double.parseDouble(maxZoom) * 10.0d);
                    if (27 > tenMaxZoom) {
                        tenDesiredZoom = tenMaxZoom;
                    }
                } catch (NumberFormatException ignored) {
                }
            }
            String takingPictureZoomMax = parameters.get("taking-picture-zoom-max");
            if (takingPictureZoomMax != null) {
                try {
                    int tenMaxPictureZoom = Integer.parseInt(takingPictureZoomMax);
                    if (tenDesiredZoom > tenMaxPictureZoom) {
                        tenDesiredZoom = tenMaxPictureZoom;
                    }
                } catch (NumberFormatException ignored) {
                }
            }
            String motZoomValues = parameters.get("mot-zoom-values");
            if (motZoomValues != null) {
                tenDesiredZoom = CameraUtils.findBestMotZoomValue(motZoomValues, tenDesiredZoom);
            }
            String motZoomStep = parameters.get("mot-zoom-step");
            if (motZoomStep != null) {
                try {
                    // Rounds the target down to a multiple of the step: "0.5" is 5 tenths, so 27
                    // becomes 27 - 27 % 5 = 25; steps of one tenth or less change nothing.
                    int tenZoomStep = (int) (Double.parseDouble(motZoomStep.trim()) * 10.0d);
                    if (tenZoomStep > 1) {
                        tenDesiredZoom -= tenDesiredZoom % tenZoomStep;
                    }
                } catch (NumberFormatException ignored) {
                }
            }
            // zoom is written as a decimal factor (25 becomes "2.5") only when max-zoom or
            // mot-zoom-values was present, while taking-picture-zoom gets the raw tenths value.
            if (maxZoom != null || motZoomValues != null) {
                parameters.set("zoom", String.valueOf(tenDesiredZoom / 10.0d));
            }
            if (takingPictureZoomMax != null) {
                parameters.set("taking-picture-zoom", tenDesiredZoom);
            }
        }
    }

    public void setTorchOff(Camera camera) {
        setFlash(camera, false);
    }

    public Point getCameraResolution() {
        return this.cameraResolution;
    }

    public int getCameraDisplayOrientation() {
        int degrees;
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        Camera.getCameraInfo(0, cameraInfo);
        int rotation = ((WindowManager) this.context.getSystemService("window")).getDefaultDisplay().getRotation();
        if (rotation != 0) {
            if (rotation != 1) {
                if (rotation != 2) {
                    degrees = rotation != 3 ? 0 : 270;
                } else {
                    degrees = 180;
                }
            } else {
                degrees = 90;
            }
        } else {
            degrees = 0;
        }
        // Front-facing cameras are mirrored
        if (cameraInfo.facing == 1) {
            // Example: sensor orientation 270 with the display at 90 degrees gives (270 + 90) %
            // 360 = 0, then (360 - 0) % 360 = 0.
            return (360 - ((cameraInfo.orientation + degrees) % 360)) % 360;
        }
        // Back-facing example: orientation 90 with the display at 90 degrees gives (90 - 90 + 360)
        // % 360 = 0; adding 360 keeps the value non-negative before the modulo.
        return ((cameraInfo.orientation - degrees) + 360) % 360;
    }

    public Point getPreviewResolution() {
        return this.previewResolution;
    }

    public Point getScreenResolution() {
        return this.screenResolution;
    }

    public void initFromCameraParameters(Camera camera) {
        Camera.Parameters parameters = camera.getParameters();
        if (hasAutoFocus(camera) && !isAutoFocusMode(camera)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            camera.setParameters(parameters);
        }
        this.screenResolution = CameraUtils.getScreenResolution(this.context);
        Point point = new Point();
        Point screen = this.screenResolution;
        point.x = screen.x;
        point.y = screen.y;
        // In portrait the screen size is swapped before matching, e.g. a 1080x1920 screen requests
        // 1920x1080, and the chosen preview is swapped back below, so 1920x1080 gives a camera
        // resolution of 1080x1920.
        if (CameraUtils.isPortrait(this.context)) {
            point.x = screen.y;
            point.y = screen.x;
        }
        this.previewResolution = findBestPreviewSize(parameters, point);
        if (CameraUtils.isPortrait(this.context)) {
            Point preview = this.previewResolution;
            this.cameraResolution = new Point(preview.y, preview.x);
        } else {
            this.cameraResolution = this.previewResolution;
        }
        Log.e("CameraConfiguration-LC", "Screen resolution: " + this.screenResolution);
        Log.e("CameraConfiguration-LC", "Camera resolution: " + this.cameraResolution);
        Log.e("CameraConfiguration-LC", "Preview resolution: " + this.previewResolution);
    }

    public void setTorchOn(Camera camera) {
        setFlash(camera, true);
    }

    /**
     * Needs initFromCameraParameters first for previewResolution; preview size and zoom go into
     * one Parameters object and take effect together in the final setParameters, after the display
     * orientation is set.
     */
    public void setDesiredCameraParameters(Camera camera) {
        Camera.Parameters parameters = camera.getParameters();
        Point point = this.previewResolution;
        parameters.setPreviewSize(point.x, point.y);
        setZoom(parameters);
        camera.setDisplayOrientation(getCameraDisplayOrientation());
        camera.setParameters(parameters);
    }

}
