/*
 * Base class for the app's Robolectric tests. It starts the stub servers once per class and resets
 * the server store before each test. After each test it cancels the push timer, lets queued
 * AsyncTasks and open HTTP calls finish, stops the message client's reading, and nulls the
 * singletons' static fields through reflection. Subclasses open screens with start and follow, log
 * in with login, and poll server effects with waitUntil, which runs the main looper between
 * checks. Screen content is read as the visible texts joined in layout order.
 */
package com.cyratia.stock.master;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyratia.stock.master.database.HomeLastTable;
import com.cyratia.stock.master.database.StockLastTable;
import com.cyratia.stock.master.entities.User;
import com.cyratia.stock.master.message.MessageClient;
import com.cyratia.stock.master.message.connection.ReceiveThread;
import com.cyratia.stock.master.network.ApiClient;
import com.cyratia.stock.master.utils.PathUtil;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Timer;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import server.ApiServer;
import server.StubServers;

/** Runs the app under Robolectric against the server stand-ins, with a fresh store each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    /**
     * The uid subclasses pass to login; server rows written for this user show it as 10001.
     */
    protected static final long USER = 10001;

    /** Retrofit answers on the main looper only where the VM is Dalvik, as on a phone: so here too. */
    @BeforeClass
    public static void startServers() throws ClassNotFoundException {
        // Kept so the finally block can restore the real name whether or not loading the class
        // throws.
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            // Loading and initialising the class while the property reads Dalvik fixes Retrofit's
            // platform choice for the whole run, so this must happen before any test builds a
            // Retrofit.
            Class.forName("retrofit2.Platform");
        } finally {
            System.setProperty("java.vm.name", vm);
        }
        // Started only after the property has been restored.
        StubServers.start();
    }

    /**
     * Runs before every test, so rows one test adds never reach the next.
     */
    @Before
    public void resetStore() throws Exception {
        ApiServer.reset();
    }

    /**
     * The singletons keep the application they were made with: the next test's app makes its own.
     * Pushes stop first; AsyncTasks and calls still running answer in this test, not the next;
     * idling lets ButterKnife's static click guard open again after a test's last tap.
     */
    @After
    public void forgetSingletons() throws Exception {
        // A null instance means nothing made the scheduler this test. Cancelling its timer first
        // keeps pushes from firing while the rest is torn down.
        if (PushScheduler.getInstance() != null) {
            ((Timer) field(PushScheduler.class, "timer").get(PushScheduler.getInstance())).cancel();
        }
        // The serial executor runs tasks in order, so this marker runs only after every AsyncTask
        // queued before it; the flag then means those tasks are done.
        AtomicBoolean tasksDone = new AtomicBoolean();
        AsyncTask.SERIAL_EXECUTOR.execute(() -> tasksDone.set(true));
        waitUntil("the test's AsyncTasks to end", tasksDone::get);
        awaitAnswers();
        // Must run before the instance fields are nulled, because endClient reads the client from
        // its field.
        endClient();
        // Nulling each static instance field lets the next test's getInstance calls build fresh
        // objects with the next application.
        for (Class<?> type : new Class<?>[] {UserSession.class, PushScheduler.class, ActivityStack.class,
                HomeLastTable.class, StockLastTable.class, MessageClient.class}) {
            field(type, "instance").set(null, null);
        }
        // PathUtil keeps its instance under a different field name.
        field(PathUtil.class, "mPathUtil").set(null, null);
    }

    /**
     * Leaves the message client lost for good (its heartbeat idles) and ends its reading, which
     * closes its socket, so nothing it hears reaches the next test's client.
     */
    private static void endClient() throws Exception {
        // Read straight from the field, so a test that never made a client is simply skipped.
        MessageClient client = (MessageClient) field(MessageClient.class, "instance").get(null);
        if (client != null) {
            client.markDisconnected();
            // Per the method comment, the largest possible last-active time leaves the heartbeat
            // idle.
            field(MessageClient.class, "lastActiveTime").setLong(client, Long.MAX_VALUE);
            // getReceiveThread is not public, so it is made accessible before it is invoked.
            Method receiver = MessageClient.class.getDeclaredMethod("getReceiveThread");
            receiver.setAccessible(true);
            ((ReceiveThread) receiver.invoke(client)).running = false;
            // Socket.shutdownInput throws on a socket that is unconnected or already closed, hence
            // the check.
            if (client.getSocket().isConnected() && !client.getSocket().isClosed()) {
                // Shutting input makes a blocked read return end of stream, which ends the receive
                // loop.
                client.getSocket().shutdownInput();
            }
        }
    }

    /** The phone's connectivity, to take it offline and back. */
    static ConnectivityManager network() {
        // The manager's shadow is what tests use to switch connectivity off and on.
        return (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /** Waits until every call the app made has answered and the answers have run. */
    static void awaitAnswers() throws Exception {
        // Both clients are checked. A field that is still null means that client was never built
        // and has no calls to wait for.
        for (String name : new String[] {"plainRetrofit", "tokenRetrofit"}) {
            Retrofit retrofit = (Retrofit) field(ApiClient.class, name).get(null);
            if (retrofit != null) {
                // The call factory is cast to OkHttpClient to reach its dispatcher. Both the
                // running and the queued counts must reach zero.
                Dispatcher calls = ((OkHttpClient) retrofit.callFactory()).dispatcher();
                waitUntil("the calls to end", () -> calls.runningCallsCount() == 0 && calls.queuedCallsCount() == 0);
            }
        }
        // A final idle runs the callbacks the last answers posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Looks up only fields declared on the type itself, not inherited ones. A wrong name throws
     * NoSuchFieldException, which fails the test.
     */
    static Field field(Class<?> type, String name) throws NoSuchFieldException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /** Saves the seed user and a token the server knows, as a phone login would. */
    protected static User login(long uid) {
        // Parsed from the server's own JSON for this uid, so the saved user matches what the
        // server returns.
        User user = new Gson().fromJson(ApiServer.userJson(uid), User.class);
        UserSession.getInstance().updateUser(user);
        // The token comes from the server, so calls that need a token are accepted.
        UserSession.getInstance().setToken(ApiServer.tokenFor(uid));
        return user;
    }

    /** Runs the main looper until the condition holds (server answers arrive on other threads). */
    protected static void waitUntil(String what, BooleanSupplier condition) {
        // A ten-second deadline measured on the wall clock, not the looper clock.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Idling before each check runs callbacks delivered since the last round.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // Fails only after the deadline has passed. With 20 ms sleeps, a condition that never
            // holds is checked at most about 500 times before the failure.
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt is turned into a test failure rather than being swallowed.
                throw new AssertionError(e);
            }
        }
    }

    /** Ends the refresh spinner's start animation as a drawn frame would, so onRefresh runs:
     * Robolectric never calls View.onAnimationEnd, where SwipeRefreshLayout calls its listener. */
    protected static void finishSpinner(View swipe) throws Exception {
        // onAnimationEnd is protected on View, so it is reached by reflection.
        Method end = View.class.getDeclaredMethod("onAnimationEnd");
        end.setAccessible(true);
        // The animation ended is that of the layout's mCircleView child, the spinner itself.
        end.invoke(field(SwipeRefreshLayout.class, "mCircleView").get(swipe));
    }

    /**
     * setup takes the activity through create, start and resume until it is visible.
     */
    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static <T extends Activity> T start(Class<T> type) {
        // Starts the activity with a bare intent that carries no extras.
        return start(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /** The activity the given one started last, started for real. */
    protected static Activity follow(Activity from) {
        // Robolectric's getNextStartedActivity removes the intent it returns, so repeated calls
        // walk through the starts in order.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertTrue("no activity started from " + from, next != null);
        try {
            // Loads the class named in the intent's component and starts it with that same intent,
            // so its extras carry over.
            return start(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits until the footer tells the end (after its one-second delay): no load running or failed. */
    protected static void waitForEnd(View list) {
        // Each check also advances the looper clock by 100 ms, so the footer's one-second delay
        // passes in about ten rounds.
        waitUntil("end of list", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            String texts = visibleTexts(list);
            // The end text alone is not enough: a loading or failure text still showing means the
            // list has not settled.
            return texts.contains("没有更多了") && !texts.contains("正在加载") && !texts.contains("加载失败");
        });
    }

    /** The texts a person sees on the screen, in layout order. */
    protected static String visibleTexts(View view) {
        // Each non-empty text is followed by a newline, so a title then a count read as
        // "title\ncount\n". This is why assertions match runs of texts joined by \n.
        StringBuilder texts = new StringBuilder();
        collect(view, texts);
        return texts.toString();
    }

    private static void collect(View view, StringBuilder texts) {
        // A view that is not visible hides its whole subtree, so its children are skipped as well.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts add nothing, not even a newline.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(((TextView) view).getText()).append('\n');
        }
        // Children are visited depth first in index order, which gives the layout order.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
