/*
 * Drives Principal under Robolectric against a local HTTP server, one test or group per job of the
 * app. The server answers each file the test sets and counts requests. espera runs the main looper
 * until background loads land. setUp clears Principal's static lists so no test sees another's
 * matches or logos. An uncaught exception on any thread is collected and fails the test in
 * tearDown. Menu picks, drawer clicks, swipes and dialog taps go through the same views a user
 * touches, each followed by idling the main looper.
 */
package com.app.rvb.ppfcbtv;

import static com.app.rvb.ppfcbtv.ServicioDePrueba.espera;
import static com.app.rvb.ppfcbtv.ServicioDePrueba.png;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class PrincipalTest {

    /**
     * The three records are joined by '_' and each has six '*' fields. After '=' comes the install
     * id 321, which the app keeps, as loadFills… checks.
     */
    private static final String PARTIDOS = "Liga*Atlètic Riberal - CF Muntanya Alta*15/12*21:00*Canal 1*S"
            + "_Copa*Racing Vall Blava - Atlètic Riberal*18/12*18:30*TV Dos+*N"
            + "_Liga*Atlètic Riberal - Unió Esportiva Costa*22/12*16:00*Canal 1*N=321*";

    private ServicioDePrueba servicio;
    /**
     * Background threads append here while the test thread reads it, hence the copy-on-write list.
     */
    private final List<Throwable> fallos = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Each test gets a new server, and its constructor repoints the proxy properties at the
        // new port.
        servicio = new ServicioDePrueba();
        // These static fields could otherwise carry one test's matches and logos into the next.
        Principal.mArrayentidadpartidos = null;
        Principal.mArrayCadenaDescString.clear();
        Principal.mArrayCadenaDescBitMaps.clear();
        // A background task that throws would end the app on a device.
        Thread.setDefaultUncaughtExceptionHandler((hilo, fallo) -> fallos.add(fallo));
    }

    @After
    public void tearDown() {
        // The server stops first, so a failure assertion below still leaves no server running.
        servicio.close();
        assertEquals("background failures", List.of(), fallos);
    }

    /** Starts the app as its host does and waits until the first match's channel logo is in. */
    private Principal arranca() {
        // setup() takes the activity through create, start and resume to visible, which begins the
        // first load.
        return arranca(Robolectric.buildActivity(Principal.class).setup());
    }

    private Principal arranca(ActivityController<Principal> controlador) {
        Principal principal = controlador.get();
        // A drawable in the logo view is the last step of a successful load, so tests wait on it.
        espera(() -> principal.findViewById(R.id.image) != null
                && ((ImageView) principal.findViewById(R.id.image)).getDrawable() != null);
        return principal;
    }

    private static String linea(Principal principal, int id) {
        return ((TextView) principal.findViewById(id)).getText().toString();
    }

    private static Dialog dialogo() {
        return ShadowDialog.getLatestDialog();
    }

    private long peticionesDePartidos() {
        return servicio.cuenta("partidos.php");
    }

    private static void menu(Principal principal, int id) {
        // The item carries only an id, and idling runs whatever the handler posted, such as
        // opening a dialog.
        principal.onOptionsItemSelected(new RoboMenuItem(id));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks a team, by its position in the chooser, as the user does from the menu. */
    private static void escoge(Principal principal, int posicion) {
        menu(principal, R.id.action_settings);
        ListView equipos = dialogo().findViewById(R.id.opcionesEquipos);
        // The clicked view is null because the chooser reacts to the position alone.
        equipos.performItemClick(null, posicion, posicion);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void desliza(Principal principal, float desde, float hasta) {
        View zona = principal.findViewById(R.id.content_frame_partidos);
        // The gesture goes down at x=desde, moves to x=hasta and lifts there, at y 100 and 10 ms
        // apart. In the swipe test a 100 px move counts as a swipe and a 40 px move does not.
        zona.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, desde, 100, 0));
        zona.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, hasta, 100, 0));
        zona.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, hasta, 100, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int recurso(Drawable dibujo) {
        // The resource id the drawable was created from tells which built-in image is showing.
        return shadowOf(dibujo).getCreatedFromResId();
    }

    private static void instalaWhatsApp() {
        PackageInfo whatsApp = new PackageInfo();
        // Registering a package by this name makes the app see WhatsApp as installed.
        whatsApp.packageName = "com.whatsapp";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(whatsApp);
    }

    // Job 1
    @Test
    public void startShowsMainScreenAndWithNoServiceTheErrorDialog() {
        // With the server closed the proxy port refuses connections, so the load fails and the
        // error dialog appears.
        servicio.close();
        Principal principal = Robolectric.buildActivity(Principal.class).setup().get();

        assertEquals("Partidos en TV", principal.getActionBar().getTitle());
        assertTrue(principal.findViewById(R.id.left_drawer) instanceof ListView);
        // The banner starts hidden and shows only after a usable publicidad answer.
        assertEquals(View.INVISIBLE, principal.findViewById(R.id.imageButtonPublicidad).getVisibility());
        espera(() -> dialogo() instanceof ErrorConexion);
        assertTrue(dialogo().isShowing());
    }

    @Test
    public void startWorksOnAPlatformThatRefusesWorldWritablePreferences() {
        // From target 24 the platform rejects world-readable and world-writable preference modes,
        // and the start must still reach the team title.
        RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion = 24;
        servicio.responde("partidos.php", PARTIDOS);
        assertEquals("Atlètic Riberal", arranca().getActionBar().getTitle());
    }

    @Test
    public void matchScreenRestoredAfterTheProcessDiedWaitsForTheMatches() {
        servicio.responde("partidos.php", PARTIDOS);
        ActivityController<Principal> app = Robolectric.buildActivity(Principal.class).setup();
        // Backdating team 1's timestamp by 11 minutes puts the cached answer past its 10-minute
        // life, so the restored screen must fetch again.
        arranca(app).getSharedPreferences("RVBPREFPPTV", Context.MODE_PRIVATE).edit()
                .putLong("Tiempoes1", System.currentTimeMillis() - 11 * 60 * 1000).commit();
        Bundle estado = new Bundle();
        // The activity is saved and destroyed, and the static list is cleared, which is what a
        // killed process leaves behind.
        app.saveInstanceState(estado).pause().stop().destroy();
        Principal.mArrayentidadpartidos = null;

        Principal restaurada = arranca(Robolectric.buildActivity(Principal.class).setup(estado));
        // The restored screen shows the first match only after the new load, since arranca waits
        // for the logo.
        assertEquals("Atlètic Riberal - CF Muntanya Alta", linea(restaurada, R.id.text_line2));
    }

    // Job 2
    @Test
    public void loadFillsDrawerMatchScreenAndCirclesAndKeepsTheInstallId() {
        servicio.responde("partidos.php", PARTIDOS);
        Principal principal = arranca();

        // Before the service has supplied an install id, the first request sends 0.
        assertTrue(servicio.ultima("partidos.php").startsWith("http://api.example/canalproxpartit/partidos.php?"
                + "parm_apl=7&parm_equipo=1&parm_idioma=es&parm_idinstalacion=0&"));
        ListView cajon = principal.findViewById(R.id.left_drawer);
        assertEquals(3, cajon.getAdapter().getCount());
        // Drawer row 1 is the second record, with date and hour joined by one space on linea2.
        View fila = cajon.getAdapter().getView(1, null, cajon);
        assertEquals("Racing Vall Blava - Atlètic Riberal", ((TextView) fila.findViewById(R.id.linea1)).getText());
        assertEquals("18/12 18:30", ((TextView) fila.findViewById(R.id.linea2)).getText());
        assertEquals("TV Dos+", ((TextView) fila.findViewById(R.id.linea3)).getText());
        assertEquals("Liga", linea(principal, R.id.text_line1));
        assertEquals("Atlètic Riberal - CF Muntanya Alta", linea(principal, R.id.text_line2));
        assertEquals("15/12 21:00", linea(principal, R.id.text_line3));
        assertEquals("Canal 1", linea(principal, R.id.text_line4));
        ViewGroup circulos = principal.findViewById(R.id.relative_circulos);
        assertEquals(3, circulos.getChildCount());
        // Only the circle of the shown match, index 0, uses the active drawable.
        assertEquals(R.drawable.circulo_activo, recurso(circulos.getChildAt(0).getBackground()));
        assertEquals(R.drawable.circulo_inactivo, recurso(circulos.getChildAt(1).getBackground()));
        assertEquals(321, principal.mPreferencesIdInstalacion);
    }

    @Test
    public void oneMatchDrawsNoCircleAndABadInstallIdBecomesZero() {
        // A single record gives no circles, and the non-numeric id after '=' is stored as 0.
        servicio.responde("partidos.php", "Liga*A - B*15/12*21:00*Canal 1*N=abc*");
        Principal principal = arranca();

        assertEquals(0, ((ViewGroup) principal.findViewById(R.id.relative_circulos)).getChildCount());
        assertEquals("21:00   Canal 1", linea(principal, R.id.text_line4));
        assertEquals(0, principal.mPreferencesIdInstalacion);
    }

    @Test
    public void answerIsCachedPerTeamForTenMinutes() {
        servicio.responde("partidos.php", PARTIDOS);
        Principal principal = arranca();
        // Position 1 chooses team 2 and makes the second request.
        escoge(principal, 1);
        espera(() -> "CF Muntanya Alta".equals(principal.getActionBar().getTitle()));

        // Returning to team 1 within ten minutes is answered from the cache, so the count stays at
        // 2 and the title changes back.
        escoge(principal, 0);
        assertEquals(2, peticionesDePartidos());
        assertEquals("Atlètic Riberal", principal.getActionBar().getTitle());

        // Backdating team 2's timestamp by 11 minutes expires its entry, so choosing it again
        // costs a third request.
        principal.getSharedPreferences("RVBPREFPPTV", Context.MODE_PRIVATE).edit()
                .putLong("Tiempoes2", System.currentTimeMillis() - 11 * 60 * 1000).commit();
        escoge(principal, 1);
        espera(() -> peticionesDePartidos() == 3);
    }

    // Job 3
    @Test
    public void firstRunOpensTheTeamChooserAfterTheLoad() {
        servicio.responde("partidos.php", PARTIDOS);
        arranca();

        assertTrue(dialogo() instanceof EscogeEquipo);
        assertTrue(dialogo().isShowing());
        // On the first run the chooser opens by itself, with the current team, position 0,
        // checked.
        assertEquals(0, ((ListView) dialogo().findViewById(R.id.opcionesEquipos)).getCheckedItemPosition());
    }

    // Job 4
    @Test
    public void drawerRowAndCircleShowTheirMatchUnderTheTeamsTitle() {
        servicio.responde("partidos.php", PARTIDOS);
        Principal principal = arranca();

        ((ListView) principal.findViewById(R.id.left_drawer)).performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Racing Vall Blava - Atlètic Riberal", linea(principal, R.id.text_line2));
        assertEquals("18/12", linea(principal, R.id.text_line3));
        assertEquals("18:30   TV Dos+", linea(principal, R.id.text_line4));
        assertEquals("Atlètic Riberal", principal.getActionBar().getTitle());

        ((ViewGroup) principal.findViewById(R.id.relative_circulos)).getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Atlètic Riberal - Unió Esportiva Costa", linea(principal, R.id.text_line2));
    }

    @Test
    public void swipesWrapRoundAndAShortMoveIsNoSwipe() {
        servicio.responde("partidos.php", PARTIDOS);
        Principal principal = arranca();

        // Right to left advances from match 0 to 1. Left to right twice then goes 1→0→2, wrapping
        // at the start, and one more right-to-left goes 2→0, wrapping at the end.
        desliza(principal, 200, 100);
        assertEquals("Racing Vall Blava - Atlètic Riberal", linea(principal, R.id.text_line2));
        desliza(principal, 100, 200);
        desliza(principal, 100, 200);
        assertEquals("Atlètic Riberal - Unió Esportiva Costa", linea(principal, R.id.text_line2));
        desliza(principal, 200, 100);
        assertEquals("Atlètic Riberal - CF Muntanya Alta", linea(principal, R.id.text_line2));
        // A 40 px move leaves the match unchanged.
        desliza(principal, 200, 160);
        assertEquals("Atlètic Riberal - CF Muntanya Alta", linea(principal, R.id.text_line2));
    }

    // Job 5
    @Test
    public void choosingAnotherTeamLoadsItsMatchesAndTheSameTeamDoesNothing() {
        servicio.responde("partidos.php", PARTIDOS);
        Principal principal = arranca();

        // Picking the current team closes the chooser and requests nothing.
        escoge(principal, 0);
        assertFalse(dialogo().isShowing());
        assertEquals(1, peticionesDePartidos());

        escoge(principal, 2);
        espera(() -> "Unió Esportiva Costa".equals(principal.getActionBar().getTitle()));
        // Position 2 is team 3, and the install id learned from the first answer now goes with the
        // request.
        assertTrue(servicio.ultima("partidos.php").contains("&parm_equipo=3&parm_idioma=es&parm_idinstalacion=321&"));
        menu(principal, R.id.action_settings);
        // Reopening the chooser shows the new team checked.
        assertEquals(2, ((ListView) dialogo().findViewById(R.id.opcionesEquipos)).getCheckedItemPosition());
    }

    // Job 6
    @Test
    public void shareSendsTheMatchAndCountsIt() {
        servicio.responde("partidos.php", PARTIDOS);
        Principal principal = arranca();

        menu(principal, R.id.action_share);
        Intent selector = shadowOf(principal).getNextStartedActivity();
        // The share goes through a system chooser wrapping an ACTION_SEND with a plain-text
        // subject and body.
        assertEquals(Intent.ACTION_CHOOSER, selector.getAction());
        assertEquals("Compartir partido", selector.getStringExtra(Intent.EXTRA_TITLE));
        Intent envio = selector.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, envio.getAction());
        assertEquals("text/plain", envio.getType());
        assertEquals("Atlètic Riberal - CF Muntanya Alta, 15/12 21:00, Canal 1", envio.getStringExtra(Intent.EXTRA_SUBJECT));
        String texto = envio.getCharSequenceExtra(Intent.EXTRA_TEXT).toString();
        assertTrue(texto, texto.startsWith("Atlètic Riberal - CF Muntanya Alta"));
        assertTrue(texto, texto.contains("Partidos en TV para iOS"));
        // A share increments the stored share counter.
        assertEquals(1, principal.mPreferencesNumCompartidos);
    }

    // Job 7
    @Test
    public void whatsAppItemShowsWhenInstalledAndSendsThePlainText() {
        instalaWhatsApp();
        servicio.responde("partidos.php", PARTIDOS);
        Principal principal = arranca();

        assertTrue(shadowOf(principal).getOptionsMenu().findItem(R.id.action_wsp).isVisible());
        menu(principal, R.id.action_wsp);
        Intent envio = shadowOf(principal).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The intent targets the WhatsApp package and carries the match's WhatsApp text.
        assertEquals("com.whatsapp", envio.getPackage());
        assertEquals(Principal.mArrayentidadpartidos.get(0).getSharedTextWhatsApp(), envio.getStringExtra(Intent.EXTRA_TEXT));
        // This uses the same counter as the plain share.
        assertEquals(1, principal.mPreferencesNumCompartidos);
    }

    @Test
    public void whatsAppItemIsHiddenWithoutThePackage() {
        servicio.responde("partidos.php", PARTIDOS);
        Principal principal = arranca();

        // With no such package installed the item stays hidden while share stays visible.
        assertFalse(shadowOf(principal).getOptionsMenu().findItem(R.id.action_wsp).isVisible());
        assertTrue(shadowOf(principal).getOptionsMenu().findItem(R.id.action_share).isVisible());
    }

    // Job 8
    @Test
    public void aboutShowsVersionInstallIdAndCountersAndATapClosesIt() {
        servicio.responde("partidos.php", PARTIDOS);
        Principal principal = arranca();

        menu(principal, R.id.action_about);
        Dialog acercade = dialogo();
        assertTrue(acercade instanceof Acercade);
        assertEquals("Versión 1.0 (1)  Int:7", ((TextView) acercade.findViewById(R.id.Acercade_L6)).getText());
        assertEquals("Id. de instalación 321 ACT[Ll-1,An-0,Co-0,In-0,Pu-0]",
                ((TextView) acercade.findViewById(R.id.Acercade_L7)).getText());
        // A tap anywhere on the dialog's root layout dismisses it.
        acercade.findViewById(R.id.AcercadeRelative).performClick();
        assertFalse(acercade.isShowing());
    }

    // Job 9
    @Test
    public void offlineShowsTheErrorDialogAndItsButtonTriesAgain() {
        ConnectivityManager conexiones = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The real network info is kept so it can be restored after the app has been made to look
        // offline.
        NetworkInfo red = conexiones.getActiveNetworkInfo();
        shadowOf(conexiones).setActiveNetworkInfo(null);
        servicio.responde("partidos.php", PARTIDOS);
        Principal principal = Robolectric.buildActivity(Principal.class).setup().get();
        Dialog error = dialogo();
        assertTrue(error instanceof ErrorConexion);
        // Offline, the app shows the error dialog without sending any request.
        assertEquals(0, peticionesDePartidos());

        shadowOf(conexiones).setActiveNetworkInfo(red);
        // The dialog's button closes it and retries, which now succeeds because the network is
        // back.
        error.findViewById(R.id.Boton_cerrar).performClick();
        assertFalse(error.isShowing());
        espera(() -> Principal.mArrayentidadpartidos != null);
        assertEquals("Canal 1", linea(principal, R.id.text_line4));
    }

    @Test
    public void serviceErrorOrAnAnswerWithoutItsSeparatorShowsTheErrorDialog() {
        // A 500 with an empty body leaves no match list and shows the error dialog.
        servicio.falla("partidos.php", 500);
        Principal principal = Robolectric.buildActivity(Principal.class).setup().get();

        espera(() -> dialogo() instanceof ErrorConexion);
        assertNull(Principal.mArrayentidadpartidos);

        Dialog primero = dialogo();
        // An HTML body lacks the record separators, so the retry also fails.
        servicio.responde("partidos.php", "<html><body>Error</body></html>");
        primero.findViewById(R.id.Boton_cerrar).performClick();
        // The wait needs a new dialog instance, which proves the retry ran and failed again rather
        // than the first dialog lingering.
        espera(() -> dialogo() != primero && dialogo() instanceof ErrorConexion);
        assertNull(Principal.mArrayentidadpartidos);
        // A failed answer is never written to team 1's cache.
        assertNull(principal.getSharedPreferences("RVBPREFPPTV", Context.MODE_PRIVATE).getString("Datoses1", null));
    }

    // Job 10
    @Test
    public void bannerAnimatesTheListedImagesAndATapOpensTheLink() throws Exception {
        // image_url lists two image URLs separated by ';', and each becomes one animation frame.
        servicio.responde("partidos.php", PARTIDOS).responde("a.png", png(320, 50)).responde("b.png", png(320, 50))
                .responde("publicidad.php", "{\"status\":\"1\",\"image_url\":\"http://api.example/canalproxpartit/a.png;"
                        + "http://api.example/canalproxpartit/b.png\",\"link_url\":\"http://api.example/anunciante\"}");
        Principal principal = arranca();

        ImageView banner = principal.findViewById(R.id.imageButtonPublicidad);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(2, ((AnimationDrawable) banner.getBackground()).getNumberOfFrames());
        // This request sends the team as parm_equip=1.
        assertTrue(servicio.ultima("publicidad.php").contains("parm_apl=7&parm_equip=1&"));
        banner.performClick();
        // A banner tap opens link_url with ACTION_VIEW and increments the ad counter.
        Intent enlace = shadowOf(principal).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, enlace.getAction());
        assertEquals("http://api.example/anunciante", enlace.getDataString());
        assertEquals(1, principal.mPreferencesNumPublicidad);
    }

    @Test
    public void bannerStatusTwoUsesTheBuiltInImagesAndOthersKeepItHidden() {
        // Status "2" shows the banner with the twelve built-in frames and needs no image URLs.
        servicio.responde("partidos.php", PARTIDOS).responde("publicidad.php", "{\"status\":\"2\",\"image_url\":\"\",\"link_url\":\"x\"}");
        ActivityController<Principal> app = Robolectric.buildActivity(Principal.class).setup();
        ImageView banner = arranca(app).findViewById(R.id.imageButtonPublicidad);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(12, ((AnimationDrawable) banner.getBackground()).getNumberOfFrames());

        // Each pass destroys the previous activity and starts a new one against the next answer.
        // Status "0" and a body without status both keep the banner hidden.
        for (String respuesta : new String[] {"{\"status\":\"0\",\"image_url\":\"\",\"link_url\":\"x\"}", "{\"link_url\":\"x\"}"}) {
            app.pause().stop().destroy();
            servicio.responde("publicidad.php", respuesta);
            app = Robolectric.buildActivity(Principal.class).setup();
            ImageView oculto = arranca(app).findViewById(R.id.imageButtonPublicidad);
            assertEquals(respuesta, View.INVISIBLE, oculto.getVisibility());
        }
    }

    // Job 11
    @Test
    public void channelLogoIsFetchedOnceAChannelAndTheIconShowsWhenNoneComes() throws Exception {
        servicio.responde("partidos.php", PARTIDOS).responde("canal.php", png(96, 96));
        Principal principal = arranca();

        // In the channel parameter the space becomes '@', and in "TV Dos+" below the '+' becomes
        // '*'.
        assertTrue(servicio.ultima("canal.php").contains("?parm_canal=Canal@1&"));
        // The channel's name is remembered once its logo arrives.
        assertEquals(List.of("Canal 1"), Principal.mArrayCadenaDescString);
        assertEquals(96, ((ImageView) principal.findViewById(R.id.image)).getDrawable().getIntrinsicWidth());

        // A 404 for the second channel's logo leaves the app icon in the view.
        servicio.falla("canal.php", 404);
        ((ListView) principal.findViewById(R.id.left_drawer)).performItemClick(null, 1, 1);
        espera(() -> servicio.cuenta("canal.php") == 2
                && ((ImageView) principal.findViewById(R.id.image)).getDrawable() != null);
        assertTrue(servicio.ultima("canal.php").contains("?parm_canal=TV@Dos*&"));
        assertEquals(R.drawable.icon, recurso(((ImageView) principal.findViewById(R.id.image)).getDrawable()));

        ((ListView) principal.findViewById(R.id.left_drawer)).performItemClick(null, 2, 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, servicio.cuenta("canal.php"));
    }

    // Job 12
    @Test
    public void countersSurviveARestartAndGoWithTheNextRequest() {
        servicio.responde("partidos.php", PARTIDOS);
        ActivityController<Principal> primera = Robolectric.buildActivity(Principal.class).setup();
        arranca(primera);
        menu(primera.get(), R.id.action_share);
        // Destroying the first activity leaves the counters only in preferences.
        primera.pause().stop().destroy();
        int dialogos = ShadowDialog.getShownDialogs().size();

        // This second start is still within ten minutes, so it uses the cache, sends no request
        // and opens no new dialog.
        Principal segunda = Robolectric.buildActivity(Principal.class).setup().get();
        assertEquals(1, peticionesDePartidos());
        assertEquals(dialogos, ShadowDialog.getShownDialogs().size());
        assertEquals(321, segunda.mPreferencesIdInstalacion);
        assertEquals(1, segunda.mPreferencesNumCompartidos);
        escoge(segunda, 1);
        espera(() -> peticionesDePartidos() == 2);
        // The next request carries the restored counters: no ads, two calls including this one,
        // and one share.
        assertTrue(servicio.ultima("partidos.php").contains("&parm_equipo=2&parm_idioma=es&parm_idinstalacion=321"
                + "&parm_numanuncios=0&parm_numllamadas=2&parm_numcompartidos=1&"));
    }

    // Job 13
    @Test
    public void menuActionsLogSelectContentEvents() {
        instalaWhatsApp();
        servicio.responde("partidos.php", PARTIDOS);
        Principal principal = arranca();
        // Clearing the log drops events logged during the load.
        ShadowLog.clear();

        menu(principal, R.id.action_about);
        menu(principal, R.id.action_settings);
        menu(principal, R.id.action_share);
        menu(principal, R.id.action_wsp);
        StringBuilder eventos = new StringBuilder();
        for (ShadowLog.LogItem evento : ShadowLog.getLogsForTag("FirebaseAnalytics")) {
            assertTrue(evento.msg, evento.msg.startsWith("select_content "));
            // The regex keeps only each event's item_id. About, settings, share and WhatsApp log
            // P004, P002, P005 and P003 in that order.
            eventos.append(evento.msg.replaceAll(".*item_id=(P\\d+).*", "$1 "));
        }
        assertEquals("P004 P002 P005 P003 ", eventos.toString());
    }
}
