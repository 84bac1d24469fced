/*
 * Lists UPI payment apps from the Paytm native SDK in a RecyclerView, one row per UpiOptionsModel
 * showing its icon and app name. Tapping a row hands that model to the OnClickUpiApp callback and
 * rebinds every row.
 */
package brinoria.matrimony_lib.payment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import net.one97.paytm.nativesdk.instruments.upicollect.models.UpiOptionsModel;

import brinoria.matrimony_lib.R;

public class MatUpiAppListAdapter extends RecyclerView.Adapter<MatUpiAppListAdapter.UpiAppItemHolder> {
    /**
     * This is the caller's list itself, not a copy; later changes to it show up after a notify
     * call.
     */
    private final List<UpiOptionsModel> items;
    private final OnClickUpiApp listener;
    private int selectedPosition = 0; // This variable will hold the selected position

    public MatUpiAppListAdapter(List<UpiOptionsModel> items, OnClickUpiApp listener) {
        this.items = items;
        this.listener = listener;

    }


    @NonNull
    @Override
    public MatUpiAppListAdapter.UpiAppItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row is inflated with attachToRoot false because RecyclerView attaches it itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_upi_app, parent, false);
        return new UpiAppItemHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MatUpiAppListAdapter.UpiAppItemHolder holder, int position) {
        holder.iconView.setImageDrawable(items.get(position).getDrawable());
        holder.nameView.setText(items.get(position).getAppName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The item is looked up by the position captured at bind time and always reported
                // with isothers false; the whole list is then refreshed so each row is rebound.
                UpiOptionsModel selectedApp = items.get(position);
                listener.onAppSelected(selectedApp, false);
                selectedPosition = position;
                notifyDataSetChanged();
            }
        });


    }

    @Override
    public int getItemCount() {
        System.out.println("Adapter size: " + items.size()); // Debugging size
        return items.size();
    }


    public static class UpiAppItemHolder extends RecyclerView.ViewHolder {
        private final ImageView iconView;
        private final TextView nameView;

        /**
         * The icon and name views are looked up once per holder, so binding does not search the
         * row again.
         */
        public UpiAppItemHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.iv_appIcon);
            nameView = itemView.findViewById(R.id.tv_appName);
        }
    }

    public interface OnClickUpiApp {
        void onAppSelected(UpiOptionsModel app, boolean isothers);
    }
}
