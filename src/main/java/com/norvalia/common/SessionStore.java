/*
 * Keeps one member's session in static fields that live as long as the process. Request code
 * writes these fields, for example SoapCall stores each reply's STCODE and, in some cases, its
 * STMSG. Screens read the values back through the getters. clear() puts every field back to its
 * starting value except the three location values, and no other method changes more than one
 * field. Setters store whatever they are given without checks, so null or empty text is kept as
 * is.
 */
package com.norvalia.common;

import com.norvalia.model.BankInfo;

import java.util.ArrayList;

/**
 * The logged-in member's session: what the login reply carried (ApiRequest fills it), the last
 * server status, the device's location and the bank list. Everything is static and shared.
 */
public class SessionStore {

    /**
     * These Strings start as "" rather than null, so before any setter runs, callers can use
     * equals or isEmpty on them without a null check.
     */
    private static String mobileNo = "", smsPwd = "", balance = "", discount = "";
    /**
     * walletCount starts at 1 while the other ints start at 0, and clear() restores the same
     * split.
     */
    private static int userType = 0, walletCount = 1, otpStatus = 0, stateId = 0;
    private static String memberLevel = "", levelCount = "", limitLow = "", limitHigh = "";
    private static String deviceId = "", deviceToken = "";
    private static String city = "", email = "", pincode = "", receiptFooter = "";
    /**
     * SoapCall overwrites statusCode on every parsed reply, but sets statusMessage only when STMSG
     * is not read as entries. After a "0" reply carrying entries, statusMessage still holds
     * whatever was stored before.
     */
    private static String statusCode = "", statusMessage = "";
    /**
     * clear() does not touch these three, so the last location stored survives sign-out.
     */
    private static String latitude = "", longitude = "", accuracy = "";
    private static ArrayList<BankInfo> bankList = new ArrayList<>();

    /** Clears the member's data when signing out. */
    public static void clear() {
        mobileNo = smsPwd = balance = discount = "";
        userType = otpStatus = stateId = 0;
        // Reset to 1, not 0, to match its starting value.
        walletCount = 1;
        memberLevel = levelCount = limitLow = limitHigh = "";
        deviceId = deviceToken = "";
        city = email = pincode = receiptFooter = "";
        statusCode = statusMessage = "";
        // A new list is assigned instead of emptying the old one, so a list handed out earlier by
        // getBankList keeps its entries.
        bankList = new ArrayList<>();
    }

    public static String getMobileNo() { return mobileNo; }
    public static void setMobileNo(String value) { mobileNo = value; }

    public static String getSmsPwd() { return smsPwd; }
    public static void setSmsPwd(String value) { smsPwd = value; }

    public static String getBalance() { return balance; }
    public static void setBalance(String value) { balance = value; }

    public static String getDiscount() { return discount; }
    public static void setDiscount(String value) { discount = value; }

    public static int getUserType() { return userType; }
    public static void setUserType(int value) { userType = value; }

    public static String getMemberLevel() { return memberLevel; }
    public static void setMemberLevel(String value) { memberLevel = value; }

    public static String getLevelCount() { return levelCount; }
    public static void setLevelCount(String value) { levelCount = value; }

    public static String getLimitLow() { return limitLow; }
    public static void setLimitLow(String value) { limitLow = value; }

    public static String getLimitHigh() { return limitHigh; }
    public static void setLimitHigh(String value) { limitHigh = value; }

    public static int getWalletCount() { return walletCount; }
    public static void setWalletCount(int value) { walletCount = value; }

    public static int getOtpStatus() { return otpStatus; }
    public static void setOtpStatus(int value) { otpStatus = value; }

    public static String getDeviceId() { return deviceId; }
    public static void setDeviceId(String value) { deviceId = value; }

    public static String getDeviceToken() { return deviceToken; }
    public static void setDeviceToken(String value) { deviceToken = value; }

    public static String getCity() { return city; }
    public static void setCity(String value) { city = value; }

    public static String getEmail() { return email; }
    public static void setEmail(String value) { email = value; }

    public static String getPincode() { return pincode; }
    public static void setPincode(String value) { pincode = value; }

    public static int getStateId() { return stateId; }
    public static void setStateId(int value) { stateId = value; }

    public static String getReceiptFooter() { return receiptFooter; }
    public static void setReceiptFooter(String value) { receiptFooter = value; }

    public static String getStatusCode() { return statusCode; }
    public static void setStatusCode(String value) { statusCode = value; }

    public static String getStatusMessage() { return statusMessage; }
    public static void setStatusMessage(String value) { statusMessage = value; }

    public static String getLatitude() { return latitude; }
    public static void setLatitude(String value) { latitude = value; }

    public static String getLongitude() { return longitude; }
    public static void setLongitude(String value) { longitude = value; }

    public static String getAccuracy() { return accuracy; }
    public static void setAccuracy(String value) { accuracy = value; }

    /**
     * Returns the stored list itself, so a caller that changes it changes the session's list;
     * setBankList keeps the reference it is given.
     */
    public static ArrayList<BankInfo> getBankList() { return bankList; }
    public static void setBankList(ArrayList<BankInfo> value) { bankList = value; }
}
