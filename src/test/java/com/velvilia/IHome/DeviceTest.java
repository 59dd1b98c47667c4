/*
 * Exercises the device screens of the signed-in app: the main screen's devices tab and the
 * per-device pages it opens, with their switches, renaming, curtain, sensor and scene-panel
 * controls. Most tests start from equipTab, which signs in with a gateway bound, opens the main
 * screen and waits until the tab lists devices; page then taps a device cell and opens the screen
 * the app started. Replies arrive on Retrofit's threads, so each action is followed by settle,
 * which waits for the loading view to vanish and lets switch animations finish. Results are
 * checked in views, toasts and by asking the backend through App.networkService.
 */
package com.velvilia.IHome;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.suke.widget.SwitchButton;
import com.velvilia.IHome.base.App;
import com.velvilia.IHome.bean.device.AllSubDevice;
import com.velvilia.IHome.bean_params.AddRoomP;
import com.velvilia.IHome.bean_result.Device;
import com.velvilia.IHome.bean_result.Room;
import com.velvilia.IHome.fragment.main.EquipFragment;
import com.velvilia.IHome.fragment.room.DeviceFragment;
import com.velvilia.IHome.service.GetAllDeviceService;
import com.velvilia.IHome.ui.device.BulbFourActivity;
import com.velvilia.IHome.ui.device.BulbThreeActivity;
import com.velvilia.IHome.ui.device.BulbTwoActivity;
import com.velvilia.IHome.ui.device.detail.ControlActivity;
import com.velvilia.IHome.ui.device.detail.ControlDetailActivity;
import com.velvilia.IHome.ui.device.detail.CurtainDetailActivity;
import com.velvilia.IHome.ui.device.detail.PanelDetailActivity;
import com.velvilia.IHome.ui.device.detail.SensorDetailActivity;
import com.velvilia.IHome.utils.GreenDaoHelper;
import com.warkiz.widget.IndicatorSeekBar;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DeviceTest extends AppTestCase {

    @Test
    public void listDevicesByCategoryAndPullToRefresh() throws Exception {
        EquipFragment f = equipTab();
        // The unfiltered count, taken before any category is tapped.
        int all = list(f).size();
        View cell = cell(f, "gw1-1203");
        assertEquals(R.mipmap.device_door, icon(cell.findViewById(R.id.iv_device)));
        assertEquals("未分配房间", text(cell, R.id.tv_room_name));
        assertEquals("大门门磁", text(cell, R.id.tv_device_name));
        RecyclerView titles = f.getView().findViewById(R.id.recycler_view_title);
        int sum = 0;
        // Positions 1 to 5 of the title row are tapped in turn; each tap replaces what list
        // returns, so it is read again after the click.
        for (int i = 1; i < 6; i++) {
            View title = row(titles, i);
            title.performClick();
            List<AllSubDevice> l = list(f);
            // Every entry shown must carry the tapped title as its type name, except entries with
            // model "999", which the check lets through in any category.
            for (AllSubDevice d : l) assertTrue(text(title, R.id.tv_title).equals(d.modelTypeName) || "999".equals(d.model));
            if (i == 1) assertEquals(Arrays.asList("yingshi", "lecheng"), Arrays.asList(l.get(l.size() - 2).iotId, l.get(l.size() - 1).iotId));
            sum += l.size();
        }
        // The five categories together must hold exactly two entries more than the full list; with
        // 20 devices listed, they must hold 22.
        assertEquals(all + 2, sum);
        // Emptying the local device table lets the wait below see the refresh refill it; the
        // listener is taken from the private field so a refresh runs without a swipe gesture.
        GreenDaoHelper.getDao().getAllSubDeviceDao().deleteAll();
        ((SwipeRefreshLayout.OnRefreshListener) field(f.getView().findViewById(R.id.swipe_refresh_layout), "mListener")).onRefresh();
        // The refresh must restore exactly as many rows as the tab listed at the start.
        waitFor(() -> GreenDaoHelper.getDao().getAllSubDeviceDao().count() == all);
    }

    @Test
    public void mainScreenResumeRefreshesDevicesInBackground() throws Exception {
        EquipFragment f = equipTab();
        // Opening the main screen queued this service; Robolectric only records the intent, so it
        // has not run yet.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(GetAllDeviceService.class.getName(), service.getComponent().getClassName());
        // Ends with the last four digits of this test's phone, e.g. "13123456789" gives "6789", so
        // the name differs from run to run.
        String name = "水浸" + phone.substring(7);
        // Renamed at the backend only, so nothing but the service can bring the new name to the
        // tab.
        App.networkService.updateDeviceName(App.TOKEN, json("{\"iotId\":\"gw1-1207\",\"nickName\":\"" + name + "\"}")).execute();
        // Creating the service by hand runs its refresh; the wait then sees the new name reach the
        // cell.
        Robolectric.buildService(GetAllDeviceService.class, service).create();
        waitFor(() -> name.equals(text(cell(f, "gw1-1207"), R.id.tv_device_name)));
    }

    @Test
    public void devicePageChosenByModelShowsItsHeader() throws Exception {
        EquipFragment f = equipTab();
        // pages[i] is the screen expected when the cell for ids[i] is tapped.
        Class<?>[] pages = {ControlDetailActivity.class, ControlDetailActivity.class, CurtainDetailActivity.class, SensorDetailActivity.class, PanelDetailActivity.class};
        String[] ids = {"gw1-1001", "gw1-ButtonKey1", "gw1-1304", "gw1-1301", "gw1-1313"};
        for (int i = 0; i < ids.length; i++) {
            cell(f, ids[i]).performClick();
            // nextStarted pops each started intent without opening it, so every click is checked
            // against its own screen.
            assertEquals(pages[i].getName(), nextStarted());
        }
        assertEquals("在线", text(page(f, "gw1-1203"), R.id.tv_device_status));
        Activity a = page(f, "gw1-1101-off");
        assertEquals("走廊灯", text(a, R.id.tv_device_name1));
        assertEquals("未分配", text(a, R.id.tv_room_name));
        assertEquals("一路开关", text(a, R.id.tv_device_type));
        assertEquals("离线", text(a, R.id.tv_device_status));
        assertEquals("2025-03-01 08:00:00", text(a, R.id.tv_report_time));
    }

    @Test
    public void switchLanesOnDevicePage() throws Exception {
        EquipFragment f = equipTab();
        String[] ids = {"gw1-1004", "gw1-ButtonKey3", "gw1-1102"};
        for (int i = 0; i < ids.length; i++) {
            // 3 - i picks lane 3, 2 and 1 for the three devices, so a different lane is tried on
            // each page.
            Activity a = lane(page(f, ids[i]), 3 - i);
            SwitchButton sw = a.findViewById(R.id.switch_button);
            boolean was = sw.isChecked();
            tap(sw);
            settle(a);
            assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
            // Going back and opening the page again reloads its state, so the flipped switch must
            // have been stored at the backend, not only drawn.
            click(a, R.id.iv_back);
            a = lane(page(f, ids[i]), 3 - i);
            assertEquals(!was, ((SwitchButton) a.findViewById(R.id.switch_button)).isChecked());
        }
    }

    @Test
    public void switchLaneFromRoomDeviceList() throws Exception {
        signIn("GW-A1001");
        // The room and its device are set up at the backend before the main screen opens, so the
        // home tab has a room to list.
        App.networkService.addRoom(App.TOKEN, new AddRoomP("书房", 1)).execute();
        Room room = App.networkService.getMyRoom(App.TOKEN).execute().body().page.list.get(0);
        App.networkService.addRoomDevice(App.TOKEN, json("{\"deviceId\":\"gw1-1003\",\"roomId\":" + room.id + "}")).execute();
        MainActivity main = openNext();
        // Runs the queued device service by hand so the local device table fills.
        Robolectric.buildService(GetAllDeviceService.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create();
        Fragment home = main.getSupportFragmentManager().findFragmentById(R.id.frame_layout);
        // Both the device table and the home tab's room list must be filled before the first room
        // row can be tapped.
        waitFor(() -> GreenDaoHelper.getDao().getAllSubDeviceDao().count() > 0 && !((List<?>) field(home, "list")).isEmpty());
        row(home.getView().findViewById(R.id.recycler_view), 0).performClick();
        // The room screen is opened and its pager moved to the second page before its device
        // fragment is read.
        RoomActivity r = openNext();
        ((ViewPager) r.findViewById(R.id.view_pager)).setCurrentItem(1);
        DeviceFragment d = (DeviceFragment) field(r, "deviceFragment");
        // The fragment's view and list both appear only after loading, so both are awaited.
        waitFor(() -> d.getView() != null && !((List<?>) field(d, "list")).isEmpty());
        row(d.getView().findViewById(R.id.recycler_view), 0).performClick();
        ControlActivity c = openNext();
        View loading = c.findViewById(R.id.view_loading);
        waitFor(() -> loading.getVisibility() == View.GONE);
        // Row 2's switch icon before the click; after the reply it must differ.
        int was = icon(row(c.findViewById(R.id.recycler_view), 2).findViewById(R.id.iv_switch));
        row(c.findViewById(R.id.recycler_view), 2).findViewById(R.id.iv_switch).performClick();
        waitFor(() -> loading.getVisibility() == View.GONE);
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        assertNotEquals(was, icon(row(c.findViewById(R.id.recycler_view), 2).findViewById(R.id.iv_switch)));
    }

    @Test
    public void refusedSwitchCommandPutsSwitchBack() throws Exception {
        Activity a = page(equipTab(), "gw1-1101-off");
        SwitchButton sw = a.findViewById(R.id.switch_button);
        boolean was = sw.isChecked();
        tap(sw);
        settle(a);
        // The backend refuses the command for this offline device, and the switch must return to
        // its earlier state.
        assertEquals("设备离线", ShadowToast.getTextOfLatestToast());
        assertEquals(was, sw.isChecked());
    }

    @Test
    public void renameDevice() throws Exception {
        Activity a = page(equipTab(), "gw1-1205");
        // Ends with the last three digits of this test's phone, so each run sets a new name.
        String name = "客厅感应" + phone.substring(8);
        AlertDialog dialog = rename(a, name);
        settle(a);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // A successful rename closes the dialog.
        assertFalse(dialog.isShowing());
        assertEquals(name, text(a, R.id.tv_device_name1));
        // listed asks the backend, so the new name must have been stored there.
        assertEquals(name, listed("gw1-1205").nickName);
    }

    @Test
    public void renameRefusesIllegalCharactersOrWrongLength() throws Exception {
        Activity a = page(equipTab(), "gw1-1304");
        String before = listed("gw1-1304").nickName;
        // A name containing a hyphen, one of three characters and one of 33; the toast gives the
        // allowed range of 4 to 32.
        for (String name : new String[]{"卧室-窗帘", "abc", "abcdefghijklmnopqrstuvwxyz0123456"}) {
            // Clears the toast record so each name is judged by its own toast, not a leftover one.
            ShadowToast.reset();
            // A refused name leaves the dialog open.
            assertTrue(rename(a, name).isShowing());
            assertEquals("含有非法字符或长度不能少于4不能多于32", ShadowToast.getTextOfLatestToast());
        }
        // None of the refused names reached the backend.
        assertEquals(before, listed("gw1-1304").nickName);
    }

    @Test
    public void renameOneLane() throws Exception {
        EquipFragment f = equipTab();
        Activity a = lane(page(f, "gw1-1103"), 2);
        String name = "三号灯" + phone.substring(8);
        rename(a, name);
        settle(a);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        click(a, R.id.iv_back);
        a = lane(page(f, "gw1-1103"), 2);
        // After reopening, the second name field shows the lane's new name loaded from the
        // backend.
        assertEquals(name, text(a, R.id.tv_device_name2));
    }

    @Test
    public void curtainOpenCloseStopAndPosition() throws Exception {
        EquipFragment f = equipTab();
        Activity a = page(f, "gw1-1304");
        int[] buttons = {R.id.btn_open, R.id.btn_close, R.id.btn_stop};
        for (int i = 0; i < 3; i++) {
            click(a, buttons[i]);
            settle(a);
            assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
            // After each button the backend's Operate_1 holds that button's index: 0 after open, 1
            // after close, 2 after stop.
            JSONObject info = new JSONObject(App.networkService.getDeviceDetailInfo(App.TOKEN, "gw1-1304", json("1304")).execute().body().string());
            assertEquals(String.valueOf(i), info.getJSONObject("data").getString("Operate_1"));
        }
        IndicatorSeekBar bar = a.findViewById(R.id.indicator_seek_bar);
        int was = bar.getProgress();
        // Drags to 80% of the width when progress is below 50, else to 20%, so the value always
        // moves; e.g. progress 30 on a 1000-pixel bar drags to x = 800.
        float x = bar.getWidth() * (was < 50 ? 0.8f : 0.2f);
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            // Down at the middle of the bar, then move and up at x.
            bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, action == MotionEvent.ACTION_DOWN ? bar.getWidth() / 2f : x, 5, 0));
        }
        int level = bar.getProgress();
        assertNotEquals(was, level);
        settle(a);
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        click(a, R.id.iv_back);
        a = page(f, "gw1-1304");
        // The reopened page shows the level the backend stored.
        assertEquals(level, ((IndicatorSeekBar) a.findViewById(R.id.indicator_seek_bar)).getProgress());
    }

    @Test
    public void sensorReadingsAndPushMode() throws Exception {
        Activity a = page(equipTab(), "gw1-1302");
        ViewGroup rows = a.findViewById(R.id.ll_sensor_info);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Each row yields "name value", read in display order.
            shown.add(text(rows.getChildAt(i), R.id.info_name) + " " + text(rows.getChildAt(i), R.id.info_value));
        }
        assertEquals(Arrays.asList("温度 24.0℃", "湿度 45%", "电量 88%"), shown);
        // Which push mode is shown decides which option of the popup is chosen: the other one.
        boolean bf = "布防时推送".equals(text(a, R.id.tv_push_name));
        click(a, R.id.tv_push_name);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(bf ? R.id.cf : R.id.bf).performClick();
        settle(a);
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        assertEquals(bf ? "撤防时推送" : "布防时推送", text(a, R.id.tv_push_name));
        // The backend's pushState becomes "2" after choosing cf and "1" after choosing bf.
        assertEquals(bf ? "2" : "1", listed("gw1-1302").pushState);
    }

    @Test
    public void scenePanelKeysAndTheirNames() throws Exception {
        Activity a = page(equipTab(), "gw1-ScenePanel2");
        RecyclerView keys = a.findViewById(R.id.recycler_view);
        // This panel has two keys.
        assertEquals(2, keys.getAdapter().getItemCount());
        assertEquals("按键2", text(row(keys, 1), R.id.tv_option));
        assertEquals("回家模式", text(a, R.id.tv_device_name2));
        // Selecting the second key changes the name shown in tv_device_name2.
        lane(a, 1);
        assertEquals("二键情景面板", text(a, R.id.tv_device_name2));
    }

    @Test
    public void switchesTappedQuicklyEachKeepTheirOwnState() throws Exception {
        signIn("GW-A1001");
        Class<?>[] pages = {BulbTwoActivity.class, BulbThreeActivity.class, BulbFourActivity.class};
        for (int i = 0; i < pages.length; i++) {
            // Builds the Device by hand with iotIds gw1-1102 to gw1-1104 and models 1102 to 1104,
            // all online, and opens each bulb page directly with it.
            Device d = new Device(null, "gw1-110" + (i + 2), "110" + (i + 2), null, "灯", null, "ONLINE");
            Activity a = Robolectric.buildActivity(pages[i].asSubclass(Activity.class), new Intent().putExtra("device", d)).setup().get();
            ImageView one = a.findViewById(R.id.iv_control1), two = a.findViewById(R.id.iv_control2);
            one.performClick();
            // The first switch must be on before the quick taps start.
            waitFor(() -> icon(one) == R.mipmap.switch_selected);
            one.performClick();
            two.performClick();
            // The two taps go out without waiting between them; each switch must end in its own
            // state, not in the one the other reply reported.
            waitFor(() -> icon(one) == R.mipmap.switch_unselected && icon(two) == R.mipmap.switch_selected);
        }
    }

    @Test
    public void switchWorksWhenDetailsFailedToLoad() throws Exception {
        EquipFragment f = equipTab();
        // The device has not reported yet: the stand-in holds no state for it, so its details come without data.
        Map<String, Object> d = (Map<String, Object>) field(((Map<?, ?>) field(backend, "devices")).get("gw1-1102"), "members");
        // The map is changed while holding the backend's lock, since its server answers on other
        // threads.
        Object state;
        synchronized (backend) {
            state = d.remove("state");
        }
        // The page loads while the state is missing; the state is put back afterwards so the
        // switch command itself can succeed.
        Activity a = page(f, "gw1-1102");
        synchronized (backend) {
            d.put("state", state);
        }
        tap(a.findViewById(R.id.switch_button));
        settle(a);
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
    }

    /** The main screen's devices tab, once it shows the gateway's devices. */
    private EquipFragment equipTab() throws Exception {
        signIn("GW-A1001");
        MainActivity main = openNext();
        // Clicking it and idling the looper lets the fragment manager place the devices tab in
        // frame_layout before it is looked up.
        click(main, R.id.c);
        shadowOf(Looper.getMainLooper()).idle();
        EquipFragment f = (EquipFragment) main.getSupportFragmentManager().findFragmentById(R.id.frame_layout);
        waitFor(() -> !list(f).isEmpty());
        return f;
    }

    @SuppressWarnings("unchecked")
    private static List<AllSubDevice> list(EquipFragment f) throws Exception {
        return (List<AllSubDevice>) field(f, "list");
    }

    private static View row(RecyclerView r, int i) {
        // RecyclerView creates holders only for rows it has laid out; measuring and laying it out
        // at 1080 by 9000 pixels makes rows far down the list exist, otherwise
        // findViewHolderForAdapterPosition returns null.
        r.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(9000, View.MeasureSpec.EXACTLY));
        r.layout(0, 0, 1080, 9000);
        return r.findViewHolderForAdapterPosition(i).itemView;
    }

    private static View cell(EquipFragment f, String iotId) throws Exception {
        List<AllSubDevice> l = list(f);
        int i = 0;
        while (!l.get(i).iotId.equals(iotId)) i++;
        return row(f.getView().findViewById(R.id.recycler_view), i);
    }

    /** Taps the device on the devices tab and opens the page the app starts, once it has loaded. */
    private static Activity page(EquipFragment f, String iotId) throws Exception {
        cell(f, iotId).performClick();
        Activity a = openNext();
        settle(a);
        return a;
    }

    /** Waits for the page's request to end and its switch to settle. */
    private static void settle(Activity a) throws Exception {
        // The loading view is gone once the page's request has been answered.
        waitFor(() -> a.findViewById(R.id.loading_view).getVisibility() == View.GONE);
        animate();
    }

    /** Lets the switch finish moving: it reports its change when its animation ends. */
    private static void animate() {
        // Advances the main looper's clock by one second, running the animation and the callbacks
        // due within it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Taps the tab of a lane or key. */
    private static Activity lane(Activity a, int i) throws Exception {
        row(a.findViewById(R.id.recycler_view), i).performClick();
        animate();
        return a;
    }

    private static AlertDialog rename(Activity a, String name) {
        // Clicking the name field opens the rename dialog, which is then taken as the latest one
        // shown.
        click(a, R.id.tv_device_name2);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.et_rename)).setText(name);
        dialog.findViewById(R.id.commit).performClick();
        return dialog;
    }

    private static void tap(View v) {
        // A down and up pair at (5, 5) in the view's own coordinates, a touch rather than
        // performClick, then the animation runs so the change is reported.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        animate();
    }

    private static AllSubDevice listed(String iotId) throws Exception {
        // Asks the backend for all devices; returns null when the iotId is not among them.
        for (AllSubDevice d : App.networkService.getAllSubDevice(App.TOKEN).execute().body().data) {
            if (d.iotId.equals(iotId)) return d;
        }
        return null;
    }

    private static String text(Object in, int id) {
        // Looks up the TextView in an Activity or under a View, so both pages and list rows can be
        // read.
        View v = in instanceof Activity ? ((Activity) in).findViewById(id) : ((View) in).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    private static int icon(ImageView v) {
        // The resource id the drawable was created from, so icons compare as R.mipmap ids.
        return shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    private static RequestBody json(String s) {
        // Wraps a JSON string as a request body for the endpoints that take raw JSON.
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), s);
    }
}
