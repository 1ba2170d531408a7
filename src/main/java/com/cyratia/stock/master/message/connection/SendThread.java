/*
 * Writes queued messages to the shared socket, one encrypted line each. Callers enqueue through
 * send. This thread connects if needed, then takes from the queue in a loop until running is false
 * or a write fails, which marks the client disconnected.
 */
package com.cyratia.stock.master.message.connection;

import android.text.TextUtils;

import com.cyratia.stock.master.message.MessageClient;
import com.cyratia.stock.master.message.crypto.DesCipher;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

public class SendThread extends Thread {
	private BlockingQueue<String> queue;
	private Socket socket;
	public boolean running = true;
	
	public SendThread() {
		// Holds at most 30 pending messages.
		queue = new ArrayBlockingQueue<>(30);
		socket = MessageClient.getInstance().getSocket();
	}
	
	/**
	 * Each call does its put on its own short-lived thread, so the caller never blocks on a full
	 * queue, but messages from separate calls may enter the queue in any order.
	 */
	public void send(final String data) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					queue.put(data);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	@Override
	public void run() {
		try {
			synchronized (socket) { // ReceiveThread connects this socket too: one connect at a time
				if (!socket.isConnected()) {
					socket.connect(new InetSocketAddress(System.getProperty("column.chat.host", "chat-server.example"), Integer.getInteger("column.chat.port", 3000)), 10 * 1000);
				}
			}
			OutputStream output = socket.getOutputStream();
			int len;
			byte[] buffer = new byte[4096];
			while (running) {
				String data = queue.take();
				// Empty strings are skipped; reconnect queues one only to wake take() so the loop
				// checks running again.
				if (!TextUtils.isEmpty(data)) {
					data = DesCipher.encrypt(data, "CIPHER_KEY_PLACEHOLDER");
					// Line breaks are removed so the line feed written afterwards is the only
					// delimiter ReceiveThread's readLine sees.
					data = data.replaceAll("\r|\n", "");
					InputStream buf = new ByteArrayInputStream(data.getBytes());
					while ((len = buf.read(buffer)) != -1) {
						output.write(buffer, 0, len);
					}
					output.write("\n".getBytes());
					output.flush();
				}
			}
		} catch (Exception e) {
			MessageClient.getInstance().markDisconnected();
			e.printStackTrace();
		}
	}
}
