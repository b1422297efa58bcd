package com.selvoto.gecart.models.response;

import com.google.gson.annotations.Expose;

import java.util.Date;

/**
 * Fields every server answer carries: status, message and the server's time.
 */
public class APIBaseResponseModel {
    @Expose
    private boolean status;
    @Expose
    private String message;
    @Expose
    private Date time;

    public boolean isStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public Date getTime() {
        return time;
    }
}
