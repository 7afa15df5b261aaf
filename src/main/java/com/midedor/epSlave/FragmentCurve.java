/*
 * Renders a single static chart of a recorded braking run into a bitmap sized to the whole display
 * and shows it in an ImageView. Every value comes from fields of a MainActivity reference: the
 * deceleration samples, the speed samples, the sample period and the markers that split the run.
 * First it derives rounded axis limits for deceleration, speed and time, writes the labels and the
 * grid. It then walks the samples once, joining consecutive points with segments coloured by
 * phase. When verCPPR contains "BBE", the speed trace is converted to an energy-like quantity with
 * its own scale and colours.
 */
package com.midedor.epSlave;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cprr.epSlave.R;

public class FragmentCurve extends Fragment {
    //déclarations
    Context contextCurve = null;
    View viewFragCurve = null;
    MainActivity mainActivityCurve = null;
    TextView idTRC=null, idTRValueC=null, idTFC=null, idTFValueC=null, idTTC=null, idTTValueC=null;
    TextView idDRC=null, idDRValueC=null, idDFC=null, idDFValueC=null, idDTC=null, idDTValueC=null;
    TextView idRefSpdC= null, idRefSpdValueC = null;
    ImageView imageView;

    /**
     * Every curve value and setting read in onCreateView comes through this reference.
     */
    public FragmentCurve() {
        mainActivityCurve = new MainActivity();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //récupération contextes
        contextCurve = this.getActivity();
        viewFragCurve = inflater.inflate(R.layout.fragment_curve, container, false);
        //déclarations liaisons xml
        idTRC = (TextView)viewFragCurve.findViewById(R.id.idTR);
        idTRValueC = (TextView)viewFragCurve.findViewById(R.id.idTRValue);
        idTFC = (TextView)viewFragCurve.findViewById(R.id.idTF);
        idTFValueC = (TextView)viewFragCurve.findViewById(R.id.idTFValue);
        idTTC = (TextView)viewFragCurve.findViewById(R.id.idTT);
        idTTValueC = (TextView)viewFragCurve.findViewById(R.id.idTTValue);
        idDRC = (TextView)viewFragCurve.findViewById(R.id.idDR);
        idDRValueC = (TextView)viewFragCurve.findViewById(R.id.idDRValue);
        idDFC = (TextView)viewFragCurve.findViewById(R.id.idDF);
        idDFValueC = (TextView)viewFragCurve.findViewById(R.id.idDFValue);
        idDTC = (TextView)viewFragCurve.findViewById(R.id.idDT);
        idDTValueC = (TextView)viewFragCurve.findViewById(R.id.idDTValue);

        Typeface.createFromAsset(contextCurve.getAssets(),"led.ttf");
        idRefSpdC= (TextView)viewFragCurve.findViewById(R.id.idRefSpd);
        idRefSpdValueC = (TextView)viewFragCurve.findViewById(R.id.idRefSpdValue);
        //déclarations variables
        imageView = (ImageView)viewFragCurve.findViewById(R.id.imageView);
        // The bitmap takes the full display size in pixels, not the ImageView's size, so every
        // coordinate below is in display pixels.
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;

        //creation d'une bitmap
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888); //mutable
        //creation du canvas
        Canvas canvas = new Canvas(bitmap);
        //définition du canvas au container (image view)
        imageView.setImageBitmap(bitmap);
        //définition des paramètres de pinceau. Les paints
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(5);
        paint.setTextSize(40);
        Paint paintData = new Paint();
        paintData.setColor(Color.BLUE);
        paintData.setStrokeWidth(5);
        Paint paintDataTR = new Paint();
        paintDataTR.setColor(Color.RED);
        paintDataTR.setStrokeWidth(6);
        Paint paintDataTF = new Paint();
        paintDataTF.setColor(Color.GREEN);
        paintDataTF.setStrokeWidth(6);
        Paint paintSmall = new Paint();
        paintSmall.setColor(Color.WHITE);
        paintSmall.setStrokeWidth(1);
        // The speed trace and its scale label use orange for "BBE" certificates and yellow
        // otherwise.
        Paint paintDataSpd = new Paint();
        //selon le type de certificat définir la couleur des repères de vitesse
        if(mainActivityCurve.verCPPR.contains("BBE"))
            paintDataSpd.setColor(Color.parseColor("#ff5c00"));
        else paintDataSpd.setColor(Color.YELLOW);
        paintDataSpd.setStrokeWidth(6);
        paintDataSpd.setTextSize(40);
        Paint paintDataRebond = new Paint();
        paintDataRebond.setColor(Color.CYAN);
        paintDataRebond.setStrokeWidth(6);

        //déclarations variables locales
        float margeDecelerationN = 0;
        float margeDeceleration = 0;
        String label = "";

        //définition des valeurs numériques des repères
        if(mainActivityCurve.minTabCurve < -50) {
            // This gives the negative limit in 2.5 steps, always one step above
            // floor(|min|/100/2.5): minTabCurve = -180 gives 0.72 + 0.5, rounded to 1, so 2.5.
            margeDecelerationN = 2.5f * Math.round(0.50000f + Math.abs(mainActivityCurve.minTabCurve) / 100.0f / 2.5f);
        }
        Rect baseTime = new Rect();
        String baseText = "XX.X-";
        //récupération dimensions du repère
        paint.getTextBounds(baseText, 0, baseText.length(), baseTime);
        // The width of the sample text "XX.X-" at size 40 becomes the left margin where the
        // vertical axis sits.
        int baseX = baseTime.width();
        // Same rounding for the positive limit: gValue = 620 gives 2.48 + 0.5, rounded to 3, so
        // 7.5; with gValue at or above zero the result is at least 2.5.
        margeDeceleration = 2.5f * Math.round(0.50000f + mainActivityCurve.gValue / 100.0f / 2.5f);
        // Total count of 2.5 bands on the vertical axis, for example 7.5 and 2.5 give 3 + 1 = 4.
        int margeDecelerationT = (int) (margeDeceleration / 2.5) + (int) (margeDecelerationN / 2.5);
        //définition de la ligne 0
        int baseY;
        // Without a negative band the zero line lies 1.5 text heights above the bottom, leaving
        // room for the time labels. Otherwise the plot height is split into T bands and the zero
        // line sits after T minus N bands. For example, height 1000 and text height 30 with T = 4,
        // N = 1 give 15 + 235 * 3 = 720.
        if(margeDecelerationN == 0)
            baseY = height - baseTime.height() - baseTime.height() / 2;
        else {
            baseY = baseTime.height() / 2 + ((height - baseTime.height() - baseTime.height() / 2 - baseTime.height() / 2) / (margeDecelerationT)) * (margeDecelerationT - (int) (margeDecelerationN / 2.5));
        }
        Paint paintYPos = new Paint();
        paintYPos.setColor(Color.GREEN);
        paintYPos.setTextSize(30);
        Paint paintYNeg = new Paint();
        paintYNeg.setColor(Color.RED);
        paintYNeg.setTextSize(30);
        //écriture des repères de décélération
        if(mainActivityCurve.verCPPR.contains("BBE")) //certificat belge
            canvas.drawText(String.valueOf(margeDeceleration), 0, baseTime.height(), paintYPos);
        else
            canvas.drawText(String.valueOf(margeDeceleration), 0, baseTime.height(), paint);
        // The zero label is drawn half a text height below baseY so it is centred on the zero
        // line.
        canvas.drawText(" 0.0", 0, (baseTime.height() / 2 + baseY), paint);
        Paint paintY = new Paint();
        paintY.setColor(Color.WHITE);
        paintY.setTextSize(30);
        // "BBE" certificates draw the unit and the negative limit in green and red; the others use
        // white.
        if(mainActivityCurve.verCPPR.contains("BBE")) //certificat belge
        {
            canvas.drawText("m/s/s", 0, (baseTime.height()) * 2 + 5, paintYPos);
            if (margeDecelerationN != 0)
                canvas.drawText("-" + String.valueOf(margeDecelerationN), 0, (height - baseTime.height()), paintYNeg);
        }
        else {//certificat français ou suisse
            canvas.drawText("m/s/s", 0, (baseTime.height()) * 2 + 5, paintY);
            if (margeDecelerationN != 0)
                canvas.drawText("-" + String.valueOf(margeDecelerationN), 0, (height - baseTime.height()), paint);
        }
        Rect baseSpd = new Rect();
        float margeSpd = 0;
        float tmpRatio = 0;
        //création marge et repères pour la vitesse
        if(mainActivityCurve.verCPPR.contains("BBE")) { //certificat belge
            // Speed in km/h is turned into m/s, squared, multiplied by weightRefProv and divided
            // by 2 and 9.80665. For example 100 km/h with weight 1000 gives 27.78 m/s, about
            // 39341, so 39.34 after dividing by 1000, rounded up to 40 and scaled back to 40000,
            // labelled "40000KG".
            tmpRatio = (float)mainActivityCurve.maxTabCurveSpd * 1000 / 3600;
            tmpRatio *= tmpRatio;
            tmpRatio = tmpRatio * mainActivityCurve.weightRefProv / 2 / 9.80665f;
            tmpRatio /= 1000;
            margeSpd = 1000f * Math.round(0.50000f + tmpRatio);
            label = String.valueOf((int)margeSpd) + "KG";
            paintDataSpd.getTextBounds(label, 0, label.length(), baseSpd);
            canvas.drawText(label, width - baseSpd.width() - 2, baseTime.height(), paintDataSpd);
        }
        else { //certificat français ou suisse
            // Speed is rounded to the next multiple of 10 strictly above floor(max/10): 87 km/h
            // gives 8.7 + 0.5, rounded to 9, so "90km/h", while exactly 90 gives 100.
            margeSpd = 10f * Math.round(0.50000f + mainActivityCurve.maxTabCurveSpd / 10.0f);
            label = String.valueOf((short)margeSpd) + "km/h";
            paintDataSpd.getTextBounds(label, 0, label.length(), baseSpd);
            canvas.drawText(label, width - baseSpd.width() - 2, baseTime.height(), paintDataSpd);
        }
        // The samples per second are 1000 / tempoThread; the time axis spans their count plus one,
        // rounded. For example, 250 samples at 20 ms is 50 per second, so 5 + 1 = 6 s.
        int margeTempo = Math.round(1 + ((mainActivityCurve.maxTabCurve) / (1000.0f / mainActivityCurve.tempoThread)));
        label = "0";
        // baseTime is overwritten here with the bounds of "0", so every later use of
        // baseTime.height() and width() refers to this smaller text, not to "XX.X-".
        paint.getTextBounds(label, 0, label.length(), baseTime);
        //écriture des repères temporels
        canvas.drawText("0", baseX - baseTime.width() / 2, height - 4, paint);
        canvas.drawText(String.valueOf(margeTempo + "s"), width - baseTime.width() - 24, height - 4, paint);
        //création de la ligne 0
        canvas.drawLine(baseX, 0, baseX, height - baseTime.height() - baseTime.height() / 2, paint);
        canvas.drawLine(baseX, baseY, width, baseY, paint);
        //création de la grille
        for(int i = 0; i < margeTempo; i++) {
            canvas.drawLine(((width - baseX - baseTime.width() / 2) / margeTempo) * i + baseX, 0, ((width - baseX - baseTime.width() / 2) / margeTempo) * i + baseX, height - baseTime.height() - baseTime.height() / 2, paintSmall);
            if(i > 0)
                canvas.drawText(String.valueOf(i + "s"), ((width - baseX - baseTime.width() / 2) / margeTempo) * i + baseX - (baseTime.width()), height - 4, paint);
        }
        // Inner horizontal grid lines, one per band boundary; the top one (j = 0) is drawn
        // separately below.
        for(int j = 1; j <  margeDecelerationT; j++) {
            canvas.drawLine(baseX, (baseTime.height() / 2) + ((height - baseTime.height() * 2) / (margeDecelerationT)) * j, width, (baseTime.height() / 2) + ((height - baseTime.height() * 2) / (margeDecelerationT)) * j, paintSmall);
        }
        //dernière ligne verticale sans colonne
        canvas.drawLine(((width - baseX - baseTime.width() / 2) / margeTempo) * (margeTempo) + baseX, baseSpd.height() + 2, ((width - baseX - baseTime.width() / 2) / margeTempo) * (margeTempo) + baseX, height - baseTime.height() - baseTime.height() / 2, paintSmall);
        // Top border of the grid, stopped before the speed scale label at the right so the line
        // does not cross it.
        canvas.drawLine(baseX, (baseTime.height() / 2) + ((height - baseTime.height() * 2) / (margeDecelerationT)) * 0, (width - baseSpd.width() - 2), (baseTime.height() / 2) + ((height - baseTime.height() * 2) / (margeDecelerationT)) * 0, paintSmall);
        int posX = 0, posY = 0, posYSpd = 0;
        int i = 0;
        //ici on va commencer
        posX = baseX + (int)(((float) (width - baseX) / ((1000 / mainActivityCurve.tempoThread) * margeTempo)) * i);
        // The first point comes from sample 0, so the loop's first segment goes from this point to
        // itself. A sample of 375 against a limit of 7.5 lands halfway between baseY and the top;
        // negative samples fall below the zero line.
        posY = (int) (baseY - ((float) mainActivityCurve.tabCurve[i] * baseY / (100f * margeDeceleration))); //offset - décéléromètre
        // These hold the previous point, so each loop pass joins it to the current sample.
        int posXP = posX, posYP = posY;
        //calcul de l'offset pour le tracé de vitesse
        if(mainActivityCurve.verCPPR.contains("BBE")) { //certificat belge
            // Same energy conversion as the scale, applied to the first speed sample to seed the
            // previous speed point.
            tmpRatio = (float) mainActivityCurve.tabCurveSpd[i] * 1000 / 3600;
            tmpRatio *= tmpRatio;
            tmpRatio = tmpRatio * mainActivityCurve.weightRefProv / 2 / 9.80665f;
            // This is the same energy formula as the scale but without the division by 1000, which
            // matches margeSpd because that value is already multiplied back by 1000.
            posYSpd = (int) (baseY - ((tmpRatio * baseY) / margeSpd));
        }
        else //certificat français ou suisse
            posYSpd = (int) (baseY - ((float) mainActivityCurve.tabCurveSpd[i] * baseY / margeSpd)); //offset - vitesse
        //mémorisation de la position y précédente
        int posYPSpd = posYSpd;
        //parcours du tableau des mesures
        for(i = 0 ; i < mainActivityCurve.maxTabCurve ; i++){
            //même opération que posX
            posX = baseX + (int)(((float) (width - baseX) / ((1000 / mainActivityCurve.tempoThread) * margeTempo)) * i);
            // Horizontal step per sample is (width - baseX) divided by the samples per second
            // times margeTempo, so the last sample lands near the right edge.
            posY = (int) (baseY - ((float) mainActivityCurve.tabCurve[i] * baseY / (100f * margeDeceleration)));
            //test si on est dans la phase TF ou TR
            if(i < mainActivityCurve.incTabCurveTF)
                //tracé en AR
                canvas.drawLine(posXP, posYP, posX, posY, paintDataTR);
            else //tracé en AV
            {
                // Samples before incTabCurveTF are red. After that they are cyan once past a
                // non-zero incTabCurveEnd, and green otherwise.
                if ((mainActivityCurve.incTabCurveEnd != 0)&&(i > mainActivityCurve.incTabCurveEnd))
                    canvas.drawLine(posXP, posYP, posX, posY, paintDataRebond);
                else canvas.drawLine(posXP, posYP, posX, posY, paintDataTF);
            }
            //test si certificat belge -> calcul en puissance de la vitesse (énergie cinétique)
            if(mainActivityCurve.verCPPR.contains("BBE")){
                // Each speed sample goes through the same energy conversion as the scale, keeping
                // both in the same units.
                tmpRatio = (float) mainActivityCurve.tabCurveSpd[i] * 1000 / 3600;
                tmpRatio *= tmpRatio;
                tmpRatio = tmpRatio * mainActivityCurve.weightRefProv / 2 / 9.80665f;
                posYSpd = (int) (baseY - ((tmpRatio * baseY) / margeSpd));
            }
            else  //certificat français ou suisse
                posYSpd = (int) (baseY - ((float) mainActivityCurve.tabCurveSpd[i] * baseY / margeSpd));
            //tracé de la vitesse
            canvas.drawLine(posXP, posYPSpd, posX, posYSpd, paintDataSpd);
            //mémorisation de la position y précédente
            posYPSpd = posYSpd;
            //mémorisation des positions x et y précédentes
            posYP = posY;
            // Saving the current point makes the next pass continue the polyline without gaps.
            posXP = posX;
        }
        //draw last line
        if(mainActivityCurve.incTabCurveEnd == 0)
            canvas.drawLine(posXP, posYP, baseX + (int)(((float) (width - baseX) / ((1000 / mainActivityCurve.tempoThread) * margeTempo)) * i), baseY, paintDataTF);
        else
            canvas.drawLine(posXP, posYP, baseX + (int)(((float) (width - baseX) / ((1000 / mainActivityCurve.tempoThread) * margeTempo)) * i), baseY, paintDataRebond);
        // Before returning, a final segment has joined the last deceleration point to the zero
        // line at sample index maxTabCurve: green when incTabCurveEnd is zero, cyan otherwise. The
        // speed trace gets no closing segment.
        return viewFragCurve;
    }
}
