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

//--------------------------------------------------------------------------------------------------------------------------------------------------------------
// DESCRIPTIF        : Classe du Fragment Data (affichage des donnees)
// LIEN UML          : MainActivity <- FragmentData
//--------------------------------------------------------------------------------------------------------------------------------------------------------------
public class FragmentData extends Fragment
{
    /**
     * Set from getActivity() in onCreateView; stays null until the fragment's view is first
     * created.
     */
    Context             context = null;
    /**
     * Root of the inflated fragment_data layout. Every findViewById below searches only inside it,
     * and onCreateView returns it.
     */
    View                viewFrag = null;
    MainActivity        mainActivity=null;
    
	// Contenu du Fragment
    LinearLayout        idLinearLayout11 = null;
    /**
     * The two layouts that the posted runnables turn into squares. onCreateView dereferences both,
     * so fragment_data must contain both ids as LinearLayouts.
     */
    LinearLayout        idLinearLayout12 = null;
    
    /**
     * These TextView fields stay null until onCreateView runs. This class only stores them and
     * never dereferences them, so an id missing from the layout leaves its field null without any
     * error here.
     */
    TextView            idStatus = null;            
    TextView            idStatusValue = null;
    TextView            idXRef = null;            
    TextView            idXRefValue = null;
    TextView            idX = null;             //X dans les distances  
    TextView            idXValue = null;
    TextView            idSpdValue = null;      //vitesse reelle
    TextView            idSpdUnite = null;
    TextView            idRefSpd = null;
    TextView            idRefSpdValue = null;
        
    TextView            idTR=null;
    TextView            idTF=null;
    TextView            idTT=null;
    TextView            idDR=null;
    TextView            idDF=null;
    TextView            idDT=null;
    TextView            idG=null;
    TextView            idDecel=null;
    
    TextView            idTRValue=null;
    TextView            idTFValue=null;
    TextView            idTTValue=null;
    TextView            idDRValue=null;
    TextView            idDFValue=null;
    TextView            idDTValue=null;
    TextView            idGValue=null;
    TextView            idDecelValue=null;

	//-------------------------------------------------------------------------------------------------------------
	// DESCRIPTIF        : instanciation de l'activité
	// PARAMETRES	        IN->    NIL
	//-------------------------------------------------------------------------------------------------------------
	public FragmentData(  )
	{
	}
   
	//-------------------------------------------------------------------------------------------------------------
 	// DESCRIPTIF           : fonction onCreateView
 	// 		                : Recuperation et mise a jour des elements graphiques
 	// PARAMETRES	        IN->  param functions normalement utilisees
 	//-------------------------------------------------------------------------------------------------------------
	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState)
	{
		// onCreateView runs while the fragment is attached, so getActivity() returns the hosting
		// activity at this point.
		context=getActivity();
		// Instance correspondant au Main Activity
		mainActivity=(MainActivity) context;
		
		//inflater ==> 1er parametre ==> layout XML qui sera utilise pour construire la vue
		//container ==> 2eme parametre ==> ViewGroup parent ou la vue est construite
		//troisieme parametre ==> TRUE ==> doit on ajouter le layout a son parent
		viewFrag=inflater.inflate(R.layout.fragment_data, container,false);
		
		// Linear layout
		idLinearLayout11=(LinearLayout)viewFrag.findViewById(R.id.idLinearLayout11);
		// The casts throw ClassCastException if either id names a view that is not a LinearLayout.
		idLinearLayout12=(LinearLayout)viewFrag.findViewById(R.id.idLinearLayout12);
		
		
		// Champs status et x
		idStatus=(TextView) viewFrag.findViewById(R.id.idStatus);
        idXRef=(TextView) viewFrag.findViewById(R.id.idXRef);
        idX=(TextView) viewFrag.findViewById(R.id.idX);
        
        idStatusValue=(TextView) viewFrag.findViewById(R.id.idStatusValue);
        idXRefValue=(TextView) viewFrag.findViewById(R.id.idXRefValue);
        idXValue=(TextView) viewFrag.findViewById(R.id.idXValue);
        
        idSpdValue=(TextView) viewFrag.findViewById(R.id.idSpdValue);
        idSpdUnite=(TextView) viewFrag.findViewById(R.id.idSpdUnite);
        
        idRefSpd=(TextView) viewFrag.findViewById(R.id.idRefSpd);
        idRefSpdValue=(TextView) viewFrag.findViewById(R.id.idRefSpdValue);

        // TR
        idTR=(TextView) viewFrag.findViewById(R.id.idTR);
        idTF=(TextView) viewFrag.findViewById(R.id.idTF);
        idTT=(TextView) viewFrag.findViewById(R.id.idTT);
        // DR
        idDR=(TextView) viewFrag.findViewById(R.id.idDR);
        idDF=(TextView) viewFrag.findViewById(R.id.idDF);
        idDT=(TextView) viewFrag.findViewById(R.id.idDT);
        // Autres
        idG=(TextView) viewFrag.findViewById(R.id.idG);
        idDecel=(TextView) viewFrag.findViewById(R.id.idDecel);
        
        // TR
        idTRValue=(TextView) viewFrag.findViewById(R.id.idTRValue);
        idTFValue=(TextView) viewFrag.findViewById(R.id.idTFValue);
        idTTValue=(TextView) viewFrag.findViewById(R.id.idTTValue);
        // DR
        idDRValue=(TextView) viewFrag.findViewById(R.id.idDRValue);
        idDFValue=(TextView) viewFrag.findViewById(R.id.idDFValue);
        idDTValue=(TextView) viewFrag.findViewById(R.id.idDTValue);
        // Autres
        idGValue=(TextView) viewFrag.findViewById(R.id.idGValue);
        idDecelValue=(TextView) viewFrag.findViewById(R.id.idDecelValue);
		
		// Rendre invisible avant positionnement de sa taille
		idLinearLayout11.setVisibility(View.INVISIBLE); 
		
        // Positionner la taille du layout en carré
		idLinearLayout11.post(new Runnable() 
    	{	
    		// The runnable runs from the view's message queue after the view has been attached and
    		// laid out, so getHeight() holds the measured height; read directly in onCreateView it
    		// would still be 0. The view is set INVISIBLE rather than GONE so it keeps its place
    		// in the layout and still gets that height.
    		public void run()
    		{
    			// Recuperation de la hauteur dans la variable
    			int   height=idLinearLayout11.getHeight(); 
    			// Width copies height to make a square. For example, a height of 240 px gives 240
    			// x 240 params, and with the 5 px margins the box takes 250 x 250 in its parent. A
    			// height of 0 gives a 0 x 0 box, which is still made visible.
    			int	  width=height;
    			
    			// The new params replace the XML ones entirely, so a weight or any other attribute
    			// set in the layout is lost. The parent is expected to be a LinearLayout.
    			LinearLayout.LayoutParams idLinearLayout11Params=new LinearLayout.LayoutParams(width,height);
    			// setMargins takes pixels, not dp, so the real gap changes with screen density.
    			idLinearLayout11Params.setMargins(5,5,5,5);
    			
    			idLinearLayout11Params.gravity = Gravity.LEFT |  Gravity.CENTER_VERTICAL;
    			idLinearLayout11.requestLayout();
    			// Setting new params makes the parent lay the view out again at the square size.
    			idLinearLayout11.setLayoutParams(idLinearLayout11Params);
    			
    			// rendre visible apres positionnement de sa taille
    			idLinearLayout11.setVisibility(View.VISIBLE);
    		}
    	});
		
		// Rendre invisible avant positionnement de sa taille
		idLinearLayout12.setVisibility(View.INVISIBLE); 
		
        // Positionner la taille du layout en carré
		idLinearLayout12.post(new Runnable() 
    	{	
    		// Same steps as for the first layout. run() reads the field when it fires, not when it
    		// was posted, so it acts on whatever view idLinearLayout12 holds at that moment.
    		public void run()
    		{
    			// Recuperation de la hauteur dans la variable
    			int   height=idLinearLayout12.getHeight(); 
    			int	  width=height;
    			
    			LinearLayout.LayoutParams idLinearLayout12Params=new LinearLayout.LayoutParams(width,height);
    			idLinearLayout12Params.setMargins(5,5,5,5);
    			
    			idLinearLayout12Params.gravity = Gravity.LEFT |  Gravity.CENTER_VERTICAL;
    			idLinearLayout12.requestLayout();
    			idLinearLayout12.setLayoutParams(idLinearLayout12Params);
    			
    			// rendre visible apres positionnement de sa taille
    			idLinearLayout12.setVisibility(View.VISIBLE);
    		}
    	});
        
	    // The view is inflated with attachToRoot false. The fragment manager adds it to the
	    // container after this returns, and the runnables posted above are held until it is
	    // attached.
	    return viewFrag;	          
	}	
}
