/*
 * Shows a simulated incoming call: a random caller label and its matching picture are picked once
 * when the view is created. Reject and answer buttons react both to a click and to a swipe (the
 * first move event). Answering plays a sound through the host activity and speaks one of its voice
 * messages with a TextToSpeech engine. That engine is created with the view, switched to French
 * once it reports success, and shut down when the view is destroyed. Two layouts are hidden until
 * the first layout pass, then reshaped into squares sized from their measured height.
 */
package com.midedor.epSlave;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cprr.epSlave.R;

import java.util.Locale;
import java.util.Random;

public class FragmentCall extends Fragment  implements TextToSpeech.OnInitListener{
    //déclarations
    Context contextCall = null;
    View viewFragCall = null;
    MainActivity mainActivityC = null;
    LinearLayout idLinearLayout11 = null, idLinearLayout12 = null;
    LinearLayout idLinearLayoutPhoto = null, idLinearLayoutButton = null;
    TextView idSpdValueC = null, idSpdUniteC= null, idRefSpdC= null, idRefSpdValue = null, idInfoC= null, idNumC= null;
    ImageButton idButtonVoiceUpC = null, idButtonVoiceDownC = null;
    ImageView idPhotoC = null;
    /**
     * Ten caller labels whose index matches the drawable picked in the switch below, so entry k
     * always pairs with logo_k.
     */
    String[] listNum = new String[10];
    /**
     * A new engine is built on every onCreateView with this fragment as its init listener, and
     * onDestroyView shuts it down, so each view owns exactly one engine.
     */
    TextToSpeech tts;

    public FragmentCall() {
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //récupération contextes
        contextCall = this.getActivity();
        // The cast fails with a ClassCastException if the fragment is hosted by any other
        // activity.
        mainActivityC = (MainActivity) contextCall;
        viewFragCall = inflater.inflate(R.layout.fragment_voice, container, false);
        idLinearLayout11 = (LinearLayout)viewFragCall.findViewById(R.id.idLinearLayout11);
        idLinearLayout12 = (LinearLayout)viewFragCall.findViewById(R.id.idLinearLayout12);
        idLinearLayoutPhoto = (LinearLayout)viewFragCall.findViewById(R.id.idLinearLayoutPhoto);
        idLinearLayoutButton = (LinearLayout)viewFragCall.findViewById(R.id.idLinearLayoutButton);
        //déclaration synthèse vocale
        tts = new TextToSpeech(contextCall, this);
        //déclarations liaisons xml
        idSpdValueC = (TextView)viewFragCall.findViewById(R.id.idSpdValue);
        idSpdUniteC = (TextView)viewFragCall.findViewById(R.id.idSpdUnite);
        idRefSpdC = (TextView)viewFragCall.findViewById(R.id.idRefSpd);
        idRefSpdValue = (TextView)viewFragCall.findViewById(R.id.idRefSpdValue);
        idInfoC = (TextView)viewFragCall.findViewById(R.id.idInfo);
        idNumC = (TextView)viewFragCall.findViewById(R.id.idNum);
        idButtonVoiceDownC = (ImageButton)viewFragCall.findViewById(R.id.idButtonVoiceDown);
        idButtonVoiceUpC = (ImageButton)viewFragCall.findViewById(R.id.idButtonVoiceUp);
        idPhotoC = (ImageView)viewFragCall.findViewById(R.id.idPhoto);
        //déclarations variables
        int j = new Random().nextInt(10);
        //définition liste numéros appellants
        listNum[0] = "Papa";
        listNum[1] = "Maman";
        listNum[2] = "Ta copine";
        listNum[3] = "Ton copain";
        listNum[4] = "Ton cousin";
        listNum[5] = "Ta belle-mère";
        listNum[6] = "Ton chef de service";
        listNum[7] = "Ton collègue de travail";
        listNum[8] = "Ta collègue de travail";
        listNum[9] = "Le directeur général";
        //tirage au sort du numéro appellant
        if(!listNum[j].isEmpty()) {
            // j comes from nextInt(10), so it is always 0 to 9 and indexes a filled entry; for
            // example j = 6 shows listNum[6] together with logo_6.
            idNumC.setText(listNum[j]);
            switch(j) {
                case 0 :
                    idPhotoC.setBackground(getResources().getDrawable(R.drawable.logo_0));
                    break;
                case 1 :
                    idPhotoC.setBackground(getResources().getDrawable(R.drawable.logo_1));
                    break;
                case 2 :
                    idPhotoC.setBackground(getResources().getDrawable(R.drawable.logo_2));
                    break;
                case 3 :
                    idPhotoC.setBackground(getResources().getDrawable(R.drawable.logo_3));
                    break;
                case 4 :
                    idPhotoC.setBackground(getResources().getDrawable(R.drawable.logo_4));
                    break;
                case 5 :
                    idPhotoC.setBackground(getResources().getDrawable(R.drawable.logo_5));
                    break;
                case 6 :
                    idPhotoC.setBackground(getResources().getDrawable(R.drawable.logo_6));
                    break;
                case 7 :
                    idPhotoC.setBackground(getResources().getDrawable(R.drawable.logo_7));
                    break;
                case 8 :
                    idPhotoC.setBackground(getResources().getDrawable(R.drawable.logo_8));
                    break;
                case 9 :
                    idPhotoC.setBackground(getResources().getDrawable(R.drawable.logo_9));
                    break;
            }

        }
        else {
            // Fallback for an empty label: the first caller and its picture are shown instead.
            idNumC.setText(listNum[0]);
            idPhotoC.setBackground(getResources().getDrawable(R.drawable.logo_0));
        }

        //mise en place des écouteurs des boutons
        idButtonVoiceDownC.setOnClickListener(new View.OnClickListener() {
            // A reject click plays the "Stop" sound, hides the photo and button layouts and
            // replaces the caller label with the rejected text.
            public void onClick(View view) {
                mainActivityC.mySoundFunction("Stop");
                idLinearLayoutPhoto.setVisibility(View.INVISIBLE);
                idLinearLayoutButton.setVisibility(View.INVISIBLE);
                idNumC.setText("**** REJETE ****");
            }
        });
        idButtonVoiceUpC.setOnClickListener(new View.OnClickListener() {
            // An answer click plays the "Hello" sound, hides only the answer button and leaves the
            // caller label unchanged.
            public void onClick(View view) {
                mainActivityC.mySoundFunction("Hello");
                idButtonVoiceUpC.setVisibility(View.INVISIBLE);
                //sélection message vocal
                int n = new Random().nextInt(10);
                // n is 0 to 9, so listVoiceMessage needs at least ten entries; an empty message
                // falls back to entry 0, and QUEUE_FLUSH drops whatever the engine was still
                // saying.
                if(!mainActivityC.listVoiceMessage[n].isEmpty())
                    tts.speak(mainActivityC.listVoiceMessage[n], TextToSpeech.QUEUE_FLUSH, null);
                else tts.speak(mainActivityC.listVoiceMessage[0], TextToSpeech.QUEUE_FLUSH, null);
            }
        });
        // Returning true consumes every touch event, so the button's own click handling does not
        // run on touch. Here the reject action fires on the first move reported while the button
        // is still shown, that is, once per swipe rather than on a tap.
        idButtonVoiceDownC.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent m) {
                // isShown() turns false once the button or any ancestor is made invisible, so
                // later moves in the same swipe do nothing if the button sits inside a layout this
                // handler hides.
                if(m.getAction() == MotionEvent.ACTION_MOVE && v.isShown()) {
                    mainActivityC.mySoundFunction("Stop");
                    idLinearLayoutPhoto.setVisibility(View.INVISIBLE);
                    idLinearLayoutButton.setVisibility(View.INVISIBLE);
                    idNumC.setText("**** REJETE ****");
                }
                return true;
            }
        });
        // This mirrors the answer click listener but fires on the first ACTION_MOVE, while the
        // button is still shown. Like the reject handler, it consumes all touch events.
        idButtonVoiceUpC.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent m) {
                // Hiding the answer button itself makes isShown() false, so the sound and speech
                // start at most once per swipe.
                if(m.getAction() == MotionEvent.ACTION_MOVE && v.isShown()) {
                    mainActivityC.mySoundFunction("Hello");
                    idButtonVoiceUpC.setVisibility(View.INVISIBLE);
                    //sélection message vocal
                    int n = new Random().nextInt(10);
                    if(!mainActivityC.listVoiceMessage[n].isEmpty())
                        tts.speak(mainActivityC.listVoiceMessage[n], TextToSpeech.QUEUE_FLUSH, null);
                    else tts.speak(mainActivityC.listVoiceMessage[0], TextToSpeech.QUEUE_FLUSH, null);
                }
                return true;
            }
        });
        // The layout is hidden first so it never appears at its inflated size; post() runs the
        // resize after the view has been laid out, when getHeight() returns the measured height.
        idLinearLayout11.setVisibility(View.INVISIBLE);
        idLinearLayout11.post(new Runnable() {
            @Override
            public void run() {
                //Create a new LayoutParams and set the layoutWidth which is adjusted on device screen
                int height = idLinearLayout11.getHeight();
                // Width and height both take the measured height, giving a square; for example a
                // height of 120 px yields 120 x 120 with 5 px margins, placed left and vertically
                // centred.
                LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(height, height);
                localLayoutParams.setMargins(5, 5, 5, 5);
                localLayoutParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
                idLinearLayout11.requestLayout();
                //Apply the layoutParams
                idLinearLayout11.setLayoutParams(localLayoutParams);
                idLinearLayout11.setVisibility(View.VISIBLE);
            }
        });
        // Same square resize as the block above, applied to the second layout.
        idLinearLayout12.setVisibility(View.INVISIBLE);
        idLinearLayout12.post(new Runnable() {
            @Override
            public void run() {
                //Create a new LayoutParams and set the layoutWidth which is adjusted on device screen
                int height = idLinearLayout12.getHeight();
                LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(height, height);
                localLayoutParams.setMargins(5, 5, 5, 5);
                localLayoutParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
                idLinearLayout12.requestLayout();
                //Apply the layoutParams
                idLinearLayout12.setLayoutParams(localLayoutParams);
                idLinearLayout12.setVisibility(View.VISIBLE);
            }
        });
        return viewFragCall;
    }

    @Override
    public void onDestroyView() {
        // The speech engine made with this view is released with it.
        tts.shutdown();
        // The engine is shut down before the superclass tears down the view, so no speech from
        // this fragment outlives its view.
        super.onDestroyView();
    }

    @Override
    public void onInit(int status) {
        // Only when initialisation did not fail is the language set; on failure the engine's
        // language is left untouched.
        if(status != TextToSpeech.ERROR) {
            tts.setLanguage(Locale.FRENCH);
        }
    }
}
