package app.config.xml;

import java.util.HashMap;

public class XmlElement {
    public XmlElement(HashMap<String, String> attributes){
    }
}
