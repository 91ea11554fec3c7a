/*
 * Public-field holder for a list page: paging numbers and many optional sections such as carousel,
 * recommended, editor picks, weekly and rising lists, a special topic and wallpapers. Only
 * appBeanList and rankUpList start non-null. The other lists and objects stay null until assigned,
 * so readers need to check them.
 */
package com.bratavio.rabbit.app.uibean;

import com.aizhi.recylerview.adapter.IMulTypeHelper;
import com.bratavio.rabbit.app.common.bean.ListAppBean;
import com.bratavio.rabbit.app.common.bean.SpecialInfoHelper;
import com.bratavio.rabbit.app.common.bean.WallpaperSpecialBean;
import com.tutu.banner.adapter.IAdapterHelper;

import java.util.ArrayList;
import java.util.List;

public class FragmentListNetBean {
    public int currentPage;
    public int dataCount;
    public int pageSize;
    public List<IAdapterHelper> carouselAdBeanList;//轮播
    public List<ListAppBean> popularList;//推荐

    public List<IMulTypeHelper> appBeanList = new ArrayList<>();//应用列表
    public List<String> customList;//自定义列表数据
    public List<IMulTypeHelper> editorPickerList ;//编辑精选列表
    public List<IMulTypeHelper> popularChannelList ;
    public List<IMulTypeHelper> weekUpList ;//本周开始热门升
    public List<IMulTypeHelper> weekThisList ;//上周开始热门升
    public List<IMulTypeHelper> rankUpList = new ArrayList<>();//飙升列表
    public SpecialInfoHelper specialInfoHelper;//专题
    public WallpaperSpecialBean wallpaperSpecialBean;//壁纸
}
