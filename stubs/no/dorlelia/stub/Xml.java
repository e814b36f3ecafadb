// Part of the stand-in for the travel agency's booking server: writes the XML of its answers.
package no.dorlelia.stub;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * A small XML writer: start an element, give it attributes, then text or child elements, and end
 * it. Null attributes and null simple elements are left out.
 */
final class Xml {
    private final StringBuilder out = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
    private final Deque<String> open = new ArrayDeque<>();
    private boolean inTag;

    Xml(String root) {
        start(root);
    }

    Xml start(String name) {
        closeTag();
        out.append('<').append(name);
        open.push(name);
        inTag = true;
        return this;
    }

    Xml attr(String name, Object value) {
        if (value != null) {
            out.append(' ').append(name).append("=\"").append(escape(value)).append('"');
        }
        return this;
    }

    Xml text(Object value) {
        closeTag();
        out.append(escape(value));
        return this;
    }

    /** A simple element holding text, left out when the value is null. */
    Xml el(String name, Object value) {
        if (value != null) {
            start(name).text(value).end();
        }
        return this;
    }

    Xml end() {
        String name = open.pop();
        if (inTag) {
            out.append("/>");
            inTag = false;
        } else {
            out.append("</").append(name).append('>');
        }
        return this;
    }

    @Override
    public String toString() {
        while (!open.isEmpty()) {
            end();
        }
        return out.toString();
    }

    private void closeTag() {
        if (inTag) {
            out.append('>');
            inTag = false;
        }
    }

    private static String escape(Object value) {
        return String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
