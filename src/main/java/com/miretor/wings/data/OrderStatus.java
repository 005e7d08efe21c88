/*
 * Defines the fixed set of order statuses the app recognizes, pairs each one with the string code
 * that names it in incoming data, and converts in both directions. fromValue turns a raw code into
 * a constant, falling back to UNASSIGNED for anything empty or unrecognized. getStatusText and
 * getCustomerStatusText then turn a constant into a string resource resolved through a Context,
 * and the customer variant picks different resources for some statuses. The only shared state is
 * the table of constants and their codes, set once when the enum is initialized, so the methods
 * can be called in any order.
 */
package com.miretor.wings.data;

import android.content.Context;
import android.text.TextUtils;

import com.miretor.wings.R;

/**
 * Each constant carries its code in the value field, and constant names do not always match the
 * code. Parsing must therefore go through fromValue, which compares codes, rather than the
 * built-in valueOf, which compares names and throws on unknown input.
 */
public enum OrderStatus {
	/**
	 * UNASSIGNED is also the fallback that fromValue returns for null, empty or unmatched input,
	 * so an unknown code reads the same as a genuinely unassigned order.
	 */
	UNASSIGNED("unassigned"),
	ACCEPTED("accepted"),
	/**
	 * The code here is "on_his_way", not "on_pick_up", so a lookup by the constant's lowercased
	 * name would miss it.
	 */
	ON_PICK_UP("on_his_way"),
	ARRIVED("arrived"),
	PICKED_UP("picked_up"),
	IN_SORTING_FACILITY("in_sorting_facility"),
	OUT_FOR_DELIVERY("out_for_delivery"),
	COMPLETED("completed"),
	LATE_CANCELLATION("late_cancellation"),
	CANCELLED("cancelled"),
	DISPATCHED("dispatched"),
	DRIVER_CANCELLED("driver_cancelled"),
	/**
	 * The constant is DELIVER_FAILED but its code is "delivery_failed", which is the string
	 * fromValue matches.
	 */
	DELIVER_FAILED("delivery_failed"),
	ASSIGNED_TO_COURIER("assigned_to_courier"),
	IN_TRANSIT("in_transit"),
	ON_HOLD("on_hold"),
	RETURNED_TO_ORIGIN("returned_to_origin"),
	TO_BE_RETURNED("to_be_returned"),
	/**
	 * The code uses "pick_up" with an underscore while the constant name uses PICKUP, so the two
	 * spellings cannot be derived from each other.
	 */
	PICKUP_FAILED("pick_up_failed"),
	DRIVER_REJECTED("driver_rejected"),

	PICK_UP_ATTEMPT("pick_up_attempt"),
	DELIVERY_ATTEMPT("delivery_attempt"),
	OUT_FOR_RETURN("out_for_return"),
	TO_BE_RETURNED_TO_WING("to_be_returned_to_wing"),
	RETURNING_TO_WING("returning_to_wing"),
	RETURNED_TO_WING("returned_to_wing"),
	FIRST_PICKUP_ATTEMPT("first_pickup_attempt"),
	SECOND_PICKUP_ATTEMPT("second_pickup_attempt"),
	THIRD_PICKUP_ATTEMPT("third_pickup_attempt"),
	FIRST_DELIVERY_ATTEMPT("first_delivery_attempt"),
	SECOND_DELIVERY_ATTEMPT("second_delivery_attempt"),
	THIRD_DELIVERY_ATTEMPT("third_delivery_attempt"),
	BAD_SENDER_ADDRESS("bad_sender_address"),
	BAD_RECIPIENT_ADDRESS("bad_recipient_address"),
	PICKUP_CONFIRMED("pickup_confirmed"),
	DELIVERY_SCHEDULED("delivery_scheduled"),
	PICKUP_ON_HOLD("pickup_on_hold"),
	SENDER_NOT_AVAILABLE("sender_not_available"),
	PARCEL_NOT_READY("parcel_not_ready"),
	SENDER_MOBILE_SWITCHED_OFF("sender_mobile_switched_off"),
	SENDER_MOBILE_WRONG("sender_mobile_wrong"),
	SENDER_ADDRESS_CHANGE_REQUESTED("sender_address_change_requested"),
	PICKUP_REJECTED("pickup_rejected"),
	RECIPIENT_NOT_AVAILABLE("recipient_not_available"),
	RECIPIENT_MOBILE_SWITCHED_OFF("recipient_mobile_switched_off"),
	RECIPIENT_MOBILE_WRONG("recipient_mobile_wrong"),
	RECIPIENT_ADDRESS_CHANGE_REQUESTED("recipient_address_change_requested"),
	COD_NOT_READY("cod_not_ready"),
	DELIVERY_REJECTED("delivery_rejected"),
	NO_CAPACITY("no_capacity"),
	SENDER_MOBILE_NO_RESPONSE("sender_mobile_no_response"),
	OUT_OF_PICKUP_AREA("out_of_pickup_area"),
	FUTURE_PICKUP_REQUESTED("future_pickup_requested"),
	RECIPIENT_MOBILE_NO_RESPONSE("recipient_mobile_no_response"),
	FUTURE_DELIVERY_REQUESTED("future_delivery_requested"),
	OUT_OF_DELIVERY_AREA("out_of_delivery_area"),
	UNABLE_TO_ACCESS_RECIPIENT_PREMISES("unable_to_access_recipient_premises"),
	WRONG_SHIPMENT("wrong_shipment"),
	INCOMPLETE_PARCEL("incomplete_parcel"),
	DELIVERY_DELAY_DUE_TO_LATE_BOOKING("delivery_delay_due_to_late_booking"),
	NO_TIME_FOR_DELIVERY("no_time_for_delivery"),
	UNABLE_TO_ACCESS_SENDER_PREMISES("unable_to_access_sender_premises"),
	PROHIBITED_ITEMS("prohibited_items"),
	INCORRECT_PACKING("incorrect_packing"),
	NO_AWB_PRINTED("no_awb_printed"),
	PICKUP_DELAY_DUE_TO_LATE_BOOKING("pickup_delay_due_to_late_booking"),
	BAD_WEATHER_DURING_PICKUP("bad_weather_during_pickup"),
	SENDER_NAME_MISSING("sender_name_missing"),
	NO_CAPACITY_FOR_DELIVERY("no_capacity_for_delivery"),
	ID_OR_DOCUMENT_REQUIRED_MISSING("id_or_document_required_missing"),
	BAD_WEATHER_DURING_DELIVERY("bad_weather_during_delivery"),
	/**
	 * Unlike the other codes, this one is upper case. fromValue compares with case-sensitive
	 * equals, so only the exact string "RECIPIENT_NAME_MISSING" maps here, and
	 * "recipient_name_missing" falls back to UNASSIGNED.
	 */
	RECIPIENT_NAME_MISSING("RECIPIENT_NAME_MISSING"),
	COLLECTION_ARRANGED_OR_REQUESTED("collection_arranged_or_requested"),

	DESTROYED_ON_CUSTOMER_REQUEST("destroyed_on_customer_request"),
	LOST_OR_DAMAGED("lost_or_damaged"),
	IN_TRANSIT_TO_SUPPLIER("in_transit_to_supplier"),
	TRANSITED_TO_SUPPLIER("transited_to_supplier"),
	CANCELLED_DUE_TO_OUT_OF_DELIVERY_AREA("cancelled_due_to_out_of_delivery_area"),
	ARRIVED_TO_DELIVERY_ADDRESS("arrived_to_delivery_address"),
	OTHER_PICKUP_ATTEMPT("other_pickup_attempt"),
	OTHER_DELIVERY_ATTEMPT("other_delivery_attempt"),
	PREPARED_FOR_TRANSIT("prepared_for_transit"),
	OFFICE_CLOSED("office_closed"),
	DRIVER_UNASSIGNED("driver_unassigned"),
	PARTIALLY_IN_SORTING_FACILITY("partially_in_sorting_facility"),
	LOST_OR_DAMAGED_CLOSED("lost_or_damaged_closed"),
	IN_DIFFERENT_WAREHOUSE("in_different_warehouse");

	/**
	 * This is the code compared by fromValue and returned by getValue. It is assigned only in the
	 * constructor, once per constant.
	 */
	private String value;

	/**
	 * Enum constructors run once per constant during class initialization, so each code is bound
	 * before any static method can be called.
	 */
	OrderStatus(String value){
		this.value = value;
	}

	/**
	 * getValue returns the code exactly as declared, with no case change, so a round trip through
	 * fromValue(getValue()) gives back the same constant whenever no earlier constant shares that
	 * code.
	 */
	public String getValue(){
		return value;
	}

	/**
	 * fromValue never returns null and never throws for a String argument. Null, empty and unknown
	 * codes all yield UNASSIGNED, so callers cannot tell a bad code apart from a real unassigned
	 * status by the result alone.
	 */
	public static OrderStatus fromValue(String value) {
		// The fallback is held in one local so that the empty-input exit and the no-match exit
		// both return the same constant.
		OrderStatus defaultValue = UNASSIGNED;
		// TextUtils.isEmpty is true for both null and "", so this guard also keeps the later
		// value.equals call from throwing a NullPointerException on null input.
		if(TextUtils.isEmpty(value))
			return defaultValue;

		// values() returns a new array in declaration order on each call, so each parse scans the
		// constants from the start. For example, "arrived" is found on the fourth comparison,
		// while a code with no match is compared against every constant before the fallback is
		// returned.
		for(OrderStatus orderStatus : OrderStatus.values()){
			// The comparison is exact and case-sensitive, and the first constant in declaration
			// order whose code matches wins. Surrounding spaces or a different letter case
			// therefore lead to the fallback rather than a match.
			if(value.equals(orderStatus.getValue())){
				return orderStatus;
			}
		}

		// Reached only when the loop finds no code equal to the input. For example, "Arrived" ends
		// here because its capital A differs from "arrived".
		return defaultValue;
	}

	/**
	 * getStatusText maps each status to a string resource and resolves it with context.getString,
	 * so the text follows the Context's current locale. A null status throws a
	 * NullPointerException at the switch, because switching on a null enum reference does so in
	 * Java.
	 */
	public static String getStatusText(Context context, OrderStatus status){
		switch (status){
			case UNASSIGNED:
				return context.getString(R.string.status_unassigned);
			case ACCEPTED:
				return context.getString(R.string.status_accept);
			case ON_PICK_UP:
				return context.getString(R.string.status_on_his_way);
			case PICKED_UP:
				return context.getString(R.string.status_picked_up);
			case COMPLETED:
				return context.getString(R.string.status_completed);
			case CANCELLED:
				return context.getString(R.string.status_cancelled);
			case DISPATCHED:
				return context.getString(R.string.status_dispatched);
			case ARRIVED:
				return context.getString(R.string.status_arrived);
			case DRIVER_CANCELLED:
				return context.getString(R.string.status_driver_cancelled);
			// Several statuses here are mapped to resources named with a btn_item prefix rather
			// than status, so renaming or removing those resources affects this text as well.
			case IN_SORTING_FACILITY:
				return context.getString(R.string.btn_item_sorting_facility);
			case OUT_FOR_DELIVERY:
				return context.getString(R.string.btn_item_out_for_delivery);
			case ON_HOLD:
				return context.getString(R.string.btn_item_on_hold);
			case DELIVER_FAILED:
				return context.getString(R.string.btn_item_delivery_failed);
			case ASSIGNED_TO_COURIER:
				return context.getString(R.string.btn_item_assigned_to_courier);
			case IN_TRANSIT:
				return context.getString(R.string.status_in_transit);
			case RETURNED_TO_ORIGIN:
				return context.getString(R.string.status_returned_to_origin);
			case TO_BE_RETURNED:
				return context.getString(R.string.status_to_be_returned);
			case PICKUP_FAILED:
				return context.getString(R.string.status_pickup_failed);
			case DRIVER_REJECTED:
				return context.getString(R.string.status_driver_rejected);
			case PICK_UP_ATTEMPT:
				return context.getString(R.string.status_pickup_attempt);
			case DELIVERY_ATTEMPT:
				return context.getString(R.string.status_delivery_attempt);
			case OUT_FOR_RETURN:
				return context.getString(R.string.status_out_for_return);
			case TO_BE_RETURNED_TO_WING:
				return context.getString(R.string.status_to_be_returned_to_wing);
			case RETURNING_TO_WING:
				return context.getString(R.string.status_returning_to_wing);
			case RETURNED_TO_WING:
				return context.getString(R.string.status_returned_to_wing);
			case FIRST_PICKUP_ATTEMPT:
				return context.getString(R.string.status_first_pickup_attempt);
			case SECOND_PICKUP_ATTEMPT:
				return context.getString(R.string.status_second_pickup_attempt);
			case THIRD_PICKUP_ATTEMPT:
				return context.getString(R.string.status_third_pickup_attempt);
			case FIRST_DELIVERY_ATTEMPT:
				return context.getString(R.string.status_first_delivery_attempt);
			case SECOND_DELIVERY_ATTEMPT:
				return context.getString(R.string.status_second_delivery_attempt);
			case THIRD_DELIVERY_ATTEMPT:
				return context.getString(R.string.status_third_delivery_attempt);
			case BAD_SENDER_ADDRESS:
				return context.getString(R.string.status_bad_sender_address);
			case BAD_RECIPIENT_ADDRESS:
				return context.getString(R.string.status_bad_recipient_address);
			case PICKUP_CONFIRMED:
				return context.getString(R.string.status_pickup_confirmed);
			case DELIVERY_SCHEDULED:
				return context.getString(R.string.status_delivery_scheduled);
			case PICKUP_ON_HOLD:
				return context.getString(R.string.status_pickup_on_hold);
			case SENDER_NOT_AVAILABLE:
				return context.getString(R.string.status_sender_not_available);
			case PARCEL_NOT_READY:
				return context.getString(R.string.status_parcel_not_ready);
			case SENDER_MOBILE_SWITCHED_OFF:
				return context.getString(R.string.status_sender_mobile_switched_off);
			case SENDER_MOBILE_WRONG:
				return context.getString(R.string.status_sender_mobile_wrong);
			case SENDER_ADDRESS_CHANGE_REQUESTED:
				return context.getString(R.string.status_sender_address_change_requested);
			case PICKUP_REJECTED:
				return context.getString(R.string.status_pickup_rejected);
			case RECIPIENT_NOT_AVAILABLE:
				return context.getString(R.string.status_recipient_not_available);
			case RECIPIENT_MOBILE_SWITCHED_OFF:
				return context.getString(R.string.status_recipient_mobile_switched_off);
			case RECIPIENT_MOBILE_WRONG:
				return context.getString(R.string.status_recipient_mobile_wrong);
			case RECIPIENT_ADDRESS_CHANGE_REQUESTED:
				return context.getString(R.string.status_recipient_address_change_requested);
			case COD_NOT_READY:
				return context.getString(R.string.status_cod_not_ready);
			case DELIVERY_REJECTED:
				return context.getString(R.string.status_delivery_rejected);
			case NO_CAPACITY:
				return context.getString(R.string.status_no_capacity);
			case SENDER_MOBILE_NO_RESPONSE:
				return context.getString(R.string.status_sender_mobile_no_response);
			case OUT_OF_PICKUP_AREA:
				return context.getString(R.string.status_out_of_pickup_area);
			case FUTURE_PICKUP_REQUESTED:
				return context.getString(R.string.status_future_pickup_requested);
			case RECIPIENT_MOBILE_NO_RESPONSE:
				return context.getString(R.string.status_recipient_mobile_no_response);
			case FUTURE_DELIVERY_REQUESTED:
				return context.getString(R.string.status_future_delivery_requested);
			case OUT_OF_DELIVERY_AREA:
				return context.getString(R.string.status_out_of_delivery_area);
			case UNABLE_TO_ACCESS_RECIPIENT_PREMISES:
				return context.getString(R.string.status_unable_to_access_recipient_premises);
			case WRONG_SHIPMENT:
				return context.getString(R.string.status_wrong_shipment);
			case INCOMPLETE_PARCEL:
				return context.getString(R.string.status_incomplete_parcel);
			case DELIVERY_DELAY_DUE_TO_LATE_BOOKING:
				return context.getString(R.string.status_delivery_delay_due_to_late_booking);
			case NO_TIME_FOR_DELIVERY:
				return context.getString(R.string.status_no_time_for_delivery);
			case UNABLE_TO_ACCESS_SENDER_PREMISES:
				return context.getString(R.string.status_unable_to_access_sender_premises);
			case PROHIBITED_ITEMS:
				return context.getString(R.string.status_prohibited_items);
			case INCORRECT_PACKING:
				return context.getString(R.string.status_incorrect_packing);
			case NO_AWB_PRINTED:
				return context.getString(R.string.status_no_awb_printed);
			case PICKUP_DELAY_DUE_TO_LATE_BOOKING:
				return context.getString(R.string.status_pickup_delay_due_to_late_booking);
			case BAD_WEATHER_DURING_PICKUP:
				return context.getString(R.string.status_bad_weather_during_pickup);
			case SENDER_NAME_MISSING:
				return context.getString(R.string.status_sender_name_missing);
			case NO_CAPACITY_FOR_DELIVERY:
				return context.getString(R.string.status_no_capacity_for_delivery);
			case ID_OR_DOCUMENT_REQUIRED_MISSING:
				return context.getString(R.string.status_id_or_document_required_missing);
			case BAD_WEATHER_DURING_DELIVERY:
				return context.getString(R.string.status_bad_weather_during_delivery);
			case RECIPIENT_NAME_MISSING:
				return context.getString(R.string.status_recipient_name_missing);
			case COLLECTION_ARRANGED_OR_REQUESTED:
				return context.getString(R.string.status_collection_arranged_or_requested);

			case DESTROYED_ON_CUSTOMER_REQUEST:
				return context.getString(R.string.status_destroyed_on_customer_request);
			case LOST_OR_DAMAGED:
				return context.getString(R.string.status_lost_or_damaged);
			case IN_TRANSIT_TO_SUPPLIER:
				return context.getString(R.string.status_in_transit_to_supplier);
			case TRANSITED_TO_SUPPLIER:
				return context.getString(R.string.status_transited_to_supplier);
			case CANCELLED_DUE_TO_OUT_OF_DELIVERY_AREA:
				return context.getString(R.string.status_cancelled_due_to_out_of_delivery_area);
			case ARRIVED_TO_DELIVERY_ADDRESS:
				return context.getString(R.string.status_arrived_to_delivery_address);
			case OTHER_PICKUP_ATTEMPT:
				return context.getString(R.string.status_other_pickup_attempt);
			case OTHER_DELIVERY_ATTEMPT:
				return context.getString(R.string.status_other_delivery_attempt);

			case PREPARED_FOR_TRANSIT:
				return context.getString(R.string.status_prepared_for_transit);
			case PARTIALLY_IN_SORTING_FACILITY:
				// PARTIALLY_IN_SORTING_FACILITY and IN_DIFFERENT_WAREHOUSE have cases here but
				// none in getCustomerStatusText, which sends them to its default branch.
				return context.getString(R.string.status_partially_in_fc);
			case IN_DIFFERENT_WAREHOUSE:
				return context.getString(R.string.status_in_dif_warehouse);
			case OFFICE_CLOSED:
				return context.getString(R.string.status_office_closed);
			case LOST_OR_DAMAGED_CLOSED:
				return context.getString(R.string.status_lost_damaged_closed);
			// The statuses with no case above, LATE_CANCELLATION and DRIVER_UNASSIGNED, land here
			// and show the same text as UNASSIGNED. A new constant added without a case here gets
			// the same treatment.
			default:
				return context.getString(R.string.status_unassigned);
		}
	}

	/**
	 * getCustomerStatusText has the same shape as getStatusText and the same null behaviour. Some
	 * statuses map to resources with a cus or without suffix in their names, and the rest reuse
	 * exactly the resources used by getStatusText, so editing one of those shared strings changes
	 * both texts.
	 */
	public static String getCustomerStatusText(Context context, OrderStatus status){
		switch (status){

			// The first six cases, UNASSIGNED through CANCELLED, use status_cus resources, while
			// their counterparts in getStatusText use the plain status resources.
			case UNASSIGNED:
				return context.getString(R.string.status_cus_unassigned);
			case ACCEPTED:
				return context.getString(R.string.status_cus_accept);
			case ON_PICK_UP:
				return context.getString(R.string.status_cus_on_his_way);
			case PICKED_UP:
				return context.getString(R.string.status_cus_picked_up);
			case COMPLETED:
				return context.getString(R.string.status_cus_completed);
			case CANCELLED:
				return context.getString(R.string.status_cus_cancelled);
			// DISPATCHED shares its resource with getStatusText, unlike the cus-prefixed cases
			// just above it.
			case DISPATCHED:
				return context.getString(R.string.status_dispatched);
			// ARRIVED, DRIVER_CANCELLED, IN_SORTING_FACILITY, OUT_FOR_DELIVERY,
			// ASSIGNED_TO_COURIER, IN_TRANSIT and DRIVER_REJECTED resolve to resources with a
			// without suffix, each separate from the one getStatusText uses for the same status.
			case ARRIVED:
				return context.getString(R.string.status_arrived_without);
			case DRIVER_CANCELLED:
				return context.getString(R.string.status_driver_cancelled_without);
			case IN_SORTING_FACILITY:
				return context.getString(R.string.btn_item_sorting_facility_without);
			case OUT_FOR_DELIVERY:
				return context.getString(R.string.btn_item_out_for_delivery_without);
			// ON_HOLD and DELIVER_FAILED reuse the same btn_item resources as getStatusText, so
			// both texts show identical wording for them.
			case ON_HOLD:
				return context.getString(R.string.btn_item_on_hold);
			case DELIVER_FAILED:
				return context.getString(R.string.btn_item_delivery_failed);
			case ASSIGNED_TO_COURIER:
				return context.getString(R.string.btn_item_assigned_to_courier_without);
			case IN_TRANSIT:
				return context.getString(R.string.status_in_transit_without);
			// From RETURNED_TO_ORIGIN onward, apart from the without-suffixed DRIVER_REJECTED,
			// each case returns the same resource as the matching case in getStatusText.
			case RETURNED_TO_ORIGIN:
				return context.getString(R.string.status_returned_to_origin);
			case TO_BE_RETURNED:
				return context.getString(R.string.status_to_be_returned);
			case PICKUP_FAILED:
				return context.getString(R.string.status_pickup_failed);
			case DRIVER_REJECTED:
				return context.getString(R.string.status_driver_rejected_without);
			case PICK_UP_ATTEMPT:
				return context.getString(R.string.status_pickup_attempt);
			case DELIVERY_ATTEMPT:
				return context.getString(R.string.status_delivery_attempt);
			case OUT_FOR_RETURN:
				return context.getString(R.string.status_out_for_return);
			case TO_BE_RETURNED_TO_WING:
				return context.getString(R.string.status_to_be_returned_to_wing);
			case RETURNING_TO_WING:
				return context.getString(R.string.status_returning_to_wing);
			case RETURNED_TO_WING:
				return context.getString(R.string.status_returned_to_wing);
			case FIRST_PICKUP_ATTEMPT:
				return context.getString(R.string.status_first_pickup_attempt);
			case SECOND_PICKUP_ATTEMPT:
				return context.getString(R.string.status_second_pickup_attempt);
			case THIRD_PICKUP_ATTEMPT:
				return context.getString(R.string.status_third_pickup_attempt);
			case FIRST_DELIVERY_ATTEMPT:
				return context.getString(R.string.status_first_delivery_attempt);
			case SECOND_DELIVERY_ATTEMPT:
				return context.getString(R.string.status_second_delivery_attempt);
			case THIRD_DELIVERY_ATTEMPT:
				return context.getString(R.string.status_third_delivery_attempt);
			case BAD_SENDER_ADDRESS:
				return context.getString(R.string.status_bad_sender_address);
			case BAD_RECIPIENT_ADDRESS:
				return context.getString(R.string.status_bad_recipient_address);
			case PICKUP_CONFIRMED:
				return context.getString(R.string.status_pickup_confirmed);
			case DELIVERY_SCHEDULED:
				return context.getString(R.string.status_delivery_scheduled);
			case PICKUP_ON_HOLD:
				return context.getString(R.string.status_pickup_on_hold);
			case SENDER_NOT_AVAILABLE:
				return context.getString(R.string.status_sender_not_available);
			case PARCEL_NOT_READY:
				return context.getString(R.string.status_parcel_not_ready);
			case SENDER_MOBILE_SWITCHED_OFF:
				return context.getString(R.string.status_sender_mobile_switched_off);
			case SENDER_MOBILE_WRONG:
				return context.getString(R.string.status_sender_mobile_wrong);
			case SENDER_ADDRESS_CHANGE_REQUESTED:
				return context.getString(R.string.status_sender_address_change_requested);
			case PICKUP_REJECTED:
				return context.getString(R.string.status_pickup_rejected);
			case RECIPIENT_NOT_AVAILABLE:
				return context.getString(R.string.status_recipient_not_available);
			case RECIPIENT_MOBILE_SWITCHED_OFF:
				return context.getString(R.string.status_recipient_mobile_switched_off);
			case RECIPIENT_MOBILE_WRONG:
				return context.getString(R.string.status_recipient_mobile_wrong);
			case RECIPIENT_ADDRESS_CHANGE_REQUESTED:
				return context.getString(R.string.status_recipient_address_change_requested);
			case COD_NOT_READY:
				return context.getString(R.string.status_cod_not_ready);
			case DELIVERY_REJECTED:
				return context.getString(R.string.status_delivery_rejected);
			case NO_CAPACITY:
				return context.getString(R.string.status_no_capacity);
			case SENDER_MOBILE_NO_RESPONSE:
				return context.getString(R.string.status_sender_mobile_no_response);
			case OUT_OF_PICKUP_AREA:
				return context.getString(R.string.status_out_of_pickup_area);
			case FUTURE_PICKUP_REQUESTED:
				return context.getString(R.string.status_future_pickup_requested);
			case RECIPIENT_MOBILE_NO_RESPONSE:
				return context.getString(R.string.status_recipient_mobile_no_response);
			case FUTURE_DELIVERY_REQUESTED:
				return context.getString(R.string.status_future_delivery_requested);
			case OUT_OF_DELIVERY_AREA:
				return context.getString(R.string.status_out_of_delivery_area);
			case UNABLE_TO_ACCESS_RECIPIENT_PREMISES:
				return context.getString(R.string.status_unable_to_access_recipient_premises);
			case WRONG_SHIPMENT:
				return context.getString(R.string.status_wrong_shipment);
			case INCOMPLETE_PARCEL:
				return context.getString(R.string.status_incomplete_parcel);
			case DELIVERY_DELAY_DUE_TO_LATE_BOOKING:
				return context.getString(R.string.status_delivery_delay_due_to_late_booking);
			case NO_TIME_FOR_DELIVERY:
				return context.getString(R.string.status_no_time_for_delivery);
			case UNABLE_TO_ACCESS_SENDER_PREMISES:
				return context.getString(R.string.status_unable_to_access_sender_premises);
			case PROHIBITED_ITEMS:
				return context.getString(R.string.status_prohibited_items);
			case INCORRECT_PACKING:
				return context.getString(R.string.status_incorrect_packing);
			case NO_AWB_PRINTED:
				return context.getString(R.string.status_no_awb_printed);
			case PICKUP_DELAY_DUE_TO_LATE_BOOKING:
				return context.getString(R.string.status_pickup_delay_due_to_late_booking);
			case BAD_WEATHER_DURING_PICKUP:
				return context.getString(R.string.status_bad_weather_during_pickup);
			case SENDER_NAME_MISSING:
				return context.getString(R.string.status_sender_name_missing);
			case NO_CAPACITY_FOR_DELIVERY:
				return context.getString(R.string.status_no_capacity_for_delivery);
			case ID_OR_DOCUMENT_REQUIRED_MISSING:
				return context.getString(R.string.status_id_or_document_required_missing);
			case BAD_WEATHER_DURING_DELIVERY:
				return context.getString(R.string.status_bad_weather_during_delivery);
			case RECIPIENT_NAME_MISSING:
				return context.getString(R.string.status_recipient_name_missing);
			case COLLECTION_ARRANGED_OR_REQUESTED:
				return context.getString(R.string.status_collection_arranged_or_requested);

			case DESTROYED_ON_CUSTOMER_REQUEST:
				return context.getString(R.string.status_destroyed_on_customer_request);
			case LOST_OR_DAMAGED:
				return context.getString(R.string.status_lost_or_damaged);
			case IN_TRANSIT_TO_SUPPLIER:
				return context.getString(R.string.status_in_transit_to_supplier);
			case TRANSITED_TO_SUPPLIER:
				return context.getString(R.string.status_transited_to_supplier);
			case CANCELLED_DUE_TO_OUT_OF_DELIVERY_AREA:
				return context.getString(R.string.status_cancelled_due_to_out_of_delivery_area);
			case ARRIVED_TO_DELIVERY_ADDRESS:
				return context.getString(R.string.status_arrived_to_delivery_address);
			case OTHER_PICKUP_ATTEMPT:
				return context.getString(R.string.status_other_pickup_attempt);
			case OTHER_DELIVERY_ATTEMPT:
				return context.getString(R.string.status_other_delivery_attempt);
			// After PREPARED_FOR_TRANSIT this switch has cases only for OFFICE_CLOSED and
			// LOST_OR_DAMAGED_CLOSED, so the two statuses between and after them in the enum fall
			// through to the default below.
			case PREPARED_FOR_TRANSIT:
				return context.getString(R.string.status_prepared_for_transit);
			case OFFICE_CLOSED:
				return context.getString(R.string.status_office_closed);
			case LOST_OR_DAMAGED_CLOSED:
				return context.getString(R.string.status_lost_damaged_closed);
			// LATE_CANCELLATION, DRIVER_UNASSIGNED, PARTIALLY_IN_SORTING_FACILITY and
			// IN_DIFFERENT_WAREHOUSE have no case in this switch and come here. They show the
			// customer text for UNASSIGNED, not the plain status_unassigned text that
			// getStatusText uses as its fallback.
			default:
				return context.getString(R.string.status_cus_unassigned);
		}
	}
}
