/*
 * Serializable holder of one integer field, eType.
 */
package com.prinevel.beans;

import java.io.Serializable;

public class clsConfirmAppInput implements Serializable {
    public int eType;
}
