/*
 * Binds a titled section with a four-column grid of app items, a more button that opens the full
 * list, and a change button that swaps in the next page from the server. Which request the change
 * button sends depends on getType(): one for the hot player title, one for the new game title, and
 * the app list for any other type. Each successful response replaces every item in the grid and
 * advances the page counter. Items from the initial data and from every response receive the
 * activity before they reach the adapter.
 */
package com.bratavio.rabbit.app.common.bean;

import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aizhi.android.net.NetListener;
import com.aizhi.android.utils.JsonUtil;
import com.aizhi.recylerview.adapter.IMulTypeHelper;
import com.aizhi.recylerview.adapter.base.ViewHolder;
import com.bratavio.rabbit.R;
import com.bratavio.rabbit.app.network.TutuNetApi;
import com.bratavio.rabbit.app.ui.adapter.newadapter.HomeInsertAdapter;
import com.bratavio.rabbit.market.activity.TutuListActivity;

import io.reactivex.disposables.CompositeDisposable;

import org.json.JSONObject;

public class HomeInsertHelper extends HomeInsertBean<HomeInsertListHelper> implements IMulTypeHelper {
    /**
     * Created lazily on the first bind and reused afterwards; every request started from this row
     * is added to it.
     */
    private CompositeDisposable compositeDisposable;
    /**
     * Next page to request. It starts at 2 and goes up only after a successful response, so a
     * failed request asks for the same page again on the next tap; for example, the first success
     * loads page 2 and leaves 3.
     */
    int page = 2;
    /**
     * Replaced on each bind; the response callbacks read this field when they run, so they fill
     * whichever adapter was bound last.
     */
    HomeInsertAdapter adapter;

    @Override
    public void onBind(final ViewHolder holder) {
        Log.e("TAG111112", "onBind: " + activity);
        if (compositeDisposable == null) {
            compositeDisposable = new CompositeDisposable();
        }
        holder.setText(R.id.tv_item_home_insert_1_title, holder.mContext.getString(getType()));
        RecyclerView rvHome1 = holder.getView(R.id.rv_item_home_insert_1);
        rvHome1.setLayoutManager(new GridLayoutManager(holder.mContext, 4));

        // Each item passes the activity on to its download view in its own onBind, so it is set
        // before the items reach the adapter.
        for (HomeInsertListHelper listHelper : getDataList()) {
            listHelper.setActivity(activity);
        }

        adapter = new HomeInsertAdapter(holder.mContext);
        rvHome1.setAdapter(adapter);
        adapter.addAdapterData(getDataList());
        // Only one of the three requests is sent per tap; the returns stop the fall-through to the
        // app-list request.
        holder.setOnClickListener(R.id.tv_item_home_insert_change, v -> {
            if (getType() == R.string.hot_player) {
                // Asks for four items, which fills one row of the four-column grid.
                TutuNetApi.getTutuNetApi().getMostPlayList(page, 4, compositeDisposable, new NetListener() {
                    @Override
                    public void onResponse(int respCode, JSONObject json, String msg) {
                        // Only a response code of 1 with a body counts as success; anything else
                        // leaves the grid and the page counter unchanged.
                        if (respCode == 1 && json != null) {
                            // The response is parsed into a throwaway HomeInsertHelper only to
                            // read its data list.
                            HomeInsertHelper homeInsertHelper = JsonUtil.parseJsonToBeanForExpose(json.toString(), HomeInsertHelper.class);
                            for (HomeInsertListHelper listHelper : homeInsertHelper.getDataList()) {
                                listHelper.setActivity(activity);
                            }
                            // Removing before adding makes the new page replace the shown items
                            // instead of being appended to them.
                            adapter.removeAllData();
                            adapter.addAdapterData(homeInsertHelper.getDataList());
                            page++;
                        }
                    }
                });
                return;
            }
            if (getType() == R.string.new_game) {
                TutuNetApi.getTutuNetApi().getNewGameAndAppList(page, 4, "game_list", compositeDisposable, new NetListener() {
                    @Override
                    public void onResponse(int respCode, JSONObject json, String msg) {
                        if (respCode == 1 && json != null) {
                            HomeInsertHelper homeInsertHelper = JsonUtil.parseJsonToBeanForExpose(json.toString(), HomeInsertHelper.class);

                            for (HomeInsertListHelper listHelper : homeInsertHelper.getDataList()) {
                                listHelper.setActivity(activity);
                            }
                            adapter.removeAllData();
                            adapter.addAdapterData(homeInsertHelper.getDataList());
                            page++;
                        }
                    }
                });
                return;
            }
            // Any type other than the two above asks for the app list.
            TutuNetApi.getTutuNetApi().getNewGameAndAppList(page, 4, "app_list", compositeDisposable, new NetListener() {
                @Override
                public void onResponse(int respCode, JSONObject json, String msg) {
                    if (respCode == 1 && json != null) {
                        HomeInsertHelper homeInsertHelper = JsonUtil.parseJsonToBeanForExpose(json.toString(), HomeInsertHelper.class);
                        for (HomeInsertListHelper listHelper : homeInsertHelper.getDataList()) {
                            listHelper.setActivity(activity);
                        }
                        adapter.removeAllData();
                        adapter.addAdapterData(homeInsertHelper.getDataList());
                        page++;
                    }
                }
            });
        });
        holder.setOnClickListener(R.id.iv_item_home_insert_1_more, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TutuListActivity.startActivity(holder.mContext, getType());
            }
        });
        // An empty initial list hides the row; visibility is set on every bind because holders are
        // recycled.
        if (getDataList().size() == 0) {
            holder.itemView.setVisibility(View.GONE);
        } else {
            holder.itemView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.tutu_item_home_insert_1;
    }
}
