/*
 * Builds a waiting screen from the fragment_wait layout and keeps references to its speed,
 * reference-speed and info text views. Two blocks are hidden, resized after layout into squares
 * whose side equals their measured height, then shown again.
 */
package com.midedor.epSlave;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cprr.epSlave.R;

public class FragmentWait extends Fragment {

    Context context = null;
    View viewFrag = null;
    /**
     * Created by the constructor. Nothing in this class calls it.
     */
    MainActivity  mainActivity = null;
    LinearLayout idLinearLayout11 = null, idLinearLayout12 = null;
    TextView idSpdValue = null,idSpdUnite = null,idRefSpd = null,idRefSpdValue = null,
            idInfo1 = null , idInfo2 = null;



    public FragmentWait(){

        mainActivity = new MainActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Valid only once the fragment is attached, which is why it is read here and not in the
        // constructor.
        context = this.getActivity();

        // attachToRoot is false because the framework attaches the returned view to container.
        viewFrag = inflater.inflate(R.layout.fragment_wait, container, false);

        //recherche des identifiants des layouts / boutons
        idLinearLayout11 = (LinearLayout) viewFrag.findViewById(R.id.idLinearLayout11);
        idLinearLayout12 = (LinearLayout) viewFrag.findViewById(R.id.idLinearLayout12);
        idSpdValue = (TextView) viewFrag.findViewById(R.id.idSpdValue);
        idSpdUnite = (TextView) viewFrag.findViewById(R.id.idSpdUnite);
        idRefSpd = (TextView) viewFrag.findViewById(R.id.idRefSpd);
        idRefSpdValue = (TextView) viewFrag.findViewById(R.id.idRefSpdValue);
        idInfo1 = (TextView) viewFrag.findViewById(R.id.idInfo1);
        idInfo2 = (TextView) viewFrag.findViewById(R.id.idInfo2);


        // make each block square once its height is known
        idLinearLayout11.setVisibility(View.INVISIBLE);
        // Inside onCreateView the view has not been laid out, so getHeight would return 0. Posting
        // defers the read to a later pass of the UI thread's queue.
        idLinearLayout11.post(new Runnable() {
            public void run() {
                int h = idLinearLayout11.getHeight();
                int w = h;
                // Example: a height of 120 px yields 120×120 params. With 5 px margins on every
                // side, the block occupies 130 px each way.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(w, h);
                layoutParams.setMargins(5, 5, 5, 5);
                // These LinearLayout params replace the ones from XML, including any weight, so
                // the block's parent must be a LinearLayout.
                layoutParams.gravity = Gravity.LEFT|Gravity.CENTER_VERTICAL;
                idLinearLayout11.requestLayout();
                idLinearLayout11.setLayoutParams(layoutParams);
                // Shown only after its new square params are set.
                idLinearLayout11.setVisibility(View.VISIBLE);
            }
        });

        // Same squaring as for the first block, done independently, so each block uses its own
        // measured height.
        idLinearLayout12.setVisibility(View.INVISIBLE);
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
