package com.prinevel;

import com.prinevel.beans.WSRespGetBusinessData;

public class Constants {
    /** The business this branded app belongs to. */
    public static final long businessId = 1L;
    /** The app's business locations, once loaded; null until then. */
    public static WSRespGetBusinessData businessDataLocal;
}
