/*
 * Feeds a two-page ViewPager where page 0 is a spacer view and page 1 is the lock layout. Both
 * views come from the caller and are added to the container as the pager asks for them.
 */
package co.ralrelio;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

public class LockPagerAdapter extends PagerAdapter {

    private View layoutView;
    private View spacePage;

    public LockPagerAdapter(View layoutView, View lockSpacePage) {

        this.layoutView = layoutView;
        spacePage = lockSpacePage;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removal works because instantiateItem returns the page view itself, so the object handed
        // back here is that view.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // The count is fixed at two because instantiateItem maps only positions 0 and 1.
        return 2;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // This identity check matches only because instantiateItem returns the added view itself
        // as the page key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        View view = null;

        // Any position other than 0 or 1 adds nothing and returns null.
        switch (position) {
            case 0:
                container.addView(spacePage);
                view = spacePage;
                break;
            case 1:
                container.addView(layoutView);
                view = layoutView;
                break;
            default:
                break;
        }
        return view;
    }
}
