/*
 * Envelope for the languages response: a status flag and the list of entries. Calls saves the list
 * only when status is true.
 */
package mp3.quran2.Rest.Models.GetLanguages;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetLanguages {

    /**
     * A Boolean rather than a boolean, so a missing key leaves it null.
     */
    @SerializedName("status")
    @Expose
    private Boolean status;
    /**
     * Remains null if the response has no body key.
     */
    @SerializedName("body")
    @Expose
    private List<GetLanguagesBody> body = null;

    public Boolean getStatus() {
        return status;
    }

    public void setStatus(Boolean status) {
        this.status = status;
    }

    public List<GetLanguagesBody> getBody() {
        return body;
    }

    public void setBody(List<GetLanguagesBody> body) {
        this.body = body;
    }

}
