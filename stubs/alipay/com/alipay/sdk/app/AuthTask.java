// Stand-in for the Alipay SDK's AuthTask (sign-in service): grants the auth string it is given with a fresh auth code and user id.
package com.alipay.sdk.app;

import android.app.Activity;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class AuthTask {
    public AuthTask(Activity activity) {
    }

    public Map<String, String> authV2(String authInfo, boolean isShowLoading) {
        Map<String, String> params = new HashMap<>();
        for (String pair : (authInfo == null ? "" : authInfo).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) params.put(pair.substring(0, eq), pair.substring(eq + 1));
        }
        Map<String, String> answer = new HashMap<>();
        if (params.get("app_id") == null || params.get("app_id").isEmpty()) {
            answer.put("resultStatus", "4000");
            answer.put("result", "");
            answer.put("memo", "授权参数缺少app_id");
            return answer;
        }
        String userId = String.format("2088%012d", (long) (new Random().nextDouble() * 1e12));
        String authCode = UUID.randomUUID().toString().replace("-", "");
        answer.put("resultStatus", "9000");
        answer.put("result", "success=true&result_code=200&auth_code=" + authCode + "&user_id=" + userId);
        answer.put("memo", "");
        return answer;
    }
}
