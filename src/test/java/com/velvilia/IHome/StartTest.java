package com.velvilia.IHome;

import com.velvilia.IHome.ui.SplashActivity;
import com.velvilia.IHome.ui.gateway.GateWayActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

public class StartTest extends AppTestCase {

    @Test
    public void startSignedOutOpensLogin() {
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
}
