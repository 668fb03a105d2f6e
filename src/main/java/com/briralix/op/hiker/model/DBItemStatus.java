/*
 * Enumerates five item states: init, create, update, delete and other.
 */
package com.briralix.op.hiker.model;

public enum DBItemStatus {
    INIT, CREATE, UPDATE, DELETE, OTHER;
}
