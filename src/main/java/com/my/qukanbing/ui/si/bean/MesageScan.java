package com.my.qukanbing.ui.si.bean;

/**
 * A chat message from the platform about the card's QR code having been scanned: either a payment
 * to make (success, title = merchant, objectid = order) or a notice to show (title, message).
 */
public class MesageScan {

    /**
     * There are no setters, so values come only from parsing, and an absent success stays false.
     */
    private boolean success;
    private String title;
    private String message;
    private String objectid;

    public boolean isSuccess() {
        return success;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getObjectid() {
        return objectid;
    }
}
