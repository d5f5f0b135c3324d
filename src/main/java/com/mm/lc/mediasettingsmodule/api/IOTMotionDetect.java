package com.mm.lc.mediasettingsmodule.api;

/**
 * The motion detection properties of an IoT channel: the region grid as text and its size.
 */
public class IOTMotionDetect {
    public String MotionDetectRegion;
    public MaxRange MotionDetectMaxRange;

    /** The number of rows and columns of the region grid. */
    public static class MaxRange {
        public int row;
        public int column;
    }
}
