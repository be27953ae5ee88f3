// Stand-in for CityPickerView (com.lljjcoder): a dialog with a list each for province, city and district (no district
// list for WheelType.PRO_CITY), over the small region list in the asset citypicker_regions.json; confirm reports the
// chosen beans, cancel calls onCancel.
package com.lljjcoder.style.citypickerview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lljjcoder.Interface.OnCityItemClickListener;
import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;
import com.lljjcoder.citywheel.CityConfig;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/**
 * init must run before showCityPicker, because it supplies the context and the region list.
 * showCityPicker builds a new dialog on each call and keeps the chosen province, city and district
 * in fields. A tap clears the levels below the one tapped. Preset names that match no row leave
 * that level and every level below it unselected.
 */
public class CityPickerView {
    private Context context;
    private final List<ProvinceBean> provinces = new ArrayList<>();
    private CityConfig config = new CityConfig();
    private OnCityItemClickListener listener;
    private ProvinceBean province;
    private CityBean city;
    private DistrictBean district;

    public void init(Context context) {
        this.context = context;
        provinces.clear();
        try {
            InputStream in = context.getAssets().open("citypicker_regions.json");
            JSONArray array = new JSONArray(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            in.close();
            for (int i = 0; i < array.length(); i++) {
                JSONObject p = array.getJSONObject(i);
                ProvinceBean provinceBean = new ProvinceBean(p.getString("name"));
                JSONArray cities = p.getJSONArray("city");
                for (int j = 0; j < cities.length(); j++) {
                    JSONObject c = cities.getJSONObject(j);
                    CityBean cityBean = new CityBean(c.getString("name"));
                    JSONArray areas = c.getJSONArray("area");
                    for (int k = 0; k < areas.length(); k++) {
                        cityBean.getDistricts().add(new DistrictBean(areas.getString(k)));
                    }
                    provinceBean.getCities().add(cityBean);
                }
                provinces.add(provinceBean);
            }
        } catch (Exception e) {
            // A missing or malformed asset makes init throw, so showCityPicker is never reached
            // with a half-filled list.
            throw new IllegalStateException("citypicker_regions.json could not be read", e);
        }
    }

    public void setConfig(CityConfig config) {
        this.config = config;
    }

    public void setOnCityItemClickListener(OnCityItemClickListener listener) {
        this.listener = listener;
    }

    public void showCityPicker() {
        province = find(provinces, config.province);
        city = province == null ? null : find(province.getCities(), config.city);
        district = city == null ? null : find(city.getDistricts(), config.district);

        final Dialog dialog = new Dialog(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        LinearLayout bar = new LinearLayout(context);
        bar.setBackgroundColor(Color.parseColor(config.titleBackgroundColor));
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, context.getResources().getDisplayMetrics());
        bar.setPadding(pad, pad, pad, pad);
        TextView cancel = text(config.cancelText, config.cancelTextColor);
        TextView title = text(config.title, config.titleTextColor);
        title.setGravity(Gravity.CENTER);
        TextView confirm = text(config.confirmText, config.confirmTextColor);
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(confirm);
        root.addView(bar);

        LinearLayout lists = new LinearLayout(context);
        final ListView provinceList = new ListView(context);
        final ListView cityList = new ListView(context);
        final ListView districtList = new ListView(context);
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 250, context.getResources().getDisplayMetrics());
        lists.addView(provinceList, new LinearLayout.LayoutParams(0, height, 1));
        lists.addView(cityList, new LinearLayout.LayoutParams(0, height, 1));
        if (config.wheelType == CityConfig.WheelType.PRO_CITY_DIS) {
            lists.addView(districtList, new LinearLayout.LayoutParams(0, height, 1));
        }
        root.addView(lists);

        fill(provinceList, provinces, provinces.indexOf(province));
        fillCities(cityList, districtList);
        provinceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                province = provinces.get(position);
                city = null;
                district = null;
                fillCities(cityList, districtList);
            }
        });
        cityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                city = province.getCities().get(position);
                district = null;
                fill(districtList, city.getDistricts(), -1);
            }
        });
        districtList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                district = city.getDistricts().get(position);
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    // With nothing preset or tapped, this passes null beans, whereas the real
                    // picker's wheels always stand on some item.
                    listener.onSelected(province, city,
                            config.wheelType == CityConfig.WheelType.PRO_CITY_DIS ? district : null);
                }
            }
        });
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.show();
    }

    private void fillCities(ListView cityList, ListView districtList) {
        fill(cityList, province == null ? new ArrayList<Object>() : province.getCities(),
                province == null ? -1 : province.getCities().indexOf(city));
        fill(districtList, city == null ? new ArrayList<Object>() : city.getDistricts(),
                city == null ? -1 : city.getDistricts().indexOf(district));
    }

    private void fill(ListView list, List<?> beans, int checked) {
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setAdapter(new ArrayAdapter<Object>(context, android.R.layout.simple_list_item_single_choice, new ArrayList<Object>(beans)));
        if (checked >= 0) {
            list.setItemChecked(checked, true);
            list.setSelection(checked);
        }
    }

    private TextView text(String text, String color) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(Color.parseColor(color));
        return view;
    }

    /**
     * Matches on toString, which is the name. A null name never matches, so find returns null.
     */
    private static <T> T find(List<T> beans, String name) {
        for (T bean : beans) {
            if (bean.toString().equals(name)) {
                return bean;
            }
        }
        return null;
    }
}
