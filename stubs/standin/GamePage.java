/*
 * Stand-in for the web game (not a product's code): a tiny page served at /game/index.html (RSDKClient_GAME_URL)
 * and /game/test.html (RSDKClient_TEST_URL). It defines window.RSDKClient, which lists every callback the app
 * sends, and its buttons call window.RSDKPlatform the way a game's script does.
 */
package standin;

import com.sun.net.httpserver.HttpServer;

final class GamePage {
    private static final String PAGE = "<!DOCTYPE html><html><head><meta charset='utf-8'><title>%s</title></head><body>"
            + "<h3>%s</h3><pre id='log'></pre><script>"
            + "function show(t){document.getElementById('log').textContent+=t+'\\n';}"
            + "window.RSDKClient=new Proxy({},{get:function(o,name){return function(){"
            + "show(name+'('+Array.prototype.slice.call(arguments).join(', ')+')');};}});"
            + "</script>"
            + "<button onclick=\"RSDKPlatform.login('')\">login</button>"
            + "<button onclick=\"RSDKPlatform.share(JSON.stringify({caption:'Hi',link:location.href}))\">share</button>"
            + "<button onclick=\"RSDKPlatform.startPush()\">push</button>"
            + "<button onclick=\"show('subAppId '+RSDKPlatform.getSubAppId())\">sub app id</button>"
            + "<button onclick=\"RSDKPlatform.exit()\">exit</button>"
            + "</body></html>";

    GamePage(HttpServer http) {
        http.createContext("/game/", ex -> {
            String path = ex.getRequestURI().getPath();
            String title = path.equals("/game/index.html") ? "Game" : path.equals("/game/test.html") ? "Game (test)" : null;
            if (title == null) {
                StandInServers.send(ex, 404, "text/plain", "not found");
            } else {
                StandInServers.send(ex, 200, "text/html", String.format(PAGE, title, title));
            }
        });
    }
}
