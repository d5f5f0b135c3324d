package config;

import com.mm.lc.config.api.ProjectName;

import Fk.LocalConfig;

/**
 * Which app this build is (the IMS app or another of the maker's projects, from the local
 * config's project name) and the page choices that follow from it.
 */
public class AppConfig {
    private static final AppConfig instance = new AppConfig();

    public static AppConfig getInstance() {
        return instance;
    }

    public boolean isImsApp() {
        return LocalConfig.Companion.get().getProjectName() == ProjectName.ims;
    }

    /** The other projects' home is the React Native page; the IMS app's is its own main window. */
    public boolean isRnHomeEnabled() {
        return !isImsApp();
    }

    /** The IMS app edits a name in a dialog; the others open a name page. */
    public boolean isNameDialogEnabled() {
        return isImsApp();
    }
}
