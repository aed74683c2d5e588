/*
 * Serializable holder of a single field, the businessID, and nothing else.
 */
package com.prinevel.beans;

import java.io.Serializable;

public class DefaultRequest implements Serializable {
    public long businessID;
}
