/*
 * Holds a title and a value as a pair of strings, set through the constructor or the setters
 * without any checks.
 */
package com.renlenia.dscmanagement.models;

public class JsonDashboardModel {


    private String Title;

    private String Value;


    public JsonDashboardModel(String Title, String Value) {
        this.Title= Title;
        this.Value= Value;

    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title=title;
    }

    public String getValue() {
        return Value;
    }

    public void setValue(String value) {
        Value = value;
    }

}
