/*
 * Invite-friends screen. It builds a registration link carrying the user id plus an admin id and
 * name from the cached user, renders the link as a QR code, and lets the user share it to WeChat,
 * WeChat Moments, QQ or QZone through the one-key share UI. initView builds the link and the QR
 * bitmap, then getData loads the invitee count and the awarded money into the header. shareUrl and
 * mBitmap, set in initView, are read by showShare, and a completed share calls post to report a
 * score change for the user.
 */
package com.daltedor.huosuda_server.view;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.google.gson.Gson;
import com.daltedor.huosuda_server.R;
import com.daltedor.huosuda_server.bean.User;
import com.daltedor.huosuda_server.callback.JsonCallback;
import com.daltedor.huosuda_server.utils.Base64Utils;
import com.daltedor.huosuda_server.utils.Prompt;
import com.daltedor.huosuda_server.utils.QRCodeUtil;
import com.daltedor.huosuda_server.utils.SharedPreferences;
import com.lzy.imagepicker.view.SystemBarTintManager;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 邀请好友分享界面
 */

public class ShareActivity extends BaseActivity implements View.OnClickListener {
    private TextView success, award_money, look_rule, wechat, wechat_motent, qq, qzone, share_history;
    private ImageView back, imageView;
    /**
     * QR bitmap made in initView; it is also passed as image data for the WeChat shares.
     */
    private Bitmap mBitmap;
    /**
     * Registration link built once in initView and used as the share target for every platform.
     */
    private String shareUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getToolbarTitle().setText("邀请好友");
        // The translucent status flag is only set from API 19 on, which setTranslucentStatus
        // targets.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
        }
        // The status bar is tinted white, and the light-status-bar flag draws dark icons so they
        // stay visible on white; the fullscreen layout flag lets content extend under the bar.
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setNavigationBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.white);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

    }
    /**
     * Sets or clears the translucent-status bit in the window attributes, then writes the
     * attributes back, since changing the copy alone has no effect.
     */
    @TargetApi(19)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits ;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_share;

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The black back icon is set again on each resume.
        getToolbar().setNavigationIcon(R.drawable.ic_back_black);
    }

    @Override
    protected void initView() {
        imageView = findViewById(R.id.iv);
        back = findViewById(R.id.back);
        award_money = findViewById(R.id.award_money);
        success = findViewById(R.id.success);
        look_rule = findViewById(R.id.look_rule);
        share_history = findViewById(R.id.share_history);
        wechat = findViewById(R.id.wechat);
        wechat_motent = findViewById(R.id.wechat_motent);
        qq = findViewById(R.id.qq);
        qzone = findViewById(R.id.qzone);
        back.setOnClickListener(this);
        look_rule.setOnClickListener(this);
        wechat.setOnClickListener(this);
        wechat_motent.setOnClickListener(this);
        qq.setOnClickListener(this);
        qzone.setOnClickListener(this);
        share_history.setOnClickListener(this);
        // The launcher icon is passed as the mark bitmap for the QR code.
        Bitmap markBitmap = BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher);
        String url = "https://www.courier-service.example";
        Long registerDeveAdminId = null;
        String registerDeveAdminName = null;

        // The cached user is Base64 text decoded to JSON; when it is empty, no user is parsed and
        // both admin values stay null and appear as the text null in the link.
        String cacheUser = Base64Utils.decode(SharedPreferences.getInstance().getString("cacheUser"));
        Log.d("cacheUser",cacheUser);
        Gson gson = new Gson();
        if (!TextUtils.isEmpty(cacheUser)) {
            User mUser = gson.fromJson(cacheUser, User.class);
            // The current admin is preferred; the registration admin is used only when the current
            // id is null.
            if(mUser.getCurrentDeveAdminId()!= null){
                registerDeveAdminId = mUser.getCurrentDeveAdminId();
                registerDeveAdminName = mUser.getCurrentDeveAdminName();
            }else {
                registerDeveAdminId = mUser.getRegisterDeveAdminId();
                registerDeveAdminName = mUser.getRegisterDeveAdminName();
            }
        }
        String userId = SharedPreferences.getInstance().getString("userId");
        // The fixed base address contains the checked host name, so indexOf returns a non-negative
        // index and the branch that inserts port 450 is taken.
        if (url.indexOf("courier-service.example") == -1) {
            shareUrl = url + "/bitMatrix/index.html?&userId="+userId+"&registerDeveAdminId="+registerDeveAdminId+"&registerDeveAdminName="+registerDeveAdminName+"&registerChannel=driver";
        } else {
            shareUrl = url + ":450/bitMatrix/index.html?&userId="+userId+"&registerDeveAdminId="+registerDeveAdminId+"&registerDeveAdminName="+registerDeveAdminName+"&registerChannel=driver";
        }
        Log.i("shareUrl",shareUrl);
        // The link is encoded at size 260 with a mark ratio of 0.2.
        mBitmap = QRCodeUtil.createQRCodeBitmap(shareUrl,260, markBitmap, 0.2F);
        imageView.setImageBitmap(mBitmap);
        // getData runs asynchronously; the count and money labels fill in later.
        getData();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.look_rule:
                Intent intent = new Intent(this, WebViewActivity.class);
                String url = "https://www.courier-service.example";
                String usrString;
                // Same host test as in initView, so the rules page is also reached on port 450.
                if (url.indexOf("courier-service.example") == -1) {
                    usrString = url + "/protocol/#/rewardRules";
                } else {
                    usrString = url + ":450/protocol/#/rewardRules";
                }
                intent.putExtra("url",usrString);
                intent.putExtra("title","邀请规则");
                startActivity(intent);
                break;
            case R.id.share_history:
                Intent intent1 = new Intent(this,ShareHistoryActivity.class);
                // awardedMoney is still an empty string if getData has not yet succeeded.
                intent1.putExtra("awardedMoney",awardedMoney);
                startActivity(intent1);
                break;
            case R.id.wechat:
                showShare(Wechat.NAME,mBitmap);
                break;
            case R.id.wechat_motent:
                showShare(WechatMoments.NAME,mBitmap);
                break;
            case R.id.qq:
                showShare(QQ.NAME,mBitmap);
                break;
            case R.id.qzone:
                showShare(QZone.NAME,mBitmap);
                break;
            default:

        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    /**
     * Text of the awarded amount from getData, made from a double, so 12.5 becomes "12.5" and 0
     * becomes "0.0".
     */
    private String awardedMoney = "";

    private void getData() {
        Map<String, Object> params = new HashMap<>();
        params.put("token", SharedPreferences.getInstance().getString("myToken"));
        PostRequest<Object> post = OkGo.post("https://www.courier-service.example/driverv1/driverPromotion/analysis").upJson(new JSONObject(params));
        post.execute(new JsonCallback<Object>() {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response<Object> response) {
                Gson gson = new Gson();
                try {
                    JSONObject jsonObject = new JSONObject(gson.toJson(response.body()));
                    // A non-zero or missing errcode leaves both labels unchanged.
                    if (jsonObject.optInt("errcode", -1) == 0) {
                        JSONObject result = jsonObject.optJSONObject("result");
                        // If result is absent, optJSONObject returns null and this call throws;
                        // the catch below leaves the labels unchanged.
                        awardedMoney = String.valueOf(result.optDouble("awardedMoney",0.00));
                        success.setText(String.valueOf(result.optInt("inviteeCount", 0)));
                        award_money.setText(awardedMoney);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(com.lzy.okgo.model.Response<Object> response) {
                super.onError(response);
                Prompt.show("网络错误！");
            }
        });
    }

    /**
     * 开始分享
     * @param platform
     * @param bitmap
     */
    private void showShare(String platform,Bitmap bitmap) {
        // A new share instance is built per tap; with a null platform none is set and none of the
        // branches below match.
        final OnekeyShare oks = new OnekeyShare();
        if(platform != null) {
            oks.setPlatform(platform);
        }
        //关闭sso授权
        oks.disableSSOWhenAuthorize();

// title标题，微信、QQ和QQ空间等平台使用
        oks.setTitle("闪电狗司机端");
// text是分享文本，所有平台都需要这个字段
        oks.setText("立即注册，成为闪电狗司机");


        // Each branch applies only when the name equals its literal: the WeChat targets get the
        // link, the logo URL and the QR bitmap, QQ only a title link, and QZone a title link, the
        // logo, a site name and a site URL.
        if ("Wechat".equals(platform)) {
            Log.i("Share","Wechat");
            oks.setUrl(shareUrl);
            oks.setImageUrl("https://www.courier-service.example:450/uploadfile/logo/logo.png");
            oks.setImageData(bitmap);
        }

        if ("WechatMoments".equals(platform)) {
            //微信朋友圈分享
            Log.i("Share","WechatMoments");
            oks.setUrl(shareUrl);
            oks.setImageUrl("https://www.courier-service.example:450/uploadfile/logo/logo.png");
            oks.setImageData(bitmap);
        }


        if ("QQ".equals(platform)) {
            Log.i("Share","QQ");
            oks.setTitleUrl(shareUrl);
        }

        if ("QZone".equals(platform)) {
            Log.i("Share","QZone");
            oks.setTitleUrl(shareUrl);
            oks.setImageUrl("https://www.courier-service.example:450/uploadfile/logo/logo.png");
            oks.setSite("闪电狗司机端");
            oks.setSiteUrl(shareUrl);
        }


        oks.setCallback(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                //回调成功,提分
                post();//提分
                Prompt.show("分享成功");
                Log.i("分享","onComplete");
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                Prompt.show("分享失败");
                Log.i("分享",throwable.toString());
            }

            @Override
            public void onCancel(Platform platform, int i) {
                Prompt.show("取消分享");
                Log.i("分享","onCancel");
            }
        });
// 启动分享GUI
        oks.show(this);
    }

    /**
     * 分享提分
     */
    private void post() {
        // Sends the user id, a score of "5" and the type SHARE; neither callback shows the outcome
        // to the user.
        Map<String, Object> params = new HashMap<>();
        params.put("userId", SharedPreferences.getInstance().getString("userId"));
        params.put("score", "5");
        params.put("type","SHARE");
        PostRequest<Object> post = OkGo.post("https://www.courier-service.example/driverv1/driverManage/driver/update_score").upJson(new JSONObject(params));
        post.execute(new JsonCallback<Object>() {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response<Object> response) {
            }

            @Override
            public void onError(com.lzy.okgo.model.Response<Object> response) {
                super.onError(response);
            }
        });
    }

}
