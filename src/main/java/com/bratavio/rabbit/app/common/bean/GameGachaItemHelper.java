/*
 * Represents one game card in a list. formatJson fills the inherited app fields plus a favorite
 * flag and a list of screenshot URLs. onBind writes the title, score, size, first tag and
 * description, feeds the screenshots to an image carousel, resets the download button and opens
 * the detail screen on tap. The JSON constructor and the static FormatJson factory both run the
 * same parsing. The screenshot list is only ever appended to, so calling formatJson twice on one
 * instance keeps the earlier URLs.
 */
package com.bratavio.rabbit.app.common.bean;

import android.view.View;

import com.aizhi.android.utils.StringUtils;
import com.aizhi.recylerview.adapter.IMulTypeHelper;
import com.aizhi.recylerview.adapter.base.ViewHolder;
import com.bumptech.glide.Glide;
import com.bratavio.rabbit.R;
import com.bratavio.rabbit.app.TutuApplication;
import com.bratavio.rabbit.app.view.downloadview.DownloadButton;
import com.bratavio.rabbit.market.activity.TutuAppDetailActivity;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;
import com.youth.banner.indicator.RectangleIndicator;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.buildins.UIUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class GameGachaItemHelper extends ListAppBean implements IMulTypeHelper{

    private String isFavorite;
    /**
     * Screenshot URLs in the order the JSON array gives them; the carousel adapter is built on
     * this list in onBind.
     */
    private List<String> screenShots = new ArrayList<>();

    public GameGachaItemHelper() {
    }

    public GameGachaItemHelper(JSONObject jsonObject) {
        formatJson(jsonObject);
    }

    public String getIsFavorite() {
        return isFavorite;
    }

    public void setIsFavorite(String isFavorite) {
        this.isFavorite = isFavorite;
    }

    @Override
    public void formatJson(JSONObject json) {
        // Runs the parent's parsing before this class's own keys; the null check below guards only
        // the keys read here.
        super.formatJson(json);
        if(json != null){
            // optString gives an empty string rather than null when the key is absent.
            setIsFavorite(json.optString("is_favorite"));
            JSONArray jsonArray = json.optJSONArray("screenshots");
            // A missing or empty array leaves the list unchanged; each element is added through
            // optString, so a non-string element is stored as its string form.
            if(jsonArray != null && jsonArray.length() > 0){
                for(int i = 0; i < jsonArray.length(); i ++){
                    addScreenShot(jsonArray.optString(i));
                }
            }
        }
    }

    private void addScreenShot(String url){
        this.screenShots.add(url);
    }

    /**
     * Static counterpart of the JSON constructor, with the same result.
     */
    public static GameGachaItemHelper FormatJson(JSONObject json){
        GameGachaItemHelper helper = new GameGachaItemHelper();
        helper.formatJson(json);
        return helper;
    }

    @Override
    public void onBind(final ViewHolder holder) {
        holder.setTag(this);
        holder.setText(R.id.tutu_game_gacha_card_title, getAppName());
        holder.setText(R.id.tutu_game_gacha_card_score, getScore());
        // The file size goes through StringUtils.bytes2kb before it is shown.
        holder.setText(R.id.tutu_game_gacha_card_size, StringUtils.bytes2kb(getFileSize()));
        // The category shows only the first tag, prefixed with "#". For example, tags ["RPG",
        // "Action"] give "#RPG". With no tags the category is blank.
        holder.setText(R.id.tutu_game_gacha_card_category, getAppTags().isEmpty() ? "" : "#" + getAppTags().get(0));
        holder.setText(R.id.tutu_game_gacha_card_desc, getDesc());
        Banner banner = holder.getView(R.id.tutu_game_gacha_card_image);
        // A new adapter is created on every bind over this item's screenshot list, so a recycled
        // card never shows another game's images; each slide loads its URL with Glide into the
        // slide's image view.
        banner.setAdapter(new BannerImageAdapter<String>(screenShots) {
            @Override
            public void onBindView(BannerImageHolder imageHolder, String data, int position, int size) {
                Glide.with(imageHolder.itemView)
                        .load(data)
                        .into(imageHolder.imageView);
            }
        });
        banner.setIndicator(new RectangleIndicator(TutuApplication.getInstance().getContext()));
        // Corner radius of 24 dp, converted to pixels with the application context.
        banner.setBannerRound(UIUtil.dip2px(TutuApplication.getInstance().getContext(), 24));
        // The card's button downloads the game.
        DownloadButton downloadView = holder.getView(R.id.tutu_game_gacha_card_download);
        downloadView.setTag(this);
        downloadView.resetStatus();
        holder.setOnClickListener(R.id.tutu_game_gacha_card_layout, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a context on the holder the tap does nothing.
                if(holder.mContext != null){
                    TutuAppDetailActivity.startAppDetailActivity(holder.mContext, GameGachaItemHelper.this);
                }
            }
        });
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.tutu_item_game_gacha;
    }
}
