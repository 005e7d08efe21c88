/*
 * Builds a read-only view of an order from JSON: id, status, order number, a "uae" flag, the
 * pickup and drop-off places, sender and recipient address book entries and a supplier. Locations
 * are parsed into Place objects and sorted by their pickup flag. Sender and recipient entries are
 * tagged as pickup and drop-off sides. Sections that are missing or JSON null leave their fields
 * null. A section of the wrong JSON type makes the constructor throw JSONException.
 */
package com.miretor.wings.data;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PublicOrder implements Serializable
{
    private Place pickUpPlace;

    private Place dropOffPlace;

    private AddressBook senderAddress;

    private AddressBook recipientAddress;

    private OrderStatus status;

    private String publicId;

    private Long id;

    private String orderNumber;

    private SelectItem supplier;

    /**
     * Defaults to true in the JSON constructor when "uae" is missing or not a boolean.
     */
    private Boolean uae;

    public Place getDropOffPlace()
    {
        return dropOffPlace;
    }

    public Long getId()
    {
        return id;
    }

    public String getOrderNumber()
    {
        return orderNumber;
    }

    public Place getPickUpPlace()
    {
        return pickUpPlace;
    }

    public String getPublicId()
    {
        return publicId;
    }

    public AddressBook getRecipientAddress()
    {
        return recipientAddress;
    }

    public AddressBook getSenderAddress()
    {
        return senderAddress;
    }

    public OrderStatus getStatus()
    {
        return status;
    }

    public SelectItem getSupplier()
    {
        return supplier;
    }

    public Boolean getUae()
    {
        return uae;
    }

    public void setDropOffPlace(Place dropOffPlace)
    {
        this.dropOffPlace = dropOffPlace;
    }

    public void setId(Long id)
    {
        this.id = id;
    }

    public void setOrderNumber(String orderNumber)
    {
        this.orderNumber = orderNumber;
    }

    public void setPickUpPlace(Place pickUpPlace)
    {
        this.pickUpPlace = pickUpPlace;
    }

    public void setPublicId(String publicId)
    {
        this.publicId = publicId;
    }

    public void setRecipientAddress(AddressBook recipientAddress)
    {
        this.recipientAddress = recipientAddress;
    }

    public void setSenderAddress(AddressBook senderAddress)
    {
        this.senderAddress = senderAddress;
    }

    public void setStatus(OrderStatus status)
    {
        this.status = status;
    }

    public void setSupplier(SelectItem supplier)
    {
        this.supplier = supplier;
    }

    public void setUae(Boolean uae)
    {
        this.uae = uae;
    }

    public PublicOrder()
    {
    }

    public PublicOrder(JSONObject json) throws JSONException
    {
        // A missing "id" gives 0. A missing "status" passes "" to OrderStatus.fromValue, whose
        // result decides the stored status.
        this.id = json.optLong("id");
        this.status = OrderStatus.fromValue(json.optString("status"));
        this.orderNumber = json.optString("order_number");
        this.uae = json.optBoolean("uae", true);

        if (!json.isNull("locations")) {
            // Extract locations from the order object.
            JSONArray locationsArray = json.getJSONArray("locations");

            // Each location overwrites the field matching its pickup flag, so the last one of each
            // kind wins. For example [pickup, drop A, drop B] keeps drop B. A list without a
            // pickup entry leaves pickUpPlace null.
            for (int i = 0, length = locationsArray.length(); i < length; i++) {
                JSONObject locationObject = locationsArray.getJSONObject(i);
                Place place = new Place(locationObject);
                if (place.isPickup()) {
                    // Pickup address is found.
                    this.pickUpPlace = place;
                } else {
                    // Drop-off address is found.
                    this.dropOffPlace = place;
                }
            }
        }

        if (!json.isNull("sender_data")) {
            // Extract sender address from the order object.
            JSONObject senderObject = json.getJSONObject("sender_data");
            this.senderAddress = new AddressBook(senderObject);
            // Tags the sender entry as the pickup side and the recipient as the drop-off side
            // below. This matches the split used for the locations.
            this.senderAddress.setPickup(Boolean.TRUE);
        }

        if (!json.isNull("recipient_data")) {
            // Extract recipient address from the order object.
            JSONObject recipientObject = json.getJSONObject("recipient_data");
            this.recipientAddress = new AddressBook(recipientObject);
            this.recipientAddress.setPickup(Boolean.FALSE);
        }

        if (!json.isNull("supplier")) {
            JSONObject supplierObject = json.getJSONObject("supplier");
            // Supplier parsing is left to SelectItem. The field stays null when "supplier" is
            // missing or JSON null.
            this.supplier = new SelectItem(supplierObject);
        }
    }
}
