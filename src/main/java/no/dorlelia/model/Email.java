/*
 * Maps the EMAIL table through ORMLite: an address, four boolean flags and a not-null owning user.
 * The flags start as false both in new Java objects and in the column defaults. The id is an
 * Integer, so it stays null until ORMLite creates the row or a caller sets it.
 */
package no.dorlelia.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@SuppressWarnings("unused")
@DatabaseTable(tableName = "EMAIL")
public class Email
{
    public static final String COLUMN_USER = "user_id";

    /**
     * Boxed Integer, so an unsaved Email has a null id rather than 0; setId and the full
     * constructor let a caller point an object at an existing row.
     */
    @DatabaseField(generatedId = true)
    private Integer id;

    @DatabaseField()
    private String address;

    /**
     * defaultValue covers rows inserted without the column, and the field initializer covers
     * objects made through the shorter constructors.
     */
    @DatabaseField( defaultValue = "false")
    private boolean eticket = false;

    @DatabaseField( defaultValue = "false")
    private boolean itin = false;

    @DatabaseField( defaultValue = "false")
    private boolean info = false;

    @DatabaseField( defaultValue = "false")
    private boolean receipt = false;

    /**
     * Not null, so an Email built with the address-only constructor needs setUser before it can be
     * saved.
     */
    @DatabaseField(canBeNull = false, foreign = true, foreignAutoRefresh = true, columnName = COLUMN_USER)
    private User user;

    public Email()
    {
        //needed by ormlite
    }

    public Email(String address)
    {
        this.address = address;
    }

    /**
     * Takes the id directly, so the object can stand for a row that already exists.
     */
    public Email(Integer id, String address, User user, boolean eticket, boolean itin, boolean info, boolean receipt)
    {
        this.id = id;
        this.address = address;
        this.eticket = eticket;
        this.itin = itin;
        this.info = info;
        this.receipt = receipt;
        this.user = user;
    }

    public String getAddress()
    {
        return address;
    }

    public void setAddress(String address)
    {
        this.address = address;
    }

    public boolean isEticket()
    {
        return eticket;
    }

    public void setEticket(boolean eticket)
    {
        this.eticket = eticket;
    }

    public boolean isItin()
    {
        return itin;
    }

    public void setItin(boolean itin)
    {
        this.itin = itin;
    }

    public boolean isInfo()
    {
        return info;
    }

    public void setInfo(boolean info)
    {
        this.info = info;
    }

    public boolean isReceipt()
    {
        return receipt;
    }

    public void setReceipt(boolean receipt)
    {
        this.receipt = receipt;
    }

    public Integer getId()
    {
        return id;
    }

    public void setUser(User user)
    {
        this.user = user;
    }

    public void setId(Integer id)
    {
        this.id = id;
    }
}
