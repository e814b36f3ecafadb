/*
 * In-memory XML tree node holding a name, namespace, accumulated text, attributes and children,
 * with a slash path derived from its ancestors.
 */
package no.dorlelia.model;

import java.util.ArrayList;
import java.util.HashMap;

public class XmlNode
{
    public String name;
    public String namespace;
    public String text;
    public HashMap<String, String> attributes;
    public ArrayList<XmlNode> childs;
    public XmlNode parent;
    private String path;

    public XmlNode(String name, String namespace, XmlNode parent)
    {
        this.name = name;
        this.namespace = namespace;
        this.text = "";
        this.attributes = new HashMap<String, String>();
        this.childs = new ArrayList<XmlNode>();

        // The parent's path is copied once here, so later renames do not reach this node; a
        // parentless node starts from "//", so a root named root reports "///root" and its child a
        // reports "///root/a".
        if (parent != null) {
        	this.parent = parent;
        	this.path = parent.getPath();
        }
        else {
        	this.path = "//";
        }
    }
    
    public String getPath() {
    	return this.path + "/" + this.name;
    }

    /**
     * Only adds to the list; child.parent comes from the constructor.
     */
    public void appendChild(XmlNode child)
    {
        childs.add(child);
    }

    public void appendAttribute(String name, String value)
    {
        attributes.put(name, value);
    }

    public void appendText(String text)
    {
        // Concatenates, so text that arrives in several chunks is joined.
        this.text += text;
    }

    /**
     * Depth-first, this node before its children; returns an empty list when nothing matches.
     */
    public ArrayList<XmlNode> findNodeWithName(String name)
    {
        ArrayList<XmlNode> nodes = new ArrayList<XmlNode>();

        if (this.name.equals(name))
            nodes.add(this);

        for (XmlNode child : childs)
            for (XmlNode foundNode : child.findNodeWithName(name))
                nodes.add(foundNode);

        return nodes;
    }
}
