/*
 * Gson model for the azaan media data: the JSON keys other_azaan, fajr_azaan and updated_at map to
 * the three string fields, and a key missing from the response leaves its field null.
 */
package com.mp3.quran2.Rest.Models.Azan;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CallModelBody {
    @SerializedName("other_azaan")
    @Expose
    private String otherAzaan;
    @SerializedName("fajr_azaan")
    @Expose
    private String fajrAzaan;
    /**
     * Kept as the raw string the server sends; no date parsing happens here.
     */
    @SerializedName("updated_at")
    @Expose
    private String updatedAt;

    public String getOtherAzaan() {
        return otherAzaan;
    }

    public void setOtherAzaan(String otherAzaan) {
        this.otherAzaan = otherAzaan;
    }

    public String getFajrAzaan() {
        return fajrAzaan;
    }

    public void setFajrAzaan(String fajrAzaan) {
        this.fajrAzaan = fajrAzaan;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }
}
