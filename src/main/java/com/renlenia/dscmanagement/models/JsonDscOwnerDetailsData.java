/*
 * Carries one DSC owner and validity record as eleven string fields. The constructor fills all of
 * them, and each field has a plain getter and setter with no validation or conversion.
 */
package com.renlenia.dscmanagement.models;

public class JsonDscOwnerDetailsData {

    /**
     * Ids are kept as strings, so "07" and "7" compare as different values.
     */
    private String dscValidityId;
    private String userId;
    private String dscOwnerId;
    private String dscCode;
    private String din;
    private String firstName;
    private String issuerCompany;
    /**
     * The class id and class name are stored separately, and nothing keeps them consistent with
     * each other.
     */
    private String dscClassId;
    private String dscClassName;
    /**
     * Start and end dates are unparsed strings; any date ordering or format check is left to the
     * caller.
     */
    private String validityStartDate;
    private String validityEndDate;

    /**
     * All eleven parameters are Strings, so passing two of them in the wrong order still compiles
     * and silently stores each value in the wrong field.
     */
    public JsonDscOwnerDetailsData(String dscValidityId, String userId, String dscOwnerId, String dscCode, String din, String firstName, String issuerCompany, String dscClassId, String dscClassName, String validityStartDate, String validityEndDate) {
        this.dscValidityId = dscValidityId;
        this.userId = userId;
        this.dscOwnerId = dscOwnerId;
        this.dscCode = dscCode;
        this.din = din;
        this.firstName = firstName;
        this.issuerCompany = issuerCompany;
        this.dscClassId = dscClassId;
        this.dscClassName = dscClassName;
        this.validityStartDate = validityStartDate;
        this.validityEndDate = validityEndDate;
    }

    public String getDscValidityId() {
        return dscValidityId;
    }

    public void setDscValidityId(String dscValidityId) {
        this.dscValidityId = dscValidityId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getDscOwnerId() {
        return dscOwnerId;
    }

    public void setDscOwnerId(String dscOwnerId) {
        this.dscOwnerId = dscOwnerId;
    }

    public String getDscCode() {
        return dscCode;
    }

    public void setDscCode(String dscCode) {
        this.dscCode = dscCode;
    }

    public String getDin() {
        return din;
    }

    public void setDin(String din) {
        this.din = din;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getIssuerCompany() {
        return issuerCompany;
    }

    public void setIssuerCompany(String issuerCompany) {
        this.issuerCompany = issuerCompany;
    }

    public String getDscClassId() {
        return dscClassId;
    }

    public void setDscClassId(String dscClassId) {
        this.dscClassId = dscClassId;
    }

    public String getDscClassName() {
        return dscClassName;
    }

    public void setDscClassName(String dscClassName) {
        this.dscClassName = dscClassName;
    }

    public String getValidityStartDate() {
        return validityStartDate;
    }

    public void setValidityStartDate(String validityStartDate) {
        this.validityStartDate = validityStartDate;
    }

    public String getValidityEndDate() {
        return validityEndDate;
    }

    public void setValidityEndDate(String validityEndDate) {
        this.validityEndDate = validityEndDate;
    }
}
