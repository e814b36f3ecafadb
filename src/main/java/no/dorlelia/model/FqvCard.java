/*
 * Holds a card number with its CardType and a purpose for one user, using ORMLite field
 * annotations without a table annotation, so the table name is ORMLite's default for the class.
 * The purpose is stored as the code from FqvCardPurpose.getCode and turned back into the enum by
 * getPurpose through FqvCardPurpose.parse.
 */
package no.dorlelia.model;

import com.j256.ormlite.field.DatabaseField;

import no.dorlelia.model.enums.FqvCardPurpose;

public class FqvCard
{
    public static final String COLUMN_USER = "user_id";
    public static final String COLUMN_NUMBER = "number";
    public static final String COLUMN_PURPOSE = "purpose";
    /**
     * The card type's foreign column is named type_id explicitly, matching this constant.
     */
    public static final String COLUMN_CARD_TYPE = "type_id";
    public static final String COLUMN_ID = "id";

    @DatabaseField(generatedId = true,columnName = COLUMN_ID)
    private int id;

    @DatabaseField(columnName = COLUMN_USER,canBeNull = false, foreign = true, foreignAutoRefresh = true)
    private User user;

    @DatabaseField(columnName = COLUMN_NUMBER,canBeNull = false)
    private String number;

    @DatabaseField(columnName = COLUMN_CARD_TYPE,canBeNull = false, foreign = true, foreignAutoRefresh = true)
    private CardType type;

    /**
     * Public and stored as the code string, so code that assigns it directly must use a value that
     * FqvCardPurpose.parse accepts.
     */
    @DatabaseField(columnName = COLUMN_PURPOSE, canBeNull = false)
    public String purpose;

    public FqvCard()
    {
        //required by ormlite
    }

    public FqvCard(User user,String number, CardType type, FqvCardPurpose purpose)
    {
        this.user = user;
        this.number = number;
        this.type = type;
        // purpose must not be null, since getCode is called on it right away.
        this.purpose = purpose.getCode();
    }

    public FqvCardPurpose getPurpose()
    {
        // The enum is rebuilt from the stored code on every call; it is never cached.
        return FqvCardPurpose.parse(purpose);
    }

    public CardType getType()
    {
        return type;
    }

    public String getNumber()
    {
        return number;
    }

    public void setNumber(String number)
    {
        this.number = number;
    }

    public int getId(){return id;}

    public void setType(CardType type)
    {
        this.type = type;
    }
}
