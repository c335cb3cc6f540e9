/*
 * Holds an id and a name in fields named dsc_class_id and dsc_class_name, with accessors of
 * matching names.
 */
package com.renlenia.dscmanagement.models;

public class JsonUserType {
    private String dsc_class_id;
    private String dsc_class_name;

    /**
     * Stores both strings unchanged; no value is checked or converted.
     */
    public JsonUserType(String dsc_class_id, String dsc_class_name) {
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
