/*
 * Builds an android.sax handler that maps the elements of an oem_config_server XML document onto
 * the setters of a new PelraNia. createContentHandler first replaces the inherited config with a
 * fresh PelraNia, then registers one end-text listener per path and returns the root's
 * ContentHandler. No value is set until a caller feeds the document through that handler. Each
 * listener casts the shared config field back to PelraNia, so that field must still hold this
 * instance while parsing runs. Text is stored as read, except that port elements are parsed to
 * int, https_enable to boolean, and AK gains a prefix.
 */
package app.config2;

import android.sax.Element;
import android.sax.EndTextElementListener;
import android.sax.RootElement;

import org.xml.sax.ContentHandler;

import pelrania.OemUrlProvider;
import app.config.base.BaseConfigParser;

/**
 * 配置文件解析器
 */

public class PelraNiaParser extends BaseConfigParser {
    /**
     * Has the same effect as the inline casts in the other listeners; only the p2p_ipv4only/host
     * listener calls it.
     */
    private void setP2pIpv4OnlyHost(String string) {

        ((PelraNia) config).setP2pIpv4OnlyHost(string);
    }

    /**
     * Builds the SAX handler for an oem_config_server document. Each listener fires when its
     * element closes and sets one PelraNia field from the element text.
     */
    @Override
    public ContentHandler createContentHandler() {
        // A fresh PelraNia per call, so values from an earlier parse are not carried over. The
        // casts in every listener depend on this assignment.
        config = new PelraNia();
        // Listeners fire only for the exact paths registered under this root, so an element at
        // another depth is ignored and its field keeps its default.
        RootElement rootElement = new RootElement("oem_config_server");
        // This path is two levels deep: only the text of an id inside facebook reaches
        // setFacebookId, and a bare id under the root matches nothing.
        rootElement.getChild("facebook").getChild("id").setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                ((PelraNia) PelraNiaParser.this.config).setFacebookId(body);
            }
        });
        rootElement.getChild("google_login").getChild("id").setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                ((PelraNia) PelraNiaParser.this.config).setGoogleLoginId(body);
            }
        });
        // The parent Element is kept in a local so that both sender_id and api_key can be
        // registered under the same google_push path.
        Element googlePushElement = rootElement.getChild("google_push");
        googlePushElement.getChild("sender_id").setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                ((PelraNia) PelraNiaParser.this.config).setGoogleSenderId(body);
            }
        });
        googlePushElement.getChild("api_key").setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                ((PelraNia) PelraNiaParser.this.config).setGoogleApiKey(body);
            }
        });
        rootElement.getChild("hms_push").getChild("app_id").setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                ((PelraNia) PelraNiaParser.this.config).setHmsAppId(body);
            }
        });
        // Tag names are case-sensitive as written, as with SSL_file_name, AK and SK, so an element
        // named ssl_file_name would not match.
        rootElement.getChild("SSL_file_name").setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                ((PelraNia) PelraNiaParser.this.config).setSslFileName(body);
            }
        });
        rootElement.getChild("service_protocol_version").setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                ((PelraNia) PelraNiaParser.this.config).setServiceProtocolVersion(body);
            }
        });
        // Matches only the top-level app_id. hms_push/app_id is a different path and goes to
        // setHmsAppId.
        rootElement.getChild("app_id").setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                ((PelraNia) PelraNiaParser.this.config).setAppId(body);
            }
        });
        rootElement.getChild("project_id").setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                ((PelraNia) PelraNiaParser.this.config).setProjectId(body);
            }
        });
        // The Java literal "default\\" is the word default followed by one backslash, so body "k1"
        // is stored as "default\k1".
        rootElement.getChild("AK").setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                ((PelraNia) PelraNiaParser.this.config).setAccessKey("default\\" + body);
            }
        });
        rootElement.getChild("SK").setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                ((PelraNia) PelraNiaParser.this.config).setSecretKey(body);
            }
        });
        rootElement.getChild("captcha_id").setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                ((PelraNia) PelraNiaParser.this.config).setCaptchaId(body);
            }
        });
        // Boolean.valueOf never throws: "True" gives true, while "1", "yes" or empty text give
        // false.
        rootElement.getChild("https_enable").setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                ((PelraNia) PelraNiaParser.this.config).setHttpsEnabled(Boolean.valueOf(body).booleanValue());
            }
        });
        Element entryServerElement = rootElement.getChild("entry_server");
        // The child tag name is read from OemUrlProvider.INSTANCE once, when this handler is
        // built, and that name is the one matched for the whole parse.
        entryServerElement.getChild(OemUrlProvider.INSTANCE.getIpConfigHost()).setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                ((PelraNia) PelraNiaParser.this.config).setEntryServerName(body);
            }
        });
        // Integer.valueOf throws NumberFormatException on text such as "80 " or "". The exception
        // leaves the handler and ends the parse, so later elements are not applied. Text "8080"
        // stores 8080.
        entryServerElement.getChild("http_port").setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                ((PelraNia) PelraNiaParser.this.config).setHttpPort(Integer.valueOf(body).intValue());
            }
        });
        entryServerElement.getChild("https_port").setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                ((PelraNia) PelraNiaParser.this.config).setHttpsPort(Integer.valueOf(body).intValue());
            }
        });
        rootElement.getChild("h5_default_url").setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                ((PelraNia) PelraNiaParser.this.config).setH5DefaultUrl(body);
            }
        });
        rootElement.getChild("h5_festatic_url").setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                ((PelraNia) PelraNiaParser.this.config).setH5FestaticUrl(body);
            }
        });
        rootElement.getChild("h5_cloud_default_url").setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                ((PelraNia) PelraNiaParser.this.config).setH5CloudDefaultUrl(body);
            }
        });
        rootElement.getChild("encrypt_iv").setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                ((PelraNia) PelraNiaParser.this.config).setEncryptIv(body);
            }
        });
        // The child names host and port repeat under several parents, and each pair is told apart
        // only by its parent Element, here share_web_server.
        Element shareWebServerElement = rootElement.getChild("share_web_server");
        shareWebServerElement.getChild("host").setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                ((PelraNia) PelraNiaParser.this.config).setShareWebHost(body);
            }
        });
        shareWebServerElement.getChild("port").setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                ((PelraNia) PelraNiaParser.this.config).setShareWebPort(Integer.valueOf(body).intValue());
            }
        });
        Element p2pServerElement = rootElement.getChild("p2p_server");
        p2pServerElement.getChild("host").setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                ((PelraNia) PelraNiaParser.this.config).setP2pServerHost(body);
            }
        });
        p2pServerElement.getChild("port").setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                ((PelraNia) PelraNiaParser.this.config).setP2pServerPort(Integer.valueOf(body).intValue());
            }
        });
        rootElement.getChild("p2p_ipv4only").getChild("host").setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                PelraNiaParser.this.setP2pIpv4OnlyHost(body);
            }
        });
        Element pushServerElement = rootElement.getChild("push_server");
        pushServerElement.getChild("host").setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                ((PelraNia) PelraNiaParser.this.config).setPushServerHost(body);
            }
        });
        pushServerElement.getChild("ios_port").setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                ((PelraNia) PelraNiaParser.this.config).setIosPushPort(Integer.valueOf(body).intValue());
            }
        });
        pushServerElement.getChild("android_port").setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                ((PelraNia) PelraNiaParser.this.config).setAndroidPushPort(Integer.valueOf(body).intValue());
            }
        });
        // The parent tag is matched literally as written, and securityServerHost and
        // securityServerPort come only from its children.
        Element securityServerElement = rootElement.getChild("dahua_security_server");
        securityServerElement.getChild("host").setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                ((PelraNia) PelraNiaParser.this.config).setSecurityServerHost(body);
            }
        });
        securityServerElement.getChild("port").setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                ((PelraNia) PelraNiaParser.this.config).setSecurityServerPort(Integer.valueOf(body).intValue());
            }
        });
        // report_server and trace_report_server are separate parents, so their host and port
        // children go to different fields even though the child names match.
        Element reportServerElement = rootElement.getChild("report_server");
        reportServerElement.getChild("host").setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                ((PelraNia) PelraNiaParser.this.config).setReportHost(body);
            }
        });
        reportServerElement.getChild("port").setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                ((PelraNia) PelraNiaParser.this.config).setReportPort(Integer.valueOf(body).intValue());
            }
        });
        Element traceReportServer = rootElement.getChild("trace_report_server");
        traceReportServer.getChild("host").setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                ((PelraNia) PelraNiaParser.this.config).setTraceReportHost(body);
            }
        });
        traceReportServer.getChild("port").setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                ((PelraNia) PelraNiaParser.this.config).setTracePort(Integer.valueOf(body).intValue());
            }
        });
        // If an element appears more than once, its listener runs again and the later text
        // replaces the earlier one. This holds for every path registered here.
        rootElement.getChild("fakeUsername").setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                ((PelraNia) PelraNiaParser.this.config).setFakeUsername(body);
            }
        });
        rootElement.getChild("fakePasswd").setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                ((PelraNia) PelraNiaParser.this.config).setFakePasswd(body);
            }
        });
        rootElement.getChild("privacy_agreement_url").setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                ((PelraNia) PelraNiaParser.this.config).setPrivacyAgreementUrl(body);
            }
        });
        rootElement.getChild("registration_agreement_url").setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                ((PelraNia) PelraNiaParser.this.config).setRegistrationAgreementUrl(body);
            }
        });
        rootElement.getChild("cloud_storage_protocol").setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                ((PelraNia) PelraNiaParser.this.config).setCloudStorageProtocol(body);
            }
        });
        // The returned handler is bound to the parser, not to this PelraNia. The listeners read
        // PelraNiaParser.this.config on each call, so calling createContentHandler again makes an
        // earlier handler write into the new PelraNia as well.
        return rootElement.getContentHandler();
    }
}
