// Stand-in for the effects core's plist reader (not served): reads an XML property list into MteDict.
package com.renvozo.core.parse;

import android.content.res.AssetManager;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.FileInputStream;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

public class MtePlistParser {

    /**
     * Reads the plist at path, from assets when assets is given, else from disk. The result is its root
     * array, or an array holding a root dict, so objectForIndex(0) is that dict.
     */
    public MteDict<Object> parse(String path, AssetManager assets) throws Exception {
        try (InputStream in = assets != null ? assets.open(path) : new FileInputStream(path)) {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            Element plist = factory.newDocumentBuilder().parse(in).getDocumentElement();
            MteDict<Object> result = new MteDict<>(false);
            for (Node n = plist.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n instanceof Element && ((Element) n).getTagName().equals("array")) {
                    return (MteDict<Object>) read((Element) n);
                } else if (n instanceof Element) {
                    result.add(null, read((Element) n));
                }
            }
            return result;
        }
    }

    private Object read(Element e) {
        switch (e.getTagName()) {
            case "dict":
            case "array": {
                boolean keyed = e.getTagName().equals("dict");
                MteDict<Object> dict = new MteDict<>(keyed);
                String key = null;
                for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
                    if (!(n instanceof Element)) {
                        continue;
                    }
                    Element child = (Element) n;
                    if (keyed && child.getTagName().equals("key")) {
                        key = child.getTextContent();
                    } else {
                        dict.add(key, read(child));
                    }
                }
                return dict;
            }
            case "true":
                return Boolean.TRUE;
            case "false":
                return Boolean.FALSE;
            default:
                return e.getTextContent();
        }
    }
}
