package com.midedor.epSlave;

import static java.lang.Math.abs;
import static java.lang.Math.round;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.LocationListener;
import android.os.BatteryManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.speech.SpeechRecognizer;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cprr.epSlave.R;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.UUID;

/**
 * Activity that shows one page at a time in idMainContent. The boolDisplayFragment* flags record
 * which page is up. A 1 s loop refreshes the pages and sends frames to the master; a
 * tempoThread-ms loop integrates speed, time and distance from the accelerometer averages.
 */
public class MainActivity extends Activity implements SensorEventListener,LocationListener,TextToSpeech.OnInitListener { 
	public static String verCPPR="CPRR"; // CPRR or ... 
	public static int weightRefProv=1500; // poids de base avant chargement
	public static float acc;
	public static String spd,heading,lat,lon;
	/**
	 * Integrated at each algorithm tick. Converted to km/h for tabCurveSpd.
	 */
	public static float spdReference; // vitesse de reference en m/s
	public static ThreadConnected myThreadConnected; // liaison bluetooth avec le master
	public BluetoothAdapter myBluetoothAdapter;
	public String myName;
	public UUID myUUID;
	TextToSpeech tts;
	SpeechRecognizer speechRecognizer;
	ImageView imageViewlogo=null; 
	RelativeLayout layout_activity_main=null;
	FrameLayout frameLayout=null;
	TextView idTextInfo = null,idBattSlaveValue=null,idBattMasterValue=null;
	ProgressDialog progressBTLEDialog = null;
	// List of slave SMS message
	public static String[] listSMSMessage=new String[10]; // tableau sms pr TTS
	// List of slave VOICE message
	public static String[] listVoiceMessage=new String[10]; // tableau voice call pr TTS


	// Decelerometre
	public static float datValue = 0.0f; // decelerometre distance totale
    public static Boolean boolBTLEConnected = false;
	public static String msgWrite=""; // msg a transmettre au master
	/**
	 * Starts true, so the first watchdog cycle may send a LINK frame without an earlier ack.
	 */
	public static Boolean boolBTLEAck = true; // acquittement du master

	
	public static String spdRef ="0"; // vitesse reference
	public static boolean boolSpd =true; // flag update vitesse
	//BOOLEAN 
	public static boolean boolFirstBluetooth =  true; // Premier choix bluetooth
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
	// TIMER	
	public static int delayRingToneSound=0 ; //interruption message sonore sms
	//
	// GRAPH & ALGO
	public static int watchDogBT=0 ; // watchdog link bluetooth vers master (ecouteur)
	public static boolean goTimer=false ; // demarrage timer freinage 
	public static int calibrateZ=0 ; // calibration pour eliminer la gravite
	public static int zReference=0 ; // Z reference (equipement a plat sur table 9,807)
	public static int[] tabZ = new int[10]; // tableau moyenne gvalue
	/**
	 * 1000 slots of 10 ms hold 10 s of curve at the default tempoThread.
	 */
	public static int[]  tabCurve = new int[1000]; // tableau pr chaque period de slot de 0,01s : courbe des de la formation a l'arret
	public static short  incTabCurve =0; // index start freinage
	public static short  maxTabCurve =0; // index end tabCurve
	public static int  minTabCurve  =0; // valeur mini tabCurve
	public static short  incTabCurveEnd =0; // index end freinage	
	public static boolean flagRebond =false; // rebond ESP
	public static short[]  tabCurveSpd = new short[1000]; // tableau pr chaque period de slot de 0,01s : courbe de la vitesse du point arret
	public static short  maxTabCurveSpd = 0; // index end tabCurve	
	public static int  zMoyenne = 0; //  valeur Z moyen
	/**
	 * Overwritten in onCreate from the stored reference. The weather icons compare it against that
	 * reference.
	 */
	public static int gsensorThreshold=250 ; // threshold freinage mG 

	public static int calibrateX=0 ; // calibration pour eliminer la gravite
	public static int xReference=0 ; // X reference (equipement a plat sur table 9,807)
	public static int[] tabX = new int[10]; // tableau moyenne gvalue
    public static short  delaiRebond =0;
    public static int gsensorThresholdRef=250 ; // threshold freinage mG 
    
    // Decelerometre
    public static float trValue = 0.0f; // decelerometre timer reaction
    public static float tfValue = 0.0f; // decelerometre timer freinage
    public static float ttValue = 0.0f; // decelerometre freinage time 
    public static float distValue = 0.0f; // decelerometre stop distance 
    public static float dfValue = 0.0f; // decelerometre freinage distance 
    public static int gValue=0; // decelerometre G
    public static boolean flagReaction=false; // Reaction
    public static boolean flagFreinage=false; // Freinage
    /**
     * 10 ms gives 100 ticks per second in the time and speed formulas.
     */
    public static int tempoThread=10; // delay Thread decelerometre mS
   //
    public static boolean flagAttente= false; // Attente freinage

    public static boolean flagFreinageAuto= false;

	// SENSORS ACCELERO
	Sensor senAccelerometer;
    SensorManager senSensorManager ;
    
    // Decelerometre evitement (droite/gauche)
    public static float trValueEvit = 0.0f; // decelerometre evitement (droite/gauche) time 
    public static float distValueEvit = 0.0f; // decelerometre evitement (droite/gauche) distance 
    public static boolean flagReactionEvit= false; // Evitement Reaction
    public static boolean flagMode=false; // mode demo

	
    // Decelerometre evitement (droite/gauche)
	public static int gEvitValueGauche=0; // decelerometre G evitement gauche
	public static int gEvitValueDroite=0; // decelerometre G evitement droite

    FragmentData fragmentData=null;
    FragmentCurve fragmentCurve 	=null;
    FragmentTransaction fragmentTransaction=null;
    FragmentWait fragmentWait =null;
    FragmentCall fragmentCall =null;
    FragmentSMS fragmentSMS=null;
    FragmentStop fragmentStop=null;
    FragmentWaitF fragmentWaitF=null;
    FragmentMsg fragmentMessage=null;
    FragmentSMSMessage fragmentSMSMessage=null; 
    FragmentVoiceMessage fragmentVoiceMessage=null;
    FragmentDataEvitement fragmentDataEvitement=null;
    FragmentEvitementG fragmentEvitementG=null; 
    FragmentEvitementD fragmentEvitementD=null; 
    FragmentWaitE fragmentWaitE=null; 
    FragmentDataFreinageEvitement fragmentDataFreinageEvitement=null; 
    FragmentWaitFE fragmentWaitFE=null; 

	
	public static SharedPreferences myPrefs ;
	public static SharedPreferences.Editor myPrefsEditor ;
	   
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
		
		// Keeps the display on for the whole session.
		getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onCreate(savedInstanceState);
		// Must come before content is set, or the title-bar change has no effect.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN,
	                                android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
	    setContentView(R.layout.activity_main);
	    
        // Views are looked up in this inflated instance, which becomes the content view.
        layout_activity_main = (RelativeLayout) RelativeLayout.inflate(this, R.layout.activity_main, null);
        setContentView(layout_activity_main);
        frameLayout=(FrameLayout) layout_activity_main.findViewById(R.id.idMainContent); 
        idTextInfo =(TextView) layout_activity_main.findViewById(R.id.idTextInfo); 
        idTextInfo.setText("V5.2 - "+getString(R.string.bar_info_not_connected));
        idBattMasterValue=(TextView) layout_activity_main.findViewById(R.id.idBattMasterValue);
        idBattSlaveValue=(TextView) layout_activity_main.findViewById(R.id.idBattSlaveValue);
        imageViewlogo=(ImageView) layout_activity_main.findViewById(R.id.imageViewlogo); 
        // Logo chosen by substring of verCPPR. The default "CPRR" matches neither test and gets
        // headerlogo.
        if (verCPPR.contains("BBE"))	imageViewlogo.setImageResource(R.drawable.bbe);
        else if (verCPPR.contains("MAPREV"))	imageViewlogo.setImageResource(R.drawable.maprev);
        else imageViewlogo.setImageResource(R.drawable.headerlogo);
	    
		// Graphique

        fragmentData=new FragmentData();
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
    	// One shared editor for the whole app. apply() writes in the background.
    	myPrefsEditor = myPrefs.edit();
    	
    	// List of slave SMS message
    	listSMSMessage[0] =myPrefs.getString("SMS_MSG1","Bonjour. Il est très important de rester vigilant au volant. Raison pour laquelle ce message ne doit pas être lu!!!");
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
        gsensorThreshold = gsensorThresholdRef;
	    weightRefProv=myPrefs.getInt("WEIGHT_AUTO_VALUE",1500);
	    boolFirstBluetooth=myPrefs.getBoolean("BOOLEAN_FIRST_BLUETOOTH", true);

        // Decelerometre definir fragment au demarrage
	    fragmentTransaction = getFragmentManager().beginTransaction();
    	fragmentTransaction.replace(R.id.idMainContent, fragmentData);
    	fragmentTransaction.show(fragmentData);
        fragmentTransaction.commit();
    	boolDisplayFragmentData = true;

        // Decelerometre definir fragment au demarrage FIN

        // Bluetooth
        // Interface BTLE
        // Use this check to determine whether BLE is supported on the device.
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
        	Toast.makeText(this, R.string.toast_ble_not_supported, Toast.LENGTH_SHORT).show();
            finish();
        }

        // Ensures Bluetooth is available on the device and it is enabled. If not,
        // displays a dialog requesting user permission to enable Bluetooth.
        myUUID = UUID.fromString("ec79da00-853f-11e4-b4a9-0800200c9a66");
    	myName = myUUID.toString();
    	myBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    	// A null adapter means no Bluetooth at all. The enable request is still sent in that case.
    	if (myBluetoothAdapter == null || !myBluetoothAdapter.isEnabled()) {
    		Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
    		startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
    	}
    	// First pairing: makes this device discoverable for 600 s so a master can find it.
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
    		progressBTLEDialog = new ProgressDialog(this);
    		progressBTLEDialog.setTitle("Bluetooth");
    		progressBTLEDialog.setMessage(getString(R.string.dialog_connecting_in_progress));
    		progressBTLEDialog.setButton(DialogInterface.BUTTON_NEUTRAL,"Appuyer ICI pour changer d'appareil Master!", new DialogInterface.OnClickListener() 
    		{
    			@Override
    			public void onClick(DialogInterface dialog, int which) 
    			{
    				// The choice is saved, so the next launch also starts in first-pairing mode.
    				boolFirstBluetooth=true;
    				myPrefsEditor.putBoolean("BOOLEAN_FIRST_BLUETOOTH",boolFirstBluetooth); // preference master multiples
    				myPrefsEditor.apply();
    				Intent discoverableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
    				discoverableIntent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 600); // perdurance connexion bluetooth
    				startActivity(discoverableIntent);
    				// Replaces the field with a new dialog. Code that dismisses progressBTLEDialog
    				// then acts on this one.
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
    	speechRecognizer.setRecognitionListener(new recognitionListener());
	    
	    // SENSORS PART
        // get an instance of the SensorManager 
        senSensorManager = (SensorManager)getSystemService(Context.SENSOR_SERVICE);
          
        // get an instance of the Accelerometer 
        senAccelerometer = senSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // This activity receives accelerometer events at the game rate.
        senSensorManager.registerListener(this, senAccelerometer, SensorManager.SENSOR_DELAY_GAME);  
                
        // Thread mise a jour affichage et liaison master, toutes les secondes
        threadUpdateTextView = new Thread()
        {
            @Override
            public void run()
            {
                try
                {
                    // The loop ends on interrupt. An InterruptedException from sleep ends the
                    // thread silently.
                    while(!isInterrupted())
                    {
						// One-second tick. Watchdog counts, the battery interval and the sound
						// delay are all measured in ticks of this loop.
						Thread.sleep(1000);
						//******************************************************************
                        runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run() {
                            	//
                            	// WatchDog / transmit master
                            	//
                            	if (boolBTLEConnected==true)
                            	{
                            		// Counts seconds while connected. It is reset to 0 whenever
                            		// the link is down.
                            		watchDogBT ++;
                            		// Only the exact count 5 takes this branch. When no ack has
                            		// arrived, the counter is not reset here, so it runs past 5
                            		// and later ticks fall into the V1/V2 branch.
                            		if (watchDogBT==5)
                             		{
                            			// An ack is required before the next LINK frame.
                            			// boolBTLEAck is cleared here, so the next LINK needs a
                            			// new ack from the master.
                            			if (boolBTLEAck==true)
                            			{
                            				watchDogBT = 0;
                            				boolBTLEAck=false;
                            					if (trValueEvit==0 && distValueEvit==0)
                            					{
                            						trValueEvit=trValue;
                            						distValueEvit=distValue;
                            					}
                            				// flagFreinageAuto is one-shot: it selects the _V2/V2
                            				// prefix for a single frame and is cleared at once.
                            				if (flagFreinageAuto==true)
                                 			{
                            					flagFreinageAuto=false;
                            					// All four frames carry the same 18 comma-separated
                            					// fields in the same order; only the prefix differs.
                            					// Any field change must be made in all four builders
                            					// together.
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
                            			if (flagFreinageAuto==true)
                             			{
                                           	flagFreinageAuto=false;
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
                     		// getBytes() uses the platform default charset. A null spd is written
                     		// as the text "null", because the GPS defaults below are applied only
                     		// after this send.
                     		byte[] bytesToSend = msgWrite.getBytes();
           					myThreadConnected.write(bytesToSend);
                    	}
                        else watchDogBT = 0;
                       // WatchDog / transmit master FIN
                       //
                       // GPS
                        if (lat == null || lon == null || spd== null || heading== null) 
                        {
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
	                         // Copies the text already shown on the data page rather than
	                         // recomputing it, so the curve page shows whatever the data page last
	                         // rendered.
	                         fragmentCurve.idTRValue.setText(fragmentData.idTRValue.getText());
	                         fragmentCurve.idTFValue.setText(fragmentData.idTFValue.getText());
	                         fragmentCurve.idTTValue.setText(fragmentData.idTTValue.getText());
	                         fragmentCurve.idDRValue.setText(fragmentData.idDRValue.getText());
	                         fragmentCurve.idDFValue.setText(fragmentData.idDFValue.getText());
	                         fragmentCurve.idDTValue.setText(fragmentData.idDTValue.getText());
	                         fragmentCurve.idRefSpdValue.setText(fragmentData.idRefSpdValue.getText());
                         }         
                        //
                        if (boolDisplayFragmentData==true && boolDisplayFragmentSMSMessage==true)
                        {
                        	boolDisplayFragmentSMSMessage=false;
                        	// effacer message SMS (ack = ok)
                        	fragmentTransaction = getFragmentManager().beginTransaction();
                        	fragmentTransaction.replace(R.id.idMainContent, fragmentData);
                        	fragmentTransaction.show(fragmentData);
                        	fragmentTransaction.commit(); 
                        }
                        if (boolDisplayFragmentData==true && boolDisplayFragmentVoiceMessage==true)
                        {
                        	boolDisplayFragmentVoiceMessage=false;
                        	// effacer message vocal
                        	fragmentTransaction = getFragmentManager().beginTransaction();
                        	fragmentTransaction.replace(R.id.idMainContent, fragmentData);
                        	fragmentTransaction.show(fragmentData);
                        	fragmentTransaction.commit(); 
                        }
                        if (boolDisplayFragmentData==true && boolDisplayFragmentTypeVehicle==true)
                        {
                        	boolDisplayFragmentTypeVehicle=false;
                        	// effacer choix type vehicule
                        	fragmentTransaction = getFragmentManager().beginTransaction();
                        	fragmentTransaction.replace(R.id.idMainContent, fragmentData);
                        	fragmentTransaction.show(fragmentData);
                        	fragmentTransaction.commit(); 
                        }
                        if (boolDisplayFragmentData==true) {
                        	// Weather icon chosen by exact match. With a reference of 250: 250 is
                        	// sun, (int)(250/1.66) = 150 is rain, (int)(250/2.5) = 100 is snow.
                        	// Any other threshold leaves the current background.
                        	if (gsensorThreshold==gsensorThresholdRef) fragmentData.idLinearLayout12.setBackground(getResources().getDrawable(R.drawable.ico_soleil));
                        	if (gsensorThreshold==(int)(gsensorThresholdRef/1.66f)) fragmentData.idLinearLayout12.setBackground(getResources().getDrawable(R.drawable.ico_pluie));
                        	if (gsensorThreshold==(int)(gsensorThresholdRef/2.5f)) fragmentData.idLinearLayout12.setBackground(getResources().getDrawable(R.drawable.ico_neige));
                        	// GPS shown as lost when acc is exactly 0 or above 9.
                        	if (acc==0 || acc>9) fragmentData.idLinearLayout11.setBackground(getResources().getDrawable(R.drawable.gpsko));
                            else fragmentData.idLinearLayout11.setBackground(getResources().getDrawable(R.drawable.gpsok));
                        	if (flagMode) fragmentData.idSpdValue.setText("DEMO");
                        	else fragmentData.idSpdValue.setText(spd);
    						fragmentData.idRefSpdValue.setText(spdRef+" KM/H");
                        	// Two-decimal display: round(1.237 × 100) = 124, then / 100f gives
                        	// 1.24.
                        	fragmentData.idTRValue.setText(String.valueOf(round(trValue*100)/100f)+" s");
                        	fragmentData.idTFValue.setText(String.valueOf(round(tfValue*100)/100f)+" s");
                        	fragmentData.idTTValue.setText(String.valueOf(round(ttValue*100)/100f)+" s");
                        	fragmentData.idDRValue.setText(String.valueOf(round(distValue*100)/100f)+" m");
                        	fragmentData.idDFValue.setText(String.valueOf(round(dfValue*100)/100f)+" m");
                        	fragmentData.idDTValue.setText(String.valueOf(round(datValue*100)/100f)+" m");
							fragmentData.idGValue.setText(String.valueOf(round(gValue*0.981f)/100f)+" m/s/s");		
							fragmentData.idDecelValue.setText(String.valueOf(gValue/1000f)+" G");
  							fragmentData.idXValue.setText(String.valueOf(zMoyenne)+" mG");
  							fragmentData.idXRefValue.setText(String.valueOf(round(spdReference*100)/100f)+" m/s");
 							// ON while either measurement flag is set. The colours are opaque ARGB
 							// green and red.
 							if (flagFreinage==true || flagReaction==true){ fragmentData.idStatusValue.setText("ON");fragmentData.idStatusValue.setBackgroundColor(0xff00d700);}
							else { fragmentData.idStatusValue.setText("OFF");fragmentData.idStatusValue.setBackgroundColor(0xffe10000);}
                        }                    
                        //              
  						//  VISUEL CALL
  						//
                        if (boolDisplayFragmentCall==true) {
                           	if (gsensorThreshold==gsensorThresholdRef) fragmentCall.idLinearLayout12.setBackground(getResources().getDrawable(R.drawable.ico_soleil));
                        	if (gsensorThreshold==(int)(gsensorThresholdRef/1.66f)) fragmentCall.idLinearLayout12.setBackground(getResources().getDrawable(R.drawable.ico_pluie));
                        	if (gsensorThreshold==(int)(gsensorThresholdRef/2.5f)) fragmentCall.idLinearLayout12.setBackground(getResources().getDrawable(R.drawable.ico_neige));
                        	if (acc==0 || acc>9) fragmentCall.idLinearLayout11.setBackground(getResources().getDrawable(R.drawable.gpsko));
                            else fragmentCall.idLinearLayout11.setBackground(getResources().getDrawable(R.drawable.gpsok));
                            if (flagMode) fragmentCall.idSpdValue.setText("DEMO");
                        	else fragmentCall.idSpdValue.setText(spd);
                            fragmentCall.idRefSpdValue.setText(spdRef+" KM/H");
                        }            
       					// VISUEL SMS
      					//
      					if (boolDisplayFragmentSMS==true) {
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
                           	if (gsensorThreshold==gsensorThresholdRef) fragmentWait.idLinearLayout12.setBackground(getResources().getDrawable(R.drawable.ico_soleil));
                        	if (gsensorThreshold==(int)(gsensorThresholdRef/1.66f)) fragmentWait.idLinearLayout12.setBackground(getResources().getDrawable(R.drawable.ico_pluie));
                        	if (gsensorThreshold==(int)(gsensorThresholdRef/2.5f)) fragmentWait.idLinearLayout12.setBackground(getResources().getDrawable(R.drawable.ico_neige));
                        	if (acc==0 || acc>9) fragmentWait.idLinearLayout11.setBackground(getResources().getDrawable(R.drawable.gpsko));
                            else fragmentWait.idLinearLayout11.setBackground(getResources().getDrawable(R.drawable.gpsok));
                        	if (flagMode) fragmentWait.idSpdValue.setText("DEMO");
                        	else fragmentWait.idSpdValue.setText(spd);
                              fragmentWait.idRefSpdValue.setText(spdRef+" KM/H");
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
   							// Both lateral peaks are shown as absolute values, because Droite is
   							// stored as a negative number.
   							fragmentDataEvitement.idGGValue.setText(String.valueOf(round(abs(gEvitValueGauche)*0.981f)/100f)+" m/s/s");
   							fragmentDataEvitement.idDecelGValue.setText(String.valueOf(abs(gEvitValueGauche)/1000f)+" G");
   							fragmentDataEvitement.idGDValue.setText(String.valueOf(round(abs(gEvitValueDroite)*0.981f)/100f)+" m/s/s");
    						fragmentDataEvitement.idDecelDValue.setText(String.valueOf(abs(gEvitValueDroite)/1000f)+" G");
    						fragmentDataEvitement.idXValue.setText(String.valueOf(zMoyenne)+" mG");
    						fragmentDataEvitement.idXRefValue.setText(String.valueOf(round(spdReference*100)/100f)+" m/s");
   							if (flagReaction==true) { fragmentDataEvitement.idStatusValue.setText("ON");fragmentDataEvitement.idStatusValue.setBackgroundColor(0xff00d700);}
							else {fragmentDataEvitement.idStatusValue.setText("OFF");fragmentDataEvitement.idStatusValue.setBackgroundColor(0xffe10000);}
                        }            
          				//
      					// REACTION EVITEMENT WAIT
          				//
                        if (boolDisplayFragmentWaitE==true) {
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
                        	if (gsensorThreshold==gsensorThresholdRef) fragmentDataFreinageEvitement.idLinearLayout12.setBackground(getResources().getDrawable(R.drawable.ico_soleil));
                        	if (gsensorThreshold==(int)(gsensorThresholdRef/1.66f)) fragmentDataFreinageEvitement.idLinearLayout12.setBackground(getResources().getDrawable(R.drawable.ico_pluie));
                        	if (gsensorThreshold==(int)(gsensorThresholdRef/2.5f)) fragmentDataFreinageEvitement.idLinearLayout12.setBackground(getResources().getDrawable(R.drawable.ico_neige));
                        	if (acc==0 || acc>9) fragmentDataFreinageEvitement.idLinearLayout11.setBackground(getResources().getDrawable(R.drawable.gpsko));
                            else fragmentDataFreinageEvitement.idLinearLayout11.setBackground(getResources().getDrawable(R.drawable.gpsok));
                        	if (flagMode) fragmentDataFreinageEvitement.idSpdValue.setText("DEMO");
                        	else fragmentDataFreinageEvitement.idSpdValue.setText(spd);
                            fragmentDataFreinageEvitement.idRefSpdValue.setText(spdRef+" KM/H");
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
                        	// One-shot: the flag is cleared before the transaction so the message
                        	// page is committed only once, and MessageOK records that it is
                        	// showing.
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
	        	    	  	// Counts one per second once started elsewhere with a positive value.
	        	    	  	// At 20 the sound is stopped and all measurement and page flags are
	        	    	  	// reset.
	        	    	  	delayRingToneSound++;
		       	    	  	if (delayRingToneSound>=20) // sonnerie
	    					  {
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
	            				// Set after the commit so the data page refresh starts on the next
	            				// tick.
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
             	        	// Stops avoidance time and distance from accumulating further once the
             	        	// combined test has ended.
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
                        // 60 ticks of the one-second loop, so the battery is read about once a
                        // minute.
                        if (iBatt >= 60)    // toutes les 60 s
                            {
                            iBatt=0;
                            // niveau batterie tablette
                            Intent batteryStatus = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

                            int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                            int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
                            // Example: level 45 and scale 100 give 45 %.
                            float ratio = (float)level / (float)scale;
                            ratio *= 100;
                            idBattSlaveValue.setText("Tablette\n"+String.valueOf(round(ratio))+"%");
                            // A local value that hides the tick counter inside this block. At 15 %
                            // or less the text turns red.
                            Integer iBatt = Integer.valueOf(round(ratio));
                            if (iBatt <= 15) idBattSlaveValue.setTextColor(0xffff0000);
                            else idBattSlaveValue.setTextColor(0xff00ff00);
                            }
                        //            
                        // Deconnexion master -> valeur par defaut
                        if (boolBTLEConnected==false) 
                        {
                           	// With no master link, its battery shows grey 0 % until fresh data
                           	// arrives.
                           	idBattMasterValue.setTextColor(0xffcccccc);
                           	idBattMasterValue.setText("Commande\n0%");
                       	}
                    }});
            	}
            }
            catch (InterruptedException e) {
            }
        }
        }; 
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
                            // tempoThread is read on every pass. All per-tick increments divide by
                            // the same value, so changing it keeps the units consistent.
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
                        				// Rolling mean of the ten tabZ samples, minus calibrateZ.
                        				// Integer division truncates toward zero: a sum of 2509
                        				// gives 250, not 250.9.
                        				int gValueMoy=(tabZ[0]+tabZ[1]+tabZ[2]+tabZ[3]+tabZ[4]+tabZ[5]+tabZ[6]+tabZ[7]+tabZ[8]+tabZ[9])/10-calibrateZ;
               							// Keeps the peak absolute deceleration of the run; it
               							// never decreases here.
               							if (gValue < abs(gValueMoy)) gValue = abs(gValueMoy);
                        				// Per-tick speed change in m/s. If values are in mG,
                        				// dividing by 100 gives roughly m/s² (1000 mG gives 10,
                        				// not 9.81). Dividing by 1000/tempoThread (100 ticks per
                        				// second at 10 ms) gives the step for one tick. Example:
                        				// 500 below zReference gives -5 / 100 = -0.05 m/s.
                        				float tmpFloat=((float)gValueMoy-zReference)/100/(1000f/tempoThread);
                        				tabCurve[incTabCurve]= gValueMoy;
                        				// The index never passes 999, so writes stay inside the
                        				// 1000-slot arrays. Once there, further samples keep
                        				// overwriting the last slot.
                        				if (incTabCurve < tabCurve.length-1) incTabCurve++;
                        				maxTabCurve =incTabCurve;
                        				spdReference=spdReference-tmpFloat;
                        				if (boolSpd==true && (float)gValueMoy< zReference) spdReference=spdReference+tmpFloat+tmpFloat;
                        				// minTabCurve tracks the most negative sample. It is only
                        				// updated for readings below 0.
                        				if (gValueMoy<0)
                        				{
                        					if (minTabCurve>gValueMoy) minTabCurve=gValueMoy;
                        				}
                        				// m/s to km/h, truncated by the short cast. Example: 13.9
                        				// m/s gives 50.04, stored as 50.
                        				short provSpd=(short) (spdReference*3600/1000); // KMh
                        				tabCurveSpd[incTabCurve-1]=provSpd; // KMh index decale de maxTabCurve = incTabCurve-1
                        				
                        				// Highest speed of the run, used as the scale of the speed
                        				// curve.
                        				if (maxTabCurveSpd < provSpd) maxTabCurveSpd=provSpd;
                        				
                        		        // Decelerometre lateral (evitement)
                				    	//
                				    	int gValueMoyX=xReference-((tabX[0]+tabX[1]+tabX[2]+tabX[3]+tabX[4]+tabX[5]+tabX[6]+tabX[7]+tabX[8]+tabX[9])/10-calibrateX);
                				    	// Gauche keeps the largest value and Droite the smallest.
                				    	// Both start at 0, so Gauche stays >= 0 and Droite <= 0;
                				    	// the display uses abs() on both.
                				    	if (gEvitValueGauche < gValueMoyX) gEvitValueGauche = gValueMoyX;
                				    	if (gEvitValueDroite > gValueMoyX) gEvitValueDroite = gValueMoyX;
                        			}
                        			if (flagReaction==true)
                        			{
                        			   	// Each tick adds tempoThread/1000 s (0.01 s at 10 ms), so
                        			   	// times count ticks of the sleep, not measured clock time.
                        			   	// Distance adds speed × tick: 13.9 m/s gives 0.139 m per
                        			   	// tick.
                        			   	trValue=trValue+(float)tempoThread/1000;
                        			   	ttValue=ttValue+(float)tempoThread/1000;
                        			   	distValue=distValue+spdReference*(float) tempoThread/1000;
                                    	// During the reaction phase the total distance equals the
                                    	// reaction distance.
                                    	datValue=distValue;
                        			}
                         	    //
                    	        // Decelerometre Evitement 
                    	        if (flagReactionEvit==true)
                    	        	{
                    	        	trValueEvit=trValueEvit+(float)tempoThread/1000;
                    	        	distValueEvit=distValueEvit+spdReference*(float) tempoThread/1000;
                    	        	}
                    	        // Decelerometre Evitement  FIN
                        	    //
                    			if (flagFreinage==true)
                        		{
                                 	tfValue=tfValue+(float)tempoThread/1000;
            					   	ttValue=ttValue+(float)tempoThread/1000;
            					   	dfValue=dfValue+spdReference*(float)tempoThread/1000;
                                   	// During braking the total is reaction distance plus braking
                                   	// distance. distValue no longer grows unless flagReaction is
                                   	// still set.
                                   	datValue=distValue+dfValue;
                        		}
                    	        //
                    	        // END Decelerometre
         						//
      							if (spdReference < 1.4f && goTimer==true)
            					{
      								flagFreinage=false;
      								flagReaction=false;
    								if (flagReactionEvit==true) 
    								{
    									trValueEvit=0.1f;
    									distValueEvit=0.1f;
    								}
          							flagReactionEvit=false;
                            	    goTimer=false;
                            	    spd="0.0";
                            	    Log.i("Log_spd", "spd="+spd);
    							    // Starts the bounce window at most once. delaiRebond 0
    							    // disables it. The test on incTabCurveEnd == 0 blocks a second
    							    // start until that index is set back to 0.
    							    if (delaiRebond!=0 && flagRebond==false && incTabCurveEnd==0)
    								{
    									flagRebond=true;
    									incTabCurveEnd=incTabCurve;
    								}
            					}
    							// For delaiRebond ticks after the stop, keeps logging g values
    							// with speed 0 so the curve shows the rebound. Example:
    							// delaiRebond 50 gives 0.5 s at 10 ms per tick. incTabCurveEnd is
    							// not cleared when the window closes.
    							if (flagRebond==true && (incTabCurve-incTabCurveEnd)<delaiRebond)
    							{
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
            // Started last, after the sensor listener is registered.
            threadUpdateAlgo.start(); 
    myAuthorized();
    }
}
