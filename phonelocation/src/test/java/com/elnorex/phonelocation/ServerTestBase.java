package com.elnorex.phonelocation;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.READ_PHONE_STATE;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.elnorex.phonelocation.interacter.CacheInteracter;
import com.elnorex.phonelocation.net.net.BaseDto;
import com.elnorex.phonelocation.net.net.CacheUtils;
import com.elnorex.phonelocation.net.net.DataResponse;
import com.elnorex.phonelocation.net.net.HttpUtils;
import com.elnorex.phonelocation.net.net.common.CommonApiService;
import com.elnorex.phonelocation.net.net.common.dto.AddLocationDto;
import com.elnorex.phonelocation.net.net.common.dto.ConfirmOrderDto;
import com.elnorex.phonelocation.net.net.common.dto.FriendListDto;
import com.elnorex.phonelocation.net.net.common.dto.ProcessRequestFriendTwoWayDto;
import com.elnorex.phonelocation.net.net.common.dto.ProductListDto;
import com.elnorex.phonelocation.net.net.common.dto.RegisterUserDto;
import com.elnorex.phonelocation.net.net.common.dto.RequestFriendDto;
import com.elnorex.phonelocation.net.net.common.vo.LoginVO;
import com.elnorex.phonelocation.net.net.constants.PayTypeEnum;
import com.elnorex.phonelocation.service.LocationService;
import com.elnorex.phonelocation.util.SharePreferenceUtils;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;

import de.greenrobot.event.EventBus;
import stub.server.StubServer;

/** Base of the app's tests: the in-process stand-in server, clean preferences, granted permissions, screens. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class ServerTestBase {
    /**
     * Static, so one server and its port serve every test class in the JVM. reset() before each
     * test keeps their data apart.
     */
    protected static StubServer server;
    /**
     * Newest first, so closeScreens tears screens down in the reverse of their start order.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void setUpServer() throws ReflectiveOperationException {
        // once per JVM: every test class shares one Robolectric sandbox (same config)
        if (server == null) {
            server = StubServer.start(18080);
        }
        server.reset();
        // Screens of earlier tests stay deaf on a fresh EventBus.
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        // The field is static, so the target object is null. The next getDefault() then builds a
        // new bus.
        bus.set(null, null);
        Application app = RuntimeEnvironment.getApplication();
        // commit() writes synchronously, so both files are empty before the test body runs.
        app.getSharedPreferences(SharePreferenceUtils.FILE_NAME, Context.MODE_PRIVATE).edit().clear().commit();
        app.getSharedPreferences(CacheInteracter.FILE_NAME, Context.MODE_PRIVATE).edit().clear().commit();
        // Granted by default. Tests of the permission prompt deny them again themselves.
        shadowOf(app).grantPermissions(READ_PHONE_STATE, ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION);
    }

    @After
    public void closeScreens() {
        for (ActivityController<?> c : started) {
            // Takes each screen through pause, stop and destroy so none stays running into the
            // next test. idle() then runs what that teardown posted.
            c.pause().stop().destroy();
        }
        idle();
    }

    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() runs create, start, postCreate, resume and visible, so the screen is ready to
        // click.
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        started.add(0, c);
        // In paused looper mode, work posted during start-up runs only when the looper is idled.
        idle();
        return c.get();
    }

    /** Starts the activity that from asked for last, as the system would. */
    @SuppressWarnings("unchecked")
    protected Activity follow(Activity from) {
        // This consumes the recorded intent. If nothing was started it is null, and the next line
        // throws.
        Intent next = shadowOf(from).getNextStartedActivity();
        try {
            // The same intent is passed on, so the new screen sees its extras.
            return start((Class<? extends Activity>) Class.forName(next.getComponent().getClassName()), next);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits for the next screen started from 'from' and checks its class. */
    protected Intent waitStarted(Activity from, Class<?> cls) {
        // A one-slot array, because the lambda can only capture effectively final locals.
        Intent[] found = new Intent[1];
        waitUntil(() -> {
            // Each call pops one intent, so intents for other classes are dropped while waiting.
            Intent i = shadowOf(from).getNextStartedActivity();
            if (i != null && cls.getName().equals(i.getComponent().getClassName())) {
                found[0] = i;
            }
            return found[0] != null;
        });
        return found[0];
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    protected static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main looper's clock run on by ms (delayed posts, timers). */
    protected void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Idles the main looper (its clock moving 50 ms a round) until cond holds; fails after ~10 s. */
    protected void waitUntil(BooleanSupplier cond) {
        // The deadline uses the wall clock, which is separate from the looper's virtual clock that
        // idleFor moves.
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            idleFor(50);
            if (cond.getAsBoolean()) {
                return;
            }
            try {
                // A real sleep lets work on other threads move on between rounds.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Keeps the interrupt flag. Later sleeps then return at once, and the loop runs
                // until the deadline.
                Thread.currentThread().interrupt();
            }
        }
        fail("condition not met within 10 s");
    }

    protected CommonApiService api() {
        return HttpUtils.getInstance().getService(CommonApiService.class);
    }

    /** Registers the user on the server (if new) and logs in, caching what LoginActivity caches. */
    protected LoginVO loginAs(String phone, String password) {
        // The result is ignored, so a phone that is already registered goes straight on to the
        // login.
        api().register(new RegisterUserDto(phone, password));
        DataResponse<LoginVO> login = api().login(new RegisterUserDto(phone, password));
        if (!login.success()) {
            fail("login failed: " + login.getMessage());
        }
        // Cached as the app does, so later calls and screens act as this user. befriend and report
        // switch users this way.
        CacheUtils.setLoginData(login.getData());
        CacheUtils.setUserNamePassword(phone, password);
        return login.getData();
    }

    /** Makes a and b friends through the app's own API calls (b asks, a accepts) and ends as a. */
    protected void befriend(String a, String b) {
        loginAs(a, "abc123");
        loginAs(b, "abc123");
        // Sent while logged in as b, asking a.
        api().requestFriend(new RequestFriendDto().setOtherUserName(a));
        loginAs(a, "abc123");
        // Assumes b's request is first in a's list. An empty list throws here.
        long id = api().request_list(new FriendListDto()).getData().getContent().get(0).getId();
        assertTrue(api().processRequestTwoWay(new ProcessRequestFriendTwoWayDto(id, true, "")).success());
    }

    /** Reports a position of user as that user, then logs back in as me. */
    protected void report(String user, String me, double lat, double lng, String address, long time) {
        loginAs(user, "abc123");
        assertTrue(api().addLocation(new AddLocationDto().setLatituide(lat).setLogituide(lng)
                .setAddress(address).setNetName("WIFI").setLocationTime(time)).success());
        loginAs(me, "abc123");
    }

    /** The logged-in user buys the first product; the test marks the order PAID; features cached. */
    protected void makeVip(String phone) {
        // Needs at least one product on the server, since get(0) throws on an empty list.
        long productId = api().productList(new ProductListDto(null)).getData().get(0).getId();
        assertTrue(api().confirmOrder(new ConfirmOrderDto(productId, PayTypeEnum.ALIPAY_APP, phone)).success());
        // The last order of this phone is the one just confirmed.
        List<String> orders = server.orderNos(phone);
        server.setOrderStatus(orders.get(orders.size() - 1), "PAID");
        LoginVO vo = CacheUtils.getLoginData();
        // Without this refresh, the cached LoginVO keeps the features it had at login, from before
        // the payment.
        vo.setUserFeatures(api().userFeatures(new BaseDto()).getData());
        CacheUtils.setLoginData(vo);
    }

    /** The device's GPS fix, as Android's LocationManager gives it. */
    protected void setGps(double lat, double lng) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setTime(System.currentTimeMillis());
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
    }

    /** A real LocationService answers bindService. */
    protected void bindableLocationService() {
        Application app = RuntimeEnvironment.getApplication();
        // Only create() is run. The binder from onBind is what Robolectric hands to bindService
        // callers for this component.
        LocationService service = Robolectric.buildService(LocationService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, LocationService.class),
                service.onBind(new Intent(app, LocationService.class)));
    }

    /** The phone.db copy made at start-up (AssetsDBHelp, on its own thread). */
    protected void waitForPhoneDb() {
        File db = new File(RuntimeEnvironment.getApplication().getFilesDir(), "phone.db");
        // The wait ends only at exactly this length. If the asset size ever differs, every test
        // that waits here fails after about 10 s.
        waitUntil(() -> db.length() == 12288);
    }
}
