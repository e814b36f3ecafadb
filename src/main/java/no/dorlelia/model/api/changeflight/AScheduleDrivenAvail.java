/*
 * Root of a schedule availability response: optional error and warning texts next to a required
 * Schedules element holding the ASchedule entries.
 */
package no.dorlelia.model.api.changeflight;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class AScheduleDrivenAvail {

    @Element(name = "Error", required = false)
    private String error;

    @Element(name = "Warning", required = false)
    private String warning;

    @ElementList(name = "Schedules")
    private List<ASchedule> schedules;

    public String getError() {
        return error;
    }

    public String getWarning() {
        return warning;
    }

    public List<ASchedule> getSchedules() {
        return schedules;
    }
}
