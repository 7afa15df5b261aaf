/*
 * Checks the measurements the slave makes under the master's control: manual and automatic
 * braking, avoidance and braking-avoidance runs, the curve page, weather and vehicle thresholds,
 * the Calcul_Mode recomputation, GPS speed and the detection threshold. Each test begins with the
 * helper started, a LINK, a 13.9 m/s fix and a short pause. Master presses, accelerometer readings
 * given as "accel x y z" in m/s², and timed waits then move the app from a wait page through a run
 * to a data page. Results are read from MainActivity's static fields, the shown texts, the last
 * frame sent, the tones played and, in one test, the lines drawn on a recorded canvas.
 */
package com.midedor.epSlave;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.ToneGenerator;
import android.widget.LinearLayout;

import com.cprr.epSlave.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowToneGenerator;

/** Measurements driven by the master, the accelerometer and GPS. */
@RunWith(RobolectricTestRunner.class)
public class MeasureTest {
    private final MasterStandIn master = new MasterStandIn();

    @Before
    public void setUp() throws Exception {
        master.start(true);
        master.send("LINK;80");
        master.gps(13.9f, 5);
        // Lets the fix and the LINK be handled before any press.
        master.waitSeconds(0.3);
    }

    @After
    public void tearDown() {
        master.stop();
    }

    /**
     * Type of the newest tone played; the list must not be empty, or the index is -1.
     */
    private int lastTone() {
        return ShadowToneGenerator.getPlayedTones().get(ShadowToneGenerator.getPlayedTones().size() - 1).type();
    }

    /**
     * Resource id the background drawable was created from, so icons can be compared with
     * R.drawable ids.
     */
    private int background(LinearLayout layout) {
        return shadowOf(layout.getBackground()).getCreatedFromResId();
    }

    /** Reset_button!, Top_button!, a short reaction, then a braking (z in m/s²) to the stop. */
    private void brake(String z) throws Exception {
        master.run("Reset_button!");
        master.waitSeconds(0.3);
        master.run("Top_button!");
        master.waitSeconds(0.4);
        master.run("accel 0 0 " + z);
        assertTrue(master.waitUntil(5, () -> master.page() instanceof FragmentData));
        // Ends with a resting reading, a fresh LINK and a second's wait, so the data page has been
        // refreshed when brake returns.
        master.run("accel 0 0 9.81");
        master.send("LINK;80");
        master.waitSeconds(1.1);
    }

    @Test
    public void brakingRunEndsOnTheDataPageWithItsResults() throws Exception {
        master.run("Reset_button!");
        assertTrue(master.page() instanceof FragmentWaitF);
        assertEquals("ATTENTE", master.activity.fragmentWaitF.idInfo1.getText().toString());
        assertEquals("FREINAGE", master.activity.fragmentWaitF.idInfo2.getText().toString());
        master.waitSeconds(0.3);
        // Top starts the run: the stop page and a high tone. After 0.4 s the reaction phase is
        // under way.
        master.run("Top_button!");
        assertTrue(master.page() instanceof FragmentStop);
        assertEquals(ToneGenerator.TONE_CDMA_HIGH_L, lastTone());
        master.waitSeconds(0.4);
        assertTrue(MainActivity.flagReaction);
        // A 30 m/s² reading starts braking within 0.1 s, and the run then ends by itself on the
        // data page within five seconds.
        master.run("accel 0 0 30");
        master.waitSeconds(0.1);
        assertTrue(MainActivity.flagFreinage);
        assertTrue(master.waitUntil(5, () -> master.page() instanceof FragmentData));
        master.send("LINK;80");
        master.waitSeconds(1.1);

        // Each result must be non-zero, meaning its text must not begin with "0.0 ".
        for (String id : new String[] {"idTRValue", "idTFValue", "idTTValue", "idDRValue", "idDFValue", "idDTValue", "idGValue"}) {
            assertFalse(id, master.text(id).startsWith("0.0 "));
        }
        assertEquals("OFF", master.text("idStatusValue"));
        // The last frame, sent after the LINK, carries trValue, dfValue and gValue as fields 2, 6
        // and 8.
        String[] frame = master.frames.get(master.frames.size() - 1).split(",");
        assertEquals(String.valueOf(MainActivity.trValue), frame[2]);
        assertEquals(String.valueOf(MainActivity.dfValue), frame[6]);
        assertEquals(String.valueOf(MainActivity.gValue), frame[8]);
    }

    @Test
    public void topDuringARunStopsItAndDemoModeStartsAt50() throws Exception {
        // In demo mode a zero-speed fix still gives a reference of "50", and the stop page shows
        // DEMO. A second Top mid-run clears goTimer and flagReaction. Normal_Mode! then shows the
        // real 0.0.
        master.run("Demo_Mode!");
        master.gps(0, 5);
        master.run("Reset_button!");
        master.run("Top_button!");
        assertEquals("50", MainActivity.spdRef);
        master.waitSeconds(1.1);
        assertEquals("DEMO", ((FragmentStop) master.page()).idSpdValue.getText().toString());
        master.run("Top_button!");
        assertFalse(MainActivity.goTimer);
        assertFalse(MainActivity.flagReaction);
        assertTrue(master.waitUntil(2, () -> master.page() instanceof FragmentData));
        master.run("Normal_Mode!");
        master.waitSeconds(1.1);
        assertEquals("0.0", master.text("idSpdValue"));
    }

    @Test
    public void automaticBrakingStartsInItsBrakingPhase() throws Exception {
        brake("14.81");
        // Keeps the manual braking's results to compare with the same 14.81 m/s² braking detected
        // automatically.
        float tfByHand = MainActivity.tfValue, dfByHand = MainActivity.dfValue;
        master.run("Reset_Auto_button!");
        assertTrue(master.page() instanceof FragmentWaitF);
        master.waitSeconds(0.3);
        // Clearing here lets exactly one V2= or LINK_V2= frame be counted for the automatic run.
        master.frames.clear();
        master.run("accel 0 0 14.81");
        master.waitSeconds(0.2);
        // Detection turns the wait page into FREINAGE DETECTEE in 0xffe10000 with an emergency
        // tone, and sets flagFreinage and goTimer together. There is no reaction phase, so trValue
        // stays 0.
        assertEquals("FREINAGE", master.activity.fragmentWaitF.idInfo1.getText().toString());
        assertEquals("DETECTEE", master.activity.fragmentWaitF.idInfo2.getText().toString());
        assertEquals(0xffe10000, master.activity.fragmentWaitF.idInfo1.getCurrentTextColor());
        assertEquals(ToneGenerator.TONE_CDMA_EMERGENCY_RINGBACK, lastTone());
        assertTrue(MainActivity.flagFreinage && MainActivity.goTimer);
        assertTrue(master.waitUntil(5, () -> master.page() instanceof FragmentData));
        assertEquals(1, master.frames.stream().filter(f -> f.startsWith("V2=") || f.startsWith("LINK_V2=")).count());
        assertEquals(0f, MainActivity.trValue, 0f);
        // Both runs used the same reading, so braking time must match within 0.15 and distance
        // within 1.5.
        assertEquals("the same braking, detected", tfByHand, MainActivity.tfValue, 0.15f);
        assertEquals(dfByHand, MainActivity.dfValue, 1.5f);
    }

    @Test
    public void avoidanceEndsOnALateralSwing() throws Exception {
        master.run("Reset_Evit_button!");
        assertTrue(master.page() instanceof FragmentWaitE);
        master.waitSeconds(0.3);
        // The left avoidance page starts with a ringback tone, and a 5 m/s² sideways reading then
        // ends the run on FragmentDataEvitement.
        master.run("EvitG_button!");
        assertTrue(master.page() instanceof FragmentEvitementG);
        assertEquals(ToneGenerator.TONE_CDMA_NETWORK_USA_RINGBACK, lastTone());
        master.waitSeconds(0.3);
        master.run("accel 0 5 9.81");
        assertTrue(master.waitUntil(3, () -> master.page() instanceof FragmentDataEvitement));
        master.send("LINK;80");
        master.waitSeconds(1.1);
        // The reaction time, reaction distance and idDecelDValue are non-zero, while idDecelGValue
        // stays 0.0 G.
        assertTrue(MainActivity.trValue > 0.2f);
        assertNotEquals("0.0 s", master.text("idTRValue"));
        assertNotEquals("0.0 m", master.text("idDRValue"));
        assertNotEquals("0.0 G", master.text("idDecelDValue"));
        assertEquals("0.0 G", master.text("idDecelGValue"));
    }

    @Test
    public void brakingAvoidanceKeepsBrakingAfterTheSwing() throws Exception {
        master.run("Reset_Frein_Evit_button!");
        assertTrue(master.page() instanceof FragmentWaitFE);
        master.waitSeconds(0.3);
        master.run("Frein_EvitG_button!");
        assertTrue(master.page() instanceof FragmentFreinageEvitementG);
        master.waitSeconds(0.3);
        // Here the swing clears flagReactionEvit but leaves the timer and reaction running, so the
        // 30 m/s² braking that follows is still measured.
        master.run("accel 0 5 9.81");
        master.waitSeconds(0.3);
        assertFalse(MainActivity.flagReactionEvit);
        assertTrue(MainActivity.goTimer && MainActivity.flagReaction);
        master.run("accel 0 0 30");
        assertTrue(master.waitUntil(5, () -> master.page() instanceof FragmentDataFreinageEvitement));
        master.send("LINK;80");
        master.waitSeconds(1.1);
        FragmentDataFreinageEvitement both = (FragmentDataFreinageEvitement) master.page();
        assertNotEquals("0.0 s", both.idTRValueE.getText().toString());
        assertNotEquals("0.0 s", both.idTFValue.getText().toString());
        // The braking-avoidance page and fragmentData show the same braking time and total
        // distance.
        assertEquals(both.idTFValue.getText().toString(), master.activity.fragmentData.idTFValue.getText().toString());
        assertEquals(both.idDTValue.getText().toString(), master.activity.fragmentData.idDTValue.getText().toString());
    }

    /** Keeps each canvas the app draws on, with the lines drawn (the legacy canvas records them). */
    @Implements(Canvas.class)
    public static class RecordingCanvas extends ShadowLegacyCanvas {
        /**
         * The test clears this list just before opening the curve page, so index 0 is the curve's
         * canvas.
         */
        static final List<RecordingCanvas> made = new ArrayList<>();

        @Implementation
        protected void __constructor__(Bitmap bitmap) {
            // The legacy setup runs first so the line history exists, then the canvas is recorded.
            super.__constructor__(bitmap);
            made.add(this);
        }
    }

    @Test
    @Config(shadows = RecordingCanvas.class)
    public void curvePageDrawsTheRunAndDataReturns() throws Exception {
        master.run("05_ressort_button!");
        brake("30");
        String tr = master.text("idTRValue");
        RecordingCanvas.made.clear();
        master.run("Curve_button!");
        assertTrue(master.page() instanceof FragmentCurve);
        master.waitSeconds(1.1);
        // Opening the curve page leaves the reaction text shown by the data page unchanged.
        assertEquals(tr, master.text("idTRValue"));
        RecordingCanvas curve = RecordingCanvas.made.get(0);
        Set<Integer> colors = new HashSet<>();
        // Gathers the paint colour of each recorded line. Each phase of the run is recognised only
        // by its colour.
        for (int i = 0; i < curve.getLinePaintHistoryCount(); i++) colors.add(curve.getDrawnLine(i).paint.getColor());
        assertTrue("reaction drawn in red", colors.contains(Color.RED));
        assertTrue("braking drawn in green", colors.contains(Color.GREEN));
        assertTrue("rebound window drawn in cyan", colors.contains(Color.CYAN));
        assertTrue("speed drawn in yellow", colors.contains(Color.YELLOW));
        master.run("Data_button!");
        assertTrue(master.page() instanceof FragmentData);
    }

    @Test
    public void weatherButtonsSetThresholdAndIconAndCalculModeRecomputes() throws Exception {
        // Rain sets the threshold to 150, snow to 100 and sun to 250. The icon on idLinearLayout12
        // follows at the next one-second refresh.
        master.run("Pluie_button!");
        assertEquals(150, MainActivity.gsensorThreshold);
        master.waitSeconds(1.1);
        assertEquals(R.drawable.ico_pluie, background(master.activity.fragmentData.idLinearLayout12));
        master.run("Neige_button!");
        assertEquals(100, MainActivity.gsensorThreshold);
        master.run("Soleil_button!");
        assertEquals(250, MainActivity.gsensorThreshold);
        master.waitSeconds(1.1);
        assertEquals(R.drawable.ico_soleil, background(master.activity.fragmentData.idLinearLayout12));

        brake("30");
        float tf = MainActivity.tfValue, df = MainActivity.dfValue;
        // Recomputes a 50 braking for 90 under rain. The reaction becomes 1.5 (150 read as 1.5),
        // the reaction distance 90/3.6 × 1.5 = 37.5, and braking time and distance are scaled by 2
        // × 90²/50² = 6.48. Totals are then summed and spdRef becomes "90".
        master.run("Calcul_Mode_Pluie;90;150");
        assertEquals(1.5f, MainActivity.trValue, 1e-6f);
        assertEquals(90 / 3.6f * 1.5f, MainActivity.distValue, 1e-3f);
        float scale = 2 * (90f * 90f) / (50f * 50f);
        assertEquals(tf * scale, MainActivity.tfValue, 1e-3f);
        assertEquals(df * scale, MainActivity.dfValue, 1e-3f);
        assertEquals(MainActivity.trValue + MainActivity.tfValue, MainActivity.ttValue, 1e-4f);
        assertEquals(MainActivity.distValue + MainActivity.dfValue, MainActivity.datValue, 1e-4f);
        assertEquals("90", MainActivity.spdRef);
    }

    @Test
    public void settingsFromTheMaster() throws Exception {
        // 15_ressort_button! gives a rebound delay of 150. PL_button! loads the stored truck
        // values (400, 19000), and VL_button! loads 250 and 1500.
        master.run("15_ressort_button!");
        assertEquals(150, MainActivity.delaiRebond);
        MainActivity.myPrefsEditor.putInt("GSENSOR_THRESHOLD_CAMION_VALUE", 400).putInt("WEIGHT_CAMION_VALUE", 19000).apply();
        master.run("PL_button!");
        assertEquals(400, MainActivity.gsensorThreshold);
        assertEquals(19000, MainActivity.weightRefProv);
        master.run("VL_button!");
        assertEquals(250, MainActivity.gsensorThreshold);
        assertEquals(1500, MainActivity.weightRefProv);

        // With HP_KO_button! no tone plays at Top. After HP_OK_button!, the high tone returns.
        int tones = ShadowToneGenerator.getPlayedTones().size();
        master.run("HP_KO_button!");
        master.run("Reset_button!");
        master.run("Top_button!");
        assertEquals(tones, ShadowToneGenerator.getPlayedTones().size());
        master.run("HP_OK_button!");
        master.run("Top_button!");
        master.run("Top_button!");
        assertEquals(ToneGenerator.TONE_CDMA_HIGH_L, lastTone());

        master.waitSeconds(0.3);
        // Reset_data! mid-run returns to the data page and clears values, reference speed and
        // every run flag.
        master.run("Reset_data!");
        assertTrue(master.page() instanceof FragmentData);
        assertEquals(0f, MainActivity.trValue, 0f);
        assertEquals(0f, MainActivity.spdReference, 0f);
        assertEquals("0", MainActivity.spdRef);
        assertFalse(MainActivity.goTimer || MainActivity.flagReaction || MainActivity.flagAttente);
    }

    @Test
    public void gpsFixSetsSpeedAndIcon() throws Exception {
        // A fix of 13.9 with 5 shows 50.0 with the gpsok icon. The same speed with 20 as the
        // second argument shows 0.0 with gpsko.
        master.waitSeconds(1.1);
        master.gps(13.9f, 5);
        master.waitSeconds(1.1);
        assertEquals("50.0", master.text("idSpdValue"));
        assertEquals(R.drawable.gpsok, background(master.activity.fragmentData.idLinearLayout11));
        master.gps(13.9f, 20);
        master.waitSeconds(1.1);
        assertEquals("0.0", master.text("idSpdValue"));
        assertEquals(R.drawable.gpsko, background(master.activity.fragmentData.idLinearLayout11));
    }

    @Test
    public void vehicleChangeKeepsTheWeatherLevel() throws Exception {
        // The truck threshold is 400 and the moto one 300. Under rain the truck gets 400 × 0.6 =
        // 240, and under snow the moto gets 300 × 0.4 = 120, the same ratios as 150/250 and
        // 100/250.
        MainActivity.myPrefsEditor.putInt("GSENSOR_THRESHOLD_CAMION_VALUE", 400).putInt("GSENSOR_THRESHOLD_MOTO_VALUE", 300).apply();
        master.run("Pluie_button!");
        master.run("PL_button!");
        assertEquals(240, MainActivity.gsensorThreshold);
        assertEquals(400, MainActivity.gsensorThresholdRef);
        master.run("Neige_button!");
        master.run("Moto_button!");
        assertEquals(120, MainActivity.gsensorThreshold);
        // A threshold set by hand survives VL_button!, which only sets the reference to 250.
        MainActivity.gsensorThreshold = 123;
        master.run("VL_button!");
        assertEquals(123, MainActivity.gsensorThreshold);
        assertEquals(250, MainActivity.gsensorThresholdRef);
    }

    @Test
    public void calculModeScalesFromItsFirstSnapshotByWeatherLevel() throws Exception {
        // A first snapshot at 50, set by hand, that every later Calcul_Mode scales from.
        MainActivity.trValue = 1.0f;
        MainActivity.tfValue = 2.0f;
        MainActivity.distValue = 13.9f;
        MainActivity.dfValue = 10f;
        MainActivity.gValue = 500;
        MainActivity.spdRef = "50";
        master.run("Pluie_button!");
        // Rain to sun gives coefMeteo 0.5. At 100 from 50, braking time becomes 0.5 × 4 × 2.0 =
        // 4.0, and g doubles to 1000.
        master.run("Calcul_Mode_Soleil;100;100");
        assertEquals(0.5f, MainActivity.coefMeteo, 0f);
        assertEquals(0.5f * 4 * 2.0f, MainActivity.tfValue, 1e-4f);
        assertEquals(1000, MainActivity.gValue);
        // Scaling starts again from the snapshot, not from the previous result. Rain to rain at 50
        // gives 1, so tf is 2.0 again and the distance is 13.9 again.
        master.run("Calcul_Mode_Pluie;50;100");
        assertEquals(1f, MainActivity.coefMeteo, 0f);
        assertEquals(2.0f, MainActivity.tfValue, 1e-4f);
        assertEquals("same speed and reaction time give back the measured distance", 13.9f, MainActivity.distValue, 1e-4f);
        master.run("Neige_button!");
        // Snow to rain gives 0.66, so df becomes 0.66 × 10 = 6.6.
        master.run("Calcul_Mode_Pluie;50;100");
        assertEquals(0.66f, MainActivity.coefMeteo, 0f);
        assertEquals(0.66f * 10f, MainActivity.dfValue, 1e-4f);
    }

    @Test
    public void detectionNeedsMoreThanTheThreshold() throws Exception {
        master.run("Reset_Evit_button!");
        master.waitSeconds(0.3);
        master.run("EvitD_button!");
        master.run("accel 0 2 9.81");
        master.waitSeconds(0.4);
        // Under the default 250, a 2 m/s² sideways reading leaves the avoidance run in its
        // reaction phase. Top and a resting reading then end that run.
        assertTrue("a 200 mG swing is under 250", MainActivity.goTimer && MainActivity.flagReaction);
        master.run("Top_button!");
        master.run("accel 0 0 9.81");
        master.send("LINK;80");
        master.waitSeconds(1.1);

        master.run("Reset_button!");
        master.waitSeconds(0.3);
        master.run("Top_button!");
        master.waitSeconds(0.2);
        master.run("accel 0 0 12");
        master.waitSeconds(0.4);
        assertTrue("a 219 mG rise is under 250", MainActivity.flagReaction && !MainActivity.flagFreinage);
        master.run("Pluie_button!");
        master.waitSeconds(0.1);
        // The same 12 m/s² reading starts braking within 0.1 s once Pluie_button! lowers the
        // threshold to 150.
        assertTrue("but over the rain threshold of 150", MainActivity.flagFreinage);
    }
}
