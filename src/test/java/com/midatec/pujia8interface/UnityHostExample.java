/*
 * Runs a scripted session against MainActivity and prints what a player would see. run starts a
 * local PayServer, points the pujia8.payurl property at it and builds the activity. It then reads
 * the -Dcalls file line by line, calling a public method through reflection or tapping a shown
 * text, and calls settle after every step. settle advances the main looper and prints only what
 * changed since the last step. The toasts and dialogs counters and the screen string are its
 * memory between steps.
 */
package com.midatec.pujia8interface;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.midatec.pujia8interface.pay.Pujia8PayMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;

import payserver.PayServer;

/**
 * Does Unity's part and no more: starts the pay server stand-in, sets deviceId and imei as Unity's
 * scripts do, starts MainActivity and runs the lines of the file named by -Dcalls.
 * "METHOD [ARG]" calls that public method of MainActivity (true or false as a boolean, any other
 * argument as a string); "tap TEXT" taps the shown dialog button, list row or view with that text.
 * Run: mvn -q test -Dtest=UnityHostExample -Dcalls=FILE
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {
    private MainActivity activity;
    /**
     * How many toasts and dialogs have already been printed, so each settle prints only the new
     * ones.
     */
    private int toasts;
    private int dialogs;
    /**
     * The last printed screen line; a new one is printed only when it differs.
     */
    private String screen = "";

    @Test
    public void run() throws Exception {
        PayServer payServer = PayServer.start(0);
        // Set before the activity is built, so the activity's orders go to this server.
        System.setProperty("pujia8.payurl", payServer.url());
        Pujia8PayMainActivity.deviceId = "device-1";
        Pujia8PayMainActivity.imei = "860000000000001";
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")), StandardCharsets.UTF_8)) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            // A limit of 2 keeps everything after the first space as one argument, so a tap text
            // or JSON with spaces stays whole.
            String[] words = line.split(" ", 2);
            String arg = words.length > 1 ? words[1] : null;
            if (words[0].equals("tap")) {
                Dialog dialog = ShadowDialog.getLatestDialog();
                // The shown dialog is searched first, so a text it shares with the screen behind
                // it is tapped in the dialog. Only when nothing matches there is the activity's
                // own view tree searched.
                boolean tapped = dialog != null && dialog.isShowing() && tap(dialog.getWindow().getDecorView(), arg)
                        || tap(activity.getWindow().getDecorView(), arg);
                System.out.println(tapped ? "  tapped " + arg : "  nothing shown reads " + arg);
            } else {
                call(words[0], arg);
            }
            settle();
        }
        payServer.stop();
    }

    private void call(String name, String arg) throws Exception {
        Method method;
        Object result;
        // The argument decides the overload: none, a boolean for the words true or false, or else
        // a String. A missing overload throws NoSuchMethodException and ends the run.
        if (arg == null) {
            method = MainActivity.class.getMethod(name);
            result = method.invoke(activity);
        } else if (arg.equals("true") || arg.equals("false")) {
            method = MainActivity.class.getMethod(name, boolean.class);
            result = method.invoke(activity, Boolean.parseBoolean(arg));
        } else {
            method = MainActivity.class.getMethod(name, String.class);
            result = method.invoke(activity, arg);
        }
        System.out.println(method.getReturnType() == void.class ? "  called" : "  returned " + result);
    }

    private static boolean tap(View view, String text) {
        // Hidden views and everything under them are skipped, so a text in a gone panel cannot be
        // tapped.
        if (!view.isShown()) {
            return false;
        }
        // A list is matched on its adapter items rather than its child views, so rows not laid out
        // can still be tapped. A list with no matching row returns false without looking inside
        // it.
        if (view instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view;
            Adapter adapter = list.getAdapter();
            for (int i = 0; i < adapter.getCount(); i++) {
                if (text.equals(String.valueOf(adapter.getItem(i)))) {
                    return list.performItemClick(null, i, adapter.getItemId(i));
                }
            }
            return false;
        }
        // contentEquals compares the text whatever CharSequence type the view holds, such as a
        // Spannable.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (tap(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Lets the main looper (its delayed tasks too) and the network answers run for a bounded time,
     * printing each change on the screen, each new toast, dialog and started activity.
     */
    private void settle() throws InterruptedException {
        // 40 rounds of 100 ms virtual time and a 30 ms real pause give delayed tasks up to 4 s and
        // network threads about 1.2 s of wall time to answer.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(30);
            String now = "  screen: recommendation panel " + shown(activity.pradsView) + ", ad container "
                    + shown(activity.openView) + ", banner " + shown(banner());
            if (!now.equals(screen)) {
                System.out.println(screen = now);
            }
            // Shown toasts and dialogs accumulate over the run, so the counters mark where the
            // last round stopped.
            List<Toast> shownToasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
            for (; toasts < shownToasts.size(); toasts++) {
                System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
            }
            List<Dialog> shownDialogs = ShadowDialog.getShownDialogs();
            for (; dialogs < shownDialogs.size(); dialogs++) {
                StringBuilder texts = new StringBuilder();
                describe(shownDialogs.get(dialogs).getWindow().getDecorView(), texts);
                System.out.println("  dialog:" + texts);
            }
            // getNextStartedActivity consumes the intent, so each started activity is printed
            // once.
            Intent started = shadowOf(activity).getNextStartedActivity();
            if (started != null) {
                System.out.println("  started: " + started.getAction() + " " + started.getDataString());
            }
        }
    }

    private static String shown(View view) {
        // null means the view was never built, as when the activity starts offline.
        return view == null ? "not built" : view.getVisibility() == View.VISIBLE ? "shown" : "hidden";
    }

    private View banner() {
        ShadowWindowManagerImpl windows = Shadow.extract(activity.getSystemService(Context.WINDOW_SERVICE));
        for (View view : windows.getViews()) {
            if (view instanceof RelativeLayout) {
                return view;
            }
        }
        return null;
    }

    /** The texts a player sees: titles, messages, buttons, and the rows of a list. */
    private static void describe(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof AdapterView) {
            Adapter adapter = ((AdapterView<?>) view).getAdapter();
            // An adapter may be unset; its items print as their toString, which for the pay
            // dialog's Strings is the row text.
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                texts.append(" [").append(adapter.getItem(i)).append(']');
            }
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Line breaks are flattened so each dialog prints on one line.
            texts.append(" [").append(((TextView) view).getText().toString().replace("\n", " ")).append(']');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                describe(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
