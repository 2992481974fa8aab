/*
 * Stand-in for the account server, a sign-in service that is not rebuilt here. It is one small
 * HTTP server (the JDK's com.sun.net.httpserver) on loopback, with the accounts in memory and
 * every answer computed from the request, in the protocol that LoginProxy speaks. Verification
 * codes are random six digits, "sent" by printing the phone and the code, and kept for the check.
 * Tests and the example start it in their own JVM and stop it afterwards.
 */
package com.fentenix.openid.stub;

import com.fentenix.openid.channel.proxy.LoginProxy;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

public class AccountServer {

    static class Account {
        int id;
        String name;
        String password;
        String userDc;
        String mobile;
        int regType;
        int authState;
        int authManner = 1;
    }

    private final HttpServer server;
    private final Map<String, Account> byName = new HashMap<String, Account>();
    private final Map<Integer, Account> byId = new HashMap<Integer, Account>();
    // 手机号 -> 最近发送的验证码
    private final Map<String, String> codes = new HashMap<String, String>();
    private final SecureRandom random = new SecureRandom();
    private int nextId = 10001;

    public AccountServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("localhost"), port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                byte[] reply;
                try {
                    JSONObject request = new JSONObject(read(exchange.getRequestBody()));
                    synchronized (AccountServer.this) {
                        reply = answer(exchange.getRequestURI().getPath().substring(1), request)
                                .toString().getBytes("UTF-8");
                    }
                } catch (JSONException e) {
                    reply = ("{\"Header\":{\"RetCode\":400,\"ErrMsg\":\"" + e.getMessage() + "\"}}").getBytes("UTF-8");
                }
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                exchange.sendResponseHeaders(200, reply.length);
                OutputStream out = exchange.getResponseBody();
                out.write(reply);
                out.close();
            }
        });
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * 最近发送到该手机号的验证码，没有时为null
     */
    public synchronized String sentCode(String mobile) {
        return codes.get(mobile);
    }

    private JSONObject answer(String command, JSONObject req) throws JSONException {
        Account account = byId.get(req.optInt("UserID"));
        if (command.equals("Login")) {
            account = byName.get(req.optString("LoginName"));
            if (account == null) {
                return fail(200, "账号不存在");
            }
            String key = req.optInt("Type") == 2 ? account.userDc : account.password;
            if (!key.equals(req.optString("PassWord"))) {
                return req.optInt("Type") == 2 ? fail(202, "登录已失效，请重新登录") : fail(201, "密码错误");
            }
            return accountReply(account);
        } else if (command.equals("Register")) {
            return register(req);
        } else if (command.equals("FindPassword")) {
            account = byName.get(req.optString("LoginName"));
            if (account == null) {
                return fail(200, "账号不存在");
            }
            if (account.mobile == null) {
                return fail(205, "该账号未绑定手机，无法找回密码");
            }
            sendCode(account.mobile);
            return ok().put("UserID", account.id)
                    .put("Mobile", account.mobile.substring(0, 3) + "****" + account.mobile.substring(7));
        } else if (command.equals("AuthElements")) {
            JSONArray elements = new JSONArray();
            elements.put(element("RealName", "真实姓名", "请输入真实姓名"));
            elements.put(element("IdNumber", "身份证号", "请输入身份证号码"));
            elements.put(element("Phone", "手机号", "请输入11位手机号码"));
            return ok().put("Elements", elements);
        } else if (command.equals("SendVerifyCode")) {
            String mobile = req.optString("Mobile");
            if (req.optInt("Type") == 2 && (account == null || !mobile.equals(account.mobile))) {
                return fail(205, "该手机号不是账号绑定的手机");
            }
            if (!mobile.matches("1[0-9]{10}")) {
                return fail(207, "手机号码格式不正确");
            }
            sendCode(mobile);
            return ok();
        }
        if (account == null) {
            return fail(200, "账号不存在");
        }
        if (command.equals("BindPhone")) {
            if (!checkCode(req.optString("Mobile"), req.optString("VerifyCode"))) {
                return fail(206, "验证码错误");
            }
            account.mobile = req.optString("Mobile");
        } else if (command.equals("UnbindPhone")) {
            if (!checkCode(account.mobile, req.optString("VerifyCode"))) {
                return fail(206, "验证码错误");
            }
            account.mobile = null;
        } else if (command.equals("CheckVerifyCode")) {
            if (!checkCode(account.mobile, req.optString("VerifyCode"))) {
                return fail(206, "验证码错误");
            }
        } else if (command.equals("ModifyPassword")) {
            if (!account.password.equals(req.optString("PassWord"))) {
                return fail(201, "原密码错误");
            }
            account.password = req.optString("NewPassWord");
        } else if (command.equals("ParamUpdate")) {
            return paramUpdate(account, params(req));
        } else if (command.equals("NameAuth")) {
            Map<String, String> params = params(req);
            for (String value : params.values()) {
                if (value.isEmpty()) {
                    return fail(209, "请完整填写认证信息");
                }
            }
            if (params.containsKey("Phone") && !checkCode(params.get("Phone"), params.get("VerifyCode"))) {
                return fail(206, "验证码错误");
            }
            account.authState = 1;
        } else {
            return fail(404, "未知的命令：" + command);
        }
        return ok();
    }

    private JSONObject register(JSONObject req) throws JSONException {
        Account account = new Account();
        String plainPassword = null;
        if (req.optInt("Type") == 1) {
            account.name = req.optString("LoginName");
            if (byName.containsKey(account.name)) {
                return fail(204, "用户名已被占用");
            }
            account.password = req.optString("PassWord");
            account.regType = 1;
        } else {
            do {
                account.name = "u" + (10000000 + random.nextInt(90000000));
            } while (byName.containsKey(account.name));
            plainPassword = Integer.toString(100000 + random.nextInt(900000));
            account.password = LoginProxy.encryptPassword(plainPassword);
            account.regType = 2;
        }
        account.id = nextId++;
        account.userDc = Long.toHexString(random.nextLong());
        byName.put(account.name, account);
        byId.put(account.id, account);
        JSONObject reply = accountReply(account);
        if (plainPassword != null) {
            reply.put("PassWord", plainPassword);
        }
        return reply;
    }

    private JSONObject paramUpdate(Account account, Map<String, String> params) throws JSONException {
        String newName = params.get("LoginName");
        if (newName != null) {
            if (byName.containsKey(newName)) {
                return fail(204, "用户名已被占用");
            }
            byName.remove(account.name);
            account.name = newName;
            byName.put(newName, account);
        }
        if (params.containsKey("PassWord")) {
            account.password = params.get("PassWord");
        }
        return ok();
    }

    private JSONObject accountReply(Account account) throws JSONException {
        JSONObject reply = ok();
        reply.put("UserID", account.id);
        reply.put("LoginName", account.name);
        reply.put("UserDc", account.userDc);
        reply.put("Token", Long.toHexString(random.nextLong()));
        reply.put("Mobile", account.mobile);
        reply.put("RegType", account.regType);
        reply.put("AuthState", account.authState);
        reply.put("AuthManner", account.authManner);
        return reply;
    }

    private void sendCode(String mobile) {
        String code = Integer.toString(100000 + random.nextInt(900000));
        codes.put(mobile, code);
        System.out.println("[AccountServer] 验证码已发送到 " + mobile + "：" + code);
    }

    private boolean checkCode(String mobile, String code) {
        return mobile != null && code != null && code.equals(codes.get(mobile));
    }

    private static Map<String, String> params(JSONObject req) throws JSONException {
        Map<String, String> params = new HashMap<String, String>();
        JSONArray array = req.optJSONArray("Params");
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject param = array.getJSONObject(i);
            params.put(param.getString("ParamName"), param.optString("ParamValue"));
        }
        return params;
    }

    private static JSONObject element(String id, String title, String hint) throws JSONException {
        return new JSONObject().put("Id", id).put("Title", title).put("Hint", hint);
    }

    private static JSONObject ok() throws JSONException {
        return fail(0, "");
    }

    private static JSONObject fail(int retCode, String errMsg) throws JSONException {
        return new JSONObject().put("Header", new JSONObject().put("RetCode", retCode).put("ErrMsg", errMsg));
    }

    private static String read(InputStream in) throws IOException {
        return new String(in.readAllBytes(), "UTF-8");
    }
}
