/*
 * Lets a user pick a vehicle type and checks vehicle data. showSeleteCarType opens a full-width
 * bottom dialog, and chooseVechileType fills its grid from a POST response parsed into VechileType
 * entries; tapping one writes a label built by getVehicleType into the given TextView, stores the
 * entry as a JSONObject on the singleton, and closes the dialog. getSeleteCarTypeJsonObject later
 * reads that stored selection, so it reflects the last tap from any dialog. The remaining methods
 * are stateless checks: a plate regex, name-based type codes and a length-to-size map.
 */
package com.daltedor.huosuda_server.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.daltedor.huosuda_server.R;
import com.daltedor.huosuda_server.adapter.CarTypeAdapter;
import com.daltedor.huosuda_server.bean.VechileType;
import com.daltedor.huosuda_server.callback.JsonCallback;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class VehicleUtils {
    /**
     * Single shared instance made on the first getInstance call; since jsonObject lives on it,
     * every picker writes to the same selection.
     */
    private static VehicleUtils bitmapUtils = null;
    /**
     * Last tapped type as JSON: null until the first tap, replaced on each tap, and left unchanged
     * if converting the tapped entry throws.
     */
    private  JSONObject jsonObject = null;
    public synchronized static VehicleUtils getInstance() {
        if (bitmapUtils == null) {
            bitmapUtils = new VehicleUtils();
        }
        return bitmapUtils;
    }

    private VehicleUtils(){

    }

    /**
     * Shows the dialog at once; its grid stays empty until the request started in
     * chooseVechileType answers.
     */
    public void showSeleteCarType(final Context context, final TextView car_type) {
        final Dialog bottomDialog = new Dialog(context, R.style.BottomDialog);
        View contentView = LayoutInflater.from(context).inflate(R.layout.car_type, null);
        bottomDialog.setContentView(contentView);
        // The params are read only after setContentView, which attaches the view and gives it
        // params; the view was inflated without a parent, so it had none before. Setting width to
        // the screen width makes the sheet span the whole display.
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        layoutParams.width = context.getResources().getDisplayMetrics().widthPixels;
        contentView.setLayoutParams(layoutParams);
        // Gravity and animation are set on the dialog's window, which places the sheet at the
        // bottom edge.
        bottomDialog.getWindow().setGravity(Gravity.BOTTOM);
        bottomDialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        bottomDialog.setCanceledOnTouchOutside(true);
        bottomDialog.show();
        GridView type = (GridView) contentView.findViewById(R.id.type);
        chooseVechileType(type, context, bottomDialog,car_type);
    }
    private List<VechileType> vechileTypes;
    public void chooseVechileType(final GridView type, final Context context, final Dialog bottomDialog, final TextView car_type) {
        Map<String, String> map = new HashMap<>();
        // Posts an empty JSON object; the parse helper below reads errcode and result from the
        // reply.
        PostRequest<Object> request = OkGo.<Object>post("https://www.app-server.example/driverv1/driverManage/driver/vehicle_type_app").upJson(new JSONObject());
        request.execute(new JsonCallback<Object>() {
            @Override
            public void onSuccess(Response<Object> response) {
               final List<VechileType> data = parseJsonVechileType(response);
                if (data == null) {
                    // No list came: the picker closes, and the driver is told.
                    Prompt.show("获取车型失败");
                    bottomDialog.dismiss();
                    return;
                }
               // The adapter and the click listener both use the same parsed list, so the tapped
               // position i indexes the entry the grid shows.
               final CarTypeAdapter adapter = new CarTypeAdapter(context, data);
                type.setAdapter(adapter);
                type.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                     @Override
                     public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                         try {
                             // Copies the tapped entry through Gson into an org.json object for
                             // later reads via getSeleteCarTypeJsonObject; any failure is ignored
                             // and the earlier selection stays.
                             jsonObject = new JSONObject(new Gson().toJson(data.get(i)));
                         }catch (Exception e){}
                         String vehicleType = getInstance().getVehicleType(data.get(i));
                         car_type.setText(vehicleType);
                         bottomDialog.dismiss();
                     }
                });
            }

            // This returns the shared vechileTypes field. If errcode is not 0, is missing, or
            // parsing fails, the caller gets null, not the list of an earlier call.
            private List<VechileType> parseJsonVechileType(Response<Object>body) {
                vechileTypes = null;
                try {
                    JSONObject jsonBody = new JSONObject(new Gson().toJson(body.body()));
                    if (jsonBody.optInt("errcode", -1) == 0) {
                        // result is read as text and parsed by Gson: a missing result gives an
                        // empty string, which Gson turns into null, while an empty array gives an
                        // empty list, so the grid shows nothing and the dialog stays open.
                        vechileTypes = new Gson().fromJson(jsonBody.optString("result"), new TypeToken<List<VechileType>>(){}.getType());

                    }

                }catch (Throwable e){}
                return vechileTypes;
            }


        });

    }

    /**
     * Returns the last selection made in any dialog, or null if nothing has been tapped yet; the
     * stored object itself is returned.
     */
    public JSONObject getSeleteCarTypeJsonObject(){
        return jsonObject;
    }

    /**
     * Joins the parts with single spaces. Name and length are printed as given, and the
     * certificate field's own text is appended; the last three flags add fixed words whenever
     * their field is non-empty, whatever it holds, even "0". Example: name 厢车, length 4.2,
     * tailboard "1", others empty gives "厢车 4.2 带尾板". Each field checked with isEmpty must be
     * non-null.
     */
    public String getVehicleType(VechileType data) {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(data.getName());
        if (!data.getLength().isEmpty()) {
            stringBuffer.append(" ").append(data.getLength());
        }
        if (!data.getIsCertificate().isEmpty()) {
            stringBuffer.append(" ").append(data.getIsCertificate());
        }
        if (!data.getIsTailBoard().isEmpty()) {
            stringBuffer.append(" ").append("带尾板");
        }
        if (!data.getIsElectric().isEmpty()) {
            stringBuffer.append(" ").append("电动");
        }
        if (!data.getIsCold().isEmpty()) {
            stringBuffer.append(" ").append("冷藏");
        }
        return stringBuffer.toString();
    }


    public static boolean checkVehicleNum(String num) {
        // 车牌号（新能源车牌与传统车牌）
        String car_num_new = "([京津沪渝冀豫云辽黑湘皖鲁新苏浙赣鄂桂甘晋蒙陕吉闽贵粤青藏川宁琼使领A-Z]{1}[A-Z]{1}(([0-9]{5}[DF])|([DF]([A-HJ-NP-Z0-9])[0-9]{4})))" +
                "|([京津沪渝冀豫云辽黑湘皖鲁新苏浙赣鄂桂甘晋蒙陕吉闽贵粤青藏川宁琼使领A-Z]{1}[A-Z]{1}[A-HJ-NP-Z0-9]{4}[A-HJ-NP-Z0-9挂学警港澳]{1})";
        //正则表达式
        Pattern pattern = Pattern.compile(car_num_new);
        Matcher m = pattern.matcher(num);
        //验证
        return m.matches();
    }

    /**
     * Returns "1" when the name contains any of the five words, else "0"; matching is by
     * substring, so 冷藏厢车 gives "1".
     */
    public String getCarType(String name) {
        String i = "0";
        if (name.contains("货车") || name.contains("厢车") || name.contains("高栏") || name.contains("平板")|| name.contains("栏板")) {
            i = "1";
        }
        return i;
    }

    /**
     * Same word test, plus a 冷藏 rule that compares the parsed length with 4.2: ("冷藏车", "5.2")
     * gives "1" and ("冷藏车", "3.8") gives "0". Because && short-circuits, length is parsed only for
     * names containing 冷藏, and then it must be numeric or Float.valueOf throws
     * NumberFormatException.
     */
    public String getCarType(String name , String length) {
        String i = "0";
        if (name.contains("货车") || name.contains("厢车") || name.contains("高栏") || name.contains("平板")|| name.contains("栏板")) {
            i = "1";
        }
        if(name.contains("冷藏")&& Float.valueOf(length)>=4.2){
            i = "1";
        }
        return i;
    }


    /**
     * length is always stored as given. A listed length, compared as an exact string, adds width
     * and height "2"; any other leaves only length. So "9.6" gives {length=9.6, width=2,
     * height=2}, but "9.60" or "10" gives only the length entry. length must be non-null, since
     * equals is called on it.
     */
    public Map<String, Object> getCarLWH(String name, String length){
        Map<String,Object> lwh = new HashMap<>();
        lwh.put("length",length);
        if(length.equals("4.2")){
            lwh.put("width","2");
            lwh.put("height","2");
        }else if(length.equals("4.5")){
            lwh.put("width","2");
            lwh.put("height","2");
        }else if(length.equals("5.2")){
            lwh.put("width","2");
            lwh.put("height","2");
        }else if(length.equals("6.2")){
            lwh.put("width","2");
            lwh.put("height","2");
        }else if(length.equals("6.8")){
            lwh.put("width","2");
            lwh.put("height","2");
        }else if(length.equals("7.6")){
            lwh.put("width","2");
            lwh.put("height","2");
        }else if(length.equals("9.6")){
            lwh.put("width","2");
            lwh.put("height","2");
        }else if(length.equals("2.5")){
            lwh.put("width","2");
            lwh.put("height","2");
        }else if(length.equals("3.8")){
            lwh.put("width","2");
            lwh.put("height","2");
        }else if(length.equals("3.1")){
            lwh.put("width","2");
            lwh.put("height","2");
        }else if(length.equals("12.5")){
            lwh.put("width","2");
            lwh.put("height","2");
        }else if(length.equals("4.8")){
            lwh.put("width","2");
            lwh.put("height","2");
        }else if(length.equals("1.8")){
            lwh.put("width","2");
            lwh.put("height","2");
        }else if(length.equals("4.2")){
            lwh.put("width","2");
            lwh.put("height","2");
        }else if(length.equals("5.2")){
            lwh.put("width","2");
            lwh.put("height","2");
        }else if(length.equals("6.8")){
            lwh.put("width","2");
            lwh.put("height","2");
        }else if(length.equals("3.3")){
            lwh.put("width","2");
            lwh.put("height","2");
        }else if(length.equals("4.2")){
            lwh.put("width","2");
            lwh.put("height","2");
        }else if(length.equals("17.5")){
            lwh.put("width","2");
            lwh.put("height","2");
        }else if(length.equals("16.5")){
            lwh.put("width","2");
            lwh.put("height","2");
        }else if(length.equals("15")){
            lwh.put("width","2");
            lwh.put("height","2");
        } else if(length.equals("5.5")){
            lwh.put("width","2");
            lwh.put("height","2");
        }else if(length.equals("8.6")){
            lwh.put("width","2");
            lwh.put("height","2");
        }else if(length.equals("5.2")){
            lwh.put("width","2");
            lwh.put("height","2");
        } else if(length.equals("6.8")){
            lwh.put("width","2");
            lwh.put("height","2");
        }else if(length.equals("7.6")){
            lwh.put("width","2");
            lwh.put("height","2");
        }else if(length.equals("9.6")){
            lwh.put("width","2");
            lwh.put("height","2");
        }else if(length.equals("6.2")){
            lwh.put("width","2");
            lwh.put("height","2");
        }else if(length.equals("4.2")){
            lwh.put("width","2");
            lwh.put("height","2");
        }else if(length.equals("5.2")){
            lwh.put("width","2");
            lwh.put("height","2");
        }else if(length.equals("6.8")){
            lwh.put("width","2");
            lwh.put("height","2");
        }else if(length.equals("7.6")){
            lwh.put("width","2");
            lwh.put("height","2");
        }else if(length.equals("9.6")){
            lwh.put("width","2");
            lwh.put("height","2");
        }else if(length.equals("6.2")){
            lwh.put("width","2");
            lwh.put("height","2");
        }
        else if(length.equals("15")){
            lwh.put("width","2");
            lwh.put("height","2");
        }else if(length.equals("3.3")){
            lwh.put("width","2");
            lwh.put("height","2");
        }else if(length.equals("8.6")){
            lwh.put("width","2");
            lwh.put("height","2");
        }else if(length.equals("4.2")){
            lwh.put("width","2");
            lwh.put("height","2");
        }else if(length.equals("12.5")){
            lwh.put("width","2");
            lwh.put("height","2");
        }else if(length.equals("13.7")){
            lwh.put("width","2");
            lwh.put("height","2");
        }else if(length.equals("4.2")){
            lwh.put("width","2");
            lwh.put("height","2");
        }else if(length.equals("5.2")){
            lwh.put("width","2");
            lwh.put("height","2");
        }else if(length.equals("6.2")){
            lwh.put("width","2");
            lwh.put("height","2");
        }else if(length.equals("6.8")){
            lwh.put("width","2");
            lwh.put("height","2");
        }else if(length.equals("13")){
            lwh.put("width","2");
            lwh.put("height","2");
        }else if(length.equals("7.6")){
            lwh.put("width","2");
            lwh.put("height","2");
        }else if(length.equals("6.2")){
            lwh.put("width","2");
            lwh.put("height","2");
        }else if(length.equals("6.8")){
            lwh.put("width","2");
            lwh.put("height","2");
        }else if(length.equals("9.6")){
            lwh.put("width","2");
            lwh.put("height","2");
        }else if(length.equals("2.7")){
            lwh.put("width","2");
            lwh.put("height","2");
        }else if(length.equals("3.2")){
            lwh.put("width","2");
            lwh.put("height","2");
        }else if(length.equals("4.2")){
            lwh.put("width","2");
            lwh.put("height","2");
        }else if(length.equals("13.5")){
            lwh.put("width","2");
            lwh.put("height","2");
        }else if(length.equals("5.2")){
            lwh.put("width","2");
            lwh.put("height","2");
        }else if(length.equals("6.2")){
            lwh.put("width","2");
            lwh.put("height","2");
        }else if(length.equals("6.8")){
            lwh.put("width","2");
            lwh.put("height","2");
        }else if(length.equals("7.6")){
            lwh.put("width","2");
            lwh.put("height","2");
        }else if(length.equals("9.6")){
            lwh.put("width","2");
            lwh.put("height","2");
        }else if(length.equals("12.5")){
            lwh.put("width","2");
            lwh.put("height","2");
        }else if(length.equals("2.5")){
            lwh.put("width","2");
            lwh.put("height","2");
        } else if(length.equals("3.3")){
            lwh.put("width","2");
            lwh.put("height","2");
        }else if(length.equals("3.8")){
            lwh.put("width","2");
            lwh.put("height","2");
        }else if(length.equals("13")){
            lwh.put("width","2");
            lwh.put("height","2");
        }else if(length.equals("17")){
            lwh.put("width","2");
            lwh.put("height","2");
        } else if(length.equals("2.5")){
            lwh.put("width","2");
            lwh.put("height","2");
        } else if(length.equals("3.3")){
            lwh.put("width","2");
            lwh.put("height","2");
        } else if(length.equals("3.9")){
            lwh.put("width","2");
            lwh.put("height","2");
        }

        // A new map is built on every call, and every value in it is a String.
        return  lwh;
    }
}
