/*
 * Checks the RnBundleManager singleton against settings pushed through ReactBridge: how the bundle
 * language is cut from the bundle path, when debug holds, which asset bundle an app id gets, and
 * how BundleInfo orders versions. The manager and bridge are shared, so the debug test turns debug
 * off again at its end.
 */
package app.torletor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

import reactnative.ReactBridge;
import rnbundle.BundleInfo;
import app.ModuleConfig;

/**
 * Rules of the React Native bundle settings: the bundle language taken from the app language, the
 * debug whitelist, and the asset bundles registered for the app ids.
 */
public class RnBundleRulesTest {

    @Test
    public void bundleLanguageKeepsOnlyTheLanguageExceptForChinese() {
        RnBundleManager manager = RnBundleManager.getInstance();
        // "en_US" gives "en", "zh_TW" stays whole, "fr" stays "fr", and null gives an empty
        // string.
        ReactBridge.setBundlePath("en_US");
        assertEquals("en", manager.getLanguage());
        ReactBridge.setBundlePath("zh_TW");
        assertEquals("zh_TW", manager.getLanguage());
        ReactBridge.setBundlePath("fr");
        assertEquals("fr", manager.getLanguage());
        ReactBridge.setBundlePath(null);
        assertEquals("", manager.getLanguage());
    }

    @Test
    public void debugHoldsOnlyForWhitelistedAppsOnceSwitchedOn() {
        RnBundleManager manager = RnBundleManager.getInstance();
        manager.setWhitelist(Collections.emptyList());
        ReactBridge.setDebugMode(false);
        assertFalse(manager.isDebugFor("families"));

        // With an empty whitelist, switching debug on makes it hold for any app.
        ReactBridge.setDebugMode(true);
        assertTrue(manager.isDebugFor("families"));
        manager.setWhitelist(Arrays.asList("Weather"));
        // A null whitelist leaves the earlier list in place, so only "Weather" keeps debug
        // afterwards.
        manager.setWhitelist(null);
        assertTrue(manager.isDebugFor("Weather"));
        assertFalse(manager.isDebugFor("families"));
        ReactBridge.setDebugMode(false);
    }

    @Test
    public void assetBundleServesOnlyItsOwnAppIdAndTheLaterRegistrationWins() {
        // Both register "protect-rn"; the second path replaces the first.
        ReactBridge.registerLocalBundle("protect-rn", "assets://old/main.jsbundle", true, true)
                .addAssetBundleOptions("protect-rn", "assets://protect-rn/main.jsbundle", true, true);
        RnBundleManager manager = RnBundleManager.getInstance();
        assertEquals("assets://protect-rn/main.jsbundle", manager.getAssetBundleCache("protect-rn").getBundlePath());
        assertTrue(manager.getAssetBundleCache("protect-rn").available(new ModuleConfig("protect-rn", "")));
        assertFalse(manager.getAssetBundleCache("protect-rn").available(new ModuleConfig("families", "")));
        assertFalse(manager.hasAssetBundle("families"));
    }

    /** A view skips a forced update's reload when its running bundle is newer than the one kept. */
    @Test
    public void versionsCompareNumberByNumberAndAnEmptyOneIsOldest() {
        // Parts compare as numbers, so 10 beats 9 although "1.10" sorts before "1.9" as text; an
        // empty version is older than any other, and equal versions are not newer.
        assertTrue(BundleInfo.isNewerVersion("1.10.0", "1.9.3"));
        assertFalse(BundleInfo.isNewerVersion("1.9.3", "1.10.0"));
        assertTrue(BundleInfo.isNewerVersion("2.0", ""));
        assertFalse(BundleInfo.isNewerVersion("", ""));
        assertFalse(BundleInfo.isNewerVersion("1.2", "1.2"));
    }
}
