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

/**
 * Fragment showing both value sets side by side: the plain fields for the freinage set and the
 * fields ending in E for the evitement set. It resizes the same two layouts into squares as the
 * other data fragments do.
 */
public class FragmentDataFreinageEvitement extends Fragment
{
	
 	/**
 	 * Set from getActivity() in onCreateView; stays null until the view is first created.
 	 */
 	Context  context = null;
    /**
     * Root of fragment_data_freinage_evitement. All lookups below search only inside it, and
     * onCreateView returns it.
     */
    View     viewFrag = null;
    MainActivity	mainActivity=null;
    
	// Contenu du Fragment
    LinearLayout        idLinearLayout11 = null;
    /**
     * onCreateView dereferences both layouts, so the layout must contain both ids as
     * LinearLayouts.
     */
    LinearLayout        idLinearLayout12 = null;
   
    /**
     * The TextView fields stay null until onCreateView runs. They are only stored here, so an id
     * missing from the layout leaves its field null without any error here.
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
        
    // Freinage
    TextView            idTRValue=null;
    TextView            idDRValue=null;
    TextView            idTFValue=null;
    TextView            idDFValue=null;
    TextView            idTTValue=null;
    TextView            idDTValue=null;  
    TextView            idGValue=null;     
    TextView            idDecelValue=null;
    
    // Evitement
    TextView            idTRValueE=null;
    TextView            idGGValueE=null;
    TextView            idGDValueE=null;
    
    TextView            idDRValueE=null;
    TextView            idDecelDValueE=null;
    TextView            idDecelGValueE=null;
   
    
	//-------------------------------------------------------------------------------------------------------------
	// DESCRIPTIF        : instanciation de l'activité
	// PARAMETRES	        IN->    NIL
	//-------------------------------------------------------------------------------------------------------------
	public FragmentDataFreinageEvitement()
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
		// The fragment is attached during onCreateView, so getActivity() returns the hosting
		// activity.
		context=getActivity();
		
		//inflater ==> 1er parametre ==> layout XML qui sera utilise pour construire la vue
		//container ==> 2eme parametre ==> ViewGroup parent ou la vue est construite
		//troisieme parametre ==> TRUE ==> doit on ajouter le layout a son parent
		viewFrag=inflater.inflate(R.layout.fragment_data_freinage_evitement, container,false);
		
		// Linear layout
		idLinearLayout11=(LinearLayout)viewFrag.findViewById(R.id.idLinearLayout11);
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

        // Freinage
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
        
        // Evitement
        // TR
        idTRValueE=(TextView) viewFrag.findViewById(R.id.idTRValueE);
        idGGValueE=(TextView) viewFrag.findViewById(R.id.idGGValueE);
        idGDValueE=(TextView) viewFrag.findViewById(R.id.idGDValueE);
        // DR
        idDRValueE=(TextView) viewFrag.findViewById(R.id.idDRValueE);
        idDecelDValueE=(TextView) viewFrag.findViewById(R.id.idDecelDValueE);
        idDecelGValueE = (TextView)viewFrag.findViewById(R.id.idDecelGValueE);
		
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
    			// Width copies height to make a square. For example, a height of 200 px gives 200
    			// x 200, and with the 5 px margins the box takes 210 x 210. A height of 0 leaves a
    			// 0 x 0 box that is still made visible.
    			int	  width=height;
    			
    			// The new params replace the XML ones, dropping any weight set in the layout. The
    			// parent is expected to be a LinearLayout.
    			LinearLayout.LayoutParams idLinearLayout11Params=new LinearLayout.LayoutParams(width,height);
    			// The margins are in pixels, not dp.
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
    		// Same steps for the second layout. The field is read when run() fires.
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
        
	    // The view is inflated with attachToRoot false and attached by the fragment manager after
	    // this returns. The posted runnables wait until then.
	    return viewFrag;	          
	}	
}
