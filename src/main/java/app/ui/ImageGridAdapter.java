/*
 * Feeds a grid of emoji cells: each item is a drawable name, resolved by name when its cell is
 * bound and drawn as the cell background. Cells are recycled through a holder kept in the view's
 * tag. Releasing a touch on a cell asks the running keyboard service to commit the emoji at that
 * position, and setItems swaps in a new category's names and records the category in
 * AppState.paletteIndex.
 */
package app.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.evdavex.arabic.voice.typing.keyboad.ArabicSimple;

import java.util.ArrayList;

public class ImageGridAdapter extends BaseAdapter {
    private ArrayList items;
    private Context context;
    private int category;
    private LayoutInflater inflater;
    private String[] emojis;

    private static class ViewHolder {
        ImageView icon;

    }

    /**
     * The items list is kept as passed, not copied; getCount and getView read it, so the emojis
     * array does not set the cell count until setItems rebuilds items.
     */
    public ImageGridAdapter(Context context, ArrayList items, int category, String[] emojis) {
        this.context = context;
        this.items = items;
        this.category = category;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.emojis = emojis;
    }


    private int getDrawableId(String name, Class clazz) {
        // getIdentifier returns 0 when no drawable has that name, and a background resource of 0
        // leaves the cell with no background.
        return context.getResources().getIdentifier(name,
                "drawable", context.getPackageName());
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public String getItem(int i) {
        return (String) items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }


    @Override
    public View getView(final int position, View reusedView, ViewGroup parent) {
        ViewHolder holder;
        View returnedView;
        if (reusedView == null) {
            holder = new ViewHolder();
            returnedView = inflater.inflate(LayoutIds.emojiGridItem, parent, false);
            holder.icon = (ImageView) returnedView.findViewById(ViewIds.emojiIcon);
            returnedView.setTag(holder);
        } else {
            holder = (ViewHolder) reusedView.getTag();
            returnedView = reusedView;
        }

        // load image
        // Use drawables in item row
        holder.icon.setBackgroundResource(getDrawableId((String) items.get(position), Drawable.class));

        // Set on touch listener for each item

        returnedView.setOnTouchListener((view, e) -> {
			onItemTouch(position, view, e);
			return true;
		});

        return returnedView;
    }

    private static boolean onItemTouch(int position, View view, MotionEvent e) {
		if (e.getAction() == MotionEvent.ACTION_UP)
			((ArabicSimple) ArabicSimple.activeService).commitEmojiAt(position);
		return true;
	}

    /**
     * Shows one cell for each of the category's emojis: p1..pN for category 0 and pC_1..pC_N
     * for category C. AppState.paletteIndex records the category, so a tap commits from its set.
     */
    public void setItems(String[] emojis, int category) {
        this.emojis = emojis;
        this.category = category;
        items = new ArrayList();
        for (int i = 1; i <= emojis.length; i++)
            items.add(category == 0 ? "p" + i : "p" + category + "_" + i);
        AppState.paletteIndex = category;
        notifyDataSetChanged();
    }

}
