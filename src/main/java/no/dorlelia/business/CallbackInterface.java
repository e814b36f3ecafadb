package no.dorlelia.business;

/**
 * Interface for wrapping a response from a network request. This is used so we
 * have a single function that we can interact with when we do network requests.
 */
public interface CallbackInterface<T> {

    /**
     * Receives the result wrapper, which carries the payload or the error fields.
     */
    public void didFinish(CallbackPayload<T> callbackPayload);

    public void noInternet();

}
