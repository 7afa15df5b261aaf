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
// DESCRIPTIF        : Classe du Fragment Data Evitement (affichage des donnees)
// LIEN UML          : MainActivity <- FragmentDataEvitement
//--------------------------------------------------------------------------------------------------------------------------------------------------------------
public class FragmentDataEvitement extends Fragment
{
	
 	/**
 	 * Set from getActivity() in onCreateView; stays null until the fragment's view is first
 	 * created.
 	 */
 	Context  context = null;
    /**
     * Root of fragment_data_evitement. All lookups below search only inside it, and onCreateView
     * returns it.
     */
    View     viewFrag = null;
    MainActivity	mainActivity=null;
    
	// Contenu du Fragment
    LinearLayout        idLinearLayout11 = null;
    /**
     * onCreateView dereferences both layouts, so fragment_data_evitement must contain both ids as
     * LinearLayouts.
     */
    LinearLayout        idLinearLayout12 = null;
   
    /**
     * The TextView fields stay null until onCreateView runs. This class never dereferences them,
     * so an id missing from the layout leaves its field null without any error here.
     */
    TextView            idStatus = null;            
    TextView            idStatusValue = null;
    TextView            idXRef = null;            
    TextView            idXRefValue = null;
    TextView            idX = null;             	//X dans les distances  
    TextView            idXValue = null;
    TextView            idSpdValue = null;      	//vitesse reelle
    TextView            idSpdUnite = null;
    TextView            idRefSpd = null;
    TextView            idRefSpdValue = null;
        
    TextView            idTR=null;
    TextView            idDR=null;
    
    TextView            idGG=null;
    TextView            idGD=null;
    TextView            idDecelD=null;
    TextView            idDecelG=null;
   
    TextView            idTRValue=null;
    TextView            idDRValue=null;
    
    TextView            idGGValue=null;
    TextView            idGDValue=null;
    TextView            idDecelDValue=null;
    TextView            idDecelGValue=null;
    
	//-------------------------------------------------------------------------------------------------------------
	// DESCRIPTIF        : instanciation de l'activité
	// PARAMETRES	        IN->    NIL
	//-------------------------------------------------------------------------------------------------------------
	public FragmentDataEvitement(  )
	{
		// Instance correspondant au Main Activity
        mainActivity = new MainActivity(  );
	}
   
	//-------------------------------------------------------------------------------------------------------------
 	// DESCRIPTIF           : fonction onCreateView
 	// 		                : Recuperation et mise a jour des elements graphiques
 	// PARAMETRES	        IN->  param functions normalement utilisees
 	//-------------------------------------------------------------------------------------------------------------
	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState)
	{
		// The fragment is attached while onCreateView runs, so getActivity() returns the hosting
		// activity.
		context=getActivity();
		
		//inflater ==> 1er parametre ==> layout XML qui sera utilise pour construire la vue
		//container ==> 2eme parametre ==> ViewGroup parent ou la vue est construite
		//troisieme parametre ==> TRUE ==> doit on ajouter le layout a son parent
		viewFrag=inflater.inflate(R.layout.fragment_data_evitement, container,false);
		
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
        idTR =(TextView) viewFrag.findViewById(R.id.idTR);
        idGG =(TextView) viewFrag.findViewById(R.id.idGG);
        idGD =(TextView) viewFrag.findViewById(R.id.idGD);
        // DR
        idDR =(TextView) viewFrag.findViewById(R.id.idDR);
        idDecelD =(TextView) viewFrag.findViewById(R.id.idDecelD);
        idDecelG = (TextView) viewFrag.findViewById(R.id.idDecelG);
          
        // TR
        idTRValue=(TextView) viewFrag.findViewById(R.id.idTRValue);
        idGGValue=(TextView) viewFrag.findViewById(R.id.idGGValue);
        idGDValue=(TextView) viewFrag.findViewById(R.id.idGDValue);
        // DR
        idDRValue=(TextView) viewFrag.findViewById(R.id.idDRValue);
        idDecelDValue=(TextView) viewFrag.findViewById(R.id.idDecelDValue);
        idDecelGValue = (TextView)viewFrag.findViewById(R.id.idDecelGValue);
		
        // Rendre invisible avant positionnement de sa taille
		idLinearLayout11.setVisibility(View.INVISIBLE); 
		
        // Positionner la taille du layout en carré
		idLinearLayout11.post(new Runnable() 
    	{	
    		// The runnable runs after the first layout pass, when getHeight() holds the measured
    		// height; in onCreateView it would still be 0. INVISIBLE, unlike GONE, keeps the view
    		// in the layout so it is measured.
    		public void run()
    		{
    			// Recuperation de la hauteur dans la variable
    			int   height=idLinearLayout11.getHeight(); 
    			// Width copies height to make a square. For example, a height of 300 px gives 300
    			// x 300, and with the 5 px margins the box takes 310 x 310. A height of 0 leaves a
    			// 0 x 0 box that is still made visible.
    			int	  width=height;
    			
    			// The new params replace the XML ones, dropping any weight set in the layout. The
    			// parent is expected to be a LinearLayout.
    			LinearLayout.LayoutParams idLinearLayout11Params=new LinearLayout.LayoutParams(width,height);
    			// The margins are in pixels, not dp, so the gap changes with screen density.
    			idLinearLayout11Params.setMargins(5,5,5,5);
    			
    			idLinearLayout11Params.gravity = Gravity.LEFT |  Gravity.CENTER_VERTICAL;
    			idLinearLayout11.requestLayout();
    			// New params make the parent lay the view out again at the square size.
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
    		// Same steps for the second layout. The field is read when run() fires, not when the
    		// runnable was posted.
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
        
	    // The view is inflated with attachToRoot false, so the fragment manager attaches it after
	    // this returns. The posted runnables wait until it is attached.
	    return viewFrag;	          
	}	
}
