/*
 * Holds one DSC owner as six strings, fixed by the constructor and read through getters, with no
 * setters or checks.
 */
package com.renlenia.dscmanagement.models;

/**
 * One owner of URLs.getDscOwnerList, named after its reply keys.
 */
public class JsonDscOwnerData {
    private String dsc_owner_id;
    private String first_name;
    private String company_name;
    private String email;
    private String mobile_no;
    private String din;

    /**
     * DscOwnerFragment passes dsc_owner_id, first_name, company_name, email, mobile_no and din in
     * this order. All six are strings, so a swap would still compile.
     */
    public JsonDscOwnerData(String dsc_owner_id, String first_name, String company_name, String email, String mobile_no, String din) {
        this.dsc_owner_id = dsc_owner_id;
        this.first_name = first_name;
        this.company_name = company_name;
        this.email = email;
        this.mobile_no = mobile_no;
        this.din = din;
    }

    public String getDsc_owner_id() {
        return dsc_owner_id;
    }

    public String getFirst_name() {
        return first_name;
    }

    public String getCompany_name() {
        return company_name;
    }

    public String getEmail() {
        return email;
    }

    public String getMobile_no() {
        return mobile_no;
    }

    public String getDin() {
        return din;
    }
}
