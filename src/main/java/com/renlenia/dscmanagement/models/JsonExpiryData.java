/*
 * Holds one expiring DSC as nine strings fixed by the constructor. The validity dates stay as the
 * reply's text; nothing here parses, compares or checks them.
 */
package com.renlenia.dscmanagement.models;

/**
 * One row of URLs.getAllExpiryDscList: a DSC whose expiry falls in the asked range.
 */
public class JsonExpiryData {
    private String srNo;
    private String ownerName;
    private String companyName;
    private String mobile;
    private String dscCode;
    private String dscType;
    private String issuerCompany;
    private String validityStartDate;
    private String validityEndDate;

    /**
     * The nine parameters are positional strings, so callers must keep this order; a swap still
     * compiles.
     */
    public JsonExpiryData(String srNo, String ownerName, String companyName, String mobile, String dscCode, String dscType, String issuerCompany, String validityStartDate, String validityEndDate) {
        this.srNo = srNo;
        this.ownerName = ownerName;
        this.companyName = companyName;
        this.mobile = mobile;
        this.dscCode = dscCode;
        this.dscType = dscType;
        this.issuerCompany = issuerCompany;
        this.validityStartDate = validityStartDate;
        this.validityEndDate = validityEndDate;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getMobile() {
        return mobile;
    }

    public String getDscCode() {
        return dscCode;
    }

    public String getDscType() {
        return dscType;
    }

    public String getIssuerCompany() {
        return issuerCompany;
    }

    public String getValidityStartDate() {
        return validityStartDate;
    }

    /**
     * Returned as stored, so any ordering or range test on this value needs parsing by the caller.
     */
    public String getValidityEndDate() {
        return validityEndDate;
    }
}
