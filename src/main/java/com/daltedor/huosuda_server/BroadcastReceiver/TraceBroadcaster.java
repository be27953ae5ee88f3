/*
 * Keeps one WebSocket to the trace server and sends three kinds of records over it. Location
 * batches and delivery records are read from SharedPreferences under numbered keys, and transport
 * state changes are held in an in-memory queue. A 60-second timer sends heartbeats and checks
 * liveness by comparing sent heartbeat numbers with echoed ones. The same timer also starts the
 * location and delivery senders. Each sender resends the oldest unacknowledged record until
 * receive parses the server's acknowledgement and advances the matching counter.
 * attachTransportCollector must run first, because its ids and restored counters build every
 * storage key.
 */
package com.daltedor.huosuda_server.BroadcastReceiver;

import android.util.Log;

import com.amap.api.maps.AMap;
import com.google.gson.Gson;
import com.daltedor.huosuda_server.bean.HeartBeat;
import com.daltedor.huosuda_server.bean.MapPoint;
import com.daltedor.huosuda_server.bean.RoadTraceMessage;
import com.daltedor.huosuda_server.bean.TransportState;
import com.daltedor.huosuda_server.misc.App;
import com.daltedor.huosuda_server.utils.JSONUtils;
import com.daltedor.huosuda_server.utils.SafeHostnameVerifier;
import com.daltedor.huosuda_server.utils.SafeTrustManager;
import com.daltedor.huosuda_server.utils.SharedPreferences;
import com.lzy.okgo.https.HttpsUtils;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import org.json.JSONObject;

public class TraceBroadcaster {
    private static final String TAG = "ws:TraceBroadcaster";
    /**
     * Two threads: one runs the location sender task from sendPoint, the other the state sender
     * loop from sendState.
     */
    private ExecutorService es = Executors.newFixedThreadPool(2);
    /**
     * Ticks counted before a heartbeat. With the 60-second period, the heartbeat goes out on every
     * third tick, so roughly every three minutes.
     */
    private long HEARTBEAT_LOOP = 2;
    /**
     * Used two ways: as the largest heartbeat gap that startup accepts, and as the try count above
     * which a sender loop reconnects when no reply has reset it.
     */
    private long CONNECTION_AGAIN_TRY_WAIT = 4;
    /**
     * Ticks since the last heartbeat. sendState sets it to 0, which pushes the next heartbeat
     * back.
     */
    private long timer_loop;
    private static final String TRACE_PATH = "wss://roadtrace.example/roadtrace/trace";
    /**
     * Last location record number the server acknowledged; the next record sent is sequence + 1.
     */
    private long sequence;
    /**
     * Heartbeat number most recently echoed by the server.
     */
    private long recvSequence;
    /**
     * Number of heartbeats sent on the current socket.
     */
    private long sendSequence;

    private WebSocket socket;

    private WebSocketListener listener;

    private long transportId;
    private long trackId;
    private MessageReceiver receiver;
    private String token;
    private Timer timer;
    /**
     * When true, the clear methods also delete the stored counters once every saved record is
     * acknowledged.
     */
    private boolean isClosed;
    /**
     * Last location record number saved by the collector, reread on each sender pass.
     */
    private long currentCollectSeq;
    private AMap aMap;

    public TraceBroadcaster(AMap aMap) {

        listener = new EchoWebSocketListener(this);
        receiver = new MessageReceiver(this);
        // Read once here and used for every heartbeat; state messages reread the token on each
        // send.
        token = SharedPreferences.getInstance().getString("myToken");
        timer = new Timer();
        transportId = 0;
        trackId = 0;
        isClosed = false;
        reporting = false;
        this.aMap = aMap;
        robTimer = new Timer();
    }

    /**
     * Timer for the heartbeat-only schedule started by startUpDriverLocation.
     */
    private Timer robTimer;


    public void startup() {
        // Does nothing while a socket exists, so repeated calls don't add more timer tasks.
        if (socket == null) {
            connSocket();
            recvSequence = 0;
            sendSequence = 0;
            timer_loop = 0;
            // The first heartbeat goes out at once and makes sendSequence 1.
            sendHeartbeat();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    try {
                        // timer_loop goes 0 to 1 to 2 over the first two ticks; the third tick
                        // sends a heartbeat and resets it to 0.
                        if (timer_loop >= HEARTBEAT_LOOP) {
                            //发心跳
                            sendHeartbeat();
                            timer_loop = 0;
                        }else {
                            timer_loop++;
                        }
                        // Liveness check: at most 4 heartbeats may be ahead of the last echo, and
                        // before any echo arrives only 2 may be sent. Example: with no reply, the
                        // tick that sends heartbeat 3 sees sendSequence 3 and recvSequence 0 and
                        // reconnects. With sendSequence 9 and recvSequence 4, the gap of 5 also
                        // reconnects.
                        if ((sendSequence - recvSequence <= CONNECTION_AGAIN_TRY_WAIT) && (recvSequence != 0 || sendSequence <= 2)) {
                            // 发运输
                            boolean hasCollected = App.getInstance().collectTransportLocation();
                            Log.i(TAG, " hasCollected:"+hasCollected);
                            if (hasCollected && !reporting) {
                                sendPoint();
                            }
                            // deliveryReporting is set before the thread starts and cleared in
                            // finally, so this timer doesn't start a second delivery sender while
                            // one runs, even if properDelivery throws.
                            if (needCheckPropertyDelivery && !deliveryReporting) {
                                deliveryReporting = true;
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            properDelivery();
                                        } finally {
                                            deliveryReporting = false;
                                        }
                                    }
                                }).start();
                            }
                        } else {
                            // connSocket resets both heartbeat counters, so the next ticks pass
                            // the check again.
                            connSocket();
                        }
                    } catch (Exception e) {

                    }

                }
            }, 0, 60 * 1000);
        }
    }

    /**
     * Heartbeat-only variant: it uses the same connection and counters as startup, but has no
     * liveness check, no reconnect and no record sending.
     */
    public void startUpDriverLocation() {


        if (socket == null) {
            connSocket();
            recvSequence = 0;
            sendSequence = 0;
            timer_loop = 0;
            sendHeartbeat();
            robTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    try {
                        if (timer_loop >= HEARTBEAT_LOOP) {
                            //发心跳
                            sendHeartbeat();
                            timer_loop = 0;
                        }else {
                            timer_loop++;
                        }
                    } catch (Exception e) {

                    }

                }
            }, 0, 60 * 1000);
        }



    }

    /**
     * Each call cancels the old socket and replaces it, reusing one client. The counters reset to
     * 0 so the liveness check in startup starts fresh.
     */
    private synchronized void connSocket(){
        recvSequence = 0;
        sendSequence = 0;
        Request request = new Request.Builder().url(TRACE_PATH).build();

        // The first call builds the client with the project's hostname verifier and an SSL factory
        // made from its trust manager.
        if (client == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();

            builder.hostnameVerifier(new SafeHostnameVerifier());

            HttpsUtils.SSLParams sslParams = HttpsUtils.getSslSocketFactory(new SafeTrustManager());

            builder.sslSocketFactory(sslParams.sSLSocketFactory, sslParams.trustManager);


            client = builder.build();
        }
        if (socket != null) {
            socket.cancel();
        }
        socket = client.newWebSocket(request, listener);
    }

    private OkHttpClient client;

    /**
     * Cancels the startup timer and the socket and clears the counters. With socket null, each
     * sender loop stops at its next socket check.
     */
    public void close() {
        if (socket != null) {
            try {
                timer.cancel();
                socket.cancel();
                recvSequence = 0;
                sendSequence = 0;
                timer_loop = 0;
                socket = null;
            } catch (Throwable ex) {

            }
        }
    }

    /**
     * Sets the ids that form every storage key and restores the acknowledged counters for this
     * transport and track, so sending resumes after the last acknowledged record. Example: with
     * sender_7_2 stored as 5, the next location sent is the one saved under key 7_2_6.
     */
    public void attachTransportCollector(long transportId, long trackId, boolean needCheckPropertyDelivery) {
        this.transportId = transportId;
        this.trackId = trackId;
        this.needCheckPropertyDelivery = needCheckPropertyDelivery;
        sequence = SharedPreferences.getInstance().getLong("sender_" + transportId + "_" + trackId);
        properSequence = SharedPreferences.getInstance().getLong(TraceConstants.PROPER_SENDER_SEQ + transportId + "_" + trackId);
        App.getInstance().attachTransportCollector(new TransportCollector(aMap,this.transportId, this.trackId));
    }

    public void disattachTransportCollector() {
        App.getInstance().disattchTransportCollector();
    }

    public void attachResponseListener(IAckResponseListener listener) {
        receiver.attachResponseListener(listener);
    }

    public void disattachResponseListener() {
        receiver.attachResponseListener(null);
    }

    /**
     * Set by attachTransportCollector and cleared by the first accepted delivery acknowledgement.
     * While it is true, the timer starts properDelivery.
     */
    private boolean needCheckPropertyDelivery;

    /**
     * Written by the delivery thread and read by the timer thread.
     */
    private volatile boolean deliveryReporting;

    /**
     * Delivery sends since the last server reply; receive sets it back to 0.
     */
    private int trySendDeliveryLoop = 0;

    /**
     * Blocks the calling thread. It resends the oldest unacknowledged delivery record every 5
     * seconds until properSequence reaches the stored collect number or the socket is gone.
     * properSequence only moves in clearProperDelivery, so the same record repeats until the
     * server acknowledges it.
     */
    public void properDelivery() {
        if (socket != null) {
            Log.i(TAG, "properDelivery: 妥投上报开始...");
            // The outer loop restarts the pass after any exception, such as an interrupted sleep.
            while (true) {
                try {

                    while (true) {
                        currentDeliveryCollectSeq = SharedPreferences.getInstance().getLong(TraceConstants.PROPER_COLLECT_SEQ + transportId + "_" + trackId);
                        Log.i(TAG, "properDelivery: properSequence-currentDeliveryCollectSeq:"+properSequence+"->"+currentDeliveryCollectSeq);
                        if (properSequence >= currentDeliveryCollectSeq) {
                            break;
                        }
                        // After five sends with no server reply, the next pass reconnects before
                        // sending again.
                        if (trySendDeliveryLoop > CONNECTION_AGAIN_TRY_WAIT) {
                            connSocket();
                            trySendDeliveryLoop = 0;
                        }
                        // Records are stored under PROPER_PREFIX + transportId_trackId_number;
                        // number properSequence + 1 is the oldest one not yet acknowledged.
                        String strProper = SharedPreferences.getInstance().getString(TraceConstants.PROPER_PREFIX + transportId + "_" + trackId + "_" + (properSequence + 1));

                        if (socket != null) {
                            socket.send(strProper);
                        }else {
                            break;
                        }
                        // The wait gives the server time to acknowledge before the collect number
                        // is reread and the check repeats.
                        Thread.sleep(1000 * 5);
                        trySendDeliveryLoop++;
                    }
                    return;
                }
                catch (Throwable ex) {
                    Log.i(TAG, "run: exception:" + ex.getMessage());
                }
            }
        }
    }

    private long currentDeliveryCollectSeq;
    private long properSequence;

    /**
     * Last state queued by sendState, used to drop repeats.
     */
    private TransportState oldState;

    // 定义发送标记
    private boolean reporting;

    /**
     * Submits one task that sends stored location records in order, one every half second, until
     * sequence catches up with the collector's saved number. As in properDelivery, the same record
     * repeats until clearLocation advances sequence.
     */
    public void sendPoint() {

        if (socket != null) {
            Runnable task = new Runnable() {
                @Override
                public void run() {
                    while (true) {
                        try {
                            // Reread on each pass, because the collector can save new records
                            // while this task runs.
                            currentCollectSeq = SharedPreferences.getInstance().getLong("collector_" + transportId + "_" + trackId);
                            Log.i(TAG, "run: sequence >= currentCollectSeq:" + sequence + "--" + currentCollectSeq);
                            if (sequence >= currentCollectSeq) {
                                reporting = false;
                                break;
                            }
                            // After five unanswered sends, this pass reconnects before sending.
                            if (trySendPointLoop > CONNECTION_AGAIN_TRY_WAIT) {
                                connSocket();
                                trySendPointLoop = 0;
                            }
                            // The key format matches TransportCollector.collectLocations:
                            // transportId_trackId_number.
                            String strInfo = SharedPreferences.getInstance().getString(transportId + "_" + trackId + "_" + (sequence + 1));

                            if (socket != null) {
                                socket.send(strInfo);
                            }else {
                                break;
                            }
                            Thread.sleep(1000 / 2);
                            trySendPointLoop++;
                            reporting = true;
                        } catch (Throwable ex) {
                            Log.i(TAG, "run: exception:" + ex.getMessage());
                        }
                    }

                }
            };
            es.submit(task);

        }


    }


    /**
     * Unacknowledged state changes in order; the head is resent until the server reports that same
     * state.
     */
    private ConcurrentLinkedQueue<TransportState> transportStates = new ConcurrentLinkedQueue<>();
    private int trySendPointLoop = 0;


    private int trySendStateLoop = 0;

    /**
     * Queues a state change unless it equals the previous one. A sender loop starts only when the
     * queue holds exactly this entry after the add, so one loop drains the queue. The loop resends
     * the head every 5 seconds, receive removes it when the server reports the same state, and the
     * loop ends once the queue is empty.
     */
    public void sendState(TransportState state) {

        if (socket != null) {
            if (oldState == null) {
                //第一次发
            } else {
                // Consecutive duplicates are dropped: calls with A, A, B queue only A then B.
                if (oldState.getState().equals(state.getState())) {
                    //不是第一次发,状态一样，不发
                    return;
                }
            }
            transportStates.add(state);//加入队列即可
            oldState = state;//记录老状态
            if (!transportStates.isEmpty() && transportStates.size() == 1) {
                Thread th = new Thread(new Runnable() {


                    @Override
                    public void run() {
                        while (true) {
                            try {
                                if (!transportStates.isEmpty()) {
                                    // After five unanswered sends, this pass reconnects before
                                    // resending the head.
                                    if (trySendStateLoop>CONNECTION_AGAIN_TRY_WAIT) {
                                        connSocket();
                                        trySendStateLoop = 0;
                                    }
                                    TransportState ts = transportStates.peek();
                                    Gson gson = new Gson();
                                    String tsStr = gson.toJson(new RoadTraceMessage<TransportState>(RoadTraceMessage.ROADTRACE_STATE, SharedPreferences.getInstance().getString("myToken"), ts));
                                    Log.i(TAG, "sendState:" + ts.getState());
                                    if (socket != null) {
                                        socket.send(tsStr);
                                    }else {
                                        break;
                                    }
                                    Thread.sleep(1000 * 5);
                                    trySendStateLoop++;
                                } else {
                                    break;
                                }
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
                es.submit(th);
            }

            // Sending a state restarts the heartbeat tick count.
            timer_loop = 0;
        }

    }


    /**
     * Handles one text reply. Any reply first clears the three try counters, which keeps the
     * senders from reconnecting. Replies with errcode 0 and a JSON object as result are
     * acknowledgements, routed by the key the result holds. Replies with a type go to the
     * receiver. A reply that fails to parse is dropped.
     */
    public void receive(String message) {
        try {
            //收到消息将trysendloop复位，目的是下一次可以重新尝试
            restoreSendLoop();

            JSONObject jsonObject = new JSONObject(message);
            if (jsonObject.has("errcode")) {
                if (jsonObject.optInt("errcode") == 0) {
                    //返回码
                    if (!jsonObject.optString("result").isEmpty() && JSONUtils.isJSONFormat(jsonObject.optString("result"))) {
                        JSONObject resultObj = jsonObject.getJSONObject("result");
                        if (resultObj.has("sequence")) {
                            // Feeds the liveness check in startup. The heartbeat carries
                            // its own number and the server returns it here.
                            recvSequence = resultObj.getLong("sequence");
                        } else if (resultObj.has("state")) {
                            // The reported state goes to the state listener. It removes the queued
                            // head only if it equals that state, so an echo of an older state
                            // leaves the head queued for resending.
                            String serverState = resultObj.optString("state");
                            if(serverState!=null){
                                stateChangeListener.onChanged(serverState);
                            }
                            TransportState transportState = transportStates.peek();
                            if (transportState != null && transportState.getState().equals(serverState))
                                transportStates.poll();
                            // Only the finished state is also forwarded to the receiver.
                            if ("finishedTransport".equals(serverState)) {
                                receiver.receive(resultObj.toString());
                            }

                        } else if (resultObj.has("location")) {
                            clearLocation(resultObj.optLong("location"));

                        } else if (resultObj.has("properDelivery")) {
                            clearProperDelivery(resultObj.optLong("properDelivery"));

                        }
                    }
                }
            } else if (jsonObject.has("type")) {
                //其他消息
                String type = jsonObject.optString("type");
                doMessage(type,message);
            }

        } catch (Throwable ex) {

        }

    }

    // 重新启动，全部clear
    private void restoreSendLoop() {
        trySendPointLoop = 0;
        trySendDeliveryLoop = 0;
        trySendStateLoop = 0;
    }

    /**
     * Only the acknowledgement for properSequence + 1 counts; repeated or out-of-order numbers
     * change nothing. Example: with properSequence 3, ack 4 deletes record 4, stores 4 as the
     * sender number and lowers LEFT_DELIVERY_TO_REPORT by one. A second ack 4 is then ignored.
     */
    private void clearProperDelivery(long respSeq) {
        if(respSeq == (properSequence + 1)) {
            this.needCheckPropertyDelivery = false;
            properSequence++;
            SharedPreferences.getInstance().removeKey(TraceConstants.PROPER_PREFIX + transportId + "_" + trackId + "_" + properSequence);
            SharedPreferences.getInstance().setLong(TraceConstants.PROPER_SENDER_SEQ + transportId + "_" + trackId, properSequence);
            Long currentLeft = SharedPreferences.getInstance().getLong(TraceConstants.LEFT_DELIVERY_TO_REPORT);
            SharedPreferences.getInstance().setLong(TraceConstants.LEFT_DELIVERY_TO_REPORT, currentLeft - 1);

            //如果当前的seq==发送的seq，则清除
        }
        long collectorSeq = SharedPreferences.getInstance().getLong(TraceConstants.PROPER_COLLECT_SEQ + transportId + "_" + trackId);
        // When isClosed is set and every saved delivery record is acknowledged, both counters for
        // this transport and track are removed.
        if (isClosed && properSequence == collectorSeq) {
            SharedPreferences.getInstance().removeKey(TraceConstants.PROPER_SENDER_SEQ + transportId + "_" + trackId);
            SharedPreferences.getInstance().removeKey(TraceConstants.PROPER_COLLECT_SEQ + transportId + "_" + trackId);

        }
    }

    /**
     * Same rule for location records: the ack for sequence + 1 deletes that record and stores the
     * new sender number, which attachTransportCollector reads back on the next attach.
     */
    private void clearLocation(long respSeq) {
        if (respSeq == (sequence + 1)) {
            sequence++;//只更新发送,不需要更新收集
            Log.i(TAG, "clearLocation: sequence++");
            SharedPreferences.getInstance().removeKey(transportId + "_" + trackId + "_" + sequence);
            SharedPreferences.getInstance().setLong("sender_" + transportId + "_" + trackId, sequence);

            //如果当前的seq==发送的seq，则清除
        }

        long collectorSeq = SharedPreferences.getInstance().getLong("collector_" + transportId + "_" + trackId);
        if (isClosed && sequence == collectorSeq) {
            SharedPreferences.getInstance().removeKey("sender_" + transportId + "_" + trackId);
            SharedPreferences.getInstance().removeKey("collector_" + transportId + "_" + trackId);

        }
    }

    private void doMessage(String type, String message) {
        receiver.receive(type,message);
    }

    /**
     * Builds the heartbeat from App's last longitude and latitude and the current time, numbered
     * one past the sent count. It is counted only after socket.send, and without a socket nothing
     * is sent or counted.
     */
    private void sendHeartbeat() {
        if (socket != null) {
            MapPoint point = new MapPoint(App.getInstance().mLongitude, App.getInstance().mLatitude, System.currentTimeMillis());
            HeartBeat heartbeat = new HeartBeat(token, point, sendSequence + 1);
            RoadTraceMessage<HeartBeat> transportHeartbeat =
                    new RoadTraceMessage<>(RoadTraceMessage.HEARTBEAT, token, heartbeat);
            Gson gson = new Gson();
            socket.send(gson.toJson(transportHeartbeat));
            sendSequence++;
        }
    }


    /**
     * Receives each state the server reports; set through attachStateChangeListener.
     */
    private StateChangeListener stateChangeListener;

    public interface StateChangeListener{
        void onChanged(String state);

    }

    public void attachStateChangeListener(StateChangeListener listener) {
        this.stateChangeListener = listener;
    }

}
