package app.config.xml;

import android.util.Xml;

import app.crypto.strings.StringDecoder;
import app.crypto.strings.StringDecoder2;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 配置解析器。
 */
public class ConfigParser {
    public String lastXml;
    public HashMap<String, String> values;
    public final ArrayList<String> tags = new ArrayList<>();
    public final ArrayList<String> ids = new ArrayList<>();

    /**
     * 用PullParser解析XML配置文本；与上次解析的内容相同时直接返回。
     * 解析出现异常时打印堆栈，并记录本次内容。
     */
    public void parse(String xmlContent) {
        if (lastXml != null && lastXml.equals(xmlContent)) {
            return;
        }
        values = null;
        tags.clear();
        ids.clear();
        XmlPullParser parser = Xml.newPullParser();
        ArrayList<XmlElement> aListElements = null; // 暂存Pull解析器解析出的标签XMLElement对象
        XmlElement elem = null;
        ByteArrayInputStream inputStream = new ByteArrayInputStream(xmlContent.getBytes());
        boolean inValues = false;
        try {
            // parser对象直接解析xml的输入流
            parser.setInput(inputStream,
                    StringDecoder.decryptString(new byte[]{}, 143)
            );
            int iEventType = parser.getEventType(); // 获得解析事件的类型，比如START,END等
            while (iEventType != XmlPullParser.END_DOCUMENT) {// 事件类型为文档结束时跳出循环
                switch (iEventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    // 如果事件类型为解析到XML某个标签的头部
                    case XmlPullParser.START_TAG:
                        String elemTag = parser.getName(); // 获取标签名称
                        if (StringDecoder.decryptString(new byte[]{}, 148).equals(elemTag)) {
                            aListElements = new ArrayList<XmlElement>();
                        } else if (StringDecoder.decryptString(new byte[]{}, 98).equals(elemTag)) {
                            aListElements = new ArrayList<XmlElement>();
                        } else if (StringDecoder.decryptString(new byte[]{}, 147).equals(elemTag)) {
                            aListElements = new ArrayList<XmlElement>();
                        } else if (StringDecoder.decryptString(new byte[]{}, 236).equals(elemTag)) {
                            aListElements = new ArrayList<XmlElement>();
                        } else if (StringDecoder2.decryptString(new byte[]{}, 235).equals(elemTag)) {
                            aListElements = new ArrayList<XmlElement>();
                            // 收集该标签的全部属性名及值
                        } else if (StringDecoder.decryptString(new byte[]{}, 167).equals(elemTag)) {
                            HashMap<String, String> mapAttr = new HashMap<String, String>();
                            int count = parser.getAttributeCount();
                            String key;
                            String value;
                            for (int i = 0; i < count; i++) {
                                key = parser.getAttributeName(i);
                                value = parser.getAttributeValue(i);
                                mapAttr.put(key, value);
                            }
                            elem = new XmlElement(mapAttr);
                            // 进入键值区段：其后的子标签按 标签名 -> 文本 存入values
                        } else if (StringDecoder.decryptString(new byte[]{}, 175).equals(elemTag)) {
                            values = new HashMap<String, String>();
                            inValues = true;

                        } else if (inValues) {
                            String value = parser.nextText();
                            values.put(elemTag, value);

                        } else if (StringDecoder2.decryptString(new byte[]{}, 219).equals(elemTag)) {
                            String value = parser.nextText();
                            if (value.length() > 0) {
                                String[] tmpTags = value.split(StringDecoder2.decryptString(new byte[]{}, 58));
                                if (tmpTags.length > 0) {
                                    Collections.addAll(tags, tmpTags);
                                }
                            }

                        } else if (StringDecoder2.decryptString(new byte[]{}, 217).equals(elemTag)) {
                            String value = parser.getAttributeValue(null, StringDecoder.decryptString(new byte[]{}, 32));
                            if (value != null) {
                                ids.add(value);
                            }
                        }

                        break;
                    case XmlPullParser.END_TAG:
                        elemTag = parser.getName();
                        if (StringDecoder.decryptString(new byte[]{}, 81).equals(elemTag)) {
                            if (aListElements != null) {
                                aListElements.add(elem);// 把XMLElement对象加入列表中
                            }
                        } else if (StringDecoder2.decryptString(new byte[]{}, 17).equals(elemTag)) {// 键值区段结束
                            inValues = false;
                        }
                        break;
                }
                iEventType = parser.next(); // 获取下一个事件类型
            }
        } catch (XmlPullParserException | IOException e) {
            e.printStackTrace();
        }
        lastXml = xmlContent;
    }
}
