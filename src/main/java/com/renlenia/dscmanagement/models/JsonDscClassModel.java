package com.renlenia.dscmanagement.models;

/**
 * Pairs a DSC class id with its name, both kept as plain strings.
 */
public class JsonDscClassModel {
    private String dsc_class_id;
    private String dsc_class_name;

    /**
     * Neither value is checked, so null or empty strings are stored as given and returned
     * unchanged by the getters.
     */
    public JsonDscClassModel(String dsc_class_id, String dsc_class_name) {
        this.dsc_class_id = dsc_class_id;
        this.dsc_class_name = dsc_class_name;
    }

    public String getDsc_class_id() {
        return dsc_class_id;
    }

    public void setDsc_class_id(String dsc_class_id) {
        this.dsc_class_id = dsc_class_id;
    }

    public String getDsc_class_name() {
        return dsc_class_name;
    }

    public void setDsc_class_name(String dsc_class_name) {
        this.dsc_class_name = dsc_class_name;
    }
}
