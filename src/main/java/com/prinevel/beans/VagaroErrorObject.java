/*
 * Serializable pair of a success flag and a message text.
 */
package com.prinevel.beans;

import java.io.Serializable;

public class VagaroErrorObject implements Serializable {
    public boolean success;
    public String sMessage;
}
