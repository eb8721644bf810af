// Stand-in for the app's web service under http://api.example/canalproxpartit/, which does not
// exist here. It answers partidos.php, publicidad.php and canal.php (and the banner images that it
// lists itself) from datos.txt beside it. The app's URLs reach it through the JVM's proxy setting,
// so each request line carries the whole URL. JDK only: java stubs/servicio/ServicioPartidos.java PORT

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import javax.imageio.ImageIO;

public class ServicioPartidos {

    static final String BASE = "/canalproxpartit/";
    static final Path DATOS = Path.of(System.getProperty("datos", "stubs/servicio/datos.txt"));
    static final AtomicInteger ULTIMA_INSTALACION = new AtomicInteger((int) (System.currentTimeMillis() / 1000 % 1000000));

    public static void main(String[] args) throws IOException {
        HttpServer servidor = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        servidor.createContext(BASE + "partidos.php", e -> responde(e, "text/plain", partidos(parametros(e)).getBytes(StandardCharsets.UTF_8)));
        servidor.createContext(BASE + "publicidad.php", e -> responde(e, "application/json", publicidad().getBytes(StandardCharsets.UTF_8)));
        servidor.createContext(BASE + "canal.php", e -> {
            String canal = parametros(e).getOrDefault("parm_canal", "").replace('@', ' ').replace('*', '+');
            responde(e, "image/png", png(new Color(canal.hashCode() & 0xFFFFFF)));
        });
        servidor.createContext(BASE + "anuncio.png", e -> {
            int n = Integer.parseInt(parametros(e).getOrDefault("n", "0"));
            responde(e, "image/png", png(Color.getHSBColor(n * 0.27f, 0.8f, 0.9f)));
        });
        servidor.start();
        System.out.println("ServicioPartidos listening on 127.0.0.1:" + servidor.getAddress().getPort());
    }

    /** One line: competition*teams*date*time*channel*S|N for each match of the team, joined by _, then =installId*. */
    static String partidos(Map<String, String> p) throws IOException {
        List<String> partidos = new ArrayList<>();
        LocalDate hoy = LocalDate.now();
        for (String linea : lineas()) {
            String[] campo = linea.split("\\*");
            if (campo.length == 6 && campo[0].equals(p.get("parm_equipo"))) {
                LocalDate dia = campo[3].contains("/") ? LocalDate.parse(campo[3], DateTimeFormatter.ofPattern("dd/MM/yyyy"))
                        : hoy.plusDays(Integer.parseInt(campo[3]));
                partidos.add(String.join("*", campo[1], campo[2], dia.format(DateTimeFormatter.ofPattern("dd/MM")),
                        campo[4], campo[5], dia.equals(hoy) ? "S" : "N"));
            }
        }
        String instalacion = p.getOrDefault("parm_idinstalacion", "0");
        if (instalacion.equals("0")) {
            instalacion = String.valueOf(ULTIMA_INSTALACION.incrementAndGet());
        }
        return String.join("_", partidos) + "=" + instalacion + "*";
    }

    static String publicidad() throws IOException {
        Map<String, String> ajuste = new HashMap<>();
        for (String linea : lineas()) {
            int igual = linea.indexOf('=');
            if (linea.startsWith("publicidad.") && igual > 0) {
                ajuste.put(linea.substring(11, igual), linea.substring(igual + 1));
            }
        }
        List<String> imagenes = new ArrayList<>();
        for (int n = 1; n <= Integer.parseInt(ajuste.getOrDefault("imagenes", "0")); n++) {
            imagenes.add("http://api.example" + BASE + "anuncio.png?n=" + n);
        }
        return "{\"status\":\"" + ajuste.getOrDefault("status", "0") + "\",\"image_url\":\"" + String.join(";", imagenes)
                + "\",\"link_url\":\"" + ajuste.getOrDefault("enlace", "") + "\"}";
    }

    static List<String> lineas() throws IOException {
        List<String> lineas = new ArrayList<>();
        for (String linea : Files.readAllLines(DATOS, StandardCharsets.UTF_8)) {
            if (!linea.isBlank() && !linea.startsWith("#")) {
                lineas.add(linea.trim());
            }
        }
        return lineas;
    }

    static Map<String, String> parametros(HttpExchange e) {
        Map<String, String> p = new HashMap<>();
        String consulta = e.getRequestURI().getRawQuery();
        for (String par : consulta == null ? new String[0] : consulta.split("&")) {
            int igual = par.indexOf('=');
            if (igual > 0) {
                p.put(par.substring(0, igual), URLDecoder.decode(par.substring(igual + 1), StandardCharsets.UTF_8));
            }
        }
        return p;
    }

    /** A plain solid square of the colour given. */
    static byte[] png(Color color) throws IOException {
        BufferedImage imagen = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        Graphics2D pincel = imagen.createGraphics();
        pincel.setColor(color);
        pincel.fillRect(0, 0, 96, 96);
        pincel.dispose();
        ByteArrayOutputStream salida = new ByteArrayOutputStream();
        ImageIO.write(imagen, "png", salida);
        return salida.toByteArray();
    }

    static void responde(HttpExchange e, String tipo, byte[] cuerpo) throws IOException {
        e.getResponseHeaders().set("Content-Type", tipo);
        e.sendResponseHeaders(200, cuerpo.length);
        try (OutputStream salida = e.getResponseBody()) {
            salida.write(cuerpo);
        }
    }
}
