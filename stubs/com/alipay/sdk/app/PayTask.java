// Stand-in for the Alipay SDK's PayTask. There is no Alipay app here, so every payment answers
// unpaid: resultStatus "6001" (the user cancelled) and an empty result.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static final String USER_CANCEL = "6001";

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> answer = new HashMap<>();
        answer.put("resultStatus", USER_CANCEL);
        answer.put("result", "");
        answer.put("memo", "用户取消");
        return answer;
    }
}
