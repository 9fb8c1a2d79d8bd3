/*
 * Turns a list of LanguageInfo into tappable rows that are built in code, not from a layout.
 * onCreateViewHolder makes an empty flag-and-name row, onBindViewHolder fills it from the list
 * entry at that position and wires the tap, and getItemCount sizes the list. The side string given
 * to the constructor goes back unchanged with every tap, so one listener can serve both sides.
 */
package adapters;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import languages.LanguageInfo;
import listeners.LanguageSelectionListener;

import java.util.List;

/**
 * Rows of flag and name; a tap tells the listener the language and the side it was picked for.
 */
public class LanguageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final List<LanguageInfo> languages;
    /**
     * Passed through untouched to the listener; the adapter never reads it itself.
     */
    private final String side;
    private final LanguageSelectionListener listener;

    public LanguageAdapter(Context context, List<LanguageInfo> languages, String side,
            LanguageSelectionListener listener) {
        this.context = context;
        this.languages = languages;
        this.side = side;
        this.listener = listener;
    }

    /**
     * The density is cut to an int, so sizes scale in whole steps: at xhdpi (2.0) 8 * dp gives 16
     * px, while at a density of 1.5 dp becomes 1 and gives only 8 px.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A row is built here: a white strip holding the flag (child 0) and the name (child 1).
        int dp = (int) context.getResources().getDisplayMetrics().density;
        LinearLayout row = new LinearLayout(context);
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, dp, 0, dp);
        row.setLayoutParams(lp);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(8 * dp, 8 * dp, 8 * dp, 8 * dp);
        row.setBackgroundColor(0xFFFFFFFF);

        ImageView flag = new ImageView(context);
        flag.setScaleType(ImageView.ScaleType.FIT_XY);
        row.addView(flag, new LinearLayout.LayoutParams(36 * dp, 24 * dp));

        TextView name = new TextView(context);
        name.setPadding(12 * dp, 0, 0, 0);
        name.setTextColor(0xFF212121);
        name.setTextSize(16);
        // Added second so it sits at index 1, where onBindViewHolder casts it to TextView.
        row.addView(name);
        return new RecyclerView.ViewHolder(row) { };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        LanguageInfo info = languages.get(position);
        LinearLayout row = (LinearLayout) holder.itemView;
        ((ImageView) row.getChildAt(0)).setImageResource(info.getFlagResId());
        ((TextView) row.getChildAt(1)).setText(info.getName());
        // Set again on every bind because rows are reused; the lambda captures this position's
        // info.
        row.setOnClickListener(v -> listener.onLanguageSelected(info, side));
    }

    @Override
    public int getItemCount() {
        return languages.size();
    }
}
