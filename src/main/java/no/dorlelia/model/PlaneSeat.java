/*
 * Maps one row of the PLANESEAT table through ORMLite, holding a seat value and its display text
 * for one user, seat configuration code and policy code. ORMLite uses the no-argument constructor
 * when it builds objects from rows. Callers creating new rows use the full constructor. Only value
 * and text have accessors.
 */
package no.dorlelia.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "PLANESEAT")
public class PlaneSeat {

    public static final String COLUMN_CONFIG_CODE = "configCode";
    public static final String COLUMN_POLICY_CODE = "policyCode";
    public static final String COLUMN_VALUE = "value";
    public static final String COLUMN_USER = "user_id";

    /**
     * value, user, configCode and policyCode all carry uniqueCombo, so the database rejects a
     * second row with the same four values, and none of the four may be null.
     */
    @DatabaseField(columnName = COLUMN_VALUE, canBeNull = false, uniqueCombo = true)
    private String value;
    @DatabaseField
    private String text;
    @DatabaseField(generatedId = true)
    private int id;

    @DatabaseField(columnName = COLUMN_USER, foreign = true, foreignAutoRefresh = true, canBeNull = false, uniqueCombo = true)
    private User user;

    @DatabaseField(columnName = COLUMN_CONFIG_CODE, canBeNull = false, uniqueCombo = true)
    private String configCode;
    @DatabaseField(columnName = COLUMN_POLICY_CODE, canBeNull = false, uniqueCombo = true)
    private String policyCode;

    public PlaneSeat() {
    }

    public PlaneSeat(String value, String text, User user, String configCode, String policyCode) {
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
