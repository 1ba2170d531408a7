/*
 * Reads the shared socket line by line, decrypting each line and handing it to
 * MessageClient.dispatch. Any failure, or an end of stream while still running, marks the client
 * disconnected and ends the thread; the heartbeat timer then reconnects.
 */
package com.cyratia.stock.master.message.connection;

import com.cyratia.stock.master.message.MessageClient;
import com.cyratia.stock.master.message.crypto.DesCipher;
import com.cyratia.stock.master.utils.Logcat;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.Socket;

import org.json.JSONException;

public class ReceiveThread extends Thread {
	public boolean running = true;
	private InputStream input = null;
	private BufferedReader reader = null;
	private Socket socket;
	
	public ReceiveThread() {
		socket = MessageClient.getInstance().getSocket();
	}
	
	@Override
	public void run() {
		super.run();
		try {
			synchronized (socket) { // SendThread connects this socket too: one connect at a time
				if (!socket.isConnected()) {
					try {
						// Connect failures are ignored here; getInputStream on an unconnected
						// socket then throws, and the IOException branch handles that.
						socket.connect(new InetSocketAddress(System.getProperty("column.chat.host", "chat-server.example"), Integer.getInteger("column.chat.port", 3000)), 10 * 1000);
					} catch (Exception e) {}
				}
			}
			while (running) {
				input = socket.getInputStream();
				reader = new BufferedReader(new InputStreamReader(input));
				String line = null;
				// Each line is one encrypted packet, matching the framing SendThread writes.
				while ((line = reader.readLine()) != null) {
					MessageClient.getInstance().dispatch(DesCipher.decrypt(line, "CIPHER_KEY_PLACEHOLDER"));
				}
				// End of stream while still reading: the server closed the socket, so the client is lost.
				if (running) {
					MessageClient.getInstance().markDisconnected();
					running = false;
				}
			}
		} catch (IOException e) {
			MessageClient.getInstance().markDisconnected();
			e.printStackTrace();
		} catch (JSONException e) {
			MessageClient.getInstance().markDisconnected();
			Logcat.e("消息解析错误", e);
		} catch (Exception e) {
			MessageClient.getInstance().markDisconnected();
			e.printStackTrace();
		} finally {
			// The streams are closed on every exit path, including when reconnect has already
			// closed the socket.
			if (input != null && reader != null) {
				try {
					input.close();
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}	
}
