/*
 * Pairs a flag saying whether sharing the age was approved with the age signals themselves.
 */
package com.drateno.sdk.adapter.agesignalswrapper;

public class Yodo1AgeSignalsResponseWrapper {
    private boolean approvedSharingAge;
    private Yodo1AgeSignalsWrapper ageSignals;

    public Yodo1AgeSignalsResponseWrapper() {
        super();

        // The no-argument constructor defaults the flag to true and leaves ageSignals null, so
        // readers must allow for a null value.
        approvedSharingAge = true;
    }

    public Yodo1AgeSignalsResponseWrapper(boolean approvedSharingAge, Yodo1AgeSignalsWrapper ageSignals) {
        this.approvedSharingAge = approvedSharingAge;
        this.ageSignals = ageSignals;
    }

    // Getters and Setters
    public boolean isApprovedSharingAge() {
        return approvedSharingAge;
    }

    public void setApprovedSharingAge(boolean approvedSharingAge) {
        this.approvedSharingAge = approvedSharingAge;
    }

    public Yodo1AgeSignalsWrapper getAgeSignals() {
        return ageSignals;
    }

    public void setAgeSignals(Yodo1AgeSignalsWrapper ageSignals) {
        this.ageSignals = ageSignals;
    }
}
