/*
 * The default zone's offset at this instant, in milliseconds divided by 1000: UTC+8 gives 28800.
 */
package time;

import java.util.TimeZone;

/**
 * 登录时上报的本机时区偏移（秒，含夏令时）。
 */
public final class TimeUtils {

    private TimeUtils() {
    }

    public static int getTimezoneOffset() {
        return TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 1000;
    }
}
