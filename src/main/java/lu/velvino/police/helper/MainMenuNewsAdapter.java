/*
 * Pager adapter that shows one NewsFragment for each news item, ordered by the item's serial read
 * as an integer. The constructor sorts the given list in place and keeps it as the backing list.
 * replaceItems swaps the list's contents under a lock and tells the pager to refresh.
 */
package lu.velvino.police.helper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import lu.velvino.police.api.NewsItem;
import lu.velvino.police.single_views.NewsFragment;

public class MainMenuNewsAdapter extends FragmentStatePagerAdapter {

    private final List<NewsItem> newsItems;

    public MainMenuNewsAdapter(FragmentManager fragmentManager, final List<NewsItem> newsItems) {
        super(fragmentManager);
        // Comparing parsed integers puts "9" before "10", where a string compare would not; a
        // non-numeric serial makes Integer.valueOf throw NumberFormatException.
        Collections.sort(newsItems, (item1, item2) -> Integer.valueOf(item1.serial).compareTo(Integer.valueOf(item2.serial)));
        this.newsItems = newsItems;
    }

    public void replaceItems(List<NewsItem> items) {
        Collections.sort(items, (item1, item2) -> Integer.valueOf(item1.serial).compareTo(Integer.valueOf(item2.serial)));
        synchronized (newsItems) {
            newsItems.clear();
            newsItems.addAll(items);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        // Returns POSITION_NONE for anything that is not a NewsItem, and the pager then drops and
        // recreates that page on refresh.
        if (object instanceof NewsItem) {
            NewsItem item = (NewsItem) object;
            return newsItems.indexOf(item);
        } else {
            return POSITION_NONE;
        }
    }

    @Override
    public Fragment getItem(int i) {
        NewsFragment fragment = new NewsFragment();
        fragment.bind(newsItems.get(i));
        return fragment;
    }

    @Override
    public int getCount() {
        return newsItems.size();
    }

    public ArrayList<NewsItem> getItems() {
        // Returns a copy, so changes the caller makes don't reach the adapter's list.
        return new ArrayList<>(newsItems);
    }
}
