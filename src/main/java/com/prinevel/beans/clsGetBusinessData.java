/*
 * MasterFragmentActivity fills businessID from Constants.businessId before loading the locations.
 */
package com.prinevel.beans;

import java.io.Serializable;

public class clsGetBusinessData implements Serializable {
    public long businessID;
}
