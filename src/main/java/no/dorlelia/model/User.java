/*
 * Maps one row of the USER table through ORMLite annotations, holding a person's name, contact and
 * address data, access and admin flags, default codes and travel preferences. Each annotated field
 * becomes a column named after the field. References to Lac, Destination, PlaneSeat, PlaneMeal,
 * Currency and HotelSmoke are stored as foreign ids and, because foreignAutoRefresh is set, are
 * filled in when the row is loaded. The id is not generated, so the caller assigns it with setId
 * before the row is stored. Policy and config codes are not stored here but are read through the
 * default Lac.
 */
package no.dorlelia.model;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * DAOs built for this class read and write the table named USER, whatever the class is called.
 */
@DatabaseTable(tableName = "USER")
public class User {
    /**
     * With no columnName given, ORMLite names each column after its Java field, so renaming a
     * field such as lastName changes the column it maps to.
     */
    @DatabaseField
    private String lastName;

    @DatabaseField
    private String firstName;

    @DatabaseField
    private String email;

    @DatabaseField
    private String sex;

    /**
     * Stored as a boolean column; a newly constructed User has both access flags false until they
     * are set.
     */
    @DatabaseField
    private boolean accessBook;

    @DatabaseField
    private boolean accessProfile;

    @DatabaseField
    private String addressStreet;

    @DatabaseField
    private String addressCountry;

    @DatabaseField
    private String addressZipCode;

    @DatabaseField
    private String addressZipName;

    /**
     * The column takes the field's exact spelling, FOID, so the uppercase field name must stay as
     * it is to keep mapping to the same column.
     */
    @DatabaseField
    private String FOID;

    /**
     * DATE_STRING stores the date as formatted text instead of a numeric timestamp, so removing
     * this dataType changes the column's type and format.
     */
    @DatabaseField(dataType = DataType.DATE_STRING)
    private Date dateOfBirth;

    /**
     * Primary key supplied by the caller rather than generated by the database; two Users with the
     * same id map to the same row for DAO update and lookup by id.
     */
    @DatabaseField(id = true)
    private int id;

    @DatabaseField
    private boolean tacAdmin;

    @DatabaseField
    private boolean tacLocked;

    @DatabaseField
    private boolean pwdOnceAdmin;

    @DatabaseField
    private String depCode;

    /**
     * Stored as text through DATE_STRING, like dateOfBirth.
     */
    @DatabaseField(dataType = DataType.DATE_STRING)
    private Date lastUpdated;

    @DatabaseField
    private String NSBCardNo;

    /**
     * Only the Lac's id sits in this row; foreignAutoRefresh makes ORMLite run another query on
     * load, so the Lac fields that getPolicyCode and getConfigCode read are filled in.
     */
    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    private Lac defaultLac;

    @DatabaseField
    private String userName;

    @DatabaseField
    private boolean arranger;

    @DatabaseField
    private String defaultProSubCode;

    @DatabaseField
    private String defaultProCode;

    @DatabaseField
    private String defaultDepCode;

    @DatabaseField
    private String defaultTravCode;

    @DatabaseField
    private String defaultCustRef;

    /**
     * Origin and destination are separate foreign columns that both point at Destination rows, and
     * each is refreshed on load, so loading a User can cost two extra queries here.
     */
    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    private Destination origin;

    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    private Destination destination;

    @DatabaseField
    private boolean easyMember;

    /**
     * The chosen seat is kept twice, as a foreign PlaneSeat reference and as a plain seat-number
     * string in selectedPlaneSeatNumber; setting one does not change the other.
     */
    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    private PlaneSeat selectedPlaneSeat;

    @DatabaseField
    private String selectedPlaneSeatNumber;

    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    private PlaneMeal selectedPlaneMeal;

    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    private Currency selectedCurrency;

    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    private HotelSmoke selectedHotelSmoke;

    @DatabaseField(defaultValue = "true")
    private boolean notificationsEnabled = false;

    /**
     * The defaultValue of true goes into the column definition when ORMLite creates the table, and
     * the field initializer gives new in-memory objects the same true.
     */
    @DatabaseField(defaultValue = "true")
    private boolean notificationsDepartureGates = true;

    @DatabaseField(defaultValue = "true")
    private boolean notificationsFlightDelays = true;

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public boolean isAccessBook() {
        return accessBook;
    }

    public void setAccessBook(boolean accessBook) {
        this.accessBook = accessBook;
    }

    public boolean isAccessProfile() {
        return accessProfile;
    }

    public void setAccessProfile(boolean accessProfile) {
        this.accessProfile = accessProfile;
    }

    public String getAddressStreet() {
        return addressStreet;
    }

    public void setAddressStreet(String addressStreet) {
        this.addressStreet = addressStreet;
    }

    public String getAddressCountry() {
        return addressCountry;
    }

    public void setAddressCountry(String addressCountry) {
        this.addressCountry = addressCountry;
    }

    public String getAddressZipCode() {
        return addressZipCode;
    }

    public void setAddressZipCode(String addressZipCode) {
        this.addressZipCode = addressZipCode;
    }

    public String getAddressZipName() {
        return addressZipName;
    }

    public void setAddressZipName(String addressZipName) {
        this.addressZipName = addressZipName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * Delegates to the referenced Lac and returns null when no default Lac is set, so callers must
     * handle null.
     */
    public String getPolicyCode() {
        if (defaultLac != null) {
            return defaultLac.getPolicyCode();
        }
        return null;
    }

    /**
     * Follows the same null rule as getPolicyCode, but reads the config code from the default Lac.
     */
    public String getConfigCode() {
        if (defaultLac != null) {
            return defaultLac.getConfigCode();
        }
        return null;
    }

    public PlaneSeat getSelectedPlaneSeat() {
        return selectedPlaneSeat;
    }

    public void setSelectedPlaneSeat(PlaneSeat selectedPlaneSeat) {
        this.selectedPlaneSeat = selectedPlaneSeat;
    }

    public String getSelectedPlaneSeatNumber() {
        return selectedPlaneSeatNumber;
    }

    public void setSelectedPlaneSeatNumber(String value) {
        this.selectedPlaneSeatNumber = value;
    }

    public PlaneMeal getSelectedPlaneMeal() {
        return selectedPlaneMeal;
    }

    public void setSelectedPlaneMeal(PlaneMeal selectedPlaneMeal) {
        this.selectedPlaneMeal = selectedPlaneMeal;
    }

    public Currency getSelectedCurrency() {
        return selectedCurrency;
    }

    public void setSelectedCurrency(Currency value) {
        this.selectedCurrency = value;
    }

    public HotelSmoke getSelectedHotelSmoke() {
        return selectedHotelSmoke;
    }

    public void setSelectedHotelSmoke(HotelSmoke selectedHotelSmoke) {
        this.selectedHotelSmoke = selectedHotelSmoke;
    }

    public void setArranger(boolean arranger) {
        this.arranger = arranger;
    }

    public boolean isTacAdmin() {
        return tacAdmin;
    }

    public boolean isPwdOnceAdmin() {
        return pwdOnceAdmin;
    }

    public Destination getOrigin() {
        return this.origin;
    }

    public void setOrigin(Destination value) {
        this.origin = value;
    }

    public Destination getDestination() {
        return this.destination;
    }

    public void setDestination(Destination value) {
        this.destination = value;
    }


    public String getFOID() {
        return FOID;
    }

    public void setFOID(String FOID) {
        this.FOID = FOID;
    }

    public Date getDateOfBirth() {
        return dateOfBirth;
    }

    public void setDateOfBirth(Date date) {
        this.dateOfBirth = date;

    }

    /**
     * Must be called before the User is created through a DAO, because the id column is not
     * generated; otherwise the int default of 0 is used as the key.
     */
    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return this.id;
    }

    public void setTacAdmin(boolean pTacAdmin) {
        this.tacAdmin = pTacAdmin;
    }

    public void setTacLocked(boolean pTacLocked) {
        this.tacLocked = pTacLocked;

    }

    public void setPwdOnceAdmin(boolean pPwdOnceAdmin) {
        this.pwdOnceAdmin = pPwdOnceAdmin;
    }

    public void setDepCode(String pDepCode) {
        this.depCode = pDepCode;
    }

    public void setLastUpdated(Date pLastUpdated) {
        this.lastUpdated = pLastUpdated;
    }

    public void setNSBCardNo(String pNSBCardNo) {
        this.NSBCardNo = pNSBCardNo;
    }

    public String getNSBCardNo() {
        return this.NSBCardNo;
    }

    public Lac getDefaultLac() {
        return this.defaultLac;
    }

    public void setDefaultLac(Lac value) {
        this.defaultLac = value;
    }

    public String getUserName() {
        return this.userName;
    }

    public void setUserName(String value) {
        this.userName = value;
    }

    public boolean isArranger() {
        return this.arranger;
    }

    public String getDefaultProSubCode() {
        return this.defaultProSubCode;
    }

    public void setDefaultProSubCode(String value) {
        this.defaultProSubCode = value;
    }

    public String getDefaultProCode() {
        return this.defaultProCode;
    }

    public void setDefaultProCode(String value) {
        this.defaultProCode = value;
    }

    public String getDefaultDepCode() {
        return this.defaultDepCode;
    }

    public void setDefaultDepCode(String value) {
        this.defaultDepCode = value;
    }

    public String getDefaultTravCode() {
        return this.defaultTravCode;
    }

    public void setDefaultTravCode(String value) {
        this.defaultTravCode = value;
    }

    public String getDefaultCustRef() {
        return this.defaultCustRef;
    }

    public void setDefaultCustRef(String value) {
        this.defaultCustRef = value;
    }

    public boolean isEasyMember() {
        return this.easyMember;
    }

    public void setEasyMember(boolean value) {
        this.easyMember = value;
    }

    public boolean isNotificationsEnabled() {
        return notificationsEnabled;
    }

    public void setNotificationsEnabled(boolean notificationsEnabled) {
        this.notificationsEnabled = notificationsEnabled;
    }

    public boolean isNotificationsDepartureGates() {
        return notificationsDepartureGates;
    }

    public void setNotificationsDepartureGates(boolean notificationsDepartureGates) {
        this.notificationsDepartureGates = notificationsDepartureGates;
    }

    public boolean isNotificationsFlightDelays() {
        return notificationsFlightDelays;
    }

    public void setNotificationsFlightDelays(boolean notificationsFlightDelays) {
        this.notificationsFlightDelays = notificationsFlightDelays;
    }
}
