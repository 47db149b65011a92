/*
 * Stand-in of the app's backend, login area (not the real server): WeChat login by code (the app's mock mode
 * sends "mock_code"), which makes the user and a session token, and account deletion.
 */
package stub.server;

import com.google.gson.JsonObject;
import java.util.HashSet;
import java.util.Set;

final class AuthRoutes {
    private AuthRoutes() {
    }

    static void register(StubServer s) {
        Set<String> usedCodes = new HashSet<>();
        s.route("POST", "app/auth/wechat", r -> {
            JsonObject body = r.json();
            String code = body.has("code") && !body.get("code").isJsonNull() ? body.get("code").getAsString() : "";
            if (code.isBlank()) throw new StubServer.ApiError(400, "INVALID_CODE", "微信授权码缺失");
            String openId;
            if (code.equals("mock_code")) {
                openId = "mock";
            } else {
                // A WeChat code is good for one login; "openId:nonce" pins the WeChat account it stands for.
                if (!usedCodes.add(code)) throw new StubServer.ApiError(400, "INVALID_CODE", "微信授权码已失效，请重试");
                openId = code.contains(":") ? code.substring(0, code.indexOf(':')) : "wx_" + code;
            }
            boolean isNew = !s.byOpenId.containsKey(openId);
            StubServer.User user = s.login(openId);
            boolean queued = isNew && body.has("gdtRegisterViaQueue") && body.get("gdtRegisterViaQueue").getAsBoolean();
            return StubServer.obj("userId", user.id, "token", user.token, "nickname", user.nickname,
                    "avatarUrl", user.avatarUrl, "region", user.region, "regionFull", user.regionFull,
                    "isNewUser", isNew, "gdtRegistrationQueued", queued);
        });
        s.route("POST", "app/account/delete", r -> {
            s.delete(r.user());
            return StubServer.obj("success", true);
        });
    }
}
