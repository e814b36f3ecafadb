package no.dorlelia.model;

import org.joda.time.DateTime;

/**
 * Place codes, dates and PNR of a booked trip, used to start a hotel or car booking added to it.
 */
public class AddOnPrefill {
    private String originCode;
    private String destinationCode;
    private DateTime fromDate;
    private DateTime toDate;
    private String gdsPNR;

    public AddOnPrefill(String originCode, String destinationCode, DateTime fromDate, DateTime toDate, String gdsPNR) {
        this.originCode = originCode;
        this.destinationCode = destinationCode;
        this.fromDate = fromDate;
        this.toDate = toDate;
        this.gdsPNR = gdsPNR;
    }

    public String getOriginCode() {
        return originCode;
    }

    public String getDestinationCode() {
        return destinationCode;
    }

    public DateTime getFromDate() {
        return fromDate;
    }

    public DateTime getToDate() {
        return toDate;
    }

    public String getGdsPNR() {
        return gdsPNR;
    }
}
