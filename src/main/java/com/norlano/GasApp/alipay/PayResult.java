package com.norlano.GasApp.alipay;

/**
 * Result string of the Alipay SDK, {@code resultStatus={9000};result={...};memo={...}}:
 * {@code resultStatus} "9000" paid, "8000" being processed, anything else not paid.
 */
public class PayResult {
    private static final String[] KEYS = {"resultStatus", "result", "memo"};

    private String resultStatus = "";
    private String result = "";

    public PayResult(String rawResult) {
        if (rawResult == null) {
            return;
        }
        resultStatus = value(rawResult, "resultStatus");
        result = value(rawResult, "result");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    /** The text inside {@code key={...}}, up to the '}' that ends this field (values may hold braces or ';'). */
    private static String value(String raw, String key) {
        int start = fieldStart(raw, key, 0);
        if (start < 0) {
            return "";
        }
        int valueStart = start + key.length() + 2;
        int next = raw.length();
        for (String other : KEYS) {
            int s = fieldStart(raw, other, valueStart);
            if (s >= 0 && s < next) {
                next = s;
            }
        }
        int end = raw.lastIndexOf('}', next - 1);
        return end >= valueStart ? raw.substring(valueStart, end) : "";
    }

    /** Index of "key={" at the start of raw or right after a ';', searching from {@code from}. */
    private static int fieldStart(String raw, String key, int from) {
        String token = key + "={";
        int i = raw.indexOf(token, from);
        while (i >= 0) {
            if (i == 0 || raw.charAt(i - 1) == ';') {
                return i;
            }
            i = raw.indexOf(token, i + 1);
        }
        return -1;
    }
}
