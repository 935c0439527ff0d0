/*
 * Answers the app's HTTP requests on a loopback HttpServer by dispatching on the URL path's last
 * segment: paths under /ndvi/v5/ or /maps/ go to the imagery handler, and the rest go to login,
 * flow sync, data sync, location keeping or plain appends for postponed and log, with 404 for any
 * other action and 500 when handling throws. Request bodies in element text are parsed by Parser
 * into Node trees, and an attribute written without its name takes its name from POSITIONS by its
 * place. The data folder's files are read again whenever a request needs them, so edits take
 * effect without a restart. Writes to the store folder go through the synchronized append and
 * write. The reply method puts the reply type in IntContentType, and sets Content-Type to that
 * type for text or to multipart/mixed otherwise.
 */
package standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's server (outside server that can't be had), written from the app's requests and replies: login
 * POST (user name and password in its form body), flow sync and data sync POSTs in the app's element text, with the
 * reply type in the "IntContentType" header. It
 * checks users from users.txt, serves flow.txt, settings.txt and plans.txt (the planned tasks, completed where it
 * stored the task's done record) from its data folder, the map data of locations.txt within the flow, the satellite
 * images of imagery.txt for the map layers' download, and stores what the app sends (records, images, locations,
 * consent, GPS tracks) in its store folder, answering with what it stored: the locations it keeps go out with the next
 * flow. Like a web server, it logs each request's method and URL to access.txt in its store folder.
 *
 * users.txt, one user a line: un pw uid did name role pid state consent [message]
 * (state: ok, norights, expired, unregistered; consent: yes = the user must accept privacy and terms; message, the rest
 * of the line: the system message its user element carries, title | content | blocker | appVersion).
 *
 * Start: java standin.server.TaskerServer [port] [dataDir] [storeDir] (defaults 8765, stubs/standin/server/data,
 * target/server-store); the app's base URL setting is http://127.0.0.1:8765/.
 */
public class TaskerServer
{
    public static final int DEFAULT_PORT = 8765;
    public static final String TEXT = "text/plain; charset=UTF-8";
    public static final String MULTIPART = "multipart/x-mixed-replace;boundary=MultipartSeparator";

    private final File dataDir;
    private final File storeDir;
    private final HttpServer http;

    public TaskerServer(int port, File dataDir, File storeDir) throws IOException
    {
        this.dataDir = dataDir;
        this.storeDir = storeDir;
        storeDir.mkdirs();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
    }

    public static void main(String[] args) throws IOException
    {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        File data = new File(args.length > 1 ? args[1] : "stubs/standin/server/data");
        File store = new File(args.length > 2 ? args[2] : "target/server-store");
        TaskerServer server = new TaskerServer(port, data, store).start();
        System.out.println("Stand-in server on " + server.getBaseUrl());
    }

    public TaskerServer start()
    {
        http.start();
        return this;
    }

    public void stop()
    {
        http.stop(0);
    }

    public String getBaseUrl()
    {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public File getStoreDir()
    {
        return storeDir;
    }

    private void handle(HttpExchange ex) throws IOException
    {
        try {
            String path = ex.getRequestURI().getPath();
            String action = path.substring(path.lastIndexOf('/') + 1);
            byte[] body = readAll(ex.getRequestBody());
            append("access.txt", ex.getRequestMethod() + " " + ex.getRequestURI() + "\n");
            if (path.contains("/ndvi/v5/") || path.contains("/maps/")) {
                imagery(ex, path, action, new String(body, StandardCharsets.UTF_8));
                return;
            }
            switch (action) {
                case "login":
                    reply(ex, TEXT, login(query(new String(body, StandardCharsets.UTF_8))));
                    break;
                case "flow":
                    flowSync(ex, parseRequest(ex, body).get("msg"));
                    break;
                case "data":
                case "gps_tracking":
                    reply(ex, TEXT, dataSync(parseRequest(ex, body)));
                    break;
                case "locations":
                    reply(ex, TEXT, keepLocations(parseRequest(ex, body).get("msg")));
                    break;
                case "postponed":
                case "log":
                    if (body.length > 0)
                        append(action + ".txt", new String(body, StandardCharsets.UTF_8));
                    reply(ex, TEXT, "msg(res:ok)");
                    break;
                default:
                    ex.sendResponseHeaders(404, -1);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            ex.sendResponseHeaders(500, -1);
        }
        finally {
            ex.close();
        }
    }

    // ---- satellite imagery (the app's NDVI API under .../api/private/ndvi/v5 and the imagery host's /maps/) ----

    /** A 1x1 PNG: the preview of every image. */
    private static final String PREVIEW_PNG =
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==";

    /**
     * imagery.txt, one image a line: id growerId type tag west south east north; each taken a day ago, one file
     * each ("file/img<id>.png?..." as the download URL, its bounds from bbox_json.cgi, its pixels from preview.cgi).
     */
    private void imagery(HttpExchange ex, String path, String action, String body) throws IOException
    {
        // the image list is the growers' that the request names ("growers":[5,6]), all of them without that list
        java.util.regex.Matcher growers = java.util.regex.Pattern.compile("\"growers\":\\[([^\\]]*)\\]").matcher(body);
        String named = growers.find() ? "," + growers.group(1) + "," : null;
        List<String[]> images = new ArrayList<>();
        for (String line : read(new File(dataDir, "imagery.txt")).split("\n"))
            if (!line.trim().isEmpty() && !line.startsWith("#"))
                images.add(line.trim().split("\\s+"));
        String base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        if (path.contains("/maps/preview.cgi/")) {
            byte[] png = java.util.Base64.getDecoder().decode(PREVIEW_PNG);
            ex.getResponseHeaders().add("Content-Type", "image/png");
            ex.sendResponseHeaders(200, png.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(png);
            }
            return;
        }
        StringBuilder json = new StringBuilder();
        for (String[] i : images) {
            String sep = json.length() > 0 ? "," : "";
            if (path.contains("/maps/bbox_json.cgi/") && action.equals("img" + i[0] + ".png"))
                json.append("{\"bbox\":[" + i[4] + "," + i[5] + "," + i[6] + "," + i[7] + "],\"resolution\":[0.0001,-0.0001]}");
            else if (action.equals("images") && (named == null || named.contains("," + i[1] + ",")))
                json.append(sep + "{\"id\":" + i[0] + ",\"growerId\":" + i[1] + ",\"iamgeType\":\"" + i[2] + "\",\"tag\":\""
                        + i[3] + "\",\"dateTaken\":" + (System.currentTimeMillis() - 86400000L) + ",\"totalSize\":70}");
            else if (action.equals(i[0]))
                json.append("{\"files\":[{\"size\":70,\"douwnloadUrl\":\"" + base + "file/img" + i[0]
                        + ".png?v=1\",\"token\":\"file-" + i[0] + "\"}]}");
        }
        if (action.equals("token"))
            reply(ex, TEXT, "standin-imagery-token");
        else if (action.equals("palettes"))
            reply(ex, TEXT, "{\"paletteModel\":[{\"id\":\"ndvi\",\"colors\":[{\"elevation\":\"nv\",\"value\":\"#000000\"},"
                    + "{\"elevation\":\"1.0\",\"value\":\"#006400\"},{\"elevation\":\"0.75\",\"value\":\"#33cc33\"},"
                    + "{\"elevation\":\"0.5\",\"value\":\"#ffff00\"},{\"elevation\":\"0.25\",\"value\":\"#ff8c00\"},"
                    + "{\"elevation\":\"0.0\",\"value\":\"#cc0000\"}]}]}");
        else if (action.equals("images"))
            reply(ex, TEXT, "{\"items\":[" + json + "]}");
        else if (json.length() > 0)
            reply(ex, TEXT, json.toString());
        else
            ex.sendResponseHeaders(404, -1);
    }

    // ---- login ----

    private String login(Map<String, String> q) throws IOException
    {
        String[] user = findUser(q.get("un"));
        if (user == null || !user[1].equals(q.get("pw")))
            return "msg(res:userror, msg:INVALID_USERNAME_PASSWORD)";
        if ("norights".equals(user[7]))
            return "msg(res:userror, msg:NO_ACCESS_RIGHTS)";
        return "msg(res:ok, " + userText(user, false) + settingsText() + ")";
    }

    // ---- flow sync ----

    private void flowSync(HttpExchange ex, Node msg) throws IOException
    {
        Node userNode = msg == null ? null : msg.child("user");
        String[] user = checkUser(userNode);
        if (user == null) {
            reply(ex, TEXT, "msg(res:userror, msg:" + userError(userNode) + ")");
            return;
        }
        Node consent = userNode.child("user_consent");
        if (consent != null && "true".equals(consent.attrs.get("accepted")))
            write("consent_" + user[2] + ".txt", consent.text);
        String flow = read(new File(dataDir, "flow.txt")).trim();
        // the map data is the flow's locations element
        flow = flow.substring(0, flow.lastIndexOf(')')).stripTrailing() + ",\n  locations:locations(" + String.join(",\n    ",
                locations(true).values()) + "))";
        String version = String.valueOf(flow.hashCode() & 0x7fffffff);
        String plans = consentPending(user) ? "" : read(new File(dataDir, "plans.txt")).trim();
        // a task whose done record (ptm 2) the server stored is planned as completed
        for (String line : read(new File(storeDir, "records_" + user[2] + ".txt")).split("\n")) {
            Node record = line.isBlank() ? null : new Parser(line).parse();
            if (record != null && "2".equals(record.attrs.get("ptm")) && record.attrs.get("activity_id") != null)
                plans = plans.replaceFirst("val:" + record.attrs.get("activity_id") + ",(?! is_completed)",
                        "val:" + record.attrs.get("activity_id") + ", is_completed:true,");
        }
        String head = "msg(res:ok, ver:'" + version + "', " + userText(user, true) + settingsText()
                + (plans.isEmpty() ? "" : ", " + plans) + ")";
        if (version.equals(msg.attrs.get("ver")) || consentPending(user)) {
            reply(ex, TEXT, head);
        }
        else {
            // the flow definition goes as a second message of a multipart reply
            String sep = "--MultipartSeparator\r\n";
            reply(ex, MULTIPART, sep + "Content-Type: text/plain\r\n\r\n" + head + "\r\n" + sep
                    + "Content-Type: text/plain\r\n\r\nmsg(res:ok, " + flow.trim() + ")\r\n--MultipartSeparator--\r\n");
        }
    }

    // ---- locations (the map data) ----

    /**
     * locations.txt's elements, each replaced or joined by what the app sent when kept: by tag and id (the first
     * attribute where there is no id), in the element text the app reads.
     */
    private Map<String, String> locations(boolean withData) throws IOException
    {
        Map<String, String> all = new LinkedHashMap<>();
        for (File file : withData ? new File[] {new File(dataDir, "locations.txt"), new File(storeDir, "locations.txt")}
                : new File[] {new File(storeDir, "locations.txt")})
            if (file.exists())
                for (Node n : new Parser(read(file)).parse().children)
                    all.put(key(n), n.text);
        return all;
    }

    private static String key(Node n)
    {
        return n.tag + ":" + n.attrs.getOrDefault("id", n.attrs.isEmpty() ? n.text : n.attrs.values().iterator().next());
    }

    /** Keeps the locations, greenhouse specs and types the app sends; a new location (negative id) gets the next id. */
    private synchronized String keepLocations(Node msg) throws IOException
    {
        Node userNode = msg == null ? null : msg.child("user");
        if (checkUser(userNode) == null)
            return "msg(res:userror, msg:" + userError(userNode) + ")";
        long next = 1;
        for (String key : locations(true).keySet())
            if (key.matches("locationData:\\d+"))
                next = Math.max(next, Long.parseLong(key.substring(13)) + 1);
        Map<String, String> kept = locations(false);
        for (Node n : msg.children) {
            if (n.tag.equals("user"))
                continue;
            String id = n.attrs.get("id");
            String text = n.text;
            if (id != null && id.startsWith("-")) {
                n.attrs.put("id", String.valueOf(next++));
                text = text.replaceFirst(java.util.regex.Pattern.quote(id), n.attrs.get("id"));
            }
            kept.put(key(n), text);
        }
        write("locations.txt", "locations(" + String.join(",\n", kept.values()) + ")");
        return "msg(res:ok)";
    }

    // ---- data sync ----

    private String dataSync(Map<String, Node> parts) throws IOException
    {
        Node msg = parts.get("msg");
        Node userNode = msg == null ? null : msg.child("user");
        String[] user = checkUser(userNode);
        if (user == null)
            return "msg(res:userror, msg:" + userError(userNode) + ")";
        StringBuilder etags = new StringBuilder();
        String act = msg.attrs.get("act");
        String file = (act == null || act.equals("data") ? "records" : act.replaceAll("[^A-Za-z0-9_]", "_")) + "_" + user[2] + ".txt";
        for (Node child : msg.children) {
            if (child.tag.equals("user"))
                continue;
            String id = child.attrs.get("id");
            append(file, child.text + "\n");
            if (id != null)
                etags.append(etags.length() > 0 ? ", " : "").append("etag(key:'").append(id)
                        .append("', value:").append(child.tag).append(")");
        }
        for (Map.Entry<String, Node> part : parts.entrySet()) {
            if (part.getKey().equals("msg"))
                continue;
            File images = new File(storeDir, "images");
            images.mkdirs();
            Files.write(new File(images, part.getKey().replaceAll("[^A-Za-z0-9_.-]", "_")).toPath(), part.getValue().data);
            // each image received, a line in the request's file (img_<uid>.txt)
            append(file, part.getKey() + "\n");
            etags.append(etags.length() > 0 ? ", " : "").append("etag(key:'").append(part.getKey()).append("', value:image)");
        }
        return "msg(res:ok, etags(" + etags + "))";
    }

    // ---- users and settings ----

    private String[] findUser(String un) throws IOException
    {
        for (String line : read(new File(dataDir, "users.txt")).split("\n")) {
            String[] f = line.trim().split("\\s+", 10);
            if (f.length >= 9 && !line.startsWith("#") && f[0].equals(un))
                return f;
        }
        return null;
    }

    /** The user of a sync request, or null when it is not a valid one. */
    private String[] checkUser(Node userNode) throws IOException
    {
        if (userNode == null)
            return null;
        String[] user = findUser(userNode.attrs.get("un"));
        if (user == null || !user[2].equals(userNode.attrs.get("uid")) || !"ok".equals(user[7]))
            return null;
        return user;
    }

    private String userError(Node userNode) throws IOException
    {
        String[] user = userNode == null ? null : findUser(userNode.attrs.get("un"));
        if (user == null || !user[2].equals(userNode.attrs.get("uid")))
            return "LOGIN_EXPIRED";
        // an unregistered device: a text the app shows the user, with the case's code
        if ("unregistered".equals(user[7]))
            return "'This device is no longer registered for your account. Ask your administrator to register it again.', code:DEVICE_UNREGISTERED";
        return "ACCESS_RIGHTS_EXPIRED";
    }

    private String userText(String[] u, boolean withConsent) throws IOException
    {
        StringBuilder sb = new StringBuilder("user:user(uid:" + u[2] + ", did:" + u[3] + ", name:'" + quote(u[4].replace('_', ' '))
                + "', role:'" + quote(u[5]) + "', un:'" + quote(u[0]) + "', pid:" + u[6] + ", mapLayers:true");
        if (withConsent && "yes".equals(u[8])) {
            if (!consentPending(u))
                sb.append(", ").append(read(new File(storeDir, "consent_" + u[2] + ".txt")));
            else
                sb.append(", user_consent(accepted:false, consent_version(consent_type:consent_privacy, version:'1', url:'")
                        .append("https://127.0.0.1/privacy'), consent_version(consent_type:consent_terms, version:'1', url:'")
                        .append("https://127.0.0.1/terms'))");
        }
        if (u.length > 9) {
            String[] m = u[9].split("\\s*\\|\\s*");
            sb.append(", user_system_msg(title:'").append(quote(m[0])).append("', content:'").append(quote(m[1]))
                    .append("', blocker:").append(m[2]).append(", appVersion:'").append(quote(m[3])).append("')");
        }
        return sb.append(")").toString();
    }

    /** The user must accept the privacy policy and the terms before the server sends the flow. */
    private boolean consentPending(String[] u)
    {
        return "yes".equals(u[8]) && !new File(storeDir, "consent_" + u[2] + ".txt").exists();
    }

    private String settingsText() throws IOException
    {
        StringBuilder sb = new StringBuilder();
        for (String line : read(new File(dataDir, "settings.txt")).split("\n")) {
            int eq = line.indexOf('=');
            if (eq > 0 && !line.startsWith("#"))
                sb.append(sb.length() > 0 ? ", " : "").append(line.substring(0, eq).trim()).append(":dset(value:'")
                        .append(quote(line.substring(eq + 1).trim())).append("')");
        }
        return sb.length() == 0 ? "" : ", config:dset(" + sb + ")";
    }

    // ---- requests ----

    /** The request's messages by part name: "msg" for a text body or the msg part, else the part name. */
    private Map<String, Node> parseRequest(HttpExchange ex, byte[] body)
    {
        Map<String, Node> parts = new LinkedHashMap<>();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            byte[] boundary = ("--" + type.substring(type.indexOf("boundary=") + 9).trim()).getBytes(StandardCharsets.ISO_8859_1);
            for (byte[] part : split(body, boundary)) {
                String raw = new String(part, StandardCharsets.ISO_8859_1);
                int headEnd = raw.indexOf("\r\n\r\n");
                int nameAt = raw.indexOf("name=\"");
                if (headEnd < 0 || nameAt < 0 || nameAt > headEnd)
                    continue;
                String name = raw.substring(nameAt + 6, raw.indexOf('"', nameAt + 6));
                int end = part.length;
                if (end >= 2 && part[end - 2] == '\r' && part[end - 1] == '\n')
                    end -= 2;
                byte[] data = java.util.Arrays.copyOfRange(part, headEnd + 4, end);
                if (name.equals("msg"))
                    parts.put(name, new Parser(new String(data, StandardCharsets.UTF_8)).parse());
                else {
                    Node file = new Node();
                    file.data = data;
                    parts.put(name, file);
                }
            }
        }
        else if (body.length > 0) {
            parts.put("msg", new Parser(new String(body, StandardCharsets.UTF_8)).parse());
        }
        return parts;
    }

    private static List<byte[]> split(byte[] body, byte[] boundary)
    {
        List<byte[]> parts = new ArrayList<>();
        int start = -1;
        for (int i = 0; i <= body.length - boundary.length; i++) {
            boolean match = true;
            for (int j = 0; j < boundary.length && match; j++)
                match = body[i + j] == boundary[j];
            if (!match)
                continue;
            if (start >= 0)
                parts.add(java.util.Arrays.copyOfRange(body, start, i));
            start = i + boundary.length + 2;
            i += boundary.length - 1;
        }
        return parts;
    }

    private static Map<String, String> query(String raw)
    {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw != null)
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0)
                    q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        return q;
    }

    // ---- element text ----

    /** One element of the app's element text: [name:]tag(attr:value, ..., child(...), ...). */
    public static class Node
    {
        public String name;
        public String tag;
        public final Map<String, String> attrs = new LinkedHashMap<>();
        public final List<Node> children = new ArrayList<>();
        public String text;
        byte[] data;

        public Node child(String tag)
        {
            for (Node c : children)
                if (tag.equals(c.tag))
                    return c;
            return null;
        }
    }

    /** The app writes these attributes without their names where they stand at their place in the element's schema. */
    static final Map<String, String[]> POSITIONS = Map.of(
            "msg", new String[] {"act", "lang", "res", "msg", "prid", "ver", "mem"},
            "user", new String[] {"uid", "did", "name", "role", "un", "pw", "pid", "mapLayers"},
            "user_consent", new String[] {"accepted"},
            "consent_version", new String[] {"consent_type", "version", "url"},
            "user_system_msg", new String[] {"title", "content", "blocker", "appVersion"},
            "etag", new String[] {"key", "value"},
            "locationData", new String[] {"id", "code", "title"},
            "gutterConGhType", new String[] {"typeId", "typeLabel"},
            "plnex_gps_list", new String[] {"activityId", "resourceId", "timezoneOffset", "startHourMeter", "implement"},
            "plnex_gps_item", new String[] {"item_id", "timestamp", "latitude", "longitude", "altitude", "speed", "heading",
                    "status", "sent"});

    /** Reads element text; comments are skipped. */
    public static class Parser
    {
        private final String s;
        private int pos;

        public Parser(String s)
        {
            this.s = s;
        }

        public Node parse()
        {
            skip();
            int start = pos;
            String first = ident(true);
            Node node = new Node();
            skip();
            if (peek() == ':') {
                pos++;
                node.name = first;
                skip();
                node.tag = ident(true);
            }
            else
                node.tag = first;
            body(node);
            node.text = s.substring(start, pos);
            return node;
        }

        private void body(Node node)
        {
            expect('(');
            skip();
            String[] names = POSITIONS.get(node.tag);
            int index = 0;
            while (peek() != ')') {
                int mark = pos;
                char c = peek();
                String id = (c == '\'' || c == '"') ? null : ident(false);
                skip();
                if (id != null && peek() == '(') {
                    pos = mark;
                    node.children.add(parse());
                }
                else if (id != null && peek() == ':') {
                    pos++;
                    skip();
                    int valueStart = pos;
                    String maybeTag = Character.isLetter(peek()) ? ident(true) : null;
                    skip();
                    if (maybeTag != null && peek() == '(') {
                        pos = mark;
                        node.children.add(parse());
                    }
                    else {
                        pos = valueStart;
                        node.attrs.put(id, value());
                        int at = names == null ? -1 : java.util.Arrays.asList(names).indexOf(id);
                        index = at >= 0 ? at + 1 : index + 1;
                    }
                }
                else {
                    // a value without its name stands at its schema position
                    pos = mark;
                    String name = names != null && index < names.length ? names[index] : String.valueOf(index);
                    node.attrs.put(name, value());
                    index++;
                }
                skip();
                if (peek() == ',') {
                    pos++;
                    skip();
                }
            }
            pos++;
        }

        private String value()
        {
            char c = peek();
            StringBuilder sb = new StringBuilder();
            if (c == '\'' || c == '"') {
                pos++;
                while (pos < s.length() && s.charAt(pos) != c) {
                    if (s.charAt(pos) == '\\')
                        pos++;
                    sb.append(s.charAt(pos++));
                }
                pos++;
                return sb.toString();
            }
            int depth = 0;
            while (pos < s.length()) {
                c = s.charAt(pos);
                if (c == '\\' && pos + 1 < s.length()) {
                    // an escaped character of an unquoted value
                    sb.append(s.charAt(pos + 1));
                    pos += 2;
                    continue;
                }
                if (depth == 0 && (c == ',' || c == ')'))
                    break;
                if (c == '{' || c == '(')
                    depth++;
                else if (c == '}' || c == ')')
                    depth--;
                sb.append(c);
                pos++;
            }
            return sb.toString().trim();
        }

        private String ident(boolean required)
        {
            int start = pos;
            while (pos < s.length() && (Character.isLetterOrDigit(s.charAt(pos)) || "_.-@#$".indexOf(s.charAt(pos)) >= 0))
                pos++;
            if (start == pos && required)
                throw new IllegalArgumentException("Name expected at " + pos + ": " + s);
            return start == pos ? null : s.substring(start, pos);
        }

        private void skip()
        {
            while (pos < s.length()) {
                if (Character.isWhitespace(s.charAt(pos)))
                    pos++;
                else if (s.startsWith("//", pos))
                    pos = s.indexOf('\n', pos) < 0 ? s.length() : s.indexOf('\n', pos);
                else if (s.startsWith("/*", pos))
                    pos = s.indexOf("*/", pos) + 2;
                else
                    break;
            }
        }

        private char peek()
        {
            if (pos >= s.length())
                throw new IllegalArgumentException("Unexpected end: " + s);
            return s.charAt(pos);
        }

        private void expect(char c)
        {
            if (peek() != c)
                throw new IllegalArgumentException("'" + c + "' expected at " + pos + ": " + s);
            pos++;
        }
    }

    // ---- files and replies ----

    private static String quote(String v)
    {
        return v.replace("\\", "\\\\").replace("'", "\\'");
    }

    private static byte[] readAll(InputStream in) throws IOException
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    private static String read(File file) throws IOException
    {
        return file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
    }

    private synchronized void append(String name, String text) throws IOException
    {
        Files.write(new File(storeDir, name).toPath(), text.getBytes(StandardCharsets.UTF_8),
                StandardOpenOption.CREATE, StandardOpenOption.APPEND);
    }

    private synchronized void write(String name, String text) throws IOException
    {
        Files.write(new File(storeDir, name).toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    private static void reply(HttpExchange ex, String type, String text) throws IOException
    {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("IntContentType", type);
        ex.getResponseHeaders().add("Content-Type", type.startsWith("text") ? type : "multipart/mixed");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
