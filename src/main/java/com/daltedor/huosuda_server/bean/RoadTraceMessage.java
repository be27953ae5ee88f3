/*
 * Wraps one message as a type string, a token and a body of any type; the static strings are the
 * type values, one per message kind.
 */
package com.daltedor.huosuda_server.bean;

/**
 * The type parameter lets each message kind carry its own body class, set through the
 * three-argument constructor or setBody.
 */
public class RoadTraceMessage<TBody> {
    /**
     * 心跳消息： location get
     */
    public static String HEARTBEAT = "heartbeat";
    /**
     * 运单消息
     */
    public static String ROADTRACE_TRANSPORT = "roadtrace_transport";
    /**
     * 获取运单状态： state get
     */
    public static String ROADTRACE_STATE = "roadtrace_state";
    /**
     * 获取签单状态： proper delivery get
     */
    public static String ROADTRACE_PROPER_DELIVERY = "roadtrace_properDelivery";
    /**
     * 获取当前转单号： get roadtrace sub transport get
     */
    public static String ROADTRACE_SUB_TRANSPORT = "roadtrace_sub_transport";
    /**
     * 获取猎影跟踪的运单号
     */
    public static String ROADTRACE_LIEYING_TRACKID = "roadtrace_lieying_trackId";
    /**
     * 消息类型
     */
    private String type;
    /**
     * Stored exactly as given; nothing here checks it.
     */
    private String token;

    public RoadTraceMessage(String type, String token, TBody body) {
        this.type = type;
        this.token = token;
        this.body = body;
    }

    /**
     * Leaves type, token and body null until the setters run.
     */
    public RoadTraceMessage() {
    }

    /**
     * 数据内容
     */
    private TBody body;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public TBody getBody() {
        return body;
    }

    public void setBody(TBody body) {
        this.body = body;
    }
}
