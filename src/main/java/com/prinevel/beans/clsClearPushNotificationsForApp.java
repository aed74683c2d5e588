/*
 * Serializable holder of one field, the deviceID string.
 */
package com.prinevel.beans;

import java.io.Serializable;

public class clsClearPushNotificationsForApp implements Serializable {
    public String deviceID;
}
