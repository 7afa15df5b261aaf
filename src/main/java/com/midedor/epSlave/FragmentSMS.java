/*
 * Shows a mock incoming-SMS screen. It picks a random index from 0 to 9 and uses it to choose both
 * the caller label from listNum and the matching logo_N drawable for the photo. The SMS button
 * hands control to mainActivity.myDisplayFragment. Two inner layouts start invisible and are
 * resized into squares, using their measured height, once layout has run.
 */
package com.midedor.epSlave;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cprr.epSlave.R;

import java.util.Random;

public class FragmentSMS extends Fragment {

    Context context = null;
    View viewFrag = null;

    MainActivity mainActivity = null;
    LinearLayout idLinearLayout11 = null;
    LinearLayout idLinearLayout12 = null;
    TextView idSpdValue = null;
    TextView idSpdUnite = null;
    TextView idRefSpd = null;
    TextView idRefSpdValue = null;
    TextView idInfo = null;
    TextView idNum = null;
    ImageButton idButtonSMS = null;
    ImageView idPhoto = null;

    /**
     * The ten slots match the bound of nextInt(10) and the ten switch cases. Adding a name means
     * growing all three together, or the extra name is never picked or has no photo.
     */
    String listNum[] = new String[10];


    public FragmentSMS()
    {
        mainActivity = new MainActivity();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        context = getActivity();
        viewFrag = inflater.inflate(R.layout.fragment_sms, container, false);

        idLinearLayout11 = (LinearLayout) viewFrag.findViewById(R.id.idLinearLayout11);
        idLinearLayout12 = (LinearLayout) viewFrag.findViewById(R.id.idLinearLayout12);
        idSpdValue = (TextView) viewFrag.findViewById(R.id.idSpdValue);
        idSpdUnite = (TextView) viewFrag.findViewById(R.id.idSpdUnite);
        idRefSpd = (TextView) viewFrag.findViewById(R.id.idRefSpd);
        idRefSpdValue = (TextView) viewFrag.findViewById(R.id.idRefSpdValue);
        idInfo = (TextView) viewFrag.findViewById(R.id.idInfo);
        idNum = (TextView) viewFrag.findViewById(R.id.idNum);
        idButtonSMS = (ImageButton) viewFrag.findViewById(R.id.idButtonSMS);
        idPhoto = (ImageView) viewFrag.findViewById(R.id.idPhoto);
        Random r = new Random();
        // randomValue lies in 0..9, so it always indexes inside listNum and always matches one
        // switch case.
        int randomValue = r.nextInt(10);

        listNum[0] = "Papa";
        listNum[1] = "Maman";
        listNum[2] = "Ta copine";
        listNum[3] = "Ton copain";
        listNum[4] = "Ton cousin";
        listNum[5] = "Ta belle-mère";
        listNum[6] = "Ton chef de service";
        listNum[7] = "Ton collègue de travail";
        listNum[8] = "Ta collègue de travail";
        listNum[9] = "Le directeur général";

        // Every slot is filled above with non-empty text, so the else branch runs only if one of
        // those entries is changed to an empty string. In that case the label and photo for index
        // 0 are used instead.
        if(!listNum[randomValue].isEmpty()) {
            idNum.setText(listNum[randomValue]);
            // The index picks the drawable case by case. For example, 3 shows the fourth label
            // together with logo_3.
            switch (randomValue)
            {
                case 0 :
                    idPhoto.setBackground(getResources().getDrawable(R.drawable.logo_0));
                    break;
                case 1 :
                    idPhoto.setBackground(getResources().getDrawable(R.drawable.logo_1));
                    break;
                case 2 :
                    idPhoto.setBackground(getResources().getDrawable(R.drawable.logo_2));
                    break;
                case 3 :
                    idPhoto.setBackground(getResources().getDrawable(R.drawable.logo_3));
                    break;
                case 4 :
                    idPhoto.setBackground(getResources().getDrawable(R.drawable.logo_4));
                    break;
                case 5 :
                    idPhoto.setBackground(getResources().getDrawable(R.drawable.logo_5));
                    break;
                case 6 :
                    idPhoto.setBackground(getResources().getDrawable(R.drawable.logo_6));
                    break;
                case 7 :
                    idPhoto.setBackground(getResources().getDrawable(R.drawable.logo_7));
                    break;
                case 8 :
                    idPhoto.setBackground(getResources().getDrawable(R.drawable.logo_8));
                    break;
                case 9 :
                    idPhoto.setBackground(getResources().getDrawable(R.drawable.logo_9));
                    break;
            }
        }
        else {
            idNum.setText(listNum[0]);
            idPhoto.setBackground(getResources().getDrawable(R.drawable.logo_0));
        }
        idButtonSMS.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The click is forwarded to the MainActivity instance created in the constructor.
                mainActivity.myDisplayFragment();
            }
        });

        // Make the layouts square once their height is known
        idLinearLayout11.setVisibility(View.INVISIBLE);
        // The Runnable runs on the UI thread after this call returns. By then the layout has
        // normally been measured, whereas getHeight inside onCreateView would return 0.
        idLinearLayout11.post(new Runnable() {
            @Override
            public void run()
            {
                // Using the height for both sides makes the layout square. At 100 px tall it
                // becomes 100 x 100 px, with a 5 px margin on every side.
                int finalWidth = idLinearLayout11.getHeight();
                int finalHeight = idLinearLayout11.getHeight();
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(finalWidth , finalHeight);
                lp.setMargins(5, 5, 5, 5);
                lp.gravity = Gravity.LEFT|Gravity.CENTER_VERTICAL;
                idLinearLayout11.requestLayout();
                // New params start another layout pass that applies the square size before the
                // layout is shown.
                idLinearLayout11.setLayoutParams(lp);
                idLinearLayout11.setVisibility(View.VISIBLE);
            }
        });

        // The second layout goes through the same hide, resize and show sequence, sized from its
        // own height.
        idLinearLayout12.setVisibility(View.INVISIBLE);
        idLinearLayout12.post(new Runnable() {
            @Override
            public void run()
            {
                int finalWidth = idLinearLayout12.getHeight();
                int finalHeight = idLinearLayout12.getHeight();
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(finalWidth , finalHeight);
                lp.setMargins(5, 5, 5, 5);
                lp.gravity = Gravity.LEFT|Gravity.CENTER_VERTICAL;
                idLinearLayout12.requestLayout();
                idLinearLayout12.setLayoutParams(lp);
                idLinearLayout12.setVisibility(View.VISIBLE);
            }
        });

        // This view becomes the fragment's root, and the fields reference its children until the
        // view is inflated again.
        return viewFrag;

    }

}
