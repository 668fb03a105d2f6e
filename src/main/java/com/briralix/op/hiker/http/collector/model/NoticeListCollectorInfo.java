/*
 * Turns one notice from a notice-list response into an InternalMessage. The public copyTo fills
 * title, content, date, publisher profile, id and the given user id, then builds a new action
 * through the private copyTo overloads. The action takes its type and a JSON dump of detail. Its
 * data takes the referenced object's name and id, plus type-specific ids chosen by a switch on the
 * action type. When detail is absent, the message still gets an empty action.
 */
package com.briralix.op.hiker.http.collector.model;

import com.briralix.op.hiker.model.InternalMessage;
import com.briralix.op.hiker.model.InternalMessageAction;
import com.briralix.op.hiker.model.InternalMessageActionData;
import com.briralix.op.hiker.model.vo.ProfileVO;
import com.briralix.op.hiker.util.JsonUtil;

public class NoticeListCollectorInfo {
    private long id;
    private String title; // notice title
    private String content; // notice content
    private long published_time; // published date
    private UserInfo published_by;
    private NoticeListActionInfo detail;
    private long user_id;

    /**
     * The userId argument is stored on the message, not the user_id field. When published_by is
     * null, the message's creator is left as it was.
     */
    public InternalMessage copyTo(InternalMessage message, long userId) {
        if (null == message) {
            message = new InternalMessage();
        }

        message.setTitle(title);
        message.setContent(content);
        message.setCreatedDate(published_time);
        if (published_by != null) {
            ProfileVO mProfileVO = new ProfileVO();
            published_by.copy2ProfileVO(mProfileVO);
            message.setCreatedBy(mProfileVO);
        }
        message.setUserId(userId);
        message.setId(this.id);

        // A new action is always created, so any action already on a reused message is replaced.
        InternalMessageAction action = new InternalMessageAction();
        message.setAction(copyTo(action));

        return message;
    }

    private InternalMessageAction copyTo(InternalMessageAction action) {
        if (action == null) {
            action = new InternalMessageAction();
        }

        // Without detail, the action gets no type, no data and no JSON.
        if (detail != null) {
            action.setType(detail.getType());
            InternalMessageActionData data = new InternalMessageActionData();
            action.setData(copyTo(data));
            // The whole detail object is also kept as JSON alongside the fields extracted from it.
            action.setDataJson(JsonUtil.obj2Json(detail));
        }

        return action;
    }

    private InternalMessageActionData copyTo(InternalMessageActionData data) {

        if (data == null) {
            data = new InternalMessageActionData();
        }

        // Detail, its data and the data's object must all be present; otherwise the data object is
        // returned with nothing set.
        if (detail != null && detail.getData() != null && detail.getData().getObject() != null) {
            data.setTitle(detail.getData().getObject().getName());
            data.setId(detail.getData().getObject().getId());

            // The type decides which id field receives the object's id. For example, type 3 with
            // object id 55 and log_id 9 gives logsId 9 and postId 55, while type 2 with id 55
            // gives logsId 55. Types not listed set only the title and id.
            switch (detail.getType()) {
                case 0:
                case 1:
                case 6:
                case 9:
                    // An order id of zero or below is skipped, so the data keeps its default order
                    // id.
                    if(detail.getData().getObject().getOrder_id() > 0) {
                        data.setOrderId(detail.getData().getObject().getOrder_id());
                    }
                    data.setActivityId(detail.getData().getObject().getId());
                    break;
                case 2:
                case 4:
                case 11:
                case 13:
                case 15:
                    data.setLogsId(detail.getData().getObject().getId());
                    break;
                case 3:
                case 12:
                case 14:
                case 16:
                    data.setLogsId(detail.getData().getObject().getLog_id());
                    data.setPostId(detail.getData().getObject().getId());
                    break;
                case 5:
                case 18:
                    data.setAdvertisementId(detail.getData().getObject().getId());
                    break;
                case 7:
                    data.setTrailId(detail.getData().getObject().getId());
                    break;
                // Types 8 and 17 both write the object id as the special id.
                case 8:
                    data.setSpecialId(detail.getData().getObject().getId());
                    break;
                case 17:
                    data.setSpecialId(detail.getData().getObject().getId());
                    break;
                default:
                    break;
            }
        }

        return data;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getPublishedTime() {
        return published_time;
    }

    public void setPublishedTime(long time) {
        this.published_time = time;
    }

    public NoticeListActionInfo getAction() {
        return detail;
    }

    public void setAction(NoticeListActionInfo action) {
        this.detail = action;
    }

    public long getUser_id() {
        return user_id;
    }

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return super.toString() + "id=" + id + ";" + "title=" + title + ";" + "content=" + content + ";"
                + "published_time=" + published_time + ";" + "published_by=" + published_by + ";" + "detail="
                + detail + ";" + "user_id=" + user_id + ";";
    }
}
