/*
 * Pages through a list of IAdapterHelper items: each page's layout comes from its item's
 * getItemType, and an AdapterHolder made for the inflated view is kept as the view's tag. onBind
 * hands that holder back to the item so the item can fill in the page.
 */
package com.bratavio.rabbit.app.ui.adapter.wallpaper;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tutu.banner.adapter.AdapterHolder;
import com.tutu.banner.adapter.IAdapterHelper;
import com.tutu.banner.adapter.StaticPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片详细页面适配器
 */

public class PhotoDetailAdapter<T extends IAdapterHelper> extends StaticPagerAdapter {
    private List<T> photoList = new ArrayList<T>();

    public PhotoDetailAdapter() {
    }

    /**
     * Appends to the current items rather than replacing them.
     */
    public void addPhotoList(List<T> list) {
        photoList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Gives null for an out-of-range position instead of throwing.
     */
    public T getItem(int position) {
        if (position < 0 || position >= photoList.size()) {
            return null;
        }
        return photoList.get(position);
    }

    @Override
    public View getView(ViewGroup container, int position) {
        View itemView = LayoutInflater.from(container.getContext()).inflate(photoList.get(position).getItemType(), container, false);
        AdapterHolder adapterHolder = AdapterHolder.createViewHolder(container.getContext(), itemView);
        itemView.setTag(adapterHolder);
        return itemView;
    }

    @Override
    public int getCount() {
        return photoList.size();
    }

    @Override
    public void onBind(View view, int position) {
        super.onBind(view, position);
        // Views without an AdapterHolder tag, i.e. not made by getView, are left unbound.
        if (view.getTag() == null || !(view.getTag() instanceof AdapterHolder)) {
            return;
        }
        photoList.get(position).onBind((AdapterHolder) view.getTag());
    }
}
