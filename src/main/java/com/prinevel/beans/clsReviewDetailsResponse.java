/*
 * Reply with a success flag, error text and one ReviewDetails object.
 */
package com.prinevel.beans;

import java.io.Serializable;

public class clsReviewDetailsResponse implements Serializable {
    public boolean success;
    public String errorMessage;
    public ReviewDetails classObject;
}
