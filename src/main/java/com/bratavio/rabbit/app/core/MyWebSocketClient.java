/*
 * Process-wide WebSocket client held in a static field and guarded by the class lock. The two
 * static methods must run in order: getInstance first, then initWebSocket. Connecting and all
 * callbacks run on the library's own threads, and the callbacks only write to the log.
 */
package com.bratavio.rabbit.app.core;

import android.util.Log;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;

/**
 * The app's report WebSocket, one per process. getInstance creates it for the address on first
 * use; initWebSocket then opens it in the background. Every event, a failed connection included,
 * is only logged.
 */
public class MyWebSocketClient extends WebSocketClient {

    private static final String TAG = "MyWebSocketClient";

    private static MyWebSocketClient client;

    private MyWebSocketClient(URI serverUri) {
        super(serverUri);
    }

    /**
     * The process's client; the address counts only on the first call.
     */
    public static synchronized MyWebSocketClient getInstance(URI uri) {
        // A later call with a different URI still returns the first client, which uses the first
        // address.
        if (client == null) {
            client = new MyWebSocketClient(uri);
        }
        return client;
    }

    /**
     * Starts connecting the client made by getInstance; it does nothing before getInstance or
     * once the client has been started.
     */
    public static synchronized void initWebSocket() {
        if (client == null) {
            Log.e(TAG, "initWebSocket: no client, call getInstance first");
            return;
        }
        try {
            // connect returns at once, and the outcome arrives later through onOpen or onError.
            client.connect();
        } catch (IllegalStateException e) {
            // The library throws IllegalStateException when connect is called again on a client
            // that was already started. Catching it turns a repeat call into a log line.
            Log.e(TAG, "initWebSocket: " + e.getMessage());
        }
    }

    @Override
    public void onOpen(ServerHandshake handshake) {
        Log.i(TAG, "onOpen: " + handshake.getHttpStatus() + " " + handshake.getHttpStatusMessage());
    }

    @Override
    public void onMessage(String message) {
        Log.i(TAG, "onMessage: " + message);
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
        Log.i(TAG, "onClose: " + code + " " + reason + (remote ? " (by server)" : ""));
    }

    @Override
    public void onError(Exception ex) {
        Log.e(TAG, "onError: " + ex);
    }
}
