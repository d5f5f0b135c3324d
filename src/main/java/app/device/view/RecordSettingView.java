/*
 * Adds record setters to SettingsPageView: boolean enabled and audio, int mode, stream and
 * quality, and a name.
 */
package app.device.view;

public interface RecordSettingView extends SettingsPageView {
    void setRecordEnabled(boolean enabled);

    void setRecordMode(int mode);

    void setRecordName(String name);

    void setRecordAudio(boolean enabled);

    void setRecordStream(int stream);

    void setRecordQuality(int quality);
}
