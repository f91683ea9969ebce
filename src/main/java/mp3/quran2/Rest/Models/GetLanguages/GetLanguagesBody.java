package mp3.quran2.Rest.Models.GetLanguages;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One language of the list: its id, used to ask for its surahs, and its label.
 */
public class GetLanguagesBody {

    @SerializedName("id")
    @Expose
    private int id;
    @SerializedName("label")
    @Expose
    private String label;

    public int getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

}
