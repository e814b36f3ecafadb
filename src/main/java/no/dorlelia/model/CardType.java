/*
 * Stores a user's card type as an ORMLite row in the CARDTYPE table, linked to its User through
 * user_id. The code, user and purpose together form one unique combination, so a user can hold the
 * same code once for each purpose. The purpose is kept as its code string and turned back into an
 * FqvCardPurpose on each read.
 */
package no.dorlelia.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import no.dorlelia.model.enums.FqvCardPurpose;

@DatabaseTable(tableName = "CARDTYPE")
public class CardType {

    public final static String COLUMN_USER = "user_id";
    public final static String COLUMN_CODE = "code";
    public final static String COLUMN_PURPOSE = "purpose";


    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField
    private String name;
    /**
     * The three uniqueCombo fields form a single combined constraint; none is unique on its own.
     */
    @DatabaseField(canBeNull = false, uniqueCombo = true, columnName = COLUMN_CODE)
    private String code;

    @DatabaseField(canBeNull = false, foreign = true, columnName = COLUMN_USER, uniqueCombo = true, foreignAutoRefresh = true)
    private User user;

    @DatabaseField(canBeNull = false,  uniqueCombo = true, columnName = COLUMN_PURPOSE)
    private String purpose;


    public CardType() {
    }

    /**
     * A null purpose leaves the column null, which its not-null constraint rejects when the row is
     * saved.
     */
    public CardType(String name, String code, FqvCardPurpose purpose, User user) {
        this.name = name;
        this.code = code;
        this.user = user;
        if (purpose != null)
            this.purpose = purpose.getCode();
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    /**
     * Parses the stored code through FqvCardPurpose.parse on every call.
     */
    public FqvCardPurpose getPurpose() {
        return FqvCardPurpose.parse(purpose);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public User getUser() {
        return user;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns only the name, which is null when none was given.
     */
    @Override
    public String toString() {
        return name;
    }

}
