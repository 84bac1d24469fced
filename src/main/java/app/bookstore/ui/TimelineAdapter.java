/*
 * Draws an order-tracking timeline in a RecyclerView from TimelineRow steps. getItemViewType asks
 * TimelineView for each row's line type from its position and the list size. That type reaches the
 * holder constructor, which passes it to initLine. bindStep then styles the row by status: "0"
 * gives a red, dimmed step, and any other value a green step with a tinted marker. The date line
 * is hidden when the date is empty.
 */
package app.bookstore.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import app.bookstore.resources.BookStoreDrawables;
import app.bookstore.resources.ColorIds;
import app.bookstore.resources.IdRes;
import app.bookstore.resources.LayoutIds;
import app.util.DrawableUtils;
import com.github.vipulasri.timelineview.TimelineView;
import model.TimelineRow;

import java.util.ArrayList;

public class TimelineAdapter extends RecyclerView.Adapter {

    Context context;
    private ArrayList<TimelineRow> steps;

    public TimelineAdapter(Context context, ArrayList<TimelineRow> trackInfo) {
        this.context = context;
        this.steps = trackInfo;
    }

    public class TimelineViewHolder extends RecyclerView.ViewHolder {
        AppCompatTextView dateText;
        AppCompatTextView detailsText;
        TimelineView timeline;
        LinearLayout trackLayout;

        public TimelineViewHolder(View itemView, int viewType) {
            super(itemView);

            this.dateText = itemView.findViewById(IdRes.text_track_date_time);
            this.detailsText = itemView.findViewById(IdRes.text_track_title);
            this.trackLayout = itemView.findViewById(IdRes.layout_track);
            this.timeline = itemView.findViewById(IdRes.timelineView);
            this.timeline.initLine(viewType);
        }
    }

    @Override
    public TimelineViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(LayoutIds.brinoria_book_store_activity_product_track_3, parent, false);
        return new TimelineViewHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TimelineViewHolder timelineViewHolder = (TimelineViewHolder) holder;
        int timelinePosition = position;

        bindStep(timelineViewHolder, timelinePosition);
    }

    /**
     * Resolves the colour resource against the item view's own context and tints the marker icon
     * with it through DrawableUtils.
     */
    private void applyMarkerStyle(TimelineViewHolder holder, int icon, int tintColorResId) {
        Drawable drawable = DrawableUtils.getTintedDrawable(holder.itemView.getContext(), icon, androidx.core.content.ContextCompat.getColor(holder.itemView.getContext(), tintColorResId));

        holder.timeline.setMarker(drawable);
    }

    @Override
    public int getItemViewType(int position) {
        // Computed from the position and the item count, so a row's type can change when steps are
        // added or removed, and the row then gets a fresh holder.
        return TimelineView.getTimeLineViewType(position, getItemCount());
    }

    @Override
    public int getItemCount() {
        return steps.size();
    }

    public void bindStep(TimelineViewHolder holder, int position) {
        TimelineRow track = steps.get(position);
        // status and date must be non-null: status is compared with equals and date is tested with
        // isEmpty, so a null in either throws NullPointerException.
        if (track.status.equals("0")) {
            // This branch passes TimelineView.NORMAL as the line type, while the green branch
            // passes the holder's own view type.
            holder.timeline.setEndLineColor(context.getResources().getColor(ColorIds.brinoria_book_store_red), TimelineView.NORMAL);
            holder.timeline.setStartLineColor(context.getResources().getColor(ColorIds.brinoria_book_store_red), TimelineView.NORMAL);
            holder.timeline.setMarker(context.getResources().getDrawable(BookStoreDrawables.brinoria_book_store_ic_marker_active));
            holder.timeline.setMarkerColor(context.getResources().getColor(ColorIds.brinoria_book_store_red));
            holder.timeline.setLineStyle(0);
            // Half opacity marks steps with status "0". The other branch resets it to 1 because
            // holders of the same type are rebound to other rows.
            holder.trackLayout.setAlpha(0.5f);
        } else {
            // The green branch colours the marker through applyMarkerStyle, while the red branch
            // uses setMarkerColor.
            applyMarkerStyle(holder, BookStoreDrawables.brinoria_book_store_ic_marker_active, ColorIds.brinoria_book_store_green);
            holder.timeline.setEndLineColor(context.getResources().getColor(ColorIds.brinoria_book_store_green), holder.getItemViewType());
            holder.timeline.setStartLineColor(context.getResources().getColor(ColorIds.brinoria_book_store_green), holder.getItemViewType());
            holder.timeline.setLineStyle(1);
            holder.trackLayout.setAlpha(1);
        }
        // An empty date hides the date text with GONE so it takes no space; a step with date ""
        // shows only its details.
        if (!track.date.isEmpty()) {
            holder.dateText.setVisibility(View.VISIBLE);
            holder.dateText.setText(track.date);
        } else {
            holder.dateText.setVisibility(View.GONE);
        }
        holder.detailsText.setText(track.details);
    }
}
