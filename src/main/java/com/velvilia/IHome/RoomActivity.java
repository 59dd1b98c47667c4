/*
 * Shows one room's screen with two swipeable pages, scenes first and devices second, under a tab
 * strip whose titles and underline follow the pager. initSurface reads the Room passed in the
 * launching intent, shows its name, wires the pager, the tab strip and the scene-setting entry,
 * then creates both fragments with the same argument bundle. RoomAdapter hands the pager those two
 * fragment fields by position, and initIndicator builds the tab titles from the titles array. The
 * scene-setting entry opens MainActivity with the room's position, and it is hidden while the
 * device page is selected.
 */
package com.velvilia.IHome;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.velvilia.IHome.base.BaseActivity;
import com.velvilia.IHome.bean_result.Room;
import com.velvilia.IHome.fragment.room.DeviceFragment;
import com.velvilia.IHome.fragment.room.SceneFragment;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

public class RoomActivity extends BaseActivity {


    /**
     * Index order must match RoomAdapter.getItem, where 0 is the scene page and 1 the device page;
     * both getCount methods return 2 to match this length.
     */
    private String[] titles = {"情景", "设备"};
    private DeviceFragment deviceFragment;
    private SceneFragment sceneFragment;
    private Room room;
    private ViewPager viewpager;
    private MagicIndicator magicIndicator;

    @Override
    public int setLayout() {
        return R.layout.activity_room;
    }

    @Override
    protected void setStatusBar() {
        setTitleBar();
    }

    private TextView sceneSetting;
    @Override
    public void initSurface() {
        initStatusBar();
        // The room must arrive as a Serializable extra under "MyRoom"; it is dereferenced on the
        // next line and forwarded to both fragments.
        room = (Room) getIntent().getSerializableExtra("MyRoom");
        ((TextView) findViewById(R.id.tv_roomname)).setText(room.name);
        magicIndicator = findViewById(R.id.magic_indicator);
        viewpager = findViewById(R.id.view_pager);
        // The listener is registered before sceneSetting is looked up; it only reads that field
        // when a page is selected, after initSurface has finished.
        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The scene setting entry is only shown on the scene page
                sceneSetting.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        sceneSetting = findViewById(R.id.tv_scene_setting);
        sceneSetting.setOnClickListener(this);
        initIndicator();
        FragmentManager fragmentManager = getSupportFragmentManager();
        viewpager.setAdapter(new RoomAdapter(fragmentManager));
        // Binding makes the tab strip follow the pager's scroll offset and selected page.
        ViewPagerHelper.bind(magicIndicator, viewpager);
        // One bundle is shared by both fragments, so each reads the same room under the key
        // "room".
        Bundle bundle = new Bundle();
        bundle.putSerializable("room", room);
        sceneFragment = new SceneFragment();
        sceneFragment.setArguments(bundle);
        deviceFragment = new DeviceFragment();
        deviceFragment.setArguments(bundle);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_scene_setting:
                Intent intent = new Intent(mAct, MainActivity.class);
                intent.putExtra("isFromRoom", true);
                // The room's position is passed through from this screen's own intent; -1 is
                // forwarded when the launcher supplied none.
                intent.putExtra("roomPosition", getIntent().getIntExtra("roomPosition", -1));
                startActivity(intent);
                break;
        }
    }

    private void initIndicator() {
        CommonNavigator commonNavigator = new CommonNavigator(this);
        // Adjust mode makes the two titles share the strip's width rather than scroll.
        commonNavigator.setAdjustMode(true);

        commonNavigator.setAdapter(new CommonNavigatorAdapter() {

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);
                // An unselected title uses the theme color, and the selected title fades to the
                // same blue used for the underline below.
                colorTransitionPagerTitleView.setNormalColor(getResources().getColor(R.color.themeColor));
                colorTransitionPagerTitleView.setSelectedColor(Color.parseColor("#0694ED"));
                colorTransitionPagerTitleView.setText(titles[index]);
                colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a title moves the pager, and the bound listener then updates the
                        // strip and the scene-setting visibility.
                        viewpager.setCurrentItem(index);
                    }
                });
                return colorTransitionPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setColors(Color.parseColor("#0694ED"));
                indicator.setLineHeight(5f);
                // Wrap-content mode sizes the underline to the selected title's text, not the
                // whole tab width.
                indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
    }

    /**
     * Returns the prebuilt fragment fields rather than creating new ones, so each page shows the
     * instance that received the room bundle.
     */
    private class RoomAdapter extends FragmentStatePagerAdapter {

        public RoomAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return sceneFragment;
                // Any position other than 0, in practice only 1, maps to the device page.
                default:
                    return deviceFragment;
            }
        }

        @Override
        public int getCount() {
            return 2;
        }
    }
}
