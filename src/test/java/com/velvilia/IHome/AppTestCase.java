package com.velvilia.IHome;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.velvilia.IHome.base.App;
import com.dorledex.tangyuan.utils.SpUtils;
import com.velvilia.IHome.bean_params.BindP;
import com.velvilia.IHome.bean_params.LoginP;
import com.velvilia.IHome.bean_params.UnbindGateway;
import com.velvilia.IHome.ui.SplashActivity;
import com.velvilia.IHome.utils.GreenDaoHelper;
import com.velvilia.stub.backend.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Callable;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The app in Robolectric against the backend stand-in. */
@RunWith(BackendTestRunner.class)
public abstract class AppTestCase {
    protected static final Backend backend = BackendTestRunner.backend;

    protected static final String PASSWORD = "secret1";
    protected static final String ADDRESS = "浙江省杭州市西湖区文三路";

    /** A fresh phone number, so tests never share an account. */
    protected final String phone = "13" + (100000000 + new Random().nextInt(899999999));
    /** The gateway this test bound, given back after it. */
    protected String gateway;

    @Before
    public void openDatabase() throws Exception {
        // GreenDaoHelper keeps the first test's database; each test gets its own.
        for (String name : new String[]{"mGreenDaoHelper", "mDaoSession"}) {
            Field f = GreenDaoHelper.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, null);
        }
        GreenDaoHelper.init(RuntimeEnvironment.getApplication(), "ihome.db");
    }

    /**
     * A new account, signed in by the app's own start (SplashActivity's silent login), with the
     * given gateway of stubs/data/gateways.json bound first, or none.
     */
    protected void signIn(String gateway) throws Exception {
        backend.addUser(phone, PASSWORD);
        if (gateway != null) {
            App.TOKEN = App.networkService.login(new LoginP(ADDRESS, phone, PASSWORD)).execute().body().token;
            App.networkService.bind(App.TOKEN, new BindP(gateway, "我的网关", ADDRESS)).execute().body().close();
            this.gateway = gateway;
        }
        SpUtils sp = SpUtils.start();
        sp.saveInt("is_exit", 1);
        sp.saveString("login_address", ADDRESS);
        sp.saveString("account", phone);
        sp.saveString("password", PASSWORD);
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        waitFor(splash::isFinishing);
    }

    @After
    public void unbindGateway() throws Exception {
        if (gateway != null) {
            App.networkService.unbind(App.TOKEN, new UnbindGateway(gateway, 1)).execute().body().close();
        }
    }

    /** Runs the main looper until the condition holds: Retrofit answers on its own threads. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out; last toast: " + ShadowToast.getTextOfLatestToast());
    }

    protected static void waitForToast(String text) throws Exception {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Types into an EditText as a user does: the screens read only the focused field. */
    protected static void type(Activity activity, int id, String text) {
        EditText editText = activity.findViewById(id);
        editText.requestFocus();
        editText.setText(text);
    }

    /** The next screen the app started, popped from the record of started activities. */
    protected static Intent nextStartedIntent() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    protected static String nextStarted() {
        Intent intent = nextStartedIntent();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** Opens the next screen the app started, as the system would, skipping non-screen intents. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T openNext() throws Exception {
        Intent intent = nextStartedIntent();
        while (intent.getComponent() == null) {
            intent = nextStartedIntent();
        }
        Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    protected static Object field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    /** The backend stand-in's record of this test's user. */
    protected Object user() throws Exception {
        return ((Map<?, ?>) field(backend, "users")).get(phone);
    }

    /** Logs in at the backend as the app does; the reply's code is 0 when the password is right. */
    protected static int login(String phone, String password) throws Exception {
        return App.networkService.login(new LoginP(ADDRESS, phone, password)).execute().body().code;
    }
}
