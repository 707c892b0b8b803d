package com.midatec.pujia8interface;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import payserver.PayServer;

/**
 * What the tests share: one pay server stand-in for the run, the lines the UnityPlayer stand-in
 * prints, and waiting for the main looper to deliver them.
 */
final class TestHost {
    static PayServer payServer;
    static final List<String> unity = Collections.synchronizedList(new ArrayList<String>());

    /**
     * Must run before MainActivity's class is first used, as PUJIA8HTTPSURL is read then.
     */
    static synchronized void start() throws IOException {
        unity.clear();
        if (payServer != null) {
            return;
        }
        payServer = PayServer.start(0);
        System.setProperty("pujia8.payurl", payServer.url());
        System.setOut(new PrintStream(System.out, true) {
            @Override
            public void println(String line) {
                if (line.startsWith("UnitySendMessage ")) {
                    unity.add(line);
                }
                super.println(line);
            }
        });
    }

    /**
     * Idles the main looper until Unity has been sent a message that contains text.
     */
    static String awaitUnity(String text) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            synchronized (unity) {
                for (String line : unity) {
                    if (line.contains(text)) {
                        return line;
                    }
                }
            }
            Thread.sleep(20);
        }
        fail("Unity was sent nothing with " + text + ": " + unity);
        return null;
    }
}
