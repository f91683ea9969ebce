/*
 * A list adapter that inflates a new city_adapter_item row for each position and puts that
 * position's element into its TextView.
 */
package mp3.quran2.Adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import mp3.quran2.R;

public class CityAdapter extends ArrayAdapter<ArrayList> {

    private Activity activity;
    private List<String> Objects;

    /**
     * The raw list is kept as List<String>, so every element must be a String. Any other type
     * fails with a ClassCastException when its row is drawn.
     */
    public CityAdapter(@NonNull Activity context, @LayoutRes int resource, @NonNull List objects) {
        super(context, resource, objects);

        this.activity = context;

        this.Objects = objects;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = inflater.inflate(R.layout.city_adapter_item,null);

        TextView itemName = view.findViewById(R.id.item);

        itemName.setText(Objects.get(position));

        return view;
    }
}
