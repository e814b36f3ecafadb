/*
 * Maps a payment card element with its number, expiry, display text and usage flags, and orders
 * cards by their Hotel and Lodge flags through compareTo. The No element and the ReadOnly
 * attribute are required, so parsing fails without them. Every other element is optional: its
 * string is null and its flag false when absent.
 */
package no.dorlelia.model.api.login;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/*
* Sorting puts hotel cards first, then lodge cards, and cards that are neither last.
*/
@Root(strict = false)
public class ACreditCard implements Comparable<ACreditCard> {

    @Element(name = "No")
    private String No;

    @Element(name = "Code", required = false)
    private String Code;

    @Element(name = "ExpYear", required = false)
    private String ExpYear;

    @Element(name = "ExpMonth", required = false)
    private String ExpMonth;

    @Element(name = "Display", required = false)
    private String Display;

    @Element(required = false)
    private String CardType;

    @Element(required = false)
    private boolean Business;

    @Element(required = false)
    private boolean Private;

    @Element(required = false)
    private boolean Hotel;

    @Element(required = false)
    private boolean Lodge;

    @Element(required = false)
    private boolean Foid;

    @Attribute
    private boolean ReadOnly;

    public String getCode() {
        return Code;
    }

    public String getNo() {
        return No;
    }

    public String getDisplay() {
        return Display;
    }

    public String getExpYear() {
        return ExpYear;
    }

    public String getExpMonth() {
        return ExpMonth;
    }

    public boolean isBusiness() {
        return Business;
    }

    public boolean isPrivate() {
        return Private;
    }

    public boolean isHotel() {
        return Hotel;
    }

    public boolean isLodge() {
        return Lodge;
    }

    /**
     * The Hotel flag is checked first. When exactly one of the two cards has it, the hotel card
     * compares as smaller: hotel against lodge gives -1, and lodge against hotel gives 1. Lodge is
     * compared the same way only when neither card has the Hotel flag. Matching flags give 0, so a
     * stable sort keeps the received order within each group.
     */
    @Override
    public int compareTo(ACreditCard o) {
        if (isHotel() && o.isHotel()) {
            return 0;
        } else if ((isHotel() && !o.isHotel()) || (!isHotel() && o.isHotel())) {
            return !isHotel() || o.isHotel() ? 1 : -1;
        } else {
            if (isLodge() && o.isLodge()) {
                return 0;
            } else if ((isLodge() && !o.isLodge()) || (!isLodge() && o.isLodge())) {
                return !isLodge() || o.isLodge() ? 1 : -1;
            }
        }

        return 0;
    }
}
