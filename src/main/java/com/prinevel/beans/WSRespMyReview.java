/*
 * Reply carrying a list of ReviewDetails, a success flag and error text.
 */
package com.prinevel.beans;

import java.io.Serializable;
import java.util.ArrayList;

public class WSRespMyReview implements Serializable {
    public boolean success;
    public String errorMessage;
    public ArrayList<ReviewDetails> objectList;
}
