package adapters;

import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Grid of the copied texts; a tap hands the text to the callback. The list is shared with the
 * caller, which edits it and calls refresh().
 */
public class ClipboardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** Receives the tapped text. */
    public interface OnClipClickListener {
        void onClipClicked(String text);
    }

    /**
     * Held by reference, not copied, so the caller's edits show only after refresh().
     */
    private final List<String> items;
    private final OnClipClickListener listener;

    public ClipboardAdapter(List<String> items, OnClipClickListener listener) {
        this.items = items;
        this.listener = listener;
    }

    /** Redraws the grid after the list changed. */
    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // One cell is a white TextView of up to three lines, built here instead of a layout.
        TextView cell = new TextView(parent.getContext());
        // 2 dp in pixels: at density 2.0 the gap is 4 px, giving 4 px margins and 16 px padding.
        int gap = (int) (2 * parent.getResources().getDisplayMetrics().density);
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(gap, gap, gap, gap);
        cell.setLayoutParams(lp);
        cell.setPadding(4 * gap, 4 * gap, 4 * gap, 4 * gap);
        cell.setMaxLines(3);
        cell.setEllipsize(TextUtils.TruncateAt.END);
        cell.setTextColor(0xFF212121);
        cell.setBackgroundColor(0xFFFFFFFF);
        return new RecyclerView.ViewHolder(cell) { };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        String text = items.get(position);
        TextView cell = (TextView) holder.itemView;
        cell.setText(text);
        // Set on every bind, because a recycled cell would otherwise still hand out the text of
        // the item it showed before.
        cell.setOnClickListener(v -> listener.onClipClicked(text));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
