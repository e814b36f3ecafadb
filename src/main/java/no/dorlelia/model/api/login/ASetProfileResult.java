/*
 * Reads a profile save result from two required XML attributes, Status and TacNo.
 */
package no.dorlelia.model.api.login;

import org.simpleframework.xml.Attribute;

public class ASetProfileResult {
	@Attribute
	private String Status;
	@Attribute
	private int TacNo;

	public String getStatus() {
		return Status;
	}

	public int getTacNo() {
		return TacNo;
	}

	/**
	 * Only an exact, case-sensitive "Error" status counts as failure, so "OK" and "error" both
	 * yield true.
	 */
	public boolean isSuccessful() {
		 return !(Status.equals("Error"));
	}
}
