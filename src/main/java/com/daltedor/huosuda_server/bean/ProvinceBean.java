package com.daltedor.huosuda_server.bean;

import com.bigkoo.pickerview.model.IPickerViewData;

/**
 * An item of an options picker: name, a description (a code such as "personal") and the text
 * the picker shows.
 */
public class ProvinceBean implements IPickerViewData {
    private long id;
    private String name;
    private String description;
    private String pickerText;

    public ProvinceBean(long id, String name, String description, String pickerText) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.pickerText = pickerText;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String getPickerViewText() {
        // The picker shows only this text; name and description are for reading the chosen item.
        return pickerText;
    }
}
