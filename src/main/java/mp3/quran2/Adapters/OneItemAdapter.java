/*
 * A list adapter that shows one row per language label from GetLanguagesBody items, with a press
 * highlight. Tapping a label stores it under "reciterorlanguage" in the "MediaPLayer" preferences,
 * then opens LanguageSurahActivity with the item's id and label as extras.
 */
package mp3.quran2.Adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

import mp3.quran2.Globals;
import mp3.quran2.LanguagesPackage.LanguageSurahActivity;
import mp3.quran2.R;
import mp3.quran2.Rest.Models.GetLanguages.GetLanguagesBody;

public class OneItemAdapter extends ArrayAdapter<GetLanguagesBody> {

    private Activity context;
    private List<GetLanguagesBody> objects;

    public OneItemAdapter(@NonNull Activity context, @LayoutRes int resource, @NonNull List<GetLanguagesBody> objects) {
        super(context, resource, objects);

        this.objects = objects;
        this.context = context;
    }

    @NonNull
    @Override
    public View getView(final int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated fresh on every call, and the listeners below capture this call's position.
        View row = inflater.inflate(R.layout.listitem, null);

        TextView langName = row.findViewById(R.id.item);

        langName.setText(objects.get(position).getLabel());

        // The listener is set on the label's TextView, so only taps on that view open the
        // language.
        langName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, LanguageSurahActivity.class);
                i.putExtra(Globals.LANGUAGE_ID, objects.get(position).getId());
                i.putExtra(Globals.LANGUAGE_NAME, objects.get(position).getLabel());
                // The label is committed before the activity starts. AdapterSurah later writes the
                // same key with the folder name, with hyphens turned into spaces.
                setLanguageOrReciterName(objects.get(position).getLabel(),context);
                context.startActivity(i);
            }
        });

        View.OnTouchListener pressHighlight = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    view.setBackgroundColor(Color.parseColor("#25ffffff"));
                }
                if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
                    view.setBackgroundColor(Color.parseColor("#05ffffff"));
                }
                // Returning false leaves the event unconsumed, so the click listener still fires.
                return false;
            }
        };

        langName.setOnTouchListener(pressHighlight);

        return row;
    }

    private void setLanguageOrReciterName(String LanguageOrReciterName, Activity context)
    {

        context.getSharedPreferences("MediaPLayer", Context.MODE_PRIVATE).edit().putString("reciterorlanguage", LanguageOrReciterName).commit();
    }
}
