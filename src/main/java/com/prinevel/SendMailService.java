package com.prinevel;

import android.content.Context;

/* Reports a diagnostic text (log and analytics); safe on any thread. */
public class SendMailService {
    public static void sendMail(Context context, String text) {
        AppLogs.e("SendMailService", text);
        PrineVelApplication.sendFBAnalytics("sendMail", "4.6", text, null, true);
    }
}
