package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

/** Replacement server: the city-participation endpoints. */
class CityEndpoints {

    static void register(final ReplacementServer server) {
        // 客服电话
        server.endpoint("getServicetelPhone", request -> ok(new JSONObject()
                .put("servicetelphone", city(server).getString("servicetelphone"))));
        // 活动类型：排在固定的线上、线下两行之后
        server.endpoint("allActivityType", request -> {
            JSONArray types = city(server).getJSONArray("activitytypes");
            JSONArray data = new JSONArray();
            for (int i = 0; i < types.length(); i++) {
                JSONObject type = types.getJSONObject(i);
                data.put(new JSONObject().put("activitytypename", type.getString("activitytypename"))
                        .put("activitytypeid", type.getString("activitytypeid")));
            }
            return ok(data);
        });
        // 线上活动：没有时 lineactivity 为 null
        server.endpoint("getAllLineActivity", request -> {
            JSONArray lines = city(server).getJSONArray("lineactivities");
            JSONArray list = new JSONArray();
            for (int i = 0; i < lines.length(); i++) {
                JSONObject line = lines.getJSONObject(i);
                list.put(new JSONObject().put("lineactivityid", line.getString("lineactivityid"))
                        .put("lineactivityname", line.getString("lineactivityname"))
                        .put("lineactivityimage", file(server, line.getString("lineactivityimage")))
                        .put("lineactivityintroduce", line.getString("lineactivityintroduce")));
            }
            return ok(new JSONObject().put("lineactivity", list.length() == 0 ? JSONObject.NULL : list));
        });
        // 线下活动：没有时 data 为 null
        server.endpoint("getAllctivity", request -> {
            JSONArray activities = city(server).getJSONArray("activities");
            JSONArray list = new JSONArray();
            for (int i = 0; i < activities.length(); i++) {
                JSONObject activity = activities.getJSONObject(i);
                list.put(new JSONObject().put("activitytitile", activity.getString("activitytitile"))
                        .put("activityintroduce", activity.getString("activityintroduce"))
                        .put("activityimage", file(server, activity.getString("activityimage"))));
            }
            return ok(list.length() == 0 ? JSONObject.NULL : list);
        });
        // 最新的线上活动（日期最大的一个）；调用方把图片接在 City_URL 之后，所以给相对路径
        server.endpoint("getNewLineActivity", request -> {
            JSONArray lines = city(server).getJSONArray("lineactivities");
            JSONObject newest = null;
            for (int i = 0; i < lines.length(); i++) {
                JSONObject line = lines.getJSONObject(i);
                if (newest == null || line.getString("lineactivitydate")
                        .compareTo(newest.getString("lineactivitydate")) > 0) {
                    newest = line;
                }
            }
            JSONArray data = new JSONArray();
            if (newest != null) {
                data.put(detail(newest.getString("lineactivityimage"), newest.getString("lineactivityintroduce")));
            }
            return ok(data);
        });
        // 某一类型的线上、线下活动；图片同样是相对 City_URL 的路径
        server.endpoint("getActivityByTypeID", request -> {
            String typeId = request.field("activityTypeID");
            JSONObject city = city(server);
            JSONArray data = new JSONArray();
            JSONArray lines = city.getJSONArray("lineactivities");
            for (int i = 0; i < lines.length(); i++) {
                JSONObject line = lines.getJSONObject(i);
                if (typeId.equals(line.getString("activitytypeid"))) {
                    data.put(detail(line.getString("lineactivityimage"), line.getString("lineactivityintroduce")));
                }
            }
            JSONArray activities = city.getJSONArray("activities");
            for (int i = 0; i < activities.length(); i++) {
                JSONObject activity = activities.getJSONObject(i);
                if (typeId.equals(activity.getString("activitytypeid"))) {
                    data.put(detail(activity.getString("activityimage"), activity.getString("activityintroduce")));
                }
            }
            return ok(data);
        });
        // 刮奖：每人每个活动一次，从剩余奖品中按顺序抽取，没有剩余就不中
        server.endpoint("getprize", request -> {
            JSONObject city = city(server);
            JSONObject activity = find(city.getJSONArray("lineactivities"), "lineactivityid",
                    request.field("activityId"));
            if (activity == null) {
                return new JSONObject().put("code", "1011").put("msg", "活动不存在").toString();
            }
            JSONArray plays = activity.getJSONArray("plays");
            JSONObject play = find(plays, "userid", request.field("userId"));
            if (play != null) {
                return prizeReply("1012", activity, play);
            }
            play = new JSONObject().put("userid", request.field("userId"))
                    .put("usertype", request.field("userType")).put("time", ReplacementServer.now());
            JSONArray prizes = activity.getJSONArray("prizes");
            for (int i = 0; i < prizes.length(); i++) {
                JSONObject prize = prizes.getJSONObject(i);
                int given = 0;
                for (int j = 0; j < plays.length(); j++) {
                    if (prize.getString("prizeid").equals(plays.getJSONObject(j).optString("prizeid", null))) {
                        given++;
                    }
                }
                if (given < prize.getInt("count")) {
                    int seq = city.optInt("recordseq") + 1;
                    city.put("recordseq", seq);
                    play.put("recordid", String.format("R%06d", seq)).put("prizeid", prize.getString("prizeid"));
                    plays.put(play);
                    return prizeReply("1010", activity, play);
                }
            }
            plays.put(play);
            return new JSONObject().put("code", "1011").put("msg", "谢谢参与").toString();
        });
        // 中奖地址：记在中奖记录上
        server.endpoint("recordAddSave", request -> {
            JSONArray lines = city(server).getJSONArray("lineactivities");
            for (int i = 0; i < lines.length(); i++) {
                JSONObject play = find(lines.getJSONObject(i).getJSONArray("plays"), "recordid",
                        request.field("recordid"));
                if (play != null) {
                    play.put("recordname", request.field("recordname"))
                            .put("recordphone", request.field("recordphone"))
                            .put("recordaddress", request.field("recordaddress"));
                    return new JSONObject().put("code", "0").put("msg", "保存成功").toString();
                }
            }
            return new JSONObject().put("code", "1").put("msg", "中奖记录不存在").toString();
        });
        // 公司介绍
        server.endpoint("company", request -> ok(new JSONObject()
                .put("companyintroduce", city(server).getString("companyintroduce"))));
        // 服务网络
        server.endpoint("contact", request -> {
            JSONArray contacts = city(server).getJSONArray("contacts");
            JSONArray list = new JSONArray();
            for (int i = 0; i < contacts.length(); i++) {
                JSONObject contact = contacts.getJSONObject(i);
                list.put(new JSONObject().put("contacttitle", contact.getString("contacttitle"))
                        .put("contactphone", contact.getString("contactphone"))
                        .put("contactaddress", contact.getString("contactaddress")));
            }
            return ok(new JSONObject().put("contact", list));
        });
        // 公司动态：第一条是最新的
        server.endpoint("getCompanyDynamic", request -> {
            JSONArray dynamics = city(server).getJSONArray("companydynamic");
            JSONArray data = new JSONArray();
            for (int i = 0; i < dynamics.length(); i++) {
                JSONObject dynamic = dynamics.getJSONObject(i);
                data.put(new JSONObject().put("companydynamictitle", dynamic.getString("companydynamictitle"))
                        .put("companydynamiccontent", dynamic.getString("companydynamiccontent")));
            }
            return ok(data);
        });
        // 财富团队
        server.endpoint("allTeamType", request -> {
            JSONArray teams = city(server).getJSONArray("teams");
            JSONArray data = new JSONArray();
            for (int i = 0; i < teams.length(); i++) {
                JSONObject team = teams.getJSONObject(i);
                data.put(new JSONObject().put("teamtypename", team.getString("teamtypename"))
                        .put("teamtypeid", team.getString("teamtypeid")));
            }
            return ok(data);
        });
        // 团队介绍和成员
        server.endpoint("members", request -> {
            JSONObject team = find(city(server).getJSONArray("teams"), "teamtypeid", request.field("teamTypeID"));
            if (team == null) {
                return new JSONObject().put("code", "1").put("msg", "团队不存在").toString();
            }
            JSONArray members = team.getJSONArray("members");
            JSONArray list = new JSONArray();
            for (int i = 0; i < members.length(); i++) {
                JSONObject member = members.getJSONObject(i);
                list.put(new JSONObject().put("membersmanagername", member.getString("membersmanagername"))
                        .put("membersphone", member.getString("membersphone"))
                        .put("membersintroduce", member.getString("membersintroduce"))
                        .put("membersheadimage", file(server, member.getString("membersheadimage"))));
            }
            return ok(new JSONObject().put("teamTypeInfo", new JSONObject()
                    .put("teamtypeimage", file(server, team.getString("teamtypeimage")))
                    .put("teamtypeintroduce", team.getString("teamtypeintroduce")))
                    .put("members", list));
        });
        // 在线客服方式：1 为应用内聊天，其他为微信
        server.endpoint("getOnelineServerState", request -> new JSONObject().put("code", 0)
                .put("data", city(server).getJSONObject("chat").getInt("state")).toString());
        // 取这个 token 最早一条未送达的回复，只送一次
        server.endpoint("im/listen", request -> {
            JSONArray messages = city(server).getJSONObject("chat").getJSONArray("messages");
            for (int i = 0; i < messages.length(); i++) {
                JSONObject message = messages.getJSONObject(i);
                if (message.getString("token").equals(request.field("token"))
                        && !message.getBoolean("delivered")) {
                    message.put("delivered", true);
                    return new JSONObject().put("code", 0).put("data", new JSONObject()
                            .put("id", message.getString("adminid")).put("name", message.getString("name"))
                            .put("text", message.getString("text")).put("time", message.getString("time")))
                            .toString();
                }
            }
            return new JSONObject().put("code", 1).put("msg", "没有新消息").toString();
        });
        // 记下提问，按问题里的关键词排一条回复给这个 token
        server.endpoint("im/ask", request -> {
            JSONObject chat = city(server).getJSONObject("chat");
            String text = request.field("text");
            JSONArray admins = chat.getJSONArray("admins");
            JSONObject admin = find(admins, "id", request.field("adminid"));
            if (admin == null) {
                admin = admins.getJSONObject(0);
            }
            chat.getJSONArray("questions").put(new JSONObject().put("token", request.field("token"))
                    .put("adminid", request.field("adminid")).put("text", text)
                    .put("time", ReplacementServer.now()));
            // 客户端只显示 time 与上一条不同的回复，所以 time（毫秒）逐条递增
            JSONArray messages = chat.getJSONArray("messages");
            long time = System.currentTimeMillis();
            if (messages.length() > 0) {
                time = Math.max(time, Long.parseLong(messages.getJSONObject(messages.length() - 1)
                        .getString("time")) + 1);
            }
            messages.put(new JSONObject().put("token", request.field("token"))
                    .put("adminid", admin.getString("id")).put("name", admin.getString("name"))
                    .put("text", answer(chat, text)).put("time", String.valueOf(time)).put("delivered", false));
            return new JSONObject().put("code", 0).put("msg", "发送成功").toString();
        });
    }

    /** The store's city data, read anew for every request (reset() replaces it). */
    private static JSONObject city(ReplacementServer server) {
        return server.store.get("city");
    }

    private static String ok(Object data) throws Exception {
        return new JSONObject().put("code", "0").put("data", data).toString();
    }

    /** Whole URL of a file the server serves from stubs/data/files. */
    private static String file(ReplacementServer server, String name) {
        return server.baseUrl() + "files/" + name;
    }

    /** One entry of getNewLineActivity / getActivityByTypeID: image under City_URL, details as plain text. */
    private static JSONObject detail(String image, String introduce) throws Exception {
        return new JSONObject().put("activityimage", "files/" + image)
                .put("activitydetails", introduce.replace("</p>", "\n").replaceAll("<[^>]*>", "").trim());
    }

    /** The first entry whose key holds value, or null. */
    private static JSONObject find(JSONArray array, String key, String value) throws Exception {
        for (int i = 0; i < array.length(); i++) {
            if (value.equals(array.getJSONObject(i).optString(key, null))) {
                return array.getJSONObject(i);
            }
        }
        return null;
    }

    /** The first canned answer one of whose words the question holds, else the acknowledgement quoting it. */
    private static String answer(JSONObject chat, String question) throws Exception {
        JSONArray answers = chat.getJSONArray("answers");
        for (int i = 0; i < answers.length(); i++) {
            JSONArray words = answers.getJSONObject(i).getJSONArray("words");
            for (int j = 0; j < words.length(); j++) {
                if (question.contains(words.getString(j))) {
                    return answers.getJSONObject(i).getString("text");
                }
            }
        }
        return chat.getString("fallback").replace("{question}", question);
    }

    /** 1010 / 1012 reply: the play's record id ("null" when nothing was won) and its prize. */
    private static String prizeReply(String code, JSONObject activity, JSONObject play) throws Exception {
        JSONObject data = new JSONObject().put("recordid", play.optString("recordid", "null"));
        JSONObject prize = find(activity.getJSONArray("prizes"), "prizeid", play.optString("prizeid", ""));
        if (prize != null) {
            data.put("prize", new JSONObject().put("prizentype", prize.getString("prizentype"))
                    .put("prizeid", prize.getString("prizeid")).put("prizename", prize.getString("prizename")));
        }
        return new JSONObject().put("code", code).put("data", data).toString();
    }
}
