/*
 * Drives the gateway, home, room, scene and device screens under Robolectric against
 * App.networkService, checking on-screen text, toasts, started screens and the local GreenDao
 * tables. Tests seed server data straight through the service (addRoom, putInRoom, createScene)
 * before opening a screen, take each screen that the previous step started with openNext, and use
 * waitFor to poll for asynchronous loads. back and runServices deliver activity results and run
 * started services in the system's place. row forces a layout so that RecyclerView holders exist.
 * The main field holds the home screen that a test's helpers share.
 */
package com.velvilia.IHome;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.lorvolix.gen.AllSubDeviceDao;

import com.dorledex.tangyuan.utils.SpUtils;
import com.velvilia.IHome.base.App;
import com.velvilia.IHome.bean.device.AllSubDevice;
import com.velvilia.IHome.bean.device.UnbindSubDevice;
import com.velvilia.IHome.bean_params.AddRoomP;
import com.velvilia.IHome.bean_params.BindP;
import com.velvilia.IHome.bean_params.Page;
import com.velvilia.IHome.bean_params.SceneCreate;
import com.velvilia.IHome.bean_params.UnbindGateway;
import com.velvilia.IHome.bean_result.Room;
import com.velvilia.IHome.bean_result.Scene;
import com.velvilia.IHome.fragment.room.DeviceFragment;
import com.velvilia.IHome.fragment.room.SceneFragment;
import com.velvilia.IHome.service.GetAllDeviceService;
import com.velvilia.IHome.ui.device.AddDeviceActivity;
import com.velvilia.IHome.ui.device.detail.SensorDetailActivity;
import com.velvilia.IHome.ui.gateway.GateWayActivity;
import com.velvilia.IHome.ui.gateway.MasterActivity;
import com.velvilia.IHome.ui.gateway.ScanActivity;
import com.velvilia.IHome.ui.room.RoomListForDesignDeviceActivity;
import com.velvilia.IHome.ui.scene.trigger.TriggerSceneDetailActivity;
import com.velvilia.IHome.utils.GreenDaoHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Gateway, home screen and rooms. */
public class HomeTest extends AppTestCase {
    /**
     * The current test's home screen, null until openMain or a test assigns it; openGateway checks
     * that null to decide whether to sign in first.
     */
    private MainActivity main;

    @Test
    public void gatewayScreenShowsBoundGateway() throws Exception {
        GateWayActivity g = openGateway();
        // The six fields are joined with single spaces, so one comparison checks name, online
        // state, hardware and software versions, MAC and serial in their on-screen order.
        assertEquals("我的网关 在线 HW1.2 SW2.0.8 5C:CF:7F:10:01:A1 iotGW1001", text(g, R.id.tv_name) + " "
                + text(g, R.id.tv_state) + " " + text(g, R.id.tv_yj_version) + " " + text(g, R.id.tv_rj_version)
                + " " + text(g, R.id.tv_mac) + " " + text(g, R.id.tv_sn));
    }

    @Test
    public void bindScannedGatewayWithNearbyAddress() throws Exception {
        // Signing in with no gateway makes the next screen the gateway screen in its unbound
        // state, with tv_bind shown.
        signIn(null);
        // This is the serial that the scan result below hands back, kept in the shared gateway
        // field.
        gateway = "GW-B2001";
        // The stored coordinates give MasterActivity a nearby-address list to pick from;
        // bindFormWithoutLocationOrAfterFailedSearch covers the form without them.
        SpUtils.start().saveString("lat", "30.2776");
        SpUtils.start().saveString("lng", "120.1286");
        GateWayActivity g = openNext();
        waitFor(() -> g.findViewById(R.id.tv_bind).getVisibility() == View.VISIBLE);
        assertEquals("还没有绑定网关哦~", text(g, R.id.tv_name));
        click(g, R.id.tv_bind);
        MasterActivity m = openNext();
        // An empty form must be refused before the scan fills in the serial.
        click(m, R.id.commit);
        waitForToast("请填写完整信息");
        click(m, R.id.iv_scan);
        assertEquals(ScanActivity.class.getName(), nextStarted());
        // Delivers the scanner's answer: result_type 1 with the serial in result_string.
        shadowOf(m).receiveResult(new Intent(m, ScanActivity.class), Activity.RESULT_OK,
                new Intent().putExtra("result_type", 1).putExtra("result_string", gateway));
        type(m, R.id.et_nick_name, "新家网关");
        click(m, R.id.commit);
        // Serial and nickname are now set, so the address is the only missing field.
        waitForToast("请选择地址");
        click(m, R.id.tv_address_select);
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list_view)).performItemClick(null, 0, 0);
        assertEquals("西湖区文三路12号", text(m, R.id.tv_address_select));
        click(m, R.id.commit);
        waitForToast("绑定成功!");
        // The gateway screen receives MasterActivity's result, then finishes and starts
        // MainActivity.
        back(m, g);
        waitFor(g::isFinishing);
        assertEquals(MainActivity.class.getName(), nextStarted());
    }

    @Test
    public void renameGatewayShowsOnHome() throws Exception {
        GateWayActivity g = openGateway();
        click(g, R.id.iv_edit);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        EditText name = d.findViewById(R.id.et_rename);
        // A name of a single space is expected to be refused like an empty one.
        name.setText(" ");
        d.findViewById(R.id.commit).performClick();
        waitForToast("设备名称不能为空");
        name.setText("客厅网关");
        d.findViewById(R.id.commit).performClick();
        waitForToast("修改成功!");
        // The gateway screen's result is passed back to the home screen, whose title must then
        // show the new name.
        g.onBackPressed();
        back(g, main);
        assertEquals("客厅网关", text(main, R.id.title));
    }

    @Test
    public void unbindGatewayEmptiesLocalTables() throws Exception {
        GateWayActivity g = openGatewayWithRoom();
        click(g, R.id.tv_unbind);
        // unbind01 confirms the unbind; success must show the bind prompt again and leave both the
        // room table and the device table empty.
        ShadowDialog.getLatestDialog().findViewById(R.id.unbind01).performClick();
        waitForToast("解绑成功!");
        assertEquals(View.VISIBLE, g.findViewById(R.id.tv_bind).getVisibility());
        assertEquals(0, GreenDaoHelper.getDao().getRoomDao().count() + GreenDaoHelper.getDao().getAllSubDeviceDao().count());
    }

    @Test
    public void homeShowsRoomsAndGatewayAndRefreshes() throws Exception {
        openMain();
        // With no rooms, the home screen shows its empty view, the default gateway name and the
        // online icon.
        waitFor(() -> main.findViewById(R.id.home_empty).getVisibility() == View.VISIBLE);
        assertEquals("我的网关", text(main, R.id.title));
        assertEquals(R.mipmap.home_device_online, icon(main.findViewById(R.id.iv_gateway_img)));
        // The room exists only on the server, so it appears only after the refresh below.
        addRoom("主卧", 3);
        SwipeRefreshLayout s = main.findViewById(R.id.swipe_refresh_layout);
        ((SwipeRefreshLayout.OnRefreshListener) field(s, "mListener")).onRefresh();
        RecyclerView rooms = main.findViewById(R.id.recycler_view);
        // One room gives two items, because the adapter holds one row more than there are rooms.
        waitFor(() -> rooms.getAdapter().getItemCount() == 2);
        View row = row(rooms, 0);
        assertEquals("主卧", ((TextView) row.findViewById(R.id.tv)).getText().toString());
        // Room type 3 is shown with the bedroom icon.
        assertEquals(R.mipmap.bedroom, icon(row.findViewById(R.id.img)));
    }

    @Test
    public void addRoomOfType() throws Exception {
        openMain();
        waitFor(() -> main.findViewById(R.id.home_empty).getVisibility() == View.VISIBLE);
        click(main, R.id.tv_add_room);
        AddRoomActivity a = openNext();
        click(a, R.id.tv_save);
        waitForToast("请选择房间类型");
        // Picks row 4 of the type list and leaves the name empty. The stored room then takes the
        // type's name, and its type is 5.
        row(a.findViewById(R.id.recycler_view), 4).performClick();
        type(a, R.id.et_name, "");
        click(a, R.id.tv_save);
        waitForToast("添加成功!");
        back(a, main);
        RecyclerView rooms = main.findViewById(R.id.recycler_view);
        waitFor(() -> rooms.getAdapter().getItemCount() == 2);
        Room room = GreenDaoHelper.getDao().getRoomDao().loadAll().get(0);
        assertEquals("卫生间 5", room.name + " " + room.type);
    }

    @Test
    public void deleteRoomByLongPress() throws Exception {
        signIn("GW-A1001");
        addRoom("书房", 4);
        // The room is added before the home screen opens, so the first load already lists it.
        main = openNext();
        RecyclerView rooms = main.findViewById(R.id.recycler_view);
        waitFor(() -> rooms.getAdapter().getItemCount() == 2);
        // A long press asks for confirmation; the room must then leave the list, the local table
        // and the server.
        row(rooms, 0).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.commit).performClick();
        waitForToast("删除成功");
        assertEquals(1, rooms.getAdapter().getItemCount());
        assertEquals(0, GreenDaoHelper.getDao().getRoomDao().count());
        assertEquals(0, App.networkService.getMyRoom(App.TOKEN).execute().body().page.list.size());
    }

    @Test
    public void armAndDisarm() throws Exception {
        openMain();
        // view_deploy toggles arming. The armed state is also kept in SpUtils under isDeploy.
        click(main, R.id.view_deploy);
        waitFor(() -> "已布防".equals(text(main, R.id.tv_deploy)));
        assertTrue(SpUtils.start().getBoolean("isDeploy"));
        click(main, R.id.view_deploy);
        waitFor(() -> "已撤防".equals(text(main, R.id.tv_deploy)));
    }

    @Test
    public void roomScenes() throws Exception {
        signIn("GW-A1001");
        long id = addRoom("客厅", 1);
        // Twelve scenes are created: scene 1 with 1 in the fifth argument and the rest with 2. The
        // test expects tapping row 0 to run its scene and tapping row 1 to toggle its state.
        for (int i = 1; i <= 12; i++) {
            App.networkService.createScene(App.TOKEN, new SceneCreate(id, "客厅", "", "情景" + i, i == 1 ? 1 : 2, 2)).execute();
        }
        main = openNext();
        RoomActivity r = openRoom(0);
        SceneFragment f = (SceneFragment) field(r, "sceneFragment");
        RecyclerView scenes = f.getView().findViewById(R.id.recycler_view);
        // Only the first page of 10 scenes loads at first.
        waitFor(() -> scenes.getAdapter().getItemCount() == 10);
        // Laying out row 9, the last row of that page, makes the list fetch the next page, so the
        // count reaches 12.
        row(scenes, 9);
        waitFor(() -> scenes.getAdapter().getItemCount() == 12);
        row(scenes, 0).performClick();
        waitForToast("场景执行成功");
        // The fragment's own list is read, so the waits below see the state that each toggle
        // writes.
        List<Scene> list = (List<Scene>) field(f, "list");
        row(scenes, 1).performClick();
        waitFor(() -> list.get(1).state == 1);
        row(scenes, 1).performClick();
        waitFor(() -> list.get(1).state == 2);
        // The server's copy must also be back at state 2 after the two toggles.
        assertEquals(2, App.networkService.getRoomScene(App.TOKEN, id + "", new Page(10, 1)).execute().body().page.list.get(1).state);
        row(scenes, 1).performLongClick();
        // A long press opens the trigger-scene detail screen, carrying that scene's id.
        Intent detail = nextStartedIntent();
        assertEquals(TriggerSceneDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(list.get(1).sceneId, detail.getLongExtra("sceneId", 0));
    }

    @Test
    public void sceneSettingOpensSceneTabOnRoom() throws Exception {
        signIn("GW-A1001");
        addRoom("客厅", 1);
        addRoom("卧室", 3);
        main = openNext();
        // Position 1 is the second room, 卧室. Its scene-setting button opens MainActivity, whose
        // fragment in frame_layout must hold that room.
        RoomActivity r = openRoom(1);
        click(r, R.id.tv_scene_setting);
        MainActivity m = openNext();
        Object f = m.getSupportFragmentManager().findFragmentById(R.id.frame_layout);
        assertEquals("卧室", ((Room) field(f, "room")).name);
    }

    @Test
    public void roomDevices() throws Exception {
        signIn("GW-A1001");
        long id = addRoom("卧室", 3);
        putInRoom("gw1-1304", id);
        putInRoom("gw1-1203", id);
        RecyclerView devices = openDevices();
        // Two devices plus the extra row give 3 items.
        waitFor(() -> devices.getAdapter().getItemCount() == 3);
        // Row 1 is gw1-1203, whose tap opens the sensor detail screen. Row 0 instead shows a
        // popup, and its btn_open must report success.
        row(devices, 1).performClick();
        assertEquals(SensorDetailActivity.class.getName(), nextStarted());
        row(devices, 0).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_open).performClick();
        waitForToast("操作成功");
        row(devices, 1).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.commit).performClick();
        waitForToast("删除成功");
        assertEquals(2, devices.getAdapter().getItemCount());
        // Removing the device from the room keeps its local row but resets roomId to 0.
        assertEquals(0, device("gw1-1203").roomId);
    }

    @Test
    public void addDeviceToRoom() throws Exception {
        signIn("GW-A1001");
        putInRoom("gw1-1001", addRoom("客厅", 1));
        RecyclerView devices = openDevices();
        // One device plus one extra row; that last row, position 1, opens AddDeviceActivity.
        waitFor(() -> devices.getAdapter().getItemCount() == 2);
        row(devices, 1).performClick();
        AddDeviceActivity a = openNext();
        click(a, R.id.tv_save);
        waitForToast("请先选择您要添加的设备");
        List<UnbindSubDevice> free = (List<UnbindSubDevice>) field(a, "list");
        // 27 devices are free to add, and the one already in the room must not be among them.
        waitFor(() -> free.size() == 27);
        for (UnbindSubDevice d : free) assertNotEquals("gw1-1001", d.iotId);
        RecyclerView picker = a.findViewById(R.id.recycler_view);
        row(picker, 0).performClick();
        // Each picker row must span the full 1080 px width that row lays the list out at.
        for (int i = 0; i < picker.getChildCount(); i++) assertEquals(picker.getWidth(), picker.getChildAt(i).getWidth());
        click(a, R.id.tv_save);
        waitForToast("添加成功");
        back(a, (Activity) devices.getContext());
        waitFor(() -> devices.getAdapter().getItemCount() == 3);
    }

    @Test
    public void putDeviceInRoomAndMoveIt() throws Exception {
        signIn("GW-A1001");
        addRoom("客厅", 1);
        long bedroom = addRoom("卧室", 3);
        main = openNext();
        // runServices fills the device table that device() reads. The wait makes sure both rooms
        // are also stored locally.
        runServices();
        waitFor(() -> GreenDaoHelper.getDao().getRoomDao().count() == 2);
        // The detail screen is built straight from the device and position extras.
        SensorDetailActivity s = Robolectric.buildActivity(SensorDetailActivity.class, new Intent()
                .putExtra("device", device("gw1-1203")).putExtra("devicePosition", 0)).setup().get();
        click(s, R.id.tv_room_name);
        // Position 0 picks 客厅.
        pickRoom(s, 0);
        assertEquals("客厅", text(s, R.id.tv_room_name));
        click(s, R.id.tv_room_name);
        // Tapping the room name of an assigned device asks to unassign it first. Once the screen
        // shows 未分配, the picker opens again and position 1, 卧室, is chosen.
        ShadowDialog.getLatestDialog().findViewById(R.id.commit).performClick();
        waitFor(() -> "未分配".equals(text(s, R.id.tv_room_name)));
        pickRoom(s, 1);
        assertEquals("卧室", text(s, R.id.tv_room_name));
        // The server must now list gw1-1203 in the bedroom.
        assertEquals("gw1-1203", App.networkService.getRoomDevice(App.TOKEN, bedroom + "").execute().body().data.get(0).iotId);
    }

    @Test
    public void deleteRoomDeviceNotYetStoredLocally() throws Exception {
        signIn("GW-A1001");
        putInRoom("gw1-1203", addRoom("卧室", 3));
        main = openNext();
        RoomActivity r = openRoom(0);
        ((ViewPager) r.findViewById(R.id.view_pager)).setCurrentItem(1);
        shadowOf(r.getMainLooper()).idle();
        View f = ((DeviceFragment) field(r, "deviceFragment")).getView();
        RecyclerView devices = f.findViewById(R.id.recycler_view);
        waitFor(() -> devices.getAdapter().getItemCount() == 2);
        // runServices was never called, so the local device table is empty when this device is
        // deleted. The loading view must still end hidden.
        row(devices, 0).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.commit).performClick();
        waitForToast("删除成功");
        assertEquals(1, devices.getAdapter().getItemCount());
        assertEquals(View.GONE, f.findViewById(R.id.view_loading).getVisibility());
    }

    @Test
    public void refusedUnbindKeepsGatewayAndTables() throws Exception {
        GateWayActivity g = openGatewayWithRoom();
        // Meanwhile another phone of the account swapped the gateway, so the server refuses this unbind.
        App.networkService.unbind(App.TOKEN, new UnbindGateway(gateway, 0)).execute().body().close();
        gateway = "GW-B2001";
        App.networkService.bind(App.TOKEN, new BindP(gateway, "新家网关", ADDRESS)).execute().body().close();
        click(g, R.id.tv_unbind);
        ShadowDialog.getLatestDialog().findViewById(R.id.unbind01).performClick();
        waitForToast("您没有绑定该网关");
        // The refusal must keep the screen in its bound state and leave the local room untouched.
        assertEquals(View.GONE, g.findViewById(R.id.tv_bind).getVisibility());
        assertEquals(1, GreenDaoHelper.getDao().getRoomDao().count());
    }

    @Test
    public void bindFormWithoutLocationOrAfterFailedSearch() throws Exception {
        signIn(null);
        GateWayActivity g = openNext();
        waitFor(() -> g.findViewById(R.id.tv_bind).getVisibility() == View.VISIBLE);
        click(g, R.id.tv_bind);
        // Login had no location, so none is stored.
        MasterActivity m = openNext();
        type(m, R.id.et_device_name, "GW-B2001");
        type(m, R.id.et_nick_name, "新家网关");
        click(m, R.id.commit);
        waitForToast("请选择地址");
        // Coordinates are stored now, and the form is opened again from the gateway screen.
        SpUtils.start().saveString("lat", "30.2776");
        SpUtils.start().saveString("lng", "120.1286");
        click(g, R.id.tv_bind);
        MasterActivity m2 = openNext();
        // The map service answers a failed search (here: no network) with no result and its error code.
        m2.onPoiSearched(null, 1804);
        click(m2, R.id.commit);
        // With no search result, the form is expected to count itself incomplete.
        waitForToast("请填写完整信息");
    }

    @Test
    public void roomPickerWithNoRoomsAsksForOne() throws Exception {
        signIn("GW-A1001");
        main = openNext();
        runServices();
        // With no rooms, the picker shows its empty view, and confirming without a pick is
        // refused.
        click(detail("gw1-1203"), R.id.tv_room_name);
        RoomListForDesignDeviceActivity p = openNext();
        waitFor(() -> p.findViewById(R.id.home_empty).getVisibility() == View.VISIBLE);
        click(p, R.id.tv_save);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.commit).performClick();
        waitForToast("请先选择房间");
    }

    @Test
    public void roomPickerCancelledAfterUnbindOpensAgain() throws Exception {
        signIn("GW-A1001");
        putInRoom("gw1-1203", addRoom("客厅", 1));
        main = openNext();
        runServices();
        SensorDetailActivity s = detail("gw1-1203");
        assertEquals("客厅", text(s, R.id.tv_room_name));
        click(s, R.id.tv_room_name);
        ShadowDialog.getLatestDialog().findViewById(R.id.commit).performClick();
        // Unassigning the device starts the picker at once; that picker is never answered.
        waitFor(() -> "未分配".equals(text(s, R.id.tv_room_name)));
        assertEquals(RoomListForDesignDeviceActivity.class.getName(), nextStarted());
        // Tapping the name of the now unassigned device must open the picker again, not the
        // unassign dialog.
        click(s, R.id.tv_room_name);
        assertEquals(RoomListForDesignDeviceActivity.class.getName(), nextStarted());
    }

    @Test
    public void addDeviceNotYetInLocalTable() throws Exception {
        signIn("GW-A1001");
        putInRoom("gw1-1001", addRoom("客厅", 1));
        RecyclerView devices = openDevices();
        waitFor(() -> devices.getAdapter().getItemCount() == 2);
        row(devices, 1).performClick();
        AddDeviceActivity a = openNext();
        List<UnbindSubDevice> free = (List<UnbindSubDevice>) field(a, "list");
        waitFor(() -> free.size() == 27);
        // Paired since the last sync: the local device table has no row for it yet.
        GreenDaoHelper.getDao().getAllSubDeviceDao().delete(device(free.get(0).iotId));
        // Adding the device must succeed although its local row was deleted.
        row(a.findViewById(R.id.recycler_view), 0).performClick();
        click(a, R.id.tv_save);
        waitForToast("添加成功");
    }

    /** A sensor's page, holding its own copy of the device as a screen started by the system does. */
    private static SensorDetailActivity detail(String iotId) {
        // The device extra is taken from the table before the table is cleared, so the screen can
        // only use the copy in its intent.
        SensorDetailActivity s = Robolectric.buildActivity(SensorDetailActivity.class, new Intent()
                .putExtra("device", device(iotId)).putExtra("devicePosition", 0)).setup().get();
        GreenDaoHelper.getDao().clear();
        return s;
    }

    private void openMain() throws Exception {
        signIn("GW-A1001");
        main = openNext();
    }

    private GateWayActivity openGateway() throws Exception {
        // Signs in only if no earlier step opened the home screen.
        if (main == null) openMain();
        click(main, R.id.view_gateway);
        GateWayActivity g = openNext();
        // The serial appears only once the gateway info has loaded.
        waitFor(() -> !text(g, R.id.tv_sn).isEmpty());
        return g;
    }

    /** The gateway screen of an account with one room, once the room is stored locally. */
    private GateWayActivity openGatewayWithRoom() throws Exception {
        signIn("GW-A1001");
        addRoom("客厅", 1);
        main = openNext();
        runServices();
        // Waits until the room from the server is stored in the local room table.
        waitFor(() -> GreenDaoHelper.getDao().getRoomDao().count() == 1);
        return openGateway();
    }

    private RoomActivity openRoom(int position) throws Exception {
        RecyclerView rooms = main.findViewById(R.id.recycler_view);
        // Waits for more items than position + 1, because of the extra row. For example, position
        // 1 needs at least 3 items: two rooms and the extra row.
        waitFor(() -> rooms.getAdapter().getItemCount() > position + 1);
        row(rooms, position).performClick();
        return openNext();
    }

    private RecyclerView openDevices() throws Exception {
        // Assumes a preceding signIn, so that the next screen is the home screen.
        main = openNext();
        runServices();
        RoomActivity r = openRoom(0);
        ((ViewPager) r.findViewById(R.id.view_pager)).setCurrentItem(1);
        shadowOf(r.getMainLooper()).idle();
        return ((DeviceFragment) field(r, "deviceFragment")).getView().findViewById(R.id.recycler_view);
    }

    private void pickRoom(Activity detail, int position) throws Exception {
        // The picker must be the next started screen. After the confirm dialog, the test waits for
        // it to finish and passes its result to detail.
        RoomListForDesignDeviceActivity p = openNext();
        row(p.findViewById(R.id.recycler_view), position).performClick();
        click(p, R.id.tv_save);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.commit).performClick();
        waitFor(p::isFinishing);
        back(p, detail);
    }

    /** Runs the services the app started, as the system would: GetAllDeviceService fills the device table. */
    private static void runServices() throws Exception {
        Intent i;
        // Takes each service start that Robolectric recorded and creates that service; the loop
        // ends when getNextStartedService returns null.
        while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            Robolectric.buildService(GetAllDeviceService.class, i).create();
        }
        // Polls until at least one device is stored.
        waitFor(() -> GreenDaoHelper.getDao().getAllSubDeviceDao().count() > 0);
    }

    /** Hands a finished screen's result to the screen that started it, as the system would. */
    private static void back(Activity from, Activity to) {
        // The result code and data are read from the finished screen's shadow, and from's own
        // intent is passed as the request.
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    private static long addRoom(String name, int type) throws Exception {
        // Returns the id of the last room in the server's list, taken as the one just added.
        App.networkService.addRoom(App.TOKEN, new AddRoomP(name, type)).execute();
        List<Room> rooms = App.networkService.getMyRoom(App.TOKEN).execute().body().page.list;
        return rooms.get(rooms.size() - 1).id;
    }

    private static void putInRoom(String iotId, long roomId) throws Exception {
        // The JSON body is built by hand, with deviceId as a quoted string and roomId as a bare
        // number.
        App.networkService.addRoomDevice(App.TOKEN, RequestBody.create(MediaType.parse("application/json"),
                "{\"deviceId\":\"" + iotId + "\",\"roomId\":" + roomId + "}")).execute();
    }

    private static AllSubDevice device(String iotId) {
        // get(0) throws IndexOutOfBoundsException when the table has no such device, so callers
        // fill the table with runServices first.
        return GreenDaoHelper.getDao().getAllSubDeviceDao().queryBuilder()
                .where(AllSubDeviceDao.Properties.IotId.eq(iotId)).build().list().get(0);
    }

    private static View row(RecyclerView list, int position) {
        // Measures and lays the list out at 1080×5000 px, so holders exist for the positions that
        // fit. A position that was not laid out gives a null holder and a NullPointerException.
        // Laying out the last row of a page can start the next page's load, which roomScenes
        // relies on.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static int icon(ImageView v) {
        // Compares by the resource id that the drawable was created from, as recorded by its
        // Robolectric shadow.
        return shadowOf(v.getDrawable()).getCreatedFromResId();
    }
}
