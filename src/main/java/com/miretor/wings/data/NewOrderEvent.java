package com.miretor.wings.data;

/**
 * Event type with no fields.
 */
public class NewOrderEvent {

}
