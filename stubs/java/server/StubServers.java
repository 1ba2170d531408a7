/*
 * Starts the stand-ins for the app's servers (ApiServer, ChatServer), written for this project,
 * and points the app at them through the system properties column.api.url, column.chat.host and
 * column.chat.port.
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
        System.setProperty("column.chat.host", "127.0.0.1");
        System.setProperty("column.chat.port", String.valueOf(chat.port()));
    }

    /** "http://127.0.0.1:PORT/" */
    public static String apiUrl() {
        start();
        return api.baseUrl();
    }

    public static int chatPort() {
        start();
        return chat.port();
    }

    /** Clients now connected to the message socket. */
    public static int chatClients() {
        start();
        return chat.clientCount();
    }

    /** Runs both servers until the process is stopped. */
    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("api " + apiUrl() + " chat 127.0.0.1:" + chatPort());
        Thread.currentThread().join();
    }
}
