/*
 * Holds one package as fifteen strings fixed by the constructor. Amounts, percentages and dates
 * stay as text, so nothing here adds the GST parts or checks that totalAmount agrees with them.
 * Getters expose only some of the fields.
 */
package com.renlenia.dscmanagement.models;

/**
 * One package of URLs.packageData, in the order of its reply keys.
 */
public class JsonPackage {
    private String packageId;
    private String packageName;
    private String packageAmount;
    private String packageDiscount;
    private String netAmount;
    private String totalDsc;
    private String startDate;
    private String endDate;
    private String gstName1;
    private String gstName2;
    private String sgstPercentage;
    private String cgstPercentage;
    private String sgstAmount;
    private String cgstAmount;
    private String totalAmount;

    /**
     * Fifteen positional strings share one type, so only the parser's argument order decides which
     * value lands in which field.
     */
    public JsonPackage(String packageId, String packageName, String packageAmount, String packageDiscount, String netAmount, String totalDsc, String startDate, String endDate, String gstName1, String gstName2, String sgstPercentage, String cgstPercentage, String sgstAmount, String cgstAmount, String totalAmount) {
        this.packageId = packageId;
        this.packageName = packageName;
        this.packageAmount = packageAmount;
        this.packageDiscount = packageDiscount;
        this.netAmount = netAmount;
        this.totalDsc = totalDsc;
        this.startDate = startDate;
        this.endDate = endDate;
        this.gstName1 = gstName1;
        this.gstName2 = gstName2;
        this.sgstPercentage = sgstPercentage;
        this.cgstPercentage = cgstPercentage;
        this.sgstAmount = sgstAmount;
        this.cgstAmount = cgstAmount;
        this.totalAmount = totalAmount;
    }

    public String getPackageId() {
        return packageId;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getPackageAmount() {
        return packageAmount;
    }

    public String getPackageDiscount() {
        return packageDiscount;
    }

    public String getNetAmount() {
        return netAmount;
    }

    /**
     * Returns totalDsc under a name styled unlike the field.
     */
    public String getTotal_dsc() {
        return totalDsc;
    }

    /**
     * Returned as the reply's text, so adding it to the CGST amount needs parsing first.
     */
    public String getSgstAmount() {
        return sgstAmount;
    }

    public String getCgstAmount() {
        return cgstAmount;
    }
}
