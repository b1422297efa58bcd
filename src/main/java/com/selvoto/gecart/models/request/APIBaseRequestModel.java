package com.selvoto.gecart.models.request;

/**
 * Common base of the request bodies sent to the server.
 */
public class APIBaseRequestModel {
}
