/*
 * Carries one DSC movement as fourteen strings, set once by the constructor and read through
 * getters. There are no setters, so a row stays as it was parsed. Ids, dates, times and the otp
 * are all kept as strings, with no parsing or checks.
 */
package com.renlenia.dscmanagement.models;

/**
 * One movement of a DSC, in the order of the keys of URLs.getDscMovementList's rows.
 */
public class JsonDscMovementData {
    private String dscMovementTranId;
    private String dscOwnerId;
    private String dscValidityId;
    private String mobileNo;
    private String takenBy;
    private String givenBy;
    private String statusId;
    private String statusName;
    private String movementDate;
    private String movementTime;
    private String reasonId;
    private String reasonName;
    private String remarks;
    private String otp;

    /**
     * All fourteen parameters are strings, so arguments passed out of order still compile. The
     * parser must pass the values in exactly this order.
     */
    public JsonDscMovementData(String dscMovementTranId, String dscOwnerId, String dscValidityId, String mobileNo, String takenBy, String givenBy, String statusId, String statusName, String movementDate, String movementTime, String reasonId, String reasonName, String remarks, String otp) {
        this.dscMovementTranId = dscMovementTranId;
        this.dscOwnerId = dscOwnerId;
        this.dscValidityId = dscValidityId;
        this.mobileNo = mobileNo;
        this.takenBy = takenBy;
        this.givenBy = givenBy;
        this.statusId = statusId;
        this.statusName = statusName;
        this.movementDate = movementDate;
        this.movementTime = movementTime;
        this.reasonId = reasonId;
        this.reasonName = reasonName;
        this.remarks = remarks;
        this.otp = otp;
    }

    public String getDscMovementTranId() {
        return dscMovementTranId;
    }

    public String getDscOwnerId() {
        return dscOwnerId;
    }

    public String getDscValidityId() {
        return dscValidityId;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public String getTakenBy() {
        return takenBy;
    }

    public String getGivenBy() {
        return givenBy;
    }

    /**
     * statusId and statusName arrive as separate values, and nothing here keeps the two
     * consistent.
     */
    public String getStatusId() {
        return statusId;
    }

    public String getStatusName() {
        return statusName;
    }

    public String getMovementDate() {
        return movementDate;
    }

    public String getMovementTime() {
        return movementTime;
    }

    public String getReasonId() {
        return reasonId;
    }

    public String getReasonName() {
        return reasonName;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getOtp() {
        return otp;
    }
}
