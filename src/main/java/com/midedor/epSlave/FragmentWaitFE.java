/*
 * Builds a waiting screen for the fragment: it inflates the layout, looks up its widgets, sets two
 * info labels to white fixed text, and then makes two linear layouts square. Each square layout
 * stays hidden until a posted task has read its laid-out height and applied it as both width and
 * height. The two info labels are static, so each new view replaces what they point to.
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

public class FragmentWaitFE extends Fragment {

	/**
	 * Static, so they are reachable without a fragment instance; every onCreateView call rebinds
	 * them to the newest inflated view.
	 */
	public static TextView idInfo1 = null, idInfo2 = null;
    Context context=null;
	View viewFrag=null;
    MainActivity mainActivity =null;
	LinearLayout idLinearLayout11=null, idLinearLayout12=null;
	TextView idSpdValue=null, idSpdUnite=null, idRefSpd=null, idRefSpdValue=null;


	public FragmentWaitFE(){
		mainActivity =new MainActivity();
	}


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

    	// The host activity serves as the context, so it is only set once the fragment is
    	// attached.
    	context=this.getActivity();
        // Inflate the layout for this fragment
    	viewFrag = inflater.inflate(R.layout.fragment_wait_f_e, container, false);
		
		/*---------------------------------------------------------------------------
		 * Recuperation des pointeurs des widgets
		-----------------------------------------------------------------------------*/
		
		idLinearLayout11=(LinearLayout) viewFrag.findViewById(R.id.idLinearLayout11);
		idLinearLayout12=(LinearLayout) viewFrag.findViewById(R.id.idLinearLayout12);

		idSpdValue=(TextView) viewFrag.findViewById(R.id.idSpdValue);
		idSpdUnite=(TextView) viewFrag.findViewById(R.id.idSpdUnite);
		idRefSpd=(TextView) viewFrag.findViewById(R.id.idRefSpd);
		idRefSpdValue=(TextView) viewFrag.findViewById(R.id.idRefSpdValue);
		
		// These assignments overwrite the static fields shared by all instances of this fragment.
		idInfo1=(TextView) viewFrag.findViewById(R.id.idInfo1);
		idInfo2=(TextView) viewFrag.findViewById(R.id.idInfo2);

		/*---------------------------------------------------------------------------
		 * Configuration ecran
		-----------------------------------------------------------------------------*/
		idInfo1.setTextColor(Color.WHITE);
		idInfo2.setTextColor(Color.WHITE);
		
		idInfo1.setText("ATTENTE");
		idInfo2.setText("FREIN-EVIT");

		/*---------------------------------------------------------------------------
		 * Ajustement taille dynamique LinearLayout 11 + 12 :  idLinearLayout11, idLinearLayout12
		 -----------------------------------------------------------------------------*/
        idLinearLayout11.setVisibility(View.INVISIBLE);
        // Posting defers the work until after layout, when getHeight returns the measured height
        // instead of 0.
        idLinearLayout11.post(new Runnable() {

            @Override
            public void run() {

                LinearLayout.LayoutParams layoutParams;

				// Recup dim : largeur = hauteur (layout carre)
				int height = (idLinearLayout11.getHeight());
				// Width copies height to make the layout square; a height of 240 px gives a 240 x
				// 240 box.
				int width=height;
                layoutParams = new LinearLayout.LayoutParams( width, height);

				// These margins are raw pixels, not density-independent units.
				layoutParams.setMargins(5, 5, 5, 5);
				layoutParams.gravity=Gravity.LEFT|Gravity.CENTER_VERTICAL;

				idLinearLayout11.requestLayout();
				idLinearLayout11.setLayoutParams(layoutParams);
				idLinearLayout11.setVisibility(View.VISIBLE);
            }
        });


		// Same deferred square resize as layout 11, using this layout's own height.
		idLinearLayout12.setVisibility(View.INVISIBLE);
        idLinearLayout12.post(new Runnable() {

            @Override
            public void run() {

                LinearLayout.LayoutParams layoutParams;

				// Recup dim : largeur = hauteur (layout carre)
				int height = (idLinearLayout12.getHeight() );
				int width=height;
                layoutParams = new LinearLayout.LayoutParams(width, height);

				layoutParams.setMargins(5, 5, 5, 5);
				layoutParams.gravity=Gravity.LEFT|Gravity.CENTER_VERTICAL;

				idLinearLayout12.requestLayout();
				idLinearLayout12.setLayoutParams(layoutParams);
				idLinearLayout12.setVisibility(View.VISIBLE);
            }
        });

		return viewFrag;
 
    }
    

 

}
