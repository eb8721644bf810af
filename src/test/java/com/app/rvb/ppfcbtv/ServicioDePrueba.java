/*
 * Runs an HTTP server on a free local port and points the JVM's proxy properties at it, so every
 * plain http URL the app opens lands here. Tests map file names under /canalproxpartit/ to a
 * status and body with responde or falla, then query the recorded request URIs with cuenta and
 * ultima. espera idles the main looper until a condition holds, which lets results posted by
 * background threads reach the views. close stops the server but leaves the proxy properties set,
 * and the next instance overwrites them.
 */
package com.app.rvb.ppfcbtv;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

/**
 * The web service as each test sets it: the app's unchanged URLs reach it through the JVM's proxy
 * setting. A path with no answer set gets a 404. It keeps every request URI it was sent.
 */
class ServicioDePrueba implements AutoCloseable {

    /**
     * Server threads append while the test thread reads, hence the copy-on-write list.
     */
    private final List<String> peticiones = new CopyOnWriteArrayList<>();
    private final Map<String, Respuesta> respuestas = new ConcurrentHashMap<>();
    private final HttpServer servidor;

    private record Respuesta(int estado, byte[] cuerpo) {
    }

    ServicioDePrueba() throws IOException {
        // Port 0 takes any free port, and a backlog of 0 leaves the queue size to the system
        // default.
        servidor = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        servidor.createContext("/", intercambio -> {
            peticiones.add(intercambio.getRequestURI().toString());
            // Lookup uses the path alone, so query parameters never change which answer is sent.
            Respuesta respuesta = respuestas.getOrDefault(intercambio.getRequestURI().getPath(), new Respuesta(404, new byte[0]));
            // A length of -1 tells HttpExchange that no body follows, which is how an empty 404 or
            // falla answer goes out.
            intercambio.sendResponseHeaders(respuesta.estado(), respuesta.cuerpo().length == 0 ? -1 : respuesta.cuerpo().length);
            try (OutputStream salida = intercambio.getResponseBody()) {
                salida.write(respuesta.cuerpo());
            }
        });
        servidor.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(servidor.getAddress().getPort()));
    }

    ServicioDePrueba responde(String fichero, byte[] cuerpo) {
        // Every answer is registered under /canalproxpartit/, so a request to any other path gets
        // the 404.
        respuestas.put("/canalproxpartit/" + fichero, new Respuesta(200, cuerpo));
        return this;
    }

    ServicioDePrueba responde(String fichero, String cuerpo) {
        return responde(fichero, cuerpo.getBytes(StandardCharsets.UTF_8));
    }

    ServicioDePrueba falla(String fichero, int estado) {
        respuestas.put("/canalproxpartit/" + fichero, new Respuesta(estado, new byte[0]));
        return this;
    }

    /** A solid PNG of the given size, as the service sends images. */
    static byte[] png(int ancho, int alto) throws IOException {
        ByteArrayOutputStream salida = new ByteArrayOutputStream();
        // The image is left at its initial all-black pixels, and only its size matters to the
        // tests.
        ImageIO.write(new BufferedImage(ancho, alto, BufferedImage.TYPE_INT_RGB), "png", salida);
        return salida.toByteArray();
    }

    private Stream<String> peticionesDe(String fichero) {
        // Matching is by substring on the full URI, so "a.png" also counts any path containing
        // "/a.png".
        return peticiones.stream().filter(p -> p.contains("/" + fichero));
    }

    long cuenta(String fichero) {
        return peticionesDe(fichero).count();
    }

    /** The last request for the file, or "" when none came. */
    String ultima(String fichero) {
        // The reduce keeps the later element each time, leaving the last request.
        return peticionesDe(fichero).reduce((a, b) -> b).orElse("");
    }

    /** Runs the main looper until the condition holds, as the app's AsyncTasks answer from their own thread. */
    static void espera(BooleanSupplier condicion) {
        // The 10-second limit turns a load that never finishes into a failed assertion instead of
        // a hang.
        long limite = System.currentTimeMillis() + 10000;
        while (true) {
            // The looper is idled before each check, so a condition that is already met returns
            // without sleeping.
            shadowOf(Looper.getMainLooper()).idle();
            if (condicion.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > limite) {
                throw new AssertionError("timed out waiting for the app");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    @Override
    public void close() {
        // A delay of 0 stops the server at once, without waiting for exchanges in progress.
        servidor.stop(0);
    }
}
