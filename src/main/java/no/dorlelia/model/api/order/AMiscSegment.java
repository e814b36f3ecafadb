/*
 * Maps one miscellaneous order segment read by Simple XML. Because strict is false, unknown
 * elements are ignored. Every member is optional, so any getter may return null when its element
 * is absent. Each field name is also the XML element name, so renaming a field changes what the
 * parser matches. The traveller check hands the parsed TravellerInformations list to the static
 * helper in ASegment.
 */
package no.dorlelia.model.api.order;

import java.util.List;

import no.dorlelia.model.api.changeflight.flight.ASegment;
import no.dorlelia.model.api.general.ACodeNameObject;
import no.dorlelia.model.api.login.ADestination;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class AMiscSegment {

    @Element(required = false)
    private String ConfirmationCode;

    @Element(required = false)
    private String Date;

    @Element(required = false)
    private ADestination Dest;

    /**
     * Information is a wrapper element whose entries are Text elements, each read as one string.
     */
    @ElementList(entry = "Text", required = false)
    private List<String> Information;

    @Element(required = false)
    private ACodeNameObject Status;

    @Element(required = false)
    private String Title;

    @Element(required = false)
    private String Type;

    @ElementList(required = false)
    private List<ATravellerInformation> TravellerInformations;

    public AMiscSegment(){
        //initializing empty constructor required by simplexml
    }

    public ACodeNameObject getStatus() {
        return Status;
    }

    public String getType() {
        return Type;
    }

    public String getTitle() {
        return Title;
    }

    public String getDate() {
        return Date;
    }

    public ADestination getDest() {
        return Dest;
    }

    public List<String> getInformation() {
        return Information;
    }

    public String getConfirmationCode() {
        return ConfirmationCode;
    }

    public List<ATravellerInformation> getTravellerInformations() {
        return TravellerInformations;
    }

    /**
     * Delegates to ASegment with the list exactly as parsed, which is null when no
     * TravellerInformations element was present.
     */
    public boolean isSameTraveller(String travellerId) {
        return ASegment.isSameTraveller(TravellerInformations, travellerId);
    }
}
