/*
 * Shows the user's work-uniform deposit status and starts the flows for applying for uniforms and
 * returning them. On each resume, get() posts a status query. Its reply sets workPrice and stores
 * the paid flag under "isMyWorkClothes" in the app's SharedPreferences, then setView shows either
 * the paid panel (with count and amount) or the unpaid panel. The return button calls
 * getWorkNum(), which fetches the first page of uniform records. It opens the single-item return
 * screen when exactly one record comes back and the list screen when more do. Both apply buttons
 * pass workPrice, so until a status reply arrives they send the default of 100.
 */
package com.daltedor.huosuda_server.view;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.gson.Gson;
import com.daltedor.huosuda_server.R;
import com.daltedor.huosuda_server.callback.JsonCallback;
import com.daltedor.huosuda_server.utils.Prompt;
import com.daltedor.huosuda_server.utils.SharedPreferences;
import com.lzy.imagepicker.view.SystemBarTintManager;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的工服页面
 */
public class MyWorkClothesActivity extends BaseActivity implements View.OnClickListener {


    private View work_clothes_ed;
    private View work_clothes_un;
    private TextView title_btn;
    private TextView back_ed;
    private TextView status_button_ed;

    private View view;

    private TextView number;
    private TextView price;

    private TextView status_button;
    /**
     * Deposit price passed to the apply screen: it starts at 100, and each successful status reply
     * overwrites it, with 0 when the reply carries no price.
     */
    private double workPrice = 100;
    private CustomProgressDialog dialog;
    /**
     * Formats money with exactly two decimals and US symbols, so 12.5 becomes "12.50" with a dot
     * whatever the device locale; the return screen parses this text back with Double.valueOf.
     */
    DecimalFormat df = new DecimalFormat("######0.00", new DecimalFormatSymbols(Locale.US));

    /**
     * Entries handed to the return screen as a Serializable extra; the list is cleared before each
     * fill so that only one record's map is sent.
     */
    List<HashMap<String, Object>> selectDatas = new ArrayList<HashMap<String, Object>>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getToolbarTitle().setText("工服");
    }

    @Override
    protected void initView() {
        // get() shows this dialog from onResume, so it has to exist before the screen first
        // resumes.
        dialog = new CustomProgressDialog(this, "", R.drawable.frame);
        work_clothes_ed = findViewById(R.id.work_clothes_ed);
        work_clothes_un = findViewById(R.id.work_clothes_un);
        view = findViewById(R.id.view);

        title_btn = (TextView) findViewById(R.id.title_btn);
        price = (TextView) findViewById(R.id.price);
        number = (TextView) findViewById(R.id.number);

        status_button_ed = (TextView) findViewById(R.id.status_button_ed);
        back_ed = (TextView) findViewById(R.id.back_ed);
        status_button = (TextView) findViewById(R.id.status_button);

        title_btn.setText("押金记录");
        title_btn.setOnClickListener(this);
        status_button.setOnClickListener(this);
        status_button_ed.setOnClickListener(this);
        back_ed.setOnClickListener(this);

    }


    /**
     * Both apply buttons do the same thing: they open the apply screen with the current workPrice
     * as the double extra "price".
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.back_ed:
                getWorkNum();
                break;
            case R.id.title_btn:
                Intent intentRecord = new Intent(this, WorkClothesPayHistory.class);
                startActivity(intentRecord);
                break;
            case R.id.status_button_ed:
                Intent intentnow = new Intent(MyWorkClothesActivity.this, WorkClothesApplyActivity.class);
                intentnow.putExtra("price",workPrice);
                startActivity(intentnow);
                break;
            case R.id.status_button:
                Intent intent = new Intent(MyWorkClothesActivity.this, WorkClothesApplyActivity.class);
                intent.putExtra("price",workPrice);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_work_clothes;
    }

    /**
     * Refreshes the status every time the screen comes back to the front, so returning from the
     * apply or return screens shows the updated state.
     */
    @Override
    protected void onResume() {
        super.onResume();
        get();
        // FLAG_TRANSLUCENT_STATUS only exists from API 19, hence the version check; the tint
        // manager then colours the area behind the now translucent status bar.
        if (Build.VERSION.SDK_INT >= 19) {
            setTranslucentStatus(true);
        }
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setNavigationBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.statusbar_bg);
        getToolbar().setNavigationIcon(R.drawable.tab_ic_back);
    }

    /**
     * Sets or clears only the translucent-status bit in the window flags, keeps every other flag
     * as it was, and writes the attributes back to the window.
     */
    @TargetApi(19)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    /**
     * Posts the token and the search key as JSON to the search endpoint; the progress dialog is
     * dismissed on both success and error.
     */
    private void get() {
        dialog.show();
        Map<String, Object> params = new HashMap<>();
        params.put("token", SharedPreferences.getInstance().getString("myToken"));
        params.put("searchItem", "my_uniforms_status");
        OkGo.post("https://www.delivery-app.example/companyv1/companyCenter/search/searchItem").upJson(new JSONObject(params)).execute(new JsonCallback<Object>() {

            @Override
            public void onSuccess(Response<Object> response) {
                dialog.dismiss();
                JSONObject jsonObject;
                try {
                    Gson gson = new Gson();
                    // The body arrives as a generic object, so it is re-serialised with Gson and
                    // parsed as org.json, which lets fields be read with defaults.
                    jsonObject = new JSONObject(gson.toJson(response.body()));
                    // A missing errcode counts as -1, which is treated as failure, and the
                    // server's message is shown instead.
                    if (jsonObject.optInt("errcode", -1) == 0) {
                        JSONObject resultjsonObject = jsonObject.optJSONObject("result");
                        workPrice = resultjsonObject.optDouble("price",0);
                        int isPay = 0;
                        // Paid only when isPayUniform is exactly "是"; any other value, or a
                        // missing one (optString returns ""), counts as unpaid.
                        if (resultjsonObject.optString("isPayUniform").equals("是")) {
                            isPay = 1;
                        } else {
                            isPay = 0;
                        }
                        int numberServer = resultjsonObject.optInt("uniformNum");
                        double priceServer = resultjsonObject.optDouble("money");
                        // The stored flag uses the same 1/0 encoding that setView takes.
                        SharedPreferences.getInstance().setInt("isMyWorkClothes", isPay);
                        setView(isPay, numberServer, priceServer);
                    } else {
                        Prompt.show(jsonObject.optString("message"));
                    }
                } catch (Exception e) {
                    // Parse errors, including a missing result object, are only logged; setView is
                    // then not called, so the panels keep their previous visibility.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response<Object> response) {
                super.onError(response);
                dialog.dismiss();
                Prompt.show("网络错误!");

            }
        });
    }


    /**
     * Reveals the container and switches between the two panels. The paid panel shows the count
     * and the formatted amount (e.g. 2 and 200 become "2" and "200.00"). For the unpaid panel the
     * count and amount texts are left as they were.
     */
    private void setView(int isMyWorkClothes, int numberServer, double priceServer) {
        view.setVisibility(View.VISIBLE);
        if (isMyWorkClothes == 1) {
            number.setText(String.valueOf(numberServer));
            price.setText(df.format(priceServer));
            work_clothes_ed.setVisibility(View.VISIBLE);
            work_clothes_un.setVisibility(View.GONE);
        } else {
            work_clothes_ed.setVisibility(View.GONE);
            work_clothes_un.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Requests page 1 with a page size of 2 from the my_uniforms records; two rows are enough to
     * tell one record from several, and only the first row's data is ever read.
     */
    private void getWorkNum() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", SharedPreferences.getInstance().getString("myToken"));
        params.put("pageNum", 1);
        params.put("pageSize", 2);
        params.put("searchItem", "my_uniforms");
        OkGo.post("https://www.delivery-app.example/companyv1/companyCenter/search/searchItem").upJson(new JSONObject(params)).execute(new JsonCallback<Object>() {

            @Override
            public void onSuccess(Response<Object> response) {
                Gson gson = new Gson();
                try {
                    JSONObject jsonObject = new JSONObject(gson.toJson(response.body()));
                    if (jsonObject.optInt("errcode", -1) == 0) {
                        JSONObject object = new JSONObject(jsonObject.get("result").toString());
                        if (object == null) {
                            Prompt.show("没有工服记录");
                        } else {
                            JSONArray array = object.optJSONArray("list");
                            // When the list is missing or empty, the user sees a toast and no
                            // screen is opened.
                            if (array == null || array.length() == 0) {
                                Prompt.show("没有工服记录");
                            } else {
                                int count = array.length();
                                JSONObject jsonObject1 = array.optJSONObject(0);
                                Intent intent = null;
                                if (count == 1) {
                                    selectDatas.clear();
                                    HashMap<String, Object> map = new HashMap<String, Object>();
                                    map.put("transactionId", jsonObject1.optString("transactionId"));
                                    // The id is stored as a Long, -1 when absent; the return
                                    // screen casts it back to long and leaves out giveId for -1.
                                    map.put("id", jsonObject1.optLong("id", -1));
                                    // receiveNum is fixed at 1; the return screen reads it only
                                    // when more than one entry is passed.
                                    map.put("receiveNum", 1);
                                    selectDatas.add(map);
                                    intent = new Intent(MyWorkClothesActivity.this, MyWorkClothesBackOne.class);

                                    // A record without an id is treated as not single, so the
                                    // return screen hides the quantity picker and refunds all its
                                    // pieces. With an id, an unreceived count of 1 also skips the
                                    // picker. Any other count, e.g. 3, lets the user choose from 1
                                    // to 3.
                                    if (jsonObject1.optLong("id", -1) == -1) {
                                        intent.putExtra("isSingle", 0);
                                        intent.putExtra("selectNum", jsonObject1.optInt("pieces"));
                                    } else {
                                        if (jsonObject1.optInt("unreceived") == 1) {
                                            intent.putExtra("isSingle", 0);
                                        } else {
                                            intent.putExtra("isSingle", 1);
                                        }
                                        intent.putExtra("selectNum", jsonObject1.optInt("unreceived"));
                                    }

                                    // Unit price of the first record, formatted to two decimals;
                                    // the return screen parses it back and multiplies it by the
                                    // chosen count.
                                    intent.putExtra("all_price", df.format(array.optJSONObject(0).optDouble("price", 0)));
                                    intent.putExtra("selectDatas", (Serializable) selectDatas);
                                } else {
                                    // Two records open the list screen without any extras.
                                    intent = new Intent(MyWorkClothesActivity.this, MyWorkListClothesActivity.class);
                                }
                                startActivity(intent);
                            }
                        }

                    } else {
                        // get throws when message is absent, and the catch below swallows that
                        // without showing a toast.
                        Prompt.show(jsonObject.get("message").toString());
                    }


                } catch (Exception e) {
                }

            }

            @Override
            public void onError(Response<Object> response) {
                super.onError(response);
                Prompt.show("网络错误！");

            }
        });

    }


    private void test() {
        Intent intent = null;
        double payModeOne = (Math.random() * 10 + 1);
        int payModenum = (int) (payModeOne);
        if (payModenum % 2 == 0) {
            intent = new Intent(MyWorkClothesActivity.this, MyWorkListClothesActivity.class);
        } else {
            selectDatas.clear();
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("transactionId", 11);
            map.put("receiveNum", 1);
            selectDatas.add(map);
            intent = new Intent(MyWorkClothesActivity.this, MyWorkClothesBackOne.class);
            intent.putExtra("selectNum", 1);
            intent.putExtra("all_price", df.format(300));
            intent.putExtra("selectDatas", (Serializable) selectDatas);
        }
        startActivity(intent);
    }

}
