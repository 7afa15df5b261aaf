/*
 * Builds the stop screen: it inflates fragment_stop, binds two layouts, four text views and a stop
 * image, then resizes the image and both layouts into squares. Each resize is posted to the view's
 * message queue so it runs after the first layout pass, when getHeight returns the measured size
 * instead of 0. The two layouts start invisible and are shown only once their runnable has applied
 * the square size.
 */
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

public class FragmentStop extends Fragment {

    Context context = null;
    View viewFrag = null;
    MainActivity mainActivity = null;

    LinearLayout idLinearLayout11 = null, idLinearLayout12 = null;
    TextView idSpdValue = null, idSpdUnite = null, idRefSpd = null, idRefSpdValue = null;
    ImageView idImageViewStop = null;

    public FragmentStop() {
        mainActivity = new MainActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        viewFrag =inflater.inflate(R.layout.fragment_stop, container, false);

        idLinearLayout11 = (LinearLayout) viewFrag.findViewById(R.id.idLinearLayout11);
        idLinearLayout12 = (LinearLayout) viewFrag.findViewById(R.id.idLinearLayout12);

        idSpdValue = (TextView) viewFrag.findViewById(R.id.idSpdValue);
        idSpdUnite = (TextView) viewFrag.findViewById(R.id.idSpdUnite);

        idRefSpd = (TextView) viewFrag.findViewById(R.id.idRefSpd);
        idRefSpdValue = (TextView) viewFrag.findViewById(R.id.idRefSpdValue);

        idImageViewStop = (ImageView) viewFrag.findViewById(R.id.idImageViewStop);
        // Posted rather than run now, because the height is 0 before layout. Width is set equal to
        // height; an image measured 300 px tall becomes 300 x 300 with 20 px margins on every
        // side, centered horizontally.
        idImageViewStop.post(new Runnable() {
            public void run() {
                LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(idImageViewStop.getHeight(), idImageViewStop.getHeight());
                llp.setMargins(20, 20, 20, 20);
                llp.gravity = Gravity.CENTER_HORIZONTAL;
                idImageViewStop.requestLayout();
                idImageViewStop.setLayoutParams(llp);
                idImageViewStop.setVisibility(View.VISIBLE);
            }
        });

        // Hidden first so it is not drawn at its inflated size; the posted runnable makes it
        // visible after the square params are set.
        idLinearLayout11.setVisibility(View.INVISIBLE);
        idLinearLayout11.post(new Runnable() {
            public void run() {
                // A layout measured 80 px high gets 80 x 80 params with 5 px margins, placed at
                // the left and centered vertically within its LinearLayout parent.
                LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(idLinearLayout11.getHeight(), idLinearLayout11.getHeight());
                llp.setMargins(5, 5, 5, 5);
                llp.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
                idLinearLayout11.requestLayout();
                idLinearLayout11.setLayoutParams(llp);
                idLinearLayout11.setVisibility(View.VISIBLE);
            }
        });

        // Same sizing as idLinearLayout11, applied separately, so each square follows its own
        // measured height.
        idLinearLayout12.setVisibility(View.INVISIBLE);
        idLinearLayout12.post(new Runnable() {
            public void run() {
                LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(idLinearLayout12.getHeight(), idLinearLayout12.getHeight());
                llp.setMargins(5, 5, 5, 5);
                llp.gravity = Gravity.LEFT |Gravity.CENTER_VERTICAL;
                idLinearLayout12.requestLayout();
                idLinearLayout12.setLayoutParams(llp);
                idLinearLayout12.setVisibility(View.VISIBLE);
            }
        });

        return viewFrag;
    }
}
