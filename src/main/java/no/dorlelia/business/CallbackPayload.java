/*
 * Carries a result of type T with optional error and warning text; both constructors leave the
 * messages null, and only the second sets an error code.
 */
package no.dorlelia.business;

public class CallbackPayload<T> {

	public T payload;
	public String errorCode;
	public String errorMessage;
	public String warningMessage;

	public CallbackPayload(T payload) {
		errorCode = null;
		errorMessage = null;
		warningMessage = null;
		this.payload = payload;
	}

	public CallbackPayload(T payload, String errorCode) {
		this.errorCode = null;
		errorMessage = null;
		warningMessage = null;
		this.payload = payload;
		this.errorCode = errorCode;
	}
}
