package com.mm.android.devicemodule.devicemanager.helper;

/**
 * Values of the device settings interface whose names are sent to and read from the device as text.
 */
public class InterfaceConstant {
    /**
     * The days of a week plan; a time slice names its day by Period.name().
     */
    public enum Period {
        Monday, Tuesday, Wednesday, Thursday, Friday, Saturday, Sunday
    }

    /**
     * The sound that a device plays on alarm.
     */
    public enum AlarmSoundType {
        alert, notice, mute
    }

    /**
     * The stream that a device records: the main stream or the first extra (sub) stream.
     */
    public enum RecordStreamType {
        main, extra1
    }
}
