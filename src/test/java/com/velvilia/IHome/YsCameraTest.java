/*
 * Robolectric tests of the camera features, driven through the EZOpenSDK data: the camera list,
 * adding a camera by QR scan or by hand, Wi-Fi setup, the live view and the landscape view. Most
 * tests sign in as OWNER through list, which opens the camera list directly, and then tap rows.
 * They read results from views, from toasts and from the latest dialog's tv_explain text. The live
 * view starts speed threads that sleep on SystemClock. ClockSleep makes that sleep follow the
 * paused clock, and the @After hook interrupts those threads so none outlives its test. The online
 * helper flips a camera's state by reflection, and each test that uses it sets the camera back
 * online in a finally block.
 */
package com.velvilia.IHome;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.camera.yingshi.AddCameraInfoActivity;
import com.camera.yingshi.CameraInfoActivity;
import com.camera.yingshi.VideoPlayActivity;
import com.camera.yingshi.VideoPlayHorizontalActivity;
import com.camera.yingshi.YsCameraListActivity;
import com.dorledex.tangyuan.AppFolder;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.velvilia.IHome.ui.gateway.ScanActivity;
import com.videogo.openapi.EZOpenSDK;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedSystemClock;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.List;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Registers the ClockSleep shadow for every test in this class.
 */
@Config(shadows = YsCameraTest.ClockSleep.class)
public class YsCameraTest extends AppTestCase {
    /** Owns D10000001 (online), D10000002 (encrypted), D10000003 (offline), D10000008 in stubs/data/ezviz.json. */
    private static final String OWNER = "13800000001";

    /** SystemClock.sleep waits for the paused clock, so the live view's speed thread samples as the test moves time. */
    @Implements(value = SystemClock.class, isInAndroidSdk = false)
    public static class ClockSleep extends ShadowPausedSystemClock {
        @Implementation
        protected static void sleep(long millis) {
            // The end time is taken on the paused clock, and the loop polls it every 5 ms of real
            // time. For example, sleep(1000) called at uptime 5000 returns only once the test has
            // idled the clock to 6000.
            long end = SystemClock.uptimeMillis() + millis;
            while (SystemClock.uptimeMillis() < end) {
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    // An interrupt is turned into ThreadDeath, an Error, so the sleeping thread
                    // unwinds out of its loop instead of polling on. This is how stopSpeedThreads
                    // ends those threads.
                    throw new ThreadDeath();
                }
            }
        }
    }

    @After
    public void stopSpeedThreads() {
        // Threads are matched by class name, since the speed thread's class is not referenced from
        // here.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getClass().getName().endsWith("GetSpeedThread")) t.interrupt();
        }
    }

    @Test
    public void listFromDevicesTab() throws Exception {
        signInAs(OWNER, "GW-B2001");
        MainActivity main = openNext();
        // The click is followed by a looper idle so that the fragment change commits before the
        // page view is read.
        click(main, R.id.c);
        shadowOf(Looper.getMainLooper()).idle();
        View page = main.getSupportFragmentManager().findFragmentById(R.id.frame_layout).getView();
        waitFor(() -> page.findViewById(R.id.view_loading).getVisibility() == View.GONE);
        // Row 1 of the title list and then row 0 of the list beneath it lead to the camera list
        // screen.
        row(page.findViewById(R.id.recycler_view_title), 1).performClick();
        row(page.findViewById(R.id.recycler_view), 0).performClick();
        YsCameraListActivity a = openNext();
        // OWNER has four cameras, so the test waits until the adapter holds all four before
        // reading rows.
        waitFor(() -> ((RecyclerView) a.findViewById(R.id.recycler_view)).getAdapter().getItemCount() == 4);
        String[] names = {"客厅", "卧室", "阳台", "录像机"};
        for (int i = 0; i < 4; i++) {
            View row = row(a.findViewById(R.id.recycler_view), i);
            assertEquals(names[i], ((TextView) row.findViewById(R.id.camera_name_tv)).getText().toString());
            // Only the camera at index 2 shows the offline mark, and its play button is the only
            // one hidden.
            assertEquals(i == 2, row.findViewById(R.id.item_offline).getVisibility() == View.VISIBLE);
            assertEquals(i != 2, row.findViewById(R.id.item_play_btn).getVisibility() == View.VISIBLE);
        }
        // The wait ends once the first row's icon has loaded a drawable.
        waitFor(() -> ((ImageView) row(a.findViewById(R.id.recycler_view), 0).findViewById(R.id.item_icon)).getDrawable() != null);
        SwipeRefreshLayout swipe = a.findViewById(R.id.swipe_refresh_layout);
        // A pull ends in the spinner and the refresh listener; Robolectric runs no view animations.
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) field(swipe, "mListener")).onRefresh();
        // The spinner has to stop once the refreshed list has come back.
        waitFor(() -> !swipe.isRefreshing());
    }

    @Test
    public void refreshWithExpiredTokenStopsSpinner() throws Exception {
        YsCameraListActivity a = list(OWNER);
        // An invalid access token makes the refresh fail, and the spinner must still be stopped
        // after the error toast.
        EZOpenSDK.getInstance().setAccessToken("expired");
        SwipeRefreshLayout swipe = a.findViewById(R.id.swipe_refresh_layout);
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) field(swipe, "mListener")).onRefresh();
        waitForToast("请求异常");
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void emptyAccountShowsEmptyView() throws Exception {
        // The default phone from AppTestCase is used here, so the account has no cameras.
        YsCameraListActivity a = list(phone);
        waitFor(() -> a.findViewById(R.id.view_empty).getVisibility() == View.VISIBLE);
    }

    @Test
    public void addScannedCameraShowsItsPicture() throws Exception {
        AddCameraInfoActivity a = addScreen();
        click(a, R.id.iv_scan);
        Intent toScan = nextStartedIntent();
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class, toScan).setup().get();
        BitMatrix qr = new QRCodeWriter().encode("ys7\r\nD10000004\r\nASDFGH\r\nIPC-A1", BarcodeFormat.QR_CODE, 200, 200);
        BufferedImage photo = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 200; x++) {
            // Modules that are set become black pixels and the rest become white, which gives a
            // readable 200x200 code.
            for (int y = 0; y < 200; y++) photo.setRGB(x, y, qr.get(x, y) ? 0 : 0xFFFFFF);
        }
        // The image is saved as scan.jpg in the app folder before the scan screen receives its
        // result on the next line.
        ImageIO.write(photo, "png", new File(AppFolder.get(), "scan.jpg"));
        // A RESULT_OK is first delivered to the scan screen for the activity it started. Its own
        // result intent is then passed back to the add screen.
        shadowOf(scan).receiveResult(nextStartedIntent(), Activity.RESULT_OK, null);
        shadowOf(a).receiveResult(toScan, Activity.RESULT_OK, shadowOf(scan).getResultIntent());
        assertEquals("IPC-A1", ((TextView) a.findViewById(R.id.et_type)).getText().toString());
        click(a, R.id.tv_commit);
        // opened waits for the start, because the commit checks the device before it opens the
        // info screen.
        CameraInfoActivity info = opened();
        waitFor(() -> ((ImageView) info.findViewById(R.id.iv_camera)).getDrawable() != null);
    }

    @Test
    public void addRefusesEmptyFieldsAndExplainsProbeErrors() throws Exception {
        AddCameraInfoActivity a = addScreen();
        // Empty fields are refused in the order serial, then type, then code, one toast at a time.
        click(a, R.id.tv_commit);
        waitForToast("设备序列号不能为空");
        type(a, R.id.et_serial, "D10000009");
        click(a, R.id.tv_commit);
        waitForToast("设备类型不能为空");
        type(a, R.id.et_type, "IPC-A1");
        click(a, R.id.tv_commit);
        waitForToast("设备验证码不能为空");
        type(a, R.id.et_code, "ABCDEF");
        // Each row pairs a serial with text that the explanation dialog must contain after a
        // commit with that serial.
        String[][] cases = {{"D10000009", "设备不存在"}, {"D10000001", "设备在线，已经被自己添加"},
                {"D10000006", "设备在线，已经被别的用户添加"}, {"D10000007", "设备不在线，已经被别的用户添加"},
                {"D10000005", "设备不在线，未被用户添加, 需要对其进行网络配置吗?"},
                {"D10000003", "设备不在线，已经被自己添加, 需要对其进行网络配置吗?"}};
        for (String[] c : cases) {
            type(a, R.id.et_serial, c[0]);
            click(a, R.id.tv_commit);
            // The lambda captures c, which is a fresh variable on each pass of the for-each loop.
            waitFor(() -> explains(c[1]));
        }
    }

    @Test
    public void leavingDuringProbeOpensNothing() throws Exception {
        click(list(OWNER), R.id.iv_add);
        ActivityController<AddCameraInfoActivity> c = Robolectric.buildActivity(AddCameraInfoActivity.class, nextStartedIntent()).setup();
        type(c.get(), R.id.et_serial, "D10000004");
        type(c.get(), R.id.et_type, "IPC-A1");
        type(c.get(), R.id.et_code, "ASDFGH");
        click(c.get(), R.id.tv_commit);
        // The activity is torn down while the device check is still running.
        c.pause().stop().destroy();
        // Fifty rounds of draining the looper with 10 ms real sleeps, about half a second, give
        // the background result time to arrive. No activity may be started from it.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNull(nextStarted());
    }

    @Test
    public void configureWifiOfOfflineCameraUntilCancelled() throws Exception {
        AddCameraInfoActivity a = addScreen();
        type(a, R.id.et_serial, "D10000003");
        type(a, R.id.et_type, "IPC-B2");
        type(a, R.id.et_code, "ZXCVBN");
        click(a, R.id.tv_commit);
        waitFor(() -> explains("需要对其进行网络配置吗?"));
        // Confirming the setup prompt opens the Wi-Fi password dialog, which then becomes the
        // latest dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.commit).performClick();
        Dialog password = ShadowDialog.getLatestDialog();
        ((EditText) password.findViewById(R.id.et_pswd)).setText("wifi-pass");
        password.findViewById(R.id.commit).performClick();
        TextView msg = a.findViewById(R.id.tv_msg);
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // Each one-second step of the paused clock moves the status message on by one stage.
        main.idleFor(Duration.ofSeconds(1));
        assertEquals("设备正在连接WiFi", msg.getText().toString());
        main.idleFor(Duration.ofSeconds(1));
        assertEquals("设备连接WiFi成功", msg.getText().toString());
        click(a, R.id.wifi_cancel);
        assertEquals(View.GONE, a.findViewById(R.id.wifi_loading).getVisibility());
        // Five more seconds pass after the cancel with the message unchanged, so nothing posted
        // later overwrites it.
        main.idleFor(Duration.ofSeconds(5));
        assertEquals("设备连接WiFi成功", msg.getText().toString());
    }

    @Test
    public void liveView() throws Exception {
        VideoPlayActivity v = play(list(OWNER), 0);
        waitFor(() -> v.findViewById(R.id.view_operate).getVisibility() == View.VISIBLE);
        assertEquals("客厅", ((TextView) v.findViewById(R.id.tv_title)).getText().toString());
        // Tapping play stops the stream and shows view_start. Tapping that starts the stream
        // again.
        click(v, R.id.iv_play);
        assertEquals(View.VISIBLE, v.findViewById(R.id.view_start).getVisibility());
        click(v, R.id.view_start);
        waitFor(() -> v.findViewById(R.id.mk_loader).getVisibility() == View.GONE);
        assertEquals(R.drawable.record_btn_pause, icon(v, R.id.iv_play));
        click(v, R.id.iv_sound);
        assertEquals(R.drawable.live_btn_sound_off, icon(v, R.id.iv_sound));
        click(v, R.id.iv_sound);
        assertEquals(R.drawable.live_btn_sound_on, icon(v, R.id.iv_sound));
        TextView mode = v.findViewById(R.id.tv_mode);
        // Each pair holds a popup item id and the label tv_mode must show after that item is
        // chosen.
        for (Object[] m : new Object[][]{{R.id.b, "均衡"}, {R.id.a, "流畅"}, {R.id.c, "高品质"}}) {
            click(v, R.id.tv_mode);
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            popup.getContentView().findViewById((Integer) m[0]).performClick();
            waitFor(() -> m[1].equals(mode.getText().toString()));
        }
        click(v, R.id.view_control);
        int[][] pad = {{R.id.view_top, R.drawable.ptz_up_sel}, {R.id.view_bottom, R.drawable.ptz_bottom_sel},
                {R.id.view_left, R.drawable.ptz_left_sel}, {R.id.view_right, R.drawable.ptz_right_sel}};
        for (int[] p : pad) {
            // While a pad direction is pressed, R.id.image shows that direction's drawable. On
            // release it goes back to ptz_bg.
            touch(v.findViewById(p[0]), MotionEvent.ACTION_DOWN);
            assertEquals(p[1], icon(v, R.id.image));
            touch(v.findViewById(p[0]), MotionEvent.ACTION_UP);
            assertEquals(R.drawable.ptz_bg, icon(v, R.id.image));
        }
        click(v, R.id.iv_control_close);
        assertEquals(View.GONE, v.findViewById(R.id.view_controler).getVisibility());
        click(v, R.id.view_speek);
        assertEquals(View.VISIBLE, v.findViewById(R.id.view_speeking).getVisibility());
        click(v, R.id.iv_speek_close);
        waitForToast("对讲结束");
        click(v, R.id.view_video);
        assertEquals(View.VISIBLE, v.findViewById(R.id.view_record).getVisibility());
        // Advancing the paused clock by three seconds lets the speed thread's ClockSleep return
        // and take samples.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The pattern needs a nonzero leading digit, so text such as 0k/s does not count as a
        // measured speed.
        waitFor(() -> ((TextView) v.findViewById(R.id.tv_speed)).getText().toString().matches("[1-9]\\d*k/s"));
        // Recording began with the view_video click above, and this click stops it. The dialog
        // must name the video folder, and the first file in it must not be empty.
        click(v, R.id.view_record);
        File videos = new File(AppFolder.get(), "ys/video");
        assertTrue(explains("录像成功, 文件保存在" + videos.getAbsolutePath() + "中"));
        assertTrue(videos.listFiles()[0].length() > 0);
        click(v, R.id.view_screen_shot);
        // The path is whatever follows the fixed prefix in the dialog text.
        String shot = explained().replace("截屏成功, 图片路径: ", "");
        assertTrue(new File(shot).length() > 0);
    }

    @Test
    public void liveViewRestartsAndCameraGoingOffline() throws Exception {
        row(list(OWNER).findViewById(R.id.recycler_view), 0).findViewById(R.id.item_play_btn).performClick();
        ActivityController<VideoPlayActivity> c = Robolectric.buildActivity(VideoPlayActivity.class, nextStartedIntent()).setup();
        VideoPlayActivity v = c.get();
        // Three full restart cycles must leave only one speed thread alive, so restarts do not add
        // threads.
        for (int i = 0; i < 3; i++) c.pause().stop().restart().resume();
        waitFor(() -> speedThreads() == 1);
        waitFor(() -> v.findViewById(R.id.view_operate).getVisibility() == View.VISIBLE);
        // The camera is set back online in the finally block, so the shared SDK instance sees it
        // online again even if the wait fails.
        online("D10000001", false);
        try {
            click(v, R.id.tv_mode);
            shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.b).performClick();
            waitFor(() -> "设备不在线".equals(explained()));
        } finally {
            online("D10000001", true);
        }
    }

    @Test
    public void landscapeViewSizesKeepsOneSurfaceAndReportsErrors() throws Exception {
        VideoPlayActivity v = play(list(OWNER), 0);
        waitFor(() -> v.findViewById(R.id.view_operate).getVisibility() == View.VISIBLE);
        click(v, R.id.iv_screen);
        ActivityController<VideoPlayHorizontalActivity> c = Robolectric.buildActivity(VideoPlayHorizontalActivity.class, nextStartedIntent()).setup();
        VideoPlayHorizontalActivity h = c.get();
        ViewGroup frame = h.findViewById(R.id.frame_layout);
        // The stand-in's stream is 1280:720; the video fills the screen's height.
        waitFor(() -> frame.getWidth() == h.getResources().getDisplayMetrics().heightPixels * 1280 / 720);
        int views = frame.getChildCount();
        // A pause and resume must not add another child, such as a second video surface, to the
        // frame.
        c.pause().resume();
        assertEquals(views, frame.getChildCount());
        online("D10000001", false);
        try {
            // With the camera offline, the resume must end in the offline explanation.
            c.pause().resume();
            waitFor(() -> "设备不在线".equals(explained()));
        } finally {
            online("D10000001", true);
        }
    }

    @Test
    public void encryptedCameraAsksCodeAndKeepsIt() throws Exception {
        YsCameraListActivity list = list(OWNER);
        play(list, 1);
        enterCode("AAAAAA");
        // A wrong code gets the verify code error, and a new play attempt asks for the code again.
        waitFor(() -> explains("设备验证码错误"));
        VideoPlayActivity second = play(list, 1);
        enterCode("QWERTY");
        waitFor(() -> second.findViewById(R.id.view_operate).getVisibility() == View.VISIBLE);
        // After the right code has been accepted once, the third play opens without asking for it
        // again.
        VideoPlayActivity third = play(list, 1);
        waitFor(() -> third.findViewById(R.id.view_operate).getVisibility() == View.VISIBLE);
    }

    @Test
    public void landscapeViewPlaysSameCamera() throws Exception {
        VideoPlayActivity v = play(list(OWNER), 1);
        enterCode("QWERTY");
        waitFor(() -> v.findViewById(R.id.view_operate).getVisibility() == View.VISIBLE);
        click(v, R.id.iv_sound);
        click(v, R.id.tv_mode);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.b).performClick();
        waitFor(() -> "均衡".equals(((TextView) v.findViewById(R.id.tv_mode)).getText().toString()));
        click(v, R.id.iv_screen);
        Intent intent = nextStartedIntent();
        assertEquals("QWERTY", intent.getStringExtra("code"));
        assertEquals(1, intent.getIntExtra("mode", 0));
        assertFalse(intent.getBooleanExtra("isSound", true));
        int dialogs = ShadowDialog.getShownDialogs().size();
        // The user's tap on iv_screen left the window in touch mode, as on a device.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        VideoPlayHorizontalActivity h = Robolectric.buildActivity(VideoPlayHorizontalActivity.class, intent).setup().get();
        waitFor(() -> h.findViewById(R.id.mk_loader).getVisibility() == View.GONE);
        assertEquals("卧室", ((TextView) h.findViewById(R.id.tv_title)).getText().toString());
        // The landscape screen must show no new dialog, so it does not ask for a code it was
        // already given.
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        ViewGroup frame = h.findViewById(R.id.frame_layout);
        // The video view is the frame's last child. Tapping it toggles the title bar, first to
        // INVISIBLE and then back to VISIBLE.
        View video = frame.getChildAt(frame.getChildCount() - 1), title = h.findViewById(R.id.title_bar);
        for (int visibility : new int[]{View.INVISIBLE, View.VISIBLE}) {
            touch(video, MotionEvent.ACTION_DOWN);
            touch(video, MotionEvent.ACTION_UP);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(visibility, title.getVisibility());
        }
        click(h, R.id.iv_back);
        assertTrue(h.isFinishing());
    }

    @Test
    public void rowOpensPlaybackAlarmsAndSettings() throws Exception {
        // Row 2 is the offline D10000003. Each of its three buttons opens a screen whose first
        // content child is text naming that serial.
        View row = row(list(OWNER).findViewById(R.id.recycler_view), 2);
        for (int id : new int[]{R.id.tab_remoteplayback_btn, R.id.tab_alarmlist_btn, R.id.tab_setdevice_btn}) {
            row.findViewById(id).performClick();
            Activity screen = openNext();
            TextView text = (TextView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
            assertTrue(text.getText().toString().contains("D10000003"));
        }
    }

    /** A camera of the EZVIZ cloud stand-in goes off or on line, as on a network or power change. */
    private static void online(String serial, boolean online) throws Exception {
        // Reflection calls the SDK instance's private find method for the camera and sets its
        // private online field.
        Method find = EZOpenSDK.class.getDeclaredMethod("find", String.class);
        find.setAccessible(true);
        Object cam = find.invoke(EZOpenSDK.getInstance(), serial);
        Field f = cam.getClass().getDeclaredField("online");
        f.setAccessible(true);
        f.setBoolean(cam, online);
    }

    private static long speedThreads() {
        // Only threads that are still alive and whose class name ends with GetSpeedThread are
        // counted.
        return Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t.isAlive() && t.getClass().getName().endsWith("GetSpeedThread")).count();
    }

    /** Signs in with the given phone, the EZVIZ account the backend's access token names. */
    private void signInAs(String mobile, String gateway) throws Exception {
        // The private phone field of AppTestCase is overwritten before signIn, so the sign-in uses
        // this account.
        Field f = AppTestCase.class.getDeclaredField("phone");
        f.setAccessible(true);
        f.set(this, mobile);
        signIn(gateway);
    }

    private YsCameraListActivity list(String mobile) throws Exception {
        signInAs(mobile, null);
        // The screen started by the sign-in is taken off the queue, so later nextStarted calls see
        // only what this test opens.
        nextStarted();
        YsCameraListActivity a = Robolectric.setupActivity(YsCameraListActivity.class);
        waitFor(() -> a.findViewById(R.id.view_loading).getVisibility() == View.GONE);
        return a;
    }

    private AddCameraInfoActivity addScreen() throws Exception {
        click(list(OWNER), R.id.iv_add);
        return openNext();
    }

    private static VideoPlayActivity play(YsCameraListActivity list, int position) throws Exception {
        row(list.findViewById(R.id.recycler_view), position).findViewById(R.id.item_play_btn).performClick();
        return openNext();
    }

    private static View row(RecyclerView r, int position) {
        // A fixed 1080x4000 measure and layout pass makes the RecyclerView create view holders.
        // Without it, findViewHolderForAdapterPosition has no holder for the row.
        r.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        r.layout(0, 0, 1080, 4000);
        return r.findViewHolderForAdapterPosition(position).itemView;
    }

    private static <T extends Activity> T opened() throws Exception {
        // Unlike openNext alone, this waits until an activity start has been recorded.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return openNext();
    }

    private static void touch(View view, int action) {
        long t = SystemClock.uptimeMillis();
        // A single pointer event at (1,1), stamped with the current paused-clock time.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 1, 1, 0));
    }

    private static int icon(Activity a, int id) {
        Drawable d = ((ImageView) a.findViewById(id)).getDrawable();
        // Returns the resource id the drawable was created from, so tests compare it with
        // R.drawable ids.
        return shadowOf(d).getCreatedFromResId();
    }

    private static String explained() {
        Dialog d = ShadowDialog.getLatestDialog();
        TextView tv = d == null ? null : d.findViewById(R.id.tv_explain);
        // Returns an empty string when there is no dialog or it has no tv_explain, so explains
        // gives false instead of throwing.
        return tv == null ? "" : tv.getText().toString();
    }

    private static boolean explains(String text) {
        return explained().contains(text);
    }

    /** Types the code into the verify code dialog the live view shows. */
    private static void enterCode(String code) throws Exception {
        waitFor(() -> codeDialog() != null);
        Dialog d = codeDialog();
        ((EditText) d.findViewById(R.id.et_code)).setText(code);
        d.findViewById(R.id.commit).performClick();
    }

    private static Dialog codeDialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // All shown dialogs are scanned instead of taking only the latest, so a dialog shown later
        // does not hide the code dialog.
        for (Dialog d : shown) {
            if (d.isShowing() && d.findViewById(R.id.et_code) != null) return d;
        }
        return null;
    }
}
