package com.search.location.base;

/**
 * Common part of every HTTP answer: status code, success flag and the error text shown in a toast.
 * The payload of each answer is in the subclass's data field.
 */
public class BaseModel {
    private int statusCode;
    private boolean succeeded;
    private String errors;

    public int getStatusCode() {
        return statusCode;
    }

    public boolean isSucceeded() {
        return succeeded;
    }

    public String getErrors() {
        return errors;
    }
}
