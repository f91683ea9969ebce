/*
 * Stand-in for the app's backend, which can't be had here: a small HTTP server on 127.0.0.1 that
 * computes every answer from a data folder (stubs/sample-data ships one). The languages are the
 * folders under Quran/, the reciters the other top-level folders, and the surahs of each their
 * NNN.mp3 files, which it also serves. The feedback form is kept and logged.
 *
 *   GET  /api/v1/languages, /api/v1/reciters      {status, body:[{id, label} | {id, name}]}
 *   GET  /api/v1/language/{id}, /api/v1/reciter/{id}  {status, body:[{label, media_url}]}
 *   POST /api/v1/feedback                           fullname, email, message
 *   GET  /audio?path=/<Language>/<NNN>.mp3, /audio?f=<Reciter>/<NNN>.mp3
 *
 * Alone: java -cp target/classes:<gson jar> backend.StubBackend stubs/sample-data [port]
 */
package backend;

import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

public class StubBackend {
    private final File data;
    private final HttpServer server;
    private final List<Map<String, String>> feedback = new CopyOnWriteArrayList<>();

    private StubBackend(File data, int port) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/api/v1/", this::api);
        server.createContext("/audio", this::audio);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    /** Starts a server for this data folder; port 0 takes a free one. */
    public static StubBackend start(File data, int port) throws IOException {
        return new StubBackend(data, port);
    }

    /** The server's root, e.g. http://127.0.0.1:34567/ */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** The feedback forms received so far, oldest first. */
    public List<Map<String, String>> feedback() {
        return feedback;
    }

    private void api(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().substring("/api/v1/".length()).split("/");
        if (path[0].equals("feedback") && exchange.getRequestMethod().equals("POST")) {
            Map<String, String> form = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            feedback.add(form);
            System.out.println("StubBackend feedback: " + form);
            json(exchange, Map.of("status", true));
        } else if (path.length == 1 && path[0].equals("languages")) {
            json(exchange, list(languages(), "label"));
        } else if (path.length == 1 && path[0].equals("reciters")) {
            json(exchange, list(reciters(), "name"));
        } else if (path.length == 2 && path[0].equals("language")) {
            json(exchange, surahs(languages(), path[1], "audio?path=/"));
        } else if (path.length == 2 && path[0].equals("reciter")) {
            json(exchange, surahs(reciters(), path[1], "audio?f="));
        } else {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private List<File> languages() {
        return folders(new File(data, "Quran"), "");
    }

    private List<File> reciters() {
        return folders(data, "Quran");
    }

    private static List<File> folders(File parent, String skip) {
        List<File> folders = new ArrayList<>();
        File[] files = parent.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory() && !file.getName().equals(skip)) {
                    folders.add(file);
                }
            }
        }
        folders.sort(null);
        return folders;
    }

    /** Ids are the 1-based places of the folders in name order. */
    private static Map<String, Object> list(List<File> folders, String nameKey) {
        List<Map<String, Object>> body = new ArrayList<>();
        for (int i = 0; i < folders.size(); i++) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("id", i + 1);
            item.put(nameKey, folders.get(i).getName());
            body.add(item);
        }
        return answer(true, body);
    }

    private Map<String, Object> surahs(List<File> folders, String id, String link) {
        int index;
        try {
            index = Integer.parseInt(id) - 1;
        } catch (NumberFormatException e) {
            index = -1;
        }
        List<Map<String, Object>> body = new ArrayList<>();
        if (index < 0 || index >= folders.size()) {
            return answer(false, body);
        }
        String[] files = folders.get(index).list((dir, name) -> name.matches("\\d{3}\\.mp3"));
        Arrays.sort(files);
        for (String file : files) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("label", "Surah " + Integer.parseInt(file.substring(0, 3)));
            item.put("media_url", url() + link + folders.get(index).getName() + "/" + file);
            body.add(item);
        }
        return answer(true, body);
    }

    private static Map<String, Object> answer(boolean status, Object body) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("status", status);
        answer.put("body", body);
        return answer;
    }

    private void audio(HttpExchange exchange) throws IOException {
        Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
        File file = null;
        if (query.containsKey("path")) {
            file = new File(new File(data, "Quran"), query.get("path"));
        } else if (query.containsKey("f")) {
            file = new File(data, query.get("f"));
        }
        if (file == null || !file.isFile()
                || !file.getCanonicalPath().startsWith(data.getCanonicalPath() + File.separator)) {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(exchange, 200, "audio/mpeg", Files.readAllBytes(file.toPath()));
    }

    private static Map<String, String> form(String encoded) {
        Map<String, String> form = new LinkedHashMap<>();
        if (encoded != null && !encoded.isEmpty()) {
            for (String pair : encoded.split("&")) {
                String[] kv = pair.split("=", 2);
                form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return form;
    }

    private static void json(HttpExchange exchange, Object answer) throws IOException {
        send(exchange, 200, "application/json", new GsonBuilder().disableHtmlEscaping().create().toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        StubBackend backend = start(new File(args.length > 0 ? args[0] : "stubs/sample-data"),
                args.length > 1 ? Integer.parseInt(args[1]) : 0);
        System.out.println("StubBackend serving " + backend.data + " at " + backend.url());
    }
}
