/*
 * Pins how EntidadPartido splits a '*'-separated match record into its fields. Each test feeds a
 * record and checks the shared texts built from it, the scaling of its online image, and the
 * partial overwrite left when a record is short.
 */
package com.app.rvb.ppfcbtv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EntidadPartidoTest {

    /**
     * JUnit builds a new test instance per test, so each test starts with a fresh record.
     */
    private final EntidadPartido partido = new EntidadPartido(RuntimeEnvironment.getApplication());

    // Job 14
    @Test
    public void recordGivesItsSubjectTextsAndScaledImage() {
        // The fields run competition, teams, date, hour, channel and a final flag, as the getters
        // in the next test confirm.
        partido.SetearEntidadPartido("Liga*A - B*12/05*21:00*TV*N");

        assertEquals("A - B, 12/05 21:00, TV", partido.getSharedSubject());
        assertEquals("<strong>A - B</strong><br><br>12/05 21:00<br><br>TV<br><br>"
                + "<a href='http://api.example/app/android'>Partidos en TV para Android</a> <br><br>"
                + "<a href='http://api.example/app/ios'>Partidos en TV para iOS</a> ", partido.getSharedText());
        assertEquals("Liga\nA - B\n12/05 - 21:00\nTV\n\n       --------------------      \n"
                + "Partidos en TV para Android\nhttp://api.example/app/android\n\n       --------------------      \n"
                + "Partidos en TV para iOS\nhttp://api.example/app/ios", partido.getSharedTextWhatsApp());

        partido.setImageOnline(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888));
        // Scaling by 0.9 turns the 200×100 bitmap into 180×90, each side multiplied separately.
        Bitmap escalada = ((BitmapDrawable) partido.getImageDrawable(0.9f)).getBitmap();
        assertEquals(180, escalada.getWidth());
        assertEquals(90, escalada.getHeight());
    }

    @Test
    public void recordWithFewerThanSixFieldsThrowsAfterOverwritingTheFirst() {
        partido.SetearEntidadPartido("Liga*A - B*12/05*21:00*TV*S");

        // Only four filled fields precede the trailing separator. The first four are replaced
        // before the throw, while channel and flag keep the earlier record's TV and S.
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> partido.SetearEntidadPartido("Copa*C - D*13/05*18:00*"));
        assertEquals("Copa", partido.getNombre_competicion());
        assertEquals("18:00", partido.getNombre_hora());
        assertEquals("TV", partido.getNombre_cadena());
        assertEquals("S", partido.getNombre_hoy());
    }
}
