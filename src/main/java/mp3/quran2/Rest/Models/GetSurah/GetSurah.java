/*
 * Envelope shared by the language/{id} and reciter/{id} endpoints, holding a status flag and a
 * list of surah entries.
 */
package mp3.quran2.Rest.Models.GetSurah;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetSurah {
    /**
     * A Boolean, so it can be null if the key is absent.
     */
    @Expose
    @SerializedName("status")
    private Boolean status;
    /**
     * Gson leaves this null when the response has no body key.
     */
    @Expose
    @SerializedName("body")
    private List<GetSurahBody> body = null;

    public Boolean getStatus() {
        return status;
    }

    public void setStatus(Boolean status) {
        this.status = status;
    }

    public List<GetSurahBody> getBody() {
        return body;
    }

    public void setBody(List<GetSurahBody> body) {
        this.body = body;
    }
}
