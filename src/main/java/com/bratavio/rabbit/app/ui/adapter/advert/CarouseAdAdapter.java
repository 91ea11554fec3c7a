/*
 * Supplies pages for a looping ViewPager of carousel ads. Items live in the adapter's own list:
 * setAdList replaces that list and removeAllData empties it, and both then call
 * notifyDataSetChanged. The loop base class asks createView for a page by item type, and calls
 * getItem and getRealCount for data by real, unlooped position.
 */
package com.bratavio.rabbit.app.ui.adapter.advert;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.bratavio.rabbit.R;
import com.tutu.app.ads.view.TutuCarouselAdView;
import com.tutu.banner.adapter.IAdapterHelper;
import com.tutu.banner.adapter.MultiLoopPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class CarouseAdAdapter<T extends IAdapterHelper> extends MultiLoopPagerAdapter {
    /**
     * getAdapterList returns this same list, so any change made through it skips
     * notifyDataSetChanged.
     */
    private List<T>             carouselAdBeanList = new ArrayList<>();
    private LayoutInflater      layoutInflater;
    private Context             mContext;
    private int                 adHeight;
    private int                 screenWidth;

    public CarouseAdAdapter(ViewPager viewPager) {
        super(viewPager);
        mContext = viewPager.getContext();
        layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        DisplayMetrics displayMetrics = viewPager.getResources().getDisplayMetrics();

        int carouselMargin = (int)viewPager.getResources().getDimension(R.dimen.tutu_caroul_ad_margin);
        // The screen width less the carousel margin and another 100 px, e.g. 1080 - 40 - 100 =
        // 940.
        screenWidth = displayMetrics.widthPixels-carouselMargin-100;
        adHeight = (int) viewPager.getContext().getResources().getDimension(R.dimen.tutu_carousel_ad_height);
    }

    @Override
    public View createView(int itemType) {
        // Type 1 inflates a layout with no parent. Type 2 builds an ad view with 50 px side
        // margins, and 36 px image corners on Lollipop and later. Any other type gets null.
        if (itemType == 1){
            return layoutInflater.inflate(R.layout.tutu_carouse_ad_layout, null);
        }else if (itemType == 2){
            TutuCarouselAdView adView = TutuCarouselAdView.createAdView(this.mContext);
            adView.setMargin(50,0,50,0);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                adView.setAdsImageRadius(36);
            }
            return adView;
        }
        return null;
    }

    @Override
    public IAdapterHelper getItem(int realPosition) {
        // Out-of-range positions, including any position on an empty list, return null instead of
        // throwing.
        if (realPosition < 0 || realPosition >= carouselAdBeanList.size()) return null;
        return carouselAdBeanList.get(realPosition);
    }

    public void removeAllData() {
        carouselAdBeanList.clear();
        notifyDataSetChanged();
    }

    public void setAdList(List<T> list) {
        // The list is cleared before copying, so passing the list from getAdapterList leaves the
        // adapter empty. A null list throws.
        carouselAdBeanList.clear();
        carouselAdBeanList.addAll(list);
        notifyDataSetChanged();
    }

    public List<T> getAdapterList() {
        return carouselAdBeanList;
    }

    @Override
    public int getRealCount() {
        return carouselAdBeanList.size();
    }
}
