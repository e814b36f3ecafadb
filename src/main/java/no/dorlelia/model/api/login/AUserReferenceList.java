/*
 * Holds up to five optional reference codes read from XML and hands out their plain string values.
 * Each getter checks its EditableValue for null first, so a code missing from the input yields
 * null instead of throwing.
 */
package no.dorlelia.model.api.login;

import no.dorlelia.model.api.EditableValue;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class AUserReferenceList {
	@Element(required = false)
	private EditableValue CustRef;
	@Element(required = false)
	private EditableValue ProCode;
	@Element(required = false)
	private EditableValue ProSubCode;
	@Element(required = false)
	private EditableValue TravCode;
	@Element(required = false)
	private EditableValue DepCode;

	/**
	 * The null check is needed because these fields, unlike those in ALoginTac, start with no
	 * object.
	 */
	public String getCustRefValue() {
		return CustRef != null ? CustRef.getValue() : null;
	}

	public String getDepCodeValue() {
		return DepCode != null ? DepCode.getValue() : null;
	}

	public String getTravCodeValue() {
		return TravCode != null ? TravCode.getValue() : null;
	}

	public String getProCodeValue() {
		return ProCode != null ? ProCode.getValue() : null;
	}

	public String getProSubCodeValue() {
		return ProSubCode != null ? ProSubCode.getValue() : null;
	}
}
