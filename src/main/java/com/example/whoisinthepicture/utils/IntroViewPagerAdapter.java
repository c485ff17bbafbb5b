/*
 * Feeds a ViewPager one page per ScreenItem, each page a layout_screen view showing that item's
 * title. Pages are added to the container when the pager asks for them and removed when it
 * releases them. The inflated view itself serves as the page's key object.
 */
package com.example.whoisinthepicture.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.example.whoisinthepicture.R;

import java.util.List;

public class IntroViewPagerAdapter extends PagerAdapter {
    Context mContext;
    List<ScreenItem> mListScreen;

    public IntroViewPagerAdapter(Context mContext, List<ScreenItem> mListScreen) {
        this.mContext = mContext;
        this.mListScreen = mListScreen;
    }

    /**
     * The view is inflated without a parent and then added by hand, because instantiateItem must
     * attach the page to the container itself.
     */
    @Override
    public Object instantiateItem( ViewGroup container, int position) {
        LayoutInflater inflater=(LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layoutScreen = inflater.inflate(R.layout.layout_screen, null);

        TextView layoutScreenTitle = layoutScreen.findViewById(R.id.introTitle_TextView);
        layoutScreenTitle.setText(mListScreen.get(position).getTitle());




        container.addView(layoutScreen);
        return layoutScreen;
    }



    @Override
    public int getCount() {
        return mListScreen.size();
    }



    @Override
    public void destroyItem( ViewGroup container, int position, Object object) {
        container.removeView((View)object);
    }



    /**
     * Comparing identities works because instantiateItem returns the page view itself as the key.
     */
    @Override
    public boolean isViewFromObject( View view, Object object) {
        return view == object;
    }
}
