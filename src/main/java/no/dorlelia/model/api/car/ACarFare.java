/*
 * Holds one car fare read from XML and passes it between Android components as a Parcelable. The
 * XML supplies text attributes, two flags, a nested chain, pick-up and drop-off locations, a car,
 * two date strings, and a map from currency to total. writeToParcel and the Parcel constructor
 * handle the same fields in the same order, because a Parcel stores no field names.
 * getTotalCurrencyCode and getTotalValue read the first entry of the total map.
 */
package no.dorlelia.model.api.car;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Map;

import no.dorlelia.model.api.general.ACodeNameObject;
import no.dorlelia.model.api.order.ACar;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementMap;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ACarFare implements Parcelable {

    public ACarFare() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(CarFareText);
        dest.writeString(CarSupInfo);
        dest.writeString(BookValue);
        dest.writeString(Search);
        // Each boolean is written as one byte, 1 for true and 0 for false; the reader treats any
        // nonzero byte as true.
        dest.writeByte((byte) (BHcar ? 1 : 0));
        dest.writeByte((byte) (AgreedFare ? 1 : 0));
        // writeParcelable records the class name of each nested object so that readParcelable can
        // find its CREATOR when the fare is rebuilt.
        dest.writeParcelable(Chain, flags);
        dest.writeParcelable(PickUpLocation, flags);
        dest.writeParcelable(DropOffLocation, flags);
        dest.writeParcelable(Car, flags);
        dest.writeString(PickUpDateTime);
        dest.writeString(DropOffDateTime);
        // The map is written last, and the constructor reads it back last as a HashMap.
        dest.writeMap(valueTotal);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ACarFare> CREATOR = new Creator<ACarFare>() {
        @Override
        public ACarFare createFromParcel(Parcel in) {
            return new ACarFare(in);
        }

        @Override
        public ACarFare[] newArray(int size) {
            return new ACarFare[size];
        }
    };

    /**
     * Reads fields in exactly the order writeToParcel wrote them; a single mismatch shifts every
     * later value.
     */
    protected ACarFare(Parcel in) {
        CarFareText = in.readString();
        CarSupInfo = in.readString();
        BookValue = in.readString();
        Search = in.readString();
        BHcar = in.readByte() != 0;
        AgreedFare = in.readByte() != 0;
        // Each class loader must be able to see the written class, or its CREATOR cannot be found.
        Chain = in.readParcelable(ACodeNameObject.class.getClassLoader());
        PickUpLocation = in.readParcelable(ACarLocation.class.getClassLoader());
        DropOffLocation = in.readParcelable(ACarLocation.class.getClassLoader());
        Car = in.readParcelable(ACar.class.getClassLoader());
        PickUpDateTime = in.readString();
        DropOffDateTime = in.readString();
        valueTotal = in.readHashMap(Integer.class.getClassLoader());
    }

    public String getCarFareText() {
        return CarFareText;
    }

    public String getCarSupInfo() {
        return CarSupInfo;
    }

    public String getBookValue() {
        return BookValue;
    }

    public String getSearch() {
        return Search;
    }

    public boolean isBHcar() {
        return BHcar;
    }

    public boolean isAgreedFare() {
        return AgreedFare;
    }

    public ACodeNameObject getChain() {
        return Chain;
    }

    public ACarLocation getPickUpLocation() {
        return PickUpLocation;
    }

    public ACarLocation getDropOffLocation() {
        return DropOffLocation;
    }

    public ACar getCar() {
        return Car;
    }

    public String getPickUpDateTime() {
        return PickUpDateTime;
    }

    public String getDropOffDateTime() {
        return DropOffDateTime;
    }

    /**
     * Inline ValueTotal elements become a map from the Currency attribute to an integer amount;
     * when there are none, the map stays null.
     */
    @ElementMap(entry = "ValueTotal", required = false, inline = true, key = "Currency", attribute = true)
    private Map<String, Integer> valueTotal;

    /**
     * Takes the map's first key, so ValueTotal Currency SEK with 1200 yields SEK; returns null
     * when the map is null.
     */
    public String getTotalCurrencyCode() {
        return valueTotal != null ? valueTotal.keySet().toArray(new String[0])[0] : null;
    }

    /**
     * Returns the first amount, 1200 in that example, or 0 when no total was read.
     */
    public int getTotalValue() {
        return valueTotal != null ? valueTotal.values().toArray(new Integer[0])[0] : 0;
    }


    @Attribute(required = false)
    private  String CarFareText;
    @Attribute(required = false)
    private  String CarSupInfo;
    @Attribute(required = false)
    private  String BookValue;
    @Attribute(required = false)
    private  String Search;
    /**
     * Primitive flags stay false when their optional elements are absent.
     */
    @Element(required = false)
    private  boolean BHcar;
    @Element(required = false)
    private  boolean AgreedFare;
    @Element(required = false)
    private  ACodeNameObject Chain;
    @Element(required = false)
    private  ACarLocation PickUpLocation;
    @Element(required = false)
    private  ACarLocation DropOffLocation;
    @Element(required = false)
    private  ACar Car;
    @Element(required = false)
    private  String PickUpDateTime;
    @Element(required = false)
    private  String DropOffDateTime;
}
