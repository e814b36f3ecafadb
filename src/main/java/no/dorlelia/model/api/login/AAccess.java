/*
 * Reads five optional boolean elements that flag which kinds of booking, and whether profile
 * access, are granted. Each flag is false when its element is absent, because the primitive
 * default is kept.
 */
package no.dorlelia.model.api.login;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class AAccess {

    @Element(required = false)
    private boolean BookAir;

    @Element(required = false)
    private boolean BookCar;

    @Element(required = false)
    private boolean BookHotel;

    @Element(required = false)
    private boolean BookRail;

    @Element(required = false)
    private boolean Profile;

    public boolean isBookAir() {
        return BookAir;
    }

    public boolean isBookCar() {
        return BookCar;
    }

    public boolean isBookHotel() {
        return BookHotel;
    }

    public boolean isBookRail() {
        return BookRail;
    }

    public boolean isProfile() {
        return Profile;
    }
}
