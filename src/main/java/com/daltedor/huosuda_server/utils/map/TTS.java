/*
 * An interface for playing and stopping text, reporting playback, setting a callback, and setup
 * and teardown.
 */
package com.daltedor.huosuda_server.utils.map;

public interface TTS {
    boolean isPlaying();

    void setCallback(ICallBack callback);

    void init();

    void destroy();

    void playText(String text);

    void stopSpeak();
}
