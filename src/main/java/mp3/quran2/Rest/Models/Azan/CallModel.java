package mp3.quran2.Rest.Models.Azan;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Response envelope of the azan media call: status and the azan links in body.
 */
public class CallModel {

    @SerializedName("status")
    @Expose
    private Boolean status;
    @SerializedName("body")
    @Expose
    private CallModelBody body;

    public Boolean getStatus() {
        return status;
    }

    public CallModelBody getBody() {
        return body;
    }

}
