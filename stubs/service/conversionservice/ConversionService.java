/*
 * Stand-in for the online conversion service that ConversionUtils talks to, which can't be reached
 * here: a small HTTP server on 127.0.0.1 that speaks the service's three steps and does the real
 * work with PDFBox. The tests and the start run it and point AppConfig.uploadUrl at it.
 *  1. POST to the upload address (multipart file, string_method, target, category): a page whose
 *     form#forms-input names the next address, with input#token (fresh per upload) and
 *     input#redirect_to.
 *  2. POST to that address (multipart file, oc-token, redirect_to): renders each page of the PDF to
 *     a JPG; the answer's div#post_options list links the result from its second item. A file that
 *     is not a PDF gets a page without that link.
 *  3. GET the link: image/jpeg for a one-page PDF, else application/zip with a JPG for each page.
 */
package conversionservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.apache.commons.fileupload.MultipartStream;
import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.rendering.PDFRenderer;

import javax.imageio.ImageIO;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ConversionService {
    private static final Pattern PART_NAME = Pattern.compile("\\bname=\"([^\"]*)\"");
    private static final Pattern BOUNDARY = Pattern.compile("boundary=([^;\\s]+)");

    private final HttpServer server;
    private final Set<String> tokens = ConcurrentHashMap.newKeySet();
    private final Map<String, byte[]> results = new ConcurrentHashMap<>();
    private final Map<String, String> resultTypes = new ConcurrentHashMap<>();

    public ConversionService() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/fileupload", this::upload);
        server.createContext("/convert", this::convert);
        server.createContext("/download/", this::download);
        server.start();
    }

    /** The address to set as AppConfig.uploadUrl. */
    public String uploadUrl() {
        return address() + "/fileupload";
    }

    public void stop() {
        server.stop(0);
    }

    private String address() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private void upload(HttpExchange exchange) throws IOException {
        if (!readForm(exchange).containsKey("file")) {
            respond(exchange, 400, "text/plain", "no file".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String token = UUID.randomUUID().toString();
        tokens.add(token);
        String page = "<html><body><form id=\"forms-input\" method=\"post\" action=\"" + address() + "/convert\">"
                + "<input type=\"hidden\" id=\"token\" name=\"oc-token\" value=\"" + token + "\">"
                + "<input type=\"hidden\" id=\"redirect_to\" name=\"redirect_to\" value=\"/result\">"
                + "</form></body></html>";
        respond(exchange, 200, "text/html", page.getBytes(StandardCharsets.UTF_8));
    }

    private void convert(HttpExchange exchange) throws IOException {
        Map<String, byte[]> form = readForm(exchange);
        byte[] token = form.get("oc-token");
        if (token == null || !tokens.remove(new String(token, StandardCharsets.UTF_8)) || !form.containsKey("file")) {
            respond(exchange, 403, "text/plain", "unknown upload".getBytes(StandardCharsets.UTF_8));
            return;
        }
        StringBuilder page = new StringBuilder("<html><body><div id=\"post_options\"><ol><li>Conversion finished</li>");
        try (PDDocument pdf = Loader.loadPDF(form.get("file"))) {
            String id = UUID.randomUUID().toString();
            PDFRenderer renderer = new PDFRenderer(pdf);
            if (pdf.getNumberOfPages() == 1) {
                results.put(id, jpg(renderer, 0));
                resultTypes.put(id, "image/jpeg");
            } else {
                ByteArrayOutputStream zip = new ByteArrayOutputStream();
                try (ZipOutputStream entries = new ZipOutputStream(zip)) {
                    for (int i = 0; i < pdf.getNumberOfPages(); i++) {
                        entries.putNextEntry(new ZipEntry("page-" + (i + 1) + ".jpg"));
                        entries.write(jpg(renderer, i));
                        entries.closeEntry();
                    }
                }
                results.put(id, zip.toByteArray());
                resultTypes.put(id, "application/zip");
            }
            page.append("<li><a href=\"").append(address()).append("/download/").append(id).append("\">Download</a></li>");
        } catch (IOException notAPdf) {
            // no second item: there is no result to download
        }
        page.append("</ol></div></body></html>");
        respond(exchange, 200, "text/html", page.toString().getBytes(StandardCharsets.UTF_8));
    }

    private void download(HttpExchange exchange) throws IOException {
        String id = exchange.getRequestURI().getPath().substring("/download/".length());
        byte[] result = results.get(id);
        if (result == null) {
            respond(exchange, 404, "text/plain", "no such result".getBytes(StandardCharsets.UTF_8));
        } else {
            respond(exchange, 200, resultTypes.get(id), result);
        }
    }

    private static byte[] jpg(PDFRenderer renderer, int page) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(renderer.renderImageWithDPI(page, 72), "jpg", out);
        return out.toByteArray();
    }

    /** The parts of a multipart/form-data request, by name. */
    private static Map<String, byte[]> readForm(HttpExchange exchange) throws IOException {
        Map<String, byte[]> parts = new HashMap<>();
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        Matcher boundary = BOUNDARY.matcher(type == null ? "" : type);
        if (!boundary.find()) {
            return parts;
        }
        MultipartStream stream = new MultipartStream(exchange.getRequestBody(),
                boundary.group(1).getBytes(StandardCharsets.ISO_8859_1), 4096, null);
        for (boolean next = stream.skipPreamble(); next; next = stream.readBoundary()) {
            Matcher name = PART_NAME.matcher(stream.readHeaders());
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            stream.readBodyData(body);
            if (name.find()) {
                parts.put(name.group(1), body.toByteArray());
            }
        }
        return parts;
    }

    private static void respond(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
