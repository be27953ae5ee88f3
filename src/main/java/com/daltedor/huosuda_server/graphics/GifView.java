/*
 * ImageView that plays an animated GIF through android.graphics.Movie. The GIF comes from a raw
 * resource, chosen in code or by XML attributes, or from a file path. Both loaders read the two
 * 16-bit values after the 6-byte GIF signature into mLeftTop, and onDraw uses them to centre the
 * frame for the elapsed time. onDraw keeps redrawing while showing is on, and without a decoded
 * movie the view draws as a plain ImageView.
 */
package com.daltedor.huosuda_server.graphics;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class GifView extends android.widget.ImageView {
    /**
     * Holds the little-endian shorts at bytes 6-9, which in the GIF format are the logical screen
     * width and height.
     */
    private final int[]  mLeftTop ;
    private Movie mPlayer;
    /**
     * Uptime of the first frame drawn; 0 means not started, and loading a new GIF does not reset
     * it.
     */
    private long mStartTime;
    private long mDuration;
    private boolean mShowGif ;
    /**
     * Attributes are looked up with the class's own name as the namespace.
     */
    private static final String sNameSpace = GifView.class.getName();

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mPlayer = null;
        mStartTime = 0;
        mLeftTop = new int[2];
        // attrs must be non-null; a gif id of -1 means none was given.
        mShowGif = attrs.getAttributeBooleanValue(sNameSpace, "showGif", false);
        int gifResId = attrs.getAttributeIntValue(sNameSpace, "gif", -1);
        if ( -1 != gifResId) setResource(gifResId);
    }

    /**
     *
     * @param resourceId 资源id
     */
    public void setResource(int resourceId) {
        InputStream is = getResources().openRawResource(resourceId);
        try{
            is.skip(6);//跳过前面不关键的字节
            ByteBuffer bb = ByteBuffer.allocate(4);
            bb.order(ByteOrder.LITTLE_ENDIAN);//低字节在前，高字节在后
            is.read(bb.array());
            mLeftTop[0] = bb.getShort();
            mLeftTop[1] = bb.getShort();
            // Rewinds the stream so the header bytes just read are available again to
            // Movie.decodeStream.
            is.reset();

            // A failed decode leaves mPlayer null, so drawing falls back to ImageView.
            mPlayer = Movie.decodeStream(is);
            if ( null != mPlayer ){
                mDuration = mPlayer.duration();
                show( true );
            }
        } catch ( IOException e){
            // IOExceptions are only printed; the view keeps whatever state was set before the
            // failure.
            e.printStackTrace();
        } finally {
            if ( null != is)
                try {
                    is.close();
                } catch (IOException e) {
                    // 关闭失败时忽略
                }
        }
    }

    /**
     *
     * @param gifFilePath GIF文件路径
     */
    public void setFile(String gifFilePath) {
        try {
            RandomAccessFile raf = new RandomAccessFile(gifFilePath, "r");
            long size = raf.length();
            // All file bytes are read into one buffer that serves both the header parse and
            // decodeByteArray.
            ByteBuffer bb = ByteBuffer.allocate((int)size);

            bb.order(ByteOrder.LITTLE_ENDIAN);//低字节在前，高字节在后
            raf.read(bb.array());
            raf.close();

            ((Buffer) bb).position(6);
            mLeftTop[0] = bb.getShort();
            mLeftTop[1] = bb.getShort();

            mPlayer = Movie.decodeByteArray(bb.array(), 0, (int)size);
            if ( null != mPlayer ){
                mDuration = mPlayer.duration();
                show( true );
            }
        } catch ( IOException e){
            e.printStackTrace();
        }
    }

    public void show(boolean b) {
        this.mShowGif = b;
        invalidate();
    }

    public boolean isShowing() {
        return mShowGif;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mPlayer != null ){
            long now = SystemClock.uptimeMillis();

            if (mStartTime == 0)
                mStartTime = now;

            // 单帧GIF的时长为0
            int relTime = mDuration > 0 ? (int)((now - mStartTime) % mDuration) : 0;
            mPlayer.setTime(relTime);
            // Subtraction binds tighter than >>, so each offset is (view size - GIF size)/2, which
            // centres the frame.
            mPlayer.draw(canvas, getWidth()-mLeftTop[0]>>1, getHeight()-mLeftTop[1]>>1);
            // Invalidating from onDraw schedules the next frame; after show(false) the current
            // frame stays until something else triggers a redraw.
            if (mShowGif) invalidate();
        }
        else
            super.onDraw(canvas);
    }
}
