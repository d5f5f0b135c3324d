package constants;

/**
 * The kinds of abnormal device group in the home statistics (StatisticsAbnormalDetailBean.type).
 */
public final class AbnormalType {
    /** Low battery. */
    public static final String BATTERY = "battery";
    /** Little or no data traffic left on the device's card. */
    public static final String TRAFFIC = "traffic";
    /** A device fault. */
    public static final String FAULT = "fault";
    /** A storage (SD card or disk) abnormality. */
    public static final String STORAGE = "storage";

    private AbnormalType() {
    }
}
