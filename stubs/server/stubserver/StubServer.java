/*
 * Every request goes through handle, which splits the path into decoded segments. Paths starting
 * with Content, api or youtube go to api, image addresses get a generated one-colour PNG that is
 * cached per host and path, and anything else gets a small HTML page. api matches the segments
 * route by route against one shared StubData and wraps a found result in a Response field. It adds
 * Status 3 when the request carries a non-empty key this server never issued, and answers 404 when
 * no route gives a result. Keys come only from authenticate, which records each token it hands out
 * in issued, and a recognized key unlocks locked articles in every answer. allowedIps reads the
 * instance that start created, so start must run first.
 */
package stubserver;

// Stand-in for the publisher's content server and for the YouTube Data API, used by the tests and
// by the start command only. One HTTPS server on 127.0.0.1:443 answers every host the app names
// (tools/stub-setup.sh maps them to this machine and makes the certificate); each answer is
// computed from the request and from the data set in stubs/server/data (see StubData).

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public class StubServer implements HttpHandler {

    private static final String RUNNING = "stubserver.running";
    private static StubServer running;

    private final StubData data;
    private final Set<String> issued = ConcurrentHashMap.newKeySet();
    private final Map<String, byte[]> pngs = new ConcurrentHashMap<>();
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

    private StubServer(StubData data) {
        this.data = data;
    }

    /**
     * Starts the server once per JVM (daemon threads) and returns it; returns null when another
     * class loader of this JVM, or another process, already serves port 443.
     */
    public static synchronized StubServer start() {
        if (running != null) return running;
        if (System.getProperty(RUNNING) != null) return null;
        try {
            StubServer handler = new StubServer(new StubData(Paths.get("stubs/server/data")));
            char[] pass = "changeit".toCharArray();
            KeyStore keys = KeyStore.getInstance(new File("target/stub/keystore.jks"), pass);
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, pass);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            server.setHttpsConfigurator(new HttpsConfigurator(ssl));
            server.createContext("/", handler);
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stub-server");
                t.setDaemon(true);
                return t;
            }));
            // A thread inherits daemon status from its creator, so the server's dispatcher
            // started from this daemon thread does not keep the JVM alive.
            Thread starter = new Thread(server::start);
            starter.setDaemon(true);
            starter.start();
            starter.join();
            System.setProperty(RUNNING, "true");
            running = handler;
            return handler;
        } catch (BindException e) {
            System.err.println("StubServer: 127.0.0.1:443 is already in use (" + e.getMessage() + "); using whatever serves it");
            System.setProperty(RUNNING, "elsewhere");
            return null;
        } catch (Exception e) {
            throw new IllegalStateException("StubServer could not start: it runs from the project root, after tools/stub-setup.sh", e);
        }
    }

    /** For a test: sets the addresses the IP sign-in accepts and returns the ones accepted before. */
    public static synchronized JsonArray allowedIps(JsonArray ips) {
        JsonArray before = running.data.users.getAsJsonArray("allowed-ips");
        running.data.users.add("allowed-ips", ips);
        return before;
    }

    /** By hand: start the server from the project root and keep it running. */
    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("StubServer listening on https://127.0.0.1:443");
        Thread.currentThread().join();
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
            String path = ex.getRequestURI().getRawPath();
            List<String> seg = new ArrayList<>();
            for (String s : path.split("/")) if (!s.isEmpty()) seg.add(URLDecoder.decode(s.replace("+", "%2B"), "UTF-8"));
            String first = seg.isEmpty() ? "" : seg.get(0);
            if (first.equals("Content") || first.equals("api") || first.equals("youtube")) {
                api(ex, seg);
            } else if (host.startsWith("images.") || path.matches("(?i).*\\.(png|jpe?g|gif)$")) {
                send(ex, 200, "image/png", png(host + path));
            } else {
                String page = "<html><body><h1>" + host + path + "</h1><p>Stand-in page of the stub server.</p></body></html>";
                send(ex, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            json(ex, 500, message(e.toString()));
        } finally {
            ex.close();
        }
    }

    private void api(HttpExchange ex, List<String> seg) throws IOException {
        String key = ex.getRequestHeaders().getFirst("x_ash_auth_key");
        boolean unlocked = key != null && issued.contains(key);
        boolean stale = key != null && !key.isEmpty() && !unlocked;
        String route = String.join("/", seg) + "/";
        JsonElement r = null;

        if (seg.get(0).equals("api") && seg.size() == 2 && seg.get(1).equals("authenticate")) {
            json(ex, 200, authenticate(body(ex)));
            return;
        } else if (seg.get(0).equals("youtube")) {
            JsonObject out = playlistItems(query(ex.getRequestURI().getRawQuery()));
            // An unknown playlist gets a 404 here with a Message body, while the YouTube Data API
            // answers 404 with an error object whose reason is playlistNotFound.
            json(ex, out == null ? 404 : 200, out == null ? message("Not found") : out);
            return;
        } else if (route.equals("Content/publicationinfo/")) {
            r = publications();
        } else if (route.equals("Content/banners/")) {
            r = data.banners.get("banners");
        } else if (route.startsWith("Content/issueinfo/") && seg.size() == 3) {
            StubData.Issue is = data.issues.get(seg.get(2));
            if (is != null) {
                JsonObject o = data.issueRow(is);
                o.add("articles", items(is.articles, unlocked));
                r = o;
            }
        } else if (route.startsWith("Content/issues/") && seg.size() == 5 && data.pub(seg.get(2)) != null) {
            List<StubData.Issue> list = new ArrayList<>(data.pub(seg.get(2)).issues);
            Collections.reverse(list);
            JsonArray a = new JsonArray();
            for (StubData.Issue is : page(list, seg.get(3), seg.get(4))) a.add(data.issueRow(is));
            r = a;
        } else if ((route.startsWith("Content/article/") && seg.size() == 3)
                || (route.startsWith("Content/FirstEdition/Article/") && seg.size() == 4)) {
            StubData.Article a = data.articles.get(seg.get(seg.size() - 1));
            if (a != null) r = data.full(a, unlocked);
        } else if (route.startsWith("Content/FirstEdition/List/") && seg.size() == 6 && data.pub(seg.get(3)) != null) {
            List<StubData.Article> list = new ArrayList<>(data.pub(seg.get(3)).firstEdition);
            list.sort(StubData.NEWEST);
            r = items(page(list, seg.get(4), seg.get(5)), unlocked);
        } else if (route.startsWith("Content/latest/") && seg.size() == 5 && data.pub(seg.get(2)) != null) {
            List<StubData.Article> list = new ArrayList<>(data.pub(seg.get(2)).articles);
            list.sort(StubData.NEWEST);
            r = items(page(list, seg.get(3), seg.get(4)), unlocked);
        } else if (route.startsWith("Content/browse/v2/") && (seg.size() == 4 || seg.size() == 5) && data.pub(seg.get(3)) != null) {
            r = browseRows(data.pub(seg.get(3)), seg.size() == 5 ? seg.get(4) : null);
        } else if (route.startsWith("Content/browse/articles/") && seg.size() == 7 && data.pub(seg.get(3)) != null) {
            r = items(page(browseArticles(data.pub(seg.get(3)), seg.get(4)), seg.get(5), seg.get(6)), unlocked);
        } else if (route.startsWith("Content/Feeds/") && seg.size() == 6 && data.pub(seg.get(2)) != null) {
            r = feed(data.pub(seg.get(2)), seg.get(3), seg.get(4), seg.get(5), unlocked);
        } else if (seg.size() == 2 && (route.equals("Content/new/") || route.equals("Content/noteworthy/"))) {
            r = items(seg.get(1).equals("new") ? newest(null) : noteworthy(null), unlocked);
        } else if (route.startsWith("Content/search/") && seg.size() == 6) {
            JsonObject body = body(ex);
            List<StubData.Article> found = filter(search(seg.get(2), seg.get(3)), body.getAsJsonArray("Category"), body.getAsJsonArray("Year"));
            JsonObject o = new JsonObject();
            o.addProperty("count", found.size());
            o.add("articles", items(page(found, seg.get(4), seg.get(5)), unlocked));
            r = o;
        } else if (route.startsWith("Content/searchfilter/") && seg.size() == 4) {
            r = searchFilter(search(seg.get(2), seg.get(3)));
        } else if (route.startsWith("Content/Static/")) {
            r = staticPage(seg);
        } else if (route.startsWith("Content/podcast/") && seg.size() == 6) {
            r = podcasts(seg.get(2), seg.get(3), seg.get(4), seg.get(5));
        } else if (route.startsWith("Content/podcastInfo/") && seg.size() == 4) {
            r = podcastInfo(seg.get(2), seg.get(3));
        }

        if (r == null) {
            json(ex, 404, message("Not found"));
            return;
        }
        JsonObject out = new JsonObject();
        out.add("Response", r);
        if (stale) out.addProperty("Status", 3);
        json(ex, 200, out);
    }

    // ---- sign-in ----

    private JsonObject authenticate(JsonObject body) {
        String user = str(body, "Username"), pass = str(body, "Password"), ip = str(body, "IPAddress");
        boolean ok = false;
        if (user.isEmpty() && pass.isEmpty()) {
            for (JsonElement e : data.users.getAsJsonArray("allowed-ips")) ok |= body.has("IPAddress") && e.getAsString().equals(ip);
        } else {
            for (JsonElement e : data.users.getAsJsonArray("users")) {
                JsonObject u = e.getAsJsonObject();
                ok |= u.get("Username").getAsString().equalsIgnoreCase(user) && u.get("Password").getAsString().equals(pass);
            }
        }
        String token = "";
        if (ok) {
            token = UUID.randomUUID().toString();
            issued.add(token);
        }
        JsonObject o = new JsonObject();
        o.addProperty("Token", token);
        o.addProperty("AuthenticationValid", ok);
        return o;
    }

    // ---- publications, browse, lists ----

    private JsonArray publications() {
        JsonArray a = new JsonArray();
        for (StubData.Pub p : data.pubs) {
            JsonObject o = new JsonObject();
            o.addProperty("id", p.id);
            o.addProperty("name", p.name);
            o.addProperty("thumbnail", data.site("images") + "/publications/" + p.slug + ".png");
            o.addProperty("current-issue-id", p.current().id);
            o.addProperty("brand-color", p.json.get("brand-color").getAsString());
            o.addProperty("download-base", p.json.get("download-base").getAsInt());
            o.addProperty("download-max", p.json.get("download-max").getAsInt());
            a.add(o);
        }
        return a;
    }

    private JsonArray tree(StubData.Pub p) {
        JsonElement t = data.browse.get(String.valueOf(p.id));
        return (t != null ? t : data.browse.get("default")).getAsJsonArray();
    }

    private JsonObject node(JsonArray level, String id, String prefix) {
        for (JsonElement e : level) {
            JsonObject n = e.getAsJsonObject();
            if ((prefix + n.get("id").getAsString()).equals(id)) return n;
            if (n.has("children")) {
                JsonObject found = node(n.getAsJsonArray("children"), id, prefix);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The top level of a publication's browse tree, or the children of one column. */
    private JsonArray browseRows(StubData.Pub p, String id) {
        String prefix = p.id + "-";
        JsonArray level = tree(p);
        if (id != null) {
            JsonObject n = node(level, id, prefix);
            level = n != null && n.has("children") ? n.getAsJsonArray("children") : new JsonArray();
        }
        JsonArray out = new JsonArray();
        for (JsonElement e : level) {
            JsonObject n = e.getAsJsonObject();
            JsonObject o = new JsonObject();
            o.addProperty("id", prefix + n.get("id").getAsString());
            String title = n.has("title") ? n.get("title").getAsString() : null;
            if (n.has("issue")) {
                StubData.Issue is = p.issues.get(p.issues.size() - 1 - n.get("issue").getAsInt());
                o.addProperty("current-issue-id", is.id);
                if (title == null) title = is.title;
            }
            o.addProperty("title", title);
            o.addProperty("type", n.get("type").getAsString());
            o.addProperty("leaf", !n.has("children"));
            out.add(o);
        }
        return out;
    }

    private List<StubData.Article> browseArticles(StubData.Pub p, String id) {
        JsonObject n = node(tree(p), id, p.id + "-");
        List<StubData.Article> out = new ArrayList<>();
        if (n == null || n.has("children")) return out;
        String type = n.get("type").getAsString();
        if (type.equals("new")) return newest(p);
        if (type.equals("noteworthy")) return noteworthy(p);
        if (n.has("issue")) return p.issues.get(p.issues.size() - 1 - n.get("issue").getAsInt()).articles;
        List<String> cats = new ArrayList<>();
        for (JsonElement c : n.getAsJsonArray("categories")) cats.add(c.getAsString());
        for (StubData.Article a : p.articles) if (cats.contains("*") || cats.contains(a.category)) out.add(a);
        out.sort(StubData.NEWEST);
        return out;
    }

    /** The twelve most recent articles (issue or First Edition). */
    private List<StubData.Article> newest(StubData.Pub p) {
        List<StubData.Article> list = data.all(p);
        list.sort(StubData.NEWEST);
        return list.subList(0, Math.min(12, list.size()));
    }

    /** Noteworthy articles of the current issues. */
    private List<StubData.Article> noteworthy(StubData.Pub only) {
        List<StubData.Article> out = new ArrayList<>();
        for (StubData.Pub p : data.pubs) {
            if (only != null && only != p) continue;
            for (StubData.Article a : p.current().articles) if (a.noteworthy) out.add(a);
        }
        out.sort(StubData.NEWEST);
        return out;
    }

    private JsonArray items(List<StubData.Article> list, boolean unlocked) {
        JsonArray a = new JsonArray();
        for (StubData.Article x : list) a.add(data.item(x, unlocked));
        return a;
    }

    // ---- search ----

    private List<StubData.Article> search(String journal, String text) {
        List<StubData.Article> out = new ArrayList<>();
        StubData.Pub p = data.pub(journal);
        if (p == null && !journal.equals("0")) return out;
        String[] words = text.toLowerCase().trim().split("\\s+");
        for (StubData.Article a : data.all(p)) {
            StringBuilder hay = new StringBuilder(a.title + " " + a.category);
            for (JsonObject au : a.authors) hay.append(' ').append(au.get("name").getAsString());
            String h = hay.toString().toLowerCase();
            boolean all = true;
            for (String w : words) all &= h.contains(w);
            if (all) out.add(a);
        }
        out.sort(StubData.NEWEST);
        return out;
    }

    private List<StubData.Article> filter(List<StubData.Article> list, JsonArray categories, JsonArray years) {
        List<StubData.Article> out = new ArrayList<>();
        for (StubData.Article a : list) {
            if (categories != null && categories.size() > 0 && !contains(categories, data.categoryId(a))) continue;
            if (years != null && years.size() > 0 && !contains(years, StubData.year(a.date))) continue;
            out.add(a);
        }
        return out;
    }

    private JsonObject searchFilter(List<StubData.Article> found) {
        JsonArray groups = new JsonArray();
        for (StubData.Pub p : data.pubs) {
            Map<Integer, String> cats = new TreeMap<>();
            for (StubData.Article a : found) if (a.pub == p) cats.put(data.categories.indexOf(a.category), data.categoryId(a));
            if (cats.isEmpty()) continue;
            JsonArray items = new JsonArray();
            for (Map.Entry<Integer, String> c : cats.entrySet()) {
                JsonObject i = new JsonObject();
                i.addProperty("id", c.getValue());
                i.addProperty("Name", data.categories.get(c.getKey()));
                items.add(i);
            }
            JsonObject g = new JsonObject();
            g.addProperty("publication", p.name);
            g.add("items", items);
            groups.add(g);
        }
        TreeSet<String> years = new TreeSet<>(Collections.reverseOrder());
        for (StubData.Article a : found) years.add(StubData.year(a.date));
        JsonArray y = new JsonArray();
        for (String s : years) y.add(s);
        JsonObject o = new JsonObject();
        o.add("category", groups);
        o.add("year", y);
        return o;
    }

    // ---- feeds, static pages, podcasts, videos ----

    private JsonArray feed(StubData.Pub p, String name, String page, String size, boolean unlocked) {
        JsonObject f = data.feeds.getAsJsonObject(name);
        if (f == null) return null;
        JsonArray out = new JsonArray();
        if (f.has("items")) {
            JsonArray titles = f.getAsJsonArray("items");
            List<Integer> ns = new ArrayList<>();
            for (int n = 1; n <= f.get("count").getAsInt(); n++) ns.add(n);
            for (int n : page(ns, page, size)) {
                String title = titles.get((n - 1) % titles.size()).getAsString();
                JsonObject o = new JsonObject();
                o.addProperty("article-title", title);
                o.addProperty("web-url", f.get("url").getAsString().replace("{n}", String.valueOf(n)));
                o.addProperty("content", f.get("content").getAsString().replace("{title}", title).replace("{n}", String.valueOf(n)));
                out.add(o);
            }
            return out;
        }
        boolean read = name.equals("MostRead");
        List<Object[]> ranked = new ArrayList<>();   // {count, row}
        for (StubData.Article a : data.all(p)) ranked.add(new Object[]{read ? StubData.reads(a) : StubData.cites(a), data.item(a, unlocked)});
        for (JsonElement e : f.getAsJsonArray("extra")) {
            JsonObject x = e.getAsJsonObject().deepCopy();
            int count = x.remove("count").getAsInt();
            x.addProperty("id", "web-" + Math.abs(x.get("web-url").getAsString().hashCode()));
            x.addProperty("isLocked", false);
            x.add("author", new JsonArray());
            x.addProperty("publication", String.valueOf(p.id));
            x.addProperty("publicationName", p.name);
            x.addProperty("pdfAvailable", false);
            ranked.add(new Object[]{count, x});
        }
        ranked.sort((a, b) -> (Integer) b[0] - (Integer) a[0]);
        for (Object[] row : page(ranked, page, size)) out.add((JsonObject) row[1]);
        return out;
    }

    private JsonObject staticPage(List<String> seg) {
        JsonObject o = new JsonObject();
        if (seg.size() < 4) {
            // Content/Static[/All]/ without a title: the list of pages there are.
            StringBuilder s = new StringBuilder("<ul>");
            for (String t : data.statics.getAsJsonObject("All").keySet()) s.append("<li>").append(t).append("</li>");
            o.addProperty("Title", seg.size() == 3 ? seg.get(2) : "");
            o.addProperty("content", s.append("</ul>").toString());
            return o;
        }
        String title = seg.get(3);
        JsonElement page;
        if (seg.get(2).equals("All")) {
            page = data.statics.getAsJsonObject("All").get(title);
        } else {
            StubData.Pub p = data.pub(seg.get(2));
            page = p == null ? null : data.statics.getAsJsonObject("journal").get(title);
            if (page != null) page = new JsonPrimitive(page.getAsString().replace("{name}", p.name));
        }
        if (page == null) return null;
        o.addProperty("Title", title);
        o.addProperty("content", page.getAsString());
        return o;
    }

    private JsonObject channel(String pub, String channel) {
        for (JsonElement e : data.podcasts.getAsJsonArray("channels")) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("publication").getAsString().equals(pub) && c.get("channel").getAsString().equals(channel)) return c;
        }
        return null;
    }

    private JsonObject episode(JsonObject c, int n) {
        int id = c.get("publication").getAsInt() * 10000 + c.get("channel").getAsInt() * 100 + n;
        StubData.Article a = related(c, n);
        JsonObject o = new JsonObject();
        o.addProperty("title", c.get("prefix").getAsString() + " " + n + ": " + a.topic);
        o.addProperty("speaker", a.authors.get(0).get("name").getAsString());
        o.addProperty("trackId", String.valueOf(300000000 + id));
        o.addProperty("id", String.valueOf(id));
        return o;
    }

    /** The article an episode talks about: one of its publication's articles. */
    private StubData.Article related(JsonObject c, int n) {
        List<StubData.Article> list = data.pub(c.get("publication").getAsString()).articles;
        return list.get((n * 7 + c.get("channel").getAsInt()) % list.size());
    }

    private JsonArray podcasts(String pub, String channel, String page, String size) {
        JsonObject c = channel(pub, channel);
        if (c == null) return null;
        List<Integer> ns = new ArrayList<>();
        for (int n = 1; n <= c.get("count").getAsInt(); n++) ns.add(n);
        JsonArray out = new JsonArray();
        for (int n : page(ns, page, size)) out.add(episode(c, n));
        return out;
    }

    private JsonObject podcastInfo(String pub, String id) {
        if (!id.matches("\\d{5}") || !id.startsWith(pub)) return null;
        int n = Integer.parseInt(id) % 100;
        JsonObject c = channel(pub, String.valueOf(Integer.parseInt(id) / 100 % 100));
        if (c == null || n < 1 || n > c.get("count").getAsInt()) return null;
        JsonObject ep = episode(c, n);
        StubData.Article related = related(c, n);
        String html = "<h1>" + ep.get("title").getAsString() + "</h1>"
                + "<p class=\"author\">" + ep.get("speaker").getAsString() + "</p>"
                + "<p>" + c.get("name").getAsString() + ", episode " + n + ".</p>"
                + "<p>Related article: <a class=\"app-resource related-article\" data-article-id=\"" + related.id + "\" href=\""
                + data.site("article-link") + related.id + "\">" + related.title + "</a></p>"
                + "<p><a class=\"external-resource learn-more\" href=\"" + data.site("society") + "/podcasts/" + id + "\">Learn more</a></p>";
        JsonObject o = new JsonObject();
        o.addProperty("content", html);
        return o;
    }

    /**
     * Only playlistId, maxResults and pageToken are read here; other parameters, including part
     * and key, are ignored, although the YouTube Data API requires part.
     */
    private JsonObject playlistItems(Map<String, String> q) {
        JsonObject list = null;
        for (JsonElement e : data.playlists.getAsJsonArray("playlists")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(q.get("playlistId"))) list = e.getAsJsonObject();
        }
        if (list == null) return null;
        int count = list.get("count").getAsInt();
        // Without maxResults, 5 items are returned, as in the YouTube Data API; that API accepts
        // only 0 to 50, but any number is taken here.
        int max = q.containsKey("maxResults") ? Integer.parseInt(q.get("maxResults")) : 5;
        String token = q.getOrDefault("pageToken", "");
        // Page tokens here are P followed by the offset of the page's first item, for example P10
        // for the third page of 5, whereas the YouTube Data API's tokens are opaque strings.
        int start = token.startsWith("P") ? Integer.parseInt(token.substring(1)) : 0;
        JsonArray items = new JsonArray();
        List<StubData.Article> all = data.all(null);
        for (int n = start + 1; n <= Math.min(count, start + max); n++) {
            String video = String.format("stubV%d%05d", list.get("number").getAsInt(), n);
            JsonObject url = new JsonObject();
            url.addProperty("url", data.site("images") + "/videos/" + video + ".png");
            JsonObject thumbs = new JsonObject();
            thumbs.add("default", url);
            JsonObject snippet = new JsonObject();
            snippet.addProperty("title", list.get("title").getAsString() + " " + n + ": " + all.get((n * 13) % all.size()).topic);
            snippet.addProperty("publishedAt", LocalDate.parse(list.get("first-date").getAsString()).plusDays(7L * (n - 1)) + "T12:00:00Z");
            snippet.add("thumbnails", thumbs);
            JsonObject details = new JsonObject();
            details.addProperty("videoId", video);
            JsonObject item = new JsonObject();
            item.addProperty("kind", "youtube#playlistItem");
            item.add("snippet", snippet);
            item.add("contentDetails", details);
            items.add(item);
        }
        JsonObject o = new JsonObject();
        o.addProperty("kind", "youtube#playlistItemListResponse");
        if (start + max < count) o.addProperty("nextPageToken", "P" + (start + max));
        if (start > 0) o.addProperty("prevPageToken", "P" + Math.max(0, start - max));
        JsonObject info = new JsonObject();
        info.addProperty("totalResults", count);
        info.addProperty("resultsPerPage", max);
        o.add("pageInfo", info);
        o.add("items", items);
        return o;
    }

    // ---- helpers ----

    /** Page {page} of {size} items, counting from 0; past the end, an empty list. */
    private static <T> List<T> page(List<T> list, String page, String size) {
        int s = Integer.parseInt(size), from = Integer.parseInt(page) * s;
        if (from < 0 || s <= 0 || from >= list.size()) return new ArrayList<>();
        return list.subList(from, Math.min(list.size(), from + s));
    }

    private static boolean contains(JsonArray a, String v) {
        for (JsonElement e : a) if (e.getAsString().equals(v)) return true;
        return false;
    }

    private static String str(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString().trim() : "";
    }

    private static JsonObject body(HttpExchange ex) throws IOException {
        try (InputStream in = ex.getRequestBody()) {
            String s = new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
            JsonElement e = s.isEmpty() ? null : new JsonParser().parse(s);
            return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        }
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw == null) return q;
        for (String kv : raw.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) q.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
        return q;
    }

    /** A small PNG of one colour, the hue taken from the image's address. */
    private byte[] png(String key) {
        return pngs.computeIfAbsent(key, k -> {
            float hue = (k.hashCode() & 0xffff) / 65536f;
            BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
            int rgb = java.awt.Color.HSBtoRGB(hue, 0.45f, 0.85f);
            for (int y = 0; y < 96; y++) for (int x = 0; x < 96; x++) img.setRGB(x, y, rgb);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                ImageIO.write(img, "png", out);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            return out.toByteArray();
        });
    }

    private static JsonObject message(String text) {
        JsonObject o = new JsonObject();
        o.addProperty("Message", text);
        return o;
    }

    private void json(HttpExchange ex, int code, JsonElement body) throws IOException {
        send(ex, code, "application/json; charset=utf-8", gson.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
