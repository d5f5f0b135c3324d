/*
 * Applies a display configuration in response to a navigation event.
 */
package app.dvb.api;

import navigation.NavigationEvent;
import display.DisplayConfig;
import app.base.BaseApi;

public interface ConfigApplier extends BaseApi {
    void applyConfig(NavigationEvent event, DisplayConfig config);
}
