/*
 * Feeds navigation voice prompts from AMap navigation events into Android's TextToSpeech engine.
 * Callers get the shared instance with getInstance and call init to start the engine. The engine's
 * asynchronous onInit sets the Chinese locale and the ready flag, and only then are texts from the
 * two onGetNavigationText callbacks spoken. destroy shuts the engine down and clears the shared
 * instance, so the next getInstance builds a fresh one that needs init again.
 */
package com.daltedor.huosuda_server.utils.map;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapModelCross;
import com.amap.api.navi.model.AMapNaviCameraInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviRouteNotifyData;
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo;
import com.amap.api.navi.model.AMapServiceAreaInfo;
import com.amap.api.navi.model.AimLessModeCongestionInfo;
import com.amap.api.navi.model.AimLessModeStat;
import com.amap.api.navi.model.NaviInfo;
import com.autonavi.tbt.TrafficFacilityInfo;

import java.util.Locale;

/**
 * Speaks the navigation texts with Android's TextToSpeech. One instance is shared; init starts the
 * engine, destroy shuts it down and drops the instance. Texts that come before the engine is
 * ready are not spoken.
 */
public class TTSController implements AMapNaviListener {
    /**
     * Guarded by the class lock: getInstance is static synchronized, and destroy clears it inside
     * a block on TTSController.class.
     */
    private static TTSController instance;
    private final Context context;
    private TextToSpeech tts;
    /**
     * Set only after a successful onInit; speak and stopSpeaking do nothing while it is false.
     */
    private boolean ready;

    private TTSController(Context context) {
        // The application context is kept, so the long-lived shared instance does not hold on to
        // the caller's activity.
        this.context = context.getApplicationContext();
    }

    public static synchronized TTSController getInstance(Context context) {
        if (instance == null) {
            instance = new TTSController(context);
        }
        return instance;
    }

    public void init() {
        // Repeated init calls reuse the existing engine instead of starting a second one.
        if (tts != null) {
            return;
        }
        tts = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                // The tts check covers destroy having run before the engine finished starting; a
                // failed start leaves ready false, so nothing is ever spoken.
                if (status == TextToSpeech.SUCCESS && tts != null) {
                    tts.setLanguage(Locale.CHINA);
                    ready = true;
                }
            }
        });
    }

    private void speak(String text) {
        if (ready) {
            // QUEUE_ADD appends to the queue, so prompts play in arrival order without cutting off
            // one already speaking.
            tts.speak(text, TextToSpeech.QUEUE_ADD, null, null);
        }
    }

    public void stopSpeaking() {
        if (ready) {
            // stop drops both the current utterance and the queued ones.
            tts.stop();
        }
    }

    public void destroy() {
        if (tts != null) {
            tts.shutdown();
            tts = null;
        }
        // ready is cleared even when there was no engine, so speak on this instance stays silent
        // afterwards.
        ready = false;
        synchronized (TTSController.class) {
            instance = null;
        }
    }

    /**
     * The other navigation callbacks are required by AMapNaviListener but do nothing here; only
     * the two onGetNavigationText overloads produce speech.
     */
    @Override
    public void onInitNaviFailure() {
    }

    @Override
    public void onInitNaviSuccess() {
    }

    @Override
    public void onStartNavi(int type) {
    }

    @Override
    public void onTrafficStatusUpdate() {
    }

    @Override
    public void onLocationChange(AMapNaviLocation location) {
    }

    @Override
    public void onGetNavigationText(int type, String text) {
        // The type argument is ignored; every text is spoken the same way.
        speak(text);
    }

    @Override
    public void onGetNavigationText(String text) {
        speak(text);
    }

    @Override
    public void onEndEmulatorNavi() {
    }

    @Override
    public void onArriveDestination() {
    }

    @Override
    public void onCalculateRouteFailure(int errorCode) {
    }

    @Override
    public void onReCalculateRouteForYaw() {
    }

    @Override
    public void onReCalculateRouteForTrafficJam() {
    }

    @Override
    public void onArrivedWayPoint(int index) {
    }

    @Override
    public void onGpsOpenStatus(boolean open) {
    }

    @Override
    public void onNaviInfoUpdate(NaviInfo info) {
    }

    @Override
    public void onNaviInfoUpdated(AMapNaviInfo info) {
    }

    @Override
    public void updateCameraInfo(AMapNaviCameraInfo[] infos) {
    }

    @Override
    public void updateIntervalCameraInfo(AMapNaviCameraInfo start, AMapNaviCameraInfo end, int status) {
    }

    @Override
    public void onServiceAreaUpdate(AMapServiceAreaInfo[] infos) {
    }

    @Override
    public void showCross(AMapNaviCross cross) {
    }

    @Override
    public void hideCross() {
    }

    @Override
    public void showModeCross(AMapModelCross cross) {
    }

    @Override
    public void hideModeCross() {
    }

    @Override
    public void showLaneInfo(AMapLaneInfo[] infos, byte[] background, byte[] recommended) {
    }

    @Override
    public void showLaneInfo(AMapLaneInfo info) {
    }

    @Override
    public void hideLaneInfo() {
    }

    @Override
    public void onCalculateRouteSuccess(int[] routeIds) {
    }

    @Override
    public void notifyParallelRoad(int type) {
    }

    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo info) {
    }

    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] infos) {
    }

    @Override
    public void OnUpdateTrafficFacility(TrafficFacilityInfo info) {
    }

    @Override
    public void updateAimlessModeStatistics(AimLessModeStat stat) {
    }

    @Override
    public void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo info) {
    }

    @Override
    public void onPlayRing(int type) {
    }

    @Override
    public void onCalculateRouteSuccess(AMapCalcRouteResult result) {
    }

    @Override
    public void onCalculateRouteFailure(AMapCalcRouteResult result) {
    }

    @Override
    public void onNaviRouteNotify(AMapNaviRouteNotifyData data) {
    }
}
