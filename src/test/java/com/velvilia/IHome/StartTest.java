/*
 * Robolectric tests of where the app goes after the splash screen and after a login, chosen by
 * whether a user is signed in and whether that user has a gateway bound, and then of the main
 * screen's tabs and its back key. Each routing test ends by comparing the class name that the
 * inherited nextStarted helper reports with the screen it expects. Users are added to backend
 * before any login that needs them. The private logIn helper runs the whole signed-out path, so
 * several tests share one sequence of permission, typing and click steps.
 */
package com.velvilia.IHome;

import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.velvilia.IHome.base.App;
import com.velvilia.IHome.bean_params.BindP;
import com.velvilia.IHome.bean_params.LoginP;
import com.velvilia.IHome.fragment.main.EquipFragment;
import com.velvilia.IHome.fragment.main.MainFragment;
import com.velvilia.IHome.fragment.main.MineFragment;
import com.velvilia.IHome.fragment.main.SceneFragment;
import com.velvilia.IHome.ui.SplashActivity;
import com.velvilia.IHome.ui.gateway.GateWayActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTestCase {

    @Test
    public void startSignedOutOpensLogin() {
        // No signIn call comes first, so the splash screen sees a signed-out state.
        Robolectric.setupActivity(SplashActivity.class);
        assertEquals(LoginActivity.class.getName(), nextStarted());
    }

    @Test
    public void startSignedInOpensMain() throws Exception {
        signIn("GW-A1001");
        assertEquals(MainActivity.class.getName(), nextStarted());
    }

    @Test
    public void startSignedInWithoutGatewayOpensGatewayScreen() throws Exception {
        signIn(null);
        assertEquals(GateWayActivity.class.getName(), nextStarted());
    }

    /** Signed-out start, the user allows the permissions, types the account and logs in. */
    private String logIn() throws Exception {
        Robolectric.setupActivity(SplashActivity.class);
        LoginActivity a = openNext();
        // The login screen asks for its permissions when it is set up, so the request is read back
        // from the shadow and not built here.
        ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
        shadowOf(a.getApplication()).grantPermissions(asked.requestedPermissions);
        // A fresh int array is all zeros, and zero is PackageManager.PERMISSION_GRANTED, so every
        // requested permission is reported as granted.
        a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        // The helper waits until the screen's address field holds ADDRESS before typing, so the
        // login request is sent with that location.
        waitFor(() -> ADDRESS.equals(field(a, "address")));
        type(a, R.id.et_phone, phone);
        type(a, R.id.et_pswd, PASSWORD);
        click(a, R.id.btn_login);
        // The screen finishes itself once the login call has returned. Only after that does
        // nextStarted show where it sent the user.
        waitFor(a::isFinishing);
        return nextStarted();
    }

    @Test
    public void logInWithoutGatewayOpensGatewayScreen() throws Exception {
        // The user exists but no gateway is bound to the account, so logIn lands on the gateway
        // screen.
        backend.addUser(phone, PASSWORD);
        assertEquals(GateWayActivity.class.getName(), logIn());
    }

    /** The user denies the permissions, so no location comes; the login goes on without it. */
    @Test
    public void logInWithPermissionsDeniedOpensGatewayScreen() throws Exception {
        backend.addUser(phone, PASSWORD);
        LoginActivity a = Robolectric.setupActivity(LoginActivity.class);
        ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
        int[] denied = new int[asked.requestedPermissions.length];
        // Unlike the zero-filled array in logIn, every entry here is PERMISSION_DENIED, so no
        // location is gathered before typing.
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, denied);
        type(a, R.id.et_phone, phone);
        type(a, R.id.et_pswd, PASSWORD);
        click(a, R.id.btn_login);
        waitFor(a::isFinishing);
        assertEquals(GateWayActivity.class.getName(), nextStarted());
    }

    /** Push connected at start, before the sign-in; the main screen then sends the registration id. */
    @Test
    public void logInWithGatewayOpensMainWhichSendsRegistrationId() throws Exception {
        // The token is cleared and the main looper is drained so that the work queued at start
        // runs while no one is signed in.
        App.TOKEN = null;
        shadowOf(Looper.getMainLooper()).idle();
        backend.addUser(phone, PASSWORD);
        // The network service is called directly to get a token and bind GW-A1001, so the later UI
        // login finds a gateway already bound.
        String token = App.networkService.login(new LoginP(ADDRESS, phone, PASSWORD)).execute().body().token;
        App.networkService.bind(token, new BindP("GW-A1001", "我的网关", ADDRESS)).execute().body().close();
        gateway = "GW-A1001";
        assertEquals(MainActivity.class.getName(), logIn());
        Robolectric.setupActivity(MainActivity.class);
        Object user = user();
        // The check polls until the user's pushToken field equals JPush's registration id, which
        // the main screen sends after it opens.
        waitFor(() -> JPushInterface.getRegistrationID(RuntimeEnvironment.getApplication()).equals(field(user, "pushToken")));
    }

    @Test
    public void logInRefusesEmptyPassword() throws Exception {
        LoginActivity a = Robolectric.setupActivity(LoginActivity.class);
        type(a, R.id.et_phone, phone);
        click(a, R.id.btn_login);
        // Only the phone is typed, so the click must be refused with the toast and no login
        // request is made.
        waitForToast("请输入账号和密码");
    }

    @Test
    public void switchMainTabs() throws Exception {
        signIn("GW-A1001");
        MainActivity a = openNext();
        assertTab(a, MainFragment.class);
        // Each id in tabs is paired by index with the fragment class expected after clicking it.
        // The last pair returns to MainFragment, which checks that switching back works too.
        int[] tabs = {R.id.b, R.id.c, R.id.d, R.id.a};
        Class<?>[] fragments = {SceneFragment.class, EquipFragment.class, MineFragment.class, MainFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            click(a, tabs[i]);
            assertTab(a, fragments[i]);
        }
    }

    /**
     * The check requires isResumed as well as the class, so a fragment that is added but not yet
     * resumed does not pass while the transaction is still running.
     */
    private static void assertTab(MainActivity a, Class<?> fragment) throws Exception {
        waitFor(() -> {
            Fragment f = a.getSupportFragmentManager().findFragmentById(R.id.frame_layout);
            return fragment.isInstance(f) && f.isResumed();
        });
    }

    @Test
    public void backLeavesApp() throws Exception {
        signIn("GW-A1001");
        MainActivity a = openNext();
        // Back on the main screen must finish the activity, not move to another screen.
        a.onBackPressed();
        waitFor(a::isFinishing);
    }
}
