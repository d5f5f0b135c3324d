package app.config.base;

import android.content.Context;
import android.util.Xml;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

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
     * not well-formed XML. The platform's pull parser (plain Java) reads the file and hands its
     * elements and text to the handler, which matches elements by their local name.
     */
    public BaseAppConfig parse(Context context, int configId) {
        ContentHandler handler = createContentHandler();
        try (InputStream in = context.getResources().openRawResource(configId)) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, null);
            handler.startDocument();
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    AttributesImpl attributes = new AttributesImpl();
                    for (int i = 0; i < parser.getAttributeCount(); i++) {
                        String name = parser.getAttributeName(i);
                        attributes.addAttribute("", name, name, "CDATA", parser.getAttributeValue(i));
                    }
                    handler.startElement("", parser.getName(), parser.getName(), attributes);
                } else if (event == XmlPullParser.TEXT) {
                    char[] text = parser.getText().toCharArray();
                    handler.characters(text, 0, text.length);
                } else if (event == XmlPullParser.END_TAG) {
                    handler.endElement("", parser.getName(), parser.getName());
                }
            }
            handler.endDocument();
            return config;
        } catch (IOException | SAXException | XmlPullParserException e) {
            return null;
        }
    }
}
