// Stand-in, written for this project, for PayTask of the com.alipay.sdk payment library (no
// registry serves it). It is a billing stand-in: nothing is ever paid, so every payment answers
// resultStatus "6001" (the user cancelled) unless a test set another answer with answerForTest.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static final String UNPAID = "6001";
    private static volatile String answer = UNPAID;

    public PayTask(Activity activity) {
    }

    /** For tests only: the resultStatus the next payments answer; null restores "6001". */
    public static void answerForTest(String resultStatus) {
        answer = resultStatus == null ? UNPAID : resultStatus;
    }

    /** Answers the keys resultStatus, result and memo, as the payment library does. */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        // Returns at once, ignoring orderInfo and showLoading; the library's payV2 opens its
        // payment screen and blocks until that closes.
        String status = answer;
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", status);
        result.put("result", "");
        result.put("memo", UNPAID.equals(status) ? "用户取消" : "");
        return result;
    }
}
