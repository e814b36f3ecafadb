/*
 * Fetches a URL with HttpUtil.GET and streams the response body through the given SAX handler. If
 * the handler implements GenericHandlerInterface, its result is returned; otherwise parse returns
 * null. A null HTTP response yields a payload with the code "NetworkError". A SAXException yields
 * "SAXParserErrorCode", which GenericController treats as a reason to log in again and retry.
 * IOException from the fetch or the read goes to the caller.
 */
package no.dorlelia.business.parser.controller;

import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import no.dorlelia.business.CallbackPayload;
import no.dorlelia.business.HttpUtil;
import no.dorlelia.business.parser.GenericHandlerInterface;

import org.apache.http.HttpResponse;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class CustomSAXParser <T>{
    private final URL url;
    private final DefaultHandler handler;
    private final SAXParserFactory saxParserFactory;

    public CustomSAXParser(URL url, DefaultHandler handler){
        this.url = url;
        this.handler = handler;
        // The factory is built once for each instance, while every parse call makes a new parser
        // and reader from it.
        this.saxParserFactory = SAXParserFactory.newInstance();
    }

    public CallbackPayload<T> parse() throws IOException, URISyntaxException, ParserConfigurationException {
        // Stays null when the handler does not implement GenericHandlerInterface.
        CallbackPayload<T> result = null;
        try {
            HttpResponse response = HttpUtil.GET(url);

            if(response != null) {
                SAXParser parser = saxParserFactory.newSAXParser();
                XMLReader reader = parser.getXMLReader();
                // Do not resolve external entities
                try {
                    reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                }
                catch (SAXException e) {
                    // Reader does not support these features
                }
                // The handler gets the callbacks and keeps whatever it builds in its own fields,
                // which is why its result is read after parsing returns.
                reader.setContentHandler(handler);
                reader.parse(new InputSource(response.getEntity().getContent()));

                // Return result from handler (if handler have interface GenericHandlerInterface implemented)
                if(handler instanceof GenericHandlerInterface) {
                    // Convert handler to GenericHandlerInterface
                    GenericHandlerInterface<T> genericHandler = (GenericHandlerInterface<T>) handler;
                    // Ask for result
                    result = genericHandler.getResult();
                }
            }
            else {
                return new CallbackPayload<>(null, "NetworkError");
            }
        }
        catch (SAXException e) {
            e.printStackTrace();
            // Runtime exceptions thrown inside handler callbacks, such as a NumberFormatException,
            // are not caught here and reach the caller.
            return new CallbackPayload<>(null, "SAXParserErrorCode");
        }
        return result;
    }
}
