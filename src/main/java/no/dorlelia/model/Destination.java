/*
 * Maps the DESTINATION table through ORMLite, keyed by the destination code, with a not-null name
 * that toString returns. getDestinationCityName takes the part of the name before the first comma.
 */
package no.dorlelia.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@SuppressWarnings("unused")
@DatabaseTable(tableName = "DESTINATION")
public class Destination
{
    public static final String DESTINATION_CODE = "destinationCode";

    /**
     * id = true makes the caller-supplied code itself the primary key, so nothing is generated.
     */
    @DatabaseField(unique = true, id = true, columnName = DESTINATION_CODE)
    private String destinationCode;

    @DatabaseField(canBeNull = false)
    private String destinationName;

    public Destination()
    {
        //ormlite required empty constructor
    }

    public Destination(String destinationCode, String destinationName)
    {
        this.destinationCode = destinationCode;
        this.destinationName = destinationName;
    }

    public String getDestinationCityName()
    {
        // Example: "Oslo, Norway" splits into "Oslo" and " Norway", giving "Oslo". A name without
        // a comma returns null. "Oslo," also returns null, because String.split drops trailing
        // empty strings and leaves one element.
        if (destinationName.contains(",")) { //Has more than 1
            String[] split = destinationName.split(",");
            if (split.length > 1) {
                return split[0];
            }
        }
        return null;
    }

    public String getDestinationCode()
    {
        return destinationCode;
    }

    public void setDestinationCode(String destinationCode)
    {
        this.destinationCode = destinationCode;
    }

    public String getDestinationName()
    {
        return destinationName;
    }

    public void setDestinationName(String destinationName)
    {
        this.destinationName = destinationName;
    }

    @Override
    public String toString()
    {
        return destinationName;
    }
}
