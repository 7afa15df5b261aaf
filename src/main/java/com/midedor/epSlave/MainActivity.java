package com.midedor.epSlave;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.Ringtone;
import android.media.ToneGenerator;
import android.speech.SpeechRecognizer;
import android.speech.tts.TextToSpeech;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import java.util.UUID;

/**
 * The class itself receives accelerometer, location and text-to-speech init callbacks. Each
 * callback must be handled here, not in a separate listener.
 */
public class MainActivity extends Activity implements
		SensorEventListener, LocationListener, TextToSpeech.OnInitListener {

	public static final String BOOLEAN_FIRST_BLUETOOTH = "BOOLEAN_FIRST_BLUETOOTH";
	public static final String WEIGHT_CAMION_VALUE = "WEIGHT_CAMION_VALUE";
	public static final String WEIGHT_MOTO_VALUE = "WEIGHT_MOTO_VALUE";
	public static final String WEIGHT_AUTO_VALUE = "WEIGHT_AUTO_VALUE";
	public static final String GSENSOR_THRESHOLD_CAMION_VALUE = "GSENSOR_THRESHOLD_CAMION_VALUE";
	public static final String GSENSOR_THRESHOLD_MOTO_VALUE = "GSENSOR_THRESHOLD_MOTO_VALUE";
	public static final String GSENSOR_THRESHOLD_AUTO_VALUE = "GSENSOR_THRESHOLD_AUTO_VALUE";

	/**
	 * Static, so these fields live as long as the process, not the activity. Values set here
	 * remain after the activity is recreated. The same holds for every static field in this class.
	 */
	public static SharedPreferences myPrefs = null;
	public static SharedPreferences.Editor myPrefsEditor = null;

	ImageView imageViewlogo = null;
	RelativeLayout layout_activity_main = null;
	FrameLayout frameLayout = null;
	TextView idTextInfo = null;
	ProgressDialog progressBTLEDialog = null;
	ProgressDialog progressWaitDialog = null;
	SpeechRecognizer speechRecognizer = null;
	Boolean boolSpeechRecognize = false;
	TextView idBattSlaveValue = null;
	TextView idBattMasterValue = null;
	public int REQUEST_RECOGNIZE_SPEECH = 10;

	FragmentData fragmentData = null;
	FragmentCurve fragmentCurve = null;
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

	public static String verCPPR = "CPRR";

	public static int weightRefProv = 1500;

	/**
	 * Ten entries, indices 0 to 9. This matches the ten SMS_MSG keys below, so adding a key also
	 * needs a longer array. listVoiceMessage has the same size and matches the VOICE_MSG keys.
	 */
	public static String[] listSMSMessage = new String[10];
	public static String[] listVoiceMessage = new String[10];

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

	public static boolean boolFirstBluetooth = true;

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
	public static boolean boolDisplayFragmentDataFreinageEvitementOld = false;
	public static boolean boolDisplayFragmentTypeVehicle = false;

	public static Ringtone ringtoneSound = null; // sound of loss connection
	public static int delayRingToneSound = 0; // delay

	public static boolean boolHPState = true;
	/**
	 * These are boxed Boolean fields, not primitives. If one is ever set to null, reading it as a
	 * primitive boolean throws NullPointerException.
	 */
	public static Boolean boolBTLEConnected = false;
	public static int watchDogBT = 0;
	public static String msgWrite = "";
	public static Boolean boolBTLEAck = true;

	// stop
	public static boolean goTimer = false;
	public static int valueTempsStop = 0;

	// calibration de z
	public static int calibrateZ = 0;
	public static int z = 0;
	public static int zReference = 0;
	public static int zReferenceN1 = 0;
	/**
	 * Ten slots, indexed by the short incTabZ, which must stay between 0 and 9. tabX below has the
	 * same size and rule with incTabX.
	 */
	public static int[] tabZ = new int[10];
	public static short incTabZ = 0;
	/**
	 * Holds 1000 samples, indices 0 to 999. The short counters below can reach 32767, so nothing
	 * in their type stops them from passing 999; any code that writes here must keep its index
	 * below 1000, or the write throws ArrayIndexOutOfBoundsException.
	 */
	public static int[] tabCurve = new int[1000];
	public static short incTabCurve = 0;
	public static short maxTabCurve = 0;
	public static short incTabCurveTF = 0;
	public static int minTabCurve = 0;
	public static short incTabCurveEnd = 0;
	public static boolean flagRebond = false;

	/**
	 * Same length as tabCurve, so one index can address both arrays. Each entry is a short,
	 * limited to -32768 to 32767, unlike the int entries of tabCurve.
	 */
	public static short[] tabCurveSpd = new short[1000];
	public static short maxTabCurveSpd = 0;

	public static int zMoyenne = 0;

	public static int gsensorThreshold = 250;

	// calibration de x
	public static int calibrateX = 0;
	public static int x = 0;
	public static int xReference = 0;
	public static int xReferenceN1 = 0;
	public static int[] tabX = new int[10];
	public static short incTabX = 0;
	public static int xMoyenne = 0;
	public static short delaiRebond = 0;

	/**
	 * Starts at the same value, 250, as gsensorThreshold.
	 */
	public static int gsensorThresholdRef = 250;
	public static short typeVehicle = 0;
	public static String spdRef = "0";
	public static boolean boolSpd = true;

	public static float trValue = 0;
	public static float tfValue = 0;
	public static float ttValue = 0;
	public static float distValue = 0;
	public static float dfValue = 0;
	public static float datValue = 0;
	public static float acc = 0;
	public static int gValue = 0;

	// PIF al
	public static boolean flagReaction = false;
	public static boolean flagFreinage = false;
	public static int tempoThread = 10;
	public static boolean flagAttente = false;
	public static boolean flagFreinageAuto = false;

	// PIF evitement
	public static float trValueEvit = 0;
	public static float distValueEvit = 0;
	public static boolean flagReactionEvit = false;
	public static boolean flagFreinageAutoRequested = false;
	public static boolean flagMode = false;

	// info calculées pif algo
	public static int newSpdRef = 0;
	public static float newTRValue = 0;
	public static float initialTFValue = 0;
	public static float initialDFValue = 0;
	public static float initialSpdReference = 0;
	public static int gEvitValueGauche = 0;
	public static int gEvitValueDroite = 0;
	public static int intialGValue = 0;
	public static float coefMeteo = 1;
	public static float initialDISTValue = 0;
	public static float initialTRValue = 0;
	public static float initialDISTValueEvit = 0;

	public static float spdReference = 0;
	public static float spdms = 0;

	public static ToneGenerator toneG = null;

	public BluetoothAdapter myBluetoothAdapter;
	public String myName;
	public UUID myUUID;
	public int REQUEST_ENABLE_BT = 1;
	public Thread threadUpdateTextView = null;
	public Thread threadUpdateAlgo = null;
	public int iBatt = 60;

	SensorManager senSensorManager;
	Sensor senAccelerometer;

	/**
	 * Static, so a single instance of each thread field is shared across all activity instances.
	 */
	public static ThreadConnected myThreadConnected;
	public static ThreadBeConnected myThreadBeConnected;

	TextToSpeech tts;
	LocationManager locationManager;
	/**
	 * These position fields have no initializer, so they stay null until first assigned. spdRef,
	 * by contrast, starts as "0".
	 */
	public static String lon;
	public static String lat;
	public static String alt;
	public static String spd;
	public static String satt;
	public static String heading;

}
