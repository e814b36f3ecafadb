/*
 * Holds a postal address in four public string fields and renders it as one line, skipping each
 * part that is null or empty.
 */
package no.dorlelia.model;

public class Address {
     public String street;
     public String zipCode;
     public String zipName;
     public String country;
    
    /**
     * Arguments come as street, place name, country, then zip code, which is not the field order,
     * so callers must pass the zip code last.
     */
    public Address(String street, String zipName, String country, String zipCode) {
        super();
        this.street = street;
        this.zipName = zipName;
        this.country = country;
        this.zipCode = zipCode;
    }

    public Address() {
        super();
    }

    @Override
    public String toString() {
        // Example: street "A", zip "1", place "B", country "C" give "A, 1 B, C"; with all four
        // null or empty the result is "".
        String s = "";

        if (street != null && street.length() > 0)
            s += street;

        if (zipCode != null && zipCode.length() > 0) {
            if (s.length() > 0) s += ", ";
            s += zipCode;
        }

        if (zipName != null && zipName.length() > 0)
            s += " " + zipName;

        if (country != null && country.length() > 0) {
            if (s.length() > 0) s += ", ";
            s += country;
        }

        return s;
    }
}
