package com.elnorex.phonelocation;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.READ_PHONE_STATE;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.elnorex.phonelocation.interacter.CacheInteracter;
import com.elnorex.phonelocation.net.net.CacheUtils;
import com.elnorex.phonelocation.net.net.DataResponse;
import com.elnorex.phonelocation.net.net.HttpUtils;
import com.elnorex.phonelocation.net.net.common.CommonApiService;
import com.elnorex.phonelocation.net.net.common.dto.RegisterUserDto;
import com.elnorex.phonelocation.net.net.common.vo.LoginVO;
import com.elnorex.phonelocation.util.SharePreferenceUtils;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import stub.server.StubServer;

/** Base of the app's tests: the in-process stand-in server, clean preferences, granted permissions. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class ServerTestBase {
    protected static StubServer server;

    @Before
    public void setUpServer() {
        // Another build's tests may hold the port for a while: wait for it (up to 5 min).
        for (int i = 0; server == null; i++) {
            try {
                server = StubServer.start(18080);
            } catch (IllegalStateException e) {
                if (i >= 300) {
                    throw e;
                }
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException ie) {
                    throw e;
                }
            }
        }
        server.reset();
        resetEventBus();
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences(SharePreferenceUtils.FILE_NAME, 0).edit().clear().commit();
        app.getSharedPreferences(CacheInteracter.FILE_NAME, 0).edit().clear().commit();
        shadowOf(app).grantPermissions(READ_PHONE_STATE, ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION);
    }

    /**
     * Screens of earlier tests are never destroyed: a fresh default EventBus keeps them deaf, and
     * BaseActivity's shared loading dialog (built on an old screen) is dropped.
     */
    private static void resetEventBus() {
        try {
            java.lang.reflect.Field f = de.greenrobot.event.EventBus.class.getDeclaredField("defaultInstance");
            f.setAccessible(true);
            f.set(null, null);
            f = com.elnorex.phonelocation.activity.BaseActivity.class.getDeclaredField("loadingDialog");
            f.setAccessible(true);
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs what is due on the main looper. */
    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main looper's clock run on by ms (delayed posts, timers). */
    protected void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Idles the main looper (its clock moving 50 ms a round) until cond holds; fails after ~10 s. */
    protected void waitUntil(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            idleFor(50);
            if (cond.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("condition not met within 10 s");
    }

    /** Registers the user on the server (if new) and logs in, caching what LoginActivity caches. */
    protected LoginVO loginAs(String phone, String password) {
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
}
