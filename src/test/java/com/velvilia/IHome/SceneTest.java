/*
 * Robolectric tests of scenes. They cover the scene list in the main screen's SceneFragment,
 * creating each of the four types, and editing trigger and action devices through the device
 * picker and Setting pages. They also cover the detail screens, and replies that arrive after the
 * list has moved on. Scenes and rules are mostly seeded through App.networkService. home() then
 * opens the main screen and runs GetAllDeviceService until sub-devices are stored, and tab()
 * returns the SceneFragment. Robolectric only records started activities, so open() builds each
 * started intent by hand and answer() hands a finished screen's result back to its caller. Results
 * are checked through private lists read by reflection and through getSceneInfo on the server.
 */
package com.velvilia.IHome;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.velvilia.IHome.base.App;
import com.velvilia.IHome.bean.device.AllSubDevice;
import com.velvilia.IHome.bean.scene.ActionRule;
import com.velvilia.IHome.bean_params.AddRoomP;
import com.velvilia.IHome.bean_params.SceneCreate;
import com.velvilia.IHome.bean_result.Room;
import com.velvilia.IHome.bean_result.Scene;
import com.velvilia.IHome.bean_result.SceneDetail;
import com.velvilia.IHome.bean_result.TimeRuleCreated;
import com.velvilia.IHome.bean_result.TriggerRuleCreated;
import com.velvilia.IHome.fragment.main.SceneFragment;
import com.velvilia.IHome.service.GetAllDeviceService;
import com.velvilia.IHome.ui.scene.DeviceSelectedActivity;
import com.velvilia.IHome.ui.scene.SceneTypeSelectActivity;
import com.velvilia.IHome.ui.scene.action.ActionSceneCreateActivity;
import com.velvilia.IHome.ui.scene.action.ActionSceneDetailActivity;
import com.velvilia.IHome.ui.scene.cycle.CycleSceneCreateActivity;
import com.velvilia.IHome.ui.scene.cycle.CycleSceneDetailActivity;
import com.velvilia.IHome.ui.scene.time.TimeSceneCreateActivity;
import com.velvilia.IHome.ui.scene.time.TimeSceneDetailActivity;
import com.velvilia.IHome.ui.scene.trigger.TriggerSceneCreateActivity;
import com.velvilia.IHome.ui.scene.trigger.TriggerSceneDetailActivity;
import com.velvilia.IHome.utils.GreenDaoHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import retrofit2.Call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SceneTest extends AppTestCase {
    /**
     * Scene type names indexed by type number 1 to 4. Index 0 is never read, so TYPES[type] needs
     * no offset. The same strings are sent as the type name by scene() and are expected in the
     * naming dialog's title.
     */
    private static final String[] TYPES = {"", "手动式", "周期式", "触发式", "定时式"};
    /**
     * Set by home(), or directly in one test. tab() clicks on it, so it must be set first.
     */
    private MainActivity main;

    // ---- J1 to J10

    @Test
    public void tabListsAllOrOneRoomPageByPage() throws Exception {
        signIn("GW-A1001");
        call(App.networkService.addRoom(App.TOKEN, new AddRoomP("卧室", 1)));
        Room room = App.networkService.getMyRoom(App.TOKEN).execute().body().page.list.get(0);
        // i % 4 + 1 cycles the types 1 to 4. For example, scene 5 gets type 2 (周期式).
        for (int i = 0; i < 20; i++) scene(i % 4 + 1, "情景" + i, 0, "全部房间");
        scene(3, "起夜", room.id, room.name);
        home();
        waitFor(() -> GreenDaoHelper.getDao().getRoomDao().count() == 1);
        SceneFragment f = tab();
        // The reference is kept and its size is awaited, which relies on the fragment refilling
        // this same list object.
        List<Scene> rows = rows(f);
        waitFor(() -> rows.size() == 20);
        assertEquals("手动式", text(row(f, 0), R.id.tv_scene_type));
        row(f, 19);
        waitFor(() -> rows.size() == 21);
        // The title list is a separate RecyclerView inside the fragment's view. row() lays it out
        // before the tap.
        row(f.getView().findViewById(R.id.recycler_view_title), 1).performClick();
        waitFor(() -> rows.size() == 1 && "起夜".equals(rows.get(0).sceneName));
        scene(1, "回家", room.id, room.name);
        ((SwipeRefreshLayout.OnRefreshListener) field(f.getView().findViewById(R.id.swipe_refresh_layout), "mListener")).onRefresh();
        waitFor(() -> rows.size() == 2);
    }

    @Test
    public void createSceneOfEachTypeOpensItsEditor() throws Exception {
        signIn("GW-A1001");
        home();
        SceneFragment f = tab();
        int[] buttons = {R.id.btn_hand, R.id.btn_cycle, R.id.btn_trigger, R.id.btn_time};
        Class<?>[] editors = {ActionSceneCreateActivity.class, CycleSceneCreateActivity.class, TriggerSceneCreateActivity.class, TimeSceneCreateActivity.class};
        for (int i = 0; i < 4; i++) {
            f.getView().findViewById(R.id.floating_bar).performClick();
            Activity a = openNext();
            click(a, buttons[i]);
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            // The dialog title embeds the type name. For example, i = 1 asks for a name for a 周期式
            // scene.
            assertEquals("请先为该" + TYPES[i + 1] + "情景命名", text(d.getWindow().getDecorView(), R.id.wtitle));
            ((EditText) d.findViewById(R.id.et_rename)).setText("情景" + i);
            d.findViewById(R.id.commit).performClick();
            waitFor(a::isFinishing);
            Intent editor = nextStartedIntent();
            assertEquals(editors[i].getName(), editor.getComponent().getClassName());
            assertEquals(i + 1, ((Scene) editor.getSerializableExtra("scene")).sceneType);
        }
    }

    @Test
    public void manualSceneAddsChangesDeletesActionsAndSaves() throws Exception {
        ActionSceneCreateActivity e = editor(1);
        add(e, addRow(e), "gw1-1102");
        add(e, addRow(e), "gw1-1304", p(R.id.picker, 2, 5));
        row(e.findViewById(R.id.rv_out), 0).performClick();
        set(e, p(R.id.picker3, 0, 1));
        // The operator label reads property, comparison and value. Picking row 1 of picker3's
        // first column turns switch 1 to 关.
        assertEquals("开关1 等于 关", text(row(e.findViewById(R.id.rv_out), 0), R.id.operator));
        row(e.findViewById(R.id.rv_out), 1).findViewById(R.id.delete).performClick();
        // The deletion shows in outDevices only after a wait, not right after the tap.
        waitFor(() -> actions(e).size() == 1);
        click(e, R.id.tv_save);
        waitForToast("操作成功, 场景已启动");
        assertTrue(e.isFinishing());
        assertEquals("[开关1 State_1 = 0]", saved(info(e).action));
    }

    @Test
    public void triggerSceneSavesTriggerActionsAndWeekdays() throws Exception {
        TriggerSceneCreateActivity e = editor(3);
        // The trigger slot is row 0 of rv_trigger. Column 1 row 2 and column 2 row 3 of its picker
        // give the label 小于 30%, which is saved as "< 30".
        add(e, row(e.findViewById(R.id.rv_trigger), 0), "gw1-1304", p(R.id.picker, 1, 2), p(R.id.picker, 2, 3));
        assertEquals("窗帘位置 小于 30%", text(row(e.findViewById(R.id.rv_trigger), 0), R.id.operator));
        add(e, addRow(e), "gw1-1102");
        click(e, R.id.time_list);
        Dialog sheet = ShadowDialog.getLatestDialog();
        ListView days = sheet.findViewById(R.id.list_view);
        // After clicking positions 5 and 6, the label must list only Monday to Friday. The saved
        // filter then has a time for Friday and none for Saturday.
        days.performItemClick(null, 5, 0);
        days.performItemClick(null, 6, 0);
        sheet.findViewById(R.id.t_commit).performClick();
        waitFor(() -> "周一,周二,周三,周四,周五".equals(text(e, R.id.tv_time)));
        click(e, R.id.tv_save);
        waitForToast("操作成功, 场景已启动");
        SceneDetail.DataBean saved = info(e);
        assertEquals("[窗帘位置 Level_1 < 30] [开关1 State_1 = 1]", saved(saved.rule) + " " + saved(saved.action));
        assertEquals("06:00:00", saved.timeFilter.fri);
        assertNull(saved.timeFilter.sat);
    }

    @Test
    public void timedSceneSavesActionsAndDateFromPicker() throws Exception {
        TimeSceneCreateActivity e = editor(4);
        add(e, addRow(e), "gw1-1102");
        click(e, R.id.time_list);
        sure();
        waitFor(() -> text(e, R.id.tv_time).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:00"));
        click(e, R.id.tv_save);
        waitForToast("操作成功, 场景已启动");
        SceneDetail.DataBean saved = info(e);
        assertEquals(text(e, R.id.tv_time), saved.timeFilter.date);
        assertEquals("[开关1 State_1 = 1]", saved(saved.action));
    }

    @Test
    public void cycleSceneSavesActionsWeekdaysAndTime() throws Exception {
        CycleSceneCreateActivity e = editor(2);
        add(e, addRow(e), "gw1-1102");
        click(e, R.id.time_list);
        RecyclerView days = ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view);
        row(days, 0).performClick();
        row(days, 2).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.t_commit).performClick();
        sure();
        waitFor(() -> text(e, R.id.tv_time).matches("周一,周三 - \\d\\d:\\d\\d"));
        click(e, R.id.tv_save);
        waitForToast("操作成功, 场景已启动");
        TimeRuleCreated.TimeRule saved = info(e).timeFilter;
        assertEquals("周一,周三 - " + saved.mon, text(e, R.id.tv_time));
        assertEquals(saved.mon, saved.wed);
        assertNull(saved.tues);
    }

    @Test
    public void detailsOfEachTypeShowWhatItsEditorSaved() throws Exception {
        signIn("GW-A1001");
        for (int t = 1; t <= 4; t++) {
            long id = scene(t, "情景" + t, 0, "全部房间").sceneId;
            // Every seeded action is switch 1 of gw1-1102 set to 1. The edit below changes it to
            // 0, which the detail shows as 关.
            call(App.networkService.saveActionRule(App.TOKEN, json("{\"deviceId\":\"gw1-1102\",\"model\":\"1102\",\"propIdentifier\":\"State_1\",\"propName\":\"开关1\",\"propValue\":\"1\",\"sceneId\":" + id + "}")));
            call(App.networkService.saveTimeRule(App.TOKEN, json("{\"sceneId\":" + id + ",\"mon\":\"08:00\",\"date\":\"2030-01-01 08:00:00\"}")));
            call(App.networkService.saveTriggerRule(App.TOKEN, json("{\"deviceId\":\"gw1-1203\",\"model\":\"1203\",\"operator\":\"=\",\"propIdentifier\":\"Alarm_1\",\"propName\":\"状态报警\",\"propValue\":\"1\",\"sceneId\":" + id + "}")));
        }
        home();
        SceneFragment f = tab();
        waitFor(() -> rows(f).size() == 4);
        Class<?>[] details = {ActionSceneDetailActivity.class, CycleSceneDetailActivity.class, TriggerSceneDetailActivity.class, TimeSceneDetailActivity.class};
        // Row i is the scene of type i + 1, so details and times are indexed like TYPES shifted by
        // one. A null time, for the manual scene, is not checked.
        String[] times = {null, "周一 - 08:00", "周一", "2030-01-01 08:00:00"};
        for (int i = 0; i < 4; i++) {
            row(f, i).performClick();
            Intent toDetail = nextStartedIntent();
            assertEquals(details[i].getName(), toDetail.getComponent().getClassName());
            Activity d = open(toDetail);
            String name = "情景" + (i + 1);
            waitFor(() -> name.equals(text(d, R.id.tv_scene_name)));
            click(d, R.id.tv_edit);
            Intent toEditor = nextStartedIntent();
            Activity e = open(toEditor);
            waitFor(() -> actions(e).size() == 1);
            row(e.findViewById(R.id.rv_out), 0).performClick();
            set(e, p(R.id.picker3, 0, 1));
            click(e, R.id.tv_save);
            // The detail receives the editor's result as the answer to the edit intent, and must
            // then redraw with the new value.
            answer(e, d, toEditor);
            assertEquals("开关1 -> 等于 -> 关", text(row(d.findViewById(R.id.recycler_view), 0), R.id.tv_operator));
            if (times[i] != null) assertEquals(times[i], text(d, R.id.tv_cycle_time));
        }
    }

    @Test
    public void detailsOfTimedAndCycleScenesWithoutTimeShowNotSet() throws Exception {
        signIn("GW-A1001");
        scene(4, "定时", 0, "全部房间");
        scene(2, "周期", 0, "全部房间");
        home();
        SceneFragment f = tab();
        waitFor(() -> rows(f).size() == 2);
        row(f, 0).performClick();
        Activity timed = open(nextStartedIntent());
        waitFor(() -> "时间未设置".equals(text(timed, R.id.tv_cycle_time)));
        row(f, 1).performClick();
        Activity cycle = open(nextStartedIntent());
        waitFor(() -> " - ".equals(text(cycle, R.id.tv_cycle_time)));
        click(cycle, R.id.tv_edit);
        Intent toEditor = nextStartedIntent();
        Activity e = open(toEditor);
        // Back is pressed only after the editor's loading view is gone, so the leave dialog
        // belongs to a loaded editor.
        waitFor(() -> e.findViewById(R.id.view_loading).getVisibility() == View.GONE);
        e.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.commit).performClick();
        answer(e, cycle, toEditor);
        assertEquals(" - ", text(cycle, R.id.tv_cycle_time));
    }

    @Test
    public void runManualSceneSetsDeviceStates() throws Exception {
        signIn("GW-A1001");
        long id = scene(1, "全开", 0, "全部房间").sceneId;
        call(App.networkService.saveActionRule(App.TOKEN, json("{\"deviceId\":\"gw1-1104\",\"model\":\"1104\",\"propIdentifier\":\"State_4\",\"propName\":\"开关4\",\"propValue\":\"1\",\"sceneId\":" + id + "}")));
        home();
        SceneFragment f = tab();
        waitFor(() -> rows(f).size() == 1);
        row(f, 0).findViewById(R.id.view_state).performClick();
        waitForToast("操作成功");
        assertTrue(App.networkService.getDeviceDetailInfo(App.TOKEN, "gw1-1104", json("1104")).execute().body().string().contains("\"State_4\":\"1\""));
        call(App.networkService.wifiLightControl(App.TOKEN, "1104", json("{\"iotId\":\"gw1-1104\",\"state_4\":\"0\"}")));
    }

    @Test
    public void switchAutomaticSceneOnAndOff() throws Exception {
        signIn("GW-A1001");
        long id = scene(2, "早起", 0, "全部房间").sceneId;
        home();
        SceneFragment f = tab();
        waitFor(() -> rows(f).size() == 1);
        for (int state : new int[]{1, 2}) {
            row(f, 0).findViewById(R.id.view_state).performClick();
            waitFor(() -> rows(f).get(0).state == state);
            assertEquals(state, App.networkService.getSceneInfo(App.TOKEN, "" + id).execute().body().data.scene.state);
        }
    }

    @Test
    public void deleteSceneAfterConfirm() throws Exception {
        signIn("GW-A1001");
        long id = scene(4, "出门", 0, "全部房间").sceneId;
        home();
        SceneFragment f = tab();
        waitFor(() -> rows(f).size() == 1);
        row(f, 0).findViewById(R.id.iv_del).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.commit).performClick();
        waitForToast("删除成功");
        waitFor(() -> f.getView().findViewById(R.id.scene_empty).getVisibility() == View.VISIBLE);
        assertNotEquals(0, App.networkService.getSceneInfo(App.TOKEN, "" + id).execute().body().code);
    }

    // ---- refusals

    @Test
    public void emptyNameNoActionAndNoWeekdayAreRefused() throws Exception {
        signIn("GW-A1001");
        home();
        tab().getView().findViewById(R.id.floating_bar).performClick();
        SceneTypeSelectActivity a = openNext();
        click(a, R.id.btn_hand);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.commit).performClick();
        waitForToast("情景名称不能为空");
        assertNull(nextStarted());
        // Because the named path was refused, editors are opened directly on new scenes created
        // through scene().
        ActionSceneCreateActivity manual = open(new Intent().setClass(a, ActionSceneCreateActivity.class).putExtra("scene", scene(1, "空", 0, "全部房间")));
        click(manual, R.id.tv_save);
        waitForToast("请选择输出设备");
        CycleSceneCreateActivity cycle = open(new Intent().setClass(a, CycleSceneCreateActivity.class).putExtra("scene", scene(2, "空", 0, "全部房间")));
        click(cycle, R.id.time_list);
        ShadowDialog.getLatestDialog().findViewById(R.id.t_commit).performClick();
        waitForToast("你还没有选择时间");
    }

    @Test
    public void triggerSceneRefusesEachMissingPartInOrder() throws Exception {
        TriggerSceneCreateActivity e = editor(3);
        click(e, R.id.tv_save);
        waitForToast("请选择触发设备");
        add(e, row(e.findViewById(R.id.rv_trigger), 0), "gw1-1203");
        click(e, R.id.tv_save);
        waitForToast("请选择输出设备");
        add(e, addRow(e), "gw1-1101");
        click(e, R.id.tv_save);
        waitForToast("请选择过滤时间");
    }

    // ---- deletes before the answers, edit of a scene that did not load, a trigger device not stored yet

    @Test
    public void twoDeletesBeforeTheAnswersRemoveBothActions() throws Exception {
        signIn("GW-A1001");
        for (int t = 1; t <= 4; t++) {
            long id = scene(t, TYPES[t], 0, "全部房间").sceneId;
            for (String m : new String[]{"1101", "1102"}) {
                call(App.networkService.saveActionRule(App.TOKEN, json("{\"deviceId\":\"gw1-" + m + "\",\"model\":\"" + m + "\",\"propIdentifier\":\"State_1\",\"propName\":\"开关1\",\"propValue\":\"1\",\"sceneId\":" + id + "}")));
            }
        }
        home();
        SceneFragment f = tab();
        waitFor(() -> rows(f).size() == 4);
        for (int i = 0; i < 4; i++) {
            row(f, i).findViewById(R.id.iv_edit).performClick();
            Activity e = openNext();
            waitFor(() -> actions(e).size() == 2);
            // Both row views are fetched before any delete, and the same views are tapped later.
            View first = row(e.findViewById(R.id.rv_out), 0), second = row(e.findViewById(R.id.rv_out), 1);
            shadowOf(Looper.getMainLooper()).idle();
            first.findViewById(R.id.delete).performClick();
            // The first answer is queued before the second delete goes out, so both come back in tap order.
            queued();
            second.findViewById(R.id.delete).performClick();
            waitFor(() -> actions(e).isEmpty());
        }
    }

    @Test
    public void editOnDetailOfSceneDeletedElsewhereOpensNothing() throws Exception {
        signIn("GW-A1001");
        for (int t = 2; t <= 4; t++) scene(t, TYPES[t], 0, "全部房间");
        home();
        SceneFragment f = tab();
        waitFor(() -> rows(f).size() == 3);
        for (Scene s : rows(f)) call(App.networkService.updateScene(App.TOKEN, json("{\"sceneId\":" + s.sceneId + ",\"state\":3}")));
        for (int i = 0; i < 3; i++) {
            row(f, i).performClick();
            Activity d = open(nextStartedIntent());
            // The test waits until the detail has loaded sceneDetail, so the edit tap acts on a
            // loaded screen.
            waitFor(() -> field(d, "sceneDetail") != null);
            click(d, R.id.tv_edit);
            assertNull(nextStarted());
        }
    }

    @Test
    public void triggerDetailShowsDeviceBeforeDevicesAreStored() throws Exception {
        signIn("GW-A1001");
        long id = scene(3, "开门", 0, "全部房间").sceneId;
        call(App.networkService.saveTriggerRule(App.TOKEN, json("{\"deviceId\":\"gw1-1203\",\"model\":\"1203\",\"operator\":\"=\",\"propIdentifier\":\"Alarm_1\",\"propName\":\"状态报警\",\"propValue\":\"1\",\"sceneId\":" + id + "}")));
        main = openNext();
        SceneFragment f = tab();
        waitFor(() -> rows(f).size() == 1);
        row(f, 0).performClick();
        Activity d = open(nextStartedIntent());
        waitFor(() -> "状态报警 -> 等于 -> 开".equals(text(d, R.id.tv_operator)));
        assertEquals("大门门磁", text(d, R.id.tv_device_id));
        assertEquals(0, GreenDaoHelper.getDao().getAllSubDeviceDao().count());
    }

    // ---- J11: Setting1..6, as trigger (trigger scene) and as action (manual scene), created then edited

    private TriggerSceneCreateActivity trigger;
    /**
     * trigger and manual are the two editors opened by editors(). edit() and saved() act on them,
     * so each setting test calls editors() first.
     */
    private ActionSceneCreateActivity manual;

    @Test
    public void setting1SetsAlarmSensor() throws Exception {
        editors("gw1-1205", new int[0][], "gw1-1202", new int[0][]);
        assertEquals("[状态报警 0x03A3_1 = ] [状态报警 0x03A3_1 = 1]", saved());
        edit(new int[0][], new int[0][]);
        assertEquals("[状态报警 0x03A3_1 = ] [状态报警 0x03A3_1 = 1]", saved());
    }

    @Test
    public void setting2SetsCurtainPosition() throws Exception {
        // Each pick is {picker, column, row}. On the curtain, row n of column 2 saves n times 10,
        // so row 3 gives 30 and row 7 gives 70.
        editors("gw1-1304", ps(p(R.id.picker, 1, 2), p(R.id.picker, 2, 3)), "gw1-1304", ps(p(R.id.picker, 2, 7)));
        assertEquals("[窗帘位置 Level_1 < 30] [窗帘位置 Level_1 = 70]", saved());
        edit(ps(p(R.id.picker, 1, 0), p(R.id.picker, 2, 10)), ps(p(R.id.picker, 2, 1)));
        assertEquals("[窗帘位置 Level_1 > 100] [窗帘位置 Level_1 = 10]", saved());
    }

    @Test
    public void setting3SetsTemperatureOrHumidity() throws Exception {
        // An edit changes only the columns it picks. The trigger edit picks only picker3, yet
        // humidity and < stay as first saved.
        editors("gw1-1302", ps(p(R.id.picker1, 0, 1), p(R.id.picker2, 0, 2), p(R.id.picker3, 0, 5)), "gw1-1302", ps(p(R.id.picker3, 0, 45)));
        assertEquals("[湿度 Humidity_1 < 50] [温度 Temperature_1 = 25]", saved());
        edit(ps(p(R.id.picker3, 0, 7)), ps(p(R.id.picker1, 0, 1), p(R.id.picker3, 0, 3)));
        assertEquals("[湿度 Humidity_1 < 70] [湿度 Humidity_1 = 30]", saved());
    }

    @Test
    public void setting4SetsDoorState() throws Exception {
        // The door sensor starts at 1 with no picks. Row 1 and row 0 of column 2 set 0 and 1 in
        // the checks that follow.
        editors("gw1-1203", new int[0][], "gw1-1204", ps(p(R.id.picker, 2, 1)));
        assertEquals("[状态报警 Alarm_1 = 1] [状态报警 Alarm_1 = 0]", saved());
        edit(ps(p(R.id.picker, 2, 1)), ps(p(R.id.picker, 2, 0)));
        assertEquals("[状态报警 Alarm_1 = 0] [状态报警 Alarm_1 = 1]", saved());
    }

    @Test
    public void setting5SetsSwitchChannel() throws Exception {
        // Row n of picker1 selects channel n + 1. For example, row 2 gives 开关3 with State_3.
        editors("gw1-1103", ps(p(R.id.picker1, 0, 2), p(R.id.picker3, 0, 1)), "gw1-ButtonKey2", ps(p(R.id.picker1, 0, 1)));
        assertEquals("[开关3 State_3 = 0] [开关2 State_2 = 1]", saved());
        edit(ps(p(R.id.picker3, 0, 0)), ps(p(R.id.picker3, 0, 1)));
        assertEquals("[开关3 State_3 = 1] [开关2 State_2 = 0]", saved());
    }

    @Test
    public void setting6SetsPanelKey() throws Exception {
        // Row n of picker1 selects key n + 1 as KeyValue on both devices. The trigger's identifier
        // follows the key, while the action's stays 0x03A1_1 in every case shown.
        editors("gw1-ScenePanel3", ps(p(R.id.picker1, 0, 1)), "gw1-1313", ps(p(R.id.picker1, 0, 3)));
        assertEquals("[按键2 0x03A1_2 = {\"KeyValue\":\"2\"}] [按键4 0x03A1_1 = {\"KeyValue\":\"4\"}]", saved());
        edit(ps(p(R.id.picker1, 0, 2)), ps(p(R.id.picker1, 0, 0)));
        assertEquals("[按键3 0x03A1_3 = {\"KeyValue\":\"3\"}] [按键1 0x03A1_1 = {\"KeyValue\":\"1\"}]", saved());
    }

    /**
     * Fills a trigger editor's trigger slot, then opens a manual editor on a new scene straight
     * from it and adds one action. Both scenes belong to the account that editor() signed in.
     */
    private void editors(String triggerId, int[][] triggerPicks, String actionId, int[][] actionPicks) throws Exception {
        trigger = editor(3);
        add(trigger, row(trigger.findViewById(R.id.rv_trigger), 0), triggerId, triggerPicks);
        manual = open(new Intent().setClass(trigger, ActionSceneCreateActivity.class).putExtra("scene", scene(1, "动作", 0, "全部房间")));
        add(manual, addRow(manual), actionId, actionPicks);
    }

    /**
     * Tapping a saved row opens its Setting page directly, without the device picker, and set()
     * applies the new picks there.
     */
    private void edit(int[][] triggerPicks, int[][] actionPicks) throws Exception {
        row(trigger.findViewById(R.id.rv_trigger), 0).performClick();
        set(trigger, triggerPicks);
        row(manual.findViewById(R.id.rv_out), 0).performClick();
        set(manual, actionPicks);
    }

    /**
     * Reads both scenes back from the server and joins the trigger rule and the action list into
     * one string for comparison.
     */
    private String saved() throws Exception {
        return saved(info(trigger).rule) + " " + saved(info(manual).action);
    }

    // ---- helpers

    private void home() throws Exception {
        main = openNext();
        Robolectric.setupService(GetAllDeviceService.class);
        waitFor(() -> GreenDaoHelper.getDao().getAllSubDeviceDao().count() > 0);
    }

    /**
     * Idling runs the fragment transaction caused by the click before frame_layout is queried.
     */
    private SceneFragment tab() throws Exception {
        click(main, R.id.b);
        shadowOf(Looper.getMainLooper()).idle();
        return (SceneFragment) main.getSupportFragmentManager().findFragmentById(R.id.frame_layout);
    }

    /** A new scene of the type, opened in its editor from its row's edit button. */
    private <T extends Activity> T editor(int type) throws Exception {
        signIn("GW-A1001");
        scene(type, TYPES[type], 0, "全部房间");
        home();
        SceneFragment f = tab();
        waitFor(() -> rows(f).size() == 1);
        row(f, 0).findViewById(R.id.iv_edit).performClick();
        return openNext();
    }

    /** Picks the device on the picker the slot opens, and sets it on its Setting page. */
    private void add(Activity editor, View slot, String iotId, int[]... picks) throws Exception {
        // The slot is either the trigger row or the empty row after the actions. Clicking it must
        // start the device picker.
        slot.performClick();
        Intent toPicker = nextStartedIntent();
        DeviceSelectedActivity picker = open(toPicker);
        @SuppressWarnings("unchecked") List<AllSubDevice> devices = (List<AllSubDevice>) field(picker, "list");
        waitFor(() -> !devices.isEmpty());
        int i = 0;
        while (!devices.get(i).iotId.equals(iotId)) i++;
        row(picker.findViewById(R.id.recycler_view), i).performClick();
        set(picker, picks);
        // The picker finishes once its Setting page has answered, and its result is then handed to
        // the editor.
        answer(picker, editor, toPicker);
    }

    /** On the Setting page the screen just opened, taps each {picker, column, row}, then commits. */
    private void set(Activity from, int[]... picks) throws Exception {
        // The Setting page must be the activity most recently started. Each pick goes through the
        // picker view's first child, which holds one ListView per column.
        Intent toSetting = nextStartedIntent();
        Activity s = open(toSetting);
        for (int[] p : picks) {
            // p[0] is the picker id, p[1] the column and p[2] the row clicked. For example,
            // {picker, 2, 5} clicks row 5 of the third column.
            ViewGroup columns = (ViewGroup) ((ViewGroup) s.findViewById(p[0])).getChildAt(0);
            ((ListView) columns.getChildAt(p[1])).performItemClick(null, p[2], 0);
        }
        click(s, R.id.commit);
        answer(s, from, toSetting);
    }

    private static void answer(Activity from, Activity to, Intent started) throws Exception {
        // The result is read only after from has finished. Its result code and intent are then
        // delivered to to as the answer to started.
        waitFor(from::isFinishing);
        shadowOf(to).receiveResult(started, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    @SuppressWarnings("unchecked")
    private static <T extends Activity> T open(Intent intent) throws Exception {
        // Builds the activity class named by the intent, with that intent, and takes it through
        // setup.
        return (T) Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
    }

    private static void sure() {
        ArrayList<View> found = new ArrayList<>();
        // The confirm button of the latest dialog is found by its text, not by an id, and the
        // first match is clicked.
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(found, "确定", View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    private static View row(RecyclerView rv, int pos) {
        // Pending work runs first. The list is then scrolled, measured and laid out at 480 by 800
        // so the holder at pos exists. A position the list lacks makes the holder null and the
        // itemView access throw.
        shadowOf(Looper.getMainLooper()).idle();
        rv.scrollToPosition(pos);
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 800);
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    private static View row(SceneFragment f, int pos) {
        return row((RecyclerView) f.getView().findViewById(R.id.recycler_view), pos);
    }

    private View addRow(Activity e) throws Exception {
        // The row after the last action, at index outDevices.size(), is the slot for a new action.
        // With one action, it is row 1.
        return row(e.findViewById(R.id.rv_out), actions(e).size());
    }

    @SuppressWarnings("unchecked")
    private static List<Scene> rows(SceneFragment f) throws Exception {
        // Returns the fragment's sceneList object itself, not a copy.
        return (List<Scene>) field(f, "sceneList");
    }

    @SuppressWarnings("unchecked")
    private static List<ActionRule> actions(Activity e) throws Exception {
        return (List<ActionRule>) field(e, "outDevices");
    }

    private static String text(Activity a, int id) {
        // Searches the whole window's decor view, so views in any part of the window are found.
        return text(a.getWindow().getDecorView(), id);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static int[] p(int picker, int column, int row) {
        return new int[]{picker, column, row};
    }

    private static int[][] ps(int[]... picks) {
        return picks;
    }

    private static Scene scene(int type, String name, long roomId, String room) throws Exception {
        // Creates the scene on the server and returns the Scene it sends back. Tests pass roomId 0
        // with 全部房间 for scenes not in the added room.
        return App.networkService.createScene(App.TOKEN, new SceneCreate(roomId, room, TYPES[type], name, type, 0)).execute().body().data;
    }

    private static SceneDetail.DataBean info(Activity editor) throws Exception {
        // Takes the scene id from the editor's scene field and fetches the scene's detail from the
        // server.
        return App.networkService.getSceneInfo(App.TOKEN, "" + ((Scene) field(editor, "scene")).sceneId).execute().body().data;
    }

    private static String saved(List<ActionRule> actions) {
        StringBuilder sb = new StringBuilder();
        // Joins each action as [propName propIdentifier = propValue], separated by spaces. Two
        // actions give "[a b = 1] [c d = 0]", and an empty list gives "".
        for (ActionRule a : actions) sb.append(sb.length() > 0 ? " [" : "[").append(a.propName).append(' ').append(a.propIdentifier).append(" = ").append(a.propValue).append(']');
        return sb.toString();
    }

    private static String saved(TriggerRuleCreated.TriggerRule r) {
        // Unlike actions, a trigger rule is printed with its own operator, such as < or =.
        return "[" + r.propName + " " + r.propIdentifier + " " + r.operator + " " + r.propValue + "]";
    }

    private static RequestBody json(String s) {
        // Wraps a raw JSON string as a request body with the JSON media type and UTF-8.
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), s);
    }

    private static void call(Call<?> c) throws Exception {
        // Runs the request synchronously and ignores the response. It is used only to seed or
        // reset server state.
        c.execute();
    }

    // ---- scene fragments: replies to an earlier load or toggle, and a recreated room view

    @Test
    public void staleRepliesLeaveTheReloadedSceneListAlone() throws Exception {
        signIn("GW-A1001");
        call(App.networkService.addRoom(App.TOKEN, new AddRoomP("卧室", 1)));
        Room room = App.networkService.getMyRoom(App.TOKEN).execute().body().page.list.get(0);
        scene(2, "早起", 0, "全部房间");
        scene(3, "起夜", room.id, room.name);
        home();
        waitFor(() -> GreenDaoHelper.getDao().getRoomDao().count() == 1);
        SceneFragment f = tab();
        List<Scene> rows = rows(f);
        waitFor(() -> rows.size() == 2);
        ((SwipeRefreshLayout.OnRefreshListener) field(f.getView().findViewById(R.id.swipe_refresh_layout), "mListener")).onRefresh();
        queued();
        // onSelected is called directly, so the room switch happens while the earlier reply is
        // still unhandled.
        f.onSelected(1);
        waitFor(() -> rows.size() == 1 && "起夜".equals(rows.get(0).sceneName));
        row(f, 0).findViewById(R.id.view_state).performClick();
        queued();
        f.onSelected(0);
        waitFor(() -> rows.size() == 2);
        assertEquals(1, rows.get(1).state);
    }

    @Test
    public void roomScenesShowInARecreatedViewAndAfterAStaleReply() throws Exception {
        signIn("GW-A1001");
        call(App.networkService.addRoom(App.TOKEN, new AddRoomP("卧室", 1)));
        Room room = App.networkService.getMyRoom(App.TOKEN).execute().body().page.list.get(0);
        scene(2, "早起", room.id, room.name);
        RoomActivity r = Robolectric.buildActivity(RoomActivity.class, new Intent().putExtra("MyRoom", room)).setup().get();
        // The room screen's scene fragment, read by reflection. Its view is replaced on attach, so
        // shown() looks the view up each time.
        Fragment f = (Fragment) field(r, "sceneFragment");
        waitFor(() -> shown(f) == 1);
        r.getSupportFragmentManager().beginTransaction().detach(f).commitNow();
        scene(2, "回家", room.id, room.name);
        r.getSupportFragmentManager().beginTransaction().attach(f).commitNow();
        queued();
        scene(2, "出门", room.id, room.name);
        ((SwipeRefreshLayout.OnRefreshListener) field(f.getView().findViewById(R.id.swipe_refresh_layout), "mListener")).onRefresh();
        waitFor(() -> shown(f) == 3);
    }

    /** Waits, without running it, until a server reply is queued on the main looper. */
    private static void queued() throws Exception {
        MessageQueue queue = Looper.getMainLooper().getQueue();
        // Polls every 20 ms for at most 250 rounds, about five seconds, then fails.
        for (int i = 0; i < 250; i++, Thread.sleep(20)) {
            synchronized (queue) {
                // Walks the queue's private message chain while holding the queue's monitor. A
                // message whose callback's string starts with "retrofit2." counts as a reply.
                for (Object m = field(queue, "mMessages"); m != null; m = field(m, "next")) {
                    if (String.valueOf(((Message) m).getCallback()).startsWith("retrofit2.")) return;
                }
            }
        }
        throw new AssertionError("no reply queued");
    }

    private static int shown(Fragment f) {
        // The row count comes from the adapter of the list in the fragment's current view.
        return ((RecyclerView) f.getView().findViewById(R.id.recycler_view)).getAdapter().getItemCount();
    }
}
