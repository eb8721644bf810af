package com.app.rvb.ppfcbtv;

import static com.app.rvb.ppfcbtv.ServicioDePrueba.espera;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PrincipalTest {

    private ServicioDePrueba servicio;

    @Before
    public void setUp() throws Exception {
        servicio = new ServicioDePrueba();
        Principal.mArrayentidadpartidos = null;
        Principal.mArrayCadenaDescString.clear();
        Principal.mArrayCadenaDescBitMaps.clear();
    }

    @After
    public void tearDown() {
        servicio.close();
    }

    @Test
    public void startShowsMainScreenAndWithNoServiceTheErrorDialog() {
        servicio.close();
        Principal principal = Robolectric.buildActivity(Principal.class).setup().get();

        assertEquals("Partidos en TV", principal.getActionBar().getTitle());
        assertTrue(principal.findViewById(R.id.left_drawer) instanceof ListView);
        assertEquals(View.INVISIBLE, principal.findViewById(R.id.imageButtonPublicidad).getVisibility());
        espera(() -> ShadowDialog.getLatestDialog() instanceof ErrorConexion);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
