/*
 * Shows a screen in which two images and two inner layouts are turned into squares after the first
 * layout pass. onCreateView inflates its layout, finds each view and posts a Runnable for each one
 * to be resized. When a Runnable runs, it takes the view's measured height as both width and
 * height, applies fixed margins and gravity through LinearLayout params, and makes the view
 * visible. Both layouts start out invisible, so they are never drawn at their unsized XML
 * dimensions.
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

public class FragmentFreinageEvitementG extends Fragment {

    Context context = null;
    View viewFrag = null;

    MainActivity mainActivity = null;
    LinearLayout idLinearLayout11 = null;
    LinearLayout idLinearLayout12 = null;
    TextView idSpdValue = null;
    TextView idSpdUnite = null;
    TextView idRefSpd = null;
    TextView idRefSpdValue = null;
    ImageView idEvit = null;
    ImageView idImageViewStop = null;

    /**
     * Must remain public and parameterless, because the framework uses this constructor when it
     * recreates the fragment.
     */
    public FragmentFreinageEvitementG()
    {
        mainActivity = new MainActivity();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        context = getActivity();
        // attachToRoot is false because the fragment manager attaches the returned view; the
        // container is only used to build layout params.
        viewFrag = inflater.inflate(R.layout.fragment_freinage_evitementg, container, false);

        idLinearLayout11 = (LinearLayout) viewFrag.findViewById(R.id.idLinearLayout11);
        idLinearLayout12 = (LinearLayout) viewFrag.findViewById(R.id.idLinearLayout12);

        // The four text views are stored in fields, but this class never sets their text.
        idSpdValue = (TextView) viewFrag.findViewById(R.id.idSpdValue);
        idSpdUnite = (TextView) viewFrag.findViewById(R.id.idSpdUnite);
        idRefSpd = (TextView) viewFrag.findViewById(R.id.idRefSpd);
        idRefSpdValue = (TextView) viewFrag.findViewById(R.id.idRefSpdValue);
        // Sizes cannot be read yet, so post hands the work to the UI thread queue. By the time it
        // runs the view has normally been measured, whereas getHeight here would give 0.
        idEvit = (ImageView) viewFrag.findViewById(R.id.idEvit);
        // Make the view square once its height is known
        idEvit.post(new Runnable() {
            @Override
            public void run()
            {
                // The width is taken from the height: an image 150 px tall ends up 150 x 150 px,
                // surrounded by 20 px margins.
                int finalWidth = idEvit.getHeight();
                int finalHeight = idEvit.getHeight();
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(finalWidth , finalHeight);
                lp.setMargins(20, 20, 20, 20);
                lp.gravity = Gravity.RIGHT;
                idEvit.requestLayout();
                // New params trigger a fresh layout pass that applies the square size.
                idEvit.setLayoutParams(lp);
                idEvit.setVisibility(View.VISIBLE);
            }
        });

        idImageViewStop = (ImageView) viewFrag.findViewById(R.id.idImageViewStop);
        idImageViewStop.post(new Runnable() {
            @Override
            public void run()
            {
                int finalWidth = idImageViewStop.getHeight();
                int finalHeight = idImageViewStop.getHeight();
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(finalWidth , finalHeight);
                lp.setMargins(20, 20, 20, 20);
                lp.gravity = Gravity.LEFT;
                idImageViewStop.requestLayout();
                idImageViewStop.setLayoutParams(lp);
                idImageViewStop.setVisibility(View.VISIBLE);
            }
        });

        // Hidden with INVISIBLE, not GONE, so the layout still takes part in measuring and
        // receives a height, while staying off screen until it is resized.
        idLinearLayout11.setVisibility(View.INVISIBLE);
        idLinearLayout11.post(new Runnable() {
            @Override
            public void run()
            {
                int finalWidth = idLinearLayout11.getHeight();
                int finalHeight = idLinearLayout11.getHeight();
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(finalWidth , finalHeight);
                // A layout 90 px tall becomes 90 x 90 px with a 5 px margin on every side.
                lp.setMargins(5, 5, 5, 5);
                lp.gravity = Gravity.LEFT|Gravity.CENTER_VERTICAL;
                idLinearLayout11.requestLayout();
                idLinearLayout11.setLayoutParams(lp);
                idLinearLayout11.setVisibility(View.VISIBLE);
            }
        });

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

        // This view becomes the fragment's root, and the fields reference its children until
        // onCreateView runs again.
        return viewFrag;

    }

}
