/*
 * Drives a verification-code button with a countdown: while ticking, the button is disabled and
 * shows the seconds left, and on finish or cancel it is re-enabled with the 获取验证码 label.
 */
package com.daltedor.huosuda_server.utils;

import android.annotation.SuppressLint;
import android.os.CountDownTimer;
import android.widget.Button;

import com.daltedor.huosuda_server.R;

public class TimeCount extends CountDownTimer {
    private Button view;

    public TimeCount(long millisInFuture, long countDownInterval, Button btn) {
        //参数依次为总时长,和计时的时间间隔
        super(millisInFuture, countDownInterval);
        view = btn;
    }

    @Override
    @SuppressLint("ResourceAsColor")
    public void onFinish(){
        //计时完毕时触发
        view.setText("获取验证码");
        view.setClickable(true);
        view.setBackgroundResource(R.drawable.button_normal_2dp);
    }

    @Override
    public void onTick(long millisUntilFinished){
        //计时过程显示
        view.setClickable(false);
        view.setBackgroundResource(R.drawable.button_active_2dp);
        // Integer division truncates, so 59500 ms remaining shows as 59.
        view.setText("重新发送(" + millisUntilFinished / 1000 + ")");//秒
    }

    public void stopCountDownTimer(TimeCount time) {
        // The passed timer is cancelled, but the button that gets reset is this instance's,
        // whichever timer is passed.
        time.cancel();
        view.setText("获取验证码");
        view.setClickable(true);
        view.setBackgroundResource(R.drawable.button_normal_2dp);
    }
}
