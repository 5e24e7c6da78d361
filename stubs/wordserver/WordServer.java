/*
 * Stands in for the Word-to-PDF conversion server that WordUploadListener sends the files to (no
 * such server can be had here). POST /convert takes the multipart parts file, fontsize, pagesize and
 * password, turns the .docx (Apache POI XWPF) or .doc (POI HWPF) text into a PDF (PDFBox) and answers
 * {"code":200,"data":[{"title":..,"path":"http://<host>/files/<id>.pdf"}]}, or {"code":500,..} when
 * the file cannot be read; GET /files/<id>.pdf serves the PDF.
 * Start (port 8090): mvn -B -q compile exec:java -Dexec.mainClass=wordserver.WordServer -Dexec.classpathScope=compile
 * Another port, once compiled: mvn -B -q exec:java -Dexec.mainClass=wordserver.WordServer -Dexec.classpathScope=compile -Dexec.args=PORT
 */
package wordserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.encryption.AccessPermission;
import org.apache.pdfbox.pdmodel.encryption.StandardProtectionPolicy;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.poi.hwpf.extractor.WordExtractor;
import org.apache.poi.xwpf.extractor.XWPFWordExtractor;
import org.apache.poi.xwpf.usermodel.XWPFDocument;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

public class WordServer {
    /** Page sizes by the names the app sends, in millimetres. */
    static final Map<String, float[]> PAGE_SIZES = new HashMap<>();
    static {
        String[] sizes = {"A0 841 1189", "A1 594 841", "A2 420 594", "A3 297 420", "A4 210 297", "A5 148 210",
                "A6 105 148", "B4 250 353", "B5 176 250", "Letter 216 279", "Legal 216 356"};
        for (String s : sizes) {
            String[] p = s.split(" ");
            PAGE_SIZES.put(p[0], new float[]{Float.parseFloat(p[1]) * 72 / 25.4f, Float.parseFloat(p[2]) * 72 / 25.4f});
        }
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        System.out.println("Word conversion stand-in on port " + server.getAddress().getPort());
    }

    /** Starts the server on the port (0: any free port) and returns it; stop() ends it. */
    public static HttpServer start(int port) throws IOException {
        File store = Files.createTempDirectory("wordserver").toFile();
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/convert", exchange -> {
            String reply;
            try {
                Map<String, String> fields = new HashMap<>();
                byte[] file = parseMultipart(exchange, fields);
                String name = fields.get("filename");
                String id = UUID.randomUUID().toString();
                convert(file, name.toLowerCase().endsWith(".docx"), fields, new File(store, id + ".pdf"));
                String title = name.substring(0, name.lastIndexOf('.'));
                String path = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/files/" + id + ".pdf";
                reply = "{\"code\":200,\"data\":[{\"title\":\"" + json(title) + "\",\"path\":\"" + json(path) + "\"}]}";
            } catch (Exception e) {
                reply = "{\"code\":500,\"msg\":\"" + json(String.valueOf(e)) + "\"}";
            }
            send(exchange, 200, "application/json", reply.getBytes(StandardCharsets.UTF_8));
        });
        server.createContext("/files/", exchange -> {
            File pdf = new File(store, new File(exchange.getRequestURI().getPath()).getName());
            if (pdf.isFile()) {
                send(exchange, 200, "application/pdf", Files.readAllBytes(pdf.toPath()));
            } else {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        });
        server.start();
        return server;
    }

    /** Writes the document's text as PDF pages of the chosen size, in Helvetica of the chosen size. */
    static void convert(byte[] word, boolean docx, Map<String, String> fields, File out) throws IOException {
        String text;
        try (InputStream in = new ByteArrayInputStream(word)) {
            text = docx ? new XWPFWordExtractor(new XWPFDocument(in)).getText() : new WordExtractor(in).getText();
        }
        float fontSize = Float.parseFloat(fields.getOrDefault("fontsize", "12"));
        float[] mm = PAGE_SIZES.getOrDefault(fields.get("pagesize"), PAGE_SIZES.get("A4"));
        PDRectangle size = new PDRectangle(mm[0], mm[1]);
        float margin = 50, leading = fontSize * 1.4f, width = size.getWidth() - 2 * margin;
        List<String> lines = new ArrayList<>();
        for (String paragraph : text.split("\r\n|\r|\n")) {
            wrap(printable(paragraph), fontSize, width, lines);
        }
        try (PDDocument doc = new PDDocument()) {
            int perPage = Math.max(1, (int) ((size.getHeight() - 2 * margin) / leading));
            for (int i = 0; i < lines.size() || i == 0; i += perPage) {
                PDPage page = new PDPage(size);
                doc.addPage(page);
                try (PDPageContentStream content = new PDPageContentStream(doc, page)) {
                    content.beginText();
                    content.setFont(PDType1Font.HELVETICA, fontSize);
                    content.setLeading(leading);
                    content.newLineAtOffset(margin, size.getHeight() - margin - fontSize);
                    for (String line : lines.subList(i, Math.min(lines.size(), i + perPage))) {
                        content.showText(line);
                        content.newLine();
                    }
                    content.endText();
                }
            }
            String password = fields.get("password");
            if (password != null && !password.isEmpty()) {
                StandardProtectionPolicy policy = new StandardProtectionPolicy(password, password, new AccessPermission());
                policy.setEncryptionKeyLength(128);
                doc.protect(policy);
            }
            doc.save(out);
        }
    }

    /** Breaks a paragraph into lines that fit the width, at spaces where it can. */
    static void wrap(String paragraph, float fontSize, float width, List<String> lines) throws IOException {
        String line = "";
        for (String word : paragraph.split(" ", -1)) {
            String next = line.isEmpty() ? word : line + " " + word;
            if (!line.isEmpty() && PDType1Font.HELVETICA.getStringWidth(next) / 1000 * fontSize > width) {
                lines.add(line);
                next = word;
            }
            line = next;
        }
        lines.add(line);
    }

    /** Helvetica draws only WinAnsi characters: the others become '?'. */
    static String printable(String s) {
        StringBuilder sb = new StringBuilder();
        for (char c : s.toCharArray()) {
            try {
                PDType1Font.HELVETICA.encode(String.valueOf(c));
                sb.append(c);
            } catch (Exception e) {
                sb.append(c == '\t' ? ' ' : '?');
            }
        }
        return sb.toString();
    }

    /** Reads a multipart/form-data body: text parts go into fields, the file part's name under "filename"; returns the file's bytes. */
    static byte[] parseMultipart(HttpExchange exchange, Map<String, String> fields) throws IOException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
        byte[] body;
        try (InputStream in = exchange.getRequestBody()) {
            body = in.readAllBytes();
        }
        byte[] file = null;
        // ISO-8859-1 keeps every byte as one char, so the file part converts back unchanged.
        for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String headers = part.substring(0, split);
            byte[] value = part.substring(split + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            String name = attribute(headers, "name");
            String filename = attribute(headers, "filename");
            if (filename != null) {
                fields.put("filename", filename);
                file = value;
            } else {
                fields.put(name, new String(value, StandardCharsets.UTF_8));
            }
        }
        return file;
    }

    static String attribute(String headers, String key) {
        int at = headers.indexOf(" " + key + "=\"");
        if (at < 0) {
            return null;
        }
        at += key.length() + 3;
        String value = headers.substring(at, headers.indexOf('"', at));
        return new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
    }

    static String json(String s) {
        return s.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n").replace("\r", "");
    }

    static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
