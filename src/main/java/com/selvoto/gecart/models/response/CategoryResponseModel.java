/*
 * Server answer whose data is the list of Category records, beside the inherited status and
 * message.
 */
package com.selvoto.gecart.models.response;

import com.selvoto.gecart.models.db.Category;
import com.google.gson.annotations.Expose;

import java.util.List;

public class CategoryResponseModel extends APIBaseResponseModel {
    @Expose
    private List<Category> data;

    public List<Category> getData() {
        return data;
    }
}
