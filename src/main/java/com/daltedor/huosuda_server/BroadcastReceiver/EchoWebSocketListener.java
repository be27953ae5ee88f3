/*
 * Receives OkHttp WebSocket events and logs each one. Every incoming frame, text or binary, goes
 * to the TraceBroadcaster given at construction as a string, and a close request from the peer is
 * answered with a normal close.
 */
package com.daltedor.huosuda_server.BroadcastReceiver;

import android.util.Log;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

public class EchoWebSocketListener extends WebSocketListener {
    private TraceBroadcaster broadcaster;
    private static final String TAG = "message";

    public EchoWebSocketListener(TraceBroadcaster broadcaster) {
        this.broadcaster = broadcaster;
    }

    @Override
    public void onOpen(WebSocket webSocket, Response response) {
        Log.d(TAG, "ws, open");
    }

    @Override
    public void onMessage(WebSocket webSocket, String text) {
        Log.d(TAG, "ws, onMessage1, text=" + text);
        // Text frames reach the broadcaster unchanged.
        broadcaster.receive(text);
    }

    @Override
    public void onMessage(WebSocket webSocket, ByteString bytes) {
        Log.d(TAG, "ws, onMessage2 bytes=" + bytes.toString());
        // Forwards the payload decoded as UTF-8.
        broadcaster.receive(bytes.utf8());
    }

    @Override
    public void onClosing(WebSocket webSocket, int code, String reason) {
        // Replies with close code 1000, normal closure, so the closing handshake that the peer
        // started can complete.
        webSocket.close(1000, null);
        Log.d(TAG, "ws, onClosing");
    }

    @Override
    public void onClosed(WebSocket webSocket, int code, String reason) {
        Log.d(TAG, "ws, onClosed, reason=" + reason);
    }

    @Override
    public void onFailure(WebSocket webSocket, Throwable t, Response response) {
        Log.d(TAG, "ws, onFailure, e=", t);
    }
}
