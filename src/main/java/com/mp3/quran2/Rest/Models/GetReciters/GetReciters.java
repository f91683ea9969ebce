/*
 * Gson envelope for the reciters response, pairing a status flag with the reciter list.
 * Calls.getReciters stores that list only on HTTP success with a true status and shows a toast
 * when status is false.
 */
package com.mp3.quran2.Rest.Models.GetReciters;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import mp3.quran2.Rest.Models.GetReciters.GetRecitersBody;

public class GetReciters {
    @SerializedName("status")
    @Expose
    private Boolean status;
    @SerializedName("body")
    @Expose
    private List<GetRecitersBody> body = null;



    public Boolean getStatus() {
        return status;
    }

    public void setStatus(Boolean status) {
        this.status = status;
    }

    public List<GetRecitersBody> getBody() {
        return body;
    }

    public void setBody(List<GetRecitersBody> body) {
        this.body = body;
    }

}
