/*
 * Binds a titled section row that shows its data list in a horizontal scrolling list, hides itself
 * when the list is empty, and opens the full list screen from a more button. The title text and
 * the list screen both come from getType(), which is used as a string resource id, so it must hold
 * a valid one.
 */
package com.bratavio.rabbit.app.common.bean;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aizhi.recylerview.adapter.IMulTypeHelper;
import com.aizhi.recylerview.adapter.base.ViewHolder;
import com.bratavio.rabbit.R;
import com.bratavio.rabbit.app.ui.adapter.newadapter.HomeInsertAdapter;
import com.bratavio.rabbit.market.activity.TutuListActivity;

public class HomeInsert2Helper extends HomeInsertBean<HomeInsertList2Helper> implements IMulTypeHelper {

    private HomeInsertAdapter adapter; //数据适配器

    @Override
    public void onBind(final ViewHolder holder) {
        holder.setText(R.id.tv_item_home_insert_2_title, holder.mContext.getString(getType()));
        final RecyclerView rvHome2 = holder.getView(R.id.rv_item_home_insert_2);
        rvHome2.setLayoutManager(new LinearLayoutManager(holder.mContext, RecyclerView.HORIZONTAL, false));
        // A fresh adapter is made on each bind and replaces the one kept in the field.
        adapter = new HomeInsertAdapter(holder.mContext);
        rvHome2.setAdapter(adapter);
        adapter.addAdapterData(getDataList()); //加载列表数据
        // An empty list hides the whole row with GONE, so it takes no space; the VISIBLE branch is
        // needed because a recycled holder may have been hidden before.
        if(getDataList().size() == 0){
            holder.itemView.setVisibility(View.GONE);
        }else{
            holder.itemView.setVisibility(View.VISIBLE);
        }
        holder.setOnClickListener(R.id.iv_item_home_insert_2_more, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TutuListActivity.startActivity(holder.mContext, getType());
            }
        });
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.tutu_item_home_insert_2;
    }
}
