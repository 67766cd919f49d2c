package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stands in for the app's content servers (every https://*.example/... endpoint its HTTP code calls):
 * the home and other-app category feeds, the article feed, blog search, app groupings, learn series,
 * keto plans and the signup POST. Each answer is computed from the request (query filters, the id
 * looked up, the POST recorded) over the JSON files in stubs/data/, and it answers by Host and path.
 *
 * Use: {@code int port = ContentServer.start();} starts it once per JVM on a free loopback port and
 * sets the system property content.server=127.0.0.1:port, which sends every request of ApiClient's
 * AsyncHttpClient (and so FeedClient's) here. {@code ContentServer.posts()} lists the POSTs received,
 * each as a map of the lower-cased request headers plus "path" and "body".
 */
public final class ContentServer {

    private static final String POSTS = "content.server.posts";
    private static final File DATA = new File("stubs/data");

    private ContentServer() {
    }

    /** Starts the server unless it already runs in this JVM, and returns its port. */
    public static synchronized int start() throws IOException {
        // Kept in the system properties, which every class loader of the JVM (Robolectric's too) shares.
        synchronized (System.getProperties()) {
            String running = System.getProperty("content.server");
            if (running != null && System.getProperties().get(POSTS) != null) {
                return Integer.parseInt(running.substring(running.lastIndexOf(':') + 1));
            }
            final List<Map<String, String>> posts = Collections.synchronizedList(new ArrayList<Map<String, String>>());
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/", exchange -> handle(exchange, posts));
            server.start();
            int port = server.getAddress().getPort();
            System.getProperties().put(POSTS, posts);
            System.setProperty("content.server", "127.0.0.1:" + port);
            return port;
        }
    }

    /** The POSTs received so far, oldest first. */
    @SuppressWarnings("unchecked")
    public static List<Map<String, String>> posts() {
        return (List<Map<String, String>>) System.getProperties().get(POSTS);
    }

    private static void handle(HttpExchange exchange, List<Map<String, String>> posts) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("Host");
        host = host == null ? "" : host.replaceFirst(":\\d+$", "");
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
        String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        JsonElement answer;
        try {
            answer = answer(host, path, query, exchange.getRequestMethod(), body, exchange, posts);
        } catch (Exception e) {
            answer = null;
        }
        byte[] bytes = answer == null ? new byte[0] : answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(answer == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static JsonElement answer(String host, String path, Map<String, String> query, String method, String body,
                                      HttpExchange exchange, List<Map<String, String>> posts) throws IOException {
        String endpoint = host + path;
        if (endpoint.equals("home.example/otherapps/videoFeeds/categories_json.php")) {
            return categories(query.get("package"));
        }
        if ((host.equals("api.example") || host.equals("media.example")) && path.startsWith("/videos_api/cdn/")) {
            return categories(path.substring("/videos_api/cdn/".length()));
        }
        if (endpoint.equals("articles.example/otherapps/videoFeeds/article_json.php")) {
            return articles(query);
        }
        if (endpoint.equals("content.example/blog-editing-console/blogs-search-api.php")) {
            return blogSearch(query.get("query"));
        }
        if (endpoint.equals("groupings.example/apps-grouping-console/get-apps-api.php")) {
            return groupings(query.get("package"));
        }
        if (endpoint.equals("learn.example/app-console/get-learn-series-api.php")) {
            JsonObject home = new JsonObject();
            JsonElement plans = read("learn.json").getAsJsonObject().get(query.get("type"));
            home.add("plans", plans == null ? new JsonArray() : plans);
            JsonObject root = new JsonObject();
            root.add("home", home);
            return root;
        }
        if (endpoint.equals("api.example/RIA/keto.php")) {
            return keto(query.get("g"), query.get("f"));
        }
        if (endpoint.equals("signup.example/otherapps/videoFeeds/makeup_json.php") && method.equals("POST")) {
            return signup(path, body, exchange, posts);
        }
        return null;
    }

    /** The categories of the given app package (an empty list for an unknown one). */
    private static JsonArray categories(String packageName) throws IOException {
        JsonElement list = packageName == null ? null : read("categories.json").getAsJsonObject().get(packageName);
        return list == null ? new JsonArray() : list.getAsJsonArray();
    }

    /**
     * With an id: every article, the one asked for last (the reader reverses the list, so it shows
     * first); an unknown id gives an empty list. Without: page "page" of "num" articles (all by default).
     */
    private static JsonArray articles(Map<String, String> query) throws IOException {
        JsonArray all = read("articles.json").getAsJsonArray();
        JsonArray result = new JsonArray();
        String id = query.get("id");
        if (id != null) {
            JsonElement wanted = null;
            for (JsonElement article : all) {
                if (article.getAsJsonObject().get("id").getAsString().equals(id)) {
                    wanted = article;
                } else {
                    result.add(article);
                }
            }
            if (wanted == null) {
                return new JsonArray();
            }
            result.add(wanted);
            return result;
        }
        int num = query.containsKey("num") ? Integer.parseInt(query.get("num")) : all.size();
        int page = query.containsKey("page") ? Integer.parseInt(query.get("page")) : 1;
        for (int i = (page - 1) * num; i < Math.min(all.size(), page * num); i++) {
            result.add(all.get(i));
        }
        return result;
    }

    /** The articles whose title or category holds the query, in the blog search's own field names. */
    private static JsonArray blogSearch(String text) throws IOException {
        String query = text == null ? "" : text.toLowerCase(Locale.ROOT);
        JsonArray result = new JsonArray();
        for (JsonElement element : read("articles.json").getAsJsonArray()) {
            JsonObject article = element.getAsJsonObject();
            String title = article.get("Title").getAsString();
            if (!title.toLowerCase(Locale.ROOT).contains(query)
                    && !article.get("category").getAsString().toLowerCase(Locale.ROOT).contains(query)) {
                continue;
            }
            JsonObject blog = new JsonObject();
            blog.addProperty("id", article.get("id").getAsInt());
            blog.addProperty("title", title);
            List<String> images = new ArrayList<>();
            for (JsonElement img : article.getAsJsonArray("img")) {
                images.add(img.getAsString());
            }
            blog.addProperty("image", String.join(",", images));
            blog.add("decsription", article.get("decsription"));
            result.add(blog);
        }
        return result;
    }

    /** The app groups, leaving out the asking app itself. */
    private static JsonObject groupings(String packageName) throws IOException {
        JsonObject data = read("groupings.json").getAsJsonObject();
        for (JsonElement group : data.getAsJsonArray("groups")) {
            JsonArray apps = group.getAsJsonObject().getAsJsonArray("apps");
            for (int i = apps.size() - 1; i >= 0; i--) {
                if (apps.get(i).getAsJsonObject().get("packageName").getAsString().equals(packageName)) {
                    apps.remove(i);
                }
            }
        }
        JsonObject root = new JsonObject();
        root.add("home", data);
        return root;
    }

    /** The keto plans for the gender ("g") and food choice ("f") asked for. */
    private static JsonObject keto(String gender, String food) throws IOException {
        JsonArray all = new JsonArray();
        for (JsonElement element : read("keto.json").getAsJsonArray()) {
            JsonObject plan = element.getAsJsonObject();
            if (gender != null && food != null && plan.getAsJsonArray("g").contains(new JsonPrimitive(gender))
                    && plan.getAsJsonArray("f").contains(new JsonPrimitive(food))) {
                JsonObject out = new JsonObject();
                out.add("name", plan.get("name"));
                out.add("days", plan.get("days"));
                out.add("cat", plan.get("cat"));
                all.add(out);
            }
        }
        JsonObject plans = new JsonObject();
        plans.add("all", all);
        JsonObject root = new JsonObject();
        root.add("plans", plans);
        return root;
    }

    /** Records the signup form and answers whether it holds an email. */
    private static JsonObject signup(String path, String body, HttpExchange exchange, List<Map<String, String>> posts) {
        Map<String, String> record = new LinkedHashMap<>();
        for (Map.Entry<String, List<String>> header : exchange.getRequestHeaders().entrySet()) {
            record.put(header.getKey().toLowerCase(Locale.ROOT), header.getValue().get(0));
        }
        record.put("path", path);
        record.put("body", body);
        posts.add(record);
        Map<String, String> form = parse(body);
        JsonObject answer = new JsonObject();
        boolean ok = "signup".equals(form.get("action")) && form.get("email") != null && !form.get("email").isEmpty();
        answer.addProperty("status", ok ? "ok" : "error");
        answer.addProperty("email", form.get("email"));
        return answer;
    }

    private static JsonElement read(String name) throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(new File(DATA, name).toPath()), StandardCharsets.UTF_8));
    }

    private static Map<String, String> parse(String raw) {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return map;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            try {
                map.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (Exception e) {
                // A malformed pair is left out.
            }
        }
        return map;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
