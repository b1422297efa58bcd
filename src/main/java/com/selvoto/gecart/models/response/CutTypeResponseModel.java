/*
 * Server answer listing the CutType choices in data; Gson reads each choice's id and name.
 */
package com.selvoto.gecart.models.response;

import com.selvoto.gecart.models.CutType;
import com.google.gson.annotations.Expose;

import java.util.List;

public class CutTypeResponseModel extends APIBaseResponseModel {
    @Expose
    private List<CutType> data;

    public List<CutType> getData() {
        return data;
    }
}
