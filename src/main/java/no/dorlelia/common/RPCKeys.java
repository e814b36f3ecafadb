/*
 * Key strings for values passed with remote calls; PHONENUMBER's value is "phoneNumber", not its
 * constant name.
 */
package no.dorlelia.common;

public interface RPCKeys {
    String selected_trip_searchindex_id = "selected_trip_searchindex_id";
    String note_ordernumber_id = "note_ordernumber_id";
    String PHONENUMBER = "phoneNumber";
    String detail_bundle_id = "detail_bundle_id";
}
