/*
 * Declares an empty class with no fields or methods of its own.
 */
package com.briralix.op.hiker.http.collector.model;

public class BaseParam {

}
