/*
 * Stand-in for the outside services that calrira.cpi reads, for machines that
 * cannot reach them (development, tests, CI):
 *
 *   /currencyconverter/convert/?Amount=A&From=X&To=Y
 *        stands in for http://www.xe.com/currencyconverter/convert/ (exchange
 *        rates and precious-metal prices, read by CurrencySource): a page with
 *        <span class='uccResultUnit' data-amount="N">, N = A units of X in Y,
 *        computed from stubs/rates.txt;
 *   /data/CPIAUCNS.txt
 *        stands in for https://fred.stlouisfed.org/data/CPIAUCNS.txt (US
 *        consumer price index, FRED text format, read by CPISource): serves
 *        stubs/CPIAUCNS.txt;
 *   /cpi/cpifiles/cpiai.txt
 *        stands in for https://stats.bls.gov/cpi/cpifiles/cpiai.txt (the same
 *        index in the BLS column format, CPISource's second choice): serves
 *        stubs/cpiai.txt.
 *
 * Start (from the repository root):   java stubs/RateServer.java [PORT [DATADIR]]
 * (PORT defaults to 8099, DATADIR to ./stubs, or . when there is no ./stubs).
 * Point the program at it with        -Dcalrira.dataServer=http://localhost:PORT
 * Without that property the program uses the real addresses, and when the
 * server it uses cannot be reached it answers from the copies in its jar.
 *
 * The data files are read again on every request, so they can be edited while
 * the server runs.  Only the JDK is needed (com.sun.net.httpserver).
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.MathContext;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RateServer {

    private final Path dataDir;

    public RateServer(Path dataDir) {
        this.dataDir = dataDir;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8099;
        Path dir;
        if (args.length > 1)
            dir = Paths.get(args[1]);
        else if (Files.isDirectory(Paths.get("stubs")))
            dir = Paths.get("stubs");
        else
            dir = Paths.get(".");

        RateServer rs = new RateServer(dir);
        HttpServer server = HttpServer.create(
            new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/currencyconverter/convert", rs::convert);
        server.createContext("/data/CPIAUCNS.txt", ex -> rs.file(ex, "CPIAUCNS.txt"));
        server.createContext("/cpi/cpifiles/cpiai.txt", ex -> rs.file(ex, "cpiai.txt"));
        server.createContext("/", rs::index);
        server.start();
        System.out.println("RateServer: serving " + dir.toAbsolutePath().normalize()
            + " on http://localhost:" + server.getAddress().getPort() + "/");
    }

    /** The exchange-rate page. */
    private void convert(HttpExchange ex) throws IOException {
        log(ex);
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        Map<String, BigDecimal> rates;
        try {
            rates = readRates();
        } catch (IOException | RuntimeException e) {
            send(ex, 500, "text/plain", "Cannot read rates.txt: " + e + "\n");
            return;
        }
        String from = q.getOrDefault("From", "").toUpperCase();
        String to = q.getOrDefault("To", "").toUpperCase();
        BigDecimal f = rates.get(from), t = rates.get(to);
        if (f == null || t == null) {
            send(ex, 404, "text/html", "<html><body>Unknown currency: "
                + (f == null ? from : to) + "</body></html>\n");
            return;
        }
        BigDecimal amount;
        try {
            amount = new BigDecimal(q.getOrDefault("Amount", "1"));
        } catch (NumberFormatException e) {
            send(ex, 400, "text/plain", "Bad Amount\n");
            return;
        }
        // The rate files hold the value of one unit in US dollars.
        BigDecimal result = amount.multiply(f).divide(t, MathContext.DECIMAL64);
        String r = result.stripTrailingZeros().toPlainString();
        send(ex, 200, "text/html",
            "<html><head><title>" + amount + " " + from + " to " + to + "</title></head><body>\n"
            + "<p class='result'>" + amount + " " + from + " =\n"
            + "<span class='uccResultUnit' data-amount=\"" + r + "\">" + r + " " + to + "</span></p>\n"
            + "</body></html>\n");
    }

    /** A data file served as it is. */
    private void file(HttpExchange ex, String name) throws IOException {
        log(ex);
        Path p = dataDir.resolve(name);
        if (!Files.isReadable(p)) {
            send(ex, 404, "text/plain", "No " + name + " in " + dataDir + "\n");
            return;
        }
        send(ex, 200, "text/plain", new String(Files.readAllBytes(p), StandardCharsets.UTF_8));
    }

    private void index(HttpExchange ex) throws IOException {
        log(ex);
        if (!ex.getRequestURI().getPath().equals("/")) {
            send(ex, 404, "text/plain", "Not found\n");
            return;
        }
        send(ex, 200, "text/plain", "RateServer (stand-in for the rate and price-index services)\n"
            + "  /currencyconverter/convert/?Amount=1&From=USD&To=EUR\n"
            + "  /data/CPIAUCNS.txt\n"
            + "  /cpi/cpifiles/cpiai.txt\n");
    }

    /**
     * Reads rates.txt: lines "CODE value" giving the value of one unit in US
     * dollars (metals: one troy ounce); blank lines and lines starting with #
     * are skipped.
     */
    private Map<String, BigDecimal> readRates() throws IOException {
        Map<String, BigDecimal> m = new HashMap<>();
        List<String> lines = Files.readAllLines(dataDir.resolve("rates.txt"), StandardCharsets.UTF_8);
        for (String line : lines) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#"))
                continue;
            String[] parts = line.split("\\s+");
            if (parts.length >= 2)
                m.put(parts[0].toUpperCase(), new BigDecimal(parts[1]));
        }
        return m;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> m = new HashMap<>();
        if (raw == null)
            return m;
        for (String kv : raw.split("&")) {
            int eq = kv.indexOf('=');
            if (eq > 0)
                m.put(URLDecoder.decode(kv.substring(0, eq), StandardCharsets.UTF_8),
                      URLDecoder.decode(kv.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return m;
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        byte[] b = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(status, b.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(b);
        }
    }

    private static void log(HttpExchange ex) {
        System.out.println("RateServer: " + ex.getRequestMethod() + " " + ex.getRequestURI());
    }
}
