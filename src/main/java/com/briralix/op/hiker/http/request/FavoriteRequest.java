/*
 * Posts a batch of favorite entries as form data. Each FavoriteParam is serialized into its own
 * JSONObject, and the objects are collected into one JSONArray. The array's string form is sent
 * under "object" together with the access token.
 */
package com.briralix.op.hiker.http.request;

import com.briralix.op.hiker.http.HttpRequest;
import com.briralix.op.hiker.http.HttpSerializer;
import com.briralix.op.hiker.model.FavoriteParam;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FavoriteRequest extends HttpRequest {

    private static final String URL = "/rest/v3/favorite";

    private List<FavoriteParam> favoriteParams = new ArrayList<FavoriteParam>();
    private String accessToken;

    /**
     * The given list replaces the empty default list. Passing null therefore makes
     * toHttpRequestParams throw a NullPointerException when it iterates.
     */
    public FavoriteRequest(List<FavoriteParam> favoriteParams, String accessToken) {
        this.accessToken = accessToken;
        this.favoriteParams = favoriteParams;
    }

    @Override
    protected String toRequestURL() {
        return URL;
    }

    @Override
    protected String toHttpMethod() {
        return "POST";
    }

    @Override
    protected void toHttpRequestParams(Map<String, Object> params) {
        // An empty list yields the string "[]" for "object".
        JSONArray jsonArray = new JSONArray();
        for (FavoriteParam favoriteParam : favoriteParams) {
            JSONObject jsonObject = new JSONObject();
            HttpSerializer.serializeObject2JSONObject(favoriteParam, jsonObject);
            jsonArray.put(jsonObject);
        }
        // The whole array is flattened to a single string value for one form field.
        params.put("object", jsonArray.toString());
        params.put("access_token", accessToken);
    }

    @Override
    protected void toHttpRequestHeader(Map<String, String> header) {

    }

    @Override
    protected String toHttpType() {
        return "FORM";
    }

}
