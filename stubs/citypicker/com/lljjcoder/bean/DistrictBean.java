// Stand-in for CityPickerView (com.lljjcoder): a district.
package com.lljjcoder.bean;

public class DistrictBean {
    private final String name;

    public DistrictBean(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** The name, as the picker lists it. */
    @Override
    public String toString() {
        return name;
    }
}
