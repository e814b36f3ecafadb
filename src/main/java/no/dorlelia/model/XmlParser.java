package no.dorlelia.model;

import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Builds an XmlNode tree under a synthetic "root" node. The document element becomes its only
 * child.
 */
public class XmlParser extends DefaultHandler  {
    private Stack<String> path = new Stack<String>();
    private XmlNode root = new XmlNode("root", "", null);
    private XmlNode current = root;

    /** The tree built by the parse, under the synthetic "root" node. */
    public XmlNode getRoot() {
        return root;
    }

    @Override
    public void startElement(String namespace, String name, String qName, Attributes atts) throws SAXException {
        // Nodes are named by local name, which SAX leaves empty unless the parser is
        // namespace-aware.
        XmlNode node = new XmlNode(name, namespace, current);

        for (int i = 0; i < atts.getLength(); i++) {
        	// Attributes are keyed by local name, so equal local names in different namespaces
        	// overwrite each other.
        	node.appendAttribute(atts.getLocalName(i), atts.getValue(i));
        }

        current.appendChild(node);

        current = node;
    }

    /** Callback method triggered when the end of a tag is found. 
      * Returns to the parent of the closed node. */
    @Override
    public void endElement(String namespace, String name, String qName) throws SAXException {
    	current = current.parent;
    }

    /** Callback method triggered when there is content within an element. */
    @Override
    public void characters(char ch[], int start, int length) throws SAXException {
    	// Whitespace between child elements is also appended to the current node's text.
    	current.appendText(String.valueOf(ch, start, length));
    }
}
