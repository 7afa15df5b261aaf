/*
 * Lets the user edit ten voice messages held in MainActivity's shared listVoiceMessage array,
 * where field N always stands for index N-1. Creating the view fills all ten edit fields from the
 * array. OK saves all ten fields to the shared preferences as VOICE_MSG1 to VOICE_MSG10, reloads
 * the array from those preferences and calls myDisplayMainVoiceFragment. It does this only when
 * fields 1 to 6 are all non-empty, and otherwise shows a toast. Cancel refills the fields from the
 * array, so unsaved edits are dropped, then calls the same method.
 */
package com.midedor.epSlave;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cprr.epSlave.R;

import static com.midedor.epSlave.MainActivity.listVoiceMessage;
import static com.midedor.epSlave.MainActivity.myPrefs;
import static com.midedor.epSlave.MainActivity.myPrefsEditor;

public class FragmentVoiceMessage extends Fragment {

    /**
     * Host activity, set in onCreateView. It stays null before that and is used for the toast and
     * the asset lookup.
     */
    Context context = null;
    View viewFrag = null;

    /**
     * Both button handlers call myDisplayMainVoiceFragment on this object, which the constructor
     * creates.
     */
    MainActivity mainActivity;
    //TextView
    TextView idText1 = null,idText2 = null,idText3 = null,idText4 = null,idText5 = null,idText6 = null,
            idText7 = null,idText8 = null,idText9 = null,idText10 = null;
    //EditText
    EditText idEditText1 = null,idEditText2 = null,idEditText3 = null,idEditText4 = null,idEditText5 = null,
            idEditText6 = null,idEditText7 = null,idEditText8 = null,idEditText9 = null,idEditText10 = null;
    //Button
    Button idButtonOK = null,idButtonCancel = null;

    public FragmentVoiceMessage(){

        mainActivity = new MainActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Fetched here rather than in the constructor because getActivity only returns the host
        // once the fragment is attached.
        context = this.getActivity();

        // attachToRoot is false because the fragment framework adds the returned view to container
        // itself; passing true would add it twice.
        viewFrag = inflater.inflate(R.layout.fragment_voice_message, container, false);

        //recherche des identifiants des layouts / boutons
        idText1 = (TextView) viewFrag.findViewById(R.id.idText1);
        idText2 = (TextView) viewFrag.findViewById(R.id.idText2);
        idText3 = (TextView) viewFrag.findViewById(R.id.idText3);
        idText4 = (TextView) viewFrag.findViewById(R.id.idText4);
        idText5 = (TextView) viewFrag.findViewById(R.id.idText5);
        idText6 = (TextView) viewFrag.findViewById(R.id.idText6);
        idText7 = (TextView) viewFrag.findViewById(R.id.idText7);
        idText8 = (TextView) viewFrag.findViewById(R.id.idText8);
        idText9 = (TextView) viewFrag.findViewById(R.id.idText9);
        idText10 = (TextView) viewFrag.findViewById(R.id.idText10);

        // The EditText ids are numbered 1 to 10 and map by position to listVoiceMessage[0] to [9],
        // both here and in both handlers.
        idEditText1 = (EditText) viewFrag.findViewById(R.id.idEditText1);
        idEditText2 = (EditText) viewFrag.findViewById(R.id.idEditText2);
        idEditText3 = (EditText) viewFrag.findViewById(R.id.idEditText3);
        idEditText4 = (EditText) viewFrag.findViewById(R.id.idEditText4);
        idEditText5 = (EditText) viewFrag.findViewById(R.id.idEditText5);
        idEditText6 = (EditText) viewFrag.findViewById(R.id.idEditText6);
        idEditText7 = (EditText) viewFrag.findViewById(R.id.idEditText7);
        idEditText8 = (EditText) viewFrag.findViewById(R.id.idEditText8);
        idEditText9 = (EditText) viewFrag.findViewById(R.id.idEditText9);
        idEditText10 = (EditText) viewFrag.findViewById(R.id.idEditText10);

        idButtonOK = (Button) viewFrag.findViewById(R.id.idButtonOK);
        idButtonCancel = (Button) viewFrag.findViewById(R.id.idButtonCancel);

        Typeface.createFromAsset(context.getAssets(), "led.ttf");




        //For each EditText

        idEditText1.setText(listVoiceMessage[0]);
        // The array must hold at least ten entries, or these reads throw
        // ArrayIndexOutOfBoundsException before any listener is set.
        idEditText2.setText(listVoiceMessage[1]);
        idEditText3.setText(listVoiceMessage[2]);
        idEditText4.setText(listVoiceMessage[3]);
        idEditText5.setText(listVoiceMessage[4]);
        idEditText6.setText(listVoiceMessage[5]);
        idEditText7.setText(listVoiceMessage[6]);
        idEditText8.setText(listVoiceMessage[7]);
        idEditText9.setText(listVoiceMessage[8]);
        idEditText10.setText(listVoiceMessage[9]);


        // Saves only when the first six messages are filled. Messages 7 to 10 may be blank and are
        // then stored as empty strings.
        idButtonOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fields 2 to 6 are read once so the same strings serve both the empty check and
                // the save; field 1 is read again for storage.
                String str_idEditText2 = String.valueOf(idEditText2.getText());
                String str_idEditText3 = String.valueOf(idEditText3.getText());
                String str_idEditText4 = String.valueOf(idEditText4.getText());
                String str_idEditText5 = String.valueOf(idEditText5.getText());
                String str_idEditText6 = String.valueOf(idEditText6.getText());
                // Example: field 7 empty and fields 1 to 6 filled passes, storing "" for
                // VOICE_MSG7. Field 3 empty fails, and nothing is written.
                if(!String.valueOf(idEditText1.getText()).isEmpty() && !str_idEditText2.isEmpty() && !str_idEditText3.isEmpty() && !str_idEditText4.isEmpty()
                        && !str_idEditText5.isEmpty() && !str_idEditText6.isEmpty()){

                    // Keys VOICE_MSG1 to VOICE_MSG10 match fields 1 to 10, and the reload below
                    // reads the same keys back into indexes 0 to 9.
                    myPrefsEditor.putString("VOICE_MSG1", String.valueOf(idEditText1.getText()));
                    myPrefsEditor.putString("VOICE_MSG2",str_idEditText2);
                    myPrefsEditor.putString("VOICE_MSG3",str_idEditText3);
                    myPrefsEditor.putString("VOICE_MSG4",str_idEditText4);
                    myPrefsEditor.putString("VOICE_MSG5",str_idEditText5);
                    myPrefsEditor.putString("VOICE_MSG6",str_idEditText6);

                    myPrefsEditor.putString("VOICE_MSG7", String.valueOf(idEditText7.getText()));
                    myPrefsEditor.putString("VOICE_MSG8",String.valueOf(idEditText8.getText()));
                    myPrefsEditor.putString("VOICE_MSG9",String.valueOf(idEditText9.getText()));
                    myPrefsEditor.putString("VOICE_MSG10",String.valueOf(idEditText10.getText()));


                    // apply updates the in-memory preferences at once and writes to disk in the
                    // background, so the getString calls that follow can read the new values
                    // without waiting.
                    myPrefsEditor.apply();

                    // Rebuilds the array from preferences rather than from the fields. When
                    // myPrefs is the store behind myPrefsEditor, every key was just put, so the
                    // stored strings (even "") are returned and the French defaults apply only to
                    // a missing key.
                    listVoiceMessage[0] = myPrefs.getString("VOICE_MSG1","Il est très important de rester vigilant au volant. Raison pour laquelle il est interdit de téléphoner au volant!!!");
                    listVoiceMessage[1] = myPrefs.getString("VOICE_MSG2","Attention, il ne faut pas utiliser un smartphone en conduisant sinon vous risquez de provoquer un accident de la route…");
                    listVoiceMessage[2] = myPrefs.getString("VOICE_MSG3","Saviez-vous que l’utilisation d’un smartphone en conduisant est impliquée dans 1 accident corporel sur 10 !!!");
                    listVoiceMessage[3] = myPrefs.getString("VOICE_MSG4","Etes vous d'accord que téléphoner en conduisant perturbe l'attention du conducteur ?");
                    listVoiceMessage[4] = myPrefs.getString("VOICE_MSG5","Lorsque l’on circule à 50 km/h, on parcourt combien de mètres en une seconde ?");
                    listVoiceMessage[5] = myPrefs.getString("VOICE_MSG6","A la vitesse de 90 km/h, on effectue combien de mètres toutes les secondes ?");
                    listVoiceMessage[6] = myPrefs.getString("VOICE_MSG7","Le smartphone peut-il augmenter la charge mentale du conducteur ?");
                    listVoiceMessage[7] = myPrefs.getString("VOICE_MSG8","Le système ABS permet de réduire la distance de freinage ! Oui ou non ?");
                    listVoiceMessage[8] = myPrefs.getString("VOICE_MSG9","Le temps de réaction dépend directement du conducteur ! Oui, non ou ça dépend ?");
                    listVoiceMessage[9] = myPrefs.getString("VOICE_MSG10","La vitesse du véhicule a un impact sur le temps de réaction ! A votre avis ?");

                    // Runs after the array is refreshed, so the next screen sees the saved
                    // messages.
                    mainActivity.myDisplayMainVoiceFragment();

                }
                else {
                    // Rejected input leaves the preferences, the array and the typed text
                    // untouched, so the user can correct the fields and press OK again.
                    Toast.makeText(context,R.string.toast_string_null, Toast.LENGTH_LONG).show();
                }

            }
        });

        // Discards edits. The array is not changed, so it still holds the last saved messages.
        idButtonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                //For each EditText
                idEditText1.setText(listVoiceMessage[0]);
                // Restoring the fields before leaving means this view shows the saved texts again
                // rather than the abandoned edits if it is displayed later.
                idEditText2.setText(listVoiceMessage[1]);
                idEditText3.setText(listVoiceMessage[2]);
                idEditText4.setText(listVoiceMessage[3]);
                idEditText5.setText(listVoiceMessage[4]);
                idEditText6.setText(listVoiceMessage[5]);
                idEditText7.setText(listVoiceMessage[6]);
                idEditText8.setText(listVoiceMessage[7]);
                idEditText9.setText(listVoiceMessage[8]);
                idEditText10.setText(listVoiceMessage[9]);

                // Same target as a successful OK, only without saving.
                mainActivity.myDisplayMainVoiceFragment();

            }
        });

        return viewFrag;
    }

}
