package com.briralix.analytics;

/**
 * Currency of a charge request; its name is what the log records.
 */
public enum CurrencyType {
    CNY, USD, EUR
}
