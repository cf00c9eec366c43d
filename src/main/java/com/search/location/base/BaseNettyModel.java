package com.search.location.base;

/**
 * Common part of every push message. type picks the model; authorization is sent only on outgoing
 * messages.
 */
public class BaseNettyModel {
    private String type;
    private String authorization;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setAuthorization(String authorization) {
        this.authorization = authorization;
    }
}
