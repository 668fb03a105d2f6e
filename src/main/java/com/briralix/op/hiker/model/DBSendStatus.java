/*
 * Enumerates three send states: pending, sending and init.
 */
package com.briralix.op.hiker.model;

public enum DBSendStatus {
    PENDING, SENDING, INIT;
}
