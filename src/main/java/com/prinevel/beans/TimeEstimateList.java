package com.prinevel.beans;

import java.io.Serializable;
import java.util.ArrayList;

/* Uber's time estimates reply; success and errorMessage are set only for a failed call. */
public class TimeEstimateList implements Serializable {
    public boolean success;
    public String errorMessage;
    public ArrayList<TimeEstimate> times;

    public static class TimeEstimate implements Serializable {
        public String display_name;
        public int estimate;
    }
}
