// Stand-in for MagicIndicator's IPagerTitleView: a tab title told whether its page is selected.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerTitleView {
    void onSelected(boolean selected);
}
