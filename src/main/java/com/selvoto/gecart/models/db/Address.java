/*
 * Realm-stored delivery address that Gson also maps to and from JSON, with modelId as the Realm
 * primary key taken from the JSON "id". Each field has a plain getter and setter, and toString
 * joins the contact and address parts into one comma-separated line.
 */
package com.selvoto.gecart.models.db;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class Address extends RealmObject {

    /**
     * Names the primary-key field so that Realm queries can refer to it by string; it must stay
     * equal to the field name below.
     */
    public static final String fieldModelId = "modelId";

    /**
     * Realm requires this value to be unique across stored addresses.
     */
    @Expose
    @SerializedName("id")
    @PrimaryKey
    private int modelId;

    @Expose
    @SerializedName("name")
    private String name;

    /**
     * The JSON key phone fills this field, so the serialized names, not the Java names, must match
     * the server.
     */
    @Expose
    @SerializedName("phone")
    private String mobile;

    @Expose
    @SerializedName("pin")
    private String pincode;

    @Expose
    @SerializedName("address_1")
    private String addressLine1;

    @Expose
    @SerializedName("address_2")
    private String addressLine2;

    @Expose
    @SerializedName("city")
    private String city;

    @Expose
    @SerializedName("district")
    private String district;

    @Expose
    @SerializedName("lat")
    private double latitude;

    @Expose
    @SerializedName("lon")
    private double longitude;

    private boolean isDefault;

    public int getModelId() {
        return modelId;
    }

    public void setModelId(int modelId) {
        this.modelId = modelId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getPincode() {
        return pincode;
    }

    public void setPincode(String pincode) {
        this.pincode = pincode;
    }

    public String getAddressLine1() {
        return addressLine1;
    }

    public void setAddressLine1(String addressLine1) {
        this.addressLine1 = addressLine1;
    }

    public String getAddressLine2() {
        return addressLine2;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setAddressLine2(String addressLine2) {
        this.addressLine2 = addressLine2;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public void setDefault(boolean aDefault) {
        isDefault = aDefault;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    /**
     * Null fields print as the text null, so a missing addressLine2 gives "..., Line1, null,
     * City"; district, latitude and longitude are left out.
     */
    @Override
    public String toString() {
        return name + ", " + mobile + ", " + pincode + ", " + addressLine1 + ", " + addressLine2 + ", " + city;
    }
}
