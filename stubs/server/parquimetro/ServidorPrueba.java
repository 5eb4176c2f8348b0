package parquimetro;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * Stand-in for the app's PHP web service, which can't be had here: the same paths, request fields
 * and JSON keys, served by the JDK's HTTP server on 127.0.0.1. Its state lives in memory, seeded
 * from stubs/datos.tsv; every answer is computed from it and every write changes it. Any other
 * path is a file under stubs/archivos (photos, icons, legal PDFs).
 *
 * Run from the project folder: java stubs/server/parquimetro/ServidorPrueba.java [port, 8088]
 */
public class ServidorPrueba {

    private static final SimpleDateFormat FORMATO = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    private final Map<String, List<Map<String, String>>> tablas = new HashMap<>();
    private final Path archivos;
    private final HttpServer http;
    private int siguienteClave = 100;

    public ServidorPrueba(Path datos, Path archivos, int puerto) throws IOException {
        this.archivos = archivos.toAbsolutePath().normalize();
        long ahora = System.currentTimeMillis();
        for (String linea : Files.readAllLines(datos, StandardCharsets.UTF_8)) {
            if (linea.isEmpty() || linea.startsWith("#")) continue;
            String[] campos = linea.split("\t");
            Map<String, String> fila = new LinkedHashMap<>();
            for (int i = 1; i < campos.length; i++) {
                String[] par = campos[i].split("=", 2);
                fila.put(par[0], par[1].startsWith("ahora")
                        ? FORMATO.format(new Date(ahora + Long.parseLong(par[1].substring(5)) * 60000)) : par[1]);
            }
            tabla(campos[0]).add(fila);
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", puerto), 0);
        http.createContext("/", this::atender);
        http.start();
    }

    public int puerto() {
        return http.getAddress().getPort();
    }

    public void detener() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        ServidorPrueba servidor = new ServidorPrueba(Path.of("stubs/datos.tsv"), Path.of("stubs/archivos"),
                args.length > 0 ? Integer.parseInt(args[0]) : 8088);
        System.out.println("Servidor de prueba en http://127.0.0.1:" + servidor.puerto() + "/");
    }

    private synchronized void atender(HttpExchange intercambio) throws IOException {
        String ruta = intercambio.getRequestURI().getPath().substring(1);
        Map<String, String> p = parametros(intercambio.getRequestURI().getRawQuery());
        p.putAll(parametros(new String(intercambio.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        int estado = 200;
        String tipo = "application/json; charset=utf-8";
        byte[] cuerpo;
        try {
            String json = responder(ruta, p);
            if (json != null) {
                cuerpo = json.getBytes(StandardCharsets.UTF_8);
            } else {
                Path archivo = archivos.resolve(ruta).normalize();
                if (!archivo.startsWith(archivos) || !Files.isRegularFile(archivo)) throw new NoEncontrado();
                cuerpo = Files.readAllBytes(archivo);
                tipo = ruta.endsWith(".pdf") ? "application/pdf" : ruta.endsWith(".png") ? "image/png" : "image/jpeg";
            }
        } catch (NoEncontrado e) {
            estado = 404;
            cuerpo = "No encontrado".getBytes(StandardCharsets.UTF_8);
            tipo = "text/plain; charset=utf-8";
        }
        intercambio.getResponseHeaders().set("Content-Type", tipo);
        intercambio.sendResponseHeaders(estado, cuerpo.length);
        try (OutputStream salida = intercambio.getResponseBody()) {
            salida.write(cuerpo);
        }
    }

    /** The JSON answer of a web-service path, or null for a file. */
    private String responder(String ruta, Map<String, String> p) {
        switch (ruta) {
            case "usuario_saldo.php":
                return json(filtrar("usuarios", f -> f.get("CLAV_US").equals(p.get("CLAV_US"))), "MONT_SA");
            case "tiempos_listado.php":
                return json(tabla("tiempos"), "MONT_TI", "TIEM_TI", "VALO_TI");
            case "vehiculos_listado.php":
                return json(filtrar("vehiculos", f -> f.get("CLAV_US").equals(p.get("CLAVE"))),
                        "CLAV_US", "CLAV_VE", "ALIA_VE", "PLAC_VE", "MARC_VE", "LINE_VE", "MODE_VE", "COLO_VE", "URL_VE");
            case "espacios_verificar.php":
                return json(List.of(fila("espacios", "CLAV_ES", p.get("CLAV_ES"))), "TIPO_ES", "ESTA_ES", "UBIC_ES");
            case "usuario_iniciar_tiempo.php": {
                fila("usuarios", "CLAV_US", p.get("CLAV_US"));
                Map<String, String> sesion = new LinkedHashMap<>();
                sesion.put("ID_SE", String.valueOf(siguienteClave++));
                for (String campo : new String[]{"CLAV_US", "CLAV_VE", "CLAV_ES", "LADO_ES", "HORA_IN", "HORA_FI", "MONT_DE", "TIEM_DE"}) {
                    sesion.put(campo, p.get(campo));
                }
                sesion.put("ESTA_SE", "0");
                tabla("sesiones").add(sesion);
                return "1";
            }
            case "usuario_actualizar_saldo.php":
                abonar(p.get("CLAV_US"), -entero(p.get("MONT_DE")));
                return "1";
            case "usuario_sesiones.php": {
                List<Map<String, String>> sesiones = new ArrayList<>();
                for (Map<String, String> s : filtrar("sesiones", f -> f.get("CLAV_US").equals(p.get("CLAV_US"))
                        && !f.get("ESTA_SE").equals("3") && !f.get("ESTA_SE").equals("5"))) {
                    Map<String, String> sesion = new LinkedHashMap<>(s);
                    sesion.put("ALIA_VE", unido("vehiculos", "CLAV_VE", s.get("CLAV_VE"), "ALIA_VE"));
                    sesion.put("UBIC_ES", unido("espacios", "CLAV_ES", s.get("CLAV_ES"), "UBIC_ES"));
                    sesiones.add(sesion);
                }
                return json(sesiones, "ID_SE", "CLAV_US", "CLAV_VE", "ALIA_VE", "CLAV_ES", "LADO_ES", "UBIC_ES",
                        "HORA_IN", "HORA_FI", "MONT_DE", "TIEM_DE", "ESTA_SE");
            }
            case "usuario_agregar_sesion.php": {
                Map<String, String> sesion = fila("sesiones", "ID_SE", p.get("ID"));
                abonar(p.get("CLAV_US"), -entero(p.get("MONT_DE")));
                sesion.put("HORA_FI", p.get("HORA_FI"));
                sesion.put("MONT_DE", String.valueOf(entero(sesion.get("MONT_DE")) + entero(p.get("MONT_DE"))));
                sesion.put("TIEM_DE", String.valueOf(entero(sesion.get("TIEM_DE")) + entero(p.get("TIEM_DE"))));
                sesion.put("ESTA_SE", p.get("ESTA_SE"));
                return "1";
            }
            case "usuario_actualizar_sesion.php": {
                Map<String, String> sesion = fila("sesiones", "ID_SE", p.get("ID"));
                abonar(p.get("CLAV_US"), entero(p.get("MONT_RE")));
                sesion.put("ESTA_SE", p.get("ESTA_SE"));
                return "1";
            }
            case "usuario_infracciones.php":
                return json(filtrar("infracciones", f -> f.get("PLAC_VE").equals(p.get("IDEN_VE"))
                                && f.get("ESTA_IN").equals(p.get("ESTA_IN"))),
                        "FOLI_IN", "FEHO_IN", "DEMO_IN", "UBIC_IN", "COST_IN", "DESC_IN", "TOTA_IN", "CLAV_VE", "PLAC_VE",
                        "DESC_VE", "ESTA_IN", "URL_IN");
            case "montos_recargas_listado.php":
                return json(tabla("montos"), "CLAV_MO", "DESC_MO", "MONT_MO");
            case "pagos/process.php": {
                fila("usuarios", "CLAV_US", p.get("IDUSUARIO"));
                Map<String, String> preferencia = new LinkedHashMap<>();
                preferencia.put("pk", tabla("pagos").get(0).get("PK"));
                preferencia.put("id", "PREF-" + p.get("IDUSUARIO") + "-" + entero(p.get("MONTO")) + "-" + siguienteClave++);
                tabla("preferencias").add(preferencia);
                return objeto(preferencia, "pk", "id");
            }
            case "vehiculos_marcas.php":
                return json(tabla("marcas"), "CLAV_MA", "DESC_MA");
            case "vehiculos_lineas.php":
                return json(filtrar("lineas", f -> f.get("CLAV_MA").equals(p.get("CLAV_MA"))), "CLAV_MA", "CLAV_LI", "DESC_LI");
            case "vehiculos_colores.php":
                return json(tabla("colores"), "CLAV_CO", "DESC_CO");
            case "usuario_vehiculos_grabar.php": {
                fila("usuarios", "CLAV_US", p.get("CLAV_US"));
                Map<String, String> vehiculo = new LinkedHashMap<>();
                vehiculo.put("CLAV_US", p.get("CLAV_US"));
                vehiculo.put("CLAV_VE", String.valueOf(siguienteClave++));
                vehiculo.put("ALIA_VE", p.get("ALIAS"));
                for (String campo : new String[]{"PLAC_VE", "MARC_VE", "LINE_VE", "COLO_VE"}) {
                    vehiculo.put(campo, p.get(campo));
                }
                vehiculo.put("MODE_VE", "");
                vehiculo.put("URL_VE", "");
                tabla("vehiculos").add(vehiculo);
                return "1";
            }
            case "usuario_vehiculos_eliminar.php":
                if (!tabla("vehiculos").removeIf(f -> f.get("CLAV_US").equals(p.get("CLAV_US"))
                        && f.get("CLAV_VE").equals(p.get("CLAV_VE")))) throw new NoEncontrado();
                return "1";
            default:
                return null;
        }
    }

    private List<Map<String, String>> tabla(String nombre) {
        return tablas.computeIfAbsent(nombre, n -> new ArrayList<>());
    }

    private List<Map<String, String>> filtrar(String nombre, Predicate<Map<String, String>> condicion) {
        return tabla(nombre).stream().filter(condicion).collect(Collectors.toList());
    }

    private Map<String, String> fila(String nombre, String campo, String valor) {
        return filtrar(nombre, f -> f.get(campo).equals(valor)).stream().findFirst().orElseThrow(NoEncontrado::new);
    }

    /** A field of the row joined by key, "" when that row is gone. */
    private String unido(String nombre, String campo, String valor, String unir) {
        return filtrar(nombre, f -> f.get(campo).equals(valor)).stream().map(f -> f.get(unir)).findFirst().orElse("");
    }

    private void abonar(String usuario, int monto) {
        Map<String, String> fila = fila("usuarios", "CLAV_US", usuario);
        fila.put("MONT_SA", String.valueOf(entero(fila.get("MONT_SA")) + monto));
    }

    private static int entero(String valor) {
        try {
            return Integer.parseInt(valor);
        } catch (NumberFormatException e) {
            throw new NoEncontrado();
        }
    }

    private static Map<String, String> parametros(String texto) {
        Map<String, String> p = new HashMap<>();
        if (texto == null || texto.isEmpty()) return p;
        for (String par : texto.split("&")) {
            String[] partes = par.split("=", 2);
            p.put(URLDecoder.decode(partes[0], StandardCharsets.UTF_8),
                    partes.length > 1 ? URLDecoder.decode(partes[1], StandardCharsets.UTF_8) : "");
        }
        return p;
    }

    private static String json(List<Map<String, String>> filas, String... campos) {
        return filas.stream().map(f -> objeto(f, campos)).collect(Collectors.joining(",", "[", "]"));
    }

    private static String objeto(Map<String, String> fila, String... campos) {
        StringBuilder json = new StringBuilder("{");
        for (String campo : campos) {
            if (json.length() > 1) json.append(',');
            json.append('"').append(campo).append("\":\"");
            for (char c : String.valueOf(fila.get(campo)).toCharArray()) {
                if (c == '"' || c == '\\') json.append('\\').append(c);
                else if (c < 0x20) json.append(String.format("\\u%04x", (int) c));
                else json.append(c);
            }
            json.append('"');
        }
        return json.append('}').toString();
    }

    /** A key, row or value the request names that the state lacks: answered with HTTP 404. */
    private static class NoEncontrado extends RuntimeException {
    }
}
