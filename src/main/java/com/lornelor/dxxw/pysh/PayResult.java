package com.lornelor.dxxw.pysh;

import java.util.Map;

/**
 * What a payment request answered, read from the map the payment SDK returns: resultStatus ("9000"
 * means paid) and the result text to verify.
 */
public class PayResult {
    private String resultStatus;
    private String result;

    public PayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
