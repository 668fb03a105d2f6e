/*
 * Holds one registration record from a response and turns it into an ActivityRegInfoVo through
 * copyTo. copyTo first copies the nested activity period, converting its second-based times to
 * milliseconds. It then maps each reg_member entry to a ContactPeople and copies the order, status
 * and cost fields. toString lists the fields as name=value; pairs and, unlike the list collectors,
 * does not start with the base status text.
 */
package com.briralix.op.hiker.http.collector;

import com.briralix.op.hiker.http.HttpSerializer;
import com.briralix.op.hiker.http.collector.model.ActivityPeriodCollectorInfo;
import com.briralix.op.hiker.http.collector.model.ContactPeopleCollectorInfo;
import com.briralix.op.hiker.model.ContactPeople;
import com.briralix.op.hiker.model.vo.ActivityRegInfoVo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ActivityRegInfoCollector extends BaseCollector {
    private String                                     ex_name;
    private String                                     ex_money;
    private String                                     prize_id;
    private String                                     order_id;
    private String                                     message;
    /**
     * Read as seconds: copyTo multiplies it by 1000 before handing it on.
     */
    private long                                       register_time;
    /**
     * Passed to the view object as its order status.
     */
    private int                                        reg_status;
    private String                                     reg_status_desc;
    private String                                     favourable_remark;
    private int                                        reg_num;
    private int                                        original_unit_cost;
    private int                                        unit_cost;
    private int                                        cost;
    /**
     * The annotation names ContactPeopleCollectorInfo as the element class for HttpSerializer.
     */
    @HttpSerializer.JSONSerializeAnnotation(actualClass=ContactPeopleCollectorInfo.class)
    private List<ContactPeopleCollectorInfo>           reg_member;
    /**
     * Source of the activity, leader, gather place and time fields in copyTo. When it is null
     * those fields are left as they were in the target.
     */
    private ActivityPeriodCollectorInfo                activity;

    /**
     * Fills the given view object, or a new one when null is passed, and returns it, so callers
     * may write copyTo(null). Activity fields are written only when activity is set. Contacts,
     * remark and order fields are always overwritten, with contacts becoming an empty list when
     * reg_member is null.
     */
    public ActivityRegInfoVo copyTo(ActivityRegInfoVo regInfo) {
        if (regInfo == null) {
            regInfo = new ActivityRegInfoVo();
        }

        if (this.activity != null) {
            // Leader and gather place info are converted only when present; otherwise the target
            // keeps its own values.
            if (activity.getGroup_leader() != null) {
                regInfo.setActivityLeader(activity.getGroup_leader().copy2ProfileVO(null));
            }

            if (activity.getGather_place_info() != null) {
                regInfo.setGatherPlaceInfo(activity.getGather_place_info().copyToPlaceVo(null));
            }

            regInfo.setGatherPlace(activity.getGather_place());
            regInfo.setActivityId(activity.getId());
            regInfo.setActivityTitle(activity.getTitle());
            regInfo.setActivityLogo(activity.getCover());
            regInfo.setPeriodId(activity.getPeriod_id());
            // The 1000L factor forces long arithmetic, so a seconds value such as 1500000000
            // becomes 1500000000000 ms without overflowing int.
            regInfo.setActivityEndTime(new Date(1000L * activity.getEnd_time()));
            regInfo.setActivityStartTime(new Date(1000L * activity.getStart_time()));
            regInfo.setGatherTime(activity.getGather_time());
            // The gather date is passed on as a millisecond number rather than as a Date.
            regInfo.setGatherDate(1000L * activity.getGather_date());
            // Only the value 1 counts as cancellable; 0 or any other value gives false.
            regInfo.setCanCancel(activity.getCan_cancel() == 1 ? true : false);
        }

        // A new list is built on each call, so the view gets its own list rather than reg_member
        // itself.
        List<ContactPeople> contacts = new ArrayList<ContactPeople>();
        if (reg_member != null) {
            for (ContactPeopleCollectorInfo contactInfo : reg_member) {
                // Each entry builds a new ContactPeople through copyTo(null), and the contacts
                // keep the order of reg_member.
                ContactPeople contact = contactInfo.copyTo(null);
                contacts.add(contact);
            }
        }

        regInfo.setContacts(contacts);
        // favourable_remark becomes the view's remark.
        regInfo.setRemark(favourable_remark);
        regInfo.setExName(ex_name);
        regInfo.setMessage(message);
        // register_time is a long, so 1000 * register_time is long arithmetic. For example,
        // 1500000000 seconds gives 1500000000000 ms without overflow.
        regInfo.setRegisterTime(1000 * register_time);
        regInfo.setOrderId(order_id);
        regInfo.setOrderStatus(reg_status);
        regInfo.setRegStateDesc(reg_status_desc);

        // reg_num, unit_cost and cost map to people count, single cost and total cost, copied as
        // plain ints with no scaling.
        regInfo.setPeopleCount(reg_num);
        regInfo.setSingleCost(unit_cost);
        regInfo.setCost(cost);

        return regInfo;
    }

    public String getEx_name() {
        return ex_name;
    }

    public void setEx_name(String ex_name) {
        this.ex_name = ex_name;
    }

    public String getEx_money() {
        return ex_money;
    }

    public void setEx_money(String ex_money) {
        this.ex_money = ex_money;
    }

    public String getPrize_id() {
        return prize_id;
    }

    public void setPrize_id(String prize_id) {
        this.prize_id = prize_id;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Holds seconds; copyTo converts the value to milliseconds.
     */
    public long getRegister_time() {
        return register_time;
    }

    public void setRegister_time(long register_time) {
        this.register_time = register_time;
    }

    public int getReg_status() {
        return reg_status;
    }

    public void setReg_status(int reg_status) {
        this.reg_status = reg_status;
    }

    public int getCost() {
        return cost;
    }

    public void setCost(int cost) {
        this.cost = cost;
    }

    public ActivityPeriodCollectorInfo getActivity() {
        return activity;
    }

    public void setActivity(ActivityPeriodCollectorInfo activity) {
        this.activity = activity;
    }

    public List<ContactPeopleCollectorInfo> getReg_member() {
        return reg_member;
    }

    public void setReg_member(List<ContactPeopleCollectorInfo> reg_member) {
        this.reg_member = reg_member;
    }

    public String getReg_status_desc() {
        return reg_status_desc;
    }

    public void setReg_status_desc(String reg_status_desc) {
        this.reg_status_desc = reg_status_desc;
    }

    public String getFavourable_remark() {
        return favourable_remark;
    }

    public void setFavourable_remark(String favourable_remark) {
        this.favourable_remark = favourable_remark;
    }

    public int getReg_num() {
        return reg_num;
    }

    public void setReg_num(int reg_num) {
        this.reg_num = reg_num;
    }

    public int getOriginal_unit_cost() {
        return original_unit_cost;
    }

    public void setOriginal_unit_cost(int original_unit_cost) {
        this.original_unit_cost = original_unit_cost;
    }

    public int getUnit_cost() {
        return unit_cost;
    }

    public void setUnit_cost(int unit_cost) {
        this.unit_cost = unit_cost;
    }

    @Override
    public String toString() {
        // Starts without super.toString(), so status, error_msg and server_time are absent from
        // this text.
        StringBuilder buffer = new StringBuilder();
        buffer.append("ex_name=");
        buffer.append(ex_name);
        buffer.append(";");
        buffer.append("ex_money=");
        buffer.append(ex_money);
        buffer.append(";");
        buffer.append("prize_id=");
        buffer.append(prize_id);
        buffer.append(";");
        buffer.append("order_id=");
        buffer.append(order_id);
        buffer.append(";");
        buffer.append("message=");
        buffer.append(message);
        buffer.append(";");
        buffer.append("register_time=");
        buffer.append(register_time);
        buffer.append(";");
        buffer.append("reg_status=");
        buffer.append(reg_status);
        buffer.append(";");
        buffer.append("cost=");
        buffer.append(cost);
        buffer.append(";");
        buffer.append("activity=");
        buffer.append(activity);
        buffer.append(";");

        buffer.append("reg_status_desc=");
        buffer.append(reg_status_desc);
        buffer.append(";");
        buffer.append("favourable_remark=");
        buffer.append(favourable_remark);
        buffer.append(";");
        buffer.append("original_unit_cost=");
        buffer.append(original_unit_cost);
        buffer.append(";");
        buffer.append("reg_num=");
        buffer.append(reg_num);
        buffer.append(";");
        buffer.append("unit_cost=");
        buffer.append(unit_cost);
        buffer.append(";");

        // reg_member is printed through the List's own toString, and only when set, so a null list
        // leaves the pair out entirely.
        if (reg_member != null) {
            buffer.append("reg_member=");
            buffer.append(reg_member.toString());
            buffer.append(";");
        }

        if (activity != null) {
            buffer.append("activity=");
            buffer.append(activity.toString());
            buffer.append(";");
        }

        return buffer.toString();
    }

}
