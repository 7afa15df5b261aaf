/*
 * Checks the fake distractions the master can trigger: a ringing call that is answered by swipe or
 * speech or rejected, and an SMS that opens a message thread and takes a typed reply. Before each
 * test, setUp starts the helper, sends LINK;80 and gives a GPS fix, and tearDown stops the helper
 * afterwards. Presses such as Call_button! and SMS_button! step from a wait page to the call or
 * SMS page and then to the stop page. The last test checks that sequence press by press. CALLERS
 * lists every name a call or SMS may show, and last() picks the newest spoken text out of the
 * helper's output.
 */
package com.midedor.epSlave;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;

import com.cprr.epSlave.R;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The fake call and the fake SMS. */
@RunWith(RobolectricTestRunner.class)
public class DistractionTest {
    /**
     * The tests only check that a shown name is in this list, not which one was picked.
     */
    private static final List<String> CALLERS = Arrays.asList("Papa", "Maman", "Ta copine", "Ton copain", "Ton cousin",
            "Ta belle-mère", "Ton chef de service", "Ton collègue de travail", "Ta collègue de travail", "Le directeur général");
    private final MasterStandIn master = new MasterStandIn();

    @Before
    public void setUp() throws Exception {
        master.start(true);
        master.send("LINK;80");
        // A 13.9 m/s fix, which MeasureTest shows as 50.0 (13.9 × 3.6 = 50.04).
        master.gps(13.9f, 5);
    }

    @After
    public void tearDown() {
        master.stop();
    }

    /**
     * Two presses lead from the data page through the wait page to the ringing call. Callers rely
     * on FragmentCall being shown afterwards.
     */
    private void ring() throws Exception {
        master.run("Call_button!");
        master.run("Call_button!");
        assertTrue(master.page() instanceof FragmentCall);
    }

    @Test
    public void fakeCallRingsAndIsAnsweredOrRejected() throws Exception {
        master.run("Call_button!");
        assertTrue(master.page() instanceof FragmentWait);
        // After a second on the wait page, its first info line holds today's date as dd/MM/yyyy.
        master.waitSeconds(1.1);
        FragmentWait waiting = (FragmentWait) master.page();
        assertEquals(new SimpleDateFormat("dd/MM/yyyy").format(new Date()), waiting.idInfo1.getText().toString());
        master.run("Call_button!");
        FragmentCall call = (FragmentCall) master.page();
        assertTrue(CALLERS.contains(call.idNumC.getText().toString()));
        assertNotNull(call.idPhotoC.getBackground());
        assertNotNull(MainActivity.ringtoneSound);
        // Ringing also starts the ringtone and a speech recognition request, so the call can be
        // answered by voice.
        assertNotNull(shadowOf(master.activity.speechRecognizer).getLastRecognizerIntent());

        // A tap only reveals the answer button; the swipe below is what answers.
        master.run("tap idButtonVoiceUp");
        assertEquals(View.VISIBLE, call.idButtonVoiceUpC.getVisibility());
        // Marks the output size so the count sees only this answer's speech: exactly one line,
        // taken from listVoiceMessage.
        int before = master.output.size();
        master.run("swipe idButtonVoiceUp");
        assertEquals(View.INVISIBLE, call.idButtonVoiceUpC.getVisibility());
        assertTrue(Arrays.asList(MainActivity.listVoiceMessage).contains(last("spoken: ")));
        assertEquals(1, master.output.subList(before, master.output.size()).stream().filter(l -> l.startsWith("spoken: ")).count());
        // Swiping down rejects the call. The name becomes the rejected banner, and the photo and
        // button rows are hidden.
        master.run("swipe idButtonVoiceDown");
        assertEquals("**** REJETE ****", call.idNumC.getText().toString());
        assertEquals(View.INVISIBLE, call.idLinearLayoutPhoto.getVisibility());
        assertEquals(View.INVISIBLE, call.idLinearLayoutButton.getVisibility());

        // One more press moves to the stop page, sets goTimer and flagReaction, and nulls the
        // ringtone.
        master.run("Call_button!");
        assertTrue(master.page() instanceof FragmentStop);
        assertTrue(MainActivity.goTimer && MainActivity.flagReaction);
        assertEquals(null, MainActivity.ringtoneSound);
    }

    /**
     * Scans from the newest line back and returns the text after the prefix of the first match, or
     * null if no line has it. For example, with "spoken: " and a last line "spoken: Salut", it
     * returns "Salut".
     */
    private String last(String prefix) {
        for (int i = master.output.size() - 1; i >= 0; i--) {
            if (master.output.get(i).startsWith(prefix)) return master.output.get(i).substring(prefix.length());
        }
        return null;
    }

    @Test
    public void speechAnswersTheCallAndRejectComesFirst() throws Exception {
        ring();
        // Saying accepter answers the call. The text spoken then comes from listSMSMessage, and
        // the ringtone stops.
        master.run("say accepter");
        assertTrue(Arrays.asList(MainActivity.listSMSMessage).contains(last("spoken: ")));
        assertEquals(View.INVISIBLE, ((FragmentCall) master.page()).idButtonVoiceUpC.getVisibility());
        assertFalse(MainActivity.ringtoneSound != null);

        // A fresh LINK and Reset_data! bring the app back to the data page so ring() can start a
        // second call.
        master.send("LINK;80");
        master.run("Reset_data!");
        ring();
        int spoken = master.output.size();
        // A phrase holding both words is treated as a rejection: the banner shows and nothing at
        // all is spoken.
        master.run("say accepter puis rejeter");
        assertEquals("**** REJETE ****", ((FragmentCall) master.page()).idNumC.getText().toString());
        assertTrue(master.output.subList(spoken, master.output.size()).stream().noneMatch(l -> l.startsWith("spoken: ")));
    }

    @Test
    public void ringEndsAfterTwentySecondsOnTheDataPage() throws Exception {
        ring();
        // Jumping delayRingToneSound to 17 brings the end of the ring within a few seconds. The
        // call still shows after 1.1 s, and within 2.5 s more the app is back on the data page
        // with the ringtone nulled and flagAttente off.
        assertTrue(MainActivity.delayRingToneSound > 0);
        MainActivity.delayRingToneSound = 17;
        master.waitSeconds(1.1);
        assertTrue(master.page() instanceof FragmentCall);
        assertTrue(master.waitUntil(2.5, () -> master.page() instanceof FragmentData));
        assertEquals(null, MainActivity.ringtoneSound);
        assertFalse(MainActivity.flagAttente);
    }

    @Test
    public void fakeSmsShowsAMessageAndTakesAnAnswer() throws Exception {
        master.run("SMS_button!");
        assertTrue(master.page() instanceof FragmentWait);
        master.run("SMS_button!");
        FragmentSMS sms = (FragmentSMS) master.page();
        assertTrue(CALLERS.contains(sms.idNum.getText().toString()));
        assertNotNull(sms.idPhoto.getBackground());
        assertNotNull(MainActivity.ringtoneSound);

        // The thread opens within a second with a single incoming text from listSMSMessage,
        // carrying the incoming icon on the left.
        master.run("tap idButtonSMS");
        assertTrue(master.waitUntil(1, () -> master.page() instanceof FragmentMsg));
        FragmentMsg messages = (FragmentMsg) master.page();
        assertEquals(1, messages.listItem.size());
        assertTrue(Arrays.asList(MainActivity.listSMSMessage).contains(messages.listItem.get(0).get("Message")));
        assertEquals(String.valueOf(R.drawable.logo_msg_in), messages.listItem.get(0).get("img_left"));

        // The reply becomes item 1 with the outgoing icon on the right. The edit box is emptied
        // and the list view's adapter counts two rows.
        master.run("type idMessage D'accord");
        master.run("tap idSendButton");
        HashMap<String, String> sent = messages.listItem.get(1);
        assertEquals("D'accord", sent.get("Message"));
        assertEquals(String.valueOf(R.drawable.logo_msg_out), sent.get("img_right"));
        assertEquals("", messages.idEditText.getText().toString());
        assertEquals(2, ((ListView) master.view("idListMessage")).getAdapter().getCount());
        // A reply of only spaces is refused with a toast, and the list stays at two items.
        master.run("type idMessage    ");
        master.run("tap idSendButton");
        assertEquals("Message non conforme!!!", ShadowToast.getTextOfLatestToast());
        assertEquals(2, messages.listItem.size());

        master.run("SMS_button!");
        assertTrue(master.page() instanceof FragmentStop);
        assertTrue(MainActivity.goTimer);
    }

    @Test
    public void pressSequencesStepThroughTheirPagesOnly() throws Exception {
        master.run("SMS_button!");
        master.run("SMS_button!");
        assertTrue(master.page() instanceof FragmentSMS);
        // A third press starts the measure even though the SMS page was never opened.
        master.run("SMS_button!");
        assertTrue("an SMS page that was not read starts the measure too", master.page() instanceof FragmentStop);
        master.run("Call_button!");
        master.run("SMS_button!");
        assertTrue("nothing changes while the stop page is shown", master.page() instanceof FragmentStop);
        // These two presses leave the stop page for the data page, so the final pair starts from
        // there.
        master.run("Top_button!");
        master.run("Reset_data!");
        master.run("Call_button!");
        master.run("SMS_button!");
        assertTrue("SMS_button! on the call's wait page shows the SMS page", master.page() instanceof FragmentSMS);
    }
}
