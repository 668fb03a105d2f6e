/*
 * Invokes a named page JavaScript function with a JSON argument, given as text or as an object.
 */
package com.briralix.op.hiker.cordava;

import org.json.JSONObject;

public interface IJSInterface {
    void handleJS(String function, String json);
    void handleJS(String function, JSONObject json);
}
