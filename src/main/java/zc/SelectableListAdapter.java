/*
 * Shows a list of PickerItem objects in RecyclerView rows inflated from a layout the caller
 * supplies, writing each title into the row's android.R.id.text1 TextView. When a highlight string
 * is set, each title passes through TextHighlighter.highlight with a fixed color, and otherwise it
 * is set as plain text. A registered ItemClickListener receives the ClickHost, the item and its
 * position on each row click. setItems swaps the whole list and redraws every row.
 */
package zc;

import ad.ClickHost;
import ad.ItemClickListener;
import ad.PickerItem;
import yc.TextHighlighter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class SelectableListAdapter extends RecyclerView.Adapter {
	protected Context context;
	/**
	 * Replaced by the constructor argument, which must be non-null because getItemCount and
	 * getItem read it directly.
	 */
	private List<PickerItem> items = new ArrayList<>();
	private String highlightText;
	private boolean highlightEnabled = true;
	private ItemClickListener clickListener;
	private ClickHost clickHost;
	private LayoutInflater inflater;
	/**
	 * Color string with alpha first, parsed by Color.parseColor on every highlighted bind.
	 */
	private String highlightColor = "#FFED2E47";
	private int layoutResId;

	public SelectableListAdapter(Context context, int layoutResId,
			List<PickerItem> items) {
		this(context, layoutResId, null, items);
	}

	public SelectableListAdapter(Context context, int layoutResId,
			AdapterHost host, List<PickerItem> items) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		// Kept by reference, so later changes made through the caller's list show up only after a
		// notify call.
		this.items = items;
		this.layoutResId = layoutResId;
	}

	private void bindItemView(PickerItem item, ItemViewHolder viewHolder,
			int position) {
		// The layout must contain a TextView with id android.R.id.text1, or setText below fails.
		TextView text1Widget = (TextView) viewHolder
				.findView(android.R.id.text1);

		if (highlightText != null && highlightEnabled) {
			final String text = item.getTitle();
			text1Widget.setText(TextHighlighter.highlight(text,
					getHighlightText(), Color.parseColor(highlightColor)));

		} else {
			text1Widget.setText(item.getTitle());
		}

		if (clickListener != null) {
			// Attached only if a listener is set at bind time. The captured position stays as
			// bound until the row is bound again.
			viewHolder.getItemView().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					clickListener.onItemClick(clickHost, item, position);
				}
			});
		}

	}

	public PickerItem getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id equals the position, so an item's id changes when rows are inserted or removed
		// before it.
		return position;
	}

	public void bindItemAt(ItemViewHolder holder, int position) {
		PickerItem item = getItem(position);
		bindItemView(item, holder, position);
	}

	public void setItems(List<PickerItem> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	public String getHighlightText() {
		return highlightText;
	}

	public SelectableListAdapter setHighlightText(String highlightText) {
		// Does not trigger a rebind, so rows already on screen keep their old highlighting until
		// they are bound again.
		this.highlightText = highlightText;
		return this;
	}

	public SelectableListAdapter setClickHost(ClickHost clickHost) {
		this.clickHost = clickHost;
		return this;
	}

	public void setItemClickListener(ItemClickListener clickListener) {
		this.clickListener = clickListener;
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	@Override
	public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = inflater.inflate(layoutResId, parent, false);
		// The holder is stored as the view's tag and read back as the return value.
		view.setTag(new ItemViewHolder(view));

		return (ItemViewHolder) view.getTag();
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder _holder, int position) {
		bindItemAt((ItemViewHolder) _holder, position);
	}

	public interface AdapterHost {
	}

	public static class ItemViewHolder extends RecyclerView.ViewHolder {
		/**
		 * Holds the same view that super stores in ViewHolder's own itemView field.
		 */
		private View itemView;

		public ItemViewHolder(View itemView) {
			super(itemView);
			this.itemView = itemView;
		}

		public View getItemView() {
			return itemView;
		}

		public Object findView(int viewId) {
			return itemView.findViewById(viewId);
		}
	}
}
