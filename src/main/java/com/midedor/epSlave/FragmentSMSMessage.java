/*
 * Shows ten editable SMS message texts, prefilled from the listSMSMessage array reached through a
 * MainActivity reference, and lets the user save or discard the edits. On OK, if the first six
 * fields hold text, all ten values are written to preferences under SMS_MSG1 to SMS_MSG10 and
 * committed with apply. They are then read back into listSMSMessage, and control passes to
 * myDisplayMainSMSFragment. If any of those six is empty, a long toast is shown and nothing is
 * stored. Cancel rewrites the fields from listSMSMessage and leaves through the same call, so both
 * handlers depend on onCreateView having bound every EditText first.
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

public class FragmentSMSMessage extends Fragment {

    /**
     * Set in onCreateView from getActivity() and used later as the toast context inside the OK
     * handler, which runs after view creation.
     */
    Context context = null;
    View viewFrag = null;
    /**
     * Built in the constructor rather than taken from getActivity(); every read and write of
     * listSMSMessage, myPrefs and myPrefsEditor in this class goes through this reference.
     */
    MainActivity mainActivity = null;

    TextView idText1 = null, idText2 = null, idText3 = null, idText4 = null, idText5 = null, idText6 = null, idText7 = null;
    TextView idText8 = null, idText9 = null, idText10 = null;
    /**
     * EditText N shows listSMSMessage[N-1] and is saved under key SMS_MSGN; for example,
     * idEditText10 maps to index 9 and key SMS_MSG10.
     */
    EditText idEditText1 = null, idEditText2 = null, idEditText3 = null, idEditText4 = null, idEditText5 = null, idEditText6 = null, idEditText7 = null;
    EditText idEditText8 = null, idEditText9 = null, idEditText10 = null;
    Button idButtonOK = null, idButtonCancel = null;

    /**
     * Runs once per instance, so each new fragment object gets its own MainActivity reference
     * before onCreateView is called.
     */
    public FragmentSMSMessage() {
        mainActivity = new MainActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        // attachToRoot is false because the fragment framework adds the returned view to container
        // itself.
        viewFrag = inflater.inflate(R.layout.fragment_sms_message, container,false);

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

        // Each id must exist in fragment_sms_message; if one is absent, findViewById returns null
        // and the setText calls below throw.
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

        // Prefills the form with the current in-memory messages; indexes 0 to 9 require
        // listSMSMessage to hold at least ten entries.
        idEditText1.setText(mainActivity.listSMSMessage[0]);
        idEditText2.setText(mainActivity.listSMSMessage[1]);
        idEditText3.setText(mainActivity.listSMSMessage[2]);
        idEditText4.setText(mainActivity.listSMSMessage[3]);
        idEditText5.setText(mainActivity.listSMSMessage[4]);
        idEditText6.setText(mainActivity.listSMSMessage[5]);
        idEditText7.setText(mainActivity.listSMSMessage[6]);
        idEditText8.setText(mainActivity.listSMSMessage[7]);
        idEditText9.setText(mainActivity.listSMSMessage[8]);
        idEditText10.setText(mainActivity.listSMSMessage[9]);

        idButtonOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only fields one to six are required: the OR of their isEmpty checks is negated,
                // so a single empty field among them sends control to the toast, while fields
                // seven to ten may be saved empty. String.valueOf turns each Editable into its
                // plain text.
                if (!(String.valueOf(idEditText1.getText()).isEmpty() ||
                        String.valueOf(idEditText2.getText()).isEmpty() ||
                        String.valueOf(idEditText3.getText()).isEmpty() ||
                        String.valueOf(idEditText4.getText()).isEmpty() ||
                        String.valueOf(idEditText5.getText()).isEmpty() ||
                        String.valueOf(idEditText6.getText()).isEmpty())) {
                    // Preference keys are numbered from 1 while array indexes start at 0, so
                    // SMS_MSG1 pairs with index 0.
                    mainActivity.myPrefsEditor. putString("SMS_MSG1", String.valueOf(idEditText1.getText()));
                    mainActivity.myPrefsEditor. putString("SMS_MSG2", String.valueOf(idEditText2.getText()));
                    mainActivity.myPrefsEditor. putString("SMS_MSG3", String.valueOf(idEditText3.getText()));
                    mainActivity.myPrefsEditor. putString("SMS_MSG4", String.valueOf(idEditText4.getText()));
                    mainActivity.myPrefsEditor. putString("SMS_MSG5", String.valueOf(idEditText5.getText()));
                    mainActivity.myPrefsEditor. putString("SMS_MSG6", String.valueOf(idEditText6.getText()));
                    mainActivity.myPrefsEditor. putString("SMS_MSG7", String.valueOf(idEditText7.getText()));
                    mainActivity.myPrefsEditor. putString("SMS_MSG8", String.valueOf(idEditText8.getText()));
                    mainActivity.myPrefsEditor. putString("SMS_MSG9", String.valueOf(idEditText9.getText()));
                    mainActivity.myPrefsEditor. putString("SMS_MSG10", String.valueOf(idEditText10.getText()));
                    // apply commits the staged edits without blocking the UI thread on the disk
                    // write.
                    mainActivity.myPrefsEditor.apply();

                    // Reloads the array from preferences; the literal second argument is only the
                    // fallback returned when the key is missing, so it is used only if SMS_MSGn is
                    // absent.
                    mainActivity.listSMSMessage[0] = mainActivity.myPrefs.getString("SMS_MSG1","Bonjour. Il est tr\u00e8s important de rester vigilant au volant. Raison pour laquelle ce message ne doit pas \u00eatre lu!!!");
                    mainActivity.listSMSMessage[1] = mainActivity.myPrefs.getString("SMS_MSG2","Attention, il ne faut pas utiliser un smartphone en conduisant sinon vous risquez de provoquer un accident de la route\u2026");
                    mainActivity.listSMSMessage[2] = mainActivity.myPrefs.getString("SMS_MSG3","Saviez-vous que l\u2019utilisation d\u2019un smartphone en conduisant est impliqu\u00e9e dans 1 accident corporel sur 10 !!!");
                    mainActivity.listSMSMessage[3] = mainActivity.myPrefs.getString("SMS_MSG4","A votre avis, lire ce SMS en conduisant peut prendre combien de temps ? 2, 3, 3, 5 secondes ou bien plus\u2026");
                    mainActivity.listSMSMessage[4] = mainActivity.myPrefs.getString("SMS_MSG5","Lorsque l\u2019on circule \u00e0 50 km/h, on parcourt combien de m\u00e8tres en une seconde ?");
                    mainActivity.listSMSMessage[5] = mainActivity.myPrefs.getString("SMS_MSG6","A la vitesse de 90 km/h, on effectue combien de m\u00e8tres toutes les secondes ?");
                    mainActivity.listSMSMessage[6] = mainActivity.myPrefs.getString("SMS_MSG7","Le smartphone peut-il augmenter la charge mentale du conducteur ?");
                    mainActivity.listSMSMessage[7] = mainActivity.myPrefs.getString("SMS_MSG8","Le syst\u00e8me ABS permet de r\u00e9duire la distance de freinage ! Oui ou non ?");
                    mainActivity.listSMSMessage[8] = mainActivity.myPrefs.getString("SMS_MSG9","Le temps de r\u00e9action d\u00e9pend directement du conducteur ! Oui, non ou \u00e7a d\u00e9pend ?");
                    mainActivity.listSMSMessage[9] = mainActivity.myPrefs.getString("SMS_MSG10","La vitesse du v\u00e9hicule a un impact sur le temps de r\u00e9action ! A votre avis ?");

                    // Called last, after all ten array entries have been refreshed from
                    // preferences.
                    mainActivity.myDisplayMainSMSFragment();
                } else{
                    // Nothing is written and this fragment stays on screen; the message text comes
                    // from R.string.toast_string_null.
                    Toast.makeText(context, R.string.toast_string_null, Toast.LENGTH_LONG).show();
                }
            }
        });

        idButtonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Discards edits by resetting every field from listSMSMessage, which this fragment
                // updates only on a successful OK, then leaves through the same call as the save
                // path.
                idEditText1.setText(mainActivity.listSMSMessage[0]);
                idEditText2.setText(mainActivity.listSMSMessage[1]);
                idEditText3.setText(mainActivity.listSMSMessage[2]);
                idEditText4.setText(mainActivity.listSMSMessage[3]);
                idEditText5.setText(mainActivity.listSMSMessage[4]);
                idEditText6.setText(mainActivity.listSMSMessage[5]);
                idEditText7.setText(mainActivity.listSMSMessage[6]);
                idEditText8.setText(mainActivity.listSMSMessage[7]);
                idEditText9.setText(mainActivity.listSMSMessage[8]);
                idEditText10.setText(mainActivity.listSMSMessage[9]);
                mainActivity.myDisplayMainSMSFragment();
            }
        });

        return viewFrag;
    }
}
