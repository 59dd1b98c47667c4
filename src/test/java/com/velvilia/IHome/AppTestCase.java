package com.velvilia.IHome;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;

import com.velvilia.IHome.base.App;
import com.velvilia.IHome.bean_params.LoginP;
import com.velvilia.IHome.utils.GreenDaoHelper;
import com.velvilia.stub.backend.Backend;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Random;
import java.util.concurrent.Callable;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The app in Robolectric against the backend stand-in. */
@RunWith(BackendTestRunner.class)
public abstract class AppTestCase {
    protected static final Backend backend = BackendTestRunner.backend;

    /** A fresh phone number, so tests never share an account. */
    protected final String phone = "13" + (100000000 + new Random().nextInt(899999999));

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

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    protected static Object field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    /** Logs in at the backend as the app does; the reply's code is 0 when the password is right. */
    protected static int login(String phone, String password) throws Exception {
        return App.networkService.login(new LoginP("北京市", phone, password)).execute().body().code;
    }
}
