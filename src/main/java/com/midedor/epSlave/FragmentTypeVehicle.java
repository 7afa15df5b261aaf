/*
 * Shows a settings screen for three vehicle categories, each with a g-sensor threshold slider and
 * a weight field, backed by MainActivity's shared preferences. onCreateView inflates the layout,
 * loads stored values into the widgets and wires the listeners. The slider listeners keep the
 * progress fields and the mG labels in step, and those fields are what OK writes back. OK saves
 * all six values through MainActivity.myPrefsEditor, while Cancel reloads the stored thresholds
 * without saving; both then call myDisplayMainTypeFragment. Thresholds are stored in mG but held
 * on the sliders as steps of 50 mG.
 */
package com.midedor.epSlave;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cprr.epSlave.R;

public class FragmentTypeVehicle extends Fragment
{
    MainActivity mainActivity = null;

    Context context = null;
    View viewFrag = null;
    TextView idValue1 = null;
    TextView idValue2 = null;
    TextView idValue3 = null;
    Button idButtonOK = null;
    Button idButtonCancel = null;
    SeekBar idSeekBarGSensorThresholdAuto = null;
    SeekBar idSeekBarGSensorThresholdCamion = null;
    SeekBar idSeekBarGSensorThresholdMoto = null;
    /**
     * These hold slider positions, not mG: each step is 50 mG, so the initial 5 matches the stored
     * default of 250. onCreateView replaces them with stored values before any listener reads
     * them.
     */
    int  progressChangedGSensorAuto = 5;
    int  progressChangedGSensorCamion = 5;
    int  progressChangedGSensorMoto = 5;

    LinearLayout  idLinearLayout1 = null;
    LinearLayout  idLinearLayout2 = null;
    LinearLayout  idLinearLayout3 = null;
    EditText idEditText1 = null;
    EditText idEditText2 = null;
    EditText idEditText3 = null;

    /**
     * Creates the MainActivity instance whose myDisplayMainTypeFragment both buttons call once
     * they finish their work.
     */
    public  FragmentTypeVehicle()  {
        mainActivity = new MainActivity();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();

         // Inflate the layout for this fragment
        viewFrag = inflater.inflate(R.layout.fragment_type_vehicle, container, false);

        idButtonOK = viewFrag.findViewById(R.id.idButtonOK);
        idButtonCancel = viewFrag.findViewById(R.id.idButtonCancel);
        idValue1 =  viewFrag.findViewById(R.id.idValue1);
        idValue2 =  viewFrag.findViewById(R.id.idValue2);
        idValue3 =  viewFrag.findViewById(R.id.idValue3);

        idSeekBarGSensorThresholdAuto = viewFrag.findViewById(R.id.idSeekBarGSensorThresholdAuto);
        idSeekBarGSensorThresholdCamion = viewFrag.findViewById(R.id.idSeekBarGSensorThresholdCamion);
        idSeekBarGSensorThresholdMoto = viewFrag.findViewById(R.id.idSeekBarGSensorThresholdMoto);

        idLinearLayout1 = viewFrag.findViewById(R.id.idLinearLayout1);
        idLinearLayout2 = viewFrag.findViewById(R.id.idLinearLayout2);
        idLinearLayout3 = viewFrag.findViewById(R.id.idLinearLayout3);
        // One params object is shared by all three weight rows, so the three rows always get the
        // same weight.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // Weight fields are only shown on BBE versions
        if (MainActivity.verCPPR.contains("BBE")) {
            params.weight = 30;
        } else
            params.weight = 0;
        idLinearLayout1.setLayoutParams(params);
        idLinearLayout2.setLayoutParams(params);
        idLinearLayout3.setLayoutParams(params);

        idEditText1 = viewFrag.findViewById(R.id.idEditText1);
        idEditText2 = viewFrag.findViewById(R.id.idEditText2);
        idEditText3 = viewFrag.findViewById(R.id.idEditText3);
        // Weights default to 1500, 12000 and 300 when nothing has been stored yet.
        idEditText1.setText(Integer.toString(MainActivity.myPrefs.getInt("WEIGHT_AUTO_VALUE", 1500)));
        idEditText2.setText(Integer.toString(MainActivity.myPrefs.getInt("WEIGHT_CAMION_VALUE", 12000)));
        idEditText3.setText(Integer.toString(MainActivity.myPrefs.getInt("WEIGHT_MOTO_VALUE", 300)));

        // Stored thresholds are in mG, and integer division turns them into slider steps, e.g. 250
        // gives 5. A stored value that is not a multiple of 50, such as 275, also gives 5, so it
        // is shown as 250mG and saved as 250 if OK is pressed.
        progressChangedGSensorAuto = (MainActivity.myPrefs.getInt("GSENSOR_THRESHOLD_AUTO_VALUE", 250)) / 50;
        progressChangedGSensorCamion = (MainActivity.myPrefs.getInt("GSENSOR_THRESHOLD_CAMION_VALUE", 250)) / 50;
        progressChangedGSensorMoto = (MainActivity.myPrefs.getInt("GSENSOR_THRESHOLD_MOTO_VALUE", 250)) / 50;

        idSeekBarGSensorThresholdAuto.setProgress(progressChangedGSensorAuto);
        idSeekBarGSensorThresholdCamion.setProgress(progressChangedGSensorCamion);
        idSeekBarGSensorThresholdMoto.setProgress(progressChangedGSensorMoto);
        // Each label is rebuilt from the slider step rather than the stored value, so it always
        // shows a multiple of 50.
        idValue1.setText(String.valueOf(progressChangedGSensorAuto*50)+"mG");
        idValue2.setText(String.valueOf(progressChangedGSensorCamion*50)+"mG");
        idValue3.setText(String.valueOf(progressChangedGSensorMoto*50)+"mG");

        // fromUser is ignored, so programmatic setProgress calls, as in Cancel, update the field
        // and label just as a drag does. The three listeners differ only in which field and label
        // they touch.
        idSeekBarGSensorThresholdAuto.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar idSeekBarGSensorThresholdAuto, int progress, boolean fromUser) {
                progressChangedGSensorAuto = progress;
                idValue1.setText(String.valueOf(progressChangedGSensorAuto*50)+"mG");
            }
            @Override
            public void onStartTrackingTouch(SeekBar idSeekBarGSensorThresholdAuto) {
            }
            @Override
            public void onStopTrackingTouch(SeekBar idSeekBarGSensorThresholdAuto) {
            }
        });

        idSeekBarGSensorThresholdCamion.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar idSeekBarGSensorThresholdCamion, int progress, boolean fromUser) {
                progressChangedGSensorCamion = progress;
                idValue2.setText(String.valueOf(progressChangedGSensorCamion*50)+"mG");
            }
            @Override
            public void onStartTrackingTouch(SeekBar idSeekBarGSensorThresholdCamion) {
            }
            @Override
            public void onStopTrackingTouch(SeekBar idSeekBarGSensorThresholdCamion) {
            }
        });

        idSeekBarGSensorThresholdMoto.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar idSeekBarGSensorThresholdMoto, int progress, boolean fromUser) {
                progressChangedGSensorMoto = progress;
                idValue3.setText(String.valueOf(progressChangedGSensorMoto*50)+"mG");
            }
            @Override
            public void onStartTrackingTouch(SeekBar idSeekBarGSensorThresholdMoto) {
            }
            @Override
            public void onStopTrackingTouch(SeekBar idSeekBarGSensorThresholdMoto) {
            }
        });

        idButtonOK.setOnClickListener(
                new View.OnClickListener() {
                    // Converts each slider step back to mG, e.g. step 7 becomes 350, and stages
                    // all six values on the shared editor. Nothing is persisted until apply() at
                    // the end.
                    @Override
                    public void onClick(View v) {
                        // Code here executes on main thread after user presses button
                        MainActivity.myPrefsEditor.putInt("GSENSOR_THRESHOLD_AUTO_VALUE", (progressChangedGSensorAuto * 50));
                        MainActivity.myPrefsEditor.putInt("GSENSOR_THRESHOLD_CAMION_VALUE", (progressChangedGSensorCamion * 50));
                        MainActivity.myPrefsEditor.putInt("GSENSOR_THRESHOLD_MOTO_VALUE", (progressChangedGSensorMoto * 50));
                        // An empty weight field is stored as 0 rather than keeping the previous
                        // value. provValue is reset to 0 before each field so that one field's
                        // number never carries into the next.
                        int provValue = 0;
                        if (!idEditText1.getText().toString().isEmpty()) {
                            provValue = Integer.parseInt(idEditText1.getText().toString());
                        }
                        MainActivity.myPrefsEditor.putInt("WEIGHT_AUTO_VALUE", provValue);
                        provValue = 0;
                        if (!idEditText2.getText().toString().isEmpty()) {
                            provValue = Integer.parseInt(idEditText2.getText().toString());
                        }
                        MainActivity.myPrefsEditor.putInt("WEIGHT_CAMION_VALUE", provValue);
                        provValue = 0;
                        if (!idEditText3.getText().toString().isEmpty()) {
                            provValue = Integer.parseInt(idEditText3.getText().toString());
                        }
                        MainActivity.myPrefsEditor.putInt("WEIGHT_MOTO_VALUE", provValue);
                        // apply() updates the in-memory preferences at once and writes to disk in
                        // the background, so the new values are readable by the time the main
                        // fragment is shown.
                        MainActivity.myPrefsEditor.apply();
                        mainActivity.myDisplayMainTypeFragment();
                    }
                }
        );

        idButtonCancel.setOnClickListener(
                new View.OnClickListener() {
                    // Cancel writes nothing. It rereads the stored thresholds and resets the
                    // sliders and progress fields so they match the preferences again. Weight
                    // fields are not reset here; onCreateView reloads them the next time the view
                    // is built.
                    @Override
                    public void onClick(View v) {
                        progressChangedGSensorAuto = (MainActivity.myPrefs.getInt("GSENSOR_THRESHOLD_AUTO_VALUE", 250)) / 50;
                        progressChangedGSensorCamion = (MainActivity.myPrefs.getInt("GSENSOR_THRESHOLD_CAMION_VALUE", 250)) / 50;
                        progressChangedGSensorMoto = (MainActivity.myPrefs.getInt("GSENSOR_THRESHOLD_MOTO_VALUE", 250)) / 50;

                        // setProgress fires the listeners only when the position actually changes.
                        // The labels below are also set directly, giving the same text the
                        // listeners would produce.
                        idSeekBarGSensorThresholdAuto.setProgress(progressChangedGSensorAuto);
                        idSeekBarGSensorThresholdCamion.setProgress(progressChangedGSensorCamion);
                        idSeekBarGSensorThresholdMoto.setProgress(progressChangedGSensorMoto);
                        idValue1.setText(String.valueOf(progressChangedGSensorAuto*50)+"mG");
                        idValue2.setText(String.valueOf(progressChangedGSensorCamion*50)+"mG");
                        idValue3.setText(String.valueOf(progressChangedGSensorMoto*50)+"mG");

                        // Code here executes on main thread after user presses button
                        mainActivity.myDisplayMainTypeFragment();
                    }
                }
        );
        // The returned view becomes the fragment's UI, and every widget field above points into
        // it.
        return viewFrag;
    }

}
