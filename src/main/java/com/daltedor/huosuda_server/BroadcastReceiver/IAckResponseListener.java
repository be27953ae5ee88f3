/*
 * Callback given the raw text that MessageReceiver.receive(String) passes on.
 */
package com.daltedor.huosuda_server.BroadcastReceiver;

public interface IAckResponseListener {
    void done(String response);
}
