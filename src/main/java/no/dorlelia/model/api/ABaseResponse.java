package no.dorlelia.model.api;

import android.text.TextUtils;

import no.dorlelia.update.views.mymodels.UStatus;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ABaseResponse {
    public ABaseResponse(){

    }
    public String getError() {
        return Error;
    }

    /**
     * Success needs an empty Error element and no Status whose Value is the literal "Error"; a
     * missing Status or Value counts as success.
     */
    public  boolean isSuccessful(){
        return TextUtils.isEmpty(Error) && (Status == null || !"Error".equals(Status.Value));
    }

    public UStatus getStatus() {
        return Status;
    }

    @Element(required = false)
    private String Error;

    @Element(required = false)
    private UStatus Status;

}
