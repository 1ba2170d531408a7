/*
 * Runs the message features against the local ApiServer and the message socket: the latest message
 * of each type with unread dots and read marks, one type's paged list, push notifications through
 * MessageService and MessageClient, refusal of a logged-out session, packet encryption, parsing
 * and dispatch, and how the client notices a lost socket and reconnects. Every test logs in first.
 * The MessageClient singleton and the server rows carry over between steps, so work that finishes
 * later is polled with waitUntil. The helpers read server state through ApiServer.dump and client
 * state through reflection. clientAt sets the port property only around the first getInstance
 * call, so only that connection goes to a test socket.
 */
package com.cyratia.stock.master;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cyratia.stock.master.activities.DisSubColumnDetailActivity;
import com.cyratia.stock.master.activities.MainActivity;
import com.cyratia.stock.master.activities.MessageActivity;
import com.cyratia.stock.master.activities.MessageDetailActivity;
import com.cyratia.stock.master.activities.SplashActivity;
import com.cyratia.stock.master.activities.SubColumnDetailActivity;
import com.cyratia.stock.master.activities.SystemSettingActivity;
import com.cyratia.stock.master.adapters.UserMessageAdapter;
import com.cyratia.stock.master.message.MessageClient;
import com.cyratia.stock.master.message.MessageService;
import com.cyratia.stock.master.message.crypto.DesCipher;
import com.cyratia.stock.master.message.parser.CannotParserException;
import com.cyratia.stock.master.message.parser.NotifyExtension;
import com.cyratia.stock.master.message.parser.Packet;
import com.cyratia.stock.master.message.parser.RoomExtension;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import server.ApiServer;

/** Messages: the latest of each type, a type's pages, and push over the message socket. */
public class MessagesTest extends AppTestCase {
    /**
     * DES key used to encrypt and decrypt socket lines. Lines read from the client only decrypt if
     * it is the key the client itself uses.
     */
    private static final String KEY = "CIPHER_KEY_PLACEHOLDER";

    @Test
    public void messagesShowTheLatestOfEachTypeWithDotsAndMarkOneTypeOrAllRead() throws Exception {
        login(USER);
        MessageActivity page = start(MessageActivity.class);
        // Each expected text is matched together with the newline that follows it, so a longer
        // line that begins with the same words does not count.
        waitUntil("latest messages", () -> texts(page).contains("您的账户已开通模拟盘\n") && texts(page).contains("您订阅的专栏已更新\n"));
        assertEquals(View.VISIBLE, page.findViewById(R.id.msg_sys_dot).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.msg_subs_dot).getVisibility());
        // Both types start with unread dots, while fl_column_item stays hidden.
        assertEquals(View.INVISIBLE, page.findViewById(R.id.fl_column_item).getVisibility());

        // Opening the subscription type passes msg_type 7, the same type as the rows added in the
        // next test, and hides its dot at once, before the server answers.
        click(page, R.id.ll_msg_subs);
        Intent detail = shadowOf(page).getNextStartedActivity();
        assertEquals(MessageDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(7, detail.getIntExtra("msg_type", 0));
        assertEquals(View.INVISIBLE, page.findViewById(R.id.msg_subs_dot).getVisibility());
        // Only 803 may be marked read for user 10001 while 802 stays unread, which shows that
        // opening a type marks that type only.
        waitUntil("subscription message read", () -> readBy(803) && !readBy(802));
        awaitAnswers(); // the mark's answer asks for the latest messages again
        awaitAnswers(); // and that answer comes before "all read" is tapped
        assertEquals(View.VISIBLE, page.findViewById(R.id.msg_sys_dot).getVisibility());

        // title_btn_right marks everything read, and the system dot hides before the server is
        // reached.
        click(page, R.id.title_btn_right);
        assertEquals(View.INVISIBLE, page.findViewById(R.id.msg_sys_dot).getVisibility());
        waitUntil("all read", () -> readBy(801) && readBy(802));
        // A fresh page loads from the server again, so the hidden dots show the marks were stored
        // there and not only hidden on screen.
        MessageActivity again = start(MessageActivity.class);
        waitUntil("latest again", () -> texts(again).contains("您的账户已开通模拟盘\n"));
        assertEquals(View.INVISIBLE, again.findViewById(R.id.msg_sys_dot).getVisibility());
        assertEquals(View.INVISIBLE, again.findViewById(R.id.msg_subs_dot).getVisibility());
    }

    @Test
    public void messageDetailPagesByTimeToTheEndAndOpensTheColumnOfASubscriptionMessage() {
        login(USER);
        // Adds rows 9001 to 9045 of type 7, one second apart, so 9045 is the newest. Only row 9045
        // has an extend of 303 ending in 0. Every other row has 301 ending in 1. With the seeded
        // subscription message this makes 46 rows.
        for (int i = 1; i <= 45; i++) {
            ApiServer.addRow("msgs", "{\"id\":" + (9000 + i) + ",\"uid\":10001,\"type\":7,\"title\":\"订阅通知\",\"content\":\"更新" + i
                    + "\",\"extend\":\"desert,30" + (i == 45 ? 3 : 1) + ",专栏," + (i == 45 ? 0 : 1) + "\",\"createtime\":" + (1714700000000L + i * 1000L) + "}");
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageDetailActivity.class).putExtra("msg_type", 7);
        MessageDetailActivity page = start(MessageDetailActivity.class, intent);
        assertEquals("订阅通知", ((TextView) page.findViewById(R.id.title_title)).getText().toString());
        RecyclerView list = page.findViewById(R.id.recycler_view);
        waitUntil("first page", () -> visibleTexts(list).startsWith("更新45\n"));
        // Each scroll to the bottom asks for the next page. The count waited for goes to 40, then
        // to 46, which is every row of the type.
        for (int count : new int[] {40, 46}) {
            list.smoothScrollBy(0, 100000);
            waitUntil(count + " messages", () -> adapterCount(list) == count);
        }
        StringBuilder contents = new StringBuilder();
        for (int i = 0; i < 46; i++) {
            contents.append(((UserMessageAdapter) list.getAdapter()).getItem(i).content).append(',');
        }
        // Rows are newest first: 更新45 down to 更新1, and the seeded message, the oldest, comes last.
        assertTrue(contents.toString(), contents.toString().startsWith("更新45,更新44,") && contents.toString().endsWith("更新2,更新1,您订阅的专栏已更新,"));
        // Listing the type marks its rows read on the server, both the oldest added row 9001 and
        // the seeded 803.
        waitUntil("the type marked read", () -> readBy(9001) && readBy(803));
        // To the end and back up, a row's time still follows the row above it: these came a second apart.
        list.smoothScrollBy(0, 100000);
        waitForEnd(list);
        // Scrolling back up lays out rows that sit just above the end, so their time views are
        // bound again.
        list.scrollBy(0, -300);
        shadowOf(Looper.getMainLooper()).idle();
        // Only the added rows, positions below 45, are checked. Position 45 is the seeded message.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAdapterPosition(list.getChildAt(i)) < 45) {
                assertEquals(View.GONE, list.getChildAt(i).findViewById(R.id.tv_msg_time).getVisibility());
            }
        }

        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        // The child at 1 is row 9044, whose extend ends in 1, and it opens
        // SubColumnDetailActivity. The child at 0 is row 9045, with 303 and a trailing 0, and it
        // opens DisSubColumnDetailActivity with pid 303.
        list.getChildAt(1).performClick();
        assertEquals(SubColumnDetailActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        list.getChildAt(0).performClick();
        Intent column = shadowOf(page).getNextStartedActivity();
        assertEquals(DisSubColumnDetailActivity.class.getName(), column.getComponent().getClassName());
        assertEquals(303, column.getLongExtra("pid", 0));
    }

    @Test
    public void afterLoginPushPostsNotificationsOfTypes5And6AndShowsTheMessageDot() throws Exception {
        login(USER);
        // Setting up MainActivity after login starts MessageService. Robolectric only records the
        // start, so the next lines build the service from the recorded intent.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(MessageService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(MessageService.class, service).create();
        waitUntil("connected", () -> connected(MessageClient.getInstance()));

        // The notification title differs from the message title given here, so for type 5 the
        // title is not copied from the message.
        ApiServer.addMessage(USER, 5, "官方公告", "今晚系统升级");
        waitUntil("notification", () -> notification() != null);
        Notification shown = notification();
        assertEquals("官方消息", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("今晚系统升级", shown.extras.getString(Notification.EXTRA_TEXT));
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        // The tap intent must carry exactly NEW_TASK and CLEAR_TOP, with no other flags.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP, tap.getFlags());
        waitUntil("message dot", () -> main.get().findViewById(R.id.view_dot_tab2).getVisibility() == View.VISIBLE);

        // A subscription message shows no notification; with no screen open, the tap opens the splash.
        List<String> seen = new ArrayList<>();
        // A type 7 message posts no notification, so a notify listener is the only way to know it
        // arrived.
        MessageClient.getInstance().addListener((pkt, raw) -> seen.add(((NotifyExtension) pkt.body).content), "notify");
        ApiServer.addMessage(USER, 7, "订阅通知", "专栏已更新");
        waitUntil("subscription message", () -> seen.contains("专栏已更新"));
        // notification() still returns the earlier text, so the subscription message replaced
        // nothing.
        assertEquals("今晚系统升级", notification().extras.getString(Notification.EXTRA_TEXT));
        // With MainActivity destroyed no screen is open, and the next notification's tap leads to
        // the splash instead.
        main.pause().stop().destroy();
        ApiServer.addMessage(0, 6, "系统消息", "欢迎回来");
        waitUntil("system notification", () -> "欢迎回来".equals(notification().extras.getString(Notification.EXTRA_TEXT)));
        assertEquals("系统消息", notification().extras.getString(Notification.EXTRA_TITLE));
        assertEquals(SplashActivity.class.getName(), shadowOf(notification().contentIntent).getSavedIntent().getComponent().getClassName());
    }

    /** The socket serves only a session the REST server issued: logged out, the phone hears no push. */
    @Test
    public void afterLogoutTheSocketRefusesTheSessionAndPushesNothing() {
        login(USER);
        // The service is built without an intent. The client connects with the session the login
        // stored.
        Robolectric.buildService(MessageService.class).create();
        MessageClient client = MessageClient.getInstance();
        waitUntil("connected", () -> connected(client));
        List<String> seen = new ArrayList<>();
        client.addListener((pkt, raw) -> seen.add(((NotifyExtension) pkt.body).content), "notify");
        SystemSettingActivity settings = start(SystemSettingActivity.class);
        // In this confirm dialog the negative-id button is the one that logs out.
        settings.findViewById(R.id.rl_setting_quick).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_negative).performClick();
        // Both pushes are sent after logout. The final check that only "登录后" was seen shows
        // neither reached the client.
        ApiServer.addMessage(USER, 5, "官方公告", "登出后");
        ApiServer.addMessage(0, 6, "系统消息", "登出后");
        waitUntil("refused", () -> !connected(client));

        // Setting the token again is enough for the client to reconnect. No new service is built.
        UserSession.getInstance().setToken(ApiServer.tokenFor(USER));
        waitUntil("connected again", () -> connected(client));
        ApiServer.addMessage(USER, 5, "官方公告", "登录后");
        waitUntil("notification", () -> notification() != null);
        assertEquals("登录后", notification().extras.getString(Notification.EXTRA_TEXT));
        assertEquals(List.of("登录后"), seen);
    }

    @Test
    public void packetsRoundTripThroughDesCipherAndAreDispatchedByType() throws Exception {
        NotifyExtension notify = new NotifyExtension();
        notify.type = 6;
        notify.content = "您的账户已开通模拟盘";
        notify.extend = "desert,301,价值投资笔记,1";
        notify.createtime = 1714611600000L;
        Packet<NotifyExtension> packet = new Packet<>();
        packet.from = "server";
        packet.to = "10001";
        packet.body = notify;
        // Line breaks are stripped so the encrypted packet is a single line, as the socket reads
        // lines. The joined text must still decrypt.
        String line = DesCipher.encrypt(packet.toJSon(), KEY).replaceAll("\r|\n", "");
        String json = DesCipher.decrypt(line, KEY);
        Packet<NotifyExtension> parsed = new NotifyExtension.Parser().getPacket(json);
        // type is never set on the packet, so the parser fills in "notify" from the kind of body.
        assertEquals("notify", parsed.type);
        assertEquals(packet.getPacketID(), parsed.getPacketID());
        // The packet ID survives the round trip, and two new packets get different IDs.
        assertFalse(packet.getPacketID().equals(new Packet<>().getPacketID()));
        assertEquals("10001", parsed.to);
        assertEquals("您的账户已开通模拟盘|desert,301,价值投资笔记,1|1714611600000",
                parsed.body.content + "|" + parsed.body.extend + "|" + parsed.body.createtime);

        login(USER);
        MessageClient client = MessageClient.getInstance();
        List<Packet> notified = new ArrayList<>();
        client.addListener((pkt, raw) -> notified.add(pkt), "notify");
        client.addListener((pkt, raw) -> notified.add(null), "text");
        // dispatch reaches only listeners of the packet's type. The "text" listener would add
        // null, and the size check shows it never ran.
        client.dispatch(json);
        assertEquals(6, ((NotifyExtension) notified.get(0).body).type);
        assertEquals(1, notified.size());
        RoomExtension room = new RoomExtension();
        room.roomId = "301";
        room.action = RoomExtension.ACTION_JOIN;
        Packet<RoomExtension> join = new Packet<>();
        join.body = room;
        // A room packet with no from or to is still dispatched, to the "room" listener.
        client.addListener((pkt, raw) -> notified.add(pkt), "room");
        client.dispatch(join.toJSon());
        assertEquals("301|join", ((RoomExtension) notified.get(1).body).roomId + "|" + ((RoomExtension) notified.get(1).body).action);
        try {
            client.dispatch("{\"type\":\"video\"}");
            // AssertionError is not a CannotParserException, so it passes the catch and fails the
            // test if the unknown type is dispatched.
            throw new AssertionError("dispatched an unknown type");
        } catch (CannotParserException expected) {
        }
        // A ping the server refuses means lost: the client connects a new socket and is answered again.
        Socket before = client.getSocket();
        // The check on the next line runs right after dispatch, so the old socket is closed and a
        // new one is set during the call itself.
        client.dispatch("{\"type\":\"ping\",\"body\":{\"state\":\"error\"}}");
        assertTrue(before.isClosed() && client.getSocket() != before);
        waitUntil("connected again", () -> connected(client));
    }

    @Test
    public void twoMissedHeartbeatsMarkTheSocketLostAndTheClientReconnects() throws Exception {
        login(USER);
        // A loopback server on any free port that accepts the client and never answers it.
        try (ServerSocket silent = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
            Socket peer = clientAt(silent);
            MessageClient client = MessageClient.getInstance();
            BufferedReader lines = new BufferedReader(new InputStreamReader(peer.getInputStream()));
            // The first line the client sends is the connect request, carrying its uid, the
            // current session token and the state "request".
            JSONObject connect = new JSONObject(DesCipher.decrypt(lines.readLine(), KEY));
            assertEquals("connect", connect.getString("type"));
            assertEquals("10001", connect.getString("from"));
            assertEquals(UserSession.getInstance().getToken(), connect.getString("session"));
            assertEquals("request", connect.getJSONObject("body").getString("state"));
            // Nobody answers: the first beat pings, the second counts two misses, the next reconnects.
            assertEquals("ping", new JSONObject(DesCipher.decrypt(lines.readLine(), KEY)).getString("type"));
            waitUntil("lost", () -> !connected(client));
            // Null means the client closed its end after marking the socket lost.
            assertEquals(null, lines.readLine());
            // clientAt has already restored the port property, so the reconnect goes to the live
            // server.
            waitUntil("reconnected to the live server", () -> connected(client));
        }
    }

    /** The server closing its side ends the reading at once, before any ping, and the client reconnects. */
    @Test
    public void aSocketTheServerClosesIsLostAtOnceAndTheClientReconnects() throws Exception {
        login(USER);
        try (ServerSocket closing = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
            Socket peer = clientAt(closing);
            MessageClient client = MessageClient.getInstance();
            BufferedReader lines = new BufferedReader(new InputStreamReader(peer.getInputStream()));
            assertEquals("connect", new JSONObject(DesCipher.decrypt(lines.readLine(), KEY)).getString("type"));
            // Closing only the output gives the client end of stream while this side can still
            // read what the client sends.
            peer.shutdownOutput();
            waitUntil("lost", () -> !connected(client));
            assertEquals(null, lines.readLine());
            waitUntil("reconnected to the live server", () -> connected(client));
        }
    }

    /** Starts the message client against server instead of the live socket: the client's end there. */
    private static Socket clientAt(ServerSocket server) throws IOException {
        // Saves the configured port so it can be put back for later connections.
        String port = System.getProperty("column.chat.port");
        // Both timeouts are 10 s, so a client that never connects or never writes fails the test
        // instead of hanging it.
        server.setSoTimeout(10000);
        System.setProperty("column.chat.port", String.valueOf(server.getLocalPort()));
        try {
            // The client connects while the property names the test server. accept then returns
            // its socket.
            MessageClient.getInstance();
            Socket peer = server.accept();
            peer.setSoTimeout(10000);
            return peer;
        } finally {
            // Restored in finally, so later connections, reconnects included, go to the live
            // server even if accept fails.
            System.setProperty("column.chat.port", port);
        }
    }

    /**
     * Returns the notification posted with ID 0, or null before any. Each newer one replaces it,
     * so it is always the latest.
     */
    private static Notification notification() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getNotification(0);
    }

    /**
     * Negates the client's private isDisconnected through reflection. Any reflection failure
     * becomes an AssertionError.
     */
    private static boolean connected(MessageClient client) {
        try {
            Method method = MessageClient.class.getDeclaredMethod("isDisconnected");
            method.setAccessible(true);
            return !(Boolean) method.invoke(client);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static int adapterCount(RecyclerView list) {
        return ((UserMessageAdapter) list.getAdapter()).getDataCount();
    }

    /**
     * Looks the row up by ID in the server's msgs dump. It is read only if it has a readBy field
     * whose JSON text contains 10001. A missing row counts as unread.
     */
    private static boolean readBy(long id) {
        for (JsonElement m : JsonParser.parseString(ApiServer.dump("msgs")).getAsJsonArray()) {
            if (m.getAsJsonObject().get("id").getAsLong() == id) {
                return m.getAsJsonObject().has("readBy") && m.getAsJsonObject().get("readBy").toString().contains("10001");
            }
        }
        return false;
    }

    private static String texts(Activity page) {
        return visibleTexts(page.getWindow().getDecorView());
    }

    /** Clicks and lets the click's debounce reset, as the next touch would find it. */
    private static void click(Activity page, int id) {
        page.findViewById(id).performClick();
        // Running the main looper's pending tasks lets the click's posted work finish before the
        // next step.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
