/*
 * Loads JSON trees from the data folder at construction and answers HTTP requests on the JDK
 * HttpServer: handle strips the API prefix and turns any exception into a 500 error object, and
 * route picks a handler by method and path. The session is looked up by the header value in
 * mSessions, which only login fills, so the me/ and lead/ routes after the public ones answer 401
 * until a login succeeds. Handlers edit the loaded member, user and message trees in place, mostly
 * inside synchronized blocks. Code in the same JVM can reach the instance through startOnce or
 * running, which also publish the base URL as the mea.cms.url system property, then add messages,
 * count them, flip config flags and read the stored leads, questions and push tokens.
 */
package cms;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the conference CMS and the push backend, which cannot be had here. It serves the
 * app's API under /conference/api on 127.0.0.1 from the data files in stubs/cms/data and the
 * files in stubs/cms/files, and keeps what the app changes (sessions, profiles, messages,
 * registrations, leads, questions, push tokens) in memory. Every answer is computed from the
 * request and that data. The session id comes in the X-Session-Id header.
 */
public class CmsServer {
    public static final String SESSION_HEADER = "X-Session-Id";
    private static final String API = "/conference/api/";
    private static final SimpleDateFormat TIME = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
    private static final SimpleDateFormat STAMP = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
    private static CmsServer sRunning;

    private final ObjectMapper mMapper = new ObjectMapper();
    private final File mDataDir;
    private final File mFilesDir;
    private final HttpServer mServer;

    private final ObjectNode config;
    private final ArrayNode mMembers;
    private final ArrayNode mUsers;
    private final ArrayNode mMessages;
    private final Map<String, JsonNode> mSessions = new ConcurrentHashMap<String, JsonNode>();
    /** The stored leads as JSON text. */
    public final List<String> leads = new ArrayList<String>();
    public final List<Map<String, String>> questions = new ArrayList<Map<String, String>>();
    public final List<Map<String, String>> pushTokens = new ArrayList<Map<String, String>>();

    public CmsServer(File cmsDir, int port) throws IOException {
        mDataDir = new File(cmsDir, "data");
        mFilesDir = new File(cmsDir, "files");
        config = (ObjectNode) read("config.json");
        mMembers = (ArrayNode) read("members.json");
        mUsers = (ArrayNode) read("users.json");
        mMessages = (ArrayNode) read("messages.json");
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        mServer.createContext("/", this::handle);
        mServer.start();
    }

    /** Starts the stand-in once per JVM on a free port of 127.0.0.1 and returns it. */
    public static synchronized CmsServer startOnce() throws IOException {
        if (sRunning == null) {
            sRunning = new CmsServer(new File("stubs/cms"), 0);
            System.setProperty("mea.cms.url", sRunning.baseUrl());
        }
        return sRunning;
    }

    public static CmsServer running() {
        return sRunning;
    }

    /** Stores a message as if a member had sent it. */
    public void addMessage(String from, String to, String text) {
        synchronized (mMessages) {
            mMessages.addObject().put("id", mMessages.size() + 100).put("fromID", from).put("toID", to).put("text", text)
                    .put("timestamp", STAMP.format(new Date()));
        }
    }

    /** The number of stored messages between two members. */
    public int messageCount(String member, String partner) {
        int count = 0;
        synchronized (mMessages) {
            for (JsonNode message : mMessages) {
                String from = message.path("fromID").asText(), to = message.path("toID").asText();
                if (from.equals(member) && to.equals(partner) || from.equals(partner) && to.equals(member)) count++;
            }
        }
        return count;
    }

    /** Changes a flag of the configuration, as the CMS's administrators would. */
    public void setConfigFlag(String key, boolean value) {
        config.put(key, value);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort() + "/conference/api";
    }

    private JsonNode read(String name) throws IOException {
        return mMapper.readTree(new File(mDataDir, name));
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (!path.startsWith(API)) {
                send(exchange, 404, error("Not found"));
                return;
            }
            route(exchange, exchange.getRequestMethod(), path.substring(API.length()));
        } catch (Exception e) {
            send(exchange, 500, error(String.valueOf(e)));
        }
    }

    private void route(HttpExchange ex, String method, String path) throws IOException {
        String[] parts = path.split("/");
        JsonNode session = mSessions.get(String.valueOf(ex.getRequestHeaders().getFirst(SESSION_HEADER)));
        boolean get = method.equals("GET");
        if (get && path.equals("config")) {
            send(ex, 200, config);
        } else if (get && path.equals("config/version")) {
            send(ex, 200, mMapper.createObjectNode().put("version", config.path("config_version").asInt()));
        } else if (get && path.equals("data")) {
            send(ex, 200, offlineData());
        } else if (get && path.equals("members")) {
            send(ex, 200, members(session != null));
        } else if (get && path.equals("tags")) {
            send(ex, 200, read("tags.json"));
        } else if (get && path.equals("twitter")) {
            send(ex, 200, read("twitter.json"));
        } else if (get && parts[0].equals("files")) {
            file(ex, new File(mFilesDir, parts[parts.length - 1]));
        } else if (!get && path.equals("me/login")) {
            login(ex, form(ex));
        } else if (!get && path.equals("me/register")) {
            register(ex, form(ex));
        } else if (!get && path.equals("me/activate")) {
            activate(ex, form(ex));
        } else if (!get && path.equals("push")) {
            Map<String, String> token = form(ex);
            token.put("member", session != null ? session.path("member_id").asText() : "");
            synchronized (pushTokens) {
                pushTokens.add(token);
            }
            send(ex, 200, mMapper.createObjectNode().put("message", "Token stored for " + token.get("device")));
        } else if (!get && path.equals("questions")) {
            question(ex, form(ex));
        } else if (session == null && (path.startsWith("me/") || path.startsWith("lead/"))) {
            send(ex, 401, error("Session expired"));
        } else if (!get && (path.equals("me/profile") || path.equals("me/profile/"))) {
            profile(ex, session, form(ex));
        } else if (path.startsWith("me/messages")) {
            messages(ex, session, get, parts);
        } else if (!get && path.startsWith("lead/create")) {
            lead(ex, session);
        } else {
            send(ex, 404, error("Not found"));
        }
    }

    // --- content

    /** The offline data; session times are minutes from now, so the conference runs today. */
    private JsonNode offlineData() throws IOException {
        ObjectNode data = (ObjectNode) read("data.json");
        for (JsonNode event : data.path("events")) {
            long start = System.currentTimeMillis() + event.path("startOffsetMinutes").asLong() * 60000;
            ((ObjectNode) event).put("startTime", TIME.format(new Date(start)));
            ((ObjectNode) event).put("endTime", TIME.format(new Date(start + event.path("durationMinutes").asLong() * 60000)));
        }
        return data;
    }

    /** Without a session the contact fields (chat, e-mail) are left out. */
    private JsonNode members(boolean loggedIn) {
        ArrayNode result = mMapper.createArrayNode();
        synchronized (mMembers) {
            for (JsonNode member : mMembers) {
                ObjectNode copy = member.deepCopy();
                if (!loggedIn) {
                    copy.remove("member_chat");
                    copy.remove("member_email_flag");
                    copy.remove("member_email");
                }
                result.add(copy);
            }
        }
        return result;
    }

    private void question(HttpExchange ex, Map<String, String> form) throws IOException {
        String eventId = form.get("event_id");
        boolean known = false;
        for (JsonNode event : read("data.json").path("events")) {
            known |= event.path("id").asText().equals(eventId);
        }
        if (!known || form.getOrDefault("question", "").trim().isEmpty()) {
            send(ex, 400, error("Unknown session or empty question"));
            return;
        }
        synchronized (questions) {
            questions.add(form);
            send(ex, 200, mMapper.createObjectNode().put("message", "Question " + questions.size() + " stored"));
        }
    }

    // --- accounts

    private JsonNode user(String key, String value) {
        for (JsonNode user : mUsers) {
            if (user.path(key).asText().equalsIgnoreCase(value)) return user;
        }
        return null;
    }

    private ObjectNode member(String id) {
        for (JsonNode member : mMembers) {
            if (member.path("member_id").asText().equals(id)) return (ObjectNode) member;
        }
        return null;
    }

    private void login(HttpExchange ex, Map<String, String> form) throws IOException {
        String email = form.getOrDefault("username", "");
        JsonNode user = user("email", email);
        if (email.isEmpty() || user == null || !user.path("password").asText().equals(form.get("password"))) {
            send(ex, 401, error("Wrong e-mail or password"));
            return;
        }
        String identifier = UUID.randomUUID().toString();
        mSessions.put(identifier, user);
        send(ex, 200, profileResponse(identifier, user));
    }

    private ObjectNode profileResponse(String identifier, JsonNode user) {
        ObjectNode member = member(user.path("member_id").asText());
        ObjectNode profile = mMapper.createObjectNode();
        profile.put("memberId", member.path("member_id").asText());
        profile.put("firstname", member.path("member_firstname").asText());
        profile.put("lastname", member.path("member_lastname").asText());
        profile.put("chat", member.path("member_chat").asText());
        profile.put("emailFlag", member.path("member_email_flag").asText());
        profile.put("photo", member.path("member_photo").asText());
        ArrayNode hasTags = profile.putArray("hasTags");
        for (JsonNode tag : member.path("has_tags")) hasTags.add(tag.asText());
        // the app reads the first three search tags of a profile that has any
        if (member.path("search_tags").size() >= 3) {
            ArrayNode searchTags = profile.putArray("searchTags");
            for (JsonNode tag : member.path("search_tags")) searchTags.add(tag.asText());
        }
        profile.set("groups", user.path("groups"));
        profile.put("memberPoints", user.path("points").asInt());
        int rank = 1;
        for (JsonNode other : mUsers) {
            if (other.path("points").asInt() > user.path("points").asInt()) rank++;
        }
        profile.put("memberRank", rank);
        ObjectNode response = mMapper.createObjectNode();
        response.put("identifier", identifier);
        response.set("profile", profile);
        return response;
    }

    private void register(HttpExchange ex, Map<String, String> form) throws IOException {
        String email = form.getOrDefault("member_email", "").trim();
        if (email.isEmpty() || !email.contains("@")) {
            send(ex, 200, error("Please enter a valid e-mail address"));
        } else if (user("email", email) != null) {
            send(ex, 200, error("The e-mail address " + email + " is already registered"));
        } else {
            synchronized (mMembers) {
                String id = String.valueOf(1000 + mUsers.size());
                ObjectNode member = mMembers.addObject();
                for (String field : new String[]{"member_title", "member_firstname", "member_lastname", "member_company", "member_position"}) {
                    member.put(field, form.getOrDefault(field, ""));
                }
                member.put("member_id", id).put("member_email", email).put("member_setup_complete", "no").put("checkin", "0")
                        .put("member_chat", "no").put("member_email_flag", "no").put("member_photo", "").put("member_thumbnail", "")
                        .put("member_desc", "").put("member_city", "");
                mUsers.addObject().put("email", email).put("password", UUID.randomUUID().toString().substring(0, 8)).put("member_id", id).put("points", 0);
            }
            send(ex, 200, mMapper.createObjectNode().put("message", "The access data was sent to " + email));
        }
    }

    private void activate(HttpExchange ex, Map<String, String> form) throws IOException {
        String email = form.getOrDefault("username", "");
        JsonNode user = user("email", email);
        if (user == null) {
            send(ex, 200, error("The e-mail address " + email + " is not registered"));
        } else {
            ((ObjectNode) user).put("password", UUID.randomUUID().toString().substring(0, 8));
            send(ex, 200, mMapper.createObjectNode().put("message", "A new password was sent to " + email));
        }
    }

    /** member_score sets the points; the other fields change the member's profile. */
    private void profile(HttpExchange ex, JsonNode user, Map<String, String> form) throws IOException {
        synchronized (mMembers) {
            ObjectNode member = member(user.path("member_id").asText());
            if (form.containsKey("member_score")) {
                ((ObjectNode) user).put("points", Integer.parseInt(form.get("member_score")));
            }
            for (String field : new String[]{"member_email_flag", "member_chat", "member_photo"}) {
                if (form.containsKey(field)) member.put(field, form.get(field));
            }
            for (String field : new String[]{"has_tags", "search_tags"}) {
                if (form.containsKey(field)) {
                    ArrayNode tags = member.putArray(field);
                    for (String tag : form.get(field).split(",")) {
                        if (!tag.trim().isEmpty()) tags.add(Long.parseLong(tag.trim()));
                    }
                }
            }
            if (form.containsKey("password")) {
                if (!form.get("password").equals(form.get("password_confirm"))) {
                    send(ex, 200, error("The passwords do not match"));
                    return;
                }
                ((ObjectNode) user).put("password", form.get("password"));
                member.put("member_setup_complete", "yes");
            }
            send(ex, 200, profileResponse(form.getOrDefault("session_id", ex.getRequestHeaders().getFirst(SESSION_HEADER)), user));
        }
    }

    // --- chat and leads

    private void messages(HttpExchange ex, JsonNode user, boolean get, String[] parts) throws IOException {
        String me = user.path("member_id").asText();
        String partner = parts.length > 3 ? parts[3] : null;
        if (!get) {
            if (partner == null || member(partner) == null) {
                send(ex, 404, error("Unknown member"));
                return;
            }
            String text = form(ex).getOrDefault("text", "");
            addMessage(me, partner, text);
            synchronized (mMessages) {
                send(ex, 200, chat(mMessages.get(mMessages.size() - 1), me));
            }
            return;
        }
        ArrayNode result = mMapper.createArrayNode();
        synchronized (mMessages) {
            for (JsonNode message : mMessages) {
                String from = message.path("fromID").asText(), to = message.path("toID").asText();
                boolean mine = from.equals(me) || to.equals(me);
                if (mine && (partner == null || from.equals(partner) || to.equals(partner))) {
                    result.add(chat(message, me));
                }
            }
        }
        send(ex, 200, result);
    }

    /** A message as the app reads it: the partner is the other side, with the partner's name. */
    private ObjectNode chat(JsonNode message, String me) {
        ObjectNode chat = message.deepCopy();
        String partner = message.path("fromID").asText().equals(me) ? message.path("toID").asText() : message.path("fromID").asText();
        ObjectNode member = member(partner);
        chat.put("partner", partner);
        chat.put("firstname", member != null ? member.path("member_firstname").asText() : "");
        chat.put("lastname", member != null ? member.path("member_lastname").asText() : "");
        return chat;
    }

    private void lead(HttpExchange ex, JsonNode user) throws IOException {
        JsonNode lead = mMapper.readTree(body(ex));
        ObjectNode member = lead == null ? null : member(lead.path("memberId").asText());
        if (member == null) {
            send(ex, 200, error("Unknown member"));
            return;
        }
        synchronized (leads) {
            leads.add(((ObjectNode) lead).put("capturedBy", user.path("member_id").asText()).toString());
            send(ex, 200, mMapper.createObjectNode().put("message", "Lead " + member.path("member_firstname").asText() + " "
                    + member.path("member_lastname").asText() + " stored (" + lead.path("answers").size() + " answers)"));
        }
    }

    // --- HTTP

    private ObjectNode error(String text) {
        return mMapper.createObjectNode().put("error", text);
    }

    private static String body(HttpExchange ex) throws IOException {
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        in.transferTo(bytes);
        return bytes.toString(StandardCharsets.UTF_8);
    }

    private static Map<String, String> form(HttpExchange ex) throws IOException {
        Map<String, String> form = new HashMap<String, String>();
        for (String pair : body(ex).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private void send(HttpExchange ex, int status, JsonNode json) throws IOException {
        byte[] bytes = mMapper.writeValueAsBytes(json);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private void file(HttpExchange ex, File file) throws IOException {
        if (!file.isFile()) {
            send(ex, 404, error("No such file"));
            return;
        }
        byte[] bytes = Files.readAllBytes(file.toPath());
        ex.getResponseHeaders().set("Content-Type", file.getName().endsWith(".pdf") ? "application/pdf" : "image/png");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
