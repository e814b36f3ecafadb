/*
 * Lets a SAX handler return what it built from a document, together with an error code, once
 * parsing is finished.
 */
package no.dorlelia.business.parser;

import no.dorlelia.business.CallbackPayload;

public interface GenericHandlerInterface<T> {
    public CallbackPayload<T> getResult();
}
