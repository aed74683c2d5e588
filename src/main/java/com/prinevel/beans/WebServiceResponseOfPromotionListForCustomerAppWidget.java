/*
 * Reply with a success flag, error text and a list of promotions, each carrying only an ID and a
 * title.
 */
package com.prinevel.beans;

import java.io.Serializable;
import java.util.ArrayList;

public class WebServiceResponseOfPromotionListForCustomerAppWidget implements Serializable {
    public boolean success;
    public String errorMessage;
    public ArrayList<Promotion> objectList;

    public static class Promotion implements Serializable {
        public long promotionID;
        public String title;
    }
}
