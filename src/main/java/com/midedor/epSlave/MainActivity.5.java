package com.midedor.epSlave;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.hardware.SensorEventListener;
import android.location.LocationListener;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.ToneGenerator;
import android.speech.tts.TextToSpeech;
import android.widget.TextView;

import com.cprr.epSlave.R;

import java.io.IOException;

/**
 * Main screen driven by Bluetooth text commands. Measurement state is kept in public static
 * fields, so it can be reached without an instance of this activity.
 */
public class MainActivity extends Activity implements SensorEventListener, LocationListener, TextToSpeech.OnInitListener {

    /* Preferences variables */
    public static SharedPreferences myPrefs;
    /**
     * Used by the LINK handler without a null check, so it must be assigned before the first LINK
     * message is handled.
     */
    public static SharedPreferences.Editor myPrefsEditor;

    /* Speed variables */
    public static float spdReference;
    /**
     * Speed in m/s, as the ×3.6 conversion to spdRef and the demo value 13.888888 show.
     */
    public static float spdms;

    /* Bluetooth variables */
    public static boolean boolFirstBluetooth = true;

    /* Boolean variables */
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

    /* Service variables */
    public static Ringtone ringtoneSound = null;
    public static int delayRingToneSound = 0;
    public static boolean boolHPState = true;
    public static int watchDogBT = 0;
    public static Boolean boolBTLEAck = true;

    /* Start display variables */
    public static boolean goTimer = false;
    public static int valueTempsStop = 0;

    /* Temps d'arrêt variables */
    public static int calibrateZ = 0;
    public static int zReference = 0;
    public static int zReferenceN1 = 0;
    /**
     * Ten Z samples indexed by incTabZ. They are averaged by summing all ten slots and dividing by
     * 10.
     */
    public static int[] tabZ = new int[10];
    public static short incTabZ = 0;

    /* Graphe variables */
    public static int[] tabCurve = new int[1000];
    public static short incTabCurve = 0;
    public static short incTabCurveTF = 0;
    public static int minTabCurve = 0;
    public static short incTabCurveEnd = 0;
    public static short[] tabCurveSpd = new short[1000];
    public static short maxTabCurveSpd = 0;

    /* G-sensor variables */
    public static int gsensorThreshold = 250;

    /* Evitement variables */
    public static int calibrateX = 0;
    public static int xReference = 0;
    public static int xReferenceN1 = 0;
    /**
     * Ten X samples, averaged the same way as tabZ.
     */
    public static int[] tabX = new int[10];
    public static short incTabX = 0;

    /* Settings variables */
    public static short delaiRebond = 0;
    /**
     * Sun-level threshold. gsensorThreshold equals this value, (int)(this/1.66f) or
     * (int)(this/2.5f), depending on the weather button.
     */
    public static int gsensorThresholdRef = 250;

    public static short typeVehicle = 0;   // 0=VL;1=PL;2=MOTO

    /* Data variables */
    public static String spdRef = "0";
    public static boolean boolSpd = true;
    /**
     * ttValue is always trValue + tfValue, and datValue is always distValue + dfValue, when
     * recomputed by Calcul_Mode.
     */
    public static float trValue = 0, tfValue = 0, ttValue = 0, distValue = 0, dfValue = 0, datValue = 0;
    public static int gValue = 0;
    public static boolean flagReaction = false;
    public static boolean flagFreinage = false;
    public static boolean flagAttente = false;
    public static boolean flagFreinageAuto = false;

    /* Data evit variables */
    public static float trValueEvit = 0, distValueEvit = 0;
    public static boolean flagReactionEvit = false;
    public static boolean flagFreinageAutoRequested = false;

    /* Meteo variables */
    public static boolean flagMode = false;
    public static int newSpdRef = 0;	
    /**
     * Values captured at the first Calcul_Mode after a reset or start. initialSpdReference == 0
     * means nothing has been captured yet.
     */
    public static float newTRValue = 0, initialTFValue = 0, initialDFValue = 0, initialSpdReference = 0;
    public static int intialGValue = 0;
    public static float coefMeteo = 1;
    public static float initialDISTValue = 0;
    public static float initialTRValue = 0;
    public static float initialDISTValueEvit = 0;
	
    /* Mode demo variable */
    public static ToneGenerator toneG = null;

    /**
     * Default matches the VL default weight read from preferences.
     */
    public static int weightRefProv = 1500;
	
    /* Freinage d'urgence */
    public static int gEvitValueGauche = 0, gEvitValueDroite = 0;

    /* Progress dialog variable */
    ProgressDialog progressWaitDialog = null;
	
    /* Create the objects TextView */
    TextView idBattMasterValue = null;


    /* Declaration of the objects fragments */
    FragmentData fragmentData = null;
    FragmentCurve fragmentCurve = null;
    FragmentTransaction fragmentTransaction = null;
    FragmentWait fragmentWait = null;
    FragmentCall fragmentCall = null;
    FragmentSMS fragmentSMS = null;
    FragmentStop fragmentStop = null;
    FragmentWaitF fragmentWaitF = null;
    FragmentSMSMessage fragmentSMSMessage = null;
    FragmentVoiceMessage fragmentVoiceMessage = null;
    FragmentEvitementG fragmentEvitementG = null;
    FragmentEvitementD fragmentEvitementD = null;
    FragmentWaitE fragmentWaitE = null;
    FragmentDataFreinageEvitement fragmentDataFreinageEvitement = null;
    FragmentFreinageEvitementG fragmentFreinageEvitementG = null;
    FragmentWaitFE fragmentWaitFE = null;
	
    /* Thread who handle the reception of data via Bluetooth */
    private class ThreadConnected extends Thread {

         /**
          * Reads text commands from connectedInputStream and applies each one to the static state
          * and the displayed fragment.
          */
         @Override
	     public void run() {

             // Each read is treated as one whole message. The equality tests below only match when
             // a single command arrives alone in one read; the contains() tests (LINK,
             // Calcul_Mode) also match a command that shares its read with other bytes.
             byte[] buffer = new byte[1024];
             int bytes;

             // read() blocks until data arrives; the loop has no exit condition of its own.
             while (true) {
                 try {
					 
                     bytes = connectedInputStream.read(buffer);
					 
					 // Decoded with the platform default charset. Only the bytes read are used,
					 // not the whole buffer.
					 final String strReceived = new String(buffer, 0, bytes);

					 // All state and view changes happen on the UI thread. The reader thread goes
					 // straight back to read() while the posted runnables run in the order they
					 // were posted.
					 MainActivity.this.runOnUiThread(new Runnable(){
                         @Override
						 public void run() {

							/*************************** LINK ***************************/
						
							if(strReceived.contains("LINK"))
							{
								/* raz value and flag */
								if(strReceived.contains("INITIALLINK"))
								{
									// "INITIALLINK" also contains "LINK", so it runs the full LINK
									// handling after these resets.
									coefMeteo = 1;
									delaiRebond = 0;
									flagMode = false;
								}

								/* reset watch dog connection */
								MainActivity.watchDogBT = 0;
								MainActivity.boolBTLEAck = true;
								
								/* Display message from BT */
								String[] arrayList = strReceived.split(";");
								// Expected form is "...LINK;<percent>;...". A battery of 15 % or
								// less is shown in red. A missing or non-integer second field
								// throws here.
								if((Integer.valueOf(arrayList[1])) <= 15)
								{
									/* Display message from BT with color red */
									idBattMasterValue.setTextColor(Color.RED);
								}
								else
								{
									/* Display message from BT with color green */
									idBattMasterValue.setTextColor(Color.GREEN);
								}
								// Shown as "Commande" on one line and the percentage below it.
								idBattMasterValue.setText("Commande\n" + arrayList[1] + "%");								
					
								if(boolFirstBluetooth)
								{
									// The false value is stored, so the saved flag stays false
									// after the first link. apply() writes in the background.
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
							if(strReceived.equalsIgnoreCase("Normal_Mode!"))
							{
								/* Activate flag for normal mode (data and sensor) */
								flagMode = false;
							}							
								
							/*************************** METEO ***************************/
								
							if(strReceived.contains("Calcul_Mode"))
							{
								// coefMeteo is the requested weather relative to the level
								// gsensorThreshold is currently set to (sun = ref, rain =
								// ref/1.66, snow = ref/2.5). Example: with the threshold at sun
								// level, a rain request gives 2. If the threshold matches none of
								// the three levels, coefMeteo keeps its previous value.
								if(gsensorThreshold == gsensorThresholdRef)
								{
									if(strReceived.contains("Calcul_Mode_Soleil")){coefMeteo = 1;}
									if(strReceived.contains("Calcul_Mode_Pluie")){coefMeteo = 2;}
									if(strReceived.contains("Calcul_Mode_Neige")){coefMeteo = 3;}
								}
								// These ifs are not chained with else, so if two levels give the
								// same threshold, the later block wins. With ref 250 the levels
								// are 250, 150 and 100.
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
								// non-numeric value throws in the parsing below.
								String[] arrayList = strReceived.split(";");
								newSpdRef = (Integer.valueOf(arrayList[1]));
								newTRValue = (Float.valueOf(arrayList[2]));
							
								// Only the first Calcul_Mode message after a reset or a new start
								// takes this snapshot, because those paths set initialSpdReference
								// back to 0. Later messages scale from the snapshot rather than
								// from already scaled values, so repeated weather changes do not
								// compound.
								if(initialSpdReference == 0)
								{
									initialTFValue = tfValue;
									initialDFValue = dfValue;
									initialSpdReference = Float.valueOf(spdRef);
									intialGValue = gValue;
									initialDISTValue = distValue;
									// Round to two decimals so the equality test below compares
									// like with like. Example: 1.234 becomes 123, then 1.23, which
									// is the same float newTRValue/100 gives for 123.
									initialTRValue = Math.round(trValue * 100);
									initialTRValue = initialTRValue / 100;
                                    initialDISTValueEvit = distValueEvit;
								} 
								
								trValue = (newTRValue / 100);
								// When neither speed nor reaction time changed, the measured
								// distance is restored as it was instead of being recomputed.
								// initialSpdReference is a float parsed from spdRef and is
								// compared with the int newSpdRef.
								if(initialTRValue == trValue && initialSpdReference == newSpdRef)
								{
									distValue = initialDISTValue;
								}
								else
								{
									// km/h divided by 3.6 gives m/s, and the reaction time is in
									// hundredths. Example: 50 km/h and 100 give 13.89 * 100 / 100
									// = 13.89.
									distValue = ((newSpdRef / 3.6f) * newTRValue) / 100;
								}

                                if(initialTRValue == trValue && initialSpdReference == newSpdRef)
                                {
                                    distValueEvit = initialDISTValueEvit;
                                }
                                else
                                {
                                    // Avoidance distance uses the stored trValueEvit, not the
                                    // reaction time just received.
                                    distValueEvit = (newSpdRef / 3.6f) * trValueEvit;
                                }

								// Braking time and distance scale with the square of the speed
								// ratio times coefMeteo. Example: snapshot at 50, new speed 100
								// and coef 1 give 4 times the initial value; coef 2 gives 8 times.
								// A snapshot speed of 0 makes these float divisions give NaN or
								// infinity instead of throwing.
								tfValue = (coefMeteo * (newSpdRef * newSpdRef) * initialTFValue) / (initialSpdReference * initialSpdReference);
								dfValue = (coefMeteo * (newSpdRef * newSpdRef) * initialDFValue) / (initialSpdReference * initialSpdReference);
								spdRef = String.valueOf(newSpdRef);
								ttValue = trValue + tfValue;
								datValue = distValue + dfValue;
								// Example: an initial g of 500 with coefMeteo 2 gives 250.
								gValue = Integer.valueOf(Math.round(intialGValue / coefMeteo));
							}
							
							/*************************** RESET ***************************/
							
							if(strReceived.equalsIgnoreCase("Reset_data!"))
							{
								if(ringtoneSound != null)
								{
									/* Stop bip bip sound */
									ringtoneSound.stop();
									ringtoneSound = null;
									delayRingToneSound = 0;
								}
								
								/* Play sound */
								toneG = new ToneGenerator(AudioManager.STREAM_ALARM, 100);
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
								// Reset_data! also leaves demo mode.
								flagMode = false;
                                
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

                                // Reset_data! always returns to the data screen, whatever was
                                // shown.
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
								// The calibration must be taken before tabZ is zeroed further
								// down. Integer division truncates toward zero: a sum of -25 gives
								// -2.
								calibrateZ = calibrateZ / 10;

                                /* Calibrate X axe */
                                calibrateX = (tabX[0] + tabX[1] + tabX[2] + tabX[3] + tabX[4] +
                                        tabX[5] + tabX[6] + tabX[7] + tabX[8] + tabX[9]);
                                calibrateX = calibrateX / 10;
									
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

								// Marks the waiting state between a reset and the next start.
								flagAttente = true;

								if(progressWaitDialog == null)
								{
									// Call and SMS keep the current screen flags here; the Call
									// and SMS blocks below choose their screen.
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
                                            boolDisplayFragmentWaitF = true;
                                        }
                                        else if(strReceived.equalsIgnoreCase("Reset_Auto_button!")) {

                                            /* Start fragment F */
                                            fragmentTransaction = getFragmentManager().beginTransaction();
                                            fragmentTransaction.replace(R.id.idMainContent, fragmentWaitF);
                                            fragmentTransaction.show(fragmentWaitF);
                                            fragmentTransaction.commit();
                                            boolDisplayFragmentWaitF = true;
                                            flagFreinageAutoRequested = true;
                                        }
										else if(strReceived.equalsIgnoreCase("Reset_Evit_button!")) {

                                            /* Start fragment Evit wait */
                                            fragmentTransaction = getFragmentManager().beginTransaction();
                                            fragmentTransaction.replace(R.id.idMainContent, fragmentWaitE);
                                            fragmentTransaction.show(fragmentWaitE);
                                            fragmentTransaction.commit();
                                            boolDisplayFragmentWaitE = true;
										}
                                        else if(strReceived.equalsIgnoreCase("Reset_Frein_Evit_button!")) {

                                            /* Start fragment Frein Evit wait */
                                            fragmentTransaction = getFragmentManager().beginTransaction();
                                            fragmentTransaction.replace(R.id.idMainContent, fragmentWaitFE);
                                            fragmentTransaction.show(fragmentWaitFE);
                                            fragmentTransaction.commit();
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
									
								/* To init Z reference automatically before GO */
								zReferenceN1 = (tabZ[0] + tabZ[1] + tabZ[2] + tabZ[3] + tabZ[4] + 
												tabZ[5] + tabZ[6] + tabZ[7] + tabZ[8] + tabZ[9]);
								zReferenceN1 = zReferenceN1 / 10;
								zReferenceN1 = zReferenceN1 - calibrateZ;

                                /* To init X reference automatically before GO */
                                xReferenceN1 = (tabX[0] + tabX[1] + tabX[2] + tabX[3] + tabX[4] +
                                        tabX[5] + tabX[6] + tabX[7] + tabX[8] + tabX[9]);
                                xReferenceN1 = xReferenceN1 / 10;
                                xReferenceN1 = xReferenceN1 - calibrateX;

							}

							// These buttons toggle. While a measure runs they stop it and leave
							// the screen as it is; otherwise they start a measure and pick the
							// screen from the button.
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

								// Stopping only clears the run flags; the stored results are kept
								// for display.
								if(goTimer)
								{
									/* A measure is running: stop it */
									goTimer = false;
									flagReaction = false;
									flagReactionEvit = false;
									flagFreinage = false;
								}
								else
								{
									/* Close the wait dialog if it is still displayed */
									if(progressWaitDialog != null && progressWaitDialog.isShowing())
									{
										// The wait dialog is dismissed and dropped before the
										// measure starts, so the reset block can load its wait
										// screen again next time.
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
										
									/* Init speed reference */
									spdReference = spdms;
									
									/* Init the string speed reference for display */
	                                spdRef = String.valueOf((Math.round((spdReference * 3600) / 100)) / 10);

	                                /* To get Z reference 10x */
									zReference = (tabZ[0] + tabZ[1] + tabZ[2] + tabZ[3] + tabZ[4] + 
													tabZ[5] + tabZ[6] + tabZ[7] + tabZ[8] + tabZ[9]);
									// Average of the ten Z samples minus the calibration taken at
									// reset. All ten slots are summed, so slots not yet filled
									// count as 0.
									zReference = zReference / 10;
									/* To substract with the Calibration value of Z */
									zReference = zReference - calibrateZ;

	                                gEvitValueGauche = 0; gEvitValueDroite = 0;

	                                /* To get X reference 10x */
	                                xReference = (tabX[0] + tabX[1] + tabX[2] + tabX[3] + tabX[4] +
	                                        tabX[5] + tabX[6] + tabX[7] + tabX[8] + tabX[9]);
	                                // Same averaging for X, relative to calibrateX.
	                                xReference = xReference / 10;
	                                /* To substract with the Calibration value of X */
	                                xReference = xReference - calibrateX;

									/* Set the flag to start watching speed */
									boolSpd = true;
										
									flagFreinage = false;
									// A new measure always begins in the reaction phase with
									// braking off.
									flagReaction = true;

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
	                                    trValueEvit = 0.1f;

	                                    /* Init var total distance for evitement */
	                                    distValueEvit = 0.1f;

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

								// The "Old" flag lets Data return to the braking-avoidance data
								// screen if that screen was shown, directly or before Curve was
								// opened. It is cleared once that screen is shown again.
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
								// Remember whether the braking-avoidance data screen was shown, so
								// a later Data_button! can return to it.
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

							// Call_button! moves through states over successive presses, and it
							// depends on block order. The first press resets above, and here shows
							// the wait screen. The second press (wait shown) shows the call
							// screen. The third press (call shown) starts a measure in the block
							// above, which sets boolDisplayFragmentStop, so this block is skipped
							// for it. Nothing changes here while the stop screen is shown.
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
									// In this branch boolDisplayFragmentWait is already false, so
									// only the call screen being shown stops the wait screen from
									// loading.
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

							// SMS_button! follows the same press sequence as Call_button!. The
							// block above also starts a measure when the message-OK screen was
							// shown.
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
									// In this branch boolDisplayFragmentWait is already false, so
									// only the SMS screen being shown matters.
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
								// Example with ref 250: sun 250, rain (int)(150.6) = 150, snow
								// 100.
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
								// The stored value is the number in the button name times 10.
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
                                typeVehicle = 0;    // VL

                                // Switching vehicle keeps the current weather level. The threshold
                                // is matched against the old ref before the ref is replaced below,
                                // so this order matters. Example: ref 250, threshold 150 (rain),
                                // new value 300 gives (int)(300/1.66f) = 180. A threshold matching
                                // no level is left unchanged. 250 is used when the key is absent.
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

                                // Same level-preserving switch as VL, using the truck threshold
                                // key.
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

                                // Same level-preserving switch as VL, using the moto threshold
                                // key.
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
								boolHPState = true;
							}
							if(strReceived.equalsIgnoreCase("HP_KO_button!"))
							{
								boolHPState = false;
							}	

                            /*************************** SMS ***************************/

                            if(strReceived.equalsIgnoreCase("SMS_mode!"))
                            {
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

						     }
					 });
					 
                 } catch (IOException e) {
					 e.printStackTrace();
					 final String msgConnectionLost = "Connection lost:\n" + e.getMessage();
					 MainActivity.this.runOnUiThread(new Runnable(){

                             @Override
                             public void run() {

                             }
					 });
                 }
             }
         }
	}
}
