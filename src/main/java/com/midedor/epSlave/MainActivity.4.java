package com.midedor.epSlave;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.SensorEventListener;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.os.Vibrator;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.speech.tts.TextToSpeech;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.cprr.epSlave.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Random;

/**
 * Main screen. It holds the braking and avoidance measurement state in static fields and drives
 * the Bluetooth link, alerts, speech and location updates.
 */
public class MainActivity extends Activity implements SensorEventListener, LocationListener, TextToSpeech.OnInitListener
{
    public  static ThreadBeConnected myThreadBeConnected=null;
    public static ThreadConnected myThreadConnected=null;
    public static SharedPreferences myPrefs;

    /**
     * Starts at the car default, which matches WEIGHT_AUTO_VALUE's fallback of 1500.
     */
    public static int weightRefProv=1500;

    /**
     * Ten entries, indexed by the random pick in onResults.
     */
    public static String[] listSMSMessage = new String[10];

    public static  int delayRingToneSound=0;
    public static Boolean boolBTLEConnected=false;
    public static int watchDogBT =0;
    public static Boolean boolBTLEAck=true;
    public static boolean goTimer=false;
    public static int z=0;
    public static int zReference=0;
    public static int zReferenceN1=0;
    public static int []tabZ=new int[10];
    public static short incTabZ=0;
    /**
     * Holds up to 1000 samples. A short index covers 0..999.
     */
    public static int []tabCurve=new int[1000];
    public static short incTabCurve=0;
    public static short incTabCurveTF=0;
    public static int minTabCurve=0;
    public static short incTabCurveEnd=0;
    public static short []tabCurveSpd=new short[1000];
    public static short maxTabCurveSpd=0;
    public static int zMoyenne=0;
    /**
     * The threshold starts equal to its reference, so the first rescale matches the full level.
     */
    public static int gsensorThreshold=250;
    public static int x=0;
    public static int xReference=0;
    public static int xReferenceN1=0;
    public static int []tabX=new int[10];
    public static short incTabX=0;
    public static int xMoyenne=0;
    public static short delaiRebond=0;
    public static int gsensorThresholdRef=250;
    public static short typeVehicle=0;

    public static String spdRef="0";
    public static float trValue=0.0f;
    public static float tfValue=0.0f;
    public static float ttValue=0.0f;
    public static float distValue=0.0f;
    public static float dfValue=0.0f;
    public static float datValue=0.0f;
    public static int gValue=0;
    public static boolean flagReaction=false;
    public static boolean flagFreinage=false;
    public static boolean flagAttente=false;
    public static boolean flagFreinageAuto=false;
    public static boolean flagReactionEvit=false;
    public static boolean flagMode=false;
    public static int newSpdRef=0;
    public static float newTRValue=0.0f;
    public static float initialTFValue=0.0f;
    public static float initialDFValue=0.0f;
    public static float initialSpdReference=0.0f;
    public static int gEvitValueGauche=0;
    public static int gEvitValueDroite=0;
    public static int intialGValue=0;
    public static float coefMeteo=1.0f;
    public static float initialDISTValue=0.0f;
    public static float initialTRValue=0.0f;
    public static float initialDISTValueEvit=0.0f;
    public static float spdReference=0.0f;

    LocationManager locationManager;
    TextToSpeech tts;

    TextView idTextInfo=null;

    public static ToneGenerator toneG = null;

    ProgressDialog progressBTLEDialog=null;

    SpeechRecognizer speechRecognizer=null;
    Boolean boolSpeechRecognize=false;
    /**
     * Kept distinct from REQUEST_ENABLE_BT (1) so onActivityResult can tell the two requests
     * apart.
     */
    public   int REQUEST_RECOGNIZE_SPEECH=10;

    FragmentData fragmentData=null;
    FragmentCurve fragmentCurve=null;
    FragmentWait fragmentWait=null;
    FragmentCall fragmentCall=null;
    FragmentSMS fragmentSMS=null;
    FragmentStop fragmentStop=null;
    FragmentWaitF fragmentWaitF=null;
    FragmentSMSMessage fragmentSMSMessage=null;
    FragmentDataEvitement fragmentDataEvitement=null;
    FragmentEvitementG fragmentEvitementG=null;
    FragmentEvitementD fragmentEvitementD=null;
    FragmentWaitE fragmentWaitE=null;
    FragmentDataFreinageEvitement fragmentDataFreinageEvitement=null;
    FragmentFreinageEvitementG fragmentFreinageEvitementG=null;
    FragmentFreinageEvitementD fragmentFreinageEvitementD=null;
    FragmentWaitFE fragmentWaitFE=null;

    public int REQUEST_ENABLE_BT=1;

    /**
     * Vibrates only when the device reports a vibrator. Otherwise it only logs.
     */
    public void myVibratorFunction(int infoDelay)
    {
        Vibrator v = (Vibrator) getSystemService(VIBRATOR_SERVICE);

        if(v.hasVibrator())
        {
            // The leading 0 starts at once, then the pattern alternates on and off: four pulses of
            // infoDelay ms separated by 500 ms pauses. -1 means no repeat. With 1000 the pattern
            // lasts 4*1000+3*500 = 5500 ms.
            long[] pattern = { 0, infoDelay, 500, infoDelay, 500, infoDelay, 500, infoDelay};
            v.vibrate(pattern, -1);
        }
        else
            Log.i("Log_myVibrator", "has_no");
    }

    /**
     * Called after the Bluetooth link drops. It clears the measurement state, reloads the vehicle
     * references, stops both link threads and starts a new connection attempt. flagMode and
     * coefMeteo are kept here, unlike in onDestroy.
     */
    public void myUpdateBTLEFunction()
    {
        boolBTLEAck=true;

        trValue=0.0f;
        tfValue=0.0f;
        ttValue=0.0f;
        distValue=0.0f;
        dfValue=0.0f;
        datValue=0.0f;
        gValue=0;
        spdReference=0.0f;
        spdRef="0";
        newSpdRef=0;
        newTRValue=0.0f;
        initialTFValue=0.0f;
        initialDFValue=0.0f;
        initialSpdReference=0.0f;
        intialGValue=0;
        initialDISTValue=0.0f;
        initialTRValue=0.0f;
        initialDISTValueEvit=0.0f;

        flagFreinage=false;
        flagReaction=false;
        flagReactionEvit=false;
        flagAttente=false;
        zReferenceN1=0;
        goTimer=false;
        flagFreinageAuto=false;

        z=0;
        for(int i=0; i<tabZ.length; i++)
            tabZ[i]=0;
        incTabZ=0;
        for(int i=0;i<tabCurve.length;i++)
            tabCurve[i]=0;
        incTabCurve=0;
        minTabCurve=0;
        incTabCurveEnd=0;
        maxTabCurveSpd=0;
        for(int i=0;i<tabCurveSpd.length;i++)
            tabCurveSpd[i]=0;
        zReference=0;
        zMoyenne=0;

        xReferenceN1=0;
        x=0;
        for(int i=0; i<tabX.length; i++)
            tabX[i]=0;
        incTabX=0;
        xReference=0;
        xMoyenne=0;
        gEvitValueGauche=0;
        gEvitValueDroite=0;

        incTabCurveTF=0;

        // If typeVehicle is outside 0..2, this stays 0 and the matched level is derived from 0.
        int gsensorThresholdRefProv=0;

        // The threshold is kept at one of three levels of the vehicle reference: full, divided by
        // 1.66, or divided by 2.5. The level in use is re-derived from the new reference. For
        // example, a reference of 250 gives 250, 150 and 100, and a new reference of 400 gives
        // 400, 240 and 160. A threshold that matches none of the three is left unchanged.
        if (typeVehicle==0)
            gsensorThresholdRefProv = myPrefs.getInt("GSENSOR_THRESHOLD_AUTO_VALUE",250);
        if (typeVehicle==1)
            gsensorThresholdRefProv = myPrefs.getInt("GSENSOR_THRESHOLD_CAMION_VALUE",250);
        if (typeVehicle==2)
            gsensorThresholdRefProv = myPrefs.getInt("GSENSOR_THRESHOLD_MOTO_VALUE",250);

        //CORRIGER le niveau de sécurité
        if(gsensorThreshold==gsensorThresholdRef)
            gsensorThreshold=gsensorThresholdRefProv;
        else if(gsensorThreshold==(int)(gsensorThresholdRef/1.66f))
                gsensorThreshold=(int)(gsensorThresholdRefProv/1.66f);
            else if(gsensorThreshold==(int)(gsensorThresholdRef/2.5f))
                    gsensorThreshold= (int)(gsensorThresholdRefProv/2.5f);

        // The reference is updated only after the level match above, because that match compares
        // the current threshold against the old reference.
        gsensorThresholdRef= gsensorThresholdRefProv;



        // Defaults per vehicle type are 1500, 12000 and 300. For any other type, weightRefProv
        // keeps its previous value.
        if (typeVehicle==0)
            weightRefProv = myPrefs.getInt("WEIGHT_AUTO_VALUE",1500);
        if (typeVehicle==1)
            weightRefProv = myPrefs.getInt("WEIGHT_CAMION_VALUE",12000);
        if (typeVehicle==2)
            weightRefProv = myPrefs.getInt("WEIGHT_MOTO_VALUE",300);

        boolBTLEConnected=false;
        // The connected thread is cancelled only when a connecting thread exists.
        if (myThreadBeConnected!=null)
        {
            myThreadBeConnected.cancel();
            if (myThreadConnected!=null)
                myThreadConnected.cancel();
        }

        // The indeterminate dialog is shown before the connecting thread starts.
        progressBTLEDialog = ProgressDialog.show(this, "Bluetooth", getString(R.string.dialog_connecting_in_progress),true);
        connectToDevice();

        delayRingToneSound=0;

        // The status text is prefixed with the version string.
        String myString = "V5.2"+" - "+getString(R.string.bar_info_not_connected);//préfixe la string avec la version
        idTextInfo.setText(myString);

        Toast.makeText(this, R.string.toast_bluetooth_disconnected, Toast.LENGTH_LONG).show();

        myTTSFunction(getString(R.string.tts_alerte_bluetooth_deconnecte));
        myVibratorFunction(1000);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,Intent data)
    {


        // A cancelled enable request closes the activity and returns before logging or calling
        // super. Other result codes fall through.
        if(requestCode == REQUEST_ENABLE_BT)
        {
            if (resultCode == RESULT_OK)
            {
                progressBTLEDialog = ProgressDialog.show(this, "Bluetooth", getString(R.string.dialog_connecting_in_progress),true);
                connectToDevice();
            }
            if(resultCode == RESULT_CANCELED)
            {
                Toast.makeText(this, R.string.toast_bluetooth_not_enabled, Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
        }

        Log.i("Log_onActivity", "requestCode=" + requestCode);

        // Only the first recognition candidate is logged.
        if (requestCode == REQUEST_RECOGNIZE_SPEECH && resultCode == RESULT_OK)
        {
            ArrayList<String> firstWordsList = (data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS));

            Log.i("Log_Speech", "Result=" + firstWordsList.get(0).toString());
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The fields are static, so they outlive this activity instance within the process. They are
     * reset here so a new instance starts from zero.
     */
    @Override
    protected void onDestroy()
    {
        trValue=0.0f;
        tfValue=0.0f;
        ttValue=0.0f;
        distValue=0.0f;
        dfValue=0.0f;
        datValue=0.0f;
        gValue=0;
        spdReference=0.0f;
        spdRef="0";
        flagFreinage=false;
        flagReaction=false;
        flagReactionEvit=false;
        flagAttente=false;
        flagMode=false;
        newSpdRef=0;
        newTRValue=0.0f;
        initialTFValue=0.0f;
        initialDFValue=0.0f;
        initialSpdReference=0.0f;
        intialGValue=0;
        coefMeteo=1.0f;
        initialDISTValue=0.0f;
        initialTRValue=0.0f;
        initialDISTValueEvit=0.0f;
        zReferenceN1=0;
        goTimer=false;
        flagFreinageAuto=false;
        z=0;
        for(int i=0; i<tabZ.length; i++)
            tabZ[i]=0;
        incTabZ=0;
        for(int i=0;i<tabCurve.length;i++)
            tabCurve[i]=0;
        incTabCurve=0;
        minTabCurve=0;
        incTabCurveEnd=0;
        maxTabCurveSpd=0;
        for(int i=0;i<tabCurveSpd.length;i++)
            tabCurveSpd[i]=0;
        zReference=0;
        zMoyenne=0;

        xReferenceN1=0;
        x=0;
        for(int i=0; i<tabX.length; i++)
            tabX[i]=0;
        incTabX=0;
        xReference=0;
        xMoyenne=0;
        gEvitValueGauche=0;
        gEvitValueDroite=0;
        incTabCurveTF=0;

        // Any reduced sensitivity level is dropped back to the full reference.
        gsensorThreshold=gsensorThresholdRef;
        delaiRebond=0;

        boolBTLEConnected=false;
        watchDogBT =0;
        boolBTLEAck=false;
        delayRingToneSound=0;

        // Clears the keep-screen-on flag so the screen returns to normal mode.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//retour en mode normal

        if (myThreadBeConnected!=null)
        {
            myThreadBeConnected.cancel();
            if (myThreadConnected!=null)
                myThreadConnected.cancel();
        }

        if (tts!=null)
        {
            tts=null;
        }

        if (speechRecognizer!=null)
        {
            speechRecognizer.destroy();
        }
        boolSpeechRecognize=false;

        if (fragmentCurve!=null)
            fragmentCurve=null;
        if (fragmentData!=null)
            fragmentData=null;
        if (fragmentWait!=null)
            fragmentWait=null;
        if (fragmentCall!=null)
            fragmentCall=null;
        if (fragmentSMS!=null)
            fragmentSMS=null;
        if (fragmentStop!=null)
            fragmentStop=null;
        if (fragmentSMSMessage!=null)
            fragmentSMSMessage=null;
        if (fragmentEvitementD!=null)
            fragmentEvitementD=null;
        if (fragmentEvitementG!=null)
            fragmentEvitementG=null;
        if (fragmentWaitE!=null)
            fragmentWaitE=null;
        if (fragmentWaitF!=null)
            fragmentWaitF=null;
        if (fragmentDataEvitement!=null)
            fragmentDataEvitement=null;
        if (fragmentFreinageEvitementD!=null)
            fragmentFreinageEvitementD=null;
        if (fragmentFreinageEvitementG!=null)
            fragmentFreinageEvitementG=null;
        if (fragmentWaitFE!=null)
            fragmentWaitFE=null;
        if (fragmentDataFreinageEvitement!=null)
            fragmentDataFreinageEvitement=null;
        if (toneG!=null)
            toneG=null;

        if (locationManager!=null)
        {
            // removeUpdates is called only when fine location permission is granted.
            if (ActivityCompat.checkSelfPermission(MainActivity.this, Manifest.permission.ACCESS_FINE_LOCATION)==PackageManager.PERMISSION_GRANTED)
                locationManager.removeUpdates(this);
        }

        if(threadUpdateTextView.isAlive())
            threadUpdateTextView.interrupt();

        if(threadUpdateAlgo.isAlive())
            threadUpdateAlgo.interrupt();

        super.onDestroy();
    }

    /**
     * Each call replaces the static reference with a new thread. The previous thread is not
     * cancelled here.
     */
    public void connectToDevice()
    {
        myThreadBeConnected = new ThreadBeConnected();
        myThreadBeConnected.start();
        Log.i("Log_BT", "connectToDevice myThreadBeConnected.start");
    }

    /**
     * Each call replaces the static reference with a thread for the given socket.
     */
    private void startThreadConnected(BluetoothSocket socket)
    {
        myThreadConnected = new ThreadConnected(socket);
        myThreadConnected.start();
    }

    public Thread threadUpdateTextView = null;
    public Thread threadUpdateAlgo = null;



    // Reconnaissance vocale : "rejeter" ou "accepter" l'appel entrant
    class recognitionListener implements RecognitionListener
    {

        @Override
        public void onReadyForSpeech(Bundle params)
        {
            Toast.makeText(MainActivity.this, "C'est à vous de parler.\nMot clé : Rejeter ou Accepter", Toast.LENGTH_LONG).show();

        }

        @Override
        public void onBeginningOfSpeech()
        {
            Log.i("Log_ready", "onBeginningOfSpeech");
        }

        @Override
        public void onRmsChanged(float rmsdB)
        {

        }

        @Override
        public void onBufferReceived(byte[] buffer)
        {
            Log.i("Log_ready", "onBufferReceived");
        }

        @Override
        public void onEndOfSpeech()
        {
            // stopListening is called only while recognition is flagged active. The flag is
            // cleared every time, so later callbacks do not stop it again.
            if (boolSpeechRecognize)
                speechRecognizer.stopListening();
            boolSpeechRecognize = false;

        }

        @Override
        public void onError(int error)
        {
            if (boolSpeechRecognize)
                speechRecognizer.stopListening();
            boolSpeechRecognize = false;

        }

        @Override
        public void onResults(Bundle results)
        {
            // Every candidate is scanned, so several matching candidates repeat the action. Within
            // one candidate, "rejeter" is checked before "accepter".
            ArrayList<String> result = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);

            for (int i = 0; i < result.size(); i++)
            {
                if (result.get(i).toString().contains("rejeter") || result.get(i).toString().contains("rejeté"))
                {
                    if (boolSpeechRecognize)
                        speechRecognizer.stopListening();
                    boolSpeechRecognize = false;

                    mySoundFunction("Stop");//STOP

                    fragmentCall.idLinearLayoutPhoto.setVisibility(View.INVISIBLE);
                    fragmentCall.idLinearLayoutButton.setVisibility(View.INVISIBLE);
                    fragmentCall.idNum.setText("**** REJETE ****");
                }
                else
                {
                    if (result.get(i).toString().contains("accepter") || result.get(i).toString().contains("accepté"))
                    {
                        if (boolSpeechRecognize)
                            speechRecognizer.stopListening();
                        boolSpeechRecognize = false;

                        mySoundFunction("Hello");//HELLO

                        fragmentCall.idButtonVoiceUp.setVisibility(View.INVISIBLE);

                        // lit un des messages SMS au hasard, sinon le premier
                        int num= new Random().nextInt(10);
                        // nextInt(10) gives 0..9, which matches the ten entries of listSMSMessage.
                        // An empty pick falls back to entry 0.
                        if (!listSMSMessage[num].isEmpty())
                            tts.speak(listSMSMessage[num], TextToSpeech.QUEUE_FLUSH, null);
                        else
                            tts.speak(listSMSMessage[0], TextToSpeech.QUEUE_FLUSH, null);
                    }
                }
            }
            // Reached after any result, matched or not, so recognition always ends with the flag
            // cleared.
            if (boolSpeechRecognize)
                speechRecognizer.stopListening();
            boolSpeechRecognize = false;
        }

        @Override
        public void onPartialResults(Bundle partialResults)
        {

        }

        @Override
        public void onEvent(int eventType, Bundle params)
        {

        }
    }

    private class ThreadConnected extends Thread
    {
        private final BluetoothSocket connectedBluetoothSocket;
        private final InputStream connectedInputStream;
        private final OutputStream connectedOutputStream;

        /**
         * The streams are read into locals first so each final field is assigned exactly once. If
         * getting a stream fails, that field stays null.
         */
        public ThreadConnected(BluetoothSocket socket)
        {
            connectedBluetoothSocket = socket;
            InputStream in = null;
            OutputStream out = null;

            try {
                in = socket.getInputStream();
                out = socket.getOutputStream();
            } catch (IOException e) {
                e.printStackTrace();
            }

            connectedInputStream = in;
            connectedOutputStream = out;
        }

    }
}
