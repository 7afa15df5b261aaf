/*
 * Checks three editors the master opens: SMS texts, voice texts and vehicle settings. On OK an
 * editor writes its fields to the shared preferences, unless a required text is empty; Cancel puts
 * the stored values back. Either way the app returns to the data page within 1.2 s. Fake SMS and
 * calls then use the saved texts. setUp starts the helper and sends LINK;80, and tearDown stops
 * it.
 */
package com.midedor.epSlave;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.SeekBar;

import com.cprr.epSlave.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The SMS and voice text editors and the vehicle settings. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private final MasterStandIn master = new MasterStandIn();

    @Before
    public void setUp() throws Exception {
        master.start(true);
        master.send("LINK;80");
    }

    @After
    public void tearDown() {
        master.stop();
    }

    @Test
    public void smsEditorSavesTheTextsThatTheMessagePageShows() throws Exception {
        master.run("SMS_mode!");
        assertTrue(master.page() instanceof FragmentSMSMessage);
        // Field n shows listSMSMessage[n-1], so idEditText2 holds index 1.
        assertEquals(MainActivity.listSMSMessage[1], master.text("idEditText2"));
        for (int i = 1; i <= 10; i++) master.run("type idEditText" + i + " Texte " + i);
        // OK saves field n under SMS_MSGn, for example "Texte 2" under SMS_MSG2 and "Texte 10"
        // under SMS_MSG10.
        master.run("tap idButtonOK");
        assertEquals("Texte 2", MainActivity.myPrefs.getString(MainActivity.SMS_MSG2, null));
        assertEquals("Texte 10", MainActivity.myPrefs.getString(MainActivity.SMS_MSG10, null));
        assertTrue(master.waitUntil(1.2, () -> master.page() instanceof FragmentData));

        // A fake SMS then opens a thread whose first message is one of the saved "Texte " strings.
        master.run("SMS_button!");
        master.run("SMS_button!");
        master.run("tap idButtonSMS");
        assertTrue(master.waitUntil(1.2, () -> master.page() instanceof FragmentMsg));
        assertTrue(((FragmentMsg) master.page()).listItem.get(0).get("Message").startsWith("Texte "));
    }

    @Test
    public void voiceEditorSavesTheTextsThatTheCallSpeaks() throws Exception {
        master.run("Voice_mode!");
        assertTrue(master.page() instanceof FragmentVoiceMessage);
        assertEquals(MainActivity.listVoiceMessage[0], master.text("idEditText1"));
        for (int i = 1; i <= 10; i++) master.run("type idEditText" + i + " Voix " + i);
        master.run("tap idButtonOK");
        assertEquals("Voix 7", MainActivity.myPrefs.getString(MainActivity.VOICE_MSG7, null));
        assertTrue(master.waitUntil(1.2, () -> master.page() instanceof FragmentData));

        master.run("Call_button!");
        master.run("Call_button!");
        // Answering by swipe speaks one of the saved "Voix " texts.
        master.run("swipe idButtonVoiceUp");
        assertTrue(master.output.stream().anyMatch(l -> l.startsWith("spoken: Voix ")));
    }

    @Test
    public void editorsNeedTheFirstSixTextsAndCancelRestores() throws Exception {
        master.run("SMS_mode!");
        String stored = MainActivity.listSMSMessage[5];
        // Emptying field 6 blocks the save: a toast shows, and even field 9 stays unsaved (null).
        master.run("type idEditText6 ");
        master.run("type idEditText9 ");
        master.run("tap idButtonOK");
        assertEquals(master.activity.getString(R.string.toast_string_null), ShadowToast.getTextOfLatestToast());
        assertEquals(null, MainActivity.myPrefs.getString(MainActivity.SMS_MSG9, null));
        master.waitSeconds(1.1);
        assertTrue(master.page() instanceof FragmentSMSMessage);
        // Cancel puts the stored text back in field 6 and then returns to the data page.
        master.run("tap idButtonCancel");
        assertEquals(stored, ((EditText) master.view("idEditText6")).getText().toString());
        assertTrue(master.waitUntil(1.2, () -> master.page() instanceof FragmentData));

        master.run("Voice_mode!");
        master.run("type idEditText1 ");
        master.run("type idEditText7 ");
        master.run("type idEditText8 ");
        master.run("tap idButtonOK");
        // With field 1 empty nothing is saved. Once field 1 holds "Un", the empty fields 7 and 8
        // are saved as empty strings.
        assertEquals(null, MainActivity.myPrefs.getString(MainActivity.VOICE_MSG7, null));
        master.run("type idEditText1 Un");
        master.run("tap idButtonOK");
        assertEquals("optional texts may be empty", "", MainActivity.myPrefs.getString(MainActivity.VOICE_MSG7, null));
        assertEquals("", MainActivity.listVoiceMessage[7]);
    }

    @Test
    public void vehicleSettingsSaveThresholdsAndWeights() throws Exception {
        master.run("Pluie_button!");
        master.run("PL_button!");
        master.run("Type_Mode!");
        assertTrue(master.page() instanceof FragmentTypeVehicle);
        // Rain then truck gives a live threshold of 240. The editor still shows the truck's stored
        // 250 as 5 steps of 50 mG, with a weight of 12000.
        assertEquals(5, ((SeekBar) master.view("idSeekBarGSensorThresholdCamion")).getProgress());
        assertEquals("250mG", master.text("idValue2"));
        assertEquals("12000", master.text("idEditText2"));
        master.run("seek idSeekBarGSensorThresholdCamion 8");
        assertEquals("400mG", master.text("idValue2"));
        // Step 8 shows 400mG, and the emptied idEditText3 saves a moto weight of 0. On OK the live
        // threshold keeps the rain level of 240, while the weight reference takes 18000.
        master.run("type idEditText2 18000");
        master.run("type idEditText3 ");
        master.run("tap idButtonOK");
        assertEquals(400, MainActivity.myPrefs.getInt(MainActivity.GSENSOR_THRESHOLD_CAMION_VALUE, 0));
        assertEquals(18000, MainActivity.myPrefs.getInt(MainActivity.WEIGHT_CAMION_VALUE, 0));
        assertEquals("an empty weight saves 0", 0, MainActivity.myPrefs.getInt(MainActivity.WEIGHT_MOTO_VALUE, -1));
        assertEquals("the rain level is kept", 240, MainActivity.gsensorThreshold);
        assertEquals(18000, MainActivity.weightRefProv);
        assertTrue(master.waitUntil(1.2, () -> master.page() instanceof FragmentData));

        MainActivity.myPrefsEditor.putInt(MainActivity.GSENSOR_THRESHOLD_AUTO_VALUE, 275).apply();
        master.run("Type_Mode!");
        // A stored 275 lands on 5 steps, shown as 250mG.
        assertEquals("275 mG is 5 steps of 50", "250mG", master.text("idValue1"));
        master.run("seek idSeekBarGSensorThresholdMoto 2");
        // Cancel undoes the moto bar's move to 2, showing 250mG again, and leaves the stored 275
        // untouched.
        master.run("tap idButtonCancel");
        assertEquals("250mG", master.text("idValue3"));
        assertEquals(275, MainActivity.myPrefs.getInt(MainActivity.GSENSOR_THRESHOLD_AUTO_VALUE, 0));
        assertTrue(master.waitUntil(1.2, () -> master.page() instanceof FragmentData));
    }
}
