/*
 * Carries a taxi's registration, insurance, inspection and photo details as a bean whose getters
 * and setters each read or write a single field. No field has an initializer, so every value is
 * null until its setter runs. Dates and the year are kept as text, and yes/no answers use Boolean
 * objects, which allow three states: true, false or unset.
 */
package com.brimetec.taxionthegodriver.Domain;

public class TaxiInformations{

    private String taxiVariantId;
    private String registrationNumber;
    /**
     * Expiry and other dates are stored as the text passed in; nothing in this class parses,
     * formats or compares them.
     */
    private String expiryOfRegistration;
    private String yearOfManufacture;
    /**
     * Boolean wrappers rather than boolean: a getter returns null when its setter was never
     * called, and unboxing that null into a primitive boolean throws NullPointerException.
     */
    private Boolean carRegisteredUnderYourName;
    /**
     * The door count is text, not a number, and is stored without any check.
     */
    private String numberOfDoors;
    private Boolean carRegisteredAs;
    private Boolean isThisCarUnderComprehensiveInsurancePolicy;
    private String insuranceExpireDate;
    private Boolean safetyInspection;
    private Boolean criminalCaseInTheCourt;
    private Boolean enquiryAllowed;
    /**
     * The three photos and taxiFullImage are plain strings; nothing here loads, fetches or checks
     * them.
     */
    private String photo1;
    private String photo2;
    private String photo3;
    /**
     * created and modified change only through their setters; no code in this class sets them on
     * its own.
     */
    private String created;
    private String modified;
    private String expiryOfInsurance;
    private String taxiVariant;
    private String taxiFullImage;
    /**
     * make and model are reached through getTaximake/setTaximake and getTaxiModel/setTaxiModel,
     * whose names differ from the field names.
     */
    private String make;
    private String model;

    public String getTaxiVariantId() {
        return taxiVariantId;
    }

    public void setTaxiVariantId(String taxiVariantId) {
        this.taxiVariantId = taxiVariantId;
    }

    public String getRegistrationNumber() {
        return registrationNumber;
    }

    public void setRegistrationNumber(String registrationNumber) {
        this.registrationNumber = registrationNumber;
    }

    public String getExpiryOfRegistration() {
        return expiryOfRegistration;
    }

    public void setExpiryOfRegistration(String expiryOfRegistration) {
        this.expiryOfRegistration = expiryOfRegistration;
    }

    public String getYearOfManufacture() {
        return yearOfManufacture;
    }

    public void setYearOfManufacture(String yearOfManufacture) {
        this.yearOfManufacture = yearOfManufacture;
    }

    /**
     * Returns null when setCarRegisteredUnderYourName was never called, as do the other Boolean
     * getters below.
     */
    public Boolean getCarRegisteredUnderYourName() {
        return carRegisteredUnderYourName;
    }

    public void setCarRegisteredUnderYourName(Boolean carRegisteredUnderYourName) {
        this.carRegisteredUnderYourName = carRegisteredUnderYourName;
    }

    public String getNumberOfDoors() {
        return numberOfDoors;
    }

    public void setNumberOfDoors(String numberOfDoors) {
        this.numberOfDoors = numberOfDoors;
    }

    public Boolean getCarRegisteredAs() {
        return carRegisteredAs;
    }

    public void setCarRegisteredAs(Boolean carRegisteredAs) {
        this.carRegisteredAs = carRegisteredAs;
    }

    public Boolean getIsThisCarUnderComprehensiveInsurancePolicy() {
        return isThisCarUnderComprehensiveInsurancePolicy;
    }

    public void setIsThisCarUnderComprehensiveInsurancePolicy(Boolean isThisCarUnderComprehensiveInsurancePolicy) {
        this.isThisCarUnderComprehensiveInsurancePolicy = isThisCarUnderComprehensiveInsurancePolicy;
    }

    public Boolean getSafetyInspection() {
        return safetyInspection;
    }

    public void setSafetyInspection(Boolean safetyInspection) {
        this.safetyInspection = safetyInspection;
    }

    public Boolean getCriminalCaseInTheCourt() {
        return criminalCaseInTheCourt;
    }

    public void setCriminalCaseInTheCourt(Boolean criminalCaseInTheCourt) {
        this.criminalCaseInTheCourt = criminalCaseInTheCourt;
    }

    public Boolean getEnquiryAllowed() {
        return enquiryAllowed;
    }

    public void setEnquiryAllowed(Boolean enquiryAllowed) {
        this.enquiryAllowed = enquiryAllowed;
    }

    public String getInsuranceExpireDate() {
        return insuranceExpireDate;
    }

    public void setInsuranceExpireDate(String insuranceExpireDate) {
        this.insuranceExpireDate = insuranceExpireDate;
    }

    public String getPhoto1() {
        return photo1;
    }

    public void setPhoto1(String photo1) {
        this.photo1 = photo1;
    }

    public String getPhoto2() {
        return photo2;
    }

    public void setPhoto2(String photo2) {
        this.photo2 = photo2;
    }

    public String getPhoto3() {
        return photo3;
    }

    public void setPhoto3(String photo3) {
        this.photo3 = photo3;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public String getModified() {
        return modified;
    }

    public void setModified(String modified) {
        this.modified = modified;
    }

    public String getTaxiVariant() {
        return taxiVariant;
    }

    public void setTaxiVariant(String taxiVariant) {
        this.taxiVariant = taxiVariant;
    }

    public String getTaxiFullImage() {
        return taxiFullImage;
    }

    public void setTaxiFullImage(String taxiFullImage) {
        this.taxiFullImage = taxiFullImage;
    }

    public String getTaximake() {
        return make;
    }

    public void setTaximake(String make) {
        this.make = make;
    }

    public String getTaxiModel() {
        return model;
    }

    public void setTaxiModel(String model) {
        this.model = model;
    }
}
