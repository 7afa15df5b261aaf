package com.midedor.epSlave;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cprr.epSlave.R;

//--------------------------------------------------------------------------------------------------------------------------------------------------------------
// DESCRIPTIF        : Classe du Fragment Evitement D (affichage des donnees)
// LIEN UML          : MainActivity <- FragmentEvitementD
//--------------------------------------------------------------------------------------------------------------------------------------------------------------
public class FragmentEvitementD extends Fragment
{
	
 	/**
 	 * Set from getActivity() in onCreateView; stays null until the view is first created.
 	 */
 	Context  context = null;
    View     viewFrag = null;
    MainActivity	mainActivity=null;
    
	// Contenu du Fragment
    LinearLayout        idLinearLayout11 = null;
    /**
     * Both layouts and idEvit are dereferenced in onCreateView, so fragment_evitementd must
     * contain all three ids with these types.
     */
    LinearLayout        idLinearLayout12 = null;
   
    TextView            idSpdValue = null;      	//vitesse reelle
    TextView            idSpdUnite = null;
    TextView            idRefSpd = null;
    TextView            idRefSpdValue = null;
    
    /**
     * Unlike the two layouts, the image is not hidden before its post. It keeps its XML visibility
     * and size until the runnable runs.
     */
    ImageView           idEvit=null;
    
	//-------------------------------------------------------------------------------------------------------------
	// DESCRIPTIF        : instanciation de l'activité
	// PARAMETRES	        IN->    NIL
	//-------------------------------------------------------------------------------------------------------------
	public FragmentEvitementD()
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
		viewFrag=inflater.inflate(R.layout.fragment_evitementd, container,false);
		
		// Linear layout
		idLinearLayout11=(LinearLayout)viewFrag.findViewById(R.id.idLinearLayout11);
		idLinearLayout12=(LinearLayout)viewFrag.findViewById(R.id.idLinearLayout12);
		
		// Champs vitesse
        idSpdValue=(TextView) viewFrag.findViewById(R.id.idSpdValue);
        idSpdUnite=(TextView) viewFrag.findViewById(R.id.idSpdUnite);
        
        idRefSpd=(TextView) viewFrag.findViewById(R.id.idRefSpd);
        idRefSpdValue=(TextView) viewFrag.findViewById(R.id.idRefSpdValue);
        
        // Autres
        idEvit=(ImageView)viewFrag.findViewById(R.id.idEvit);
		
        // Positionner la taille de l'image en carré
		idEvit.post(new Runnable() 
    	{	
    		// The three runnables run in the order they were posted: image, then idLinearLayout11,
    		// then idLinearLayout12. Each one runs after the first layout pass, when getHeight()
    		// is no longer 0.
    		public void run()
    		{
    			// Recuperation de la hauteur dans la variable
    			int   height=idEvit.getHeight(); 
    			// A square from the measured height. For example, 200 px gives 200 x 200, and with
    			// the 20 px margins the image takes 240 x 240. A height of 0 gives a 0 x 0 image.
    			int	  width=height;
    			
    			LinearLayout.LayoutParams idEvitParams=new LinearLayout.LayoutParams(width,height);
    			idEvitParams.setMargins(20,20,20,20);
    			
    			// Horizontal layout gravity takes effect only when the parent LinearLayout is
    			// vertical.
    			idEvitParams.gravity = Gravity.CENTER_HORIZONTAL;

    			idEvit.requestLayout();
    			// The new params replace the XML ones, dropping any weight. The parent is expected
    			// to be a LinearLayout.
    			idEvit.setLayoutParams(idEvitParams);
    			
    			// rendre visible apres positionnement de sa taille
    			idEvit.setVisibility(View.VISIBLE);
    		}
    	});		
		
        // Rendre invisible avant positionnement de sa taille
		idLinearLayout11.setVisibility(View.INVISIBLE); 
		
        // Positionner la taille du layout en carré
		idLinearLayout11.post(new Runnable() 
    	{	
    		public void run()
    		{
    			// Recuperation de la hauteur dans la variable
    			int height=idLinearLayout11.getHeight(); 
    			// Width copies height. For example, 240 px gives 240 x 240, and with the 5 px
    			// margins the box takes 250 x 250. The margins are pixels, not dp.
    			int width=height;
    			
    			LinearLayout.LayoutParams idLinearLayout11Params=new LinearLayout.LayoutParams(width,height);
    			idLinearLayout11Params.setMargins(5,5,5,5);
    			
    			idLinearLayout11Params.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
    			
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
        
	    // The view is attached by the fragment manager after this returns; the runnables wait
	    // until then.
	    return viewFrag;	          
	}	
}
