/*
 * Reads the api-checker.xml asset into CheckerNode entries keyed by API name, which getNodeMap
 * looks up. load parses the file into a DOM, with external entities resolved to empty input.
 * parseNodes then walks the root's groups: each group's "api" text names the entry, and its
 * "params" children map each name attribute to its element text, later used as a regex. Any
 * failure is caught and logged, keeping the entries added before it. getNodeMap returns null for
 * an API with no entry.
 */
package com.daltedor.huosuda_server.misc;

import android.content.Context;
import android.util.Log;

import java.io.InputStream;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public class ConfigLoader {
    private static final String TAG="ConfigLoader";

    private Map<String, CheckerNode> nodeMap = new HashMap<String, CheckerNode>();

    /**
     * Calling it again re-reads the file into the same map, replacing entries that have equal API
     * names.
     */
    public void load(Context context) {
        InputStream inputStream;
        try {
            inputStream=context.getResources().getAssets().open("api-checker.xml");
            DocumentBuilderFactory factory=DocumentBuilderFactory.newInstance();
            DocumentBuilder builder=factory.newDocumentBuilder();
            // Do not resolve external entities.
            builder.setEntityResolver(new EntityResolver() {
                @Override
                public InputSource resolveEntity(String publicId, String systemId) {
                    return new InputSource(new StringReader(""));
                }
            });
            Document document = builder.parse(inputStream);
            Element rootNode=document.getDocumentElement();
            parseNodes(rootNode);
        }catch (Throwable e) {
            // Because Throwable is caught, a missing asset or malformed XML never reaches the
            // caller; it is only logged.
            Log.i(TAG,"load: fail to load xmlfile, e=", e);
        }
    }

    private void parseNodes(Element rootNode){
        NodeList nodes=rootNode.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            // Every child is cast to Element, so whitespace or comment nodes between elements
            // throw ClassCastException, which load catches, ending the parse.
            Element node = (Element) nodes.item(i);
            // api and params belong to the whole group, so its "api" and "params" children meet
            // in one node whichever comes first.
            String api = "";
            Map<String, String> params = new HashMap<String, String>();
            for (int j = 0; j < node.getChildNodes().getLength(); j++) {
                Element apiNode = (Element) node.getChildNodes().item(j);
                if (apiNode.getTagName().equals("api")) {
                    api = apiNode.getTextContent();
                } else if (apiNode.getTagName().equals("params")) {
                    // Elements of collection "params".
                    for (int k = 0; k < apiNode.getChildNodes()
                            .getLength(); k++) {
                        // Each Node(Element type) in "apiNode".
                        Element paramNode = (Element) apiNode
                                .getChildNodes().item(k);
                        String paramName = paramNode
                                .getAttribute("name");
                        String paramValue = paramNode.getTextContent();
                        // A repeated parameter name keeps the last value.
                        params.put(paramName, paramValue);
                    }
                }
                // An entry exists once the group's "api" child is read. It holds the group's
                // params map, which a later "params" child still fills.
                if (!api.isEmpty()) {
                    // A later group with the same API text replaces the earlier entry.
                    nodeMap.put(api, new CheckerNode(api, params));
                }
            }

        }
    }
    public CheckerNode getNodeMap(String api) {
        return nodeMap.get(api);
    }

}
