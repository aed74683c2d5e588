/*
 * Reply with a success flag, error text and one string result.
 */
package com.prinevel.beans;

import java.io.Serializable;

public class WSRespOfclsSaveReview implements Serializable {
    public boolean success;
    public String errorMessage;
    public String strObject;
}
