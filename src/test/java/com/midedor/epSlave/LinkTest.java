/*
 * Checks the LINK exchange with a connected master: the info line once connected, the master
 * battery text and colour taken from each LINK message, the frames sent every second, and what an
 * INITIALLINK message resets. Each test starts the helper itself, and tearDown stops it
 * afterwards.
 */
package com.midedor.epSlave;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The master connects, its LINK messages are shown and acknowledged, frames go out. */
@RunWith(RobolectricTestRunner.class)
public class LinkTest {
    private final MasterStandIn master = new MasterStandIn();

    @After
    public void tearDown() {
        master.stop();
    }

    @Test
    public void linkShowsMasterBatteryAndFramesGoOutEachSecond() throws Exception {
        master.start(true);
        assertEquals("V5.2 - Statut Bluetooth : connecté Master", master.activity.idTextInfo.getText().toString());

        master.send("LINK;80");
        assertEquals("Commande\n80%", master.activity.idBattMasterValue.getText().toString());
        assertEquals(Color.GREEN, master.activity.idBattMasterValue.getCurrentTextColor());
        // Any LINK message clears BOOLEAN_FIRST_BLUETOOTH; the default of true passed here would
        // show if the key were missing.
        assertFalse(MainActivity.myPrefs.getBoolean(MainActivity.BOOLEAN_FIRST_BLUETOOTH, true));
        master.send("LINK;10");
        // 80% shows in green and 10% in red.
        assertEquals(Color.RED, master.activity.idBattMasterValue.getCurrentTextColor());

        // Clearing first means the five frames counted were all sent after this point: four V1=
        // frames, then one LINK= frame, each split into 18 comma-separated fields.
        master.frames.clear();
        assertTrue(master.waitUntil(7, () -> master.frames.size() >= 5));
        for (int i = 0; i < 5; i++) {
            assertTrue(master.frames.get(i), master.frames.get(i).startsWith(i < 4 ? "V1=" : "LINK="));
            assertEquals(18, master.frames.get(i).split(",").length);
        }
    }

    @Test
    public void initialLinkResetsWeatherReboundAndDemo() throws Exception {
        master.start(true);
        master.run("Pluie_button!");
        master.run("10_ressort_button!");
        master.run("Demo_Mode!");
        // Setting coefMeteo by hand shows that INITIALLINK puts it back to 1. It also clears the
        // rebound delay and the demo mode set by the presses above.
        MainActivity.coefMeteo = 2;
        master.send("INITIALLINK;50");
        assertEquals(1f, MainActivity.coefMeteo, 0f);
        assertEquals(0, MainActivity.delaiRebond);
        assertFalse(MainActivity.flagMode);
        assertEquals("Commande\n50%", master.activity.idBattMasterValue.getText().toString());
    }
}
