/*
 * ORMLite row for one selectable option belonging to a UserReference, holding a required value and
 * an optional display text.
 */
package no.dorlelia.model;

import android.text.TextUtils;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "USERREFERENCEOPTION")
public class UserReferenceOption {
	public static final String COLUMN_REFERENCE = "reference_id";

	@DatabaseField(canBeNull = false)
	private String value;

	@DatabaseField
	private String text;

	@DatabaseField(generatedId = true)
	private int id;

	/**
	 * COLUMN_REFERENCE names the foreign-key column so that queries can filter on it; a null
	 * userReference fails the not-null constraint on insert.
	 */
	@DatabaseField(columnName = COLUMN_REFERENCE, canBeNull = false, foreign = true, foreignAutoRefresh = true)
	private UserReference userReference;

	/**
	 * No-argument constructor that ORMLite uses to instantiate the rows it reads.
	 */
	public UserReferenceOption() {

	}

	public UserReferenceOption(UserReference userReference, String value, String text) {
		this.userReference = userReference;
		this.value = value;
		this.text = text;
	}

	public String getValue() {
		return this.value;
	}

	public String getText() {
		return this.text;
	}

	@Override
	public String toString() {
		// Falls back to value when text is null or empty: text "" with value "A1" gives "A1".
		return !TextUtils.isEmpty(text) ? text : value;
	}
}
