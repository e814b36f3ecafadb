/*
 * Adds lists of missed savings and fares to the error and status fields inherited from
 * ABaseResponse.
 */
package no.dorlelia.model.api.air;

import java.util.List;

import no.dorlelia.model.api.ABaseResponse;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class AAirFareResult extends ABaseResponse {

    public List<AMissedSaving> getSavings() {
        return Savings;
    }

    public List<AFare> getFares() {
        return Fares;
    }

    /**
     * Both lists are required by default, so a response lacking either fails to parse.
     */
    @ElementList
    private List<AMissedSaving> Savings;
    @ElementList
    private List<AFare> Fares;
}
