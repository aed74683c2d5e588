/*
 * Reply carrying only a success flag, with no error text.
 */
package com.prinevel.beans;

import java.io.Serializable;

public class clsResponseClearPushNotifications implements Serializable {
    public boolean success;
}
