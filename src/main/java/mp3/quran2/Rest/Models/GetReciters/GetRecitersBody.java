package mp3.quran2.Rest.Models.GetReciters;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One reciter of the list: its id, used to ask for its surahs, and its name.
 */
public class GetRecitersBody {

    @SerializedName("id")
    @Expose
    private int id;
    @SerializedName("name")
    @Expose
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

}
