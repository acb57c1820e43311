/*
 * Holds a driver's passport, licence and approval details as plain strings, each with a getter and
 * a setter that check nothing. Any field stays null until its setter is called.
 */
package com.brimetec.taxionthegodriver.Domain;

public class DriverDetails {
    /**
     * Dates, demerit points and the approval flag are all kept as text, so callers must parse them
     * before using them as numbers, dates or booleans.
     */
    private String passportNumber,passportIssuedCountry,licenseNumber,licenseIssuedCountry,dateOfExpiry;
    private String issuedState,currentDemeritPoint,tOrFExtension,adminApproved;

    public String getPassportNumber() {
        return passportNumber;
    }

    public void setPassportNumber(String passportNumber) {
        this.passportNumber = passportNumber;
    }

    public String getPassportIssuedCountry() {
        return passportIssuedCountry;
    }

    public void setPassportIssuedCountry(String passportIssuedCountry) {
        this.passportIssuedCountry = passportIssuedCountry;
    }

    public String getLicenseNumber() {
        return licenseNumber;
    }

    public void setLicenseNumber(String licenseNumber) {
        this.licenseNumber = licenseNumber;
    }

    public String getLicenseIssuedCountry() {
        return licenseIssuedCountry;
    }

    public void setLicenseIssuedCountry(String licenseIssuedCountry) {
        this.licenseIssuedCountry = licenseIssuedCountry;
    }

    public String getDateOfExpiry() {
        return dateOfExpiry;
    }

    public void setDateOfExpiry(String dateOfExpiry) {
        this.dateOfExpiry = dateOfExpiry;
    }

    public String getIssuedState() {
        return issuedState;
    }

    public void setIssuedState(String issuedState) {
        this.issuedState = issuedState;
    }

    public String getCurrentDemeritPoint() {
        return currentDemeritPoint;
    }

    public void setCurrentDemeritPoint(String currentDemeritPoint) {
        this.currentDemeritPoint = currentDemeritPoint;
    }

    public String getTOrFExtension() {
        return tOrFExtension;
    }

    public void setTOrFExtension(String tOrFExtension) {
        this.tOrFExtension = tOrFExtension;
    }

    /**
     * The value is whatever string the caller stored; this class does not turn it into a boolean.
     */
    public String getAdminApproved() {
        return adminApproved;
    }

    public void setAdminApproved(String adminApproved) {
        this.adminApproved = adminApproved;
    }
}
