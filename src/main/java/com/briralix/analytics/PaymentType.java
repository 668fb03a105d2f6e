package com.briralix.analytics;

/**
 * Way a charge request is paid; its name is what the log records.
 */
public enum PaymentType {
    TENPAY, ALIPAY, PAYPAL, ONLINE_BANKING, CREDIT, OTHER
}
