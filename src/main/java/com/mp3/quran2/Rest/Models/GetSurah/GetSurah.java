/*
 * Gson envelope shared by the language/{id} and reciter/{id} endpoints, holding a status flag and
 * a list of surah entries; either field stays null when its key is absent from the JSON.
 */
package com.mp3.quran2.Rest.Models.GetSurah;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import mp3.quran2.Rest.Models.GetSurah.GetSurahBody;

public class GetSurah {

    @SerializedName("status")
    @Expose
    private Boolean status;
    @SerializedName("body")
    @Expose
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
