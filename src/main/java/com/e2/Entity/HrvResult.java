/*
 * Plain record of one stored HRV result, tied to its profile through profileId; each field has a
 * getter and a setter, and no value is checked.
 */
package com.e2.Entity;

/**
 * One stored LF/HF ratio of a profile; testDate is epoch milliseconds.
 */
public class HrvResult {
    /**
     * The id and profileId are 0 until set.
     */
    private int id;
    private int profileId;
    private long testDate;
    private String des;
    private double result;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getProfileId() {
        return profileId;
    }

    public void setProfileId(int profileId) {
        this.profileId = profileId;
    }

    public long getTestDate() {
        return testDate;
    }

    public void setTestDate(long testDate) {
        this.testDate = testDate;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public double getResult() {
        return result;
    }

    public void setResult(double result) {
        this.result = result;
    }
}
