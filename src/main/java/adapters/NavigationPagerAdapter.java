/*
 * Supplies the onboarding pages to a ViewPager by inflating one page layout and filling its image,
 * title and text from three parallel resource arrays indexed by page position. The pager calls
 * instantiateItem and destroyItem as pages come and go, and the view returned by instantiateItem
 * is itself the key that isViewFromObject compares.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.evdavex.arabic.voice.typing.keyboad.R;

/**
 * The three onboarding pages: voice typing, translation, themes and emoji.
 */
public class NavigationPagerAdapter extends PagerAdapter {

    /**
     * IMAGES, TITLES and TEXTS must stay the same length, since getCount reads TITLES alone and
     * instantiateItem indexes all three by position.
     */
    private static final int[] IMAGES = {R.drawable.nav_page1, R.drawable.nav_page2, R.drawable.nav_page3};
    private static final int[] TITLES = {R.string.page1_title, R.string.page2_title, R.string.page3_title};
    private static final int[] TEXTS = {R.string.page1_text, R.string.page2_text, R.string.page3_text};

    private final Context context;

    public NavigationPagerAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return TITLES.length;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Inflated without attaching so the page can be filled first, then added to the container
        // by hand.
        View page = LayoutInflater.from(context).inflate(R.layout.item_navigation_page, container, false);
        ((ImageView) page.findViewById(R.id.pageImage)).setImageResource(IMAGES[position]);
        ((TextView) page.findViewById(R.id.pageTitle)).setText(TITLES[position]);
        ((TextView) page.findViewById(R.id.pageText)).setText(TEXTS[position]);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
