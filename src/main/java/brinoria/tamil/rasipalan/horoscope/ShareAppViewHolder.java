package brinoria.tamil.rasipalan.horoscope;

import android.widget.ImageView;
import android.widget.TextView;

/** Views of one row of a share-app list (layout_share_app), kept in the row's tag. */
class ShareAppViewHolder {
    ImageView icon;
    TextView appName, packageName;
}
