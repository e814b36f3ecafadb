/*
 * Maps one row of the CURRENCY table through ORMLite: a currency value with optional display text,
 * tied to a user plus a configCode and a policyCode. The four not-null columns value, user_id,
 * configCode and policyCode form one unique combination. The same value may therefore repeat for
 * another user or another code pair. Only value and text have accessors; the other fields are set
 * by the constructor or by ORMLite.
 */
package no.dorlelia.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "CURRENCY")
public class Currency
{
    public static final String COLUMN_USER = "user_id";
    public static final String COLUMN_CONFIG_CODE = "configCode";
    public static final String COLUMN_POLICY_CODE = "policyCode";
    public static final String COLUMN_VALUE = "value";

    @DatabaseField(generatedId = true)
    private int id;

    /**
     * Not null; first member of the four-column unique combination.
     */
    @DatabaseField(canBeNull = false, columnName = COLUMN_VALUE, uniqueCombo = true)
    private String value;

    @DatabaseField()
    private String text;

    /**
     * Stored as the User id in user_id; foreignAutoRefresh loads the full User on read.
     */
    @DatabaseField(canBeNull = false, foreign = true, foreignAutoRefresh = true, columnName = COLUMN_USER, uniqueCombo = true)
    private User user;

    @DatabaseField(canBeNull = false, columnName = COLUMN_CONFIG_CODE, uniqueCombo = true)
    private String configCode;

    @DatabaseField(canBeNull = false, columnName = COLUMN_POLICY_CODE, uniqueCombo = true)
    private String policyCode;

    public Currency()
    {
        //required by ORMLite
    }

    public Currency(String value, String text, User user, String configCode, String policyCode)
    {
        this.value = value;
        this.text = text;
        this.user = user;
        this.configCode = configCode;
        this.policyCode = policyCode;
    }

    public String getValue()
    {
        return value;
    }

    public void setValue(String value)
    {
        this.value = value;
    }

    public String getText()
    {
        return text;
    }

    public void setText(String text)
    {
        this.text = text;
    }
}
