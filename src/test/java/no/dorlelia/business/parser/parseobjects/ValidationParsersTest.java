/*
 * Checks that the bonus-card and credit-card validation parsers turn a response whose Status is
 * Failed, with no error text, into an error code instead of a success. Each answer is run through
 * a namespace-aware JDK SAX parser, and the error code is read from the handler's result
 * afterwards.
 */
package no.dorlelia.business.parser.parseobjects;

import static org.junit.Assert.assertEquals;

import java.io.StringReader;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Test;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

import no.dorlelia.business.parser.GenericHandlerInterface;

public class ValidationParsersTest {

    /** The error code the handler reports for the answer, parsed as Android's parser reports local names. */
    private static String errorCode(String xml, DefaultHandler handler) throws Exception {
        SAXParserFactory factory = SAXParserFactory.newInstance();
        factory.setNamespaceAware(true);
        factory.newSAXParser().parse(new InputSource(new StringReader(xml)), handler);
        // Every parser passed here must also implement GenericHandlerInterface, or this cast
        // throws ClassCastException.
        return ((GenericHandlerInterface<?>) handler).getResult().errorCode;
    }

    @Test
    public void aFailedValidationWithoutAnErrorTextIsNoSuccess() throws Exception {
        // With no error text in the answer, the Status value itself, "Failed", is expected as the
        // error code, so a caller checking for an empty code cannot take it for success.
        assertEquals("Failed", errorCode("<ValidateFqvResult><ValidateFqvResponse Status=\"Failed\"/></ValidateFqvResult>",
                new ValidateBonusCardParser()));
        assertEquals("Failed", errorCode("<ValidateCCResult><ValidateCCResponse Status=\"Failed\"/></ValidateCCResult>",
                new ValidateCreditCardParser()));
    }
}
