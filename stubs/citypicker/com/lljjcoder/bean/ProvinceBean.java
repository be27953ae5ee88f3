// Stand-in for CityPickerView (com.lljjcoder): a province and its cities.
package com.lljjcoder.bean;

import java.util.ArrayList;
import java.util.List;

public class ProvinceBean {
    private final String name;
    private final List<CityBean> cities = new ArrayList<>();

    public ProvinceBean(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public List<CityBean> getCities() {
        return cities;
    }

    /** The name, as the picker lists it. */
    @Override
    public String toString() {
        return name;
    }
}
