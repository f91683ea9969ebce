/*
 * Gson envelope for the languages response, made of a status flag and a list of language entries.
 * Calls.getLanguages stores the list only when the request succeeds and status is true; a missing
 * body key leaves body null.
 */
package com.mp3.quran2.Rest.Models.GetLanguages;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import mp3.quran2.Rest.Models.GetLanguages.GetLanguagesBody;

public class GetLanguages {
    @SerializedName("status")
    @Expose
    private Boolean status;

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
