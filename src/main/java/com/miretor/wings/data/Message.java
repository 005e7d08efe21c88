/*
 * Pairs a sender with message text; both are set in the constructor and can be replaced through
 * setters.
 */
package com.miretor.wings.data;

public class Message {

    private String from;
    private String message;

    public Message(String from, String message) {
        this.from = from;
        this.message = message;
    }


    public String getFrom() {
        return from;
    }

    public String getMessage() {
        return message;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setMessage(String message) {
        this.message = message;
    }

}
