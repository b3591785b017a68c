/*
 * Registers the log-in, registration, password, SMS-code and update-check handlers of the
 * replacement server. Every customer, password change and issued code lives in the "customers"
 * object of server.store, so changes stay in that store. Codes are written to the server log
 * rather than sent to a phone. The update check answers with the version and file name kept in
 * that same object.
 */
package stubserver;

import static stubserver.ReplacementServer.tag;

import org.json.JSONArray;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.UUID;

/** Replacement server: log-in, register, passwords, SMS codes and update check. */
class AccountServices {

    private static final SecureRandom RANDOM = new SecureRandom();

    static void register(final ReplacementServer server) {
        // 登录：用户名和密码对上才发 token
        server.service("AuthinfoVerifyService", request -> {
            JSONObject customer = find(server, "userName", request.tag("UserName"));
            if (customer == null || !customer.getString("passWord").equals(request.tag("PassWord"))) {
                return tag("RtnCode", "0001") + tag("RtnMsg", "用户名或密码错误");
            }
            request.token = server.newToken(customer.getString("userName"));
            return tag("RtnCode", "0000") + tag("UserName", customer.getString("userName"));
        });
        // 客户信息：CustId 为空时按会话的 token，再按 userName
        server.service("CustomerInfoQueryService", request -> {
            String custId = request.tag("CustId");
            JSONObject customer;
            if (!custId.isEmpty()) {
                customer = find(server, "custId", custId);
            } else {
                String user = server.user(request);
                customer = find(server, "userName", user.isEmpty() ? request.field("userName") : user);
            }
            if (customer == null) {
                return tag("RtnCode", "0001") + tag("RtnMsg", "客户不存在");
            }
            return tag("RtnCode", "0000") + tag("CustId", customer.getString("custId"))
                    + tag("CustName", customer.getString("custName"))
                    + tag("MobilePhone", customer.getString("mobilePhone"))
                    + tag("Role", customer.getString("role"))
                    + tag("UserName", customer.getString("userName"))
                    + tag("IdNo", customer.getString("idNo"));
        });
        server.service("queryCustomerInformationService", request -> {
            JSONObject customer = find(server, "userName", request.tag("UserName"));
            if (customer == null || !customer.getString("passWord").equals(request.tag("PassWord"))) {
                return tag("RtnCode", "0001") + tag("RtnMsg", "用户名或密码错误");
            }
            return tag("RtnCode", "0000") + tag("CustId", customer.getString("custId"))
                    + tag("CustName", customer.getString("custName"))
                    + tag("MobilePhone", customer.getString("mobilePhone"))
                    + tag("role", customer.getString("role"));
        });
        // 注册前查重：用户名、手机号、身份证号
        server.service("UserInfoCheckService", request -> {
            String taken = taken(server, request.tag("UserName"), request.tag("MobilePhone"),
                    request.tag("IdNo"));
            return tag("RtnMsg", taken == null ? "可以注册" : taken)
                    + tag("IsSuccess", taken == null ? "0000" : "0001");
        });
        server.service("PhoneNameCheckService", request -> {
            JSONObject customer = find(server, "userName", request.tag("UserName"));
            boolean match = customer != null
                    && customer.getString("mobilePhone").equals(request.tag("MobilePhone"));
            return tag("RtnMsg", match ? "用户名与手机号匹配" : "用户名或手机号错误")
                    + tag("IsSuccess", match ? "0000" : "0001");
        });
        server.service("addUserService", request -> {
            JSONObject customers = server.store.get("customers");
            String taken = taken(server, request.tag("UserName"), request.tag("MobilePhone"),
                    request.tag("CardId"));
            if (taken != null) {
                return tag("RtnMsg", taken) + tag("IsSuccess", "0001");
            }
            long custId = customers.getLong("nextCustId");
            customers.put("nextCustId", custId + 1);
            customers.getJSONArray("customers").put(new JSONObject()
                    .put("custId", String.valueOf(custId))
                    .put("userName", request.tag("UserName"))
                    .put("passWord", request.tag("PassWord"))
                    .put("custName", request.tag("CustName"))
                    .put("mobilePhone", request.tag("MobilePhone"))
                    .put("idNo", request.tag("CardId"))
                    .put("sex", request.tag("Sex"))
                    .put("role", customers.getString("defaultRole")));
            return tag("RtnMsg", "注册成功") + tag("IsSuccess", "0000");
        });
        // 改密码：带手机号时须是该用户的手机号
        server.service("updatePassWordService", request -> {
            JSONObject customer = find(server, "userName", request.tag("UserName"));
            String phone = request.tag("MobilePhone");
            if (customer == null) {
                return tag("RtnMsg", "用户不存在") + tag("IsSuccess", "0001");
            }
            if (!phone.isEmpty() && !phone.equals(customer.getString("mobilePhone"))) {
                return tag("RtnMsg", "用户名与手机号不匹配") + tag("IsSuccess", "0001");
            }
            customer.put("passWord", request.tag("PassWord"));
            return tag("RtnMsg", "密码修改成功") + tag("IsSuccess", "0000");
        });

        // 短信网关的替身：验证码写进服务器日志
        server.endpoint("getSMS", request -> {
            JSONObject sms = sms(server);
            String phone = request.field("phone");
            String uuidKey = request.field("uuidKey");
            JSONObject issued = sms.optJSONObject(uuidKey);
            if (issued == null || !issued.getString("phone").equals(phone)) {
                uuidKey = UUID.randomUUID().toString();
            }
            issue(server, uuidKey, phone, "2".equals(request.field("sendMsgType")) ? "call" : "text");
            return new JSONObject().put("code", "0").put("uuidKey", uuidKey).toString();
        });
        // 短信服务（SMSUtil 的 smsService）：验证码发往报文 Phone 标签里的号码
        server.service("smsService", request -> {
            String phone = request.tag("Phone");
            if (phone.isEmpty()) {
                return tag("RtnCode", "0001") + tag("RtnMsg", "手机号不能为空");
            }
            issue(server, UUID.randomUUID().toString(), phone, "text");
            return tag("RtnCode", "0000") + tag("RtnMsg", "短信已发送");
        });
        server.endpoint("checkSMS", request -> {
            JSONObject issued = sms(server).optJSONObject(request.field("uuidKey"));
            if (issued == null || !issued.getString("phone").equals(request.field("phone"))) {
                return new JSONObject().put("code", "2").put("msg", "验证码已失效，请重新获取")
                        .toString();
            }
            if (!issued.getString("code").equals(request.field("code").trim())) {
                return new JSONObject().put("code", "1").put("msg", "验证码错误").toString();
            }
            return new JSONObject().put("code", "0").put("msg", "验证成功").toString();
        });
        server.endpoint("checkApk", request -> {
            JSONObject customers = server.store.get("customers");
            return new JSONObject().put("code", "0").put("data", new JSONObject()
                    .put("apkversion", customers.getString("apkVersion"))
                    .put("apkurl", server.baseUrl() + "files/" + customers.getString("apkFile")))
                    .toString();
        });
    }


    /** The stored customer whose field key equals value, or null. */
    private static JSONObject find(ReplacementServer server, String key, String value)
            throws Exception {
        JSONArray list = server.store.get("customers").getJSONArray("customers");
        for (int i = 0; i < list.length(); i++) {
            if (list.getJSONObject(i).getString(key).equals(value)) {
                return list.getJSONObject(i);
            }
        }
        return null;
    }

    /** Why a user name, phone or ID number can't be registered (in that order), or null when all are free. */
    private static String taken(ReplacementServer server, String userName, String phone, String idNo)
            throws Exception {
        if (find(server, "userName", userName) != null) {
            return "用户名已存在";
        }
        if (find(server, "mobilePhone", phone) != null) {
            return "手机号已被注册";
        }
        JSONArray list = server.store.get("customers").getJSONArray("customers");
        for (int i = 0; i < list.length(); i++) {
            if (list.getJSONObject(i).getString("idNo").equalsIgnoreCase(idNo)) {
                return "身份证号已被注册";
            }
        }
        return null;
    }

    /** The codes issued so far, uuidKey to phone and code; kept in the store so reset() forgets them. */
    /** A new code for the phone under uuidKey; the code goes to the server's log instead of the phone. */
    private static void issue(ReplacementServer server, String uuidKey, String phone, String how) throws Exception {
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        sms(server).put(uuidKey, new JSONObject().put("phone", phone).put("code", code));
        ReplacementServer.log("SMS " + how + " to " + phone + ": code " + code + " (uuidKey " + uuidKey + ")");
    }

    private static JSONObject sms(ReplacementServer server) throws Exception {
        JSONObject customers = server.store.get("customers");
        if (!customers.has("sms")) {
            customers.put("sms", new JSONObject());
        }
        return customers.getJSONObject("sms");
    }
}
