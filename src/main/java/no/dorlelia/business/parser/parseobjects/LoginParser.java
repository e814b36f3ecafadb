/*
 * Reads the login reply from the attributes of its "LoginResponse" element into a LoginDetail. The
 * ErrorText attribute is also reported as the payload's error. A "SystemError" element supplies an
 * error code instead. getResult returns a null LoginDetail when no LoginResponse was seen.
 */
package no.dorlelia.business.parser.parseobjects;

import no.dorlelia.business.CallbackPayload;
import no.dorlelia.business.parser.GenericHandlerInterface;
import no.dorlelia.model.LoginDetail;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class LoginParser extends DefaultHandler implements GenericHandlerInterface<LoginDetail> {
    private LoginDetail loginDetail;
    private String errorCode = null;

    @Override
    public void endDocument() throws SAXException {
        super.endDocument();
    }

    @Override
    public void startElement(String uri, String localName,
                             String qName, Attributes attributes) throws SAXException {

        super.startElement(uri, localName, qName, attributes);
        if (localName.equalsIgnoreCase("LoginResponse")) {
            // A second LoginResponse would replace the first detail entirely.
            loginDetail = new LoginDetail();
            if (attributes.getValue("LoginID") != null) {
                loginDetail.loginID = attributes.getValue("LoginID").trim();
            }
            if (attributes.getValue("UserID") != null) {
                loginDetail.userID = attributes.getValue("UserID").trim();
            }
            if (attributes.getValue("Status") != null) {
                loginDetail.statusText = attributes.getValue("Status").trim();
            }
            if (attributes.getValue("Url") != null) {
                loginDetail.url = attributes.getValue("Url").trim();
            }
            if (attributes.getValue("ErrorText") != null) {
                loginDetail.errorText = attributes.getValue("ErrorText").trim();
                // The trimmed ErrorText is stored both on the detail and as the payload error, so
                // callers can detect failure through either.
                errorCode = attributes.getValue("ErrorText").trim();
            }
        } else if (localName.equalsIgnoreCase("SystemError")) {
            // Because of the else-if, a SystemError code replaces any ErrorText taken earlier.
            errorCode = attributes.getValue("ErrorCode");
        }
    }

    @Override
    public CallbackPayload<LoginDetail> getResult() {
        return new CallbackPayload<>(loginDetail, errorCode);
    }
}
