/*
 * Runs the receiving side of a Bluetooth-linked braking and avoidance test. It listens as an
 * RFCOMM server for one master, turns the master's text commands into page changes and measure
 * starts, and reports results back every second. Accelerometer samples fill two ten-slot ring
 * buffers. A 10 ms loop integrates reaction and braking time, distance and speed from them, and a
 * one-second loop draws the current page, sends the status line and runs the link watchdog.
 * Measure state lives in static fields shared by these loops, the sensor and location callbacks
 * and the socket reading thread; the loops and that thread post their work to the UI thread.
 */
package com.midedor.epSlave;

import static java.lang.Math.abs;
import static java.lang.Math.round;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.media.ToneGenerator;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.speech.tts.TextToSpeech;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cprr.epSlave.R;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.Random;
import java.util.UUID;

/**
 * The activity is its own accelerometer, location and text-to-speech listener. The sensor
 * registration in onCreate, the location request in myGPSFunction and the TextToSpeech constructor
 * all pass this, and onDestroy removes the location registration again.
 */
public class MainActivity extends Activity implements
		SensorEventListener, LocationListener, TextToSpeech.OnInitListener {

	/**
	 * Preference keys. The reads and writes in this class spell the same strings out literally
	 * instead of using these constants, so a stored key only changes if both the constant and
	 * every literal copy change together.
	 */
	public static final String BOOLEAN_FIRST_BLUETOOTH = "BOOLEAN_FIRST_BLUETOOTH";
	public static final String WEIGHT_CAMION_VALUE = "WEIGHT_CAMION_VALUE";
	public static final String WEIGHT_MOTO_VALUE = "WEIGHT_MOTO_VALUE";
	public static final String WEIGHT_AUTO_VALUE = "WEIGHT_AUTO_VALUE";
	public static final String GSENSOR_THRESHOLD_CAMION_VALUE = "GSENSOR_THRESHOLD_CAMION_VALUE";
	public static final String GSENSOR_THRESHOLD_MOTO_VALUE = "GSENSOR_THRESHOLD_MOTO_VALUE";
	public static final String GSENSOR_THRESHOLD_AUTO_VALUE = "GSENSOR_THRESHOLD_AUTO_VALUE";

	/* Preferences variables */
	public static SharedPreferences myPrefs = null;
	/**
	 * One editor shared by the whole class. Every change made through it is followed by apply(),
	 * which commits the preference in the background without blocking the UI thread.
	 */
	public static SharedPreferences.Editor myPrefsEditor = null;

	ImageView imageViewlogo = null;
	RelativeLayout layout_activity_main = null;
	FrameLayout frameLayout = null;
	/**
	 * Status line at the top of the screen. It always starts with the version prefix: onCreate,
	 * the accept callback in ThreadBeConnected and myUpdateBTLEFunction each rewrite it with the
	 * same prefix and the current link state.
	 */
	TextView idTextInfo = null;
	/**
	 * Shown while waiting for the master to connect. A new dialog is created on every reconnect,
	 * and the accept callback in ThreadBeConnected dismisses whichever one the field holds at that
	 * moment.
	 */
	ProgressDialog progressBTLEDialog = null;
	/* Progress dialog variable */
	ProgressDialog progressWaitDialog = null;
	SpeechRecognizer speechRecognizer = null;
	/**
	 * True only between startListening in mySoundFunction("Call") and the next stop:
	 * onEndOfSpeech, onError, onResults, the Stop and Hello sounds and onDestroy all clear it. It
	 * keeps stopListening from being called when nothing is listening.
	 */
	Boolean boolSpeechRecognize = false;
	/**
	 * Shows this device's battery, refreshed every 60 ticks of the one-second loop.
	 * idBattMasterValue shows the level the master sends in the second field of its LINK messages,
	 * and falls back to grey 0 % while no master is connected.
	 */
	TextView idBattSlaveValue = null;
	/* Create the objects TextView */
	TextView idBattMasterValue = null;
	public int REQUEST_RECOGNIZE_SPEECH = 10;

	/* Declaration of the objects fragments */
	FragmentData fragmentData = null;
	/**
	 * Page fragments are built once in onCreate and swapped into idMainContent by replace. The
	 * one-second tick writes straight into a page's views whenever that page's display flag is
	 * true, so a flag must only be set while its page is the one committed.
	 */
	FragmentCurve fragmentCurve = null;
	/**
	 * Reused for every page change. Each switch begins a fresh transaction, replaces the content
	 * and commits it; an older transaction object is never committed a second time.
	 */
	FragmentTransaction fragmentTransaction = null;
	FragmentWait fragmentWait = null;
	FragmentCall fragmentCall = null;
	FragmentSMS fragmentSMS = null;
	FragmentStop fragmentStop = null;
	FragmentWaitF fragmentWaitF = null;
	FragmentMsg fragmentMessage = null;
	FragmentSMSMessage fragmentSMSMessage = null;
	FragmentVoiceMessage fragmentVoiceMessage = null;

	FragmentDataEvitement fragmentDataEvitement = null;
	FragmentEvitementG fragmentEvitementG = null;
	FragmentEvitementD fragmentEvitementD = null;
	FragmentWaitE fragmentWaitE = null;

	FragmentDataFreinageEvitement fragmentDataFreinageEvitement = null;
	FragmentFreinageEvitementG fragmentFreinageEvitementG = null;
	FragmentFreinageEvitementD fragmentFreinageEvitementD = null;
	FragmentWaitFE fragmentWaitFE = null;

	FragmentTypeVehicle fragmentTypeVehicle = null;

	/**
	 * Chooses the header logo in onCreate by substring. A value containing BBE or MAPREV selects
	 * that logo; any other value, including the default here, gets the standard header logo.
	 */
	public static String verCPPR="CPRR"; // CPRR or ...

	/**
	 * Replaced by the weight preference for the current vehicle type in onCreate,
	 * myDisplayMainTypeFragment, myUpdateBTLEFunction and the VL, PL and Moto commands. The
	 * defaults used there are 1500, 12000 and 300.
	 */
	public static int weightRefProv=1500; // poids de base avant chargement

	/**
	 * Ten entries, indices 0 to 9. This matches the ten SMS_MSG keys below, so adding a key also
	 * needs a longer array. listVoiceMessage has the same size and matches the VOICE_MSG keys.
	 */
	// List of slave SMS message
	public static String[] listSMSMessage=new String[10]; // tableau sms pr TTS
	// List of slave VOICE message
	public static String[] listVoiceMessage=new String[10]; // tableau voice call pr TTS

	/**
	 * Key names for the SMS texts. onCreate reads them with matching literal strings, and key N
	 * fills listSMSMessage[N-1], so SMS_MSG1 lands in slot 0 and SMS_MSG10 in slot 9.
	 */
	public static final String SMS_MSG1 = "SMS_MSG1";
	public static final String SMS_MSG2 = "SMS_MSG2";
	public static final String SMS_MSG3 = "SMS_MSG3";
	public static final String SMS_MSG4 = "SMS_MSG4";
	public static final String SMS_MSG5 = "SMS_MSG5";
	public static final String SMS_MSG6 = "SMS_MSG6";
	public static final String SMS_MSG7 = "SMS_MSG7";
	public static final String SMS_MSG8 = "SMS_MSG8";
	public static final String SMS_MSG9 = "SMS_MSG9";
	public static final String SMS_MSG10 = "SMS_MSG10";

	/**
	 * Key names for the spoken-call texts. Key N fills listVoiceMessage[N-1], the same mapping as
	 * the SMS keys.
	 */
	public static final String VOICE_MSG1 = "VOICE_MSG1";
	public static final String VOICE_MSG2 = "VOICE_MSG2";
	public static final String VOICE_MSG3 = "VOICE_MSG3";
	public static final String VOICE_MSG4 = "VOICE_MSG4";
	public static final String VOICE_MSG5 = "VOICE_MSG5";
	public static final String VOICE_MSG6 = "VOICE_MSG6";
	public static final String VOICE_MSG7 = "VOICE_MSG7";
	public static final String VOICE_MSG8 = "VOICE_MSG8";
	public static final String VOICE_MSG9 = "VOICE_MSG9";
	public static final String VOICE_MSG10 = "VOICE_MSG10";

	//BOOLEAN
	/* Bluetooth variables */
	public static boolean boolFirstBluetooth =  true; // Premier choix bluetooth

	/* Boolean variables */
	public static boolean boolDisplayFragmentData = false;
	/**
	 * Display flags, one per page. They are the only record of which page is up: the one-second
	 * tick updates a page's views only while its flag is true, and most page switches clear every
	 * other flag first. A data flag set together with the SMS-message, voice-message or
	 * vehicle-type flag makes the next tick commit the data page and clear the other flag.
	 */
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
	/**
	 * Remembers that the braking-with-avoidance results page was up before a Curve or Data
	 * command. The next Data command then returns to that results page instead of the plain data
	 * page, and clears this flag.
	 */
	public static boolean boolDisplayFragmentDataFreinageEvitementOld = false;
	public static boolean boolDisplayFragmentTypeVehicle = false;

	/* Service variables */
	public static Ringtone ringtoneSound = null; // sound of loss connection
	// TIMER
	//interruption message sonore sms
	public static int delayRingToneSound = 0; // delay

	// REQUIREMENT
	public static boolean boolHPState = true;
	// END REQUIREMENT
	public static Boolean boolBTLEConnected = false;
	//
	// GRAPH & ALGO
	public static int watchDogBT=0 ; // watchdog link bluetooth vers master (ecouteur)
	/**
	 * Status line rebuilt by the one-second tick while connected and written to the master on that
	 * same tick. It holds its last value when a tick neither rebuilds it nor is connected.
	 */
	public static String msgWrite=""; // msg a transmettre au master
	/**
	 * Set true by any master message containing LINK and by myUpdateBTLEFunction, and cleared each
	 * time a LINK status line is built. Finding it still false at the fifth tick of the watchdog
	 * means the previous LINK got no reply, which is treated as a lost link.
	 */
	public static Boolean boolBTLEAck = true; // acquittement du master

	// stop
	/* Start display variables */
	public static boolean goTimer=false ; // demarrage timer freinage
	public static int valueTempsStop = 0;

	// calibration de z
	/* Temps d'arrêt variables */
	public static int calibrateZ=0 ; // calibration pour eliminer la gravite
	/**
	 * Latest z-axis sample, taken from event values[2] times 100 and rounded, so 9.81 m/s² is
	 * stored as 981. tabZ keeps the last ten of these.
	 */
	public static int z = 0;
	public static int zReference=0 ; // Z reference (equipement a plat sur table 9,807)
	/**
	 * Reference captured on every Reset command and on the first Call or SMS press. Auto braking
	 * copies it into zReference when it fires, instead of taking a fresh average.
	 */
	public static int zReferenceN1 = 0;
	/**
	 * Ring buffer of the last ten z samples. Every average in this class divides the ten-slot sum
	 * by 10 even before ten samples have arrived after a reset: three samples of 980 and seven
	 * zeros give 294.
	 */
	public static int[] tabZ = new int[10]; // tableau moyenne gvalue
	/**
	 * Next slot of tabZ to write, cycling 0 to 9; resets put it back to 0 together with the
	 * buffer.
	 */
	public static short incTabZ = 0;
	/* Graphe variables */
	public static int[]  tabCurve = new int[1000]; // tableau pr chaque period de slot de 0,01s : courbe des de la formation a l'arret
	public static short  incTabCurve =0; // index start freinage
	public static short  maxTabCurve =0; // index end tabCurve
	/**
	 * Curve index at which braking was detected. It splits the reaction part of tabCurve from the
	 * braking part, and is cleared at every start and reset.
	 */
	public static short incTabCurveTF = 0;
	public static int  minTabCurve  =0; // valeur mini tabCurve
	public static short  incTabCurveEnd =0; // index end freinage
	public static boolean flagRebond =false; // rebond ESP

	public static short[]  tabCurveSpd = new short[1000]; // tableau pr chaque period de slot de 0,01s : courbe de la vitesse du point arret
	/**
	 * Holds the largest km/h value written to tabCurveSpd during the current run, updated by the
	 * 10 ms loop and cleared together with the curve indexes.
	 */
	public static short  maxTabCurveSpd = 0; // index end tabCurve

	public static int  zMoyenne = 0; //  valeur Z moyen

	/* G-sensor variables */
	public static int gsensorThreshold=250 ; // threshold freinage mG

	// calibration de x
	/* Evitement variables */
	public static int calibrateX=0 ; // calibration pour eliminer la gravite
	/**
	 * Latest sample from event values[1] times 100, rounded. This axis feeds tabX and all lateral,
	 * avoidance measures.
	 */
	public static int x = 0;
	public static int xReference=0 ; // X reference (equipement a plat sur table 9,807)
	/**
	 * Taken together with calibrateX on every Reset command and on the first Call or SMS press,
	 * from the same ten samples.
	 */
	public static int xReferenceN1 = 0;
	public static int[] tabX = new int[10]; // tableau moyenne gvalue
	/**
	 * Next slot of tabX to write, cycling 0 to 9 like incTabZ.
	 */
	public static short incTabX = 0;
	/**
	 * Average of tabX minus calibrateX, refreshed on every accelerometer event. onSensorChanged
	 * compares it against xReference to detect a lateral move during avoidance runs.
	 */
	public static int xMoyenne = 0;
	/* Settings variables */
	public static short delaiRebond = 0;

	/**
	 * Sun-level threshold for the current vehicle type. The rain and snow levels are this divided
	 * by 1.66 and by 2.5, truncated: 250 gives 250, 150 and 100. The weather icon and coefMeteo
	 * both work out the current level by comparing gsensorThreshold with these three values.
	 */
	public static int gsensorThresholdRef=250 ; // threshold freinage mG
	public static short typeVehicle = 0;   // 0=VL;1=PL;2=MOTO
	/* Data variables */
	public static String spdRef ="0"; // vitesse reference
	/**
	 * True while the GPS speed is falling, and at every manual start. The 10 ms loop uses it to
	 * decide whether a sample below the reference raises or lowers spdReference; auto braking sets
	 * it false.
	 */
	public static boolean boolSpd =true; // flag update vitesse

	// Decelerometre
	public static float trValue = 0.0f; // decelerometre timer reaction
	public static float tfValue = 0.0f; // decelerometre timer freinage
	public static float ttValue = 0.0f; // decelerometre freinage time
	public static float distValue = 0.0f; // decelerometre stop distance
	public static float dfValue = 0.0f; // decelerometre freinage distance
	// Decelerometre
	public static float datValue = 0.0f; // decelerometre distance totale
	/**
	 * GPS accuracy of the last fix, in metres. A value of 0 or above 9 marks the fix as unusable:
	 * onLocationChanged then zeroes the speed and the pages show the GPS-off icon.
	 */
	public static float acc = 0;
	public static int gValue=0; // decelerometre G

	// PIF al
	public static boolean flagReaction=false; // Reaction
	public static boolean flagFreinage=false; // Freinage
	public static int tempoThread=10; // delay Thread decelerometre mS
	//
	public static boolean flagAttente= false; // Attente freinage
	/**
	 * Set when auto braking is detected on the braking wait page. The next one-second tick then
	 * sends V2 or LINK_V2 instead of V1 or LINK and clears it, so exactly one status line carries
	 * it.
	 */
	public static boolean flagFreinageAuto = false;

	// PIF evitement
	// Decelerometre evitement (droite/gauche)
	/* Data evit variables */
	public static float trValueEvit = 0.0f; // decelerometre evitement (droite/gauche) time
	public static float distValueEvit = 0.0f; // decelerometre evitement (droite/gauche) distance
	public static boolean flagReactionEvit= false; // Evitement Reaction
	/**
	 * Armed by Reset_Auto_button! and cleared as soon as onSensorChanged fires the automatic
	 * braking start, so each arming gives at most one automatic start.
	 */
	public static boolean flagFreinageAutoRequested = false;
	/* Meteo variables */
	public static boolean flagMode=false; // mode demo

	// info calculées pif algo
	public static int newSpdRef = 0;
	/**
	 * Reaction time from the last Calcul_Mode message, in hundredths of a second: 150 means 1.5 s.
	 */
	public static float newTRValue = 0;
	/**
	 * Snapshot of the measured values, taken on the first Calcul_Mode message after a start or
	 * reset. initialSpdReference 0 means no snapshot yet; later Calcul_Mode messages scale from
	 * the snapshot instead of from values already recomputed.
	 */
	public static float initialTFValue = 0;
	public static float initialDFValue = 0;
	public static float initialSpdReference = 0;
	// Decelerometre evitement (droite/gauche)
	/* Freinage d'urgence */
	public static int gEvitValueGauche=0; // decelerometre G evitement gauche
	public static int gEvitValueDroite=0; // decelerometre G evitement droite
	public static int initialGValue = 0;
	/**
	 * Braking scale factor set by Calcul_Mode: the requested weather level divided by the level of
	 * the current threshold, with sun, rain and snow counting as 1, 2 and 3. Rain requested at sun
	 * level gives 2; sun requested at snow level gives 0.33.
	 */
	public static float coefMeteo = 1;
	public static float initialDISTValue = 0;
	public static float initialTRValue = 0;
	public static float initialDISTValueEvit = 0;

	/* Speed variables */
	public static float spdReference; // vitesse de reference en m/s
	/**
	 * Latest GPS speed in m/s, forced to 0 for unusable fixes. Manual and automatic starts copy it
	 * into spdReference; demo mode overwrites it with a fixed speed.
	 */
	public static float spdms = 0;

	/* Mode demo variable */
	public static ToneGenerator toneG = null;

	/**
	 * Default adapter; starting to listen through it needs Bluetooth switched on.
	 */
	public BluetoothAdapter myBluetoothAdapter;
	public String myName;
	/**
	 * Service UUID the master has to use to reach the RFCOMM server; myName, its string form, is
	 * passed as the service name.
	 */
	public UUID myUUID;
	public int REQUEST_ENABLE_BT = 1;
	/**
	 * Both loops run until onDestroy interrupts them. Each only sleeps and posts a Runnable, so
	 * all of their work on views and shared fields happens on the UI thread.
	 */
	public Thread threadUpdateTextView = null;
	public Thread threadUpdateAlgo = null;
	/**
	 * Starts at 60 so that the very first tick reads the battery; after that a reading comes every
	 * 60 ticks.
	 */
	public int iBatt = 60;

	SensorManager senSensorManager;
	// SENSORS ACCELERO
	Sensor senAccelerometer;

	public static ThreadConnected myThreadConnected; // liaison bluetooth avec le master
	/**
	 * Listener waiting for the master. connectToDevice replaces it with a new one on every
	 * connection attempt.
	 */
	public static ThreadBeConnected myThreadBeConnected;

	TextToSpeech tts;
	/**
	 * Receives fixes once location permission is granted. Within this class only spd is derived
	 * from them; lat, lon and heading only get the defaults set by the one-second tick.
	 */
	LocationManager locationManager;
	public static String lon;
	public static String lat;
	public static String alt;
	public static String spd;
	public static String satt;
	public static String heading;


    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
		
		// Keeps the screen on for the whole test; onDestroy clears the flag again.
		getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onCreate(savedInstanceState);
		// Window features have to be requested before any content view is added to the window.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN,
	                                android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
	    setContentView(R.layout.activity_main);
	    
        // The layout is inflated a second time and this copy replaces the content set just above.
        // Every view lookup below reads from this copy.
        layout_activity_main = (RelativeLayout) RelativeLayout.inflate(this, R.layout.activity_main, null);
        setContentView(layout_activity_main);
        frameLayout=(FrameLayout) layout_activity_main.findViewById(R.id.idMainContent); 
        idTextInfo =(TextView) layout_activity_main.findViewById(R.id.idTextInfo); 
        // The version prefix stays in front of every status text written to this view.
        idTextInfo.setText("V5.2 - "+getString(R.string.bar_info_not_connected));
        idBattMasterValue=(TextView) layout_activity_main.findViewById(R.id.idBattMasterValue);
        idBattSlaveValue=(TextView) layout_activity_main.findViewById(R.id.idBattSlaveValue);
        imageViewlogo=(ImageView) layout_activity_main.findViewById(R.id.imageViewlogo); 
        // The header logo is picked once, at creation, from verCPPR.
        if (verCPPR.contains("BBE"))	imageViewlogo.setImageResource(R.drawable.bbe);
        else if (verCPPR.contains("MAPREV"))	imageViewlogo.setImageResource(R.drawable.maprev);
        else imageViewlogo.setImageResource(R.drawable.headerlogo);
	    
		// Graphique

        fragmentData=new FragmentData();
    	// Each page fragment is built once here and reused by every later page switch.
    	fragmentCurve= new FragmentCurve();
    	fragmentWait= new FragmentWait();
    	fragmentSMS= new FragmentSMS();
        fragmentCall= new FragmentCall();
    	fragmentStop= new FragmentStop();
    	fragmentWaitF= new FragmentWaitF();
    	fragmentMessage= new FragmentMsg();
    	fragmentSMSMessage= new FragmentSMSMessage();

    	// Preferences

		myPrefs = PreferenceManager.getDefaultSharedPreferences(this);
    	myPrefsEditor = myPrefs.edit();
    	
    	// List of slave SMS message
    	listSMSMessage[0] =myPrefs.getString("SMS_MSG1","Bonjour. Il est très important de rester vigilant au volant. Raison pour laquelle ce message ne doit pas être lu!!!");
    	// Each list entry falls back to its built-in French text while its key has never been
    	// saved.
    	listSMSMessage[1] =myPrefs.getString("SMS_MSG2","Attention, il ne faut pas utiliser un smartphone en conduisant sinon vous risquez de provoquer un accident de la route…");
    	listSMSMessage[2] =myPrefs.getString("SMS_MSG3","Saviez-vous que l’utilisation d’un smartphone en conduisant est impliquée dans 1 accident corporel sur 10 !!!");
    	listSMSMessage[3] =myPrefs.getString("SMS_MSG4","A votre avis, lire ce SMS en conduisant peut prendre combien de temps ? 2, 3, 3, 5 secondes ou bien plus…");
    	listSMSMessage[4] =myPrefs.getString("SMS_MSG5","Lorsque l’on circule à 50 km/h, on parcourt combien de mètres en une seconde ?");
    	listSMSMessage[5] =myPrefs.getString("SMS_MSG6","A la vitesse de 90 km/h, on effectue combien de mètres toutes les secondes ?");
    	listSMSMessage[6] =myPrefs.getString("SMS_MSG7","Le smartphone peut-il augmenter la charge mentale du conducteur ?");
    	listSMSMessage[7] =myPrefs.getString("SMS_MSG8","Le système ABS permet de réduire la distance de freinage ! Oui ou non ?");
    	listSMSMessage[8] =myPrefs.getString("SMS_MSG9","Le temps de réaction dépend directement du conducteur ! Oui, non ou ça dépend ?");
    	listSMSMessage[9] =myPrefs.getString("SMS_MSG10","La vitesse du véhicule a un impact sur le temps de réaction ! A votre avis ?");
        fragmentVoiceMessage= new FragmentVoiceMessage();
    	// List of slave VOICE message
    	listVoiceMessage[0] =myPrefs.getString("VOICE_MSG1","Il est très important de rester vigilant au volant. Raison pour laquelle il est interdit de téléphoner au volant!!!");
    	listVoiceMessage[1] =myPrefs.getString("VOICE_MSG2","Attention, il ne faut pas utiliser un smartphone en conduisant sinon vous risquez de provoquer un accident de la route…");
    	listVoiceMessage[2] =myPrefs.getString("VOICE_MSG3","Saviez-vous que l’utilisation d’un smartphone en conduisant est impliquée dans 1 accident corporel sur 10 !!!");
    	listVoiceMessage[3] =myPrefs.getString("VOICE_MSG4","Etes vous d'accord que téléphoner en conduisant perturbe l'attention du conducteur ?");
    	listVoiceMessage[4] =myPrefs.getString("VOICE_MSG5","Lorsque l’on circule à 50 km/h, on parcourt combien de mètres en une seconde ?");
    	listVoiceMessage[5] =myPrefs.getString("VOICE_MSG6","A la vitesse de 90 km/h, on effectue combien de mètres toutes les secondes ?");
    	listVoiceMessage[6] =myPrefs.getString("VOICE_MSG7","Le smartphone peut-il augmenter la charge mentale du conducteur ?");
    	listVoiceMessage[7] =myPrefs.getString("VOICE_MSG8","Le système ABS permet de réduire la distance de freinage ! Oui ou non ?");
    	listVoiceMessage[8] =myPrefs.getString("VOICE_MSG9","Le temps de réaction dépend directement du conducteur ! Oui, non ou ça dépend ?");
    	listVoiceMessage[9] =myPrefs.getString("VOICE_MSG10","La vitesse du véhicule a un impact sur le temps de réaction ! A votre avis ?");
    	
    	// Pages for the avoidance and braking-with-avoidance modes, plus the vehicle-type chooser.
    	fragmentDataEvitement= new FragmentDataEvitement();
    	fragmentWaitE= new FragmentWaitE();
        fragmentEvitementD= new FragmentEvitementD();
    	fragmentEvitementG= new FragmentEvitementG();
    	fragmentDataFreinageEvitement= new FragmentDataFreinageEvitement();
    	fragmentWaitFE= new FragmentWaitFE();
        fragmentFreinageEvitementD= new FragmentFreinageEvitementD();
    	fragmentFreinageEvitementG= new FragmentFreinageEvitementG();
    	fragmentTypeVehicle= new FragmentTypeVehicle();
       	
        // preferences Thresholds
        gsensorThresholdRef =myPrefs.getInt("GSENSOR_THRESHOLD_AUTO_VALUE",250);
        // The session starts on the sun level of the car threshold, whatever typeVehicle holds; a
        // vehicle command or myDisplayMainTypeFragment later reloads the threshold for the chosen
        // type, keeping the weather level.
        gsensorThreshold = gsensorThresholdRef;
	    // Starting weight is the car weight preference, 1500 if never saved.
	    weightRefProv=myPrefs.getInt("WEIGHT_AUTO_VALUE",1500);
	    // True until a master's first LINK has been handled, which saves false. It decides below
	    // whether to ask for discoverability and which waiting dialog to show.
	    boolFirstBluetooth=myPrefs.getBoolean("BOOLEAN_FIRST_BLUETOOTH", true);

        // Decelerometre definir fragment au demarrage
	    fragmentTransaction = getFragmentManager().beginTransaction();
    	// The data page is the first page shown; its flag is set to match so the one-second tick
    	// starts filling it.
    	fragmentTransaction.replace(R.id.idMainContent, fragmentData);
    	fragmentTransaction.show(fragmentData);
        fragmentTransaction.commit();
    	boolDisplayFragmentData = true;

        // Decelerometre definir fragment au demarrage FIN

        // Bluetooth
        // Interface BTLE
        // Use this check to determine whether BLE is supported on the device.
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
        	// finish() only schedules the close, so the rest of onCreate still runs on a device
        	// without Bluetooth LE.
        	Toast.makeText(this, R.string.toast_ble_not_supported, Toast.LENGTH_SHORT).show();
            finish();
        }

        // Ensures Bluetooth is available on the device and it is enabled. If not,
        // displays a dialog requesting user permission to enable Bluetooth.
        myUUID = UUID.fromString("ec79da00-853f-11e4-b4a9-0800200c9a66");
    	// The UUID string doubles as the service name passed to
    	// listenUsingRfcommWithServiceRecord.
    	myName = myUUID.toString();
    	myBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    	// When Bluetooth is off the user is asked to turn it on. The answer comes back in
    	// onActivityResult, which opens a new connecting dialog and listens again on OK, or closes
    	// the activity if refused.
    	if (myBluetoothAdapter == null || !myBluetoothAdapter.isEnabled()) {
    		Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
    		startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
    	}
    	// Until a master has linked once, the device asks to be discoverable for 600 seconds so
    	// the master can find it.
    	if (boolFirstBluetooth==true)
		{ 
			Intent discoverableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
			discoverableIntent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 600); // perdurance connexion bluetooth
			startActivity(discoverableIntent);
		}
    	// 
    	// Dialog wait bluetooth
    	//
    	if (boolFirstBluetooth==true)	progressBTLEDialog = ProgressDialog.show(this, "Bluetooth", getString(R.string.dialog_connecting_in_progress), true);
    	else
    	{
    		// After a master has linked once, the dialog offers instead a button that switches
    		// back to first-time mode, saves that choice, asks for discoverability again and
    		// replaces this dialog with a plain connecting dialog.
    		progressBTLEDialog = new ProgressDialog(this);
    		progressBTLEDialog.setTitle("Bluetooth");
    		progressBTLEDialog.setMessage(getString(R.string.dialog_connecting_in_progress));
    		progressBTLEDialog.setButton(DialogInterface.BUTTON_NEUTRAL,"Appuyer ICI pour changer d'appareil Master!", new DialogInterface.OnClickListener() 
    		{
    			@Override
    			public void onClick(DialogInterface dialog, int which) 
    			{
    				boolFirstBluetooth=true;
    				myPrefsEditor.putBoolean("BOOLEAN_FIRST_BLUETOOTH",boolFirstBluetooth); // preference master multiples
    				myPrefsEditor.apply();
    				Intent discoverableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
    				discoverableIntent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 600); // perdurance connexion bluetooth
    				startActivity(discoverableIntent);
    				progressBTLEDialog=ProgressDialog.show(MainActivity.this, "Bluetooth", getString(R.string.dialog_connecting_in_progress), true);
    			}
    		});
        	progressBTLEDialog.setIndeterminate(true);
    	    progressBTLEDialog.show();
    	}
        // Connexion bluetooth master
      	connectToDevice();
		//

		// TTS
    	tts = new TextToSpeech(this, this);

        // SPEECH PART
    	speechRecognizer = SpeechRecognizer.createSpeechRecognizer(this);
    	// Spoken answers arrive in recognitionListener. Listening only starts when mySoundFunction
    	// plays the Call sound.
    	speechRecognizer.setRecognitionListener(new recognitionListener());
	    
	    // SENSORS PART
        // get an instance of the SensorManager 
        senSensorManager = (SensorManager)getSystemService(Context.SENSOR_SERVICE);
          
        // get an instance of the Accelerometer 
        senAccelerometer = senSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // Samples are delivered to onSensorChanged at the game rate and fill tabZ and tabX there.
        senSensorManager.registerListener(this, senAccelerometer, SensorManager.SENSOR_DELAY_GAME);  
                
        // Thread mise a jour affichage et liaison master, toutes les secondes
        threadUpdateTextView = new Thread()
        {
            @Override
            public void run()
            {
                try
                {
                    // The loop ends when onDestroy interrupts the thread: the interrupt wakes
                    // sleep with InterruptedException, caught below, and run returns.
                    while(!isInterrupted())
                    {
						// One tick per second. The tick body is posted to the UI thread because it
						// touches views and commits fragment transactions.
						Thread.sleep(1000);
						//******************************************************************
                        runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run() {
                            	// A tick posted before onDestroy finds the fragments gone.
                            	if (isDestroyed()) return;
                            	//
                            	// WatchDog / transmit master
                            	//
                            	if (boolBTLEConnected==true)
                            	{
                            		// Counts ticks since the last LINK check or the last master
                            		// LINK; any master message containing LINK resets it to 0.
                            		watchDogBT ++;
                            		// Every fifth tick checks for an acknowledgement. If the
                            		// previous LINK was answered, a new LINK status is built and
                            		// ack cleared; if not, the link is treated as lost. Trace:
                            		// after a master LINK, ticks 1 to 4 send V1 and tick 5 sends
                            		// LINK; if no reply arrives, the next fifth tick calls
                            		// myUpdateBTLEFunction.
                            		if (watchDogBT==5)
                             		{
                            			if (boolBTLEAck==true)
                            			{
                            				watchDogBT = 0;
                            				boolBTLEAck=false;
                            					// Before a LINK status, avoidance values still both
                            					// at zero take the plain reaction time and distance,
                            					// so the last two fields are never sent as zero once
                            					// a reaction has been timed.
                            					if (trValueEvit==0 && distValueEvit==0)
                            					{
                            						trValueEvit=trValue;
                            						distValueEvit=distValue;
                            					}
                            				// flagFreinageAuto chooses the V2 variant once: it is
                            				// cleared as soon as one status line has carried it.
                            				if (flagFreinageAuto==true)
                                 			{
                            					flagFreinageAuto=false;
                            					// Field order after the prefix: GPS speed, reference
                            					// speed, reaction, braking and total time, reaction,
                            					// braking and total distance, gValue, GPS accuracy,
                            					// then goTimer, flagAttente, flagFreinage and
                            					// flagReaction as true or false, the absolute left
                            					// and right lateral peaks, and the avoidance time
                            					// and distance. Eighteen comma-separated fields in
                            					// all.
                            					msgWrite="LINK_V2="+spd+","+spdRef+","	+String.valueOf(trValue)+","+String.valueOf(tfValue)+","+
                     						   		String.valueOf(ttValue)+","+String.valueOf(distValue)+","+String.valueOf(dfValue)+","+String.valueOf(datValue)+","
            										+String.valueOf(gValue)+","+String.valueOf(acc)+","+String.valueOf(goTimer)+","+String.valueOf(flagAttente)+","
            										+String.valueOf(flagFreinage)+","+String.valueOf(flagReaction)+","
            										+String.valueOf(abs(gEvitValueGauche))+","+String.valueOf(abs(gEvitValueDroite))+","+String.valueOf(trValueEvit)+","+String.valueOf(distValueEvit);
                                 			}
                            				else 	msgWrite="LINK="+spd+","+spdRef+","	+String.valueOf(trValue)+","+String.valueOf(tfValue)+","+
                            						String.valueOf(ttValue)+","+String.valueOf(distValue)+","+String.valueOf(dfValue)+","+String.valueOf(datValue)+","
                            						+String.valueOf(gValue)+","+String.valueOf(acc)+","+String.valueOf(goTimer)+","+String.valueOf(flagAttente)+","
                            						+String.valueOf(flagFreinage)+","+String.valueOf(flagReaction)+","
                            						+String.valueOf(abs(gEvitValueGauche))+","+String.valueOf(abs(gEvitValueDroite))+","+String.valueOf(trValueEvit)+","+String.valueOf(distValueEvit);
                            			}	
                            			else	myUpdateBTLEFunction();
                            		}
                            		else
                            		{
                            			// The four ticks between LINK checks send V1, or V2 once
                            			// after an automatic braking detection.
                            			if (flagFreinageAuto==true)
                             			{
                                           	flagFreinageAuto=false;
                                           	// Same eighteen fields in the same order as the LINK
                                           	// lines; only the prefix differs.
                                           	msgWrite="V2="+spd+","+spdRef+","	+String.valueOf(trValue)+","+String.valueOf(tfValue)+","+
                  						   		String.valueOf(ttValue)+","+String.valueOf(distValue)+","+String.valueOf(dfValue)+","+String.valueOf(datValue)+","
       											+String.valueOf(gValue)+","+String.valueOf(acc)+","+String.valueOf(goTimer)+","+String.valueOf(flagAttente)+","
       											+String.valueOf(flagFreinage)+","+String.valueOf(flagReaction)+","
       											+String.valueOf(abs(gEvitValueGauche))+","+String.valueOf(abs(gEvitValueDroite))+","+String.valueOf(trValueEvit)+","+String.valueOf(distValueEvit);
                                       		}
                            			else 	msgWrite="V1="+spd+","+spdRef+","	+String.valueOf(trValue)+","+String.valueOf(tfValue)+","+
                       						String.valueOf(ttValue)+","+String.valueOf(distValue)+","+String.valueOf(dfValue)+","+String.valueOf(datValue)+","
                       						+String.valueOf(gValue)+","+String.valueOf(acc)+","+String.valueOf(goTimer)+","+String.valueOf(flagAttente)+","
                       						+String.valueOf(flagFreinage)+","+String.valueOf(flagReaction)+","
                       						+String.valueOf(abs(gEvitValueGauche))+","+String.valueOf(abs(gEvitValueDroite))+","+String.valueOf(trValueEvit)+","+String.valueOf(distValueEvit);
     				 		}
                     		// Sent on every connected tick, including the tick that declared the
                     		// link lost. A failed write is only printed by ThreadConnected.write,
                     		// so the tick carries on.
                     		byte[] bytesToSend = msgWrite.getBytes();
           					myThreadConnected.write(bytesToSend);
                    	}
                        else watchDogBT = 0;
                       // WatchDog / transmit master FIN
                       //
                       // GPS
                        if (lat == null || lon == null || spd== null || heading== null) 
                        {
                        	// If any of the four GPS strings is null, all four get defaults,
                        	// including a speed already set, so the status line and the speed
                        	// labels never print null.
                        	lat="0.00000" ;
                        	lon="0.00000" ;
                        	spd="0.0";
                        	heading="0";
                        }
                       // GPS FIN
                       //
                       // COURBE : recopie des valeurs de la page data
                        if (boolDisplayFragmentCurve==true)
                        {				
	                         // The curve page shows the same figures as the data page by copying
	                         // that page's label texts, so it shows whatever the data page last
	                         // displayed.
	                         fragmentCurve.idTRValueC.setText(fragmentData.idTRValue.getText());
	                         fragmentCurve.idTFValueC.setText(fragmentData.idTFValue.getText());
	                         fragmentCurve.idTTValueC.setText(fragmentData.idTTValue.getText());
	                         fragmentCurve.idDRValueC.setText(fragmentData.idDRValue.getText());
	                         fragmentCurve.idDFValueC.setText(fragmentData.idDFValue.getText());
	                         fragmentCurve.idDTValueC.setText(fragmentData.idDTValue.getText());
	                         fragmentCurve.idRefSpdValueC.setText(fragmentData.idRefSpdValue.getText());
                         }         
                        //
                        if (boolDisplayFragmentData==true && boolDisplayFragmentSMSMessage==true)
                        {
                        	// The SMS-message page handed control back through
                        	// myDisplayMainSMSFragment, which sets both flags. This tick commits
                        	// the data page and clears the SMS-message flag, so the switch happens
                        	// once.
                        	boolDisplayFragmentSMSMessage=false;
                        	// effacer message SMS (ack = ok)
                        	fragmentTransaction = getFragmentManager().beginTransaction();
                        	fragmentTransaction.replace(R.id.idMainContent, fragmentData);
                        	fragmentTransaction.show(fragmentData);
                        	fragmentTransaction.commit(); 
                        }
                        if (boolDisplayFragmentData==true && boolDisplayFragmentVoiceMessage==true)
                        {
                        	// Same hand-back for the voice-message page, requested by
                        	// myDisplayMainVoiceFragment.
                        	boolDisplayFragmentVoiceMessage=false;
                        	// effacer message vocal
                        	fragmentTransaction = getFragmentManager().beginTransaction();
                        	fragmentTransaction.replace(R.id.idMainContent, fragmentData);
                        	fragmentTransaction.show(fragmentData);
                        	fragmentTransaction.commit(); 
                        }
                        if (boolDisplayFragmentData==true && boolDisplayFragmentTypeVehicle==true)
                        {
                        	// Same hand-back for the vehicle-type page, requested by
                        	// myDisplayMainTypeFragment.
                        	boolDisplayFragmentTypeVehicle=false;
                        	// effacer choix type vehicule
                        	fragmentTransaction = getFragmentManager().beginTransaction();
                        	fragmentTransaction.replace(R.id.idMainContent, fragmentData);
                        	fragmentTransaction.show(fragmentData);
                        	fragmentTransaction.commit(); 
                        }
                        if (boolDisplayFragmentData==true) {
                        	// Weather icon: the threshold is compared with the sun, rain and snow
                        	// levels of gsensorThresholdRef. With 250 these are 250, 150 and 100.
                        	// If levels coincide, as they do for a reference of 0, the last match,
                        	// snow, is the icon left.
                        	if (gsensorThreshold==gsensorThresholdRef) fragmentData.idLinearLayout12.setBackground(getResources().getDrawable(R.drawable.ico_soleil));
                        	if (gsensorThreshold==(int)(gsensorThresholdRef/1.66f)) fragmentData.idLinearLayout12.setBackground(getResources().getDrawable(R.drawable.ico_pluie));
                        	if (gsensorThreshold==(int)(gsensorThresholdRef/2.5f)) fragmentData.idLinearLayout12.setBackground(getResources().getDrawable(R.drawable.ico_neige));
                        	// Same accuracy rule as onLocationChanged: 0 or above 9 shows the
                        	// GPS-off icon.
                        	if (acc==0 || acc>9) fragmentData.idLinearLayout11.setBackground(getResources().getDrawable(R.drawable.gpsko));
                            else fragmentData.idLinearLayout11.setBackground(getResources().getDrawable(R.drawable.gpsok));
                        	// In demo mode the speed field shows DEMO instead of the GPS speed.
                        	if (flagMode) fragmentData.idSpdValue.setText("DEMO");
                        	else fragmentData.idSpdValue.setText(spd);
    						fragmentData.idRefSpdValue.setText(spdRef+" KM/H");
                        	// round(v*100)/100f keeps two decimals: 1.2345 s is shown as 1.23 s.
                        	fragmentData.idTRValue.setText(String.valueOf(round(trValue*100)/100f)+" s");
                        	fragmentData.idTFValue.setText(String.valueOf(round(tfValue*100)/100f)+" s");
                        	fragmentData.idTTValue.setText(String.valueOf(round(ttValue*100)/100f)+" s");
                        	fragmentData.idDRValue.setText(String.valueOf(round(distValue*100)/100f)+" m");
                        	fragmentData.idDFValue.setText(String.valueOf(round(dfValue*100)/100f)+" m");
                        	fragmentData.idDTValue.setText(String.valueOf(round(datValue*100)/100f)+" m");
							// gValue 800 is shown here as 7.85 m/s/s (800 × 0.981 = 784.8, rounded
							// to 785, over 100) and as 0.8 G on the next line.
							fragmentData.idGValue.setText(String.valueOf(round(gValue*0.981f)/100f)+" m/s/s");		
							fragmentData.idDecelValue.setText(String.valueOf(gValue/1000f)+" G");
  							fragmentData.idXValue.setText(String.valueOf(zMoyenne)+" mG");
  							// spdReference is the integrated speed in m/s, so a run started at
  							// 13.89 m/s shows 13.89 until the loop changes it.
  							fragmentData.idXRefValue.setText(String.valueOf(round(spdReference*100)/100f)+" m/s");
 							// Status is ON, on green 0xff00d700, during the reaction or braking
 							// phase, otherwise OFF on red 0xffe10000.
 							if (flagFreinage==true || flagReaction==true){ fragmentData.idStatusValue.setText("ON");fragmentData.idStatusValue.setBackgroundColor(0xff00d700);}
							else { fragmentData.idStatusValue.setText("OFF");fragmentData.idStatusValue.setBackgroundColor(0xffe10000);}
                        }                    
                        //              
  						//  VISUEL CALL
  						//
                        if (boolDisplayFragmentCall==true) {
                           	// The call, SMS, wait and stop pages share the weather icon, GPS icon
                           	// and speed fields with the data page, and refresh them by the same
                           	// rules.
                           	if (gsensorThreshold==gsensorThresholdRef) fragmentCall.idLinearLayout12.setBackground(getResources().getDrawable(R.drawable.ico_soleil));
                        	if (gsensorThreshold==(int)(gsensorThresholdRef/1.66f)) fragmentCall.idLinearLayout12.setBackground(getResources().getDrawable(R.drawable.ico_pluie));
                        	if (gsensorThreshold==(int)(gsensorThresholdRef/2.5f)) fragmentCall.idLinearLayout12.setBackground(getResources().getDrawable(R.drawable.ico_neige));
                        	if (acc==0 || acc>9) fragmentCall.idLinearLayout11.setBackground(getResources().getDrawable(R.drawable.gpsko));
                            else fragmentCall.idLinearLayout11.setBackground(getResources().getDrawable(R.drawable.gpsok));
                            if (flagMode) fragmentCall.idSpdValueC.setText("DEMO");
                        	else fragmentCall.idSpdValueC.setText(spd);
                            fragmentCall.idRefSpdValue.setText(spdRef+" KM/H");
                        }            
       					// VISUEL SMS
      					//
      					if (boolDisplayFragmentSMS==true) {
                           	// SMS page: same header refresh as the call page.
                           	if (gsensorThreshold==gsensorThresholdRef) fragmentSMS.idLinearLayout12.setBackground(getResources().getDrawable(R.drawable.ico_soleil));
                        	if (gsensorThreshold==(int)(gsensorThresholdRef/1.66f)) fragmentSMS.idLinearLayout12.setBackground(getResources().getDrawable(R.drawable.ico_pluie));
                        	if (gsensorThreshold==(int)(gsensorThresholdRef/2.5f)) fragmentSMS.idLinearLayout12.setBackground(getResources().getDrawable(R.drawable.ico_neige));
                        	if (acc==0 || acc>9) fragmentSMS.idLinearLayout11.setBackground(getResources().getDrawable(R.drawable.gpsko));
                            else fragmentSMS.idLinearLayout11.setBackground(getResources().getDrawable(R.drawable.gpsok));
                        	if (flagMode) fragmentSMS.idSpdValue.setText("DEMO");
                        	else fragmentSMS.idSpdValue.setText(spd);
                           fragmentSMS.idRefSpdValue.setText(spdRef+" KM/H");
                          }
      					// VISUEL SMS
          				//
                        // VISUEL WAIT
      					//
      					if (boolDisplayFragmentWait==true) {
                           	// The wait page also shows the current date and time, refreshed every
                           	// tick.
                           	if (gsensorThreshold==gsensorThresholdRef) fragmentWait.idLinearLayout12.setBackground(getResources().getDrawable(R.drawable.ico_soleil));
                        	if (gsensorThreshold==(int)(gsensorThresholdRef/1.66f)) fragmentWait.idLinearLayout12.setBackground(getResources().getDrawable(R.drawable.ico_pluie));
                        	if (gsensorThreshold==(int)(gsensorThresholdRef/2.5f)) fragmentWait.idLinearLayout12.setBackground(getResources().getDrawable(R.drawable.ico_neige));
                        	if (acc==0 || acc>9) fragmentWait.idLinearLayout11.setBackground(getResources().getDrawable(R.drawable.gpsko));
                            else fragmentWait.idLinearLayout11.setBackground(getResources().getDrawable(R.drawable.gpsok));
                        	if (flagMode) fragmentWait.idSpdValue.setText("DEMO");
                        	else fragmentWait.idSpdValue.setText(spd);
                              fragmentWait.idRefSpdValue.setText(spdRef+" KM/H");
                              // Both formatters use the default locale and time zone and are
                              // rebuilt on every tick.
                              SimpleDateFormat sdfDate = new SimpleDateFormat("dd/MM/yyyy");
                              SimpleDateFormat sdfTime = new SimpleDateFormat("HH:mm:ss");
                              //Now create the time and date strings
                              fragmentWait.idInfo1.setText(sdfDate.format(Calendar.getInstance().getTime()));
                              fragmentWait.idInfo2.setText(sdfTime.format(Calendar.getInstance().getTime()));
                        }
      					// VISUEL WAIT
          				//
                        // VISUEL WAIT F
      					//
      					if (boolDisplayFragmentWaitF==true) {
                        	// Braking wait page: header only. Its two info lines keep whatever was
                        	// written to them, such as the red detection text from
                        	// onSensorChanged.
                        	if (gsensorThreshold==gsensorThresholdRef) fragmentWaitF.idLinearLayout12.setBackground(getResources().getDrawable(R.drawable.ico_soleil));
                        	if (gsensorThreshold==(int)(gsensorThresholdRef/1.66f)) fragmentWaitF.idLinearLayout12.setBackground(getResources().getDrawable(R.drawable.ico_pluie));
                        	if (gsensorThreshold==(int)(gsensorThresholdRef/2.5f)) fragmentWaitF.idLinearLayout12.setBackground(getResources().getDrawable(R.drawable.ico_neige));
                        	if (acc==0 || acc>9) fragmentWaitF.idLinearLayout11.setBackground(getResources().getDrawable(R.drawable.gpsko));
                            else fragmentWaitF.idLinearLayout11.setBackground(getResources().getDrawable(R.drawable.gpsok));
                        	if (flagMode) fragmentWaitF.idSpdValue.setText("DEMO");
                        	else fragmentWaitF.idSpdValue.setText(spd);
                            fragmentWaitF.idRefSpdValue.setText(spdRef+" KM/H");
                        }            
          				//
      					// VISUEL STOP
          				//
                        if (boolDisplayFragmentStop==true) {
                        	// Stop page, shown while a run is timed: header only.
                        	if (gsensorThreshold==gsensorThresholdRef) fragmentStop.idLinearLayout12.setBackground(getResources().getDrawable(R.drawable.ico_soleil));
                        	if (gsensorThreshold==(int)(gsensorThresholdRef/1.66f)) fragmentStop.idLinearLayout12.setBackground(getResources().getDrawable(R.drawable.ico_pluie));
                        	if (gsensorThreshold==(int)(gsensorThresholdRef/2.5f)) fragmentStop.idLinearLayout12.setBackground(getResources().getDrawable(R.drawable.ico_neige));
                        	if (acc==0 || acc>9) fragmentStop.idLinearLayout11.setBackground(getResources().getDrawable(R.drawable.gpsko));
                            else fragmentStop.idLinearLayout11.setBackground(getResources().getDrawable(R.drawable.gpsok));
                        	if (flagMode) fragmentStop.idSpdValue.setText("DEMO");
                        	else fragmentStop.idSpdValue.setText(spd);
                              fragmentStop.idRefSpdValue.setText(spdRef+" KM/H");
                          }
          				//
                        // VISUEL EVITEMENT
          				//
                        if (boolDisplayFragmentDataEvitement==true) {
                        	// Avoidance results page: reaction time and distance plus the left and
                        	// right lateral peaks, each shown as a magnitude in m/s/s and in G.
                        	if (gsensorThreshold==gsensorThresholdRef) fragmentDataEvitement.idLinearLayout12.setBackground(getResources().getDrawable(R.drawable.ico_soleil));
                        	if (gsensorThreshold==(int)(gsensorThresholdRef/1.66f)) fragmentDataEvitement.idLinearLayout12.setBackground(getResources().getDrawable(R.drawable.ico_pluie));
                        	if (gsensorThreshold==(int)(gsensorThresholdRef/2.5f)) fragmentDataEvitement.idLinearLayout12.setBackground(getResources().getDrawable(R.drawable.ico_neige));
                        	if (acc==0 || acc>9) fragmentDataEvitement.idLinearLayout11.setBackground(getResources().getDrawable(R.drawable.gpsko));
                            else fragmentDataEvitement.idLinearLayout11.setBackground(getResources().getDrawable(R.drawable.gpsok));
                        	if (flagMode) fragmentDataEvitement.idSpdValue.setText("DEMO");
                        	else fragmentDataEvitement.idSpdValue.setText(spd);
                        	fragmentDataEvitement.idRefSpdValue.setText(spdRef+" KM/H");
                          	fragmentDataEvitement.idTRValue.setText(String.valueOf(round(trValue*100)/100f)+" s");
                          	fragmentDataEvitement.idDRValue.setText(String.valueOf(round(distValue*100)/100f)+" m");
   							// The two peaks have opposite signs in the 10 ms loop, one being the
   							// largest and the other the smallest lateral average, so abs turns
   							// both into magnitudes.
   							fragmentDataEvitement.idGGValue.setText(String.valueOf(round(abs(gEvitValueGauche)*0.981f)/100f)+" m/s/s");
   							fragmentDataEvitement.idDecelGValue.setText(String.valueOf(abs(gEvitValueGauche)/1000f)+" G");
   							fragmentDataEvitement.idGDValue.setText(String.valueOf(round(abs(gEvitValueDroite)*0.981f)/100f)+" m/s/s");
    						fragmentDataEvitement.idDecelDValue.setText(String.valueOf(abs(gEvitValueDroite)/1000f)+" G");
    						fragmentDataEvitement.idXValue.setText(String.valueOf(zMoyenne)+" mG");
    						fragmentDataEvitement.idXRefValue.setText(String.valueOf(round(spdReference*100)/100f)+" m/s");
   							// Status here follows flagReaction only; a braking phase shows OFF on
   							// this page.
   							if (flagReaction==true) { fragmentDataEvitement.idStatusValue.setText("ON");fragmentDataEvitement.idStatusValue.setBackgroundColor(0xff00d700);}
							else {fragmentDataEvitement.idStatusValue.setText("OFF");fragmentDataEvitement.idStatusValue.setBackgroundColor(0xffe10000);}
                        }            
          				//
      					// REACTION EVITEMENT WAIT
          				//
                        if (boolDisplayFragmentWaitE==true) {
                        	// Avoidance wait page: header only.
                        	if (gsensorThreshold==gsensorThresholdRef) fragmentWaitE.idLinearLayout12.setBackground(getResources().getDrawable(R.drawable.ico_soleil));
                        	if (gsensorThreshold==(int)(gsensorThresholdRef/1.66f)) fragmentWaitE.idLinearLayout12.setBackground(getResources().getDrawable(R.drawable.ico_pluie));
                        	if (gsensorThreshold==(int)(gsensorThresholdRef/2.5f)) fragmentWaitE.idLinearLayout12.setBackground(getResources().getDrawable(R.drawable.ico_neige));
                        	if (acc==0 || acc>9) fragmentWaitE.idLinearLayout11.setBackground(getResources().getDrawable(R.drawable.gpsko));
                            else fragmentWaitE.idLinearLayout11.setBackground(getResources().getDrawable(R.drawable.gpsok));
                        	if (flagMode) fragmentWaitE.idSpdValue.setText("DEMO");
                        	else fragmentWaitE.idSpdValue.setText(spd);
                              fragmentWaitE.idRefSpdValue.setText(spdRef+" KM/H");
                          }
                        // EVITEMENT GAUCHE
                        if (boolDisplayFragmentEvitementG==true) {
                        	// Left avoidance page, shown while the run is timed: header only.
                        	if (gsensorThreshold==gsensorThresholdRef) fragmentEvitementG.idLinearLayout12.setBackground(getResources().getDrawable(R.drawable.ico_soleil));
                        	if (gsensorThreshold==(int)(gsensorThresholdRef/1.66f)) fragmentEvitementG.idLinearLayout12.setBackground(getResources().getDrawable(R.drawable.ico_pluie));
                        	if (gsensorThreshold==(int)(gsensorThresholdRef/2.5f)) fragmentEvitementG.idLinearLayout12.setBackground(getResources().getDrawable(R.drawable.ico_neige));
                        	if (acc==0 || acc>9) fragmentEvitementG.idLinearLayout11.setBackground(getResources().getDrawable(R.drawable.gpsko));
                            else fragmentEvitementG.idLinearLayout11.setBackground(getResources().getDrawable(R.drawable.gpsok));
                        	if (flagMode) fragmentEvitementG.idSpdValue.setText("DEMO");
                        	else fragmentEvitementG.idSpdValue.setText(spd);
                              fragmentEvitementG.idRefSpdValue.setText(spdRef+" KM/H");
                          }
                        // EVITEMENT GAUCHE
                        // EVITEMENT DROITE
                        if (boolDisplayFragmentEvitementD==true) {
                        	// Right avoidance page: header only.
                        	if (gsensorThreshold==gsensorThresholdRef) fragmentEvitementD.idLinearLayout12.setBackground(getResources().getDrawable(R.drawable.ico_soleil));
                        	if (gsensorThreshold==(int)(gsensorThresholdRef/1.66f)) fragmentEvitementD.idLinearLayout12.setBackground(getResources().getDrawable(R.drawable.ico_pluie));
                        	if (gsensorThreshold==(int)(gsensorThresholdRef/2.5f)) fragmentEvitementD.idLinearLayout12.setBackground(getResources().getDrawable(R.drawable.ico_neige));
                        	if (acc==0 || acc>9) fragmentEvitementD.idLinearLayout11.setBackground(getResources().getDrawable(R.drawable.gpsko));
                            else fragmentEvitementD.idLinearLayout11.setBackground(getResources().getDrawable(R.drawable.gpsok));
                        	if (flagMode) fragmentEvitementD.idSpdValue.setText("DEMO");
                        	else fragmentEvitementD.idSpdValue.setText(spd);
                              fragmentEvitementD.idRefSpdValue.setText(spdRef+" KM/H");
                          }
                        // EVITEMENT DROITE
                         //
                        // VISUEL FREINAGE EVITEMENT
         				//
                        if (boolDisplayFragmentDataFreinageEvitement==true) {
                        	// Braking-with-avoidance results: the avoidance time and distance in
                        	// the E fields, then the full braking breakdown as on the data page.
                        	if (gsensorThreshold==gsensorThresholdRef) fragmentDataFreinageEvitement.idLinearLayout12.setBackground(getResources().getDrawable(R.drawable.ico_soleil));
                        	if (gsensorThreshold==(int)(gsensorThresholdRef/1.66f)) fragmentDataFreinageEvitement.idLinearLayout12.setBackground(getResources().getDrawable(R.drawable.ico_pluie));
                        	if (gsensorThreshold==(int)(gsensorThresholdRef/2.5f)) fragmentDataFreinageEvitement.idLinearLayout12.setBackground(getResources().getDrawable(R.drawable.ico_neige));
                        	if (acc==0 || acc>9) fragmentDataFreinageEvitement.idLinearLayout11.setBackground(getResources().getDrawable(R.drawable.gpsko));
                            else fragmentDataFreinageEvitement.idLinearLayout11.setBackground(getResources().getDrawable(R.drawable.gpsok));
                        	if (flagMode) fragmentDataFreinageEvitement.idSpdValue.setText("DEMO");
                        	else fragmentDataFreinageEvitement.idSpdValue.setText(spd);
                            fragmentDataFreinageEvitement.idRefSpdValue.setText(spdRef+" KM/H");
                          	// The E labels take the separate avoidance counters trValueEvit and
                          	// distValueEvit, which stop when a lateral move is detected while the
                          	// braking measure goes on.
                          	fragmentDataFreinageEvitement.idTRValueE.setText(String.valueOf(round(trValueEvit*100)/100f)+" s");
                          	fragmentDataFreinageEvitement.idDRValueE.setText(String.valueOf(round(distValueEvit*100)/100f)+" m");
   							fragmentDataFreinageEvitement.idGGValueE.setText(String.valueOf(round(abs(gEvitValueGauche)*0.981f)/100f)+" m/s/s");
   							fragmentDataFreinageEvitement.idDecelGValueE.setText(String.valueOf(abs(gEvitValueGauche)/1000f)+" G");
   							fragmentDataFreinageEvitement.idGDValueE.setText(String.valueOf(round(abs(gEvitValueDroite)*0.981f)/100f)+" m/s/s");
    						fragmentDataFreinageEvitement.idDecelDValueE.setText(String.valueOf(abs(gEvitValueDroite)/1000f)+" G");                       	
                        	fragmentDataFreinageEvitement.idTRValue.setText(String.valueOf(round(trValue*100)/100f)+" s");
                        	fragmentDataFreinageEvitement.idTFValue.setText(String.valueOf(round(tfValue*100)/100f)+" s");
                        	fragmentDataFreinageEvitement.idTTValue.setText(String.valueOf(round(ttValue*100)/100f)+" s");
                        	fragmentDataFreinageEvitement.idDRValue.setText(String.valueOf(round(distValue*100)/100f)+" m");
                        	fragmentDataFreinageEvitement.idDFValue.setText(String.valueOf(round(dfValue*100)/100f)+" m");
                        	fragmentDataFreinageEvitement.idDTValue.setText(String.valueOf(round(datValue*100)/100f)+" m");
							fragmentDataFreinageEvitement.idGValue.setText(String.valueOf(round(gValue*0.981f)/100f)+" m/s/s");		
							fragmentDataFreinageEvitement.idDecelValue.setText(String.valueOf(gValue/1000f)+" G");
  							fragmentDataFreinageEvitement.idXValue.setText(String.valueOf(zMoyenne)+" mG");
  							fragmentDataFreinageEvitement.idXRefValue.setText(String.valueOf(round(spdReference*100)/100f)+" m/s");
 							if (flagFreinage==true || flagReaction==true){ fragmentDataFreinageEvitement.idStatusValue.setText("ON");fragmentDataFreinageEvitement.idStatusValue.setBackgroundColor(0xff00d700);}
							else { fragmentDataFreinageEvitement.idStatusValue.setText("OFF");fragmentDataFreinageEvitement.idStatusValue.setBackgroundColor(0xffe10000);}
                         	//***** SET Page DATA AUTO *****
   							fragmentData.idTRValue.setText(fragmentDataFreinageEvitement.idTRValue.getText());
                         	// The plain data page labels get the same texts on every tick, so
                         	// switching back to it shows the same results.
                         	fragmentData.idTFValue.setText(fragmentDataFreinageEvitement.idTFValue.getText());
                         	fragmentData.idTTValue.setText(fragmentDataFreinageEvitement.idTTValue.getText());
                         	fragmentData.idDRValue.setText(fragmentDataFreinageEvitement.idDRValue.getText());
                         	fragmentData.idDFValue.setText(fragmentDataFreinageEvitement.idDFValue.getText());
                         	fragmentData.idDTValue.setText(fragmentDataFreinageEvitement.idDTValue.getText());
    						fragmentData.idRefSpdValue.setText(fragmentDataFreinageEvitement.idRefSpdValue.getText());
                          }            
          				//
      					// EVITEMENT FREINAGE WAIT
          				//
                        if (boolDisplayFragmentWaitFE==true) {
                        	// Braking-with-avoidance wait page: header only.
                        	if (gsensorThreshold==gsensorThresholdRef) fragmentWaitFE.idLinearLayout12.setBackground(getResources().getDrawable(R.drawable.ico_soleil));
                        	if (gsensorThreshold==(int)(gsensorThresholdRef/1.66f)) fragmentWaitFE.idLinearLayout12.setBackground(getResources().getDrawable(R.drawable.ico_pluie));
                        	if (gsensorThreshold==(int)(gsensorThresholdRef/2.5f)) fragmentWaitFE.idLinearLayout12.setBackground(getResources().getDrawable(R.drawable.ico_neige));
                        	if (acc==0 || acc>9) fragmentWaitFE.idLinearLayout11.setBackground(getResources().getDrawable(R.drawable.gpsko));
                            else fragmentWaitFE.idLinearLayout11.setBackground(getResources().getDrawable(R.drawable.gpsok));
                        	if (flagMode) fragmentWaitFE.idSpdValue.setText("DEMO");
                        	else fragmentWaitFE.idSpdValue.setText(spd);
                              fragmentWaitFE.idRefSpdValue.setText(spdRef+" KM/H");
                          }
                        // FREINAGE EVITEMENT GAUCHE
                        if (boolDisplayFragmentFreinageEvitementG==true) {
                        	// Left braking-with-avoidance page: header only.
                        	if (gsensorThreshold==gsensorThresholdRef) fragmentFreinageEvitementG.idLinearLayout12.setBackground(getResources().getDrawable(R.drawable.ico_soleil));
                        	if (gsensorThreshold==(int)(gsensorThresholdRef/1.66f)) fragmentFreinageEvitementG.idLinearLayout12.setBackground(getResources().getDrawable(R.drawable.ico_pluie));
                        	if (gsensorThreshold==(int)(gsensorThresholdRef/2.5f)) fragmentFreinageEvitementG.idLinearLayout12.setBackground(getResources().getDrawable(R.drawable.ico_neige));
                        	if (acc==0 || acc>9) fragmentFreinageEvitementG.idLinearLayout11.setBackground(getResources().getDrawable(R.drawable.gpsko));
                            else fragmentFreinageEvitementG.idLinearLayout11.setBackground(getResources().getDrawable(R.drawable.gpsok));
                        	if (flagMode) fragmentFreinageEvitementG.idSpdValue.setText("DEMO");
                        	else fragmentFreinageEvitementG.idSpdValue.setText(spd);
                              fragmentFreinageEvitementG.idRefSpdValue.setText(spdRef+" KM/H");
                          }
                        // FREINAGE EVITEMENT DROITE
                        if (boolDisplayFragmentFreinageEvitementD==true) {
                        	// Right braking-with-avoidance page: header only.
                        	if (gsensorThreshold==gsensorThresholdRef) fragmentFreinageEvitementD.idLinearLayout12.setBackground(getResources().getDrawable(R.drawable.ico_soleil));
                        	if (gsensorThreshold==(int)(gsensorThresholdRef/1.66f)) fragmentFreinageEvitementD.idLinearLayout12.setBackground(getResources().getDrawable(R.drawable.ico_pluie));
                        	if (gsensorThreshold==(int)(gsensorThresholdRef/2.5f)) fragmentFreinageEvitementD.idLinearLayout12.setBackground(getResources().getDrawable(R.drawable.ico_neige));
                        	if (acc==0 || acc>9) fragmentFreinageEvitementD.idLinearLayout11.setBackground(getResources().getDrawable(R.drawable.gpsko));
                            else fragmentFreinageEvitementD.idLinearLayout11.setBackground(getResources().getDrawable(R.drawable.gpsok));
                        	if (flagMode) fragmentFreinageEvitementD.idSpdValue.setText("DEMO");
                        	else fragmentFreinageEvitementD.idSpdValue.setText(spd);
                              fragmentFreinageEvitementD.idRefSpdValue.setText(spdRef+" KM/H");
                          }
        				//
      					// TITLE MESSAGE ok
          				//
                        if (boolDisplayFragmentMessage==true)
                        {				
                        	// myDisplayFragment sets this flag. The tick shows the message page
                        	// once and marks it shown with MessageOK, which later lets an SMS
                        	// press start a measure from that page.
                        	boolDisplayFragmentMessage=false;
                        	boolDisplayFragmentMessageOK=true;
                            // afficher message
                        	fragmentTransaction = getFragmentManager().beginTransaction();
                        	fragmentTransaction.replace(R.id.idMainContent, fragmentMessage);
                        	fragmentTransaction.show(fragmentMessage);
                        	fragmentTransaction.commit();
                  		 }
      					// TITLE MESSAGE ok FIN
          				//
					  // DUREE SONCOMMANDE
					  //
		    	      if (delayRingToneSound>0)
	        	      {
	        	    	  	// Counts ticks since a Call or SMS sound began at 1. On the tick that
	        	    	  	// reaches 20, about 19 seconds later, the sound stops, every phase and
	        	    	  	// page flag is cleared and the data page returns.
	        	    	  	delayRingToneSound++;
		       	    	  	if (delayRingToneSound>=20) // sonnerie
	    					  {
        	    		  		// Stop also ends any pending speech recognition, and zeroes
        	    		  		// delayRingToneSound when a ringtone object is held.
        	    		  		mySoundFunction("Stop");
		       	    			goTimer=false;
		       	    			flagAttente=false;
		       	    			flagFreinage=false;
		       	    			flagReaction=false;
		       	    			flagFreinageAuto=false;
		       	    			boolDisplayFragmentSMS=false;
		       	    	  		boolDisplayFragmentCall=false;
				       	 		boolDisplayFragmentWait=false;
				       	 		boolDisplayFragmentWaitF=false;
				       	 		boolDisplayFragmentStop=false;
				       	 		boolDisplayFragmentMessage=false;
				                boolDisplayFragmentMessageOK=false;
				                boolDisplayFragmentCurve=false;
				              	boolDisplayFragmentSMSMessage=false;
				                boolDisplayFragmentVoiceMessage=false;  
				                boolDisplayFragmentWaitE=false;
				                boolDisplayFragmentEvitementD=false; 
				                boolDisplayFragmentEvitementG=false;
				                boolDisplayFragmentDataEvitement=false;
				                boolDisplayFragmentWaitFE=false;
				                boolDisplayFragmentFreinageEvitementD=false;
				                boolDisplayFragmentFreinageEvitementG=false;
				                boolDisplayFragmentDataFreinageEvitement=false;
                                boolDisplayFragmentTypeVehicle=false;				                 
				            	// retour page data
        					  	fragmentTransaction = getFragmentManager().beginTransaction();
        					  	fragmentTransaction.replace(R.id.idMainContent, fragmentData);
        					  	fragmentTransaction.show(fragmentData);
	            				fragmentTransaction.commit(); 
	            				// The data flag is set after the commit, so the next tick starts
	            				// filling the data page.
	            				boolDisplayFragmentData=true;
	    				  	 }
	            	  	}
	        	      // DUREE SONCOMMANDE FIN
					 //
      					// FIN STOP : retour page data
          				//
                        if (boolDisplayFragmentStop==true && flagAttente==false && flagReaction==false && flagFreinage==false && goTimer==false)
                        {
                        	// Page de veille
                        	boolDisplayFragmentSMS=false;
			       	 		// A run on the stop page that has finished or been stopped, with all
			       	 		// four phase flags false, sends the display back to the data page;
			       	 		// every other page flag is cleared first.
			       	 		boolDisplayFragmentCall=false;
  			       	 		boolDisplayFragmentWait=false;
					       	boolDisplayFragmentWaitF=false;
					       	boolDisplayFragmentStop=false;
				       	 	boolDisplayFragmentMessage=false;
				       	 	boolDisplayFragmentMessageOK=false;
				       	 	boolDisplayFragmentCurve=false;
				       	 	boolDisplayFragmentSMSMessage=false;
				       	 	boolDisplayFragmentVoiceMessage=false;
				       	 	boolDisplayFragmentWaitE=false;
				       	 	boolDisplayFragmentEvitementD=false;
				       	 	boolDisplayFragmentEvitementG=false;
			       	 		boolDisplayFragmentDataEvitement=false;
			       	 		boolDisplayFragmentWaitFE=false;
			                boolDisplayFragmentFreinageEvitementD=false;
			                boolDisplayFragmentFreinageEvitementG=false;
			                boolDisplayFragmentDataFreinageEvitement=false;
                            boolDisplayFragmentTypeVehicle=false;				                 
                        	// effacer fragmentStop
        				  	fragmentTransaction = getFragmentManager().beginTransaction();
			            	fragmentTransaction.replace(R.id.idMainContent, fragmentData);
			            	fragmentTransaction.show(fragmentData);
			             	fragmentTransaction.commit();
			            	boolDisplayFragmentData=true;
                        }
                        //
      					// FIN ATTENTE FREINAGE : retour page data
          				//
                        if (boolDisplayFragmentWaitF==true && flagAttente==false && flagReaction==false && flagFreinage==false && goTimer==false)
                        {
                        	// Page de veille
                        	boolDisplayFragmentSMS=false;
			       	 		// Same return for the braking wait page once its phase flags are all
			       	 		// false, as after an automatic braking run has ended.
			       	 		boolDisplayFragmentCall=false;
  			       	 		boolDisplayFragmentWait=false;
					       	boolDisplayFragmentWaitF=false;
					       	boolDisplayFragmentStop=false;
				       	 	boolDisplayFragmentMessage=false;
				       	 	boolDisplayFragmentMessageOK=false;
				       	 	boolDisplayFragmentCurve=false;
				       	 	boolDisplayFragmentSMSMessage=false;
				       	 	boolDisplayFragmentVoiceMessage=false;
				       	 	boolDisplayFragmentWaitE=false;
				       	 	boolDisplayFragmentEvitementD=false;
				       	 	boolDisplayFragmentEvitementG=false;
			       	 		boolDisplayFragmentDataEvitement=false;
			       	 		boolDisplayFragmentWaitFE=false;
			                boolDisplayFragmentFreinageEvitementD=false;
			                boolDisplayFragmentFreinageEvitementG=false;
			                boolDisplayFragmentDataFreinageEvitement=false;
                            boolDisplayFragmentTypeVehicle=false;				                 
                        	// effacer fragmentWaitF
        				  	fragmentTransaction = getFragmentManager().beginTransaction();
			            	fragmentTransaction.replace(R.id.idMainContent, fragmentData);
			            	fragmentTransaction.show(fragmentData);
			             	fragmentTransaction.commit();
			            	boolDisplayFragmentData=true;
                        }
                        //
      					// FIN EVITEMENT : page data evitement
          				//
                        if ((boolDisplayFragmentEvitementD==true || boolDisplayFragmentEvitementG==true) && flagAttente==false && flagReaction==false && flagFreinage==false && goTimer==false)
                        {           
    				        // Avoidance runs end on the avoidance results page instead of the data
    				        // page, so the data flag is cleared here as well.
    				        boolDisplayFragmentSMS=false;
    				    	boolDisplayFragmentCall=false;
    				    	boolDisplayFragmentWait=false;
    				    	boolDisplayFragmentWaitF=false;
    				        boolDisplayFragmentStop=false;
    				        boolDisplayFragmentMessage=false;
    				        boolDisplayFragmentMessageOK=false;
    				        boolDisplayFragmentCurve=false;
    				        boolDisplayFragmentSMSMessage=false;
    				        boolDisplayFragmentVoiceMessage=false;
    				        boolDisplayFragmentWaitE=false ;
    				        boolDisplayFragmentEvitementD=false; 
    				        boolDisplayFragmentEvitementG=false;
    				        boolDisplayFragmentDataEvitement=false;
    				        boolDisplayFragmentData=false;
    				        boolDisplayFragmentWaitFE=false;
    		                boolDisplayFragmentFreinageEvitementD=false;
    		                boolDisplayFragmentFreinageEvitementG=false;
    		                boolDisplayFragmentDataFreinageEvitement=false;
                            boolDisplayFragmentTypeVehicle=false;				                 

        				    // effacer fragment evitement
        				  	fragmentTransaction = getFragmentManager().beginTransaction();
        				  	fragmentTransaction.replace(R.id.idMainContent, fragmentDataEvitement);
        				  	fragmentTransaction.show(fragmentDataEvitement);
        				    fragmentTransaction.commit();
          				  	boolDisplayFragmentDataEvitement=true;
                        }
                        //
      					// FIN FREINAGE EVITEMENT : page data freinage evitement
          				//
                        if ((boolDisplayFragmentFreinageEvitementD==true || boolDisplayFragmentFreinageEvitementG==true) && flagAttente==false && flagReaction==false && flagFreinage==false && goTimer==false)
                        {                       	
             	        	// Braking-with-avoidance runs end on their own results page; the
             	        	// avoidance timer flag is cleared as well.
             	        	flagReactionEvit=false;
                        	boolDisplayFragmentSMS=false;
    				    	boolDisplayFragmentCall=false;
    				    	boolDisplayFragmentWait=false;
    				    	boolDisplayFragmentWaitF=false;
    				        boolDisplayFragmentStop=false;
    				        boolDisplayFragmentMessage=false;
    				        boolDisplayFragmentMessageOK=false;
    				        boolDisplayFragmentCurve=false;
    				        boolDisplayFragmentSMSMessage=false;
    				        boolDisplayFragmentVoiceMessage=false;
    				        boolDisplayFragmentWaitE=false ;
    				        boolDisplayFragmentEvitementD=false; 
    				        boolDisplayFragmentEvitementG=false;
    				        boolDisplayFragmentDataEvitement=false;
    				        boolDisplayFragmentData=false;
    				        boolDisplayFragmentWaitFE=false;
    		                boolDisplayFragmentFreinageEvitementD=false;
    		                boolDisplayFragmentFreinageEvitementG=false;
    		                boolDisplayFragmentDataFreinageEvitement=false;
                            boolDisplayFragmentTypeVehicle=false;				                 
        				    // effacer fragment freinage evitement
        				  	fragmentTransaction = getFragmentManager().beginTransaction();
        				  	fragmentTransaction.replace(R.id.idMainContent, fragmentDataFreinageEvitement);
        				  	fragmentTransaction.show(fragmentDataFreinageEvitement);
        				    fragmentTransaction.commit();
          				  	boolDisplayFragmentDataFreinageEvitement=true;
                        }
                        // 
                        iBatt++;
                        // iBatt starts at 60, so the first tick reads the battery and later
                        // readings come every 60 ticks.
                        if (iBatt >= 60)    // toutes les 60 s
                            {
                            iBatt=0;
                            // niveau batterie tablette
                            Intent batteryStatus = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

                            // The battery broadcast is sticky, so registering with a null receiver
                            // just returns the last one.
                            int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                            int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
                            // level over scale as a percentage: 45 of 50 gives 90. With both
                            // extras missing, -1 over -1 gives 100.
                            float ratio = (float)level / scale;
                            ratio *= 100;
                            idBattSlaveValue.setText("Tablette\n"+String.valueOf(round(ratio))+"%");
                            // At 15 % or less the text turns red.
                            int percent = round(ratio);
                            if (percent <= 15) idBattSlaveValue.setTextColor(Color.RED);
                            else idBattSlaveValue.setTextColor(Color.GREEN);
                            }
                        //            
                        // Deconnexion master -> valeur par defaut
                        if (boolBTLEConnected==false) 
                        {
                           	// Without a master, the master-battery label falls back to grey 0 % on
                           	// every tick.
                           	idBattMasterValue.setTextColor(Color.LTGRAY);
                           	idBattMasterValue.setText("Commande\n0%");
                       	}
                    }});
            	}
            }
            catch (InterruptedException e) {
            }
        }
        }; 
        // Started once per activity and interrupted in onDestroy.
        threadUpdateTextView.start(); 
        	//******************************************************************
        	//    
            // Thread Algo
            threadUpdateAlgo = new Thread()
            {
                @Override
                public void run()
                {
                    try
                    {
                        while(!isInterrupted())
                        {
                            // Sleeps tempoThread ms, 10 by default, between steps. Each step adds
                            // tempoThread/1000 s to the running timers, whatever the real delay
                            // before the posted step runs.
                            Thread.sleep(tempoThread);
							//******************************************************************
                            runOnUiThread(new Runnable()
                            {
                                @Override
                                public void run() {
                                	// Courbe accelero
                                	//
               						if (flagFreinage==true || flagReaction==true)
               						{
                        				// Average of the z buffer minus calibration, the same
                        				// quantity as zMoyenne but taken at step time.
                        				int gValueMoy=(tabZ[0]+tabZ[1]+tabZ[2]+tabZ[3]+tabZ[4]+tabZ[5]+tabZ[6]+tabZ[7]+tabZ[8]+tabZ[9])/10-calibrateZ;
               							// gValue keeps the largest magnitude seen during the run.
               							if (gValue < abs(gValueMoy)) gValue = abs(gValueMoy);
                        				// Speed change for one step: the deviation from
                        				// zReference, divided by 100 to undo the sample scaling
                        				// and by the number of steps per second. With tempoThread
                        				// 10, a deviation of 500 gives 5 / 100 = 0.05 m/s per
                        				// step.
                        				float spdStep=((float)gValueMoy-zReference)/100/(1000f/tempoThread);
                        				tabCurve[incTabCurve]= gValueMoy;
                        				// The index stops at the last slot, 999, about 10 s of
                        				// samples at 10 ms; later samples keep overwriting that
                        				// slot.
                        				if (incTabCurve < tabCurve.length-1) incTabCurve++;
                        				maxTabCurve =incTabCurve;
                        				// Above the reference the speed drops by the step; below
                        				// it the speed rises, unless boolSpd is set, when the next
                        				// line turns the rise into an equal drop. From 13.89 with
                        				// a deviation of -300 (step -0.03): 13.92 after this line,
                        				// 13.86 after the next.
                        				spdReference=spdReference-spdStep;
                        				if (boolSpd==true && gValueMoy< zReference) spdReference=spdReference+spdStep+spdStep;
                        				if (gValueMoy<0)
                        				{
                        					// minTabCurve keeps the lowest sample once samples go
                        					// negative; it stays 0 otherwise.
                        					if (minTabCurve>gValueMoy) minTabCurve=gValueMoy;
                        				}
                        				// Speed in km/h truncated to a short: 13.89 m/s gives 50.
                        				short provSpd=(short) (spdReference*3600/1000); // KMh
                        				tabCurveSpd[incTabCurve-1]=provSpd; // KMh index decale de maxTabCurve = incTabCurve-1
                        				
                        				if (maxTabCurveSpd < provSpd) maxTabCurveSpd=provSpd;
                        				
                        		        // Decelerometre lateral (evitement)
                				    	//
                				    	int gValueMoyX=xReference-((tabX[0]+tabX[1]+tabX[2]+tabX[3]+tabX[4]+tabX[5]+tabX[6]+tabX[7]+tabX[8]+tabX[9])/10-calibrateX);
                				    	// Lateral deviation taken as reference minus sample.
                				    	// gEvitValueGauche keeps its largest value and
                				    	// gEvitValueDroite its smallest, both starting from 0 at
                				    	// every start.
                				    	if (gEvitValueGauche < gValueMoyX) gEvitValueGauche = gValueMoyX;
                				    	if (gEvitValueDroite > gValueMoyX) gEvitValueDroite = gValueMoyX;
                        			}
                        			// Reaction phase: every step adds tempoThread ms to the
                        			// reaction and total times and speed times that time to the
                        			// reaction distance. At 13.89 m/s, 100 steps (1 s) add about
                        			// 13.89 m.
                        			if (flagReaction==true)
                        			{
                        			   	trValue=trValue+(float)tempoThread/1000;
                        			   	ttValue=ttValue+(float)tempoThread/1000;
                        			   	distValue=distValue+spdReference*(float) tempoThread/1000;
                                    	datValue=distValue;
                        			}
                         	    //
                    	        // Decelerometre Evitement 
                    	        if (flagReactionEvit==true)
                    	        	{
                    	        	// The avoidance timer runs alongside the reaction and braking
                    	        	// phases and stops by itself when onSensorChanged sees a
                    	        	// lateral move.
                    	        	trValueEvit=trValueEvit+(float)tempoThread/1000;
                    	        	distValueEvit=distValueEvit+spdReference*(float) tempoThread/1000;
                    	        	}
                    	        // Decelerometre Evitement  FIN
                        	    //
                    			if (flagFreinage==true)
                        		{
                                 	// Braking phase: braking time and distance grow the same way,
                                 	// and the total distance becomes reaction plus braking
                                 	// distance.
                                 	tfValue=tfValue+(float)tempoThread/1000;
            					   	ttValue=ttValue+(float)tempoThread/1000;
            					   	dfValue=dfValue+spdReference*(float)tempoThread/1000;
                                   	datValue=distValue+dfValue;
                        		}
                    	        //
                    	        // END Decelerometre
         						//
      							if (spdReference < 1.4f && goTimer==true)
            					{
      								// A run ends here once the integrated speed drops below 1.4
      								// m/s, about 5 km/h, while goTimer is set; this is the end of
      								// a run that no command or lateral move stopped.
      								flagFreinage=false;
      								flagReaction=false;
    								if (flagReactionEvit==true) 
    								{
    									// An avoidance timer still running at the end becomes 0.1,
    									// a non-zero value, so the one-second tick does not
    									// replace it with the reaction time when it builds the
    									// next LINK.
    									trValueEvit=0.1f;
    									distValueEvit=0.1f;
    								}
          							flagReactionEvit=false;
                            	    goTimer=false;
                            	    spd="0.0";
                            	    Log.i("Log_spd", "spd="+spd);
    							    // With a rebound delay chosen, the end index is recorded once
    							    // per run (incTabCurveEnd is 0 only until then), and extra
    							    // curve samples follow the stop.
    							    if (delaiRebond!=0 && flagRebond==false && incTabCurveEnd==0)
    								{
    									flagRebond=true;
    									incTabCurveEnd=incTabCurve;
    								}
            					}
    							// Records delaiRebond more samples after the stop, with speed 0:
    							// 50 gives 50 samples, 0.5 s at 10 ms. Every step outside that
    							// window clears flagRebond.
    							if (flagRebond==true && (incTabCurve-incTabCurveEnd)<delaiRebond)
    							{
                       				// Samples are the same calibrated z average as during the run.
                       				int gValueMoy=(tabZ[0]+tabZ[1]+tabZ[2]+tabZ[3]+tabZ[4]+tabZ[5]+tabZ[6]+tabZ[7]+tabZ[8]+tabZ[9])/10-calibrateZ;
    								tabCurve[incTabCurve]= gValueMoy;
                    				if (incTabCurve < tabCurve.length-1) incTabCurve++;
                       				maxTabCurve =incTabCurve;
              						tabCurveSpd[incTabCurve-1]=0; // KMh index decale de maxTabCurve = incTabCurve-1
    							}
    							else flagRebond=false;
                            }});
                    }}
                catch (InterruptedException e) {
                }
                }
            }; 
            // Started once per activity and interrupted in onDestroy.
            threadUpdateAlgo.start(); 
    // Permission checks run last, after both loops are running; GPS updates start there or after
    // the permission answer.
    myAuthorized();
    }
    /**
     * Asks for fine location (request code 0), or starts GPS updates if it is already granted,
     * then asks for audio recording (request code 1) for speech recognition. Any exception from
     * either check is swallowed, so a failure shows nothing.
     */
    public void myAuthorized() {

        try {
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
    /**
     * A granted location answer starts GPS and runs myAuthorized again, which then reaches the
     * audio request; that second pass also calls myGPSFunction once more. A refused answer, or the
     * audio answer, changes nothing here.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 0 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            myGPSFunction();
            myAuthorized();
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
    /**
     * Prefers the GPS provider and falls back to network location, with a 1000 ms minimum interval
     * and a 1 m minimum distance; fixes go to onLocationChanged.
     */
    public void myGPSFunction(){

        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

            locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            Boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

            if (isGPSEnabled) {
                Log.i("Log_onCreate", "GPS_PROVIDER");
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 1.0f, this);
            }
            else
            {
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 1.0f, this);
            }
        }
    }
    /**
     * Back never closes the activity directly; it opens the confirmation dialog.
     */
    public void onBackPressed() {
        backButtonHandler();
        return;
    }
    /**
     * Yes closes this activity and the ones below it in the task with finishAffinity; No only
     * dismisses the dialog.
     */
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
    /**
     * Sets French speech once the engine reports it is ready; on ERROR the language is left unset.
     */
    @Override
    public void onInit(int status) {

        if (status != TextToSpeech.ERROR) {
            tts.setLanguage(Locale.FRENCH);
        }
    }
    /**
     * Turns each fix into spdms (m/s) and the spd label (km/h). boolSpd compares the new fix with
     * the previous stored speed, before the accuracy check below may zero the new one.
     */
    @Override
    public void onLocationChanged(Location location) {

        acc = location.getAccuracy();

        if(spdms > location.getSpeed()) {
            boolSpd = true;
        }
        else {
            boolSpd = false;
        }

        spdms = location.getSpeed();

        // Fixes with accuracy 0 or worse than 9 m count as standing still.
        if(acc == 0 || acc > 9) {
            spdms = 0;
        }

        // Whole km/h as a float string: 13.89 m/s gives 50004 / 100 = 500.04, rounded to 500,
        // integer-divided to 50, printed as 50.0. The digit after the point is always 0.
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
    /**
     * Runs for each accelerometer event. It fills both ring buffers and refreshes the averages,
     * then checks in order for a lateral move, for the switch from reaction to braking, and for an
     * armed automatic braking start.
     */
    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {

        Sensor mySensor = sensorEvent.sensor;
        if (mySensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            // Scaled by 100 and rounded, so 9.81 m/s² is stored as 981.
            z = Math.round(sensorEvent.values[2] * 100);

            tabZ[incTabZ] = z;
            incTabZ++;
            if(incTabZ >= 10) {
                incTabZ = 0;
            }

            // The sum of all ten slots over 10, so slots zeroed by a reset pull the average down
            // until refilled.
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
                // On a plain avoidance page, a lateral deviation beyond the threshold ends the
                // whole run and fixes the reaction time; the next tick then shows the avoidance
                // results page.
                goTimer = false;
                flagReaction = false;
                flagFreinage = false;
                flagAttente = false;
            }
            if((boolDisplayFragmentFreinageEvitementG || boolDisplayFragmentFreinageEvitementD) && goTimer == true && flagReactionEvit == true &&
                    (Math.abs(xReference - xMoyenne) > gsensorThreshold))
            {
                // On a braking-with-avoidance page the same deviation only stops the avoidance
                // timer; the braking measure goes on.
                flagReactionEvit = false;
            }
            // FIN EVITEMENT

            if(goTimer == true && flagReaction == true &&
                    (zMoyenne - zReference) > gsensorThreshold ) {
                // Reaction ends when the z average exceeds the reference by more than the
                // threshold, 2.5 m/s² for a threshold of 250. The current curve index marks where
                // braking starts.
                incTabCurveTF = incTabCurve;
                flagReaction = false;
                flagFreinage = true;
                flagAttente = false;
            }

            if( flagFreinageAutoRequested == true && boolDisplayFragmentWait == false && boolDisplayFragmentCall == false &&
                    boolDisplayFragmentSMS == false && flagAttente == true && goTimer == false &&
                    flagReaction == false && zMoyenne > gsensorThreshold) {
                // Fires only when armed by Reset_Auto_button!, in the waiting state with no run,
                // no reaction phase and none of the wait, call or SMS pages up, when the
                // calibrated z average itself is above the threshold. It fires once, as the arming
                // flag is cleared first.
                flagFreinageAutoRequested = false;

                // On the braking wait page the detection is written in red, an alarm tone plays
                // for 1 s, and the next status line goes out as V2 or LINK_V2.
                if(boolDisplayFragmentWaitF == true) {
                    fragmentWaitF.idInfo1.setTextColor(0xffe10000);
                    fragmentWaitF.idInfo2.setTextColor(0xffe10000);
                    fragmentWaitF.idInfo1.setText("FREINAGE");
                    fragmentWaitF.idInfo2.setText("DETECTEE");

                    // The previous generator is released before a new one is made; the same
                    // pattern is used wherever toneG is replaced.
                    if (toneG != null) toneG.release();
                    toneG = new ToneGenerator(AudioManager.STREAM_ALARM, ToneGenerator.MAX_VOLUME);
                    toneG.startTone(ToneGenerator.TONE_CDMA_EMERGENCY_RINGBACK, 1000);

                    flagFreinageAuto = true;
                }

                if (progressWaitDialog != null &&
                        progressWaitDialog.isShowing()) {
                    progressWaitDialog.dismiss();
                    progressWaitDialog = null;
                }
                // Clears the curve and the results the same way a manual start does, then starts
                // straight in the braking phase, so reaction time and distance stay 0.
                for (int i = 0; i < tabCurve.length; i++)
                    tabCurve[i] = 0;
                incTabCurve = 0;
                incTabCurveTF = 0;
                minTabCurve = 0;
                incTabCurveEnd = 0;
                maxTabCurveSpd = 0;
                // The loop variable x is local and leaves the static x sample untouched.
                for (int x = 0; x < tabCurveSpd.length; x++)
                    tabCurveSpd[x] = 0;
                trValue = 0;
                tfValue = 0;
                ttValue = 0;
                distValue = 0;
                dfValue = 0;
                datValue = 0;
                gValue = 0;
                if(flagMode) {
                    // Demo speed 8.333 m/s is 30 km/h.
                    spdms = 8.333333F;
                }
                newSpdRef = 0;
                newTRValue = 0;
                initialTFValue = 0;
                initialDFValue = 0;
                initialSpdReference = 0;
                initialGValue = 0;
                coefMeteo = 1;
                initialDISTValue = 0;
                initialTRValue = 0;
                initialDISTValueEvit = 0;

                spdReference = spdms;
                boolSpd = false;
                // Whole km/h as text: 8.333333 m/s gives 30000 / 100 = 300, then 300 / 10 = 30,
                // shown as 30.
                spdRef = String.valueOf(Math.round((spdReference * 3600) / 100) / 10);

                // The reference is the one saved by the last Reset command rather than the current
                // average, which is already above the threshold.
                zReference = zReferenceN1;
                flagReaction = false;
                flagAttente = false;
                flagReactionEvit = false;

                flagFreinage = true;
                goTimer = true;
            }
        }
    }
    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }
    /**
     * QUEUE_FLUSH drops anything still being spoken; tts is set from onCreate until onDestroy.
     */
    public void myTTSFunction(String infoToSpeak){
        tts.speak(infoToSpeak, TextToSpeech.QUEUE_FLUSH, null);
    }
    /**
     * Clears every page flag and requests the message page; the next tick commits that page and
     * sets MessageOK.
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
     * Asks the next tick to leave the SMS-message page: with both the SMS-message and data flags
     * set, the tick commits the data page and clears the SMS-message flag.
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
     * Same hand-back for the voice-message page.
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
     * Same hand-back for the vehicle-type page, plus a reload of the threshold and weight for
     * typeVehicle that keeps the weather level: reference 250 at rain (150) and a new type saved
     * at 400 give 400 / 1.66 = 240.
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

        // A threshold at none of the three levels stays unchanged. A typeVehicle outside 0 to 2
        // keeps this 0, which then becomes the reference, and leaves the weight as it was.
        int gsensorThresholdRefProv = 0;

        if(typeVehicle == 0) {gsensorThresholdRefProv = myPrefs.getInt("GSENSOR_THRESHOLD_AUTO_VALUE",250);};
        if(typeVehicle == 1) {gsensorThresholdRefProv = myPrefs.getInt("GSENSOR_THRESHOLD_CAMION_VALUE",250);};
        if(typeVehicle == 2) {gsensorThresholdRefProv = myPrefs.getInt("GSENSOR_THRESHOLD_MOTO_VALUE",250);};
        if(gsensorThreshold == gsensorThresholdRef) {
            gsensorThreshold = gsensorThresholdRefProv;
        }
        else
        if(gsensorThreshold == (int)(gsensorThresholdRef / 1.66f)) {
            gsensorThreshold = (int)(gsensorThresholdRefProv / 1.66f);
        }
        else
        if(gsensorThreshold == (int)(gsensorThresholdRef / 2.5f)) {
            gsensorThreshold = (int)(gsensorThresholdRefProv / 2.5f);
        }
        gsensorThresholdRef = gsensorThresholdRefProv;

        if(typeVehicle == 0) {weightRefProv = myPrefs.getInt("WEIGHT_AUTO_VALUE",1500);};
        if(typeVehicle == 1) {weightRefProv = myPrefs.getInt("WEIGHT_CAMION_VALUE",12000);};
        if(typeVehicle == 2) {weightRefProv = myPrefs.getInt("WEIGHT_MOTO_VALUE",300);};

    }
    /**
     * Plays the cue named by typeSound; other names do nothing. Go and Evit play a 1 s
     * alarm-stream tone only when boolHPState is true; Call and SMS play the system ringtone or
     * notification and start the ring counter at 1; Stop and Hello silence the ringtone and end
     * speech listening.
     */
    public void mySoundFunction(String typeSound){

        if(typeSound.equals("Go")) {

            // Ringing left from a call or SMS is stopped first, and its counter cleared.
            if(ringtoneSound != null) {
                ringtoneSound.stop();
                ringtoneSound = null;
                delayRingToneSound = 0;
            }

            if(boolHPState) {
                if (toneG != null) toneG.release();
                toneG = new ToneGenerator(AudioManager.STREAM_ALARM, ToneGenerator.MAX_VOLUME);
                toneG.startTone(ToneGenerator.TONE_CDMA_HIGH_L, 1000);
            }

        }
        else if(typeSound.equals("Evit")) {

            if(ringtoneSound != null) {
                ringtoneSound.stop();
                ringtoneSound = null;
                delayRingToneSound = 0;
            }

            if(boolHPState) {
                if (toneG != null) toneG.release();
                toneG = new ToneGenerator(AudioManager.STREAM_ALARM, ToneGenerator.MAX_VOLUME);
                toneG.startTone(ToneGenerator.TONE_CDMA_NETWORK_USA_RINGBACK, 1000);
            }

        }
        else if(typeSound.equals("Call")) {

            if(ringtoneSound != null) {
                ringtoneSound.stop();
                ringtoneSound = null;
            }

            // When getRingtone gives null nothing plays, but the ring counter still starts.
            Uri mNotification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);

            ringtoneSound = RingtoneManager.getRingtone(getApplicationContext(), mNotification);
            if(ringtoneSound != null) {
                ringtoneSound.play();
            }
            delayRingToneSound = 1;

            // Lance la reconnaissance vocale
            Intent intentSpeechRecognize = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);

            // Extra de possibilités de conversion
            intentSpeechRecognize.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);

            // Paquet appelant
            intentSpeechRecognize.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, this.getPackageName());

            // Nombre de resultat à retourné
            intentSpeechRecognize.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 5);

            // Uses the in-app recognizer, so results come to recognitionListener rather than
            // onActivityResult; up to five candidates are requested.
            speechRecognizer.startListening(intentSpeechRecognize);
            boolSpeechRecognize = true;
        }
        else if(typeSound.equals("SMS")) {

            if(ringtoneSound != null) {
                ringtoneSound.stop();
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

            // Stops recognition only if it was started, as recorded in boolSpeechRecognize.
            if(boolSpeechRecognize == true) {
                speechRecognizer.stopListening();
                boolSpeechRecognize = false;

            }
        }
        else if(typeSound.equals("Hello")) {

            // Hello, used for a spoken accept, silences exactly as Stop does.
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
    /**
     * Vibrates four pulses of infoDelay ms separated by 500 ms pauses, without repeating: 1000
     * gives 4 s of vibration over 5.5 s.
     */
    public void myVibratorFunction(int infoDelay)
    {
        Vibrator v = (Vibrator) getSystemService(VIBRATOR_SERVICE);

        if(v.hasVibrator())
        {
            // Pattern starts at once (0 delay); -1 means the pattern plays a single time.
            long[] pattern = { 0, infoDelay, 500, infoDelay, 500, infoDelay, 500, infoDelay};
            v.vibrate(pattern, -1);
        }
        else
            Log.i("Log_myVibrator", "has_no");
    }
    /**
     * Handles a lost master link: resets the run, buffers and references, reloads the threshold
     * and weight for the vehicle type keeping the weather level, closes both sockets, listens
     * again behind a new dialog, and warns by toast, speech and vibration. The calibrations are
     * kept.
     */
    public void myUpdateBTLEFunction()
    {
        // Ack is set so the first LINK check after a reconnect sends a LINK instead of declaring
        // the link lost again.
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
        initialGValue=0;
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

        // Both sample buffers are zeroed, so the averages stay low until ten fresh samples have
        // arrived.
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

        // Same threshold and weight reload as myDisplayMainTypeFragment.
        int gsensorThresholdRefProv=0;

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

        gsensorThresholdRef= gsensorThresholdRefProv;



        if (typeVehicle==0)
            weightRefProv = myPrefs.getInt("WEIGHT_AUTO_VALUE",1500);
        if (typeVehicle==1)
            weightRefProv = myPrefs.getInt("WEIGHT_CAMION_VALUE",12000);
        if (typeVehicle==2)
            weightRefProv = myPrefs.getInt("WEIGHT_MOTO_VALUE",300);

        // Marked disconnected before the sockets close, so the following ticks stop counting and
        // writing.
        boolBTLEConnected=false;
        // The connected socket is closed only when a listener exists; closing it makes the reading
        // thread's blocked read fail and end.
        if (myThreadBeConnected!=null)
        {
            myThreadBeConnected.cancel();
            if (myThreadConnected!=null)
                myThreadConnected.cancel();
        }

        progressBTLEDialog = ProgressDialog.show(this, "Bluetooth", getString(R.string.dialog_connecting_in_progress),true);
        // A fresh listener is opened; the master has to connect again.
        connectToDevice();

        // Clears the ring counter so the tick stops counting a call or SMS ring.
        delayRingToneSound=0;

        idTextInfo.setText("V5.2 - "+getString(R.string.bar_info_not_connected));//préfixe la string avec la version

        Toast.makeText(this, R.string.toast_bluetooth_disconnected, Toast.LENGTH_LONG).show();

        myTTSFunction(getString(R.string.tts_alerte_bluetooth_deconnecte));
        myVibratorFunction(1000);
    }
    /**
     * Answer to the Bluetooth enable request made in onCreate: on OK a new dialog is shown and a
     * new listener opened; on cancel the activity closes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,Intent data)
    {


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

        // A recognizer result delivered as an activity result only gets logged.
        if (requestCode == REQUEST_RECOGNIZE_SPEECH && resultCode == RESULT_OK)
        {
            ArrayList<String> firstWordsList = (data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS));

            Log.i("Log_Speech", "Result=" + firstWordsList.get(0));
        }

        super.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * Static fields outlive the activity in the same process, so every measure value, flag, buffer
     * and page flag is reset here for the next instance. Then the sockets, speech engines, tone
     * generator, location updates and both loops are shut down.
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
        initialGValue=0;
        coefMeteo=1.0f;
        initialDISTValue=0.0f;
        initialTRValue=0.0f;
        initialDISTValueEvit=0.0f;
        // No page is shown until the next instance shows its data page.
        boolDisplayFragmentData=false; boolDisplayFragmentCurve=false; boolDisplayFragmentStop=false; boolDisplayFragmentWait=false;
        boolDisplayFragmentWaitF=false; boolDisplayFragmentCall=false; boolDisplayFragmentSMS=false; boolDisplayFragmentMessage=false;
        boolDisplayFragmentMessageOK=false; boolDisplayFragmentSMSMessage=false; boolDisplayFragmentVoiceMessage=false; boolDisplayFragmentWaitE=false;
        boolDisplayFragmentEvitementG=false; boolDisplayFragmentEvitementD=false; boolDisplayFragmentDataEvitement=false; boolDisplayFragmentWaitFE=false;
        boolDisplayFragmentFreinageEvitementG=false; boolDisplayFragmentFreinageEvitementD=false; boolDisplayFragmentDataFreinageEvitement=false; boolDisplayFragmentTypeVehicle=false;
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

        // The threshold goes back to the sun level of the current reference.
        gsensorThreshold=gsensorThresholdRef;
        delaiRebond=0;

        boolBTLEConnected=false;
        watchDogBT =0;
        boolBTLEAck=false;
        delayRingToneSound=0;

        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//retour en mode normal

        if (myThreadBeConnected!=null)
        {
            myThreadBeConnected.cancel();
            if (myThreadConnected!=null)
                myThreadConnected.cancel();
        }

        if (tts!=null)
        {
            tts.shutdown();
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
        {
            toneG.release();
            toneG=null;
        }

        // Location updates are removed only when the permission check passes, the same condition
        // under which they were requested.
        if (locationManager!=null)
        {
            if (ActivityCompat.checkSelfPermission(MainActivity.this, Manifest.permission.ACCESS_FINE_LOCATION)==PackageManager.PERMISSION_GRANTED)
                locationManager.removeUpdates(this);
        }

        // Interrupting wakes each loop from sleep and ends it; steps already posted check
        // isDestroyed themselves.
        if(threadUpdateTextView.isAlive())
            threadUpdateTextView.interrupt();

        if(threadUpdateAlgo.isAlive())
            threadUpdateAlgo.interrupt();

        super.onDestroy();
    }
    /**
     * Each call opens a new server socket on the calling thread and waits for one connection on a
     * new thread.
     */
    public void connectToDevice()
    {
        myThreadBeConnected = new ThreadBeConnected();
        myThreadBeConnected.start();
        Log.i("Log_BT", "connectToDevice myThreadBeConnected.start");
    }
    /**
     * Called from the listener thread once accept returns; from then on the reading thread owns
     * the socket.
     */
    private void startThreadConnected(BluetoothSocket socket)
    {
        myThreadConnected = new ThreadConnected(socket);
        myThreadConnected.start();
    }
    // Reconnaissance vocale : "rejeter" ou "accepter" l'appel entrant
    class recognitionListener implements RecognitionListener
    {

        /**
         * Prompts in French for the two keywords as soon as the recognizer is ready.
         */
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

        /**
         * End of speech and errors both stop listening and clear the flag, so a later Stop or
         * Hello does not stop it again.
         */
        @Override
        public void onEndOfSpeech()
        {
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

        /**
         * Checks each candidate in order, up to five. Matching is a case-sensitive substring
         * search; a candidate with a reject word counts as reject even if it also holds an accept
         * word, and every matching candidate repeats its action.
         */
        @Override
        public void onResults(Bundle results)
        {
            ArrayList<String> result = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);

            for (int i = 0; i < result.size(); i++)
            {
                if (result.get(i).contains("rejeter") || result.get(i).contains("rejeté"))
                {
                    if (boolSpeechRecognize)
                        speechRecognizer.stopListening();
                    boolSpeechRecognize = false;

                    mySoundFunction("Stop");//STOP

                    // Reject hides the caller photo and buttons and marks the call as rejected.
                    fragmentCall.idLinearLayoutPhoto.setVisibility(View.INVISIBLE);
                    fragmentCall.idLinearLayoutButton.setVisibility(View.INVISIBLE);
                    fragmentCall.idNumC.setText("**** REJETE ****");
                }
                else
                {
                    if (result.get(i).contains("accepter") || result.get(i).contains("accepté"))
                    {
                        if (boolSpeechRecognize)
                            speechRecognizer.stopListening();
                        boolSpeechRecognize = false;

                        // Accept stops the ringing through Hello and hides the voice button before
                        // a text is read aloud.
                        mySoundFunction("Hello");//HELLO

                        fragmentCall.idButtonVoiceUpC.setVisibility(View.INVISIBLE);

                        // lit un des messages SMS au hasard, sinon le premier
                        int num= new Random().nextInt(10);
                        // nextInt(10) yields 0 to 9, the full range of listSMSMessage.
                        if (!listSMSMessage[num].isEmpty())
                            tts.speak(listSMSMessage[num], TextToSpeech.QUEUE_FLUSH, null);
                        else
                            tts.speak(listSMSMessage[0], TextToSpeech.QUEUE_FLUSH, null);
                    }
                }
            }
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
    /* Thread who handle the reception of data via Bluetooth */
    private class ThreadConnected extends Thread
    {
        /**
         * Both streams come from the accepted socket; the read loop uses the input and write,
         * called from the one-second tick, uses the output.
         */
        private final BluetoothSocket connectedBluetoothSocket;
        private final InputStream connectedInputStream;
        private final OutputStream connectedOutputStream;

        public ThreadConnected(BluetoothSocket socket)
        {
            connectedBluetoothSocket = socket;
            InputStream in = null;
            OutputStream out = null;

            // A stream that cannot be fetched leaves its field null; the error is only printed.
            try {
                in = socket.getInputStream();
                out = socket.getOutputStream();
            } catch (IOException e) {
                e.printStackTrace();
            }

            connectedInputStream = in;
            connectedOutputStream = out;
        }

         @Override
	     public void run() {

             // One read is handled as one message. Commands compared with equalsIgnoreCase have to
             // arrive alone in a read; a read holding two commands or half of one matches none of
             // them.
             byte[] buffer = new byte[1024];
             int bytes;

             // read() blocks until data arrives; a failed read (socket closed) ends the loop.
             while (true) {
                 try {
					 
                     bytes = connectedInputStream.read(buffer);
                     // -1: the master closed the stream, which ends the loop like a failed read.
                     if (bytes < 0) break;
					 
					 // Decoded with the platform default charset.
					 final String strReceived = new String(buffer, 0, bytes);

					 // All handling runs on the UI thread. Several of the handlers below can match
					 // the same message and then run in the order written.
					 MainActivity.this.runOnUiThread(new Runnable(){
                         @Override
						 public void run() {
							// A message read just before onDestroy finds the pages gone.
							if (isDestroyed()) return;

							/*************************** LINK ***************************/
						
							if(strReceived.contains("LINK"))
							{
								/* raz value and flag */
								if(strReceived.contains("INITIALLINK"))
								{
									// INITIALLINK also resets the weather coefficient, the rebound
									// delay and demo mode.
									coefMeteo = 1;
									delaiRebond = 0;
									flagMode = false;
								}

								/* reset watch dog connection */
								MainActivity.watchDogBT = 0;
								// Marks the last LINK as answered, so the fifth-tick check sends a
								// new LINK instead of dropping the link.
								MainActivity.boolBTLEAck = true;
								
								/* Display message from BT */
								String[] fields = strReceived.split(";");
								// Expected form is "...LINK;<percent>;...". A battery of 15 % or
								// less is shown in red. A missing or non-integer second field
								// ends the handling of this message here.
								int batteryMaster;
								try { batteryMaster = Integer.valueOf(fields[1]); }
								catch (NumberFormatException | ArrayIndexOutOfBoundsException e) { return; }
								if(batteryMaster <= 15)
								{
									/* Display message from BT with color red */
									idBattMasterValue.setTextColor(Color.RED);
								}
								else
								{
									/* Display message from BT with color green */
									idBattMasterValue.setTextColor(Color.GREEN);
								}
								idBattMasterValue.setText("Commande\n" + fields[1] + "%");								
					
								if(boolFirstBluetooth)
								{
									// The first handled LINK ends first-time mode and saves it, so
									// the next start shows the change-master dialog instead of
									// asking for discoverability.
									boolFirstBluetooth = false;
									/* Set the objects for Preferences */
                                    myPrefsEditor.putBoolean("BOOLEAN_FIRST_BLUETOOTH", boolFirstBluetooth);
                                    myPrefsEditor.apply();
								}
							}
							
							/*************************** MODES ***************************/
							
							if(strReceived.equalsIgnoreCase("Demo_Mode!"))
							{
								/* Activate flag for demo mode (emulation data and sensor) */
								flagMode = true;
							}
							// Demo mode makes starts use a fixed speed and the speed fields show
							// DEMO; Normal_Mode! turns it off.
							if(strReceived.equalsIgnoreCase("Normal_Mode!"))
							{
								/* Activate flag for normal mode (data and sensor) */
								flagMode = false;
							}							
								
							/*************************** METEO ***************************/
								
							if(strReceived.contains("Calcul_Mode"))
							{
								// The current threshold level picks the row of coefficients. A
								// threshold at none of the three levels leaves coefMeteo
								// unchanged.
								if(gsensorThreshold == gsensorThresholdRef)
								{
									if(strReceived.contains("Calcul_Mode_Soleil")){coefMeteo = 1;}
									if(strReceived.contains("Calcul_Mode_Pluie")){coefMeteo = 2;}
									if(strReceived.contains("Calcul_Mode_Neige")){coefMeteo = 3;}
								}
								if(gsensorThreshold == (int)(gsensorThresholdRef/1.66f))
								{
										if(strReceived.contains("Calcul_Mode_Soleil")){coefMeteo = 0.5f;}
										if(strReceived.contains("Calcul_Mode_Pluie")){coefMeteo = 1;}
										if(strReceived.contains("Calcul_Mode_Neige")){coefMeteo = 1.5f;}
								}
								if(gsensorThreshold == (int)(gsensorThresholdRef/2.5f))
								{
										if(strReceived.contains("Calcul_Mode_Soleil")){coefMeteo = 0.33f;}
										if(strReceived.contains("Calcul_Mode_Pluie")){coefMeteo = 0.66f;}
										if(strReceived.contains("Calcul_Mode_Neige")){coefMeteo = 1;}
								}

								// Expected form is "Calcul_Mode_<weather>;<speed in
								// km/h>;<reaction time in hundredths>". A missing field or a
								// non-numeric value ends the handling of this message here.
								String[] fields = strReceived.split(";");
								try {
									newSpdRef = (Integer.valueOf(fields[1]));
									newTRValue = (Float.valueOf(fields[2]));
								} catch (NumberFormatException | ArrayIndexOutOfBoundsException e) { return; }
							
								// The first Calcul_Mode of a run snapshots the measured values;
								// later ones recompute from that snapshot, so repeated
								// recalculations do not compound.
								if(initialSpdReference == 0)
								{
									initialTFValue = tfValue;
									initialDFValue = dfValue;
									// spdRef is the whole-number start speed, such as 50. A start
									// at 0 km/h leaves this 0, so the snapshot is taken again on
									// the next message.
									initialSpdReference = Float.valueOf(spdRef);
									initialGValue = gValue;
									initialDISTValue = distValue;
									// Rounded to two decimals so it compares equal with trValue
									// when the master sends back the same hundredths: 1.234 s is
									// kept as 1.23, which matches 123 / 100.
									initialTRValue = Math.round(trValue * 100);
									initialTRValue = initialTRValue / 100;
                                    initialDISTValueEvit = distValueEvit;
								} 
								
								// newTRValue is in hundredths: 150 becomes 1.5 s.
								trValue = (newTRValue / 100);
								// Unchanged time and speed restore the measured reaction distance;
								// otherwise it is speed in m/s times the new time: 90 km/h and 150
								// give 25 × 1.5 = 37.5 m.
								if(initialTRValue == trValue && initialSpdReference == newSpdRef)
								{
									distValue = initialDISTValue;
								}
								else
								{
									distValue = ((newSpdRef / 3.6f) * newTRValue) / 100;
								}

                                // Avoidance distance follows the same rule with the measured
                                // trValueEvit: 90 km/h and 0.8 s give 20 m.
                                if(initialTRValue == trValue && initialSpdReference == newSpdRef)
                                {
                                    distValueEvit = initialDISTValueEvit;
                                }
                                else
                                {
                                    distValueEvit = (newSpdRef / 3.6f) * trValueEvit;
                                }

								// Braking time and distance scale with the square of the speed
								// ratio times coefMeteo. Example: snapshot at 50, new speed 100
								// and coef 1 give 4 times the initial value; coef 2 gives 8 times.
								// A snapshot speed of 0 gives nothing to scale from, so the
								// braking values then stay as they are.
								if(initialSpdReference != 0)
								{
									tfValue = (coefMeteo * (newSpdRef * newSpdRef) * initialTFValue) / (initialSpdReference * initialSpdReference);
									dfValue = (coefMeteo * (newSpdRef * newSpdRef) * initialDFValue) / (initialSpdReference * initialSpdReference);
								}
								spdRef = String.valueOf(newSpdRef);
								// Totals are rebuilt from the new parts.
								ttValue = trValue + tfValue;
								datValue = distValue + dfValue;
								// Peak g is divided by the weather coefficient: 800 with
								// coefficient 2 becomes 400.
								gValue = Math.round(initialGValue / coefMeteo);
							}
							
							/*************************** RESET ***************************/
							
							if(strReceived.equalsIgnoreCase("Reset_data!"))
							{
								// Reset_data! clears the run and the references, including demo
								// mode and the weather coefficient, and returns to the data page
								// with a confirmation tone. Calibrations, threshold and rebound
								// delay are kept.
								if(ringtoneSound != null)
								{
									/* Stop bip bip sound */
									ringtoneSound.stop();
									ringtoneSound = null;
									delayRingToneSound = 0;
								}
								
								/* Play sound */
								if (toneG != null) toneG.release();
								toneG = new ToneGenerator(AudioManager.STREAM_ALARM, ToneGenerator.MAX_VOLUME);
								toneG.startTone(ToneGenerator.TONE_CDMA_CONFIRM, 1000);

								/* Init var time of reaction */
								trValue = 0;
								
								/* Init var time of braking */
								tfValue = 0; 
								
								/* Init var total time */
								ttValue = 0; 
								
								/* Init var distance for reaction */
								distValue = 0; 
								
								/* Init var distance for braking */
								dfValue = 0; 
								
								/* Init var total distance */
								datValue = 0; 
								
								/* Init var g-sensor */
								gValue = 0; 
								
								/* Init speed reference */
								spdReference = 0;
								
								/* Init the string speed reference for display */
								spdRef = "0";		
								
								/* Init Z reference */
								zReference = 0;	
								
								/* Init tab reference for Z */
								for(int i=0; i<tabZ.length; i++) {tabZ[i] = 0;}

								incTabZ = 0;
								
								/* Init tab reference for Graphe curve */
								for(int i=0; i<tabCurve.length; i++) {tabCurve[i] = 0;}
															
								incTabCurve = 0;
								incTabCurveTF = 0;
								minTabCurve = 0;
								incTabCurveEnd = 0;
								maxTabCurveSpd = 0;
								
								/* Init tab reference for Graphe curve speed*/
								for(int i=0; i<tabCurveSpd.length; i++) {tabCurveSpd[i] = 0;}
                                
								flagAttente = false;
								flagReaction = false;
                                flagReactionEvit = false;
								flagFreinage = false;
								goTimer = false;
								flagFreinageAuto = false;
								flagMode = false;
                                
								newSpdRef = 0;	
                                newTRValue = 0;
                                initialTFValue = 0;
                                initialDFValue = 0;
                                initialSpdReference = 0;
                                initialGValue = 0;
                                coefMeteo = 1;
                                initialDISTValue = 0;
                                initialTRValue = 0;
                                initialDISTValueEvit = 0;

                                // Back to the data page; the flags set below match it, so the tick
                                // fills that page from now on.
                                fragmentTransaction = getFragmentManager().beginTransaction();
                                fragmentTransaction.replace(R.id.idMainContent, fragmentData);
                                fragmentTransaction.show(fragmentData);
                                fragmentTransaction.commit();
                                boolDisplayFragmentData = true;
                                boolDisplayFragmentCurve = false;
                                boolDisplayFragmentSMS = false;
                                boolDisplayFragmentCall = false;
                                boolDisplayFragmentStop = false;
                                boolDisplayFragmentWait = false;
                                boolDisplayFragmentWaitF = false;
                                boolDisplayFragmentMessage = false;
                                boolDisplayFragmentMessageOK = false;
                                boolDisplayFragmentSMSMessage = false;
                                boolDisplayFragmentVoiceMessage = false;
								boolDisplayFragmentWaitE = false;
								boolDisplayFragmentEvitementG = false;
								boolDisplayFragmentEvitementD = false;
								boolDisplayFragmentDataEvitement = false;

                                // The lateral reference, buffer and peaks are cleared as well.
                                xReference = 0;

                                /* Init tab reference for X */
                                for(int i=0; i<tabX.length; i++) {tabX[i] = 0;}

                                incTabX = 0;

                                xReferenceN1 = 0;

                                gEvitValueGauche = 0; gEvitValueDroite = 0;

								boolDisplayFragmentWaitFE = false;
								boolDisplayFragmentFreinageEvitementD = false;
								boolDisplayFragmentFreinageEvitementG = false;
								boolDisplayFragmentDataFreinageEvitement = false;
								boolDisplayFragmentTypeVehicle = false;
                                zReferenceN1 = 0;
							}

							/*************************** POSITION ***************************/
								
							if(strReceived.equalsIgnoreCase("Reset_Frein_Evit_button!") ||
							   strReceived.equalsIgnoreCase("Reset_Evit_button!") ||
							   strReceived.equalsIgnoreCase("Reset_Auto_button!") ||
							   strReceived.equalsIgnoreCase("Reset_button!") ||
							   (strReceived.equalsIgnoreCase("Call_button!") && ((boolDisplayFragmentCall == false) && (boolDisplayFragmentWait == false))) ||
							   (strReceived.equalsIgnoreCase("SMS_button!") && ((boolDisplayFragmentSMS == false) && (boolDisplayFragmentWait == false) && (boolDisplayFragmentMessage == false)))
							  )
							{
								/* Calibrate Z axe */
								calibrateZ = (tabZ[0] + tabZ[1] + tabZ[2] + tabZ[3] + tabZ[4] + 
										tabZ[5] + tabZ[6] + tabZ[7] + tabZ[8] + tabZ[9]);
								// The calibrations, zReferenceN1 and xReferenceN1 must be taken
								// before tabZ and tabX are zeroed further down. Integer division
								// truncates toward zero: a sum of -25 gives -2.
								calibrateZ = calibrateZ / 10;

								/* To init Z reference automatically before GO */
								zReferenceN1 = (tabZ[0] + tabZ[1] + tabZ[2] + tabZ[3] + tabZ[4] + 
												tabZ[5] + tabZ[6] + tabZ[7] + tabZ[8] + tabZ[9]);
								zReferenceN1 = zReferenceN1 / 10;
								zReferenceN1 = zReferenceN1 - calibrateZ;

                                /* Calibrate X axe */
                                calibrateX = (tabX[0] + tabX[1] + tabX[2] + tabX[3] + tabX[4] +
                                        tabX[5] + tabX[6] + tabX[7] + tabX[8] + tabX[9]);
                                // The current ten-sample averages become the new zero for both
                                // axes, so any movement at this moment is built into the
                                // calibration.
                                calibrateX = calibrateX / 10;

                                /* To init X reference automatically before GO */
                                xReferenceN1 = (tabX[0] + tabX[1] + tabX[2] + tabX[3] + tabX[4] +
                                        tabX[5] + tabX[6] + tabX[7] + tabX[8] + tabX[9]);
                                xReferenceN1 = xReferenceN1 / 10;
                                xReferenceN1 = xReferenceN1 - calibrateX;
									
								/* Init var time of reaction */
								trValue = 0;
								
								/* Init var time of braking */
								tfValue = 0; 
								
								/* Init var total time */
								ttValue = 0; 
								
								/* Init var distance for reaction */
								distValue = 0; 
								
								/* Init var distance for braking */
								dfValue = 0; 
								
								/* Init var total distance */
								datValue = 0; 
								
								/* Init var g-sensor */
								gValue = 0; 
								
								/* Init speed reference */
								spdReference = 0;
								
								/* Init the string speed reference for display */
								spdRef = "0";
								
								/* Init Z reference */
								zReference = 0;	
								
								/* Init tab reference for Z */
								for(int i=0; i<tabZ.length; i++) {tabZ[i] = 0;}

								incTabZ = 0;

                                /* Init X reference */
                                xReference = 0;

                                /* Init tab reference for X */
                                for(int i=0; i<tabX.length; i++) {tabX[i] = 0;}

                                incTabX = 0;

                                gEvitValueGauche = 0; gEvitValueDroite = 0;

								/* Init tab reference for Graphe curve */
								for(int i=0; i<tabCurve.length; i++) {tabCurve[i] = 0;}
															
								incTabCurve = 0;	
								incTabCurveTF = 0;	
								minTabCurve = 0;
								incTabCurveEnd = 0;
								maxTabCurveSpd = 0;
								
								/* Init tab reference for Graphe curve speed*/
								for(int i=0; i<tabCurveSpd.length; i++) {tabCurveSpd[i] = 0;}

								// Marks the waiting state. This block is entered by the four Reset
								// commands, by Call_button! when neither the call nor the wait
								// page is up, and by SMS_button! when the SMS and wait pages are
								// down and no message page is pending.
								flagAttente = true;

								if(progressWaitDialog == null)
								{
									// Call and SMS presses get their page from their own handlers
									// further down, so only the Reset commands change page here.
									if(!strReceived.equalsIgnoreCase("Call_button!") && !strReceived.equalsIgnoreCase("SMS_button!"))
									{
										boolDisplayFragmentData = false;
										boolDisplayFragmentCurve = false;
										boolDisplayFragmentSMS = false;
										boolDisplayFragmentCall = false;
										boolDisplayFragmentStop = false;
										boolDisplayFragmentWait = false;
										boolDisplayFragmentWaitF = false;
										boolDisplayFragmentMessage = false;
										boolDisplayFragmentMessageOK = false;
										boolDisplayFragmentSMSMessage = false;
										boolDisplayFragmentVoiceMessage = false;
										boolDisplayFragmentWaitE = false;
										boolDisplayFragmentEvitementG = false;
										boolDisplayFragmentEvitementD = false;
										boolDisplayFragmentDataEvitement = false;
										boolDisplayFragmentWaitFE = false;
										boolDisplayFragmentFreinageEvitementD = false;
										boolDisplayFragmentFreinageEvitementG = false;
										boolDisplayFragmentDataFreinageEvitement = false;
										boolDisplayFragmentTypeVehicle = false;
										/* We load the fragment wait */
                                        if(strReceived.equalsIgnoreCase("Reset_button!")) {

                                            /* Start fragment F */
                                            fragmentTransaction = getFragmentManager().beginTransaction();
                                            fragmentTransaction.replace(R.id.idMainContent, fragmentWaitF);
                                            fragmentTransaction.show(fragmentWaitF);
                                            fragmentTransaction.commit();
                                            // Reset_button! waits on the braking wait page for a
                                            // start command.
                                            boolDisplayFragmentWaitF = true;
                                        }
                                        else if(strReceived.equalsIgnoreCase("Reset_Auto_button!")) {

                                            /* Start fragment F */
                                            fragmentTransaction = getFragmentManager().beginTransaction();
                                            fragmentTransaction.replace(R.id.idMainContent, fragmentWaitF);
                                            fragmentTransaction.show(fragmentWaitF);
                                            fragmentTransaction.commit();
                                            boolDisplayFragmentWaitF = true;
                                            // Reset_Auto_button! uses the same page and arms
                                            // detection, so onSensorChanged starts the braking run
                                            // by itself.
                                            flagFreinageAutoRequested = true;
                                        }
										else if(strReceived.equalsIgnoreCase("Reset_Evit_button!")) {

                                            /* Start fragment Evit wait */
                                            fragmentTransaction = getFragmentManager().beginTransaction();
                                            fragmentTransaction.replace(R.id.idMainContent, fragmentWaitE);
                                            fragmentTransaction.show(fragmentWaitE);
                                            fragmentTransaction.commit();
                                            // Reset_Evit_button! waits on the avoidance wait page.
                                            boolDisplayFragmentWaitE = true;
										}
                                        else if(strReceived.equalsIgnoreCase("Reset_Frein_Evit_button!")) {

                                            /* Start fragment Frein Evit wait */
                                            fragmentTransaction = getFragmentManager().beginTransaction();
                                            fragmentTransaction.replace(R.id.idMainContent, fragmentWaitFE);
                                            fragmentTransaction.show(fragmentWaitFE);
                                            fragmentTransaction.commit();
                                            // Reset_Frein_Evit_button! waits on the
                                            // braking-with-avoidance wait page.
                                            boolDisplayFragmentWaitFE = true;
                                        }
                                        else
                                        {
                                            /* Start fragment wait */
                                            fragmentTransaction = getFragmentManager().beginTransaction();
                                            fragmentTransaction.replace(R.id.idMainContent, fragmentWait);
                                            fragmentTransaction.show(fragmentWait);
                                            fragmentTransaction.commit();
                                            boolDisplayFragmentWait = true;
                                        }
									}
								}
									

							}

							// Start and stop commands: the four avoidance buttons, Top, a Call
							// while the call page is up, or an SMS while the SMS page or an
							// acknowledged message page is up. A running measure is stopped;
							// otherwise a new one starts in the reaction phase. An SMS from the
							// message page also passes the Reset block above first, so it
							// recalibrates before starting.
							if(strReceived.equalsIgnoreCase("Frein_EvitG_button!") ||
								strReceived.equalsIgnoreCase("Frein_EvitD_button!") ||
								strReceived.equalsIgnoreCase("EvitG_button!") ||
								strReceived.equalsIgnoreCase("EvitD_button!") ||
								strReceived.equalsIgnoreCase("Top_button!")  ||
							   (strReceived.equalsIgnoreCase("Call_button!") && (boolDisplayFragmentCall == true) && (boolDisplayFragmentWait == false)) ||
							   (strReceived.equalsIgnoreCase("SMS_button!") && (boolDisplayFragmentSMS == true) && (boolDisplayFragmentWait == false)) ||
							   (strReceived.equalsIgnoreCase("SMS_button!") && (boolDisplayFragmentSMS == false) && (boolDisplayFragmentWait == false) && (boolDisplayFragmentMessageOK == true))
							  )
							{
								/* init variable for time stop display */
								valueTempsStop = 0;

								if(goTimer)
								{
									/* A measure is running: stop it */
									goTimer = false;
									// A manual stop freezes the timers and distances at their
									// current values.
									flagReaction = false;
									flagReactionEvit = false;
									flagFreinage = false;
								}
								else
								{
									/* Close the wait dialog if it is still displayed */
									if(progressWaitDialog != null && progressWaitDialog.isShowing())
									{
										progressWaitDialog.dismiss();
										progressWaitDialog = null;
									}

									/* Start the measure */
									goTimer = true;

									/* Init tab reference for Graphe curve */
									for(int i=0; i<tabCurve.length; i++) {tabCurve[i] = 0;}
																
									incTabCurve = 0;
									incTabCurveTF = 0;
									minTabCurve = 0;
									incTabCurveEnd = 0;
									maxTabCurveSpd = 0;
									
									/* Init tab reference for Graphe curve speed*/
									for(int i=0; i<tabCurveSpd.length; i++) {tabCurveSpd[i] = 0;}
										
									/* Init var time of reaction */
									trValue = 0;
									
									/* Init var time of braking */
									tfValue = 0; 
									
									/* Init var total time */
									ttValue = 0; 
									
									/* Init var distance for reaction */
									distValue = 0; 
									
									/* Init var distance for braking */
									dfValue = 0; 
									
									/* Init var total distance */
									datValue = 0; 
									
									/* Init var g-sensor */
									gValue = 0; 

	                                /* Init var distance for reaction for evitement */
	                                trValueEvit = 0;

	                                /* Init var total distance for evitement */
	                                distValueEvit = 0;
										
									/* Init speed reference in mode demo (about 50 km/h) */
									if(flagMode) {spdms = 13.888888f;}

									// Any earlier Calcul_Mode snapshot is discarded, so the next
									// one snapshots this run.
									newSpdRef = 0;
	                                newTRValue = 0;
	                                initialTFValue = 0;
	                                initialDFValue = 0;
	                                initialSpdReference = 0;
	                                initialGValue = 0;
	                                coefMeteo = 1;
	                                initialDISTValue = 0;
	                                initialTRValue = 0;
	                                initialDISTValueEvit = 0;
										
									/* Init speed reference */
									spdReference = spdms;
									
									/* Init the string speed reference for display */
	                                spdRef = String.valueOf((Math.round((spdReference * 3600) / 100)) / 10);

	                                /* To get Z reference 10x */
									zReference = (tabZ[0] + tabZ[1] + tabZ[2] + tabZ[3] + tabZ[4] + 
													tabZ[5] + tabZ[6] + tabZ[7] + tabZ[8] + tabZ[9]);
									// zReference is the current z average minus calibrateZ, on the
									// same scale as zMoyenne, so reaction ends when zMoyenne rises
									// more than the threshold above its value at start.
									zReference = zReference / 10;
									/* To substract with the Calibration value of Z */
									zReference = zReference - calibrateZ;

	                                gEvitValueGauche = 0; gEvitValueDroite = 0;

	                                /* To get X reference 10x */
	                                xReference = (tabX[0] + tabX[1] + tabX[2] + tabX[3] + tabX[4] +
	                                        tabX[5] + tabX[6] + tabX[7] + tabX[8] + tabX[9]);
	                                xReference = xReference / 10;
	                                /* To substract with the Calibration value of X */
	                                xReference = xReference - calibrateX;

									/* Set the flag to start watching speed */
									boolSpd = true;
										
									flagFreinage = false;
									// Every start begins in the reaction phase; onSensorChanged or
									// the low-speed check moves it on.
									flagReaction = true;

	                                // Avoidance starts get the Evit tone; Top, Call, SMS and
	                                // braking-with-avoidance starts get the Go tone. Either tone
	                                // also stops any call or SMS ringing.
	                                if(strReceived.equalsIgnoreCase("EvitG_button!") || strReceived.equalsIgnoreCase("EvitD_button!")){
	                                    /* Play the sound evitement */
	                                    mySoundFunction("Evit");
	                                }
	                                else {
	                                    /* Play the sound go */
	                                    mySoundFunction("Go");
	                                }

									boolDisplayFragmentSMS = false;
									boolDisplayFragmentCall = false;
									boolDisplayFragmentWait = false;
									boolDisplayFragmentWaitF = false;
									boolDisplayFragmentData = false;
									boolDisplayFragmentCurve = false;
									boolDisplayFragmentMessage = false;
									boolDisplayFragmentMessageOK = false;
									boolDisplayFragmentSMSMessage = false;
									boolDisplayFragmentVoiceMessage = false;
									boolDisplayFragmentWaitE = false;
									boolDisplayFragmentEvitementG = false;
									boolDisplayFragmentEvitementD = false;
									boolDisplayFragmentDataEvitement = false;
									boolDisplayFragmentWaitFE = false;
									boolDisplayFragmentFreinageEvitementD = false;
									boolDisplayFragmentFreinageEvitementG = false;
									boolDisplayFragmentDataFreinageEvitement = false;
									boolDisplayFragmentTypeVehicle = false;

	                                if(strReceived.equalsIgnoreCase("EvitG_button!")) {

	                                    /* Load the fragment evitement left and see it */
	                                    fragmentTransaction = getFragmentManager().beginTransaction();
	                                    fragmentTransaction.replace(R.id.idMainContent, fragmentEvitementG);
	                                    fragmentTransaction.show(fragmentEvitementG);
	                                    fragmentTransaction.commit();

	                                    boolDisplayFragmentEvitementG = true;

	                                }
	                                else if(strReceived.equalsIgnoreCase("EvitD_button!")) {

	                                    /* Load the fragment evitement right and see it */
	                                    fragmentTransaction = getFragmentManager().beginTransaction();
	                                    fragmentTransaction.replace(R.id.idMainContent, fragmentEvitementD);
	                                    fragmentTransaction.show(fragmentEvitementD);
	                                    fragmentTransaction.commit();

	                                    boolDisplayFragmentEvitementD = true;

	                                }
	                                else if(strReceived.equalsIgnoreCase("Frein_EvitG_button!")){
	                                    /* Load the fragment freinage evitement left and see it */
	                                    fragmentTransaction = getFragmentManager().beginTransaction();
	                                    fragmentTransaction.replace(R.id.idMainContent, fragmentFreinageEvitementG);
	                                    fragmentTransaction.show(fragmentFreinageEvitementG);
	                                    fragmentTransaction.commit();

	                                    /* Init var distance for reaction for evitement */
	                                    trValueEvit = 0;

	                                    /* Init var total distance for evitement */
	                                    distValueEvit = 0;

	                                    // Only braking-with-avoidance starts run the separate
	                                    // avoidance timer; plain avoidance pages time the reaction
	                                    // phase itself.
	                                    flagReactionEvit = true;

	                                    boolDisplayFragmentFreinageEvitementG = true;
	                                }
	                                else if(strReceived.equalsIgnoreCase("Frein_EvitD_button!")){
	                                    /* Load the fragment freinage evitement right and see it */
	                                    fragmentTransaction = getFragmentManager().beginTransaction();
	                                    fragmentTransaction.replace(R.id.idMainContent, fragmentFreinageEvitementD);
	                                    fragmentTransaction.show(fragmentFreinageEvitementD);
	                                    fragmentTransaction.commit();

	                                    /* Init var distance for reaction for evitement */
	                                    trValueEvit = 0;

	                                    /* Init var total distance for evitement */
	                                    distValueEvit = 0;

	                                    flagReactionEvit = true;

	                                    boolDisplayFragmentFreinageEvitementD = true;

	                                }
	                                else {
	                                    /* Load the fragmentStop and see it */
	                                    fragmentTransaction = getFragmentManager().beginTransaction();
	                                    // Top, Call and SMS starts show the stop page.
	                                    fragmentTransaction.replace(R.id.idMainContent, fragmentStop);
	                                    fragmentTransaction.show(fragmentStop);
	                                    fragmentTransaction.commit();

	                                    boolDisplayFragmentStop = true;
	                                }
								}
							}

							/*************************** DATA ***************************/
							
							if(strReceived.equalsIgnoreCase("Data_button!"))
							{									
								// Data_button! shows a results page: the braking-with-avoidance
								// results if they are up now or were up before the last Curve
								// command, otherwise the plain data page.
								boolDisplayFragmentSMS = false;
								boolDisplayFragmentCall = false;
								boolDisplayFragmentWait = false;
								boolDisplayFragmentWaitF = false;
								boolDisplayFragmentStop = false;
                                boolDisplayFragmentMessage = false;
                                boolDisplayFragmentMessageOK = false;
								boolDisplayFragmentCurve = false;
								boolDisplayFragmentSMSMessage = false;
								boolDisplayFragmentVoiceMessage = false;
								boolDisplayFragmentWaitE = false;
								boolDisplayFragmentEvitementG = false;
								boolDisplayFragmentEvitementD = false;
								boolDisplayFragmentDataEvitement = false;
								boolDisplayFragmentWaitFE = false;
								boolDisplayFragmentFreinageEvitementD = false;
								boolDisplayFragmentFreinageEvitementG = false;

								if(boolDisplayFragmentDataFreinageEvitement){
									boolDisplayFragmentDataFreinageEvitementOld = true;
								}

								boolDisplayFragmentDataFreinageEvitement = false;
								boolDisplayFragmentTypeVehicle = false;

                                if(boolDisplayFragmentDataFreinageEvitementOld == false) {
                                    /* Load the fragment data */
                                    fragmentTransaction = getFragmentManager().beginTransaction();
                                    fragmentTransaction.replace(R.id.idMainContent, fragmentData);
                                    fragmentTransaction.show(fragmentData);
                                    fragmentTransaction.commit();
                                    boolDisplayFragmentData = true;
                                }
                                else{
                                    /* Load the fragment data freinage evitement */
                                    fragmentTransaction = getFragmentManager().beginTransaction();
                                    fragmentTransaction.replace(R.id.idMainContent, fragmentDataFreinageEvitement);
                                    fragmentTransaction.show(fragmentDataFreinageEvitement);
                                    fragmentTransaction.commit();
                                    boolDisplayFragmentDataFreinageEvitement = true;
                                    // The remembered page is used once.
                                    boolDisplayFragmentDataFreinageEvitementOld = false;
								}
							}

							if(strReceived.equalsIgnoreCase("Curve_button!"))
							{
								boolDisplayFragmentSMS = false;
								boolDisplayFragmentCall = false;
								boolDisplayFragmentWait = false;
								boolDisplayFragmentWaitF = false;
								boolDisplayFragmentStop = false;
                                boolDisplayFragmentMessage = false;
                                boolDisplayFragmentMessageOK = false;
								boolDisplayFragmentData = false;
								boolDisplayFragmentSMSMessage = false;
								boolDisplayFragmentVoiceMessage = false;
								boolDisplayFragmentWaitE = false;
								boolDisplayFragmentEvitementG = false;
								boolDisplayFragmentEvitementD = false;
								boolDisplayFragmentDataEvitement = false;
								boolDisplayFragmentWaitFE = false;
								boolDisplayFragmentFreinageEvitementD = false;
								boolDisplayFragmentFreinageEvitementG = false;
								// Curve_button! remembers whether the braking-with-avoidance
								// results were up before the curve replaces them.
								boolDisplayFragmentDataFreinageEvitementOld = boolDisplayFragmentDataFreinageEvitement;
								boolDisplayFragmentDataFreinageEvitement = false;
								boolDisplayFragmentTypeVehicle = false;
								/* Load the fragment curve */
								fragmentTransaction = getFragmentManager().beginTransaction();
								fragmentTransaction.replace(R.id.idMainContent, fragmentCurve);
								fragmentTransaction.show(fragmentCurve);
								fragmentTransaction.commit();
								boolDisplayFragmentCurve = true;
							}

							// Call_button! steps through the call scenario. The first press, after
							// calibrating in the Reset block, shows the wait page; the second
							// shows the incoming-call page with ringtone and listening; the third
							// starts the measure in the block above, which puts up the stop page
							// and so skips this handler.
							if(strReceived.equalsIgnoreCase("Call_button!") && !boolDisplayFragmentStop)
							{
								boolDisplayFragmentData = false;
								boolDisplayFragmentCurve = false;
								boolDisplayFragmentSMS = false;
								boolDisplayFragmentStop = false;
								boolDisplayFragmentWaitF = false;
								boolDisplayFragmentMessage = false;
								boolDisplayFragmentMessageOK = false;
								boolDisplayFragmentSMSMessage = false;
								boolDisplayFragmentVoiceMessage = false;
								boolDisplayFragmentWaitE = false;
								boolDisplayFragmentEvitementG = false;
								boolDisplayFragmentEvitementD = false;
								boolDisplayFragmentDataEvitement = false;
								boolDisplayFragmentWaitFE = false;
								boolDisplayFragmentFreinageEvitementD = false;
								boolDisplayFragmentFreinageEvitementG = false;
								boolDisplayFragmentDataFreinageEvitement = false;
								boolDisplayFragmentTypeVehicle = false;
								if(boolDisplayFragmentWait) {
									/* Load the fragment call */
									fragmentTransaction = getFragmentManager().beginTransaction();
									fragmentTransaction.replace(R.id.idMainContent, fragmentCall);
									fragmentTransaction.show(fragmentCall);
									fragmentTransaction.commit();
									/* Play the sound emergency call */
									mySoundFunction("Call");
									boolDisplayFragmentWait = false;
									boolDisplayFragmentCall = true;
								}
								else
								{
									if(!boolDisplayFragmentWait && !boolDisplayFragmentCall) {
										/* Load the fragment wait */
										fragmentTransaction = getFragmentManager().beginTransaction();
										fragmentTransaction.replace(R.id.idMainContent, fragmentWait);
										fragmentTransaction.show(fragmentWait);
										fragmentTransaction.commit();
										boolDisplayFragmentCall = false;
										boolDisplayFragmentWait = true;
									}
								}
							}

							// SMS_button! follows the same steps with the SMS page and the
							// notification sound.
							if(strReceived.equalsIgnoreCase("SMS_button!") && !boolDisplayFragmentStop)
							{
								boolDisplayFragmentCall = false;
                                boolDisplayFragmentData = false;
                                boolDisplayFragmentCurve = false;
								boolDisplayFragmentStop = false;
                                boolDisplayFragmentWaitF = false;
                                boolDisplayFragmentMessage = false;
                                boolDisplayFragmentMessageOK = false;
								boolDisplayFragmentWaitE = false;
								boolDisplayFragmentEvitementG = false;
								boolDisplayFragmentEvitementD = false;
								boolDisplayFragmentDataEvitement = false;
								boolDisplayFragmentWaitFE = false;
								boolDisplayFragmentFreinageEvitementD = false;
								boolDisplayFragmentFreinageEvitementG = false;
								boolDisplayFragmentDataFreinageEvitement = false;
								if(boolDisplayFragmentWait) {
									/* Load the fragment SMS */
									fragmentTransaction = getFragmentManager().beginTransaction();
									fragmentTransaction.replace(R.id.idMainContent, fragmentSMS);
									fragmentTransaction.show(fragmentSMS);
									fragmentTransaction.commit();
									/* Play the sound SMS */
									mySoundFunction("SMS");
									boolDisplayFragmentWait = false;
									boolDisplayFragmentSMS = true;
								}
								else
								{
									if(!boolDisplayFragmentWait && !boolDisplayFragmentSMS) {
										/* Load the fragment wait */
										fragmentTransaction = getFragmentManager().beginTransaction();
										fragmentTransaction.replace(R.id.idMainContent, fragmentWait);
										fragmentTransaction.show(fragmentWait);
										fragmentTransaction.commit();
										boolDisplayFragmentSMS = false;
										boolDisplayFragmentWait = true;
									}
								}
							}

							/*************************** METEO ***************************/
								
							if(strReceived.equalsIgnoreCase("Soleil_button!"))
							{
								// Weather buttons set the threshold to the sun, rain or snow level
								// of the current reference: 250 gives 250, 150 (250 / 1.66 =
								// 150.6, truncated) and 100.
								gsensorThreshold = gsensorThresholdRef;
							}
							if(strReceived.equalsIgnoreCase("Pluie_button!"))
							{
								gsensorThreshold = (int)(gsensorThresholdRef/1.66f);
							}
							if(strReceived.equalsIgnoreCase("Neige_button!"))
							{
								gsensorThreshold = (int)(gsensorThresholdRef/2.5f);
							}
							
							/*************************** RESSORT ***************************/
							if(strReceived.equalsIgnoreCase("00_ressort_button!"))
							{
								// Rebound delay counted in 10 ms curve samples after a stop: 50 is
								// 0.5 s, 200 is 2 s.
								delaiRebond = 0;
							}
							if(strReceived.equalsIgnoreCase("05_ressort_button!"))
							{
								delaiRebond = 50;
							}
							if(strReceived.equalsIgnoreCase("10_ressort_button!"))
							{
								delaiRebond = 100;
							}
							if(strReceived.equalsIgnoreCase("15_ressort_button!"))
							{
								delaiRebond = 150;
							}
							if(strReceived.equalsIgnoreCase("20_ressort_button!"))
							{
								delaiRebond = 200;
							}

                            int valueProvGSensor;

							/*************************** TYPE DE VEHICLE ***************************/
							
							if(strReceived.equalsIgnoreCase("VL_button!"))
							{
                                // Vehicle buttons load that type's threshold, keeping the weather
                                // level as in myDisplayMainTypeFragment, and that type's weight,
                                // with the defaults 1500, 12000 and 300.
                                typeVehicle = 0;    // VL

                                valueProvGSensor = myPrefs.getInt("GSENSOR_THRESHOLD_AUTO_VALUE", 250);
                                if(gsensorThreshold == gsensorThresholdRef) {gsensorThreshold = valueProvGSensor;}
                                else if(gsensorThreshold == (int) (gsensorThresholdRef / 1.66f)) {gsensorThreshold = (int) (valueProvGSensor / 1.66f);}
                                else if(gsensorThreshold == (int) (gsensorThresholdRef / 2.5f)) {gsensorThreshold = (int) (valueProvGSensor / 2.5f);}
                                gsensorThresholdRef = valueProvGSensor;

								/* weight auto by default */
								weightRefProv = myPrefs.getInt("WEIGHT_AUTO_VALUE", 1500);
							}	

							if(strReceived.equalsIgnoreCase("PL_button!"))
							{
                                typeVehicle = 1;    // camion

                                valueProvGSensor = myPrefs.getInt("GSENSOR_THRESHOLD_CAMION_VALUE", 250);
                                if(gsensorThreshold == gsensorThresholdRef) {gsensorThreshold = valueProvGSensor;}
                                else if(gsensorThreshold == (int) (gsensorThresholdRef / 1.66f)) {gsensorThreshold = (int) (valueProvGSensor / 1.66f);}
                                else if(gsensorThreshold == (int) (gsensorThresholdRef / 2.5f)) {gsensorThreshold = (int) (valueProvGSensor / 2.5f);}
                                gsensorThresholdRef = valueProvGSensor;

								/* weight camion by default */
								weightRefProv = myPrefs.getInt("WEIGHT_CAMION_VALUE", 12000);
							}

							if(strReceived.equalsIgnoreCase("Moto_button!")) {

                                typeVehicle = 2;    // moto

                                valueProvGSensor = myPrefs.getInt("GSENSOR_THRESHOLD_MOTO_VALUE", 250);
                                if(gsensorThreshold == gsensorThresholdRef) {gsensorThreshold = valueProvGSensor;}
                                else if(gsensorThreshold == (int) (gsensorThresholdRef / 1.66f)) {gsensorThreshold = (int) (valueProvGSensor / 1.66f);}
                                else if(gsensorThreshold == (int) (gsensorThresholdRef / 2.5f)) {gsensorThreshold = (int) (valueProvGSensor / 2.5f);}
                                gsensorThresholdRef = valueProvGSensor;

                                /* weight moto by default */
                                weightRefProv = myPrefs.getInt("WEIGHT_MOTO_VALUE", 300);
                            }

							/*************************** HP ***************************/
							
							if(strReceived.equalsIgnoreCase("HP_OK_button!"))
							{
								// boolHPState only gates the Go and Evit tones; ringtones, the
								// auto-braking alarm and the reset confirmation tone play
								// regardless.
								boolHPState = true;
							}
							if(strReceived.equalsIgnoreCase("HP_KO_button!"))
							{
								boolHPState = false;
							}	

                            /*************************** SMS ***************************/

                            if(strReceived.equalsIgnoreCase("SMS_mode!"))
                            {
								// SMS_mode! opens the SMS-message page. The data flag stays off,
								// so the tick does not switch back until myDisplayMainSMSFragment
								// sets it.
								boolDisplayFragmentCall = false;
								boolDisplayFragmentData = false;
								boolDisplayFragmentCurve = false;
								boolDisplayFragmentStop = false;
								boolDisplayFragmentWaitF = false;
								boolDisplayFragmentMessage = false;
								boolDisplayFragmentMessageOK = false;
								boolDisplayFragmentSMS = false;
								boolDisplayFragmentWait = false;
								boolDisplayFragmentSMSMessage = true;
								boolDisplayFragmentVoiceMessage = false;
								boolDisplayFragmentWaitE = false;
								boolDisplayFragmentEvitementG = false;
								boolDisplayFragmentEvitementD = false;
								boolDisplayFragmentDataEvitement = false;
								boolDisplayFragmentWaitFE = false;
								boolDisplayFragmentFreinageEvitementD = false;
								boolDisplayFragmentFreinageEvitementG = false;
								boolDisplayFragmentDataFreinageEvitement = false;
								boolDisplayFragmentTypeVehicle = false;

								fragmentTransaction = getFragmentManager().beginTransaction();
								fragmentTransaction.replace(R.id.idMainContent, fragmentSMSMessage);
								fragmentTransaction.show(fragmentSMSMessage);
								fragmentTransaction.commit();
                            }

                            /*************************** VOICE ***************************/

                            if(strReceived.equalsIgnoreCase("Voice_mode!"))
                            {
								// Voice_mode! opens the voice-message page; the return waits for
								// myDisplayMainVoiceFragment.
								boolDisplayFragmentCall = false;
								boolDisplayFragmentData = false;
								boolDisplayFragmentCurve = false;
								boolDisplayFragmentStop = false;
								boolDisplayFragmentWaitF = false;
								boolDisplayFragmentMessage = false;
								boolDisplayFragmentMessageOK = false;
								boolDisplayFragmentSMS = false;
								boolDisplayFragmentWait = false;
								boolDisplayFragmentSMSMessage = false;
								boolDisplayFragmentVoiceMessage = true;
								boolDisplayFragmentWaitE = false;
								boolDisplayFragmentEvitementG = false;
								boolDisplayFragmentEvitementD = false;
								boolDisplayFragmentDataEvitement = false;
								boolDisplayFragmentWaitFE = false;
								boolDisplayFragmentFreinageEvitementD = false;
								boolDisplayFragmentFreinageEvitementG = false;
								boolDisplayFragmentDataFreinageEvitement = false;
								boolDisplayFragmentTypeVehicle = false;

								fragmentTransaction = getFragmentManager().beginTransaction();
								fragmentTransaction.replace(R.id.idMainContent, fragmentVoiceMessage);
								fragmentTransaction.show(fragmentVoiceMessage);
								fragmentTransaction.commit();
                            }

                            /*************************** TYPE MODE ***************************/

							if(strReceived.equalsIgnoreCase("Type_Mode!"))
							{
								// Type_Mode! opens the vehicle-type page; the return waits for
								// myDisplayMainTypeFragment.
								boolDisplayFragmentCall = false;
								boolDisplayFragmentData = false;
								boolDisplayFragmentCurve = false;
								boolDisplayFragmentStop = false;
								boolDisplayFragmentWaitF = false;
								boolDisplayFragmentMessage = false;
								boolDisplayFragmentMessageOK = false;
								boolDisplayFragmentSMS = false;
								boolDisplayFragmentWait = false;
								boolDisplayFragmentSMSMessage = false;
								boolDisplayFragmentVoiceMessage = false;
								boolDisplayFragmentWaitE = false;
								boolDisplayFragmentEvitementG = false;
								boolDisplayFragmentEvitementD = false;
								boolDisplayFragmentDataEvitement = false;
								boolDisplayFragmentWaitFE = false;
								boolDisplayFragmentFreinageEvitementD = false;
								boolDisplayFragmentFreinageEvitementG = false;
								boolDisplayFragmentDataFreinageEvitement = false;
								boolDisplayFragmentTypeVehicle = true;

								fragmentTransaction = getFragmentManager().beginTransaction();
								fragmentTransaction.replace(R.id.idMainContent, fragmentTypeVehicle);
								fragmentTransaction.show(fragmentTypeVehicle);
								fragmentTransaction.commit();
							}

							// The page chosen above gets its views now, before the next one-second
							// tick writes to them.
							getFragmentManager().executePendingTransactions();
						     }
					 });
					 
                 } catch (IOException e) {
					 // A failed read ends this thread; the posted Runnable does nothing. The loss
					 // is then noticed by the watchdog: no LINK reply arrives, and the tick calls
					 // myUpdateBTLEFunction 5 to 10 seconds after the last master LINK.
					 e.printStackTrace();
					 final String msgConnectionLost = "Connection lost:\n" + e.getMessage();
					 MainActivity.this.runOnUiThread(new Runnable(){

                             @Override
                             public void run() {

                             }
					 });
					 break;
                 }
             }
         }

        /**
         * Called from the one-second tick on the UI thread. A write error is printed and otherwise
         * ignored, so the caller sees no failure.
         */
        public void write(byte[] buffer) {
            try {
                connectedOutputStream.write(buffer);
                connectedOutputStream.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        /**
         * Closing the socket makes a blocked read in run fail, which ends the reading thread.
         */
        public void cancel() {
            try {
                connectedBluetoothSocket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
	}
    /**
     * Waits for exactly one incoming master connection, then hands the socket to ThreadConnected;
     * the server socket stays open until cancel.
     */
    private class ThreadBeConnected extends Thread {
        private BluetoothServerSocket bluetoothServerSocket =null;
        public ThreadBeConnected() {
            try {
                // Opened in the constructor, on the caller's thread. When Bluetooth is not
                // available this throws, the field stays null, and run does nothing visible.
                bluetoothServerSocket = myBluetoothAdapter.listenUsingRfcommWithServiceRecord(myName, myUUID);
                Log.i("Log_BT","ThreadBeConnected bluetoothServerSocket="+ bluetoothServerSocket);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        @Override
        public void run() {
            if(bluetoothServerSocket !=null){
                try {
                    // Blocks until the master connects.
                    BluetoothSocket bluetoothSocket = bluetoothServerSocket.accept();
                    final BluetoothDevice remoteDevice=bluetoothSocket.getRemoteDevice();
                    final String strConnected=remoteDevice.getName();
                    Log.i("Log_BT","bluetoothServerSocket strConnected="+strConnected);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Posted before the reading thread starts, so it runs before any
                            // received message is handled. The current buffer averages become the
                            // zero of both axes.
                            boolBTLEConnected=true;
                            watchDogBT=0;
                            if (progressBTLEDialog.isShowing()){
                                progressBTLEDialog.dismiss();
                            }
                            // calibrage : moyenne des valeurs des tableaux
                            calibrateZ=(tabZ[0]+tabZ[1]+tabZ[2]+tabZ[3]+tabZ[4]+tabZ[5]+tabZ[6]+tabZ[7]+tabZ[8]+tabZ[9])/10;
                            calibrateX=(tabX[0]+tabX[1]+tabX[2]+tabX[3]+tabX[4]+tabX[5]+tabX[6]+tabX[7]+tabX[8]+tabX[9])/10;
                            idTextInfo.setText("V5.2 - Statut Bluetooth : connecté "+strConnected);
                        }
                    });
                    Log.i("Log_BT","startThreadConnected strConnected="+strConnected);
                    startThreadConnected(bluetoothSocket);

                } catch (IOException e) {
                    // A failed accept, including one caused by cancel closing the socket, ends the
                    // thread with no visible effect.
                    e.printStackTrace();
                    e.getMessage();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                        }
                    });
                }
            }else{
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }

        }
        /**
         * Closing the server socket also aborts a pending accept.
         */
        public void cancel() {
            try {
                bluetoothServerSocket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
