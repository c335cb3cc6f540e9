/*
 * Pairs a DSC outward id with its reason text, both kept as strings.
 */
package com.renlenia.dscmanagement.models;

public class JsonReason {

    private String dscOutwardId;
    private String dscOutwardReason;

    /**
     * Both values are stored exactly as passed, with no trimming and no null or empty check.
     */
    public JsonReason(String dscOutwardId, String dscOutwardReason) {
        this.dscOutwardId = dscOutwardId;
        this.dscOutwardReason = dscOutwardReason;
    }

    public String getDscOutwardId() {
        return dscOutwardId;
    }

    public void setDscOutwardId(String dscOutwardId) {
        this.dscOutwardId = dscOutwardId;
    }

    public String getDscOutwardReason() {
        return dscOutwardReason;
    }

    public void setDscOutwardReason(String dscOutwardReason) {
        this.dscOutwardReason = dscOutwardReason;
    }
}
