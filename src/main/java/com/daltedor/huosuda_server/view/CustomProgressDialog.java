/*
 * Loading dialog that plays a frame animation with an optional message under it. The constructor
 * only stores the message and animation resource, onCreate builds the views from them, and
 * onStart/onStop start and stop the animation so it runs only while the dialog is on screen.
 */
package com.daltedor.huosuda_server.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltedor.huosuda_server.R;

/**
 * Loading dialog: a frame animation (the animation-list passed in) with an optional message.
 */
public class CustomProgressDialog extends Dialog {
    private String message;
    private int animRes;
    private ImageView image;

    public CustomProgressDialog(Context context, String message, int animDrawableRes) {
        super(context);
        this.message = message;
        this.animRes = animDrawableRes;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, so the title bar is dropped
        // before the content is installed.
        requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_progress);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        image = (ImageView) findViewById(R.id.progress_anim);
        image.setImageResource(animRes);
        TextView text = (TextView) findViewById(R.id.progress_message);
        text.setText(message);
        // A null or empty message hides the text view with GONE, so the animation is laid out
        // alone.
        text.setVisibility(message == null || message.length() == 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Only an AnimationDrawable (an animation-list resource) can be started; any other
        // drawable stays still.
        if (image.getDrawable() instanceof AnimationDrawable) {
            ((AnimationDrawable) image.getDrawable()).start();
        }
    }

    @Override
    protected void onStop() {
        if (image.getDrawable() instanceof AnimationDrawable) {
            ((AnimationDrawable) image.getDrawable()).stop();
        }
        super.onStop();
    }
}
