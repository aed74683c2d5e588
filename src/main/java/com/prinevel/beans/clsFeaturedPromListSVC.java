/*
 * Serializable holder of one field, the businessID.
 */
package com.prinevel.beans;

import java.io.Serializable;

public class clsFeaturedPromListSVC implements Serializable {
    public long businessID;
}
