package com.mm.lc.mediasettingsmodule.entity;

/**
 * The AI detection config of a channel: its mode, dejitter, regions and sensitivity.
 */
public class AiDetectionInfo {
    private String mode;
    private String dejitter;
    private Region region;
    private Sensitivity sensitivity;

    public String getMode() { return mode; }
    public String getDejitter() { return dejitter; }
    public Region getRegion() { return region; }
    public void setRegion(Region region) { this.region = region; }
    public Sensitivity getSensitivity() { return sensitivity; }

    /** Detection sensitivity for cars and for humans. */
    public static class Sensitivity {
        private int car;
        private int human;

        public int getCar() { return car; }
        public int getHuman() { return human; }
    }
}
