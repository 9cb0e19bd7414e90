package com.zenvevik.www.zenvevik;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.squareup.okhttp.Dispatcher;
import com.squareup.okhttp.OkHttpClient;
import com.zenvevik.www.zenvevik.client.ClientAPI;
import com.zenvevik.www.zenvevik.utils.OkHttpUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import server.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app as Android does, under Robolectric: the manifest's application, then its launcher activity,
 * against a fresh backend stand-in on this machine. Screens are followed as the app starts them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected Backend backend;
    private final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void startBackend() throws Exception {
        backend = Backend.start(0);
    }

    /**
     * The test's screens end as they do when the app is closed, so that no timer of theirs calls the next test's
     * stand-in, and the calls under way are answered by this one before it stops.
     */
    @After
    public void stopBackend() throws Exception {
        for (int i = started.size() - 1; i >= 0; i--) {
            started.get(i).close();
        }
        // unlike waitFor, the main looper is not run: the closed screens take no more answers
        long end = System.currentTimeMillis() + 15000;
        while (callsUnderWay() > 0 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertEquals("calls under way", 0, callsUnderWay());
        backend.stop();
    }

    /** The calls that the app's HTTP clients have queued or running: a call ends once its answer is handed on. */
    protected int callsUnderWay() throws Exception {
        int n = 0;
        for (Class<?> owner : new Class<?>[]{ClientAPI.class, OkHttpUtil.class}) {
            for (Field f : owner.getDeclaredFields()) {
                if (f.getType() == OkHttpClient.class) {
                    f.setAccessible(true);
                    Dispatcher d = ((OkHttpClient) f.get(null)).getDispatcher();
                    n += d.getRunningCallCount() + d.getQueuedCallCount();
                }
            }
        }
        return n;
    }

    protected MyApplication app() {
        return (MyApplication) RuntimeEnvironment.getApplication();
    }

    /** Starts the launcher activity of the manifest. */
    protected Activity launch() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app().getPackageName());
        ResolveInfo info = app().getPackageManager().queryIntentActivities(main, 0).get(0);
        return start(new Intent(main).setClassName(app(), info.activityInfo.name));
    }

    @SuppressWarnings("unchecked")
    protected <T extends Activity> T start(Intent intent) throws Exception {
        Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent);
        started.add(controller);
        return controller.setup().get();
    }

    /** Ends the screen as Android does when the user leaves it for good. */
    protected void close(Activity a) {
        for (int i = started.size() - 1; i >= 0; i--) {
            if (started.get(i).get() == a) {
                started.remove(i).close();
            }
        }
    }

    /** Runs the main looper (and its clock) until the condition holds, while the network threads answer. */
    protected <T> T waitFor(String what, Callable<T> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            T value = condition.call();
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            Thread.sleep(20);
        }
        fail("timed out waiting for " + what);
        return null;
    }

    /** Waits for the app to start an activity of the given class, and starts it as Android would. */
    protected <T extends Activity> T next(final Class<T> cls) throws Exception {
        Intent intent = waitFor("start of " + cls.getSimpleName(), () -> {
            Intent i;
            while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) {
                    return i;
                }
            }
            return null;
        });
        return start(intent);
    }

    protected void waitForToast(final String text) throws Exception {
        waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The fragment of the given class that an activity holds. */
    protected <T extends android.support.v4.app.Fragment> T fragment(android.support.v4.app.FragmentActivity a, Class<T> cls) {
        for (android.support.v4.app.Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return cls.cast(f);
            }
        }
        fail("no " + cls.getSimpleName());
        return null;
    }

    /** The message of the dialog the app shows last, or null. */
    protected String dialogMessage() {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        TextView message = dialog == null ? null : (TextView) dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }

    /** Puts an account into the backend, as registration does. */
    protected server.Data.User account(String mobile, String password) {
        server.Data.User u = new server.Data.User();
        u.id = backend.data.nextId();
        u.mobile = mobile;
        u.password = password;
        backend.data.users.put(u.id, u);
        return u;
    }

    /** Puts a store of the owner's into the backend, in the given audit state ("2": approved). */
    protected server.Data.Store store(server.Data.User owner, String name, String check) {
        server.Data.Store st = new server.Data.Store();
        st.id = backend.data.nextId();
        st.ownerId = owner.id;
        st.name = name;
        st.check = check;
        backend.data.stores.put(st.id, st);
        owner.storeId = st.id;
        return st;
    }

    /** Puts a product of the store into the backend. */
    protected server.Data.Product product(server.Data.Store st, String name, double price) {
        server.Data.Product p = new server.Data.Product();
        p.id = backend.data.nextId();
        p.storeId = st.id;
        p.name = name;
        p.price = price;
        backend.data.products.put(p.id, p);
        return p;
    }

    /** Puts the buyer's order of the product, in the given state, into the backend. */
    protected server.Data.Order order(server.Data.User buyer, server.Data.Product p, String status, int quantity) {
        server.Data.Order o = new server.Data.Order();
        o.id = backend.data.nextId();
        o.orderNo = "2017" + o.id;
        o.userId = buyer.id;
        o.storeId = p.storeId;
        o.status = status;
        server.Data.OrderItem item = new server.Data.OrderItem();
        item.productId = p.id;
        item.name = p.name;
        item.price = p.price;
        item.quantity = quantity;
        o.items.add(item);
        o.payment = p.price * quantity;
        backend.data.orders.put(o.id, o);
        return o;
    }

    /** From the first start: the guide, then the login screen. */
    protected com.zenvevik.www.zenvevik.activity.LoginActivity toLogin() throws Exception {
        launch();
        click(next(com.zenvevik.www.zenvevik.activity.GuideActivity.class), R.id.tv_guide_skip);
        return next(com.zenvevik.www.zenvevik.activity.LoginActivity.class);
    }

    /** Signs in through the login screen and returns the home screen it opens. */
    protected com.zenvevik.www.zenvevik.activity.HomeActivity signIn(String mobile, String password) throws Exception {
        com.zenvevik.www.zenvevik.activity.LoginActivity login = toLogin();
        type(login, R.id.et_login_user, mobile);
        type(login, R.id.et_login_paw, password);
        click(login, R.id.tv_login);
        return next(com.zenvevik.www.zenvevik.activity.HomeActivity.class);
    }

    /** Empties both fields of a password screen and submits them: the screen answers that they don't match. */
    protected void emptyPasswordsRefused(Activity paw) throws Exception {
        type(paw, R.id.setpaw_et1, "");
        type(paw, R.id.setpaw_et2, "");
        ShadowToast.reset();
        click(paw, R.id.setpaw_rl5);
        waitForToast("亲,输入的密码不一致");
    }

    protected void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    protected void click(Activity a, int id) {
        View v = a.findViewById(id);
        assertNotNull(v);
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
