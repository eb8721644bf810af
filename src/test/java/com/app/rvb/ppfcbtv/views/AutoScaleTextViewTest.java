/*
 * Checks, under Robolectric, that the second text line of the match layout shrinks its text size
 * until a long title fits 200 pixels, then returns exactly to its inflated size when short text is
 * set.
 */
package com.app.rvb.ppfcbtv.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;
import android.view.View;

import com.app.rvb.ppfcbtv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AutoScaleTextViewTest {

    @Test
    public void textShrinksToFitTheWidthAndGrowsBackToItsSize() {
        View pantalla = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.fragment_partido, null);
        AutoScaleTextView linea = pantalla.findViewById(R.id.text_line2);
        // The size from the layout, read before any text change, is the baseline for both
        // directions.
        float tamano = linea.getTextSize();
        linea.setText("Atlètic Riberal - Unió Esportiva Costa");
        linea.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        linea.layout(0, 0, 200, linea.getMeasuredHeight());

        assertTrue(linea.getTextSize() < tamano);
        assertTrue(linea.getPaint().measureText(linea.getText().toString()) <= 200);

        linea.setText("A - B");
        // A delta of 0 and no new layout pass require setText alone to restore the exact size.
        assertEquals(tamano, linea.getTextSize(), 0);
    }
}
