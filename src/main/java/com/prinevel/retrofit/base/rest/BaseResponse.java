/*
 * Gson fills the fields by name. classObject has no setter, so it is set only by deserialization
 * and stays null when the reply lacks it.
 */
package com.prinevel.retrofit.base.rest;

/* A WCF reply: {"success":..., "errorMessage":..., "classObject": T}. */
public class BaseResponse<T> {
    private boolean success;
    private String errorMessage;
    private T classObject;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public T getClassObject() {
        return classObject;
    }
}
