/*
 * Parses the raw string once in the constructor and keeps only the status.
 */
package com.rennono.ediandian.bean;

/**
 * Alipay's raw pay result "resultStatus={9000};memo={...};result={...}"; only the status is read.
 */
public class PayResult {
    private String resultStatus;

    public PayResult(String rawResult) {
        if (rawResult == null) {
            return;
        }
        for (String part : rawResult.split(";")) {
            int start = part.indexOf('{');
            int end = part.lastIndexOf('}');
            // For resultStatus={9000}, the braces sit at index 13 and 18, which gives 9000. A part
            // missing either brace leaves the status null, as does null input.
            if (part.startsWith("resultStatus=") && start >= 0 && end > start) {
                resultStatus = part.substring(start + 1, end);
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
