/*
 * ORMLite entity for the PHONE table: one phone number of a given type, belonging to a required
 * user. The type is stored as its code string and turned back into a PhoneType by getType. The
 * readOnly column defaults to true.
 */
package no.dorlelia.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import no.dorlelia.model.enums.PhoneType;

@DatabaseTable(tableName = "PHONE")
public class Phone {
    public static final String COLUMN_USER = "user_id";
    @DatabaseField(generatedId = true)
    private Integer id;

    @DatabaseField(canBeNull = false, columnName = COLUMN_USER, foreign = true, foreignAutoRefresh = true)
    private User user;

    @DatabaseField
    private String type;

    @DatabaseField
    private String number;

    @DatabaseField(canBeNull = false, defaultValue = "true")
    private boolean readOnly;

    public Phone() {
        // Required for ORMLite initiation
    }

    /**
     * type must not be null, because its code is read here.
     */
    public Phone(Integer id, User user, PhoneType type, String number, boolean readOnly) {
        this.id = id;
        this.user = user;
        this.type = type.getCode();
        this.number = number;
        this.readOnly = readOnly;
    }

    public PhoneType getType() {
        // Parses the stored code on every call.
        return PhoneType.parse(type);
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public Integer getId() {
        return id;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public void setId(Integer id) {
        this.id = id;
    }
}
