/*
 * Replacement of the MagicIndicator class
 * net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView, which no
 * registry serves: written from its callers only.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

/**
 * A title of a CommonNavigator; implementations are Views. The navigator tells each title
 * when it becomes the selected one and when it stops being it.
 */
public interface IPagerTitleView {

    /**
     * The library interface also declares onEnter and onLeave.
     */
    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);
}
