/*
 * A stand-in for the app's message socket server, written for this project (not the real
 * service): it accepts clients on a loopback port and speaks the app's line protocol, each line
 * Base64(DES(JSON packet)) with the key of message/connection (through the app's DesCipher). It
 * answers connect and ping with state "ok" when the packet's session is a token ApiServer issued to
 * its sender, "error" otherwise, and pushes notify packets for messages ApiServer adds to the
 * clients whose last connect or ping was answered "ok".
 */
package server;

import com.cyratia.stock.master.message.crypto.DesCipher;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ChatServer {
    private static final String KEY = "CIPHER_KEY_PLACEHOLDER";

    private final ServerSocket server;
    private final List<Client> clients = new CopyOnWriteArrayList<>();
    ApiServer api;

    private static final class Client {
        final Socket socket;
        /** The sender of the last accepted connect or ping, "" while it has no valid session. */
        volatile String uid = "";

        Client(Socket socket) {
            this.socket = socket;
        }
    }

    ChatServer() throws IOException {
        server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        daemon(() -> {
            while (!server.isClosed()) {
                try {
                    Client client = new Client(server.accept());
                    clients.add(client);
                    daemon(() -> serve(client));
                } catch (IOException ignored) {
                }
            }
        });
    }

    int port() {
        return server.getLocalPort();
    }

    private static void daemon(Runnable task) {
        Thread thread = new Thread(task, "stub-chat");
        thread.setDaemon(true);
        thread.start();
    }

    private void serve(Client client) {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(client.socket.getInputStream(), StandardCharsets.UTF_8))) {
            String line;
            while ((line = in.readLine()) != null) {
                if (line.trim().isEmpty()) continue;
                JsonObject packet;
                try {
                    packet = JsonParser.parseString(DesCipher.decrypt(line.trim(), KEY)).getAsJsonObject();
                } catch (Exception e) {
                    continue;
                }
                String type = packet.has("type") ? packet.get("type").getAsString() : "";
                if (type.equals("connect") || type.equals("ping")) {
                    String from = packet.has("from") && !packet.get("from").isJsonNull() ? packet.get("from").getAsString() : "";
                    String session = packet.has("session") && !packet.get("session").isJsonNull() ? packet.get("session").getAsString() : "";
                    client.uid = api.issued(session, from) ? from : "";
                    JsonObject body = new JsonObject();
                    body.addProperty("state", client.uid.isEmpty() ? "error" : "ok");
                    send(client, type, body);
                }
            }
        } catch (IOException ignored) {
        } finally {
            clients.remove(client);
        }
    }

    private void send(Client client, String type, JsonObject body) {
        JsonObject packet = new JsonObject();
        packet.addProperty("id", "server-" + System.nanoTime());
        packet.addProperty("from", "server");
        packet.addProperty("to", client.uid);
        packet.addProperty("session", "");
        packet.addProperty("time", System.currentTimeMillis());
        packet.addProperty("type", type);
        packet.add("body", body);
        try {
            String line = DesCipher.encrypt(packet.toString(), KEY).replaceAll("\r|\n", "") + "\n";
            synchronized (client) {
                OutputStream out = client.socket.getOutputStream();
                out.write(line.getBytes(StandardCharsets.UTF_8));
                out.flush();
            }
        } catch (Exception e) {
            clients.remove(client);
        }
    }

    /** Sends a notify packet to the clients of uid, or to every client with a session when uid is 0. */
    void push(long uid, JsonObject body) {
        for (Client client : clients) {
            if (!client.uid.isEmpty() && (uid == 0 || String.valueOf(uid).equals(client.uid))) send(client, "notify", body);
        }
    }
}
