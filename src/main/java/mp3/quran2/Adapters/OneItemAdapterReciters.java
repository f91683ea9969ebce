/*
 * Turns a list of reciter records into list rows. Each row is inflated from the listitem layout
 * and shows only the reciter's name, in its item text view.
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

import java.util.List;

import mp3.quran2.R;
import mp3.quran2.Rest.Models.GetReciters.GetRecitersBody;

/**
 * Lists reciters by name. A tap is handled by the list's item click listener.
 */
public class OneItemAdapterReciters extends ArrayAdapter<GetRecitersBody> {

    private Activity context;
    private List<GetRecitersBody> objects;

    public OneItemAdapterReciters(@NonNull Activity context, @LayoutRes int resource, @NonNull List<GetRecitersBody> objects) {
        super(context, resource, objects);

        this.objects = objects;
        this.context = context;
    }

    @NonNull
    @Override
    public View getView(final int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // convertView is not reused, so each call inflates a new row. Because the parent is null,
        // the root layout params from the layout file are not applied.
        View row = inflater.inflate(R.layout.listitem, null);

        TextView reciterName = row.findViewById(R.id.item);

        // objects is the same list given to the superclass, so position stays in step with the
        // count the adapter reports.
        reciterName.setText(objects.get(position).getName());

        return row;
    }
}
