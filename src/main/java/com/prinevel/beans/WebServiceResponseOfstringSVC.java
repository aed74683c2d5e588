package com.prinevel.beans;

import java.io.Serializable;

public class WebServiceResponseOfstringSVC implements Serializable {
    public boolean success;
    public String errorMessage;
    public String strObject;
    public ClassObject classObject;

    /* The per-group base URLs that come with the group cookie. */
    public static class ClassObject implements Serializable {
        public String vagaroAppAsmx;
        public String vagaroAppSvc;
    }
}
