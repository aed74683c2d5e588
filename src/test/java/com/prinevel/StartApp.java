/*
 * Drives the app's screens in a loop that keeps two stacks in step: opened holds the intent and
 * request code each screen was started with, and screens holds the live activity. Each pass either
 * builds the newly requested activity or idles the current top again. It then takes the next
 * started intent and, when the top has finished, pops both stacks and hands the result to the
 * screen below. After the loop it prints the final screen and dialog, runs the enqueued
 * HomeLoadService intents on this thread, and waits for the startup broadcast and the loaded
 * business data.
 */
package com.prinevel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * The host's part of starting the app (mvn -B test -Dtest=StartApp): starts the web-service stand-in and points
 * the URL preferences at it, launches the manifest's launcher activity as Android does, follows each screen the
 * app opens and hands a result back to the screen that asked for it, taps the privacy screen's agree button as a
 * user would, runs each job enqueued to HomeLoadService as JobScheduler would, and prints what it saw.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = EnqueuedWork.class)
public class StartApp {
    private static final Duration DEVICE_CLOCK = Duration.ofMillis(50); // the looper's clock goes as time passes

    @Test
    public void start() throws Exception {
        WebStub.start();
        Application app = RuntimeEnvironment.getApplication();
        Deque<IntentForResult> opened = new ArrayDeque<>();
        Deque<Activity> screens = new ArrayDeque<>();
        // Request code -1 marks the launcher as not asking for a result, so its finish is never
        // reported to a screen below.
        IntentForResult next = new IntentForResult(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), -1);
        while (true) {
            Activity top;
            if (next != null) {
                // setup() takes the activity through create, start, resume and visible before the
                // agree button is looked for.
                top = Robolectric.buildActivity(Class.forName(next.intent.getComponent().getClassName()).asSubclass(Activity.class), next.intent).setup().get();
                System.out.println("Screen: " + top.getClass().getSimpleName());
                opened.push(next);
                screens.push(top);
                View agree = top.findViewById(R.id.btnAgree);
                if (agree != null) {
                    printTexts(top.getWindow().getDecorView());
                    System.out.println("  (tap " + ((TextView) agree).getText() + ")");
                    agree.performClick();
                }
                // Each 50 ms wait also moves the looper clock by DEVICE_CLOCK, so delayed posts
                // such as timers fire. The wait gives up after 10 s.
                MainLooper.runUntil(() -> top.isFinishing() || shadowOf(top).peekNextStartedActivityForResult() != null, 10000, DEVICE_CLOCK);
            } else {
                top = screens.peek();
                // No new screen was started, so this pass only drains due messages before checking
                // the top again.
                shadowOf(Looper.getMainLooper()).idle();
            }
            // This takes the started intent off the shadow, so each intent is built only once.
            next = shadowOf(top).getNextStartedActivityForResult();
            if (top.isFinishing()) {
                IntentForResult asked = opened.pop();
                screens.pop();
                // A result goes back only when the screen was started for one and the screen below
                // is still running.
                if (asked.requestCode >= 0 && !screens.isEmpty() && !screens.peek().isFinishing())
                    shadowOf(screens.peek()).receiveResult(asked.intent, shadowOf(top).getResultCode(), shadowOf(top).getResultIntent());
            }
            // Example: a splash that finishes after starting the next screen leaves next set, so
            // the loop builds that screen. A running top that starts nothing ends the loop.
            if (next == null && (screens.isEmpty() || !top.isFinishing())) break;
        }
        Activity showing = screens.peek();
        System.out.println("Showing: " + showing.getClass().getSimpleName());
        printTexts(showing.getWindow().getDecorView());
        printDialog();

        if (EnqueuedWork.intents.isEmpty()) return; // the app stopped before the home screen (a rooted device's dialog)
        SharedPreferences prefs = app.getSharedPreferences("VagaroPrefs", 0);
        System.out.println("Location stored: " + prefs.getString("City", null) + ", country " + prefs.getInt("CountryCode", 0));
        for (Intent work : EnqueuedWork.intents) {
            // A missing TaskToPerform extra prints as 2.
            System.out.println("Job: HomeLoadService task " + work.getIntExtra("TaskToPerform", 2));
            // Jobs run on this thread in the order they were enqueued, with a newly created
            // service for each intent.
            Robolectric.buildService(HomeLoadService.class).create().get().onHandleWork(work);
        }
        MainLooper.runUntil(() -> broadcasts(app, "commonstartupmethodreceiver") > 0 && Constants.businessDataLocal != null, 15000, DEVICE_CLOCK);
        for (Intent sent : shadowOf(app).getBroadcastIntents())
            if (sent.getAction().contains("startup")) System.out.println("Broadcast: " + sent.getAction() + " sMessage=" + sent.getStringExtra("sMessage"));
        System.out.println("Locations loaded: " + (Constants.businessDataLocal == null || Constants.businessDataLocal.objectList == null ? 0 : Constants.businessDataLocal.objectList.size()));
    }

    private static long broadcasts(Application app, String action) {
        // Counts by suffix over every broadcast sent so far, so earlier matches count too.
        return shadowOf(app).getBroadcastIntents().stream().filter(i -> i.getAction().endsWith(action)).count();
    }

    private static void printDialog() {
        // Only the most recent dialog is printed, and only while it is showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog:");
            if (dialog instanceof AlertDialog) {
                System.out.println("  " + shadowOf((AlertDialog) dialog).getTitle());
                System.out.println("  " + shadowOf((AlertDialog) dialog).getMessage());
                System.out.println("  [" + ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).getText() + "]");
            } else {
                printTexts(dialog.getWindow().getDecorView());
            }
        }
    }

    private static void printTexts(View view) {
        // Visibility is checked only on TextViews, so the children of a hidden ViewGroup are still
        // visited.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
