/*
 * Routes incoming road-trace messages to listeners by message type. The constructor fills
 * messageReceiverMap with two handlers, one for state and one for transport location.
 * receive(type, message) picks the handler, which parses the JSON with Gson into a
 * RoadTraceMessage with the matching body type and passes the body to the attached listener.
 * receive(message) skips parsing and hands the raw text to the acknowledgement listener. Each
 * attach method replaces the previous listener, and when no listener is attached the message is
 * dropped.
 */
package com.daltedor.huosuda_server.BroadcastReceiver;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.daltedor.huosuda_server.bean.RoadTraceMessage;
import com.daltedor.huosuda_server.bean.TransportLocation;
import com.daltedor.huosuda_server.bean.TransportState;

import java.util.HashMap;
import java.util.Map;

public class MessageReceiver {
    private static final String TAG = "ws:MessageReceiver";

    private ITransportStateListener stateListener;
    private ITransportLocationListener locationListener;
    private IAckResponseListener ackResponseListener;
    private TraceBroadcaster broadcaster;
    /**
     * Keyed by the RoadTraceMessage type constants, filled once in init and not changed
     * afterwards.
     */
    private Map<String, MessageReceiver.IMessageReceiver> messageReceiverMap = new HashMap<>();

    public MessageReceiver(TraceBroadcaster broadcaster) {
        this.broadcaster = broadcaster;
        init();
    }

    public void attachStateListener(ITransportStateListener listener) {
        this.stateListener = listener;
    }

    public void attachLocationListener(ITransportLocationListener listener) {
        this.locationListener = listener;
    }

    public void attachResponseListener(IAckResponseListener listener) {
        this.ackResponseListener = listener;
    }


    private void init() {
        messageReceiverMap.put(RoadTraceMessage.ROADTRACE_STATE, new MessageReceiver.IMessageReceiver() {
            @Override
            public void onMessage(String message) {
                // The anonymous TypeToken keeps the generic body type at runtime, so Gson builds a
                // TransportState body rather than a generic map.
                RoadTraceMessage<TransportState> roadTraceMessage = new Gson()
                        .fromJson(message, new TypeToken<RoadTraceMessage<TransportState>>() {
                        }.getType());
                doTransportState(roadTraceMessage.getBody());
            }
        });

        messageReceiverMap.put(RoadTraceMessage.ROADTRACE_TRANSPORT, new MessageReceiver.IMessageReceiver() {
            @Override
            public void onMessage(String message) {
                RoadTraceMessage<TransportLocation> roadTraceMessage = new Gson()
                        .fromJson(message, new TypeToken<RoadTraceMessage<TransportLocation>>() {
                        }.getType());
                doTransportLocation(roadTraceMessage.getBody());
            }
        });
    }

    private void doTransportState(TransportState state) {
        Log.i(TAG, "doTransportState: ");
        if (stateListener != null) {
            stateListener.done(state);
        }
    }

    private void doTransportLocation(TransportLocation location) {
        Log.i(TAG, "doTransportLocation: ");
        if (locationListener != null) {
            locationListener.done(location);
        }
    }

    public void receive(String type, String message) {
        Log.i(TAG, "receive: type" + type + ", message=" + message);
        // type must be one of the two keys registered in init, because any other value finds no
        // handler in the map.
        messageReceiverMap.get(type).onMessage(message);
    }

    public void receive(String message) {
        if (ackResponseListener != null) {
            ackResponseListener.done(message);
        }
    }

    interface IMessageReceiver {
        void onMessage(String message);
    }
}
