/*
 * Shows the fragment_wait_e waiting screen. Its two info lines start as white "ATTENTE" and
 * "EVITEMENT", and it squares two blocks to their measured height after layout.
 */
package com.midedor.epSlave;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cprr.epSlave.R;

public class FragmentWaitE extends Fragment {

    Context context = null;
    View viewFrag = null;
    /**
     * Set from the host activity in onCreateView, not in the constructor.
     */
    MainActivity  mainActivity = null;
    LinearLayout idLinearLayout11 = null, idLinearLayout12 = null;
    TextView idSpdValue = null,idSpdUnite = null,idRefSpd = null,idRefSpdValue = null;
    /**
     * Public, so the activity can change the info lines through its fragment. They point to the
     * views of this instance and are null until onCreateView has run.
     */
    public TextView idInfo1 = null , idInfo2 = null;

    /**
     * Empty, since the activity reference is only available once the fragment is attached.
     */
    public FragmentWaitE(){

     }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        context = this.getActivity();
        // The cast throws ClassCastException if the fragment is hosted by any activity other than
        // MainActivity.
        mainActivity = (MainActivity) context;

        // attachToRoot is false because the framework adds the view to container itself.
        viewFrag = inflater.inflate(R.layout.fragment_wait_e, container, false);

        //recherche des identifiants des layouts / boutons
        idLinearLayout11 = (LinearLayout) viewFrag.findViewById(R.id.idLinearLayout11);
        idLinearLayout12 = (LinearLayout) viewFrag.findViewById(R.id.idLinearLayout12);
        idSpdValue = (TextView) viewFrag.findViewById(R.id.idSpdValue);
        idSpdUnite = (TextView) viewFrag.findViewById(R.id.idSpdUnite);
        idRefSpd = (TextView) viewFrag.findViewById(R.id.idRefSpd);
        idRefSpdValue = (TextView) viewFrag.findViewById(R.id.idRefSpdValue);

        // Assigned on every onCreateView, so after a view is recreated these public fields point
        // to the new views.
        idInfo1 = (TextView) viewFrag.findViewById(R.id.idInfo1);
        idInfo2 = (TextView) viewFrag.findViewById(R.id.idInfo2);

        // Initial texts. Anything written through these fields before onCreateView would hit null.
        idInfo1.setTextColor(Color.WHITE);
        idInfo2.setTextColor(Color.WHITE);
        idInfo1.setText("ATTENTE");
        idInfo2.setText("EVITEMENT");

        // make each block square once its height is known
        idLinearLayout11.setVisibility(View.INVISIBLE);
        // getHeight is 0 until layout runs, so the read is posted to the UI thread queue instead
        // of done here.
        idLinearLayout11.post(new Runnable() {
            public void run() {
                int h = idLinearLayout11.getHeight();
                int w = h;
                // Example: a measured height of 90 px gives a 90×90 square plus 5 px margins, 100
                // px overall each way.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(w, h);
                layoutParams.setMargins(5, 5, 5, 5);
                // The new LinearLayout params replace the XML ones, so the parent must be a
                // LinearLayout.
                layoutParams.gravity = Gravity.LEFT|Gravity.CENTER_VERTICAL;
                idLinearLayout11.requestLayout();
                idLinearLayout11.setLayoutParams(layoutParams);
                // Made visible only after squaring, so no unsized frame is shown.
                idLinearLayout11.setVisibility(View.VISIBLE);
            }
        });

        idLinearLayout12.setVisibility(View.INVISIBLE);
        // Same squaring, applied to the second block with its own height.
        idLinearLayout12.post(new Runnable() {
            public void run() {
                int h = idLinearLayout12.getHeight();
                int w = h;
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(w, h);
                layoutParams.setMargins(5, 5, 5, 5);
                layoutParams.gravity = Gravity.LEFT|Gravity.CENTER_VERTICAL;
                idLinearLayout12.requestLayout();
                idLinearLayout12.setLayoutParams(layoutParams);
                idLinearLayout12.setVisibility(View.VISIBLE);
            }
        });

        return viewFrag;
    }
}
