/*
 * Holds one user profile read from XML by the Simple framework, which fills the private fields
 * from elements of the same names; callers only read them back through getters. Because the root
 * is not strict, extra elements in the response are skipped instead of failing the read. The
 * EditableValue fields and HomeAddress start as fresh objects, so their getters stay non-null when
 * the element is missing. The other nested objects and lists come back null in that case.
 */
package no.dorlelia.model.api.login;

import java.util.List;

import no.dorlelia.model.api.EditableValue;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ALoginTac {
	/**
	 * Required, so a response without a No element fails to deserialize.
	 * AItineraryResult.getTraveller matches a user against this number.
	 */
	@Element
	private int No;
	@Element(required = false)
	private EditableValue Sex = new EditableValue();
	@Element(required = false)
	private EditableValue LastName = new EditableValue();
	@Element(required = false)
	private EditableValue FirstName = new EditableValue();
	@Element(required = false)
	private EditableValue UserName = new EditableValue();
	@Element(required = false)
	private EditableValue DateOfBirth = new EditableValue();
	/**
	 * Booleans absent from the XML keep Java's default of false.
	 */
	@Element(required = false)
	private boolean Active;
	@Element(required = false)
	private EditableValue Language = new EditableValue();
	@Element(required = false)
	private EditableValue CurrencyCode = new EditableValue();
	@Element(required = false)
	private boolean AllowPassword;
	@Element(required = false)
	private boolean NeedGuidance;
	@Element(required = false)
	private AAccess Access;
	@Element(required = false)
	private APreference Preference;
	@Element(required = false)
	private AAddress HomeAddress = new AAddress();
	@Element(required = false)
	private ADestination Destination;
	@Element(required = false)
	private ADestination Origin;
	@Element(required = false)
	private AUserReferenceList Ctrl;
	/**
	 * Lists have no initializer, so a missing element leaves them null rather than empty, and
	 * callers must check before iterating.
	 */
	@ElementList(required = false)
	private List<ACreditCard> CreditCards;
	@Element(required = false)
	private boolean ValidMethodOfPayment;
	@ElementList(required = false)
	private List<ALac> Lacs;
	@ElementList(required = false)
	private List<AEmail> Emails;
	@ElementList(required = false)
	private List<APhone> Phones;
	/**
	 * Nested profiles of this same type, each parsed by the same rules.
	 */
	@ElementList(required = false)
	private List<ALoginTac> Arrangers;
	/**
	 * Required like No, so a profile without Roles fails to parse.
	 */
	@Element
	private ARoles Roles;
	@ElementList(required = false)
	private List<AFQVCard> Fqvs;

	public APreference getPreference() {
		return Preference;
	}

	public ADestination getDestination() {
		return Destination;
	}

	public ADestination getOrigin() {
		return Origin;
	}

	public List<ACreditCard> getCreditCards() {
		return CreditCards;
	}

	public int getNo() {
		return No;
	}

	public boolean isValidMethodOfPayment() {
		return ValidMethodOfPayment;
	}

	public List<ALac> getLacs() {
		return Lacs;
	}

	public List<AEmail> getEmails() {
		return Emails;
	}

	public List<APhone> getPhones() {
		return Phones;
	}

	public List<AFQVCard> getFqvs() {
		return Fqvs;
	}

	public EditableValue getSex() {
		return Sex;
	}

	public EditableValue getLastName() {
		return LastName;
	}

	public EditableValue getFirstName() {
		return FirstName;
	}

	public EditableValue getUserName() {
		return UserName;
	}

	public EditableValue getDateOfBirth() {
		return DateOfBirth;
	}

	public boolean isActive() {
		return Active;
	}

	public EditableValue getLanguage() {
		return Language;
	}

	public EditableValue getCurrencyCode() {
		return CurrencyCode;
	}

	public boolean isAllowPassword() {
		return AllowPassword;
	}

	public boolean isNeedGuidance() {
		return NeedGuidance;
	}

	public AAccess getAccess() {
		return Access;
	}

	public AAddress getHomeAddress() {
		return HomeAddress;
	}

	public List<ALoginTac> getArrangers() {
		return Arrangers;
	}

	/**
	 * Exposes the element named Ctrl under a different getter name.
	 */
	public AUserReferenceList getDefaultReferences() {
		return Ctrl;
	}

	public ARoles getRoles() {
		return Roles;
	}
}
