/*
 * Builds the driver profile tab: it shows the cached user's name, phone, points, rating, avatar,
 * team and role-dependent menu entries, plus the training and deposit status flags kept in
 * SharedPreferences. Two token-authenticated POST requests feed it: one fills the order count and
 * income totals, the other decides which deposit screen to open. initView runs once the host
 * activity exists, looks up every widget through the activity, wires clicks to this fragment and
 * then calls the four refresh methods. setUserVisibleHint repeats those refreshes each time the
 * tab becomes visible, but only after initView has filled the fields. Most menu clicks map to an
 * activity class and go through closeDrawerLayout, which adds extras for the training web page
 * before launching.
 */
package com.daltedor.huosuda_server.view.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.daltedor.huosuda_server.R;
import com.daltedor.huosuda_server.bean.User;
import com.daltedor.huosuda_server.callback.JsonCallback;
import com.daltedor.huosuda_server.imageloader.CircleTransform;
import com.daltedor.huosuda_server.misc.UserInfo;
import com.daltedor.huosuda_server.utils.Base64Utils;
import com.daltedor.huosuda_server.utils.Prompt;
import com.daltedor.huosuda_server.utils.SharedPreferences;
import com.daltedor.huosuda_server.view.AccidentSettlementActivity;
import com.daltedor.huosuda_server.view.BackDeProSureActivity;
import com.daltedor.huosuda_server.view.CallCenterActivity;
import com.daltedor.huosuda_server.view.MyDriverActivity;
import com.daltedor.huosuda_server.view.MyIntegralActivity;
import com.daltedor.huosuda_server.view.MyTableWalletActivity;
import com.daltedor.huosuda_server.view.MyWorkClothesActivity;
import com.daltedor.huosuda_server.view.PayDepositActivity;
import com.daltedor.huosuda_server.view.SettingActivity;
import com.daltedor.huosuda_server.view.TeamOrderActivity;
import com.daltedor.huosuda_server.view.UserInfoHeaderActivity;
import com.daltedor.huosuda_server.view.WebViewActivity;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.text.DecimalFormat;
import java.util.HashMap;

import org.json.JSONObject;

public class MeFragment extends Fragment implements View.OnClickListener {
    /**
     * Minimum gap in milliseconds between accepted clicks; onClick compares it against
     * lastClickTime.
     */
    private static final int FAST_CLICK_DELAY_TIME = 2000;  // 快速点击间隔
    /**
     * Bundle key under which newInstance stores the parameter and onAttach reads it back.
     */
    private static String ARG_PARAM = "param_key";  // 参数key
    private Activity mActivity;             // 上下文
    private String mParam;                  // 参数值
    /**
     * Holds the intent being built in closeDrawerLayout; it is set back to null after each launch.
     */
    private Intent intent = null;           // 意图
    /**
     * Time of the last accepted click, updated only when a click passes the 2000 ms check.
     */
    private long lastClickTime = 0;         // 上次点击时间
    private Dialog bottomDialog = null;     // 底部弹出的dialog
    private ImageView imageView, menu_setting;  //图标
    private TextView name, phoneNum, textView, team, leader_text, train_status, menu_team_order,//姓名，电话
            menu_deposited_status, order_number, platform_all, menu_my_driver, grade,
            menu_accident_settlement, menu_call_center, menu_wallet;
    private View menu_line_view, view_line_work;
    private RelativeLayout menu_deposited, menu_driver_cultivate;
    private ImageView image_leader;
    private TextView menu_work_clothes;

    public MeFragment() {

    }

    /**
     * Points at the fragment whose views were last set up; assigned in onActivityCreated, not in
     * the constructor.
     */
    public static MeFragment instance = null;

    /**
     * Only factory that puts arguments on the fragment; onAttach calls getArguments() without a
     * null check, so the fragment must be created here.
     */
    public static MeFragment newInstance(String param1) {
        MeFragment fragment = new MeFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM, param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_me, container, false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast needs the host context to be an Activity; the stored reference serves later
        // findViewById calls and intents.
        mActivity = (Activity) context;
        mParam = getArguments().getString(ARG_PARAM);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Published only here, after the activity exists, so a non-null instance means initView
        // has run or is about to.
        instance = this;
        initView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


    /**
     * All lookups go through the activity rather than the fragment's own view, so they work only
     * once the inflated fragment_me layout is attached to the activity's hierarchy, which is true
     * by onActivityCreated.
     */
    private void initView() {
        // The dialog is never shown here; both network callbacks dismiss it when a response or
        // error comes back.
        bottomDialog = new Dialog(mActivity, R.style.BottomDialog);

        menu_deposited_status = (TextView) mActivity.findViewById(R.id.menu_deposited_status);
        view_line_work = (View) mActivity.findViewById(R.id.view_line_work);
        menu_driver_cultivate = (RelativeLayout) mActivity.findViewById(R.id.menu_driver_cultivate);
        menu_team_order = (TextView) mActivity.findViewById(R.id.menu_team_order);
        menu_my_driver = (TextView) mActivity.findViewById(R.id.menu_my_driver);
        menu_line_view = (View) mActivity.findViewById(R.id.menu_line_view);
        grade = (TextView) mActivity.findViewById(R.id.grade);
        menu_call_center = (TextView) mActivity.findViewById(R.id.menu_call_center);
        menu_accident_settlement = (TextView) mActivity.findViewById(R.id.menu_accident_settlement);
        menu_work_clothes = (TextView) mActivity.findViewById(R.id.menu_work_clothes);
        menu_deposited = (RelativeLayout) mActivity.findViewById(R.id.menu_deposited);
        menu_wallet = (TextView) mActivity.findViewById(R.id.menu_wallet);
        menu_setting = (ImageView) mActivity.findViewById(R.id.menu_setting);
        order_number = (TextView) mActivity.findViewById(R.id.order_number);
        platform_all = (TextView) mActivity.findViewById(R.id.platform_all);
        team = (TextView) mActivity.findViewById(R.id.team);
        leader_text = (TextView) mActivity.findViewById(R.id.leader_text);
        image_leader = (ImageView) mActivity.findViewById(R.id.image_leader);
        train_status = (TextView) mActivity.findViewById(R.id.train_status);
        imageView = (ImageView) mActivity.findViewById(R.id.imageView);
        textView = (TextView) mActivity.findViewById(R.id.textView);
        name = (TextView) mActivity.findViewById(R.id.name);
        phoneNum = (TextView) mActivity.findViewById(R.id.phoneNum);

        // The points row and the points text (textView) both open the points screen, so a tap
        // anywhere on the row is handled.
        LinearLayout textView_layout = (LinearLayout) mActivity.findViewById(R.id.textView_layout);

        textView_layout.setOnClickListener(this);
        menu_driver_cultivate.setOnClickListener(this);
        name.setOnClickListener(this);
        textView.setOnClickListener(this);
        imageView.setOnClickListener(this);
        phoneNum.setOnClickListener(this);

        menu_setting.setOnClickListener(this);
        menu_wallet.setOnClickListener(this);
        menu_deposited.setOnClickListener(this);
        menu_work_clothes.setOnClickListener(this);
        menu_accident_settlement.setOnClickListener(this);
        menu_call_center.setOnClickListener(this);
        //队长
        menu_my_driver.setOnClickListener(this);
        menu_team_order.setOnClickListener(this);

        // The two network calls run asynchronously, while setHeaderMain, setUserAuth and setView
        // read local preferences at once.
        getPlatAll();
        setHeaderMain();
        setUserAuth();
        setView();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // menu_team_order is non-null only after initView; the hint can arrive before
        // onActivityCreated, and refreshing then would dereference null widgets.
        if (isVisibleToUser && menu_team_order != null) {
            getPlatAll();
            setHeaderMain();
            setUserAuth();
            setView();
        }
    }

    @Override
    public void onClick(View view) {
        // Example: accepted click at t=1000, next at t=2500 gives 1500 < 2000 and is dropped
        // without updating lastClickTime, so a tap at t=3100 (gap 2100) is accepted.
        if (System.currentTimeMillis() - lastClickTime < FAST_CLICK_DELAY_TIME) {
            return;
        }
        lastClickTime = System.currentTimeMillis();
        // Stays null for the deposit entry and any unlisted id, which makes closeDrawerLayout
        // return without launching.
        Class<?> cls = null;
        switch (view.getId()) {

            case R.id.imageView:
            case R.id.name:
            case R.id.phoneNum:
                cls = UserInfoHeaderActivity.class;
                break;

            case R.id.textView_layout:
            case R.id.textView:
                cls = MyIntegralActivity.class;
                break;

            case R.id.menu_driver_cultivate:
                cls = WebViewActivity.class;
                break;

            case R.id.menu_call_center:
                cls = CallCenterActivity.class;
                break;

            case R.id.menu_accident_settlement:
                cls = AccidentSettlementActivity.class;
                break;

            case R.id.menu_work_clothes:
                cls = MyWorkClothesActivity.class;
                break;

            case R.id.menu_deposited:
                // The deposit screen depends on a server reply, so it is opened from
                // getPayDeposit's callback instead of through cls.
                getPayDeposit();
                break;

            case R.id.menu_wallet:
                cls = MyTableWalletActivity.class;
                break;


            case R.id.menu_setting:
                cls = SettingActivity.class;
                break;

            //队长
            case R.id.menu_my_driver:
                cls = MyDriverActivity.class;
                break;
            case R.id.menu_team_order:
                cls = TeamOrderActivity.class;
                break;

        }
        closeDrawerLayout(cls);
    }

    /**
     * Reads the same "isTrain" flag that closeDrawerLayout uses to choose the training page.
     */
    public void setUserAuth(){
        boolean isTrain = SharedPreferences.getInstance().getBoolean("isTrain");
        if (isTrain){
            train_status.setText("已培训");
        }else {
            train_status.setText("未培训");
        }
    }

    /**
     * Writes the field deposited, which getPayDeposit does not read; its callback reloads the
     * value into a local.
     */
    private void setView() {
        deposited = SharedPreferences.getInstance().getInt("deposited");
        // Mapping: 0 gives "未缴纳", 1 gives "已缴", and any other value, such as 2 or -1, gives "补缴".
        if (deposited == 0) {
            menu_deposited_status.setText("未缴纳");
        }else if (deposited == 1){
            menu_deposited_status.setText("已缴");
        }else {
            menu_deposited_status.setText("补缴");
        }
    }

    /**
     * Starts the activity for cls; only the training page gets extras (url, form and title),
     * computed from the stored training flag and token.
     */
    private void closeDrawerLayout(Class<?> cls) {
        if (cls == null) return;
        intent = new Intent(mActivity, cls);
        if (cls == WebViewActivity.class) {
            boolean isTrain = SharedPreferences.getInstance().getBoolean("isTrain");
            String token = SharedPreferences.getInstance().getString("myToken");
            // The base URL always contains the host text searched for below, so each indexOf finds
            // it and the ":450" branch is taken.
            String usrString = "https://www.driver-service.example";
            if (isTrain) {
                if (usrString.indexOf("driver-service.example") == -1) {
                    usrString += "/protocol/#/driverVideo?token=" + token;
                } else {
                    // Example with token "abc" and isTrain true: the URL becomes base +
                    // ":450/protocol/#/driverVideo?token=abc".
                    usrString += ":450" + "/protocol/#/driverVideo?token=" + token;
                }
            } else {
                if (usrString.indexOf("driver-service.example") == -1) {
                    usrString += "/protocol/#/driverCertificationVideo?token=" + token + "&type=android";
                } else {
                    // Untrained drivers get the certification video path with an extra
                    // type=android query parameter.
                    usrString += ":450" + "/protocol/#/driverCertificationVideo?token=" + token + "&type=android";
                }
            }

            intent.putExtra("url", usrString);
            intent.putExtra("form", 1);
            intent.putExtra("title", "司机培训");
        }
        if (intent != null) {
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.in_anim, R.anim.out_anim);
            // Cleared so the shared field does not keep the last intent between clicks.
            intent = null;
        }
    }

    /**
     * Fills the header and role-based menu entries from the user JSON cached Base64-encoded under
     * "cacheUser"; an empty decoded string leaves every widget as it was.
     */
    public void setHeaderMain() {
        try {

            String show = Base64Utils.decode(SharedPreferences.getInstance().getString("cacheUser"));
            Log.d("cacheUser", show);
            Gson gson = new Gson();
            // Any exception inside, such as a null driver class or head picture path, is caught
            // below, leaving the widgets after the failing step unchanged.
            if (!TextUtils.isEmpty(show)) {
                User mUser = gson.fromJson(show, User.class);
                String user_class = mUser.getDriverClass();
                String userType = mUser.getDriverType();

                name.setText(mUser.getName());
                phoneNum.setText(mUser.getPhone());
                // Points come from a separate "integral" preference entry, not from the cached
                // user object.
                textView.setText(SharedPreferences.getInstance().getString("integral"));

                // Empty rating shows "0.0"; otherwise df keeps one decimal, e.g. "4.56" becomes
                // "4.6" and "5" becomes "5.0".
                if (TextUtils.isEmpty(mUser.getGrade()))
                    grade.setText("0.0");
                else
                    grade.setText(df.format(Double.valueOf(mUser.getGrade())));

                String imagePath = mUser.getHeadPic();
                // Any path containing "http" counts as remote (the "https" test is covered by it);
                // anything else is read as a local file path.
                if (imagePath.indexOf("https") != -1 || imagePath.indexOf("http") != -1) {
                    // Remote avatars bypass Picasso's memory cache and the HTTP cache, so a new
                    // picture under the same URL is fetched again; the current drawable serves as
                    // placeholder to avoid a blank flash.
                    Picasso.get()
                            .load(imagePath)
                            .placeholder(imageView.getDrawable())
                            .centerInside()
                            .transform(new CircleTransform())
                            .resize(800, 800)
                            .error(R.drawable.ic_user)
                            .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                            .networkPolicy(NetworkPolicy.NO_CACHE)
                            .into(imageView);
                } else {                   //传入的参数路径为sdcard路径
                    // Local files use default caching and the same circular 800x800 transform,
                    // falling back to ic_user on error.
                    Picasso
                            .get()
                            .load(new File(imagePath))
                            .placeholder(imageView.getDrawable())
                            .centerInside()
                            .transform(new CircleTransform())
                            .resize(800, 800)
                            .error(R.drawable.ic_user)
                            .into(imageView);
                }
                // Only the "leader" class shows the leader badge, the team-member and team-order
                // entries and their divider.
                if (user_class.equals("leader")) {
                    leader_text.setVisibility(View.VISIBLE);
                    image_leader.setVisibility(View.VISIBLE);
                    menu_my_driver.setVisibility(View.VISIBLE);
                    menu_team_order.setVisibility(View.VISIBLE);
                    menu_line_view.setVisibility(View.VISIBLE);
                } else {
                    leader_text.setVisibility(View.GONE);
                    image_leader.setVisibility(View.GONE);
                    menu_my_driver.setVisibility(View.GONE);
                    menu_team_order.setVisibility(View.GONE);
                    menu_line_view.setVisibility(View.GONE);
                }
                String teamString = mUser.getTeam();
                // The team label hides only when the team is empty and the user is neither a
                // leader nor a normal driver of type "company" or "team"; a normal "team" driver
                // with an empty team still sees an empty visible label.
                if (TextUtils.isEmpty(teamString) && !user_class.equals("leader") &&
                        !(user_class.equals("normal") && "company".equals(userType)) &&
                        !(user_class.equals("normal") && "team".equals(userType))) {
                    team.setVisibility(View.GONE);
                } else {
                    team.setText(teamString);
                    team.setVisibility(View.VISIBLE);
                }

                // 公司或车队的普通司机隐藏工服入口
                if ((user_class.equals("normal") && "company".equals(userType)) ||
                        (user_class.equals("normal") && "team".equals(userType))) {
                    menu_work_clothes.setVisibility(View.GONE);
                    view_line_work.setVisibility(View.VISIBLE);
                } else {
                    menu_work_clothes.setVisibility(View.VISIBLE);
                    view_line_work.setVisibility(View.VISIBLE);

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Last deposit state loaded by setView: 0 unpaid, 1 paid, anything else needing a top-up.
     */
    private int deposited;
    /**
     * Fallback amount used when the server reply omits depositMoney.
     */
    private String depositMoney = "298";
    private String actualDepositMoney = "298";
    //缴纳押金1级页面
    private void getPayDeposit() {
        boolean hasLogin = UserInfo.getInstance().hasLogin();
        if (hasLogin) {
            HashMap<String, String> map = new HashMap<>();
            map.put("token", SharedPreferences.getInstance().getString("myToken"));
            // The token is sent as a JSON body; the reply body is re-serialized with Gson and
            // parsed as a JSONObject so fields can be read with optX defaults.
            OkGo.<Object>post("https://www.driver-service.example/driverv1/finance/query/driver_app/deposit_info")
                    .upJson(new JSONObject(map))
                    .execute(new JsonCallback<Object>() {
                        @Override
                        public void onSuccess(Response<Object> response) {
                            try {
                                //关闭弹窗
                                if (bottomDialog != null) {
                                    bottomDialog.dismiss();
                                }
                                Gson g = new Gson();
                                JSONObject jsonObject = new JSONObject(g.toJson(response.body()));
                                // A missing errcode defaults to -1, so only an explicit 0 counts
                                // as success; otherwise the server's "message" is shown.
                                if (jsonObject.optInt("errcode", -1) == 0) {

                                    depositMoney = jsonObject.optJSONObject("result").optString("depositMoney", "298");

                                    // Defaults to an empty string so the fallback below can
                                    // substitute depositMoney.
                                    actualDepositMoney = jsonObject.optJSONObject("result").optString("actualDepositMoney", "");
                                    String needDepositMoney = jsonObject.optJSONObject("result").optString("needDepositMoney", "0");
                                    // The branch follows the locally stored deposit state, not a
                                    // field in this reply.
                                    int deposited = SharedPreferences.getInstance().getInt("deposited");

                                    if (deposited == 0) {
                                        // Records "PayDepositActivity" under "pay" before opening
                                        // the payment screen.
                                        SharedPreferences.getInstance().setString("pay", "PayDepositActivity");
                                        Intent intent = new Intent(mActivity, PayDepositActivity.class);
                                        intent.putExtra("depositMoney", depositMoney);
                                        startActivity(intent);
                                        getActivity().overridePendingTransition(R.anim.in_anim, R.anim.out_anim);
                                    } else if (deposited == 1) {
                                        Intent intent = new Intent(mActivity, BackDeProSureActivity.class);
                                        // Already paid, so no amount is due; only the actually
                                        // paid amount is passed.
                                        intent.putExtra("depositMoney", "");
                                        if (actualDepositMoney.equals(""))
                                            actualDepositMoney = depositMoney;
                                        intent.putExtra("actualDepositMoney", actualDepositMoney);
                                        startActivity(intent);
                                        getActivity().overridePendingTransition(R.anim.in_anim, R.anim.out_anim);
                                    } else {
                                        Intent intent = new Intent(mActivity, BackDeProSureActivity.class);
                                        // Top-up case: the amount due comes from needDepositMoney,
                                        // "0" if absent.
                                        intent.putExtra("depositMoney", needDepositMoney);
                                        if (actualDepositMoney.equals(""))
                                            actualDepositMoney = depositMoney;
                                        intent.putExtra("actualDepositMoney", actualDepositMoney);
                                        startActivity(intent);
                                        getActivity().overridePendingTransition(R.anim.in_anim, R.anim.out_anim);
                                    }
                                } else {
                                    Prompt.show(jsonObject.get("message").toString());
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        //返回异常处理
                        @Override
                        public void onError(Response<Object> response) {
                            super.onError(response);
                            //关闭弹窗
                            if (bottomDialog != null) {
                                bottomDialog.dismiss();
                            }
                            // On any network failure the user only sees a message; no screen is
                            // opened.
                            Prompt.show("网络错误！");
                        }
                    });
        }
    }

    /**
     * df gives one decimal for the rating; df1 gives two for income, e.g. 1234.5 becomes "1234.50"
     * and 0 becomes "0.00".
     */
    DecimalFormat df = new DecimalFormat("######0.0");
    DecimalFormat df1 = new DecimalFormat("######0.00");
    /**
     * Fetches the order count and total income for the header; it runs on setup and on each
     * visible refresh, only when logged in.
     */
    private void getPlatAll() {
        boolean hasLogin = UserInfo.getInstance().hasLogin();
        if (hasLogin) {
            HashMap<String, String> map = new HashMap<>();
            map.put("token", SharedPreferences.getInstance().getString("myToken"));
            OkGo.<Object>post("https://www.driver-service.example/driverv1/finance/query/driver_app/income_track")
                    .upJson(new JSONObject(map))
                    .execute(new JsonCallback<Object>() {
                        @Override
                        public void onSuccess(Response<Object> response) {
                            try {
                                //关闭弹窗
                                if (bottomDialog != null) {
                                    bottomDialog.dismiss();
                                }
                                Gson g = new Gson();
                                JSONObject jsonObject = new JSONObject(g.toJson(response.body()));
                                if (jsonObject.optInt("errcode", -1) == 0) {

                                    // Assumes a successful reply carries a "result" object; if
                                    // absent, the null dereference is caught below and both labels
                                    // keep their old text.
                                    JSONObject jsonObject1 = jsonObject.optJSONObject("result");

                                    // A missing trackCount shows as "0" through optInt's default.
                                    order_number.setText("" + jsonObject1.optInt("trackCount"));
                                    platform_all.setText("" + df1.format(jsonObject1.optDouble("incomeCount")));

                                } else {
                                    Prompt.show(jsonObject.get("message").toString());
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        //返回异常处理
                        @Override
                        public void onError(Response<Object> response) {
                            super.onError(response);
                            //关闭弹窗
                            if (bottomDialog != null) {
                                bottomDialog.dismiss();
                            }
                            // Errors clear both totals so stale figures are not shown after a
                            // failed refresh.
                            order_number.setText("");
                            platform_all.setText("");
                            Prompt.show("网络错误！");
                        }
                    });
        }
    }

}
