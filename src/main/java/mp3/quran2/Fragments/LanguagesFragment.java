/*
 * Supplies a fragment whose whole behaviour is inflating the fragment_languages layout;
 * newInstance builds it with no arguments.
 */
package mp3.quran2.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import mp3.quran2.R;

public class LanguagesFragment extends Fragment {


    public LanguagesFragment() {

    }

    public static LanguagesFragment newInstance(){
        LanguagesFragment languagesFragment = new LanguagesFragment();
        return languagesFragment;
    }
    /**
     * Passing false for attach leaves adding the view to the container to the fragment manager.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_languages, container, false);
    }
}
