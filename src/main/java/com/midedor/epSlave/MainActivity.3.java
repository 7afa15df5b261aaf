package com.midedor.epSlave;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.media.ToneGenerator;
import android.net.Uri;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.speech.tts.TextToSpeech;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import com.cprr.epSlave.R;
import java.util.Locale;

/**
 * Receives accelerometer and location updates and drives the braking and avoidance measurement as
 * a set of flags: goTimer, flagReaction, flagFreinage and flagAttente.
 */
public class MainActivity extends Activity implements SensorEventListener, LocationListener,
        TextToSpeech.OnInitListener {

    /**
     * State is held in public static fields so that fragments can read and change it directly.
     * spdms is in m/s; spd and spdRef are km/h strings.
     */
    public static float acc = 0;
    public static float spdms = 0;
    public static String spd;
    public static float spdReference;

    public static SharedPreferences myPrefs = null;
    public static int weightRefProv = 1500;

    public static boolean goTimer = false;
    public static int calibrateZ = 0;
    public static int z = 0;
    public static int zReference = 0;
    public static int zReferenceN1 = 0;
    /**
     * x and z samples are averaged over the last 10 accelerometer events.
     */
    public static int[] tabZ = new int[10];
    public static short incTabZ = 0;
    /**
     * The curve buffers hold up to 1000 points. The incTab* indexes are shorts.
     */
    public static int[] tabCurve = new int[1000];
    public static short incTabCurve = 0;
    public static short incTabCurveTF = 0;
    public static int minTabCurve = 0;
    public static short incTabCurveEnd = 0;
    public static short[] tabCurveSpd = new short[1000];
    public static short maxTabCurveSpd = 0;
    public static int zMoyenne = 0;
    public static int gsensorThreshold = 250;
    public static int calibrateX = 0;
    public static int x = 0;
    public static int xReference = 0;
    public static int[] tabX = new int[10];
    public static short incTabX = 0;
    public static int xMoyenne = 0;
    public static int gsensorThresholdRef = 250;
    public static short typeVehicle = 0;
    public static String spdRef = "0";
    public static boolean boolSpd = true;
    public static float trValue = 0.0F;
    public static float tfValue = 0.0F;
    public static float ttValue = 0.0F;
    public static float distValue = 0.0F;
    public static float dfValue = 0.0F;
    public static float datValue = 0.0F;
    public static int gValue = 0;
    public static boolean flagReaction = false;
    public static boolean flagFreinage = false;
    public static boolean flagAttente = false;
    public static boolean flagFreinageAuto = false;
    public static boolean flagReactionEvit = false;
    public static boolean flagFreinageAutoRequested = false;
    public static boolean flagMode = false;
    public static int newSpdRef = 0;
    public static float newTRValue = 0.0F;
    public static float initialTFValue = 0.0F;
    public static float initialDFValue = 0.0F;
    public static float initialSpdReference = 0.0F;
    public static int intialGValue = 0;
    public static float coefMeteo = 1.0F;
    public static float initialDISTValue = 0.0F;
    public static float initialTRValue = 0.0F;
    public static float initialDISTValueEvit = 0.0F;
    public static ToneGenerator toneG = null;

    public void myAuthorized() {

        try {
            // Request code 0 is for location and 1 is for microphone. Any exception in either
            // request is ignored, so one failing does not prevent the other.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION},0);
            } else {
                myGPSFunction();
            }

        } catch (Exception e) {}
        try {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO},1);
            }

        } catch (Exception e) {}
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // On a location grant, this starts updates and then reruns the permission check. That
        // rerun starts updates again and asks for the microphone if it is still missing. Results
        // for request code 1 are not acted on.
        if (requestCode == 0 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            myGPSFunction();
            myAuthorized();
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void myGPSFunction(){

        // Does nothing without fine-location permission. GPS is preferred, and the network
        // provider is the fallback when GPS is disabled. Updates arrive at most once per second
        // and after at least 1 m of movement.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

            locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            Boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

            if (isGPSEnabled) {
                Log.i("Log_onCreate", "GPS_PROVIDER");
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, (float) 1.0, this);
            }
            else
            {
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, (float) 1.0, this);
            }
        }
    }

    /**
     * Back asks for confirmation instead of closing. Yes finishes every activity in this task.
     */
    public void onBackPressed() {
        backButtonHandler();
        return;
    }

    public void backButtonHandler() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(MainActivity.this);
        // Setting Dialog Title
        alertDialog.setTitle(R.string.alertDialog_title);
        // Setting Dialog Message
        alertDialog.setMessage(R.string.alertDialog_msg);

        // Setting Positive "Yes" Button
        alertDialog.setPositiveButton(R.string.alertDialog_yes,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        finishAffinity();
                    }
                });
        // Setting Negative "NO" Button
        alertDialog.setNegativeButton(R.string.alertDialog_no,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

        // Showing Alert Message
        alertDialog.show();
    }

    TextToSpeech tts;

    @Override
    public void onInit(int status) {

        // French is set on any status other than ERROR.
        if (status != TextToSpeech.ERROR) {
            tts.setLanguage(Locale.FRENCH);
        }
    }

    @Override
    public void onLocationChanged(Location location) {

        acc = location.getAccuracy();

        // boolSpd becomes true when the new fix is slower than the previous one. It must be
        // compared before spdms is overwritten, and the previous value may already be the 0 forced
        // by the accuracy filter.
        if(spdms > location.getSpeed()) {
            boolSpd = true;
        }
        else {
            boolSpd = false;
        }

        spdms = location.getSpeed();

        // Fixes with no accuracy estimate (0) or accuracy worse than 9 m are treated as standing
        // still.
        if(acc == 0 || acc > 9) {
            spdms = 0;
        }

        // Converts m/s to whole km/h as a string. For example, 13.9 m/s gives 13.9*36 = 500.4,
        // which rounds to 500; the integer division by 10 gives 50, so the result is "50.0".
        // Tenths are always 0.
        spd = String.valueOf((float) (Math.round( (spdms * 3600) / 100) / 10));
    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    @Override
    public void onProviderEnabled(String s) {

    }

    @Override
    public void onProviderDisabled(String s) {

    }

    LocationManager locationManager;
    ProgressDialog progressWaitDialog = null;
    SpeechRecognizer speechRecognizer = null;
    Boolean boolSpeechRecognize = false;

    public static boolean boolDisplayFragmentData = false;
    public static boolean boolDisplayFragmentCurve = false;
    public static boolean boolDisplayFragmentStop = false;
    public static boolean boolDisplayFragmentWait = false;
    public static boolean boolDisplayFragmentWaitF = false;
    public static boolean boolDisplayFragmentCall = false;
    public static boolean boolDisplayFragmentSMS = false;
    public static boolean boolDisplayFragmentMessage = false;
    public static boolean boolDisplayFragmentMessageOK = false;
    public static boolean boolDisplayFragmentSMSMessage = false;
    public static boolean boolDisplayFragmentVoiceMessage = false;
    public static boolean boolDisplayFragmentWaitE = false;
    public static boolean boolDisplayFragmentEvitementG = false;
    public static boolean boolDisplayFragmentEvitementD = false;
    public static boolean boolDisplayFragmentDataEvitement = false;
    public static boolean boolDisplayFragmentWaitFE = false;
    public static boolean boolDisplayFragmentFreinageEvitementG = false;
    public static boolean boolDisplayFragmentFreinageEvitementD = false;
    public static boolean boolDisplayFragmentDataFreinageEvitement = false;
    public static boolean boolDisplayFragmentTypeVehicle = false;

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {

        Sensor mySensor = sensorEvent.sensor;
        if (mySensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            // Acceleration is kept in hundredths of m/s², so 9.81 becomes 981 and a threshold of
            // 250 means 2.5 m/s².
            z = Math.round(sensorEvent.values[2] * 100);

            // Ten-slot ring buffer. Until ten samples have arrived, the empty zero slots pull the
            // average toward 0.
            tabZ[incTabZ] = z;
            incTabZ++;
            if(incTabZ >= 10) {
                incTabZ = 0;
            }

            // The integer division truncates toward zero. The calibration offset is subtracted
            // after averaging, not from each sample.
            zMoyenne = (tabZ[0] + tabZ[1] + tabZ[2] + tabZ[3] + tabZ[4] + tabZ[5] + tabZ[6] + tabZ[7] + tabZ[8] + tabZ[9]) / 10;
            zMoyenne = zMoyenne - calibrateZ;

            x = Math.round(sensorEvent.values[1] * 100);

            tabX[incTabX] = x;
            incTabX++;
            if (incTabX >= 10) {
                incTabX = 0;
            }

            xMoyenne = (tabX[0] + tabX[1] + tabX[2] + tabX[3] + tabX[4] + tabX[5] + tabX[6] + tabX[7] + tabX[8] + tabX[9]) / 10;
            xMoyenne = xMoyenne - calibrateX;

            // EVITEMENT
            if((boolDisplayFragmentEvitementG || boolDisplayFragmentEvitementD) && goTimer == true && flagReaction == true &&
                    (Math.abs(xReference - xMoyenne) > gsensorThreshold))
            {
                // A lateral swing larger than the threshold, measured from xReference, stops the
                // timed run and clears every phase flag. This check runs before the braking check,
                // so if both trip on the same sample, braking is not recorded.
                goTimer = false;
                flagReaction = false;
                flagFreinage = false;
                flagAttente = false;
            }
            if((boolDisplayFragmentFreinageEvitementG || boolDisplayFragmentFreinageEvitementD) && goTimer == true && flagReactionEvit == true &&
                    (Math.abs(xReference - xMoyenne) > gsensorThreshold))
            {
                // During braking-avoidance, a lateral swing only ends the avoidance reaction. The
                // timer keeps running.
                flagReactionEvit = false;
            }
            // FIN EVITEMENT

            if(goTimer == true && flagReaction == true &&
                    (zMoyenne - zReference) > gsensorThreshold ) {
                // The end of the reaction phase is taken as a rise of the averaged z over
                // zReference beyond the threshold. The current curve index is saved as the point
                // where braking starts.
                incTabCurveTF = incTabCurve;
                flagReaction = false;
                flagFreinage = true;
                flagAttente = false;
            }

            // Automatic start fires only once per request. It needs waiting mode, a stopped timer,
            // no wait/call/SMS screen, and the raw average (not its difference from zReference)
            // above the threshold.
            if( flagFreinageAutoRequested == true && boolDisplayFragmentWait == false && boolDisplayFragmentCall == false &&
                    boolDisplayFragmentSMS == false && flagAttente == true && goTimer == false &&
                    flagReaction == false && zMoyenne > gsensorThreshold) {
                // Cleared first so that later samples cannot restart the run.
                flagFreinageAutoRequested = false;

                if(boolDisplayFragmentWaitF == true) {
                    FragmentWaitF.idInfo1.setTextColor(0xffe10000);
                    FragmentWaitF.idInfo2.setTextColor(0xffe10000);
                    FragmentWaitF.idInfo1.setText("FREINAGE");
                    FragmentWaitF.idInfo2.setText("DETECTEE");

                    toneG = new ToneGenerator(AudioManager.STREAM_ALARM, ToneGenerator.MAX_VOLUME);
                    toneG.startTone(92, 1000);

                    flagFreinageAuto = true;
                }

                if (progressWaitDialog != null &&
                        progressWaitDialog.isShowing()) {
                    progressWaitDialog.dismiss();
                    progressWaitDialog = null;
                }
                // Every curve and result value is reset before a new run, so nothing from the
                // previous measurement carries over.
                for (int i = 0; i < tabCurve.length; i++)
                    tabCurve[i] = 0;
                incTabCurve = 0;
                incTabCurveTF = 0;
                minTabCurve = 0;
                incTabCurveEnd = 0;
                maxTabCurveSpd = 0;
                for (int x = 0; x < tabCurveSpd.length; x++)
                    tabCurveSpd[x] = 0;
                trValue = 0;
                tfValue = 0;
                ttValue = 0;
                distValue = 0;
                dfValue = 0;
                datValue = 0;
                gValue = 0;
                // In flagMode, a fixed 8.333333 m/s (30 km/h) replaces the GPS speed. This has to
                // come before spdReference is copied from spdms.
                if(flagMode) {
                    spdms = 8.333333F;
                }
                newSpdRef = 0;
                newTRValue = 0;
                initialTFValue = 0;
                initialDFValue = 0;
                initialSpdReference = 0;
                intialGValue = 0;
                coefMeteo = 1;
                initialDISTValue = 0;
                initialTRValue = 0;
                initialDISTValueEvit = 0;

                spdReference = spdms;
                boolSpd = false;
                // Whole km/h without a decimal. For example, 8.333333*36 = 299.99999, which rounds
                // to 300, then /10 gives "30".
                spdRef = String.valueOf(Math.round((spdReference * 3600) / 100) / 10);

                // zReferenceN1 becomes the baseline for the braking threshold.
                zReference = zReferenceN1;
                flagReaction = false;
                flagAttente = false;
                flagReactionEvit = false;

                // Starts directly in the braking phase with the timer running, skipping the
                // reaction phase.
                flagFreinage = true;
                goTimer = true;
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }

    public void myTTSFunction(String infoToSpeak){
        // QUEUE_FLUSH drops any utterance still pending. tts must already be created.
        tts.speak(infoToSpeak, TextToSpeech.QUEUE_FLUSH, null);
    }

    /**
     * Each display helper clears all screen flags and then sets its own, so only the intended
     * screens read as shown.
     */
    public void myDisplayFragment(){
        boolDisplayFragmentSMS = false;
        boolDisplayFragmentCall = false;
        boolDisplayFragmentWait = false;
        boolDisplayFragmentWaitF = false;
        boolDisplayFragmentData = false;
        boolDisplayFragmentCurve = false;
        boolDisplayFragmentStop = false;
        boolDisplayFragmentMessageOK = false;
        boolDisplayFragmentSMSMessage = false;
        boolDisplayFragmentVoiceMessage = false;
        boolDisplayFragmentWaitE = false;
        boolDisplayFragmentEvitementD = false;
        boolDisplayFragmentEvitementG = false;
        boolDisplayFragmentDataEvitement = false;
        boolDisplayFragmentWaitFE = false;
        boolDisplayFragmentFreinageEvitementD = false;
        boolDisplayFragmentFreinageEvitementG = false;
        boolDisplayFragmentDataFreinageEvitement = false;
        boolDisplayFragmentTypeVehicle = false;
        boolDisplayFragmentMessage = true;
    }

    /**
     * Shows the data screen together with the SMS message screen.
     */
    public void myDisplayMainSMSFragment(){

        boolDisplayFragmentSMS = false;
        boolDisplayFragmentCall = false;
        boolDisplayFragmentWait = false;
        boolDisplayFragmentWaitF = false;
        boolDisplayFragmentCurve = false;
        boolDisplayFragmentStop = false;
        boolDisplayFragmentMessageOK = false;
        boolDisplayFragmentSMSMessage = true;
        boolDisplayFragmentVoiceMessage = false;
        boolDisplayFragmentMessage = false;
        boolDisplayFragmentWaitE = false;
        boolDisplayFragmentEvitementD = false;
        boolDisplayFragmentEvitementG = false;
        boolDisplayFragmentDataEvitement = false;
        boolDisplayFragmentWaitFE = false;
        boolDisplayFragmentFreinageEvitementD = false;
        boolDisplayFragmentFreinageEvitementG = false;
        boolDisplayFragmentDataFreinageEvitement = false;
        boolDisplayFragmentTypeVehicle = false;
        boolDisplayFragmentData = true;
    }

    /**
     * Shows the data screen together with the voice message screen.
     */
    public void myDisplayMainVoiceFragment(){

        boolDisplayFragmentSMS = false;
        boolDisplayFragmentCall = false;
        boolDisplayFragmentWait = false;
        boolDisplayFragmentWaitF = false;
        boolDisplayFragmentCurve = false;
        boolDisplayFragmentStop = false;
        boolDisplayFragmentMessageOK = false;
        boolDisplayFragmentSMSMessage = false;
        boolDisplayFragmentVoiceMessage = true;
        boolDisplayFragmentMessage = false;
        boolDisplayFragmentWaitE = false;
        boolDisplayFragmentEvitementD = false;
        boolDisplayFragmentEvitementG = false;
        boolDisplayFragmentDataEvitement = false;
        boolDisplayFragmentWaitFE = false;
        boolDisplayFragmentFreinageEvitementD = false;
        boolDisplayFragmentFreinageEvitementG = false;
        boolDisplayFragmentDataFreinageEvitement = false;
        boolDisplayFragmentTypeVehicle = false;
        boolDisplayFragmentData = true;
    }

    /**
     * Shows the data screen with the vehicle type screen, then reloads the threshold and weight
     * for the current vehicle.
     */
    public void myDisplayMainTypeFragment(){

        boolDisplayFragmentSMS = false;
        boolDisplayFragmentCall = false;
        boolDisplayFragmentWait = false;
        boolDisplayFragmentWaitF = false;
        boolDisplayFragmentCurve = false;
        boolDisplayFragmentStop = false;
        boolDisplayFragmentMessageOK = false;
        boolDisplayFragmentSMSMessage = false;
        boolDisplayFragmentVoiceMessage = false;
        boolDisplayFragmentMessage = false;
        boolDisplayFragmentWaitE = false;
        boolDisplayFragmentEvitementD = false;
        boolDisplayFragmentEvitementG = false;
        boolDisplayFragmentDataEvitement = false;
        boolDisplayFragmentWaitFE = false;
        boolDisplayFragmentFreinageEvitementD = false;
        boolDisplayFragmentFreinageEvitementG = false;
        boolDisplayFragmentDataFreinageEvitement = false;
        boolDisplayFragmentTypeVehicle = true;
        boolDisplayFragmentData = true;

        // Threshold and weight are chosen by typeVehicle: 0, 1 or 2. Any other value leaves the
        // provisional threshold at 0. myPrefs must be assigned before this call, since it starts
        // out null.
        int gsensorThresholdRefProv = 0;

        if(typeVehicle == 0) {gsensorThresholdRefProv = myPrefs.getInt("GSENSOR_THRESHOLD_AUTO_VALUE",250);};
        if(typeVehicle == 1) {gsensorThresholdRefProv = myPrefs.getInt("GSENSOR_THRESHOLD_CAMION_VALUE",250);};
        if(typeVehicle == 2) {gsensorThresholdRefProv = myPrefs.getInt("GSENSOR_THRESHOLD_MOTO_VALUE",250);};
        // Keeps the current sensitivity level (full, /1.66 or /2.5) when the vehicle changes. For
        // example, with ref 250 the threshold is (int)(250/1.66) = 150; switching to a ref of 300
        // gives (int)(300/1.66) = 180. A threshold matching none of the levels is left unchanged,
        // but the ref is still replaced.
        if(gsensorThreshold == gsensorThresholdRef) {
            gsensorThreshold = gsensorThresholdRefProv;
        }
        else
        if(gsensorThreshold == (int)(gsensorThresholdRef / (float)1.66)) {
            gsensorThreshold = (int)(gsensorThresholdRefProv / (float)1.66);
        }
        else
        if(gsensorThreshold == (int)(gsensorThresholdRef / 2.5f)) {
            gsensorThreshold = (int)(gsensorThresholdRefProv / 2.5f);
        }
        gsensorThresholdRef = gsensorThresholdRefProv;

        // The default weight depends on the type: 1500, 12000 or 300.
        if(typeVehicle == 0) {weightRefProv = myPrefs.getInt("WEIGHT_AUTO_VALUE",1500);};
        if(typeVehicle == 1) {weightRefProv = myPrefs.getInt("WEIGHT_CAMION_VALUE",12000);};
        if(typeVehicle == 2) {weightRefProv = myPrefs.getInt("WEIGHT_MOTO_VALUE",300);};

    }

    public static Ringtone ringtoneSound = null;
    public static int delayRingToneSound = 0;
    // REQUIREMENT
    public static boolean boolHPState = true;
    // END REQUIREMENT

    public void mySoundFunction(String typeSound){

        // Dispatches on exact, case-sensitive names. An unknown name does nothing, and a null name
        // throws.
        if(typeSound.equals("Go")) {

            if(ringtoneSound != null) {
                ringtoneSound.stop();
                ringtoneSound = null;
                delayRingToneSound = 0;
            }

            // boolHPState decides whether start and avoidance tones are played.
            if(boolHPState) {
                toneG = new ToneGenerator(AudioManager.STREAM_ALARM, ToneGenerator.MAX_VOLUME);
                toneG.startTone(53, 1000);
            }

        }
        else if(typeSound.equals("Evit")) {

            if(ringtoneSound != null) {
                ringtoneSound.stop();
                ringtoneSound = null;
                delayRingToneSound = 0;
            }

            if(boolHPState) {
                toneG = new ToneGenerator(AudioManager.STREAM_ALARM, ToneGenerator.MAX_VOLUME);
                toneG.startTone(35, 1000);
            }

        }
        else if(typeSound.equals("Call")) {

            if(ringtoneSound != null) {
                ringtoneSound = null;
            }

            Uri mNotification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);

            ringtoneSound = RingtoneManager.getRingtone(getApplicationContext(), mNotification);
            if(ringtoneSound != null) {
                ringtoneSound.play();
            }
            // 1 marks that a ringtone has been started. The branches that stop the ringtone reset
            // it to 0.
            delayRingToneSound = 1;

            // Lance la reconnaissance vocale
            Intent intentSpeechRecognize = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);

            // Extra de possibilités de conversion
            intentSpeechRecognize.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);

            // Paquet appelant
            intentSpeechRecognize.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, this.getPackageName());

            // Nombre de resultat à retourné
            intentSpeechRecognize.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 5);

            // speechRecognizer starts out null and must be created before a "Call" sound is
            // requested.
            speechRecognizer.startListening(intentSpeechRecognize);
            // Tracks listening state so that "Stop" and "Hello" call stopListening only while
            // listening.
            boolSpeechRecognize = true;
        }
        else if(typeSound.equals("SMS")) {

            if(ringtoneSound != null) {
                ringtoneSound = null;
            }

            Uri mNotification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            ringtoneSound = RingtoneManager.getRingtone(getApplicationContext(), mNotification);
            if(ringtoneSound != null) {
                ringtoneSound.play();
            }
            delayRingToneSound = 1;
        }
        else if(typeSound.equals("Stop")) {

            if(ringtoneSound != null) {
                ringtoneSound.stop();
                ringtoneSound = null;
                delayRingToneSound = 0;
            }

            // Stopping recognition is skipped when nothing was started.
            if(boolSpeechRecognize == true) {
                speechRecognizer.stopListening();
                boolSpeechRecognize = false;

            }
        }
        else if(typeSound.equals("Hello")) {

            if(ringtoneSound != null) {
                ringtoneSound.stop();
                ringtoneSound = null;
                delayRingToneSound = 0;
            }

            if(boolSpeechRecognize == true) {
                speechRecognizer.stopListening();
                boolSpeechRecognize = false;

            }
        }
    }

}
