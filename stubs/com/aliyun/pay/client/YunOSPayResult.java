// Stand-in for the YunOS pay client's result (billing): whether the order was paid, and the feedback.
package com.aliyun.pay.client;

public class YunOSPayResult {
    private final boolean m_paid;
    private final String m_feedback;

    YunOSPayResult(boolean paid, String feedback) {
        m_paid = paid;
        m_feedback = feedback;
    }

    public boolean getPayResult() {
        return m_paid;
    }

    public String getPayFeedback() {
        return m_feedback;
    }
}
