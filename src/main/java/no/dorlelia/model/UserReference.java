package no.dorlelia.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One of a LAC's booking references (customer reference, traveller code, department, project,
 * sub project). Its drop-down options are UserReferenceOption rows pointing to its id.
 */
@DatabaseTable(tableName = "USERREFERENCE")
public class UserReference {
	public static final String COLUMN_LAC = "lac_id";

	@DatabaseField(generatedId = true)
	private int id;

	/**
	 * Not refreshed on load: the Lac already loads its references, so this side stays an id only.
	 */
	@DatabaseField(columnName = COLUMN_LAC, foreign = true)
	private Lac lac;

	/**
	 * True when the user has to fill in the reference.
	 */
	@DatabaseField
	private boolean needsInput;

	@DatabaseField
	private String description;

	@DatabaseField
	private String title;

	/**
	 * ORMLite needs a no-argument constructor to build objects from rows.
	 */
	public UserReference() {

	}

	public UserReference(Lac lac, boolean needsInput, String description, String title) {
		this.lac = lac;
		this.needsInput = needsInput;
		this.description = description;
		this.title = title;
	}

	public int getId() {
		return id;
	}

	public void setNeedsInput(boolean needsInput) {
		this.needsInput = needsInput;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
