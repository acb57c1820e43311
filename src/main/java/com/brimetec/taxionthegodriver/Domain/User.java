/*
 * Holds the driver's profile as plain strings, filled through setters and read back through
 * getters. No field is derived from another, and nothing here checks format or consistency.
 */
package com.brimetec.taxionthegodriver.Domain;

/**
 * The driver's profile as shown on the Profile screen. Every field starts as "".
 */
public class User {

    /**
     * Has a setter but no getter in this class, as do type, the three place ids, idOrPassport and
     * fullName.
     */
    private String id = "";
    private String type = "";
    private String email = "";
    private String firstName = "";
    private String middleName = "";
    private String lastName = "";
    private String address = "";
    private String postCode = "";
    private String suburb = "";
    /**
     * Ids and names of country, state and city are stored independently. Setting an id does not
     * update the matching name, so callers must set both.
     */
    private String countryId = "";
    private String stateId = "";
    private String cityId = "";
    private String countryName = "";
    private String stateName = "";
    private String cityName = "";
    /**
     * Stored as given, with no format check.
     */
    private String mobile = "";
    private String idOrPassport = "";
    /**
     * Kept as text, so any date format is left to whoever sets and reads it.
     */
    private String dateOfExpiry = "";
    /**
     * Not built from firstName, middleName and lastName. Changing those leaves fullName as it was.
     */
    private String fullName = "";
    /**
     * Read back unchanged by getFullPathImage.
     */
    private String fullPathImage = "";

    public void setId(String id) {
        this.id = id;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getMiddleName() {
        return middleName;
    }

    public void setMiddleName(String middleName) {
        this.middleName = middleName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPostCode() {
        return postCode;
    }

    public void setPostCode(String postCode) {
        this.postCode = postCode;
    }

    public String getSuburb() {
        return suburb;
    }

    public void setSuburb(String suburb) {
        this.suburb = suburb;
    }

    public void setCountryId(String countryId) {
        this.countryId = countryId;
    }

    public void setStateId(String stateId) {
        this.stateId = stateId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public String getStateName() {
        return stateName;
    }

    public void setStateName(String stateName) {
        this.stateName = stateName;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setIdOrPassport(String idOrPassport) {
        this.idOrPassport = idOrPassport;
    }

    public String getDateOfExpiry() {
        return dateOfExpiry;
    }

    public void setDateOfExpiry(String dateOfExpiry) {
        this.dateOfExpiry = dateOfExpiry;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getFullPathImage() {
        return fullPathImage;
    }

    public void setFullPathImage(String fullPathImage) {
        this.fullPathImage = fullPathImage;
    }
}
