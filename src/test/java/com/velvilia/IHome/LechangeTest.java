/*
 * Tests the Lechange camera screens: sign-in, the channel list with its paging and row pictures,
 * the channel buttons, the key dialog for encrypted channels, and device add, delete and sign-out.
 * Before each test, the Business singleton is reset by reflection. Each test then signs in through
 * a one-field form with a phone number whose account data the assertions expect, and works on the
 * list that lechange returns. row lays the list out at 480×800 px, so reaching a far row scrolls
 * the list and reuses row views. open turns the screen a button started into its short class name
 * followed by its sorted extras.
 */
package com.velvilia.IHome;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dorledex.tangyuan.utils.SpUtils;
import com.lorreno.demo.business.Business;
import com.lorreno.demo.common.CommonTitle;
import com.lorreno.demo.listview.DevicelistActivity;
import com.lorreno.demo.login.UserLoginActivity;
import com.lorreno.demo.manager.DeviceConfigWifiActivity;
import com.lorreno.demo.mediaplay.MediaPlayActivity;
import com.lorreno.demo.message.AlarmMessageActivity;
import com.velvilia.IHome.base.App;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.TreeSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LechangeTest extends AppTestCase {

    @Before
    public void freshLechangeCloud() throws Exception {
        // Business keeps its singleton in the static instance field; nulling it means no signed-in
        // account carries over from an earlier test.
        Field f = Business.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
    }

    /** Signs in on the Lechange sign-in screen; returns the device list it opens, loaded. */
    private DevicelistActivity lechange(Activity login, String number) throws Exception {
        // The sign-in screen finishes once it accepts the number. The list it started is taken
        // next, and the helper waits until its loading view hides.
        fill(login, number);
        waitFor(login::isFinishing);
        DevicelistActivity a = openNext();
        waitFor(() -> a.findViewById(R.id.view_loading).getVisibility() == View.GONE);
        return a;
    }

    private DevicelistActivity lechange(String number) throws Exception {
        // Calls App.initLorreNo before the sign-in screen is created.
        App.initLorreNo();
        return lechange(Robolectric.setupActivity(UserLoginActivity.class), number);
    }

    /** Scrolls the list to row i as the user would and returns that row. */
    private static View row(RecyclerView rv, int i) {
        // scrollToPosition takes effect only on the next layout, hence the measure and layout
        // right after. At 800 px, fewer rows fit than the list holds, so far positions reuse
        // earlier row views.
        rv.scrollToPosition(i);
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 800);
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    private static View row(Activity a, int i) {
        return row((RecyclerView) a.findViewById(R.id.recycler_view), i);
    }

    private static int rows(Activity a) {
        return ((RecyclerView) a.findViewById(R.id.recycler_view)).getAdapter().getItemCount();
    }

    private static String name(View row) {
        return ((TextView) row.findViewById(R.id.list_channel_name)).getText().toString();
    }

    /** Taps a row's icon; the screen it opened with its extras, or null. */
    private static String open(View row, int id) {
        row.findViewById(id).performClick();
        Intent i = nextStartedIntent();
        // Null when the tap started no screen, for example when the key dialog of an encrypted
        // channel shows first.
        if (i == null) return null;
        // Drops the package, leaving for example MediaPlayActivity.
        StringBuilder s = new StringBuilder(i.getComponent().getClassName().replaceAll(".*\\.", ""));
        // Keys are sorted through a TreeSet so the string has a fixed order, for example
        // MEDIA_TITLE, TYPE, UUID.
        for (String k : new TreeSet<>(i.getExtras().keySet())) s.append(' ').append(k).append('=').append(i.getExtras().get(k));
        return s.toString();
    }

    private static void confirm(String key) {
        Dialog d = ShadowDialog.getLatestDialog();
        // A null key confirms a dialog without typing into et_pswd.
        if (key != null) ((EditText) d.findViewById(R.id.et_pswd)).setText(key);
        d.findViewById(R.id.commit).performClick();
    }

    @Test
    public void openCamerasFromDevicesTab() throws Exception {
        signIn("GW-A1001");
        MainActivity main = openNext();
        click(main, R.id.c);
        shadowOf(Looper.getMainLooper()).idle();
        View equip = main.getSupportFragmentManager().findFragmentById(R.id.frame_layout).getView();
        waitFor(() -> equip.findViewById(R.id.view_loading).getVisibility() == View.GONE);
        // Title row 1 is selected, and the last item of the grid opens the Lechange sign-in
        // screen.
        row((RecyclerView) equip.findViewById(R.id.recycler_view_title), 1).performClick();
        RecyclerView grid = equip.findViewById(R.id.recycler_view);
        row(grid, grid.getAdapter().getItemCount() - 1).performClick();
        DevicelistActivity a = lechange(openNext(), "13800000001");
        // This account has 9 channels. Row 0 has its 160 px picture and no shade, row 2 is shaded,
        // and row 8 is encrypted and named with " - Encrypt".
        assertEquals(9, rows(a));
        assertEquals("门口", name(row(a, 0)));
        waitFor(() -> {
            Drawable bg = row(a, 0).findViewById(R.id.list_bg_device).getBackground();
            return bg instanceof BitmapDrawable && ((BitmapDrawable) bg).getBitmap().getWidth() == 160;
        });
        assertEquals(View.GONE, row(a, 0).findViewById(R.id.list_shade).getVisibility());
        assertEquals("车库", name(row(a, 2)));
        assertEquals(View.VISIBLE, row(a, 2).findViewById(R.id.list_shade).getVisibility());
        assertEquals("父母家", name(row(a, 7)));
        assertEquals("店铺 - Encrypt", name(row(a, 8)));
    }

    @Test
    public void reusedRowShowsNoPictureOfItsEarlierChannel() throws Exception {
        DevicelistActivity a = lechange("13800000001");
        // A quick scroll down, up and down again: rows are reused while their pictures still load.
        for (int i = 0; i <= 8; i++) row(a, i);
        for (int i = 8; i >= 0; i--) row(a, i);
        for (int i = 0; i <= 8; i++) row(a, i);
        // Waits until row 7 shows its picture.
        waitFor(() -> picture(row(a, 7)));
        // Idles the looper 25 times with 20 ms pauses, about half a second, so that late picture
        // loads for reused rows arrive.
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals("店铺 - Encrypt", name(row(a, 8)));
        // Row 8 is the encrypted channel, which is expected to show no picture, so a picture here
        // would come from a channel that used this row earlier.
        assertFalse(picture(row(a, 8)));
    }

    /** Whether the row shows its channel's picture, the 160 px wide camera.png of the data. */
    private static boolean picture(View row) {
        Drawable bg = row.findViewById(R.id.list_bg_device).getBackground();
        return bg instanceof BitmapDrawable && ((BitmapDrawable) bg).getBitmap().getWidth() == 160;
    }

    @Test
    public void moreChannelsLoadOnScrolling() throws Exception {
        DevicelistActivity a = lechange("13800000002");
        // This account pages ten channels at a time. Row 9 brings page two, and the next load
        // reports that there are no more devices, so the count stays at 20.
        assertEquals(10, rows(a));
        row(a, 9);
        waitFor(() -> rows(a) == 20);
        assertEquals("录像机-20", name(row(a, 19)));
        waitForToast("没有更多设备！");
        assertEquals(20, rows(a));
    }

    @Test
    public void failedPageLoadsAgainAndReloadStartsAtFirstPage() throws Exception {
        DevicelistActivity a = lechange("13800000002");
        Field account = Business.class.getDeclaredField("account");
        account.setAccessible(true);
        Object signedIn = account.get(Business.getInstance());
        // The cloud's session lapses, so the next page fails; then it is back.
        account.set(Business.getInstance(), null);
        row(a, 9);
        shadowOf(Looper.getMainLooper()).idle();
        account.set(Business.getInstance(), signedIn);
        row(a, 0);
        row(a, 9);
        waitFor(() -> rows(a) == 20);
        // Adding a device reloads from the first page, so the list drops to 10 rows and the next
        // page again starts at 录像机-11.
        addDevice(a, "LC" + phone);
        waitFor(() -> rows(a) == 10);
        row(a, 9);
        waitFor(() -> rows(a) == 20);
        assertEquals("录像机-11", name(row(a, 10)));
    }

    @Test
    public void addedDeviceShowsInList() throws Exception {
        // phone is the test case's own account number, whose list holds only the device added
        // here.
        DevicelistActivity a = lechange(phone);
        addDevice(a, "LC" + phone);
        waitFor(() -> rows(a) == 1);
        assertEquals("LC" + phone, name(row(a, 0)));
    }

    /** Adds a device on the Wi-Fi set-up screen the list opens, which returns to the list. */
    private static void addDevice(DevicelistActivity a, String sn) throws Exception {
        click(a, R.id.floating_bar);
        Intent add = nextStartedIntent();
        // The Wi-Fi set-up screen is built from the intent the list started. Its result code is
        // handed back with no data, and the list is expected to reload.
        Activity config = Robolectric.buildActivity(DeviceConfigWifiActivity.class, add).setup().get();
        fill(config, sn);
        waitFor(config::isFinishing);
        shadowOf(a).receiveResult(add, shadowOf(config).getResultCode(), null);
    }

    /** The Lechange screens' one-field forms: types the text and taps the button. */
    private static void fill(Activity a, String text) {
        // In the form's root layout, the text field is child 0 and the button is child 1.
        ViewGroup form = (ViewGroup) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(0)).setText(text);
        form.getChildAt(1).performClick();
    }

    @Test
    public void channelScreensOpenWithTheChannel() throws Exception {
        View r = row(lechange("13800000001"), 0);
        // Row 0 is channel 0 of device LC0000001, hence UUID LC0000001-0. The live, local and
        // cloud buttons pass TYPE 1, 2 and 3 with their own titles.
        assertEquals("MediaPlayActivity MEDIA_TITLE=" + R.string.live_play_name + " TYPE=1 UUID=LC0000001-0", open(r, R.id.list_device_livevideo));
        assertEquals("RecordListActivity MEDIA_TITLE=" + R.string.local_records_name + " TYPE=2 UUID=LC0000001-0", open(r, R.id.list_device_localvideo));
        assertEquals("RecordListActivity MEDIA_TITLE=" + R.string.cloud_records_name + " TYPE=3 UUID=LC0000001-0", open(r, R.id.list_device_cloudvideo));
        assertEquals("AlarmMessageActivity UUID=LC0000001-0 index=0 sn=LC0000001", open(r, R.id.list_device_message));
    }

    @Test
    public void encryptedChannelAsksForItsKey() throws Exception {
        DevicelistActivity a = lechange("13800000001");
        // The encrypted channel starts nothing until its key is confirmed.
        assertNull(open(row(a, 8), R.id.list_device_message));
        confirm("mykey1");
        assertEquals(AlarmMessageActivity.class.getName(), nextStarted());
        // That key was mistyped; the right one opens the channel too.
        assertNull(open(row(a, 8), R.id.list_device_message));
        confirm("mykey2");
        assertEquals(AlarmMessageActivity.class.getName(), nextStarted());
        // Row 1 needs a key as well: mykey1 is refused with 设备密钥错误 and starts nothing, while
        // lc1234 opens the live view.
        assertNull(open(row(a, 1), R.id.list_device_livevideo));
        confirm("mykey1");
        waitForToast("设备密钥错误");
        assertNull(nextStarted());
        confirm("lc1234");
        assertEquals(MediaPlayActivity.class.getName(), nextStarted());
    }

    @Test
    public void deviceSettingsOpen() throws Exception {
        assertEquals("DeviceSetActivity UUID=LC0000001-0 alarmPlanStatus=1 cloudMealStatus=1",
                open(row(lechange("13800000001"), 0), R.id.list_device_setting));
    }

    @Test
    public void deleteDeviceAfterConfirm() throws Exception {
        signIn(null);
        // Removes the gateway screen, started by signing in without a gateway, from the started
        // queue, so that the later checks see only Lechange screens.
        nextStarted(); // the gateway screen the start opened
        DevicelistActivity a = lechange("13800000001");
        row(a, 0).findViewById(R.id.list_device_delete).performClick();
        confirm(null);
        waitForToast("设备删除成功");
        assertEquals(8, rows(a));
        assertEquals("客厅 - Encrypt", name(row(a, 0)));
        // A new list screen loads again from the cloud and must also show 8 rows, so the deletion
        // reached the cloud's data and not only the adapter.
        DevicelistActivity again = Robolectric.setupActivity(DevicelistActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(8, rows(again));
    }

    @Test
    public void signOutFromTitle() throws Exception {
        DevicelistActivity a = lechange("13800000001");
        assertTrue(SpUtils.start().getBoolean("isLorreNoUserLogin"));
        ((CommonTitle) a.findViewById(R.id.title)).getChildAt(2).performClick();
        confirm(null);
        assertTrue(a.isFinishing());
        assertFalse(SpUtils.start().getBoolean("isLorreNoUserLogin"));
    }
}
