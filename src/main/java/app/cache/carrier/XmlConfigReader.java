/*
 * Parses a fee-info XML document once into a list of fee points, then answers lookups by point
 * number with a linear search. parse builds the reader and fills its list, and findItemById walks
 * that list. A reader is only ever filled by parse, so its contents never change afterwards.
 */
package app.cache.carrier;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * A pay type's fee points, read from its fee-info XML: one {@code <fee point=".." price=".."
 * name=".." product=".."/>} element per fee point, the price in fen.
 */
public class XmlConfigReader {
    /**
     * Filled only by parse, in the document order of the fee elements.
     */
    private final List<ConfigItem> items = new ArrayList<>();

    /** One fee point: its price (getType), its name (getLabel) and the product it sells (getId). */
    public static class ConfigItem {
        private final int point;
        private final int price;
        private final String name;
        private final String product;

        ConfigItem(int point, int price, String name, String product) {
            this.point = point;
            this.price = price;
            this.name = name;
            this.product = product;
        }

        public int getType() {
            return price;
        }

        public String getLabel() {
            return name;
        }

        public String getId() {
            return product;
        }
    }

    /** The fee points in the text; an empty list for no text, null when the text is not such a list. */
    public static XmlConfigReader parse(String xml) {
        // Null input gives an empty reader, but text that fails to parse, or any fee whose point
        // or price is missing or not an integer, makes the whole call return null, since every
        // exception lands in the one catch; for example, point="" fails in parseInt.
        XmlConfigReader reader = new XmlConfigReader();
        if (xml == null) {
            return reader;
        }
        try {
            // getElementsByTagName finds fee elements at any depth below the root, not only its
            // direct children.
            NodeList fees = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)))
                    .getDocumentElement().getElementsByTagName("fee");
            for (int i = 0; i < fees.getLength(); i++) {
                Element fee = (Element) fees.item(i);
                reader.items.add(new ConfigItem(Integer.parseInt(fee.getAttribute("point")),
                        Integer.parseInt(fee.getAttribute("price")), fee.getAttribute("name"), fee.getAttribute("product")));
            }
            return reader;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns the first item whose point matches, so with duplicate points the earlier fee element
     * wins; null when none matches. The point can only be read here, as ConfigItem has no getter
     * for it.
     */
    public ConfigItem findItemById(int point) {
        for (ConfigItem item : items) {
            if (item.point == point) {
                return item;
            }
        }
        return null;
    }
}
