/*
 * Callback given the location body that MessageReceiver parses from transport messages.
 */
package com.daltedor.huosuda_server.BroadcastReceiver;

import com.daltedor.huosuda_server.bean.TransportLocation;

public interface ITransportLocationListener {
    void done(TransportLocation location);
}
