/*
 * ORMLite entity for the HOTELSMOKE table: one selectable value with its display text, owned by a
 * user and scoped by a config code and a policy code. The four columns marked uniqueCombo form one
 * composite unique key. The same value may repeat across users or codes, but not within one
 * combination of all four.
 */
package no.dorlelia.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "HOTELSMOKE")
public class HotelSmoke {

    public static final String COLUMN_USER = "user_id";
    public static final String COLUMN_VALUE = "value";
    public static final String COLUMN_CONFIG_CODE = "configCode";
    public static final String COLUMN_POLICY_CODE = "policyCode";

    /**
     * The row id is assigned by the database on insert.
     */
    @DatabaseField(generatedId = true)
    private int id;

    @DatabaseField(columnName = COLUMN_VALUE, canBeNull = false, uniqueCombo = true)
    private String value;

    /**
     * text is the only column outside the unique key and may be null.
     */
    @DatabaseField
    private String text;

    /**
     * Stored as the user's id in user_id. foreignAutoRefresh loads the full User whenever the row
     * is read.
     */
    @DatabaseField(uniqueCombo = true, canBeNull = false, columnName = COLUMN_USER, foreign = true, foreignAutoRefresh = true)
    private User user;

    @DatabaseField(columnName = COLUMN_CONFIG_CODE, canBeNull = false, uniqueCombo = true)
    private String configCode;

    @DatabaseField(columnName = COLUMN_POLICY_CODE, canBeNull = false, uniqueCombo = true)
    private String policyCode;

    /**
     * ORMLite needs this no-argument constructor to build the objects it reads.
     */
    public HotelSmoke(){

    }

    public HotelSmoke(String value, String text, User user, String configCode, String policyCode){
        this.value = value;
        this.text = text;
        this.user = user;
        this.configCode = configCode;
        this.policyCode = policyCode;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
