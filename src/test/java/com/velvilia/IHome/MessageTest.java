/*
 * Robolectric tests of the alarm message screen. Each test signs in with gateway GW-A1001, has the
 * backend post alarms from sensor gw1-1205, opens the messages screen from the main screen, and
 * checks the RecyclerView rows. The tests cover paging, pull-to-refresh, and long-press and
 * clear-all deletion, checked on both the adapter and the signed-in user's msgs list. The last
 * test stops push with no token set, then signs in and opens the main screen, and waits until the
 * user's pushToken equals the JPush registration id.
 */
package com.velvilia.IHome;

import android.app.Application;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.velvilia.IHome.base.App;
import com.velvilia.IHome.ui.msg.MessageActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class MessageTest extends AppTestCase {

    /** Signs in, lets the gateway's motion sensor report the alarms, and opens the messages from home. */
    private MessageActivity messages(String... alarms) throws Exception {
        signIn("GW-A1001");
        for (String text : alarms) {
            backend.alarm("gw1-1205", text);
        }
        MainActivity main = openNext();
        click(main, R.id.iv_msg);
        return openNext();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.commit).performClick();
    }

    @Test
    public void listNewestFirstTenAPageMoreOnScrollAndRefresh() throws Exception {
        // Eleven alarms is one more than a page of ten. The last one sent, index 10, must be the
        // top row.
        String[] alarms = new String[11];
        for (int i = 0; i < 11; i++) {
            alarms[i] = "有人经过" + i;
        }
        MessageActivity m = messages(alarms);
        RecyclerView list = m.findViewById(R.id.recycler_view);
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        View top = list.findViewHolderForAdapterPosition(0).itemView;
        // The row text is device name, room name and alarm text joined with spaces. A sensor with
        // no room gives the expected string.
        assertEquals("人体感应器 未分配房间 有人经过10", text(top, R.id.tv_device_name) + " " + text(top, R.id.tv_room_name) + " " + text(top, R.id.tv_content));
        assertEquals(10, list.getAdapter().getItemCount());
        // Bringing the tenth row (position 9) into view loads the next page, which takes the count
        // from 10 to 11.
        list.scrollToPosition(9);
        waitFor(() -> list.getAdapter().getItemCount() == 11);
        // An alarm sent after the list loaded appears only after a refresh. The test calls the
        // layout's private refresh listener directly, as a pull-down would, and expects the new
        // alarm at position 0.
        backend.alarm("gw1-1205", "有人经过11");
        list.scrollToPosition(0);
        ((SwipeRefreshLayout.OnRefreshListener) field(m.findViewById(R.id.swipe_refresh_layout), "mListener")).onRefresh();
        waitFor(() -> "有人经过11".equals(text(list.findViewHolderForAdapterPosition(0).itemView, R.id.tv_content)));
    }

    @Test
    public void alarmWithoutTextOrWithColonsShowsWhole() throws Exception {
        // The empty alarm leaves only the device name and blank content. The later alarm, which
        // holds a colon, must be shown whole at row 0.
        MessageActivity m = messages("", "22:30 有人经过");
        RecyclerView list = m.findViewById(R.id.recycler_view);
        waitFor(() -> list.findViewHolderForAdapterPosition(1) != null);
        assertEquals("22:30 有人经过", text(list.findViewHolderForAdapterPosition(0).itemView, R.id.tv_content));
        assertEquals("人体感应器 ", text(list.findViewHolderForAdapterPosition(1).itemView, R.id.tv_device_name) + " " + text(list.findViewHolderForAdapterPosition(1).itemView, R.id.tv_content));
    }

    @Test
    public void deleteByLongPressThenClearAll() throws Exception {
        MessageActivity m = messages("门开了", "有人经过");
        RecyclerView list = m.findViewById(R.id.recycler_view);
        waitFor(() -> list.findViewHolderForAdapterPosition(1) != null);
        // A long press opens a confirm dialog, and confirm() presses its commit button. The
        // removal must reach both the adapter and the user's stored msgs.
        list.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        confirm();
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(1, ((List<?>) field(user(), "msgs")).size());
        // Clear-all also asks for confirmation, and it must empty both the adapter and msgs.
        click(m, R.id.tv_clear);
        confirm();
        waitFor(() -> list.getAdapter().getItemCount() == 0);
        assertEquals(0, ((List<?>) field(user(), "msgs")).size());
    }

    @Test
    public void mainResumesStoppedPushWhichSendsRegistrationId() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Push connects at start, before anyone signs in; then it is stopped, as a logout does.
        App.TOKEN = null;
        JPushInterface.stopPush(app);
        // Idling runs the stop on the main looper before sign-in starts.
        shadowOf(Looper.getMainLooper()).idle();
        signIn("GW-A1001");
        openNext();
        // waitFor polls, so the registration id may reach the user's pushToken after the main
        // screen has opened.
        waitFor(() -> JPushInterface.getRegistrationID(app).equals(field(user(), "pushToken")));
    }
}
