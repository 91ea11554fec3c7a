/*
 * Multi-type list adapter that builds its holders through ViewHolder.createGameGachaViewHolder,
 * passing three heights that the constructor converts from dp once.
 */
package com.bratavio.rabbit.app.ui.adapter.gamegacha;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.aizhi.android.utils.StatusBarUtil;
import com.aizhi.recylerview.adapter.CommonAdapter;
import com.aizhi.recylerview.adapter.IMulTypeHelper;
import com.aizhi.recylerview.adapter.base.ViewHolder;

import java.util.List;

import net.lucode.hackware.magicindicator.buildins.UIUtil;

public class GameGachaAdapter extends CommonAdapter<IMulTypeHelper> {

    private Context mContext;
    private List list;
    private int barHeight;
    private int height;
    private int bottomHeight;

    public GameGachaAdapter(Context context) {
        super(context);
        mContext = context;
        // These are 75, 70 and 93 dp in pixels; at density 3 they are 225, 210 and 279.
        barHeight = UIUtil.dip2px(context,75);
        height = UIUtil.dip2px(context, 70);
        bottomHeight = UIUtil.dip2px(context, 93);
    }

    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The status bar height is added to the bar height on each holder creation, e.g. 225 + 72
        // = 297 px.
        return ViewHolder.createGameGachaViewHolder(mContext, parent, viewType, barHeight+ StatusBarUtil
                .getStatusBarHeight(mContext),height,bottomHeight);
    }
}
