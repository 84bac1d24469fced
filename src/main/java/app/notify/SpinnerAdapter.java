/*
 * Supplies spinner rows that pair images[i] with labels[i]. The row count is images.length, so
 * labels needs at least that many entries. Each getView inflates a fresh row and ignores the
 * recycled view, and getItem returns null and getItemId 0 for every position.
 */
package app.notify;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import brinoria.tamil.rasipalan.horoscope.R;

public class SpinnerAdapter extends BaseAdapter {
    Context context;
    int[] images;
    String[] labels;
    LayoutInflater inflater;

    public SpinnerAdapter(Context applicationContext, int[] images, String[] lalbels) {
        this.context = applicationContext;
        this.images = images;
        this.labels = lalbels;
        inflater = (LayoutInflater.from(applicationContext));
    }

    @Override
    public int getCount() {
        return images.length;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        view = inflater.inflate(R.layout.spin, null);


        // The views are looked up with ids from the brinoria.matrimony_lib R class, while the
        // layout comes from this app's R.
        ImageView icon = (ImageView) view.findViewById(brinoria.matrimony_lib.R.id.imageView);
        TextView names = (TextView) view.findViewById(brinoria.matrimony_lib.R.id.textView);
        icon.setImageResource(images[i]);
        names.setText(labels[i]);
        return view;
    }
}
