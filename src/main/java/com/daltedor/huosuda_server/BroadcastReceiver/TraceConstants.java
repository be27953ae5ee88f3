/*
 * Preference key prefixes for stored delivery records and their collect and sender counters, plus
 * the key for deliveries left to report.
 */
package com.daltedor.huosuda_server.BroadcastReceiver;

public class TraceConstants {
    public static final String PROPER_COLLECT_SEQ = "proper_collect_sequence_";
    public static final String PROPER_PREFIX = "proper_";
    public static final String PROPER_SENDER_SEQ = "proper_sender_sequence_";
    public static final String LEFT_DELIVERY_TO_REPORT = "leftDeliveryToReport";
}
