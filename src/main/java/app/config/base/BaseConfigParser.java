package app.config.base;

import android.content.Context;
import android.util.Xml;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads one OEM configuration file from the app's raw resources. A subclass makes the content
 * handler, which creates the section's config and fills it as the elements are read.
 */
public abstract class BaseConfigParser {
    protected BaseAppConfig config;

    public abstract ContentHandler createContentHandler();

    /**
     * The config parsed from the raw resource configId; null when the file cannot be read or is
     * not well-formed XML.
     */
    public BaseAppConfig parse(Context context, int configId) {
        ContentHandler handler = createContentHandler();
        try (InputStream in = context.getResources().openRawResource(configId)) {
            Xml.parse(in, Xml.Encoding.UTF_8, handler);
            return config;
        } catch (IOException | SAXException e) {
            return null;
        }
    }
}
