/*
 * Shows a service menu of tiles and ad banners, and sends each tap to another activity. onAttach
 * stores the host activity and the argument. onActivityCreated then finds the tiles in that
 * activity's view tree, registers this fragment as their one click listener and shows the audit
 * badge. onClick drops taps that come less than two seconds apart. It maps the tapped view id to a
 * target activity class and, for WebViewActivity targets, to a mode number in isCertification.
 * closeDrawerLayout reads that mode to fill the url, form and title extras, then starts the
 * activity with a custom transition.
 */
package com.daltedor.huosuda_server.view.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltedor.huosuda_server.R;
import com.daltedor.huosuda_server.utils.DialogUtils;
import com.daltedor.huosuda_server.utils.SharedPreferences;
import com.daltedor.huosuda_server.view.MyInsuranceActivity;
import com.daltedor.huosuda_server.view.PerfectInformationActivity;
import com.daltedor.huosuda_server.view.PlatformActivity;
import com.daltedor.huosuda_server.view.ShareActivity;
import com.daltedor.huosuda_server.view.UploadCarPasterActivity;
import com.daltedor.huosuda_server.view.WebViewActivity;
import com.daltedor.huosuda_server.view.carwebView.WebPageNavigationActivity;

public class ServerFragment extends Fragment implements View.OnClickListener {

    private TextView menu_car_card_server, menu_bill_server, menu_eyes_server, menu_oil_card_server,
            menu_insurance_server, menu_driver_cultivate_server, menu_clause_server;
    private RelativeLayout auth_info_server, ad1, ad2, ad3;
    private static String ARG_PARAM = "param_key";
    private String mParam;
    private Activity mActivity;
    private ImageView auth_info_status;
    /**
     * Mode set by onClick and read by closeDrawerLayout, only for WebViewActivity targets: 0 is
     * the driver video page, 1 and 2 are fixed pages, and 3 opens a dialog instead of an activity.
     * Every WebViewActivity case sets it, so a value left by another tile is never read.
     */
    private int isCertification = 0;
    private static final int FAST_CLICK_DELAY_TIME = 2000;  // 快速点击间隔

    /**
     * Time of the last accepted tap; it starts at 0, so the first tap always passes the gate.
     */
    private long lastClickTime =0;

    public ServerFragment() {
        // Required empty public constructor
    }

    /**
     * Creates the fragment with its argument set; onAttach reads the arguments without a null
     * check, so an instance made with the bare constructor and no arguments fails there.
     */
    public static ServerFragment newInstance(String param1) {
        ServerFragment fragment = new ServerFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM, param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_server, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    /**
     * Finds views through mActivity rather than the fragment's own view, which needs this
     * fragment's layout to be in the activity hierarchy already, as it is by onActivityCreated. An
     * id that is not found gives null, and the setOnClickListener call below then throws.
     */
    private void initView() {
        menu_bill_server = (TextView) mActivity.findViewById(R.id.menu_bill_server);
        menu_eyes_server = (TextView) mActivity.findViewById(R.id.menu_eyes_server);
        auth_info_status = (ImageView) mActivity.findViewById(R.id.auth_info_status);
        menu_oil_card_server = (TextView) mActivity.findViewById(R.id.menu_oil_card_server);
        menu_insurance_server = (TextView) mActivity.findViewById(R.id.menu_insurance_server);
        auth_info_server = (RelativeLayout) mActivity.findViewById(R.id.auth_info_server);
        menu_car_card_server = (TextView) mActivity.findViewById(R.id.menu_car_card_server);
        menu_driver_cultivate_server = (TextView) mActivity.findViewById(R.id.menu_driver_cultivate_server);
        menu_clause_server = (TextView) mActivity.findViewById(R.id.menu_clause_server);
        ad1 = (RelativeLayout) mActivity.findViewById(R.id.ad1);
        ad2 = (RelativeLayout) mActivity.findViewById(R.id.ad2);
        ad3 = (RelativeLayout) mActivity.findViewById(R.id.ad3);

        menu_oil_card_server.setOnClickListener(this);
        menu_insurance_server.setOnClickListener(this);
        auth_info_server.setOnClickListener(this);
        menu_car_card_server.setOnClickListener(this);
        menu_driver_cultivate_server.setOnClickListener(this);
        menu_clause_server.setOnClickListener(this);
        menu_bill_server.setOnClickListener(this);
        menu_eyes_server.setOnClickListener(this);
        ad1.setOnClickListener(this);
        ad2.setOnClickListener(this);
        ad3.setOnClickListener(this);
        setUserAuth();
    }

    //设置用户认证状态
    public void setUserAuth() {
        // The isAudit flag from the preferences wrapper picks one of two badge drawables.
        if (SharedPreferences.getInstance().getBoolean("isAudit")) {
            auth_info_status.setImageResource(R.drawable.ic_yrz);
        } else {
            auth_info_status.setImageResource(R.drawable.ic_wrz);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This can be called before the views exist; the null check skips the refresh until
        // initView has run, and after that the badge is re-read each time the page becomes
        // visible.
        if (isVisibleToUser && auth_info_status != null) {
            setUserAuth();
        }
    }

    @Override
    public void onClick(View view) {

        // With taps at 10000 ms and 11500 ms, the second is ignored (1500 < 2000) and a tap at
        // 12000 ms passes; ignored taps do not move lastClickTime.
        if ((System.currentTimeMillis() - lastClickTime) >= FAST_CLICK_DELAY_TIME){
            lastClickTime = System.currentTimeMillis();
            // Stays null for an id not listed below, and closeDrawerLayout then does nothing.
            Class<?> cls = null;
            switch (view.getId()) {
                case R.id.menu_car_card_server:
                    cls = UploadCarPasterActivity.class;
                    break;
                case R.id.menu_eyes_server:
                    isCertification = 2;
                    cls = WebViewActivity.class;
                    break;
                case R.id.auth_info_server:
                    cls = PerfectInformationActivity.class;
                    break;
                case R.id.menu_oil_card_server:
                    cls = WebPageNavigationActivity.class;
                    break;
                case R.id.menu_insurance_server:
                    cls = MyInsuranceActivity.class;
                    break;
                case R.id.menu_bill_server:
                    isCertification = 1;
                    cls = WebViewActivity.class;
                    break;
                case R.id.menu_clause_server:
                    cls = PlatformActivity.class;
                    break;
                case R.id.menu_driver_cultivate_server:
                    isCertification = 0;
                    cls = WebViewActivity.class;
                    break;
                case R.id.ad1:
                    cls = PerfectInformationActivity.class;
                    break;
                case R.id.ad2:
                    cls = ShareActivity.class;
                    break;
                case R.id.ad3:
                    isCertification = 3;
                    cls = WebViewActivity.class;
                    break;
                default:
                    break;
            }
            closeDrawerLayout(cls);
        }

    }

    /**
     * Builds the Intent for cls and starts it with the in/out animation pair; WebViewActivity
     * targets first get url, form=1 and title extras chosen by isCertification.
     */
    private void closeDrawerLayout(Class<?> cls) {
        if (cls != null) {
            Intent intent = new Intent(mActivity, cls);
            if (cls == WebViewActivity.class) {
                if (isCertification == 0) {
                    String usrString;
                    // isTrain picks between the training video page and the certification video
                    // page; the second adds type=android, and both append the stored token as a
                    // query parameter.
                    boolean isTrain = SharedPreferences.getInstance().getBoolean("isTrain");
                    String token = SharedPreferences.getInstance().getString("myToken");
                    String  path = "https://www.sample-app.example";
                    if (isTrain) {
                        // The path constant contains the searched substring, so indexOf returns a
                        // non-negative index and the :450 port variant is the one built.
                        if (path.indexOf("sample-app.example") == -1) {
                            usrString = path + "/protocol/#/driverVideo?token=" + token;
                        } else {
                            usrString = path + ":450/protocol/#/driverVideo?token=" + token;
                        }
                    } else {
                        if (path.indexOf("sample-app.example") == -1) {
                            usrString = path + "/protocol/#/driverCertificationVideo?token=" + token + "&type=android";
                        } else {
                            usrString = path + ":450/protocol/#/driverCertificationVideo?token=" + token + "&type=android";
                        }
                    }
                    intent.putExtra("url", usrString);
                    intent.putExtra("form", 1);
                    intent.putExtra("title", "司机培训");
                } else if (isCertification == 1) {
                    // Same substring test on a constant as above, so the second URL is the one
                    // chosen.
                    if ("https://www.sample-app.example".indexOf("sample-app.example") == -1) {
                        intent.putExtra("url", "https://dev.banyar.cn/Weixin/Index/Index/appsecret/DEV_APP_SECRET_PLACEHOLDER");
                    } else {
                        intent.putExtra("url", "https://www.banyar.cn/Weixin/Index/Index/appsecret/APP_SECRET_PLACEHOLDER");
                    }

                    intent.putExtra("form", 1);
                    intent.putExtra("title", "事故救援");
                } else {
                    // Mode 3, from the third ad banner, shows a dialog and returns before any
                    // activity starts; mode 2 goes on to the fixed page below.
                    if (isCertification == 3) {
                        DialogUtils.getInstance().goView(mActivity);
                        return;
                    }
                    intent.putExtra("url", "http://weixin.checar.cn/weixin/carinfo/checarInfoAction!agencyIndex.action?agencyId=AGENCY_ID_PLACEHOLDER");
                    intent.putExtra("form", 1);
                    intent.putExtra("title", "违章查缴");
                }
            }
            if (intent != null) {
                startActivity(intent);
                // Called right after startActivity so the custom transition applies to this
                // launch.
                getActivity().overridePendingTransition(R.anim.in_anim, R.anim.out_anim);
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast assumes the host context is an Activity; it is set here, before
        // onActivityCreated, so initView can use it.
        mActivity = (Activity) context;
        mParam = getArguments().getString(ARG_PARAM);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

}
