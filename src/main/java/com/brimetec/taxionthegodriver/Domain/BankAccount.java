/*
 * Holds a driver's payout details, both bank fields and PayPal fields, as plain strings. Each
 * field starts as "", so a fresh instance returns "" rather than null from every getter. A setter
 * given null stores null.
 */
package com.brimetec.taxionthegodriver.Domain;

public class BankAccount {

    private String bankName = "";
    private String accountHolderName = "";
    private String accountNumber = "";
    private String branch = "";
    private String address = "";
    private String paypalEmail = "";
    /**
     * Can be set here but has no getter in this class.
     */
    private String paypalToken = "";
    /**
     * Kept separate from accountHolderName; setting one does not change the other.
     */
    private String bankAccountName = "";

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getAccountHolderName() {
        return accountHolderName;
    }

    public void setAccountHolderName(String accountHolderName) {
        this.accountHolderName = accountHolderName;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public String getBranch() {
        return branch;
    }

    public void setBranch(String branch) {
        this.branch = branch;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPaypalEmail() {
        return paypalEmail;
    }

    public void setPaypalEmail(String paypalEmail) {
        this.paypalEmail = paypalEmail;
    }

    public void setPaypalToken(String paypalToken) {
        this.paypalToken = paypalToken;
    }

    public void setBankAccountName(String bankAccountName) {
        this.bankAccountName = bankAccountName;
    }
}
