/*
 * Maps destination codes to constants paired with a string resource id for display. parse never
 * throws: null, empty or unmatched input yields Unknown, and matching ignores case, so "poi" gives
 * Attraction.
 */
package no.dorlelia.model.enums;

import android.text.TextUtils;

import no.dorlelia.common.R;

public enum DestinationType {
    City("City", R.string.city),
    Air("Air", R.string.airport),
    Office("Office", R.string.office),
    Rail("Rail", R.string.rail),
    Area("Area", R.string.area),
    Attraction("POI", R.string.attraction),
    /**
     * Unknown carries resource id 0, which is not a valid Android resource, so check before
     * looking its text up.
     */
    Unknown("", 0);

    String code;
    int textRes;

    DestinationType(String code, int textRes) {
        this.code = code;
        this.textRes = textRes;
    }

    public String getCode() {
        return code;
    }

    public int getTextRes() {
        return textRes;
    }

    public static DestinationType parse(String code) throws IllegalArgumentException {
        if (TextUtils.isEmpty(code)) {
            return Unknown;
        }

        for (DestinationType type : values()) {
            if (type.getCode().equalsIgnoreCase(code)) {
                return type;
            }
        }
        return Unknown;
    }
}
