/*
 * Maps three transport states to the lowercase strings that toString returns and from parses.
 */
package com.daltedor.huosuda_server.bean;

public enum TransportLocationState {
    TRANSPORT_DEPORT("arrived"),                 // 到达发货地
    TRANSPORT_RUNNING("running"),
    TRANSPORT_FINISHED("finished");               // 送货结束

    private String state;

    TransportLocationState(String state) {
        this.state = state;
    }

    /**
     * This is an instance method, so it is called on any constant. Unknown strings fall back to
     * TRANSPORT_RUNNING, and a null state throws NullPointerException from the switch.
     */
    public TransportLocationState from(String state) {
        switch (state) {
            case "arrived":
                return TRANSPORT_DEPORT;
            case "running":
                return TRANSPORT_RUNNING;
            case "finished":
                return TRANSPORT_FINISHED;
            default:
                return TRANSPORT_RUNNING;
        }
    }

    @Override
    public String toString() {
        return state;
    }
}
