/*
 * Reply listing bookmarked businesses as BusinessResult rows, with a success flag and error text.
 */
package com.prinevel.beans;

import java.io.Serializable;
import java.util.ArrayList;

public class WSRespOfclsBookmarkedBusinesses implements Serializable {
    public boolean success;
    public String errorMessage;
    public ArrayList<BusinessResult> objectList;
}
