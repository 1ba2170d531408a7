/*
 * Starts the stand-ins for the app's servers (ApiServer, ChatServer), written for this project,
 * and points the app at them through the system properties column.api.url, column.web.url,
 * column.chat.host and column.chat.port.
 */
package server;

import java.io.IOException;

public final class StubServers {
    private static ApiServer api;
    private static ChatServer chat;

    private StubServers() {
    }

    /** Starts both servers once (per class loader) on free loopback ports and sets the properties. */
    public static synchronized void start() {
        if (api != null) return;
        try {
            chat = new ChatServer();
            api = new ApiServer(chat);
        } catch (IOException e) {
            throw new IllegalStateException("stub servers did not start", e);
        }
        System.setProperty("column.api.url", api.baseUrl());
        System.setProperty("column.web.url", api.baseUrl());
        System.setProperty("column.chat.host", "127.0.0.1");
        System.setProperty("column.chat.port", String.valueOf(chat.port()));
    }

    /** "http://127.0.0.1:PORT/" */
    public static String apiUrl() {
        start();
        return api.baseUrl();
    }
}
