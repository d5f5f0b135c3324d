package app.config.base;

import android.content.Context;

import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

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
            SAXParserFactory factory = SAXParserFactory.newInstance();
            // The section handlers match elements by their local name.
            factory.setNamespaceAware(true);
            XMLReader reader = factory.newSAXParser().getXMLReader();
            reader.setContentHandler(handler);
            reader.parse(new InputSource(in));
            return config;
        } catch (IOException | SAXException | ParserConfigurationException e) {
            return null;
        }
    }
}
