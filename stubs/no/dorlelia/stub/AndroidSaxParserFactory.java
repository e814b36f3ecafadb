// Stand-in for Android's SAX parser factory on the host JVM: Android's parser reports element
// local names by default, which the app's SAX handlers read; the JDK's does so only when
// namespace-aware. BookingServer.start() names this class in javax.xml.parsers.SAXParserFactory.
package no.dorlelia.stub;

import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;

public class AndroidSaxParserFactory extends SAXParserFactory {
    private final Map<String, Boolean> features = new HashMap<>();

    @Override
    public SAXParser newSAXParser() throws ParserConfigurationException, SAXException {
        SAXParserFactory jdk = SAXParserFactory.newDefaultInstance();
        jdk.setNamespaceAware(true);
        jdk.setValidating(isValidating());
        for (Map.Entry<String, Boolean> feature : features.entrySet()) {
            jdk.setFeature(feature.getKey(), feature.getValue());
        }
        return jdk.newSAXParser();
    }

    @Override
    public void setFeature(String name, boolean value) throws ParserConfigurationException, SAXNotRecognizedException, SAXNotSupportedException {
        features.put(name, value);
    }

    @Override
    public boolean getFeature(String name) throws ParserConfigurationException, SAXNotRecognizedException, SAXNotSupportedException {
        Boolean value = features.get(name);
        return value != null && value;
    }
}
