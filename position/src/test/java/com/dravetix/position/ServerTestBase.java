/*
 * Shared base for the Robolectric tests, run with a paused main looper, so posted work runs only
 * when a test idles it. Before each test it ensures a StubServer is running on port 18080 and
 * resets it. It also clears two preference files, grants permissions, and drops the EventBus
 * default instance and the notice listeners. Subclasses then log in with loginAs and drive
 * screens, waiting for results with idle or waitUntil. They call the server through service().
 */
package com.dravetix.position;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dravetix.position.info.JPushInfo;
import com.dravetix.position.net.net.CacheUtils;
import com.dravetix.position.net.net.DataResponse;
import com.dravetix.position.net.net.HttpUtils;
import com.dravetix.position.net.net.common.CommonApiService;
import com.dravetix.position.net.net.common.dto.FriendListDto;
import com.dravetix.position.net.net.common.dto.ProcessRequestFriendTwoWayDto;
import com.dravetix.position.net.net.common.dto.RegisterUserDto;
import com.dravetix.position.net.net.common.dto.RequestFriendDto;
import com.dravetix.position.net.net.common.vo.LoginVO;
import com.dravetix.position.util.NoticeManagerUtil;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import de.greenrobot.event.EventBus;
import stub.server.StubServer;

/** Base of the position tests: one in-process stand-in server (port 18080), a clean app state per test. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class ServerTestBase {
    /**
     * Static, so the server is started once per JVM and reused by later tests and classes; only
     * reset runs for each test.
     */
    protected static StubServer server;

    @Before
    public void setUpServer() throws Exception {
        // the port is shared with other test runs on this machine: wait for it (up to 5 min)
        for (int i = 0; server == null; i++) {
            try {
                server = StubServer.start(18080);
            } catch (IllegalStateException busy) {
                if (i == 300) {
                    throw busy;
                }
                Thread.sleep(1000);
            }
        }
        // The server is reused, so its data is reset for every test.
        server.reset();
        Application app = RuntimeEnvironment.getApplication();
        // commit() writes synchronously, so the preferences are already empty when the test
        // continues.
        app.getSharedPreferences("share_data", Context.MODE_PRIVATE).edit().clear().commit();
        app.getSharedPreferences("location_cache", Context.MODE_PRIVATE).edit().clear().commit();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // subscribers and notice listeners of earlier tests must not receive this test's events
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        // With the static default nulled, the next EventBus.getDefault() creates a fresh bus with
        // no subscribers.
        bus.set(null, null);
        Field notifies = NoticeManagerUtil.class.getDeclaredField("mNotifies");
        notifies.setAccessible(true);
        ((List<?>) notifies.get(NoticeManagerUtil.getInstance())).clear();
    }

    protected void idle() {
        // Runs only the tasks that are due now on the paused main looper; it does not advance the
        // clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls for up to 10 s of wall time. Each round advances the main looper clock by 20 ms,
     * checks cond, then sleeps 20 ms of real time so other threads can progress.
     */
    protected void waitUntil(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); // lets layout frames run too
            if (cond.getAsBoolean()) {
                return;
            }
            // The deadline is checked after the condition, so cond is evaluated at least once in
            // each round, including the last.
            if (System.currentTimeMillis() > end) {
                fail("condition not met within 10 s");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Registers (if new) and logs in through the app's own service, caching what LoginActivity caches. */
    protected LoginVO loginAs(String phone, String password) {
        // register is called even for existing users and its result is ignored; only the login has
        // to succeed.
        CommonApiService api = HttpUtils.getInstance().getService(CommonApiService.class);
        api.register(new RegisterUserDto(phone, password));
        DataResponse<LoginVO> login = api.login(new RegisterUserDto(phone, password));
        if (!login.success()) {
            fail("login failed: " + login.getMessage());
        }
        CacheUtils.setLoginData(login.getData());
        CacheUtils.setUserNamePassword(phone, password);
        return login.getData();
    }

    /** All texts of the TextViews under root, joined by '|'. */
    protected static String screenText(View root) {
        // A TextView is included even when hidden, while a ViewGroup that is not VISIBLE
        // contributes nothing. For example, two visible labels A and B give "A|B|".
        if (root instanceof TextView) {
            return ((TextView) root).getText() + "|";
        }
        StringBuilder sb = new StringBuilder();
        if (root instanceof ViewGroup && root.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                sb.append(screenText(((ViewGroup) root).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    protected CommonApiService service() {
        return HttpUtils.getInstance().getService(CommonApiService.class);
    }

    /** a asks b, b accepts: friends both ways. Leaves b logged in. */
    protected void makeFriends(String a, String b) {
        // All accounts here use password 123456. b takes its first pending request (index 0), so
        // that request must be a's.
        loginAs(b, "123456");
        loginAs(a, "123456");
        service().requestFriend(new RequestFriendDto().setOtherUserName(b));
        loginAs(b, "123456");
        JPushInfo request = service().getRequestAddList(new FriendListDto()).getData().getContent().get(0);
        service().processRequestTwoWay(new ProcessRequestFriendTwoWayDto(request.getId(), true, ""));
    }
}
