/*
 * Holds one fare offer: a total price and currency, lists of per-leg codes, counts and search
 * strings that callers fill in directly, and private missed-saving data reached through getters
 * and setters. The accessor methods read fixed positions in these lists. Index 0 of
 * searchTicketTypes is treated as the outward leg and index 1 as the return. The origin is the
 * first departure code and the destination is the last destination code.
 */
package no.dorlelia.model.dto;

import java.util.ArrayList;

import no.dorlelia.model.api.air.ACreditCardFeeResult;
import no.dorlelia.model.api.air.AMissedSaving;
import no.dorlelia.model.enums.TicketType;

public class FareDto {

    public int price; /* total price */
    public String currency; /* currency */
    public ArrayList<String> types = new ArrayList<>();
    public ArrayList<String> departureCodes = new ArrayList<>();
    public ArrayList<String> destinationCodes = new ArrayList<>();
    public ArrayList<Integer> baggageCounts = new ArrayList<>();
    public ArrayList<String> baggageTypes = new ArrayList<>();
    public ArrayList<Integer> segmentCounts = new ArrayList<>();
    public ArrayList<String> searchBookStrings = new ArrayList<>();
    public ArrayList<String> searchTicketTypes = new ArrayList<>();
    public Boolean isAgreedFareOutwards = false;
    public Boolean isAgreedFareReturn = false;
    public Boolean isPrepaidOutWards = false;
    public Boolean isPrepaidReturn = false;
    /**
     * Missed-saving data is kept private and is only read and written through the accessors below;
     * nothing else in this class uses it.
     */
    private AMissedSaving missedSaving;
    private String missedSavingValue;
    /**
     * Starts false and changes only through setReportMissedSaving.
     */
    private boolean reportMissedSaving = false;
    public ACreditCardFeeResult creditCardFee;

    @Override
    public String toString()
    {
        // Appends all book strings first, then all ticket types, each with a leading space; for
        // example ["A"] and ["TP"] give " bookString A ticketType TP". If both lists are empty the
        // result is "".
        String s = "";
        for (String searchBookString : searchBookStrings) {
            s += " bookString " + searchBookString;
        }
        for (String searchTicketType : searchTicketTypes) {
            s += " ticketType " + searchTicketType;
        }
        return s;
    }

    public boolean isReportMissedSaving()
    {
        return reportMissedSaving;
    }

    public void setReportMissedSaving(boolean reportMissedSaving)
    {
        this.reportMissedSaving = reportMissedSaving;
    }

    public AMissedSaving getMissedSaving()
    {
        return missedSaving;
    }

    public void setMissedSaving(AMissedSaving missedSaving)
    {
        this.missedSaving = missedSaving;
    }

    public void setMissedSavingValue(String missedSavingValue)
    {
        this.missedSavingValue = missedSavingValue;
    }

    public String getMissedSavingValue()
    {
        return missedSavingValue;
    }

    /**
     * Returns null when searchTicketTypes is empty. On a light-ticket match the result is the
     * enum's getCode() rather than the raw string, so it may differ from the stored code. For
     * example ["TP", "X"] with no light ticket gives "X".
     */
    public String getTicketType() {
        // A light ticket wins; otherwise the last ticket type is returned.
        String result = null;
        for (String ticketTypeCode : searchTicketTypes) {
            result = ticketTypeCode;
            TicketType ticketType = TicketType.parse(ticketTypeCode);
            if (ticketType == TicketType.LightTicket) {
                result = ticketType.getCode();
                break;
            }
        }
        return result;
    }

    /**
     * Looks only at the first ticket type. The match ignores case, but the result is always the
     * upper-case literal: "tpc" gives "TPC". An empty list or any other code gives "".
     */
    public String outwardTPorTPCTicket() {
        if (searchTicketTypes.size() > 0) {
            String outwardTicket = searchTicketTypes.get(0);
            if (outwardTicket.equalsIgnoreCase("TP"))
                return "TP";
            else if (outwardTicket.equalsIgnoreCase("TPC"))
                return "TPC";
        }
        return "";
    }

    /**
     * Same as the outward check, but for the second entry, so the list needs at least two
     * elements; with one element the result is "".
     */
    public String returnTPorTPCTicket() {
        if (searchTicketTypes.size() > 1) {
            String returnTicket = searchTicketTypes.get(1);
            if (returnTicket.equalsIgnoreCase("TP"))
                return "TP";
            else if (returnTicket.equalsIgnoreCase("TPC"))
                return "TPC";
        }
        return "";
    }

    /**
     * The first departure code; for example departures [OSL, CPH] give "OSL". An empty list gives
     * "" rather than null.
     */
    public String getOriginCode() {
        if (departureCodes.isEmpty()) {
            return "";
        } else {
            return departureCodes.get(0);
        }
    }

    /**
     * The last destination code, so a trip with destinations [CPH, LHR] reports "LHR". An empty
     * list gives "".
     */
    public String getDestinationCode() {
        if (destinationCodes.isEmpty()) {
            return "";
        } else {
            return destinationCodes.get(destinationCodes.size() - 1);
        }
    }

    /**
     * Returns the same entry that outwardTPorTPCTicket inspects, but unfiltered and in its stored
     * case.
     */
    public String getOriginTicketType() {
        if (searchTicketTypes.isEmpty()) {
            return "";
        } else {
            return searchTicketTypes.get(0);
        }
    }
}
