/*
 * Stand-in for the Facebook Graph API (a sign-in service, not on this machine); not Facebook's code.
 * Under /graph/: oauth/access_token (scope) signs in the user of the data file stubs/standin/graph.json
 * (-Dstandin.graph.data) and issues a token with those permissions; me and me/friends answer for a
 * token it issued with the asked fields; friends need user_friends and come in pages (limit, offset)
 * whose paging.next URL points back at this server.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class GraphServer {
    private static final int PAGE_SIZE = 2;
    private static final Map<String, Set<String>> tokens = new ConcurrentHashMap<>(); // token -> permissions

    private final JsonObject data;

    GraphServer(HttpServer http) throws IOException {
        String file = System.getProperty("standin.graph.data", "stubs/standin/graph.json");
        data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8))
                .getAsJsonObject();
        http.createContext("/graph/", this::handle);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring("/graph/".length());
        Map<String, String> p = StandInServers.params(ex);
        if (path.equals("oauth/access_token")) {
            // Any caller gets a token for the asked scope at once, whereas the real endpoint first
            // needs app credentials and the user's consent.
            String token = UUID.randomUUID().toString().replace("-", "");
            tokens.put(token, new HashSet<>(Arrays.asList(p.getOrDefault("scope", "").split(","))));
            JsonObject reply = new JsonObject();
            reply.addProperty("access_token", token);
            reply.addProperty("user_id", data.getAsJsonObject("user").get("id").getAsString());
            StandInServers.json(ex, reply.toString());
            return;
        }
        Set<String> granted = tokens.get(p.getOrDefault("access_token", ""));
        if (granted == null) {
            error(ex, 400, 190, "Invalid OAuth access token");
        } else if (path.equals("me")) {
            StandInServers.json(ex, fields(data.getAsJsonObject("user"), p.get("fields")).toString());
        } else if (!path.equals("me/friends")) {
            error(ex, 404, 803, "Unknown path " + path);
        } else if (!granted.contains("user_friends")) {
            error(ex, 403, 200, "Requires user_friends permission");
        } else {
            StandInServers.json(ex, friends(p).toString());
        }
    }

    private JsonObject friends(Map<String, String> p) throws UnsupportedEncodingException {
        JsonArray all = data.getAsJsonArray("friends");
        int limit = Integer.parseInt(p.getOrDefault("limit", String.valueOf(PAGE_SIZE)));
        int offset = Integer.parseInt(p.getOrDefault("offset", "0"));
        JsonArray page = new JsonArray();
        for (int i = offset; i < Math.min(all.size(), offset + limit); i++) {
            page.add(fields(all.get(i).getAsJsonObject(), p.get("fields")));
        }
        JsonObject paging = new JsonObject();
        if (offset + limit < all.size()) {
            paging.addProperty("next", StandInServers.BASE_URL + "/graph/me/friends?access_token="
                    + p.get("access_token") + "&fields=" + URLEncoder.encode(p.getOrDefault("fields", ""), "UTF-8")
                    + "&limit=" + limit + "&offset=" + (offset + limit));
        }
        JsonObject reply = new JsonObject();
        reply.add("data", page);
        reply.add("paging", paging);
        return reply;
    }

    /** The id and the asked fields of a user; a picture is {"data":{"url":…}}. */
    private static JsonObject fields(JsonObject user, String fields) {
        JsonObject out = new JsonObject();
        out.add("id", user.get("id"));
        // With no fields asked, only the id comes back, whereas the real /me also gives the name.
        for (String field : (fields == null ? "" : fields).split(",")) {
            JsonElement value = user.get(field);
            // An unknown field is skipped here, whereas the real API answers such a request with
            // error 100.
            if (value == null || field.equals("id")) {
                continue;
            }
            if (field.equals("picture")) {
                JsonObject url = new JsonObject();
                url.add("url", value);
                JsonObject picture = new JsonObject();
                picture.add("data", url);
                value = picture;
            }
            out.add(field, value);
        }
        return out;
    }

    private static void error(HttpExchange ex, int status, int code, String message) throws IOException {
        // The body holds only message and code, without the real API's type and fbtrace_id.
        JsonObject error = new JsonObject();
        error.addProperty("message", message);
        error.addProperty("code", code);
        JsonObject reply = new JsonObject();
        reply.add("error", error);
        StandInServers.send(ex, status, "application/json", reply.toString());
    }
}
