/*
 * Holds the single chat connection. One lazily created instance owns a socket, a receive thread
 * and a send thread that share it, one parser per packet type, and listeners per type. Outgoing
 * packets are turned into JSON and queued through sendRaw. Incoming lines come back through
 * dispatch, which parses them and either updates connection state (connect and ping replies) or
 * hands them to listeners. A timer sends pings and, once the disconnected flag is set, rebuilds
 * the socket and threads through reconnect.
 */
package com.cyratia.stock.master.message;

import android.content.Context;

import com.cyratia.stock.master.UserSession;
import com.cyratia.stock.master.message.connection.ReceiveThread;
import com.cyratia.stock.master.message.connection.SendThread;
import com.cyratia.stock.master.message.connection.ThreadExecutor;
import com.cyratia.stock.master.message.parser.CannotParserException;
import com.cyratia.stock.master.message.parser.ConnectExtension;
import com.cyratia.stock.master.message.parser.ImageExtension;
import com.cyratia.stock.master.message.parser.JSonParser;
import com.cyratia.stock.master.message.parser.KExtension;
import com.cyratia.stock.master.message.parser.NotifyExtension;
import com.cyratia.stock.master.message.parser.Packet;
import com.cyratia.stock.master.message.parser.PacketExtension;
import com.cyratia.stock.master.message.parser.PingExtension;
import com.cyratia.stock.master.message.parser.PresenceExtension;
import com.cyratia.stock.master.message.parser.ReceiptExtension;
import com.cyratia.stock.master.message.parser.RoomExtension;
import com.cyratia.stock.master.message.parser.TextExtension;
import com.cyratia.stock.master.message.parser.TimeExtension;

import java.io.IOException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageClient {
	private Context context;
	private static MessageClient instance = null;
	private Socket socket;
	private ReceiveThread receiveThread;
	private SendThread sendThread;
	private Map<String, JSonParser> parsers = new HashMap<String, JSonParser>();
	private Map<String, PacketListener> receiptListeners = new HashMap<String, PacketListener>();
	/**
	 * Listeners per packet type, kept in the order they were added; dispatch calls every one of
	 * them for ordinary packets of that type.
	 */
	private Map<String, List<PacketListener>> listeners = new HashMap<String, List<PacketListener>>();
	/**
	 * Time of the last reconnect attempt; it starts at 0, so the first tick that finds the client
	 * disconnected reconnects at once.
	 */
	private long lastActiveTime;
	private long heartbeatInterval = 5 * 1000;
	/**
	 * Counts heartbeat ticks since the last ok connect or ping reply; reaching 2 marks the client
	 * disconnected.
	 */
	private int missedHeartbeats = 0;
	
	/**
	 * Read and written only through the synchronized accessors, because the timer, the socket
	 * threads and dispatch all touch it.
	 */
	private boolean disconnected;
	
	private MessageClient() {
		
	}
	
	public static MessageClient init(Context context) {
		if (instance == null) {
			createInstance();
		}
		instance.context = context;
		return instance;
	}
	
	private void sendPacket(Packet<?> packet) {
		String message = null;
		try {
			message = packet.toJSon();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		sendRaw(message);
	}
	
	private void registerParser(String identifier, JSonParser parser) {
		parsers.put(identifier, parser);
	}
	
	private synchronized void setDisconnected(boolean disconnected) {
		this.disconnected = disconnected;
	}
	
	public static MessageClient getInstance() {
		if (instance == null) {
			createInstance();
		}
		return instance;
	}
	
	private synchronized boolean isDisconnected() {
		return disconnected;
	}
	
	/**
	 * Order matters: the socket must exist before the threads are built, because their
	 * constructors read getSocket(), and the send thread must exist before sendConnectPacket
	 * queues through sendRaw.
	 */
	private synchronized static void createInstance() {
		if (instance == null) {
			instance = new MessageClient();
			instance.registerParsers();
			// 创建连接
			instance.socket = new Socket();
			instance.receiveThread = new ReceiveThread();
			instance.sendThread = new SendThread();
			ThreadExecutor.execute(instance.receiveThread);
			ThreadExecutor.execute(instance.sendThread);
			// 发送连接包
			instance.sendConnectPacket();
			// 心跳计时器
			instance.startHeartbeat();
		}
	}
	
	private void registerParsers() {
		registerParser("text", new TextExtension.Parser());
		registerParser("image", new ImageExtension.Parser());
		registerParser("time", new TimeExtension.Parser());
		registerParser("k", new KExtension.Parser());
		registerParser("presence", new PresenceExtension.Parser());
		registerParser("connect", new ConnectExtension.Parser());
		registerParser("ping", new PingExtension.Parser());
		registerParser("receipt", new ReceiptExtension.Parser());
		registerParser("room", new RoomExtension.Parser());
		registerParser("notify", new NotifyExtension.Parser());
	}
	
	private void sendConnectPacket() {
		ConnectExtension data = new ConnectExtension();
		data.state = "request";
		Packet packet = new Packet();
		packet.from = String.valueOf(UserSession.getInstance().getCurrentUser().uid);
		packet.to = "server";
		packet.session = UserSession.getInstance().getToken();
		packet.time = System.currentTimeMillis();
		packet.type = "connect";
		packet.body = data;
		sendPacket(packet);
	}
	
	/**
	 * Example with the 5000 ms interval ticking every 2500 ms: a tick sends a ping and sets the
	 * count to 1; if no ok reply resets it, the next tick reaches 2 and sets disconnected instead
	 * of pinging.
	 */
	private void sendHeartbeat() {
		missedHeartbeats++;
		if (missedHeartbeats >= 2) {
			setDisconnected(true);
		} else {
			PingExtension data = new PingExtension();
			data.state = "request";
			Packet packet = new Packet();
			packet.from = String.valueOf(UserSession.getInstance().getCurrentUser().uid);
			packet.to = "server";
			packet.session = UserSession.getInstance().getToken();
			packet.time = System.currentTimeMillis();
			packet.type = "ping";
			packet.body = data;
			sendPacket(packet);
		}
	}

	/**
	 * The first tick comes after the full interval, then one every half interval; while
	 * disconnected, a tick reconnects only if more than half an interval has passed since the last
	 * attempt, which spaces the attempts apart.
	 */
	private void startHeartbeat() {
		new Timer().schedule(new TimerTask() {
			
			@Override
			public void run() {
				if (!isDisconnected()) {
					sendHeartbeat();
				} else {
					if (System.currentTimeMillis() - lastActiveTime > heartbeatInterval / 2) {
						reconnect();
					}
				}
			}
		}, heartbeatInterval, heartbeatInterval / 2);
	}
	
	ReceiveThread getReceiveThread() {
		return this.receiveThread;
	}

	public void addListener(PacketListener listener, String type) {
		if (listeners.get(type) == null) {
			List<PacketListener> array = new ArrayList<PacketListener>();
			array.add(listener);
			listeners.put(type, array);
		} else {
			listeners.get(type).add(listener);
		}
	}
	
	public void sendRaw(String rawData) {
		sendThread.send(rawData);
	}
	
	public Socket getSocket() {
		return this.socket;
	}
	
	/**
	 * The type field picks the registered parser, and an unknown type throws. Connect and ping
	 * replies only change connection state and never reach listeners; a ping reply other than ok
	 * reconnects at once.
	 */
	public void dispatch(String rawData) throws JSONException {
		String type = new JSONObject(rawData).getString("type");
		JSonParser parser = parsers.get(type);
		if (parser == null) {
			throw new CannotParserException("不存在对应的解析类");
		}
		Packet pkt = parser.getPacket(rawData);
		PacketExtension body = (PacketExtension) pkt.body;
		if (body instanceof ConnectExtension) { // 登录回执
			if ("ok".equals(((ConnectExtension) body).state)) {
				setDisconnected(false);
				missedHeartbeats = 0;
			}
		} else if (body instanceof PingExtension) { // 心跳回执
			if ("ok".equals(((PingExtension) body).state)) {
				setDisconnected(false);
				missedHeartbeats = 0;
			} else {
				setDisconnected(true);
				reconnect();
			}
		} else if (body instanceof ReceiptExtension) { // 普通消息回执包
			PacketListener receiptListener = receiptListeners.get(pkt.getPacketID());
			if (receiptListener != null) {
				receiptListener.onPacket(pkt, rawData);
			}
		} else { // 普通消息包
			List<PacketListener> lis = listeners.get(type);
			if (lis != null) {
				for (PacketListener listener : lis) {
					listener.onPacket(pkt, rawData);
				}
			}
		}
	}

	/**
	 * Empties the list but keeps the key, so later addListener calls append to the same list.
	 */
	public void removeListeners(String type) {
		if (listeners.get(type) != null) {
			listeners.get(type).clear();
		}
	}

	/**
	 * Closing the socket makes the old receive thread's blocking read fail. The empty string wakes
	 * the old send thread from its queue wait so it sees running is false, and that thread skips
	 * empty data. The new socket is assigned before the new threads are built because they take it
	 * from getSocket().
	 */
	public void reconnect() {
		lastActiveTime = System.currentTimeMillis();
		try {
			socket.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		instance.receiveThread.running = false;
		instance.sendThread.running = false;
		instance.sendRaw("");
		socket = new Socket();
		instance.receiveThread = new ReceiveThread();
		ThreadExecutor.execute(instance.receiveThread);
		instance.sendThread = new SendThread();
		ThreadExecutor.execute(instance.sendThread);
		sendConnectPacket();
	}

	public void markDisconnected() {
		setDisconnected(true);
	}

	public void markConnected() {
		setDisconnected(false);
	}
}
