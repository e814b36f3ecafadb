/*
 * Maps one row of the CREDITCARD table through ORMLite: a full card number, an optional display
 * number, the expiry month and year as strings, four usage flags and the card type. The owner is
 * either a User or a Lac. Each public constructor passes the shared fields to the private one and
 * then sets only its own owner, leaving the other foreign field null. Because number, user_id and
 * lac_id are all marked uniqueCombo, ORMLite treats them as one combined unique key, so the same
 * number may be stored under a different owner.
 */
package no.dorlelia.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "CREDITCARD")
public class CreditCard
{
    /**
     * Column names are kept as constants so query code can filter on the same names the
     * annotations declare.
     */
    public static final String COLUMN_USER = "user_id";
    public static final String COLUMN_LAC = "lac_id";
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_NUMBER = "number";

    /**
     * The database assigns this when the row is created; until then it stays at 0.
     */
    @DatabaseField(columnName = COLUMN_ID, generatedId = true)
    private int id;

    /**
     * Only the CardType id is stored in this row, in ORMLite's default foreign column type_id;
     * foreignAutoRefresh loads the rest of the CardType whenever a card is read.
     */
    @DatabaseField(canBeNull = false, foreign = true, foreignAutoRefresh = true)
    private CardType type;

    /**
     * Not null, and part of the unique combination with user_id and lac_id.
     */
    @DatabaseField(columnName = COLUMN_NUMBER, canBeNull = false, uniqueCombo = true)
    private String number;

    /**
     * Nullable text shown in place of the full number; DefaultPaymentMethodDto.getDisplay returns
     * it for card payments.
     */
    @DatabaseField()
    private String dispNumber;

    /**
     * Month and year are plain strings; nothing in this class checks their format or range.
     */
    @DatabaseField(canBeNull = false)
    private String expirationMonth;

    @DatabaseField(canBeNull = false)
    private String expirationYear;

    /**
     * The four usage flags are independent, not-null columns, and nothing here stops more than one
     * of them from being true.
     */
    @DatabaseField(canBeNull = false)
    private boolean isBusiness; //Bedriftskort

    @DatabaseField(canBeNull = false)
    private boolean isPrivate; //Privatkort

    @DatabaseField(canBeNull = false)
    private boolean isHotel; //Til hotell

    @DatabaseField(canBeNull = false)
    private boolean isLodge; //For lodge

    /**
     * Nullable because a card owned by a Lac leaves user unset.
     */
    @DatabaseField(columnName = COLUMN_USER, foreign = true, foreignAutoRefresh = true, uniqueCombo = true)
    private User user;

    /**
     * Nullable for the same reason: a card owned by a User leaves lac unset.
     */
    @DatabaseField(columnName = COLUMN_LAC, foreign = true, foreignAutoRefresh = true, uniqueCombo = true)
    private Lac lac;

    public CreditCard()
    {
        //required by ORMLite
    }

    public CreditCard(User user, CardType type, String number, String dispNumber, String expirationMonth, String expirationYear, boolean business, boolean privateCard, boolean hotel, boolean lodge)
    {
        // The call to this(...) has to come first, so the owner can only be assigned after the
        // shared fields are filled.
        this(type, number, dispNumber, expirationMonth, expirationYear, business, privateCard, hotel, lodge);
        this.user = user;
    }

    public CreditCard(Lac lac, CardType type, String number, String dispNumber, String expirationMonth, String expirationYear, boolean business, boolean privateCard, boolean hotel, boolean lodge)
    {
        this(type, number, dispNumber, expirationMonth, expirationYear, business, privateCard, hotel, lodge);
        this.lac = lac;
    }

    /**
     * Private, so outside code must pick an owner constructor or the empty ORMLite one.
     */
    private CreditCard(CardType type, String number, String dispNumber, String expirationMonth, String expirationYear, boolean business, boolean privateCard, boolean hotel, boolean lodge)
    {
        this.type = type;
        this.number = number;
        this.dispNumber = dispNumber;
        this.expirationMonth = expirationMonth;
        this.expirationYear = expirationYear;
        this.isBusiness = business;
        this.isPrivate = privateCard;
        this.isHotel = hotel;
        this.isLodge = lodge;
    }

    public int getId()
    {
        return this.id;
    }

    public String getNumber()
    {
        return this.number;
    }

    public void setNumber(String number)
    {
        this.number = number;
    }

    public String getDispNumber()
    {
        return this.dispNumber;
    }

    public void setDispNumber(String dispNumber)
    {
        this.dispNumber = dispNumber;
    }

    public String getExpirationMonth()
    {
        return expirationMonth;
    }

    public void setExpirationMonth(String expirationMonth)
    {
        this.expirationMonth = expirationMonth;
    }

    public String getExpirationYear()
    {
        return expirationYear;
    }

    public void setExpirationYear(String expirationYear)
    {
        this.expirationYear = expirationYear;
    }

    public CardType getType()
    {
        return type;
    }

    public void setType(CardType type)
    {
        this.type = type;
    }

    public boolean isBusiness()
    {
        return isBusiness;
    }

    public boolean isPrivate()
    {
        return isPrivate;
    }

    public boolean isHotel()
    {
        return isHotel;
    }

    public void setBusiness(boolean value)
    {
        this.isBusiness = value;
    }

    public void setPrivate(boolean value)
    {
        this.isPrivate = value;
    }

    public void setHotel(boolean value)
    {
        this.isHotel = value;
    }

    public Lac getLac()
    {
        return lac;
    }

    public void setLac(Lac lac)
    {
        this.lac = lac;
    }

    public void setLodge(boolean value)
    {
        isLodge = value;
    }
}
