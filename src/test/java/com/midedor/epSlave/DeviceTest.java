/*
 * Drives MainActivity through a MasterStandIn to check four device behaviours: the back key's
 * confirmation dialog, the tablet battery reading with its colour, the answer to the Bluetooth
 * enable request, and whether a restart offers another master. Each test starts the helper itself,
 * and tearDown stops it. Assertions read the activity's views, the latest dialog and toast
 * Robolectric recorded, the shared preferences and the helper's output lines.
 */
package com.midedor.epSlave;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;

import com.cprr.epSlave.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The back key, the tablet battery, Bluetooth enable and change of master. */
@RunWith(RobolectricTestRunner.class)
public class DeviceTest {
    /**
     * JUnit builds a new DeviceTest for each test method, so each test gets a fresh helper.
     */
    private final MasterStandIn master = new MasterStandIn();

    @After
    public void tearDown() {
        // Runs even when an assertion has thrown, so no test leaves the helper running into the
        // next.
        master.stop();
    }

    @Test
    public void backAsksBeforeQuitting() throws Exception {
        master.start(true);
        master.run("back");
        Dialog quit = ShadowDialog.getLatestDialog();
        assertTrue(quit.isShowing());
        // Answering no must close the dialog and leave the activity running. Only the second back
        // key followed by yes finishes it.
        master.run("dialog no");
        assertFalse(quit.isShowing());
        assertFalse(master.activity.isFinishing());
        master.run("back");
        master.run("dialog yes");
        assertTrue(master.activity.isFinishing());
    }

    @Test
    public void tabletBatteryIsReadEachMinute() throws Exception {
        master.start(true);
        master.send("LINK;80");
        // Waits just past one second so the first timed reading has been taken. It shows 60% in
        // green.
        master.waitSeconds(1.1);
        assertEquals("Tablette\n60%", master.activity.idBattSlaveValue.getText().toString());
        assertEquals(Color.GREEN, master.activity.idBattSlaveValue.getCurrentTextColor());
        // After the battery is set to 12, another second changes nothing, so the level is not
        // re-read on every tick.
        master.run("battery 12");
        master.waitSeconds(1.1);
        assertEquals("read once a minute only", "Tablette\n60%", master.activity.idBattSlaveValue.getText().toString());
        // Pushing iBatt to 59 makes the next second's tick the reading one. 12% then appears, in
        // red.
        master.activity.iBatt = 59;
        master.waitSeconds(1.1);
        assertEquals("Tablette\n12%", master.activity.idBattSlaveValue.getText().toString());
        assertEquals(Color.RED, master.activity.idBattSlaveValue.getCurrentTextColor());
    }

    @Test
    public void refusedBluetoothClosesTheApp() throws Exception {
        // Refusing the enable request must show the not-enabled toast and finish the activity.
        master.startApp(false);
        master.run("enable cancel");
        assertEquals(master.activity.getString(R.string.toast_bluetooth_not_enabled), ShadowToast.getTextOfLatestToast());
        assertTrue(master.activity.isFinishing());
    }

    @Test
    public void acceptedBluetoothListensAndALaterStartOffersAnotherMaster() throws Exception {
        master.startApp(false);
        // Counts the listening servers first so the test can check that accepting adds exactly
        // one.
        int listening = MasterStandIn.ListeningAdapter.servers.size();
        master.run("enable ok");
        assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(listening + 1, MasterStandIn.ListeningAdapter.servers.size());
        master.connect();
        master.send("LINK;80");
        assertFalse(MainActivity.myPrefs.getBoolean(MainActivity.BOOLEAN_FIRST_BLUETOOTH, true));

        // Only output lines after this mark are checked, so the test proves that the restart
        // itself does not ask for discoverability.
        int restart = master.output.size();
        master.run("restart");
        String discoverable = "request: " + BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE;
        assertFalse(master.output.subList(restart, master.output.size()).contains(discoverable));
        ProgressDialog waiting = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(waiting.isShowing());
        // Only the neutral button of the waiting ProgressDialog sets BOOLEAN_FIRST_BLUETOOTH back
        // to true and requests discoverability. It then shows a new dialog whose neutral button is
        // gone.
        int requests = master.output.size();
        master.run("dialog neutral");
        assertTrue(MainActivity.myPrefs.getBoolean(MainActivity.BOOLEAN_FIRST_BLUETOOTH, false));
        assertTrue(master.output.subList(requests, master.output.size()).contains(discoverable));
        assertTrue(ShadowDialog.getLatestDialog() != waiting && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.GONE, ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).getVisibility());
    }
}
