package com.example.whoisinthepicture.models;

/**
 * A text record written under UserReview in the database.
 */
public class Message {
    private String message;

    public Message() {
    }

    public Message(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
