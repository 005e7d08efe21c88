/*
 * Groups a customer's frequently used sender and recipient locations, kept twice: as Place lists
 * in the *Old fields and as AddressBook lists. Nothing here builds or converts them, and every
 * field is null until its setter is called.
 */
package com.miretor.wings.data;

import java.util.List;

public class MostUsedLocations {

    private Integer customerId;
    /**
     * Parallel to senderLocations but typed Place; this class does not keep the two lists in sync.
     */
    private List<Place> senderLocationsOld;
    private List<Place> recipientLocationsOld;
    private List<AddressBook> senderLocations;
    private List<AddressBook> recipientLocations;

    public Integer getCustomerId() {
        return customerId;
    }

    public List<AddressBook> getRecipientLocations() {
        return recipientLocations;
    }

    public List<Place> getRecipientLocationsOld() {
        return recipientLocationsOld;
    }

    public List<AddressBook> getSenderLocations() {
        return senderLocations;
    }

    public List<Place> getSenderLocationsOld() {
        return senderLocationsOld;
    }

    public void setCustomerId(Integer customerId) {
        this.customerId = customerId;
    }

    public void setRecipientLocations(List<AddressBook> recipientLocations) {
        this.recipientLocations = recipientLocations;
    }

    public void setRecipientLocationsOld(List<Place> recipientLocationsOld) {
        this.recipientLocationsOld = recipientLocationsOld;
    }

    public void setSenderLocations(List<AddressBook> senderLocations) {
        this.senderLocations = senderLocations;
    }

    public void setSenderLocationsOld(List<Place> senderLocationsOld) {
        this.senderLocationsOld = senderLocationsOld;
    }

}
