/*
 * Builds a SAX ContentHandler that fills a new FunctionConfig from the oem_config_function XML.
 * Each registered element has an end-text listener. When that element closes, the listener
 * converts its text and calls the matching setter. Most flags sit directly under the root, and
 * three are read from under more_service. An element that never appears leaves its field at the
 * FunctionConfig default.
 */
package melrinix;

import android.sax.Element;
import android.sax.EndTextElementListener;
import android.sax.RootElement;

import org.xml.sax.ContentHandler;

import app.config.base.BaseConfigParser;

public class FunctionConfigParser extends BaseConfigParser {

    /**
     * The listeners read the inherited config field when they fire, not when they are created, so
     * they write into whatever object that field holds at parse time.
     */
    @Override
    public ContentHandler createContentHandler() {
        // A fresh object on every call, so values from an earlier parse never carry over into this
        // one.
        config = new FunctionConfig();
        RootElement root = new RootElement("oem_config_function");
        // Boolean.valueOf yields true only for "true" in any letter case; "1" or "yes" store
        // false.
        root.getChild("third_login_enable").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                ((FunctionConfig) config).setThirdLoginEnable(Boolean.valueOf(body));
            }
        });
        root.getChild("facebook_login_enable").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                ((FunctionConfig) config).setFacebookLoginEnable(Boolean.valueOf(body));
            }
        });
        root.getChild("google_login_enable").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                ((FunctionConfig) config).setGoogleLoginEnable(Boolean.valueOf(body));
            }
        });
        root.getChild("cloud_storage_enable").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                ((FunctionConfig) config).setCloudStorageEnable(Boolean.valueOf(body));
            }
        });
        root.getChild("function_guide_enable").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                ((FunctionConfig) config).setFunctionGuideEnable(Boolean.valueOf(body));
            }
        });
        // The Alexa, Google Home and Alice flags match only when nested under more_service; the
        // same tags placed directly under the root are not registered.
        Element child = root.getChild("more_service");
        child.getChild("alexa_enable").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                ((FunctionConfig) config).setAlexaEnable(Boolean.valueOf(body));
            }
        });

        child.getChild("google_home_enable").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                ((FunctionConfig) config).setGoogleHomeEnable(Boolean.valueOf(body));
            }
        });

        child.getChild("alice_enable").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                ((FunctionConfig) config).setAliceEnable(Boolean.valueOf(body));
            }
        });

        root.getChild("tool_setting_enable").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                ((FunctionConfig) config).setToolSettingEnable(Boolean.valueOf(body));
            }
        });
        root.getChild("rate_score_enable").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                ((FunctionConfig) config).setRateScoreEnable(Boolean.valueOf(body));
            }
        });
        root.getChild("phone_register_enable").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                ((FunctionConfig) config).setPhoneRegisterEnable(Boolean.valueOf(body));
            }
        });
        root.getChild("advert_enable").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                ((FunctionConfig) config).setAdvertEnable(Boolean.valueOf(body));
            }
        });
        // The tag is buried_point, without the _enable suffix, yet it feeds setBuriedPointEnable.
        root.getChild("buried_point").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                ((FunctionConfig) config).setBuriedPointEnable(Boolean.valueOf(body));
            }
        });
        root.getChild("device_wide_dynamic").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                ((FunctionConfig) config).setDeviceWideDynamic(Boolean.valueOf(body));
            }
        });
        // The XML tag smart_scene_device_record is stored through setSelroNiaDeviceRecord.
        root.getChild("smart_scene_device_record").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                ((FunctionConfig) config).setSelroNiaDeviceRecord(Boolean.valueOf(body));
            }
        });
        root.getChild("device_custom_ring").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                ((FunctionConfig) config).setDeviceCustomRing(Boolean.valueOf(body));
            }
        });
        root.getChild("device_tls_enable").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                ((FunctionConfig) config).setDeviceTlsEnable(Boolean.valueOf(body));
            }
        });
        // Stored as raw text with no conversion; FunctionConfigManager interprets "0" and "1" and
        // treats all else as custom.
        root.getChild("app_mode").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                ((FunctionConfig) config).setAppMode(body);
            }
        });
        // The tag keeps the muti spelling used by the field and setter, so a file must use that
        // exact spelling.
        root.getChild("device_muti_control_linkage").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                ((FunctionConfig) config).setDeviceMutiControlLinkage(Boolean.valueOf(body));
            }
        });
        // The tag is feedback, which sets feedbackEnable.
        root.getChild("feedback").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                ((FunctionConfig) config).setFeedbackEnable(Boolean.valueOf(body));
            }
        });

        // Kept as the whole comma-separated string; splitting into prefix and model happens in
        // FunctionConfigManager.
        root.getChild("iot_softap_hotspot").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                ((FunctionConfig) config).setIotSoftapHotspot(body);
            }
        });

        root.getChild("iot_ble_hotspot").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                ((FunctionConfig) config).setIotBleHotspot(body);
            }
        });

        root.getChild("smart_things").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                ((FunctionConfig) config).setSmartThings(Boolean.valueOf(body));
            }
        });

        // This flag and the next two default to true, so here an element holding anything other
        // than "true" switches the feature off.
        root.getChild("support_buy_enable").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                ((FunctionConfig) config).setSupportBuyEnable(Boolean.valueOf(body));
            }
        });

        root.getChild("smart_algo_play_enable").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                ((FunctionConfig) config).setSmartAlgoPlayEnable(Boolean.valueOf(body));
            }
        });

        root.getChild("bluetooth_self_discovery").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                ((FunctionConfig) config).setBluetoothSelfDiscovery(Boolean.valueOf(body));
            }
        });
        // The returned handler only fills config while a parse runs; callers must finish parsing
        // the document before reading config.
        return root.getContentHandler();
    }
}
