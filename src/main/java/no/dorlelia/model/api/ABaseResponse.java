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
     * Success needs both an empty Error element and a Status whose Value is anything other than
     * the literal "Error".
     */
    public  boolean isSuccessful(){
        return TextUtils.isEmpty(Error) && !Status.Value.equals("Error");
    }

    public UStatus getStatus() {
        return Status;
    }

    @Element(required = false)
    private String Error;

    @Element(required = false)
    private UStatus Status;

}
