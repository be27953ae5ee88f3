/*
 * Callback given the state body that MessageReceiver parses from state messages.
 */
package com.daltedor.huosuda_server.BroadcastReceiver;

import com.daltedor.huosuda_server.bean.TransportState;

public interface ITransportStateListener {
    void done(TransportState state);
}
