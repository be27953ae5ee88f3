/*
 * Holds the track service ID sent with the track requests, and a terminal name.
 */
package com.daltedor.huosuda_server.lieyingTrace.util;

public class Constants {
    // LBS 申请的服务ID
   public static final long SERVICE_ID = 4584;

    public static final String TERMINAL_NAME = "test_terminal_name";
}
