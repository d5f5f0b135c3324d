package appconfig;

import com.lc.lib.config.MediaModel;

import storage.PreferenceStore;

/**
 * The app's local settings the "mine" pages change: the play screen's media model, kept under the
 * key the play modules read it from.
 */
public final class ConfigManager {

    private static final String MEDIA_MODE_SP_KEY = "MEDIA_MODE_SP_KEY";
    private static final ConfigManager INSTANCE = new ConfigManager();

    private ConfigManager() {
    }

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    /** The saved model; the professional one when none, or an unknown one, is saved. */
    public MediaModel getMediaModel() {
        MediaModel model = MediaModel.Companion.a(PreferenceStore.getInstance().getValue(MEDIA_MODE_SP_KEY));
        return model == null ? MediaModel.ADVANCED_MEDIA_MODEL : model;
    }

    public void setMediaModel(MediaModel mediaModel) {
        PreferenceStore.getInstance().putValue(MEDIA_MODE_SP_KEY, mediaModel.getModel());
    }
}
