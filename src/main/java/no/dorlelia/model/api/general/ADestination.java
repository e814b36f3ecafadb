/*
 * Maps a destination element whose data all arrive as optional XML attributes, so each field stays
 * null when its attribute is missing. Setters let code build or fill an instance outside the
 * parser. getDestinationType turns the raw type string into a DestinationType through that enum's
 * parse method.
 */
package no.dorlelia.model.api.general;

import no.dorlelia.model.enums.DestinationType;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ADestination {

    @Attribute(required = false)
    private String DestCode;
    @Attribute(required = false)
    private String CategoryCode;
    @Attribute(required = false)
    private String DestName;
    @Attribute(required = false)
    private String Country;
    @Attribute(required = false)
    private String DestinationLocation;

    /**
     * The XML attribute is named DestinationType but is stored in DestType, and the conversion to
     * the enum happens in the getter.
     */
    @Attribute(name = "DestinationType", required = false)
    private String DestType;
    /**
     * These are boxed Double rather than double, so a missing coordinate is null instead of 0.0,
     * which would be a real position.
     */
    @Attribute(required = false)
    private Double Latitude;
    @Attribute(required = false)
    private Double Longitude;


    public String getCountry() {
        return Country;
    }

    public String getDestCode() {
        return DestCode;
    }

    public String getDestName() {
        return DestName;
    }

    public String getDestinationLocation() {
        return DestinationLocation;
    }

    public DestinationType getDestinationType(){
        return DestinationType.parse(DestType);
    }

    public Double getLatitude() {
        return Latitude;
    }

    public Double getLongitude() {
        return Longitude;
    }

    public void setCategoryCode(String categoryCode) {
        this.CategoryCode = categoryCode;
    }

    public void setCountry(String country) {
        this.Country = country;
    }

    public void setDestCode(String destCode) {
        this.DestCode = destCode;
    }

    public void setDestName(String destName) {
        this.DestName = destName;
    }

    public void setLatitude(Double latitude) {
        this.Latitude = latitude;
    }

    public void setLongitude(Double longitude) {
        this.Longitude = longitude;
    }

    public String getCategoryCode() {
        return CategoryCode;
    }
}
