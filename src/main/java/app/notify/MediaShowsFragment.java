/*
 * Inflates the media_shows layout as the fragment's view and stores the root view and the
 * LinearLayout found by id add in fields.
 */
package app.notify;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import brinoria.tamil.rasipalan.horoscope.R;

public class MediaShowsFragment extends Fragment{


    View root = null;
    LinearLayout addContainer;
    PrefsHelper helper = new PrefsHelper();

    public MediaShowsFragment() {
        super();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        root = inflater.inflate(brinoria.tamil.rasipalan.horoscope.R.layout.media_shows, container, false);
        addContainer    =  root.findViewById(R.id.add);
        return root;
    }
}
