/*
 * Server answer listing TimeSlot records in data; each slot's toString gives its name for display.
 */
package com.selvoto.gecart.models.response;

import com.selvoto.gecart.models.TimeSlot;
import com.google.gson.annotations.Expose;

import java.util.List;

public class TimeSlotResponseModel extends APIBaseResponseModel {
    @Expose
    private List<TimeSlot> data;

    public List<TimeSlot> getData() {
        return data;
    }
}
