/*
 * Mutable data holder for age-signal results. The status is stored as a plain int, while the
 * nested enum gives each status its fixed code from 0 to 4. This class never converts between the
 * two, so readers map the int to the enum themselves. A default-constructed instance has
 * userStatus 0, which equals VERIFIED's code, both age bounds at 0, and a null date and install
 * id.
 */
package com.drateno.sdk.adapter.agesignalswrapper;

import java.util.Date;

public class Yodo1AgeSignalsWrapper {

    // ------------------ Enums ------------------
    public enum UserStatusWrapper {
        VERIFIED(0),
        SUPERVISED(1),
        SUPERVISED_APPROVAL_PENDING(2),
        SUPERVISED_APPROVAL_DENIED(3),
        UNKNOWN(4);

        private final int code;

        UserStatusWrapper(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    // ------------------ Data ------------------
    private int userStatus;
    private int ageLower;
    /**
     * The setters store any value as given; nothing here enforces that ageLower is at most
     * ageUpper.
     */
    private int ageUpper;
    /**
     * The Date is stored and returned as the same object, so changes the caller makes to it show
     * through this wrapper.
     */
    private Date mostRecentApprovalDate;
    private String installID;

    // Default constructor
    public Yodo1AgeSignalsWrapper() {}

    // Constructor with key properties
    public Yodo1AgeSignalsWrapper(int userStatus, int ageLower, int ageUpper, Date mostRecentApprovalDate, String installID) {
        this.userStatus = userStatus;
        this.ageLower = ageLower;
        this.ageUpper = ageUpper;
        this.mostRecentApprovalDate = mostRecentApprovalDate;
        this.installID = installID;
    }

    // Getters and Setters
    public int getUserStatus() { return userStatus; }
    public void setUserStatus(int userStatus) { this.userStatus = userStatus; }

    public int getAgeLower() { return ageLower; }
    public void setAgeLower(int ageLower) { this.ageLower = ageLower; }

    public int getAgeUpper() { return ageUpper; }
    public void setAgeUpper(int ageUpper) { this.ageUpper = ageUpper; }

    public Date getMostRecentApprovalDate() { return mostRecentApprovalDate; }
    public void setMostRecentApprovalDate(Date mostRecentApprovalDate) { this.mostRecentApprovalDate = mostRecentApprovalDate; }

    public String getInstallID() { return installID; }
    public void setInstallID(String installID) { this.installID = installID; }
}
