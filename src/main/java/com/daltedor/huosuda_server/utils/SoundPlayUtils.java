/*
 * Plays short sounds through one static SoundPool allowing up to 10 simultaneous streams on the
 * system stream; init stores the context and loads the order_hint sound each time it is called.
 */
package com.daltedor.huosuda_server.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.daltedor.huosuda_server.R;

public class SoundPlayUtils {

    static Context mContext;
    public static SoundPlayUtils soundPlayUtils;

    public static SoundPool mSoundPlayer = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);

    public static SoundPlayUtils init(Context context) {

        if (soundPlayUtils == null) {
            soundPlayUtils = new SoundPlayUtils();
        }
        mContext = context;

        mSoundPlayer.load(mContext, R.raw.order_hint, 1);
        return soundPlayUtils;
    }

    public static void play(int soundID ){
        mSoundPlayer.play(soundID, 1, 1, 0, 0, 1);
    }


    public static void stop( int soundId){
        // SoundPool.stop takes a stream ID, the value that play returns.
        mSoundPlayer.stop(soundId);

    }

}
