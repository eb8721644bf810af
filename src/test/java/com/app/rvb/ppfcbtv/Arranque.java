/*
 * Picks a free port, launches the service script on it as a separate java process, and waits until
 * the port accepts connections. It then points the JVM's HTTP proxy at that port and starts
 * Principal. Once the error dialog or the channel logo appears, it prints the title, match lines,
 * logo source, drawer rows, banner state and open dialogs. Last, it draws the decor view into a
 * PNG. The process is destroyed in a finally block, so a timed-out wait still stops it.
 */
package com.app.rvb.ppfcbtv;

import static com.app.rvb.ppfcbtv.ServicioDePrueba.espera;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * The start, not a test (the test command leaves it out): it runs the web service's stand-in
 * (stubs/servicio), starts Principal under Robolectric against it, prints what the screen shows
 * once the matches are in, writes the screen to target/pantalla.png and stops the stand-in.
 * Run it with: mvn -q test -Dtest=Arranque
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Arranque {

    @Test
    public void arranca() throws Exception {
        int puerto;
        // Binding port 0 lets the system choose a free port, which is read and released at once
        // for the child process to take.
        try (ServerSocket libre = new ServerSocket(0)) {
            puerto = libre.getLocalPort();
        }
        // The path is relative, so this must run from the project directory, and inheritIO sends
        // the script's output to this console.
        Process servicio = new ProcessBuilder("java", "stubs/servicio/ServicioPartidos.java", String.valueOf(puerto))
                .inheritIO().start();
        try {
            // The child needs time to bind, so the loop retries until a socket connect succeeds or
            // espera's time limit throws.
            espera(() -> {
                try (Socket prueba = new Socket("127.0.0.1", puerto)) {
                    return true;
                } catch (Exception e) {
                    return false;
                }
            });
            // With the proxy set, every plain http URL the app opens goes to the child process,
            // whatever host it names.
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(puerto));
            Principal principal = Robolectric.buildActivity(Principal.class).setup().get();
            // Either outcome ends the wait: an ErrorConexion dialog, or an image view that already
            // holds a drawable.
            espera(() -> ShadowDialog.getLatestDialog() instanceof ErrorConexion
                    || principal.findViewById(R.id.image) != null
                    && ((ImageView) principal.findViewById(R.id.image)).getDrawable() != null);

            System.out.println("Action bar: " + principal.getActionBar().getTitle());
            int[] lineas = {R.id.text_line1, R.id.text_line2, R.id.text_line3, R.id.text_line4};
            for (int i = 0; i < lineas.length; i++) {
                TextView linea = principal.findViewById(lineas[i]);
                System.out.println("Match line " + (i + 1) + ": " + (linea == null ? "-" : linea.getText()));
            }
            ImageView logo = principal.findViewById(R.id.image);
            // An empty mArrayCadenaDescString with a drawable present is reported as the app icon;
            // otherwise the cached channel names are printed.
            System.out.println("Channel logo: " + (logo == null || logo.getDrawable() == null ? "none"
                    : Principal.mArrayCadenaDescString.isEmpty() ? "the app icon" : "from canal.php for " + Principal.mArrayCadenaDescString));
            ListView cajon = principal.findViewById(R.id.left_drawer);
            ListAdapter filas = cajon.getAdapter();
            // The null check covers a drawer that never received an adapter, for example after a
            // failed load.
            for (int i = 0; filas != null && i < filas.getCount(); i++) {
                View fila = filas.getView(i, null, cajon);
                System.out.println("Drawer row " + (i + 1) + ": " + texto(fila, R.id.linea1) + " | "
                        + texto(fila, R.id.linea2) + " | " + texto(fila, R.id.linea3));
            }
            boolean banner = principal.findViewById(R.id.imageButtonPublicidad).getVisibility() == View.VISIBLE;
            System.out.println("Ad banner shown: " + banner);
            // Dialogs that were shown and then dismissed are skipped, and only a dialog holding
            // opcionesEquipos lists its rows, marked x when checked.
            for (Dialog dialogo : ShadowDialog.getShownDialogs()) {
                if (dialogo.isShowing()) {
                    System.out.println("Dialog open: " + dialogo.getClass().getSimpleName());
                    ListView equipos = dialogo.findViewById(R.id.opcionesEquipos);
                    for (int i = 0; equipos != null && i < equipos.getCount(); i++) {
                        System.out.println("  [" + (equipos.isItemChecked(i) ? "x" : " ") + "] " + equipos.getItemAtPosition(i));
                    }
                }
            }

            View pantalla = principal.getWindow().getDecorView();
            // The bitmap takes the decor view's laid-out size, and NATIVE graphics mode makes draw
            // produce real pixels.
            Bitmap imagen = Bitmap.createBitmap(pantalla.getWidth(), pantalla.getHeight(), Bitmap.Config.ARGB_8888);
            pantalla.draw(new Canvas(imagen));
            // FileOutputStream throws if the target directory does not exist.
            try (FileOutputStream png = new FileOutputStream("target/pantalla.png")) {
                imagen.compress(Bitmap.CompressFormat.PNG, 100, png);
            }
            System.out.println("Screen written to target/pantalla.png");
        } finally {
            // This runs even when a wait times out or an assertion fails, so no child process is
            // left running.
            servicio.destroy();
        }
    }

    /**
     * This assumes the row contains a TextView with that id; otherwise findViewById returns null
     * and the cast call throws.
     */
    private static CharSequence texto(View fila, int id) {
        return ((TextView) fila.findViewById(id)).getText();
    }
}
