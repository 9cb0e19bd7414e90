// Stand-in for the Alipay SDK's PayTask. There is no Alipay app here, so every payment answers
// unpaid: resultStatus "6001" (the user cancelled) and an empty result.
package com.alipay.sdk.app;

import android.app.Activity;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static final String USER_CANCEL = "6001";
    private static final String PAID = "9000";

    private static volatile String nextResultStatus = USER_CANCEL;

    /**
     * Test hook: the resultStatus of the next payV2 call ("9000" paid, "4000" failed, ...); it
     * applies once, then answers go back to "6001". Only a test calls this. With "9000" the result
     * names the out_trade_no of the order info's biz_content.
     */
    public static void setNextResultStatus(String resultStatus) {
        nextResultStatus = resultStatus;
    }

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        String status = nextResultStatus;
        nextResultStatus = USER_CANCEL;
        Map<String, String> answer = new HashMap<>();
        answer.put("resultStatus", status);
        if (PAID.equals(status)) {
            answer.put("result", paidResult(orderInfo));
            answer.put("memo", "");
        } else {
            answer.put("result", "");
            answer.put("memo", USER_CANCEL.equals(status) ? "用户取消" : "支付未完成");
        }
        return answer;
    }

    private static String paidResult(String orderInfo) {
        try {
            JSONObject bizContent = new JSONObject();
            if (orderInfo != null) {
                for (String pair : orderInfo.split("&")) {
                    if (pair.startsWith("biz_content=")) {
                        bizContent = new JSONObject(URLDecoder.decode(pair.substring(12), "UTF-8"));
                    }
                }
            }
            JSONObject response = new JSONObject();
            response.put("code", "10000");
            response.put("msg", "Success");
            response.put("out_trade_no", bizContent.optString("out_trade_no"));
            response.put("total_amount", bizContent.optString("total_amount"));
            JSONObject result = new JSONObject();
            result.put("alipay_trade_app_pay_response", response);
            return result.toString();
        } catch (JSONException | UnsupportedEncodingException | IllegalArgumentException e) {
            return "";
        }
    }
}
