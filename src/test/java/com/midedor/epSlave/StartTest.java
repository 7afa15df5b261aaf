/*
 * Robolectric tests that start the real MainActivity through MasterStandIn and check its first
 * page, status bar text, showing dialog and the single Bluetooth server socket it opens. Two tests
 * let work reach the main looper, destroy the app, and only then idle the looper, so the queued
 * work runs against a destroyed activity. Each test starts its own app, and tearDown destroys it
 * through master.stop.
 */
package com.midedor.epSlave;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cprr.epSlave.R;

import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The app starts on the data page, not connected, waiting for a master; it quits cleanly. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private final MasterStandIn master = new MasterStandIn();

    @After
    public void tearDown() {
        master.stop();
    }

    @Test
    public void startShowsDataPageNotConnected() throws Exception {
        MainActivity activity = master.startApp(true).activity;
        // startApp(true) turns Bluetooth on but does not connect a master, so the app is still on
        // its first page.
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.idMainContent) instanceof FragmentData);
        assertEquals("V5.2 - " + activity.getString(R.string.bar_info_not_connected), activity.idTextInfo.getText().toString());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // servers is static and resetStatics clears it at each start, so this counts only the
        // sockets the app opened in this test.
        assertEquals(1, MasterStandIn.ListeningAdapter.servers.size());
    }

    @Test
    public void aTickPostedBeforeTheAppIsDestroyedChangesNothing() throws Exception {
        master.start(true);
        // These tests have no assertion: they pass as long as idling the looper after destroy
        // throws nothing.
        Thread.sleep(1200);
        master.controller.destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aMessageReadBeforeTheAppIsDestroyedChangesNothing() throws Exception {
        master.start(true);
        shadowOf(master.socket).getInputStreamFeeder().write("Reset_button!".getBytes(StandardCharsets.UTF_8));
        shadowOf(master.socket).getInputStreamFeeder().flush();
        Thread.sleep(300);
        master.controller.destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void restartDuringAMeasureStartsOnTheDataPage() throws Exception {
        master.start(true);
        master.send("LINK;80");
        master.run("Reset_button!");
        master.run("Top_button!");
        assertTrue(master.page() instanceof FragmentStop);
        master.run("restart");
        // waitSeconds idles the looper in 20 ms steps, so the relaunched activity gets about a
        // second to show its first page.
        master.waitSeconds(1.1);
        assertTrue(master.page() instanceof FragmentData);
    }
}
