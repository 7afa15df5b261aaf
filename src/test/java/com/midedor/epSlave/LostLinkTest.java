/*
 * Checks what happens when a LINK frame the app sent gets no reply. The app marks the link down
 * and zeroes trValue, then alerts with a toast, a spoken message and a vibration, and shows a
 * waiting ProgressDialog. The old reader thread then ends. The same test then connects the master
 * again and expects the dialog closed, the link up, a new reader and the connected text back.
 */
package com.midedor.epSlave;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Vibrator;

import com.cprr.epSlave.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

/** An unanswered LINK frame drops the link; the app alerts and listens again. */
@RunWith(RobolectricTestRunner.class)
public class LostLinkTest {
    private final MasterStandIn master = new MasterStandIn();

    @After
    public void tearDown() {
        master.stop();
    }

    @Test
    public void unansweredLinkDropsTheLinkAndTheMasterCanReconnect() throws Exception {
        master.start(true);
        // Keeps the current reader so the test can check later that it ended with the lost link.
        Thread reader = MainActivity.myThreadConnected;
        // A non-zero reaction time lets the test see that losing the link resets it to 0.
        MainActivity.trValue = 1.5f;
        // Waits for the first LINK= frame to go out. The test sends no reply, and only V1= frames
        // may follow until the link is marked down.
        assertTrue(master.waitUntil(7, () -> master.output.stream().anyMatch(l -> l.startsWith("master <- LINK="))));
        master.frames.clear();
        assertTrue(master.waitUntil(7, () -> !MainActivity.boolBTLEConnected));
        assertTrue(master.frames.stream().allMatch(f -> f.startsWith("V1=")));
        assertEquals(0f, MainActivity.trValue, 0f);
        String disconnected = master.activity.getString(R.string.toast_bluetooth_disconnected);
        assertEquals(disconnected, ShadowToast.getTextOfLatestToast());
        assertTrue(master.output.contains("spoken: " + master.activity.getString(R.string.tts_alerte_bluetooth_deconnecte)));
        Vibrator vibrator = (Vibrator) master.activity.getSystemService(Context.VIBRATOR_SERVICE);
        // In an Android vibration pattern, index 1 is the first on-time, here 1000 ms.
        assertEquals(1000, shadowOf(vibrator).getPattern()[1]);
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Waits up to three seconds for the old reader to finish.
        reader.join(3000);
        assertFalse("the old link's reader must end", reader.isAlive());

        master.connect();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(MainActivity.boolBTLEConnected);
        assertNotNull(MainActivity.myThreadConnected);
        assertTrue(master.activity.idTextInfo.getText().toString().endsWith("connecté Master"));
    }
}
