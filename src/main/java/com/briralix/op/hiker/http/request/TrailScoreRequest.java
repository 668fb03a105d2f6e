/*
 * Builds a form POST that submits a user's score and comment for a trail together with chosen
 * crowd tags. The constructor replaces a null crowd list with the initial empty list.
 * toHttpRequestParams reduces the crowds to their ids and serialises that id list with
 * JsonUtil.obj2Json.
 */
package com.briralix.op.hiker.http.request;

import com.briralix.op.hiker.http.HttpRequest;
import com.briralix.op.hiker.model.TrailScoreCrowd;
import com.briralix.op.hiker.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TrailScoreRequest extends HttpRequest {

    private static final String URL = "/rest/v1/trail/score";

    private String mAccessToken;
    private long mTrailId;
    private float mScore;
    private String mComment;
    /**
     * Starts empty so the loop in toHttpRequestParams can run without a null check when the caller
     * passes null.
     */
    private List<TrailScoreCrowd> mCrowds = new ArrayList<TrailScoreCrowd>();

    public TrailScoreRequest(String accessToken, long trailId, float score, String comment,
            List<TrailScoreCrowd> crowds) {
        this.mAccessToken = accessToken;
        this.mTrailId = trailId;
        this.mScore = score;
        this.mComment = comment;
        
        if (crowds != null) {
            // Only the reference is stored, so changes the caller makes to this list before the
            // params are built show up in the request.
            mCrowds = crowds;
        }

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
    protected String toHttpType() {
        return "FORM";
    }

    @Override
    protected void toHttpRequestParams(Map<String, Object> params) {
        params.put("access_token", mAccessToken);
        params.put("trail_id", String.valueOf(mTrailId));
        params.put("score", String.valueOf(mScore));
        // A null comment is sent as the empty string.
        params.put("comment", mComment == null ? "" : mComment);

        // Only each crowd's id is sent; for example, crowds with ids 3 and 9 become the obj2Json
        // output for the list [3, 9].
        List<Long> lists = new ArrayList<Long>();
        for (TrailScoreCrowd crowd : mCrowds) {
            lists.add(crowd.getId());
        }
        params.put("crowds", JsonUtil.obj2Json(lists));
    }

    @Override
    protected void toHttpRequestHeader(Map<String, String> header) {
    }

}
