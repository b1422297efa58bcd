/*
 * Server answer listing Item records in data, beside the inherited status, message and server
 * time.
 */
package com.selvoto.gecart.models.response;

import com.selvoto.gecart.models.db.Item;
import com.google.gson.annotations.Expose;

import java.util.List;

public class ItemResponseModel extends APIBaseResponseModel {
    @Expose
    private List<Item> data;

    public List<Item> getData() {
        return data;
    }
}
