/*
 * Holds the logged-in user's fields as plain strings, filled through setters with no checks. Only
 * the user id, the user type id and the package end date can be read back.
 */
package com.renlenia.dscmanagement.helpers.login;

/**
 * The logged-in user as SessionHandler stores and reads it back.
 */
public class User {
    private String userId;
    private String user_profile_id;
    private String fullName;
    private String first_name;
    private String last_name;
    private String mobile;
    private String email;
    private String userTypeId;
    private String userTypeName;
    private String package_end_date;

    /**
     * DscOwnerFragment sends this value as user_id on each owner-list request, so it must be set
     * before that screen loads.
     */
    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUser_profile_id(String user_profile_id) {
        this.user_profile_id = user_profile_id;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public void setFirst_name(String first_name) {
        this.first_name = first_name;
    }

    public void setLast_name(String last_name) {
        this.last_name = last_name;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getUserTypeId() {
        return userTypeId;
    }

    public void setUserTypeId(String userTypeId) {
        this.userTypeId = userTypeId;
    }

    public void setUserTypeName(String userTypeName) {
        this.userTypeName = userTypeName;
    }

    /**
     * Returned as the string that was set; nothing here parses it as a date.
     */
    public String getPackage_end_date() {
        return package_end_date;
    }

    public void setPackage_end_date(String package_end_date) {
        this.package_end_date = package_end_date;
    }
}
