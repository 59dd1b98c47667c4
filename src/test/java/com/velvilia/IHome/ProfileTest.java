/*
 * Robolectric tests of the account features reached from the main screen after mine(). These cover
 * password change with an SMS code, rename, avatar pick and upload, logout, help centre, about,
 * privacy policy, and gateway reboot and reset. mine() signs in with gateway GW-B2001, clicks
 * R.id.d, and waits until the user-name view exists. The tests then drive views by id and confirm
 * dialogs through their commit button. They check each outcome through toasts, the next started
 * activity, direct calls to App.networkService, or the local GreenDao tables.
 */
package com.velvilia.IHome;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.dorledex.tangyuan.utils.SpUtils;
import com.velvilia.IHome.adapter.question.ResultActivity;
import com.velvilia.IHome.bean.device.AllSubDevice;
import com.velvilia.IHome.bean_params.LoginP;
import com.velvilia.IHome.bean_result.Room;
import com.velvilia.IHome.base.App;
import com.velvilia.IHome.ui.personal.HelpCenterActivity;
import com.velvilia.IHome.ui.personal.SettingActivity;
import com.velvilia.IHome.ui.personal.WifiSettingActivity;
import com.velvilia.IHome.utils.GreenDaoHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProfileTest extends AppTestCase {

    /** Signs in and opens the Mine tab. */
    private MainActivity mine() throws Exception {
        signIn("GW-B2001");
        MainActivity main = openNext();
        click(main, R.id.d);
        // The user-name view only appears after the click has been handled, so the helper polls
        // for it.
        waitFor(() -> main.findViewById(R.id.tv_user_name) != null);
        return main;
    }

    /** Clicks the view, then commit in the dialog it opens. */
    private static void confirm(Activity a, int id) {
        click(a, id);
        ShadowDialog.getLatestDialog().findViewById(R.id.commit).performClick();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void rename(Activity main, String name) {
        click(main, R.id.tv_user_name);
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.et_rename)).setText(name);
        d.findViewById(R.id.commit).performClick();
    }

    private static boolean avatarShown(Activity main) {
        ImageView head = main.findViewById(R.id.iv_head_img);
        // The avatar counts as shown only once Glide has put its own drawable type into the head
        // image. A missing view or any other drawable gives false.
        return head != null && head.getDrawable() instanceof GlideDrawable;
    }

    @Test
    public void changePassword() throws Exception {
        MainActivity main = mine();
        click(main, R.id.view_update_pswd);
        UpdatePswdActivity a = openNext();
        type(a, R.id.et_phone, phone);
        click(a, R.id.btn_get_code);
        // The helper waits until msgId is no longer the empty string, which marks the code request
        // as answered. The code typed next is read back from the backend for this phone.
        waitFor(() -> !"".equals(field(a, "msgId")));
        type(a, R.id.et_code, backend.smsCode(phone));
        type(a, R.id.et_old_password, PASSWORD);
        // A five-character new password must be refused with a toast. The six-or-more "newpass1"
        // is then accepted.
        type(a, R.id.et_password, "short");
        click(a, R.id.btn_regist);
        waitForToast("新密码至少为6位");
        type(a, R.id.et_password, "newpass1");
        click(a, R.id.btn_regist);
        waitForToast("密码修改成功, 请重新登录");
        // A successful change ends the session. Main finishes, the login screen is started, and
        // the new password logs in with result 0.
        waitFor(main::isFinishing);
        assertEquals(LoginActivity.class.getName(), nextStarted());
        assertEquals(0, login(phone, "newpass1"));
    }

    @Test
    public void readPrivacyPolicy() throws Exception {
        click(Robolectric.setupActivity(LoginActivity.class), R.id.tv_yszc);
        assertTrue(openNext() instanceof YszcActivity);
    }

    @Test
    public void profileShowsSavedUser() throws Exception {
        MainActivity main = mine();
        assertEquals(phone, text(main, R.id.tv_user_name));
        assertEquals(phone, text(main, R.id.tv_user_mobile));
    }

    @Test
    public void renameUser() throws Exception {
        MainActivity main = mine();
        // A name of only spaces must be refused like an empty one. The toast is read at once, with
        // no wait.
        rename(main, "  ");
        assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());
        rename(main, "小明");
        waitForToast("用户名修改成功");
        assertEquals("小明", text(main, R.id.tv_user_name));
        // The new name must also be the username that a fresh server login returns, not just the
        // label.
        assertEquals("小明", App.networkService.login(new LoginP(ADDRESS, phone, PASSWORD)).execute().body().username);
    }

    /** Picks a new picture from the gallery as the avatar. */
    private static void pickAvatar(MainActivity main) throws Exception {
        click(main, R.id.iv_head_img);
        ShadowDialog.getLatestDialog().findViewById(R.id.photo).performClick();
        // An 800 by 600 JPEG is written to a temp file. Its Uri is returned as the OK result for
        // the intent that the photo button started.
        File picture = File.createTempFile("head", ".jpg");
        BufferedImage image = new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB);
        for (int i = 0; i < 800 * 600; i++) {
            // Pixel i sits at column i % 800 and row i / 800, and its colour is i times 7919. For
            // example, pixel 801 lands at (1, 1).
            image.setRGB(i % 800, i / 800, i * 7919);
        }
        ImageIO.write(image, "jpg", picture);
        // receiveResult delivers the result to main as if the gallery had answered the intent
        // recorded by the click.
        shadowOf(main).receiveResult(nextStartedIntent(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
    }

    @Test
    public void changeAvatarFromGallery() throws Exception {
        MainActivity main = mine();
        pickAvatar(main);
        waitFor(() -> avatarShown(main));
        // After switching away through R.id.a and back through R.id.d, the second wait checks the
        // avatar shown on return, not the one set right after the pick.
        click(main, R.id.a);
        shadowOf(Looper.getMainLooper()).idle();
        click(main, R.id.d);
        waitFor(() -> avatarShown(main));
    }

    @Test
    public void avatarUploadAnsweredAfterLeavingThePage() throws Exception {
        MainActivity main = mine();
        // The stored userHead value is recorded before the pick. The upload counts as answered
        // once that value changes.
        String before = SpUtils.start().getString("userHead");
        pickAvatar(main);
        click(main, R.id.a);
        // Pending fragment transactions run now, so the page is already left when the upload reply
        // arrives.
        main.getSupportFragmentManager().executePendingTransactions();
        waitFor(() -> !before.equals(SpUtils.start().getString("userHead")));
        click(main, R.id.d);
        waitFor(() -> avatarShown(main));
    }

    @Test
    public void logout() throws Exception {
        MainActivity main = mine();
        // One room and one sub-device are seeded so the test can check that logout empties both
        // local tables.
        GreenDaoHelper.getDao().getRoomDao().insert(new Room(1L, "客厅", 1));
        GreenDaoHelper.getDao().getAllSubDeviceDao().insert(new AllSubDevice());
        confirm(main, R.id.tv_exit);
        waitFor(main::isFinishing);
        assertEquals(LoginActivity.class.getName(), nextStarted());
        // After logout, the old token must be refused with code 401.
        assertEquals(401, App.networkService.getNetwork(App.TOKEN).execute().body().code);
        assertEquals(0, GreenDaoHelper.getDao().getRoomDao().count() + GreenDaoHelper.getDao().getAllSubDeviceDao().count());
        // A new session, so that the gateway can be given back after the test.
        App.TOKEN = App.networkService.login(new LoginP(ADDRESS, phone, PASSWORD)).execute().body().token;
    }

    @Test
    public void helpCentreAnswersQuestion() throws Exception {
        click(mine(), R.id.view_help_center);
        HelpCenterActivity help = openNext();
        RecyclerView list = help.findViewById(R.id.recycler_view);
        // Row 1 of the help list must open the answer screen for the question about adding a room.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        ResultActivity answer = openNext();
        assertEquals("如何添加房间?", text(answer, R.id.tv_question));
        assertTrue(text(answer, R.id.tv_result).startsWith("点击首页"));
    }

    @Test
    public void aboutUsOpens() throws Exception {
        click(mine(), R.id.view_about);
        assertTrue(openNext() instanceof AboutUsActivity);
    }

    @Test
    public void settingsRebootAndResetGateway() throws Exception {
        click(mine(), R.id.view_setting);
        SettingActivity s = openNext();
        click(s, R.id.view_wifi);
        assertTrue(openNext() instanceof WifiSettingActivity);
        // Reboot and factory reset each need confirm() before their success toast appears.
        confirm(s, R.id.view_restart);
        waitForToast("网关重启成功");
        confirm(s, R.id.view_init);
        waitForToast("网关恢复出厂设置成功");
    }

    @Test
    public void rebootRefusedWithoutGateway() throws Exception {
        // signIn gets no gateway id here, so the reboot must be refused.
        signIn(null);
        // The start already showed the same refusal; wait for the reboot's own answer.
        ShadowToast.reset();
        // SettingActivity is set up directly rather than reached through mine().
        SettingActivity s = Robolectric.setupActivity(SettingActivity.class);
        confirm(s, R.id.view_restart);
        waitForToast("您还没有绑定网关");
    }
}
