/*
 * Holds one suggested keyword, set by the caller through setKeyWords, and shows it in the
 * suggestion row. No tap handling is defined here; getKeyWords exposes the keyword to whatever
 * handles the row.
 */
package com.bratavio.rabbit.app.common.bean;

import com.aizhi.recylerview.adapter.IMulTypeHelper;
import com.aizhi.recylerview.adapter.base.ViewHolder;
import com.bratavio.rabbit.R;

/**
 * One search suggestion row: a keyword that starts a search when tapped.
 */
public class SearchRelevanceHelper implements IMulTypeHelper {

    /**
     * The only data in the row; it is never read from JSON here.
     */
    private String keyWords;

    public void setKeyWords(String keyWords) {
        this.keyWords = keyWords;
    }

    public String getKeyWords() {
        return keyWords;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.tutu_search_relevance_item_layout;
    }

    @Override
    public void onBind(ViewHolder holder) {
        holder.setText(R.id.tutu_search_relevance_item_keyword, keyWords);
    }
}
