/*
 * Builds a SAX content handler that fills a new AppConfigData from an XML document whose root is
 * oem_config_app. Each of the three direct child elements gets a listener that runs when that
 * element's text ends and copies the text into one field of the config object held in the
 * inherited config field. The parser base class is expected to drive the returned handler, after
 * which config holds the result.
 */
package app.config5;

import android.sax.Element;
import android.sax.EndTextElementListener;
import android.sax.RootElement;

import com.mm.lc.config.api.enums.AppType;

import org.xml.sax.ContentHandler;

import app.config.base.BaseConfigParser;

public class AppConfigParser extends BaseConfigParser {

    @Override
    public ContentHandler createContentHandler() {
        // Each call replaces the inherited config with a fresh object, so values never carry over
        // between parses.
        config = new AppConfigData();
        RootElement rootElement = new RootElement("oem_config_app");
        Element childApp = rootElement.getChild("app_root_dir_name");
        childApp.setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                ((AppConfigData) config).setRootDirName(body);
            }
        });
        Element childAppType = rootElement.getChild("app_type");
        childAppType.setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                // Parsing maps "1" to oem and "2" to neutral; any other number, and text that is
                // not a number, leaves base, e.g. "7" or "abc" both give base.
                AppType appType = AppType.base;
                try {
                    int type = Integer.parseInt(body);
                    if(type == 1) {
                        appType = AppType.oem;
                    } else if (type == 2) {
                        appType = AppType.neutral;
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                ((AppConfigData) config).setAppType(appType);
            }
        });
        Element childRateUrl = rootElement.getChild("app_rate_url");
        childRateUrl.setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                ((AppConfigData) config).setRateUrl(body);
            }
        });
        // The handler only reacts to the registered children of oem_config_app; other elements are
        // ignored and their fields keep their null default.
        return rootElement.getContentHandler();
    }
}
