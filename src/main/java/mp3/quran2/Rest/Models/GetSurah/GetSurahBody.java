package mp3.quran2.Rest.Models.GetSurah;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One surah of a language or reciter: its label and the link of its audio file.
 */
public class GetSurahBody {

    @SerializedName("label")
    @Expose
    private String label;
    @SerializedName("media_url")
    @Expose
    private String mediaUrl;

    public String getLabel() {
        return label;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }

}
