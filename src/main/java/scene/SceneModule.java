/*
 * Plugin contract exposing a module's key, type lookup, and availability, enabled, online and
 * visibility flags.
 */
package scene;

import app.lifecycle.Plugin;

public interface SceneModule extends Plugin {
    int getModuleType(String str);

    String getModuleKey();

    boolean isAvailable();

    boolean isEnabled();

    boolean isOnline();

    boolean isSceneEnabled();

    boolean isVisible();
}
