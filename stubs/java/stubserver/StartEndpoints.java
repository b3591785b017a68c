package stubserver;

import org.json.JSONObject;

/** Replacement server: the endpoints the app's start reads (banner, countdown, news, server date). */
class StartEndpoints {

    static void register(final ReplacementServer server) {
        server.endpoint("getStartbanner", request -> {
            JSONObject start = server.store.get("start");
            JSONObject data = new JSONObject();
            String banner = start.optString("startbanner");
            if (!banner.isEmpty()) {
                data.put("startbannerimagename", server.baseUrl() + "files/" + banner);
            }
            return new JSONObject().put("code", "0").put("data", data).toString();
        });
        server.endpoint("countdown", request -> new JSONObject().put("code", "0")
                .put("data", new JSONObject().put("countdownnumber",
                        String.valueOf(server.store.get("start").getInt("countdown"))))
                .toString());
        server.endpoint("getNews", request -> {
            JSONObject news = server.store.get("start").getJSONObject("news");
            return new JSONObject().put("code", "0").put("data", new JSONObject()
                    .put("newstitle", news.getString("title")).put("newscontent", news.getString("content")))
                    .toString();
        });
        server.endpoint("getSystemDate", request -> new JSONObject().put("code", "0")
                .put("data", ReplacementServer.now()).toString());
    }
}
