/*
 * Works out a screen notch height in pixels by branching on the trimmed, upper-cased device brand.
 * Each vendor branch first asks a vendor-specific signal whether a notch exists, then returns a
 * height. Huawei and Honor use a reflected vendor class, Vivo uses another reflected class, OPPO a
 * package-manager system feature, and Xiaomi a reflected system property. Motorola and one Samsung
 * model use fixed rules instead. Every branch that finds no notch and every reflection failure
 * ends in 0, so 0 means both "no notch" and "unknown". The Pixel 3 XL check is a separate entry
 * point.
 */
package app.media2;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.TypedValue;

import logging.AppLogger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class NotchUtil {
    /**
     * Converts through the display density and truncates toward zero, e.g. 32 dp at density 3.0
     * gives 96 px.
     */
    private static int dpToPx(Context context, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * Reads an integer system property through the hidden android.os.SystemProperties class,
     * passing 0 as the default. Any reflection failure also returns 0, so a missing property, a
     * failure and a real 0 look the same to callers.
     */
    public static int getSystemProperty(String key, Context context) {
        try {
            Class propertiesClass = context.getClassLoader().loadClass("android.os.SystemProperties");
            Method getInt = propertiesClass.getMethod("getInt", new Class[]{String.class, Integer.TYPE});
            // getInt is static, so the receiver passed to invoke is ignored.
            return (Integer) getInt.invoke(propertiesClass, new Object[]{new String(key), new Integer(0)});
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

        return 0;
    }

    public static int getNotchHeight(Context mContext) {
        // Upper-casing lets the contains checks match whatever case the build reports, and a brand
        // containing a name, such as one with "HONOR" in it, takes that branch.
        String brand = android.os.Build.BRAND.trim().toUpperCase();
        AppLogger.info("getNotchScreenValue", "device brand->" + brand);

        if (brand.contains("HUAWEI")) {
            if (hasHuaweiNotch(mContext)) {
                return getHuaweiNotchHeight(mContext);
            }
        } else if (brand.contains("HONOR")) {
            if (hasHuaweiNotch(mContext)) {
                return getHuaweiNotchHeight(mContext);
            }
        } else if (brand.contains("OPPO")) {
            if (hasOppoNotch(mContext)) {
                return getOppoNotchHeight();
            }
        } else if (brand.contains("VIVO")) {
            if (hasVivoNotch(mContext)) {
                return getVivoNotchHeight(mContext);
            }
        } else if (brand.contains("MOTOROLA")) {
            // Motorola has no vendor query here, so a status bar taller than 80 px is taken as a
            // notch and its height is returned.
            if (getStatusBarHeight(mContext) > 80) {
                return getStatusBarHeight(mContext);
            }
        } else if (brand.contains("XIAOMI")) {
            if (hasMiuiNotch(mContext)) {
                return getStatusBarHeight(mContext);
            }
        }else  if (isSamsungNote20()){
            return 94;
        }
        return 0;
    }

    /**
     * Only Build fields are read, so the Activity argument is not used. The model must match
     * "Pixel 3 XL" exactly, including case and spaces.
     */
    public static int getPixel3XlNotchCheck(Activity mContext) {
        String brand = android.os.Build.BRAND.trim().toUpperCase();
        String buildModel = android.os.Build.MODEL;
        AppLogger.info("getNotchScreenValueToPixel3Xl", "brand: " + brand + " Build.MODEL: " + buildModel);
        if (brand.contains("GOOGLE")) {
            if (buildModel.equals("Pixel 3 XL")) {
                return getPixel3XlNotchHeight();
            }
        }
        return 0;
    }

    public static int getHuaweiNotchHeight(Context mContext) {
        // The {0, 0} default makes every failure path return 0. On success the second element of
        // the reflected result is returned as the height.
        int[] ret = new int[]{0, 0};
        try {
            Class e = mContext.getClassLoader().loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = e.getMethod("getNotchSize");
            ret = (int[]) get.invoke(e);
        } catch (ClassNotFoundException e) {
            AppLogger.debug("32752", "getNotchSize ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            AppLogger.debug("32752", "getNotchSize NoSuchMethodException");
        } catch (Exception e) {
            AppLogger.debug("32752", "getNotchSize Exception");
        }

        return ret[1];
    }

    public static int getOppoNotchHeight() {
        return 80;
    }

    public  static int getPixel3XlNotchHeight(){
        return  200;
    }

    public static int getVivoNotchHeight(Context mContext) {
        return dpToPx(mContext, 32);
    }

    public static int getStatusBarHeight(Context mContext) {
        int result = 0;
        // Looks up the framework's status_bar_height dimen by name. An unknown resource id of 0
        // leaves the result at 0.
        int resourceId = mContext.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = mContext.getResources().getDimensionPixelSize(resourceId);
        }

        return result;
    }

    public static boolean hasHuaweiNotch(Context mContext) {
        boolean ret = false;
        try {
            Class e = mContext.getClassLoader().loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = e.getMethod("hasNotchInScreen");
            ret = ((Boolean) get.invoke(e)).booleanValue();
            AppLogger.debug("32752", "this Huawei device has notch in screen " + ret);
        } catch (ClassNotFoundException e) {
            AppLogger.debug("32752", "hasNotchInScreen ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            AppLogger.debug("32752", "hasNotchInScreen NoSuchMethodException");
        } catch (Exception e) {
            AppLogger.debug("32752", "hasNotchInScreen Exception");
        }

        return ret;
    }

    public static boolean hasOppoNotch(Context mContext) {
        // OPPO notch presence is a system feature flag, so no reflection or exception handling is
        // needed here.
        boolean ret = mContext.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
        AppLogger.debug("32752", "this OPPO device has notch in screen？" + ret);
        return ret;
    }

    public static boolean hasVivoNotch(Context mContext) {
        boolean ret = false;
        try {
            Class e = mContext.getClassLoader().loadClass("com.util.FtFeature");
            Method get = e.getMethod("isFeatureSupport", new Class[]{Integer.TYPE});
            // isFeatureSupport is static and is called with the integer argument 32. Its Boolean
            // result is unboxed into the return value.
            ret = ((Boolean) get.invoke(e, new Object[]{Integer.valueOf(32)})).booleanValue();
            AppLogger.debug("32752", "this VIVO device has notch in screen " + ret);
        } catch (ClassNotFoundException e) {
            AppLogger.debug("32752", "hasNotchInScreen ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            AppLogger.debug("32752", "hasNotchInScreen NoSuchMethodException");
        } catch (Exception e) {
            AppLogger.debug("32752", "hasNotchInScreen Exception");
        }
        return ret;
    }
    private static boolean hasMiuiNotch(Context context) {
        // Only a property value of exactly 1 counts as a notch. An absent property reads as the
        // default 0.
        return getSystemProperty("ro.miui.notch",context) == 1;
    }
    public static boolean isSamsungNote20(){
        String brand = android.os.Build.BRAND.trim().toUpperCase();
        String buildModel = android.os.Build.MODEL;
        AppLogger.info("isSamSungNote20", "brand: " + brand + " Build.MODEL: " + buildModel);
        if (brand.contains("SAMSUNG")){
            if (buildModel.equals("SM-N981U1")){
                return true;
            }
        }
        return false;
    }
}
