package app.config.xml;

import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Holds the text of each child element of an XML document's root, keyed by element name
 */
public class XmlConfig {
    public final HashMap<String, String> values = new HashMap<>();

    /**
     * Tries to parse the given XML
     *
     * @param data XML text
     * @return an XmlConfig instance, or null if the data is empty or cannot be parsed
     */
    public static XmlConfig parse(String data) {
        if (TextUtils.isEmpty(data)) {
            return null;
        }

        XmlConfig config = new XmlConfig();

        if (config.parseXml(data)) {
            return config;
        }

        return null;
    }

    /**
     * Retrieves a config value by key (or the default value if the key cannot be found)
     *
     * @param key          configuration key
     * @param defaultValue default value if the key cannot be found
     * @return the configuration value
     */
    public String getValue(String key, String defaultValue) {
        if (this.values.containsKey(key)) {
            return this.values.get(key);
        }

        return defaultValue;
    }

    public final boolean parseXml(String data) {
        DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();

        try {
            // Reject DTDs so that external entities cannot be resolved
            dbFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (ParserConfigurationException e) {
            dbFactory.setExpandEntityReferences(false);
        }

        try {
            DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();

            Document doc = dBuilder.parse(
                    new ByteArrayInputStream(data.getBytes()));

            Element rootElement = doc.getDocumentElement();

            if (rootElement != null) {
                NodeList children = rootElement.getChildNodes();
                for (int i = 0; i < children.getLength(); i++) {
                    Node child = children.item(i);
                    if (child != null && child.getNodeType() == Node.ELEMENT_NODE) {
                        Element element = (Element) child;
                        if (element.getFirstChild() != null) {
                            this.values.put(element.getNodeName(), element.getFirstChild().getNodeValue());
                        }
                    }
                }
            }

            return true;
        } catch (ParserConfigurationException | SAXException | IOException e) {
            e.printStackTrace();
        }

        return false;
    }
}
