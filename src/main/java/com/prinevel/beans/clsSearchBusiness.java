/*
 * Serializable holder of one field, the searchText string.
 */
package com.prinevel.beans;

import java.io.Serializable;

public class clsSearchBusiness implements Serializable {
    public String searchText;
}
