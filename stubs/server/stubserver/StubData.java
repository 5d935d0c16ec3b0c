/*
 * Builds the whole data set in memory, once, in the constructor. The counts come from
 * publications.json: each publication gets numbered issues spaced interval-days apart and ending
 * on current-date. Each issue gets current-articles or older-articles articles, and the
 * publication gets First Edition articles dated after current-date. Topic, title form and authors
 * are picked from titles.json and authors.json by arithmetic on a counter n that runs through all
 * of a publication's articles, so the same files always give the same ids, titles and dates.
 * StubServer then turns these objects into the app's JSON through item, full and issueRow.
 */
package stubserver;

// Stand-in data for the stub content server (test and start-command use only): reads the JSON
// files in stubs/server/data and derives the publications' issues and articles from them.

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class StubData {

    static final class Pub {
        int id;
        String name, slug;
        JsonObject json;
        final List<Issue> issues = new ArrayList<>();          // oldest first; the last is current
        final List<Article> articles = new ArrayList<>();      // issue articles, oldest first
        final List<Article> firstEdition = new ArrayList<>();

        Issue current() { return issues.get(issues.size() - 1); }
    }

    static final class Issue {
        String id, title, date;
        int number;
        boolean current;
        Pub pub;
        final List<Article> articles = new ArrayList<>();
    }

    static final class Article {
        String id, title, topic, category, date;
        int n;
        Pub pub;
        Issue issue;            // null for First Edition
        boolean noteworthy, locked;
        final List<JsonObject> authors = new ArrayList<>();
    }

    /** Newest first; articles of one day keep their id order. */
    static final Comparator<Article> NEWEST = Comparator.comparing((Article a) -> a.date).reversed()
            .thenComparing(a -> a.id);

    final JsonObject site, browse, banners, users, feeds, podcasts, playlists, statics;
    final String template;
    final List<String> categories = new ArrayList<>();
    final List<Pub> pubs = new ArrayList<>();
    final Map<String, Issue> issues = new LinkedHashMap<>();
    final Map<String, Article> articles = new LinkedHashMap<>();

    StubData(Path dir) throws IOException {
        site = read(dir, "site.json");
        browse = read(dir, "browse.json");
        banners = read(dir, "banners.json");
        users = read(dir, "users.json");
        feeds = read(dir, "feeds.json");
        podcasts = read(dir, "podcasts.json");
        playlists = read(dir, "playlists.json");
        statics = read(dir, "static.json");
        template = new String(Files.readAllBytes(dir.resolve("article.html")), StandardCharsets.UTF_8);
        JsonObject titles = read(dir, "titles.json");
        JsonArray authors = read(dir, "authors.json").getAsJsonArray("authors");
        JsonArray topics = titles.getAsJsonArray("topics");
        JsonArray forms = titles.getAsJsonArray("forms");
        for (JsonElement t : topics) {
            String c = t.getAsJsonObject().get("category").getAsString();
            if (!categories.contains(c)) categories.add(c);
        }

        for (JsonElement e : read(dir, "publications.json").getAsJsonArray("publications")) {
            JsonObject j = e.getAsJsonObject();
            Pub p = new Pub();
            p.json = j;
            p.id = j.get("id").getAsInt();
            p.name = j.get("name").getAsString();
            p.slug = j.get("slug").getAsString();
            pubs.add(p);

            int count = j.get("issues").getAsInt();
            LocalDate current = LocalDate.parse(j.get("current-date").getAsString());
            int n = 0;
            for (int i = 1; i <= count; i++) {
                Issue is = new Issue();
                is.pub = p;
                is.number = i;
                is.id = String.valueOf(p.id * 1000 + i);
                is.current = i == count;
                is.title = "Volume " + j.get("volume").getAsInt() + ", Issue " + i;
                is.date = stamp(current.minusDays((long) (count - i) * j.get("interval-days").getAsInt()));
                p.issues.add(is);
                issues.put(is.id, is);
                int per = j.get(is.current ? "current-articles" : "older-articles").getAsInt();
                for (int k = 1; k <= per; k++) {
                    Article a = article(p, n++, p.id * 100000 + i * 100 + k, is.date, topics, forms, authors);
                    a.issue = is;
                    is.articles.add(a);
                    p.articles.add(a);
                }
            }
            for (int k = 1; k <= j.get("first-edition").getAsInt(); k++) {
                p.firstEdition.add(article(p, n++, p.id * 100000 + 9000 + k, stamp(current.plusDays(k)), topics, forms, authors));
            }
            for (JsonElement id : j.getAsJsonArray("locked")) {
                articles.get(id.getAsString()).locked = true;
            }
        }
    }

    private Article article(Pub p, int n, int id, String date, JsonArray topics, JsonArray forms, JsonArray authors) {
        JsonObject topic = topics.get((5 * n + p.id) % topics.size()).getAsJsonObject();
        JsonObject form = forms.get(n % forms.size()).getAsJsonObject();
        Article a = new Article();
        a.pub = p;
        a.n = n;
        a.id = String.valueOf(id);
        a.date = date;
        a.topic = topic.get("topic").getAsString();
        a.category = topic.get("category").getAsString();
        String t = form.get("form").getAsString().replace("{topic}", a.topic);
        a.title = Character.toUpperCase(t.charAt(0)) + t.substring(1);
        a.noteworthy = form.get("noteworthy").getAsBoolean();
        for (int k = 0; k < 3 + n % 3; k++) {
            JsonObject src = authors.get((3 * n + 5 * k + p.id) % authors.size()).getAsJsonObject();
            JsonObject au = new JsonObject();
            au.addProperty("name", src.get("name").getAsString());
            au.add("degree", src.get("degree"));
            au.add("affil", src.get("affil"));
            au.addProperty("Photo", site("images") + "/authors/" + src.get("photo").getAsString() + ".png");
            a.authors.add(au);
        }
        articles.put(a.id, a);
        return a;
    }

    String site(String key) { return site.get(key).getAsString(); }

    Pub pub(String id) {
        for (Pub p : pubs) if (String.valueOf(p.id).equals(id)) return p;
        return null;
    }

    /** Issue and First Edition articles of one publication, or of all for null. */
    List<Article> all(Pub only) {
        List<Article> out = new ArrayList<>();
        for (Pub p : pubs) {
            if (only != null && only != p) continue;
            out.addAll(p.articles);
            out.addAll(p.firstEdition);
        }
        return out;
    }

    String categoryId(Article a) { return a.pub.id + "-" + (categories.indexOf(a.category) + 1); }

    static String year(String date) { return date.substring(0, 4); }

    private static String stamp(LocalDate d) { return d + "T00:00:00Z"; }

    /** Derived reading and citation counts for Most Read / Most Cited. */
    static int reads(Article a) { return (Integer.parseInt(a.id) * 7919) % 3500 + 100; }

    static int cites(Article a) { return (Integer.parseInt(a.id) * 104729) % 250 + 1; }

    private static JsonObject read(Path dir, String name) throws IOException {
        return new JsonParser().parse(new String(Files.readAllBytes(dir.resolve(name)), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    // ---- JSON as the app reads it ----

    /** A list row (ITEM). */
    JsonObject item(Article a, boolean unlocked) {
        JsonObject o = new JsonObject();
        o.addProperty("id", a.id);
        o.addProperty("category", a.category);
        o.addProperty("article-title", a.title);
        o.addProperty("isLocked", a.locked && !unlocked);
        JsonArray au = new JsonArray();
        for (JsonObject x : a.authors) au.add(x);
        o.add("author", au);
        o.addProperty("published-date", a.date);
        o.addProperty("publication", String.valueOf(a.pub.id));
        o.addProperty("publicationName", a.pub.name);
        o.addProperty("pdfAvailable", a.n % 2 == 0);
        return o;
    }

    /** The whole article, content included. */
    JsonObject full(Article a, boolean unlocked) {
        JsonObject o = item(a, unlocked);
        Issue is = a.issue != null ? a.issue : a.pub.current();
        LocalDate d = LocalDate.parse(a.date.substring(0, 10));
        o.addProperty("issue-id", a.issue != null ? is.id : "");
        o.addProperty("issue-title", a.issue != null ? is.title : "First Edition");
        o.addProperty("accepted-date", stamp(d.minusDays(30)));
        o.addProperty("submitted-date", stamp(d.minusDays(95)));
        o.addProperty("web-url", site("web") + "/" + a.pub.slug + "/article/" + a.id);
        o.addProperty("DOI", "10.5555/" + a.pub.slug + "." + year(a.date) + "." + a.id);
        o.addProperty("Citation", shortAuthors(a) + ". " + a.title + ". " + a.pub.name + ". " + year(a.date)
                + (a.issue != null ? ";" + a.pub.json.get("volume").getAsInt() + "(" + is.number + "):" + (100 + a.n * 11) + "-" + (110 + a.n * 11) + "."
                : ". Published online " + a.date.substring(0, 10) + "."));

        List<Article> sib = a.issue != null ? a.issue.articles : a.pub.firstEdition;
        Article other = sib.get((sib.indexOf(a) + 1) % sib.size());
        List<Article> pubAll = all(a.pub);
        StringBuilder names = new StringBuilder();
        for (JsonObject x : a.authors) {
            if (names.length() > 0) names.append(", ");
            names.append("<span class=\"author\">").append(x.get("name").getAsString());
            for (JsonElement deg : x.getAsJsonArray("degree")) names.append(", ").append(deg.getAsString());
            names.append("</span>");
        }
        Map<String, String> v = new LinkedHashMap<>();
        v.put("id", a.id);
        v.put("title", a.title);
        v.put("topic", a.topic);
        v.put("publication", a.pub.name);
        v.put("issue-title", o.get("issue-title").getAsString());
        v.put("authors", names.toString());
        v.put("cohort", String.valueOf(40 + a.n * 37 % 400));
        v.put("months", String.valueOf(12 + a.n % 48));
        v.put("age", String.valueOf(45 + a.n % 30));
        v.put("trial", String.format("NCT%08d", 4000000 + Integer.parseInt(a.id) % 1000000));
        v.put("other-id", other.id);
        v.put("other-title", other.title);
        v.put("issue-id", is.id);
        for (int r = 1; r <= 3; r++) {
            Article ref = pubAll.get((pubAll.indexOf(a) + pubAll.size() - r) % pubAll.size());
            v.put("ref" + r, shortAuthors(ref) + ". " + ref.title + ". " + ref.pub.name + ". " + year(ref.date) + ".");
        }
        for (String k : new String[]{"images", "trials", "article-link", "issue-link", "society", "email"}) v.put(k, site(k));
        String html = template;
        for (Map.Entry<String, String> e : v.entrySet()) html = html.replace("{" + e.getKey() + "}", e.getValue());
        o.addProperty("content", html);
        return o;
    }

    private static String shortAuthors(Article a) {
        StringBuilder s = new StringBuilder();
        for (JsonObject x : a.authors) {
            String[] parts = x.get("name").getAsString().split(" ");
            if (s.length() > 0) s.append(", ");
            s.append(parts[parts.length - 1]).append(' ').append(parts[0].charAt(0));
        }
        return s.toString();
    }

    JsonObject issueRow(Issue is) {
        JsonObject o = new JsonObject();
        o.addProperty("id", is.id);
        o.addProperty("issue-title", is.title);
        o.addProperty("thumbnail", site("images") + "/covers/" + is.pub.slug + "-" + is.number + ".png");
        o.addProperty("published-date", is.date);
        o.addProperty("current", is.current);
        return o;
    }
}
