/*
 * Holds one page of OrderListCollectorInfo orders with a total and the current page number
 * cur_page. getOrders never returns null, and toString prints the orders followed by the two
 * counts.
 */
package com.briralix.op.hiker.http.collector;

import com.briralix.op.hiker.http.HttpSerializer;
import com.briralix.op.hiker.http.collector.model.OrderListCollectorInfo;

import java.util.ArrayList;
import java.util.List;

public class OrderListCollector extends BaseCollector {

    private int                                total;

    private int                                cur_page;

    @HttpSerializer.JSONSerializeAnnotation(actualClass=OrderListCollectorInfo.class)
    private List<OrderListCollectorInfo> orders;

    /**
     * When orders is null, returns a fresh empty list on each call without storing it, so adding
     * to that result does not change this collector. Use setOrders to attach items.
     */
    public List<OrderListCollectorInfo> getOrders() {
        if (orders == null) {
            return new ArrayList<OrderListCollectorInfo>();
        }

        return orders;
    }

    public void setOrders(List<OrderListCollectorInfo> orders) {
        this.orders = orders;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getCurPage() {
        return cur_page;
    }

    public void setCurPage(int cur_page) {
        this.cur_page = cur_page;
    }

    /**
     * Prints the superclass text, then each order's toString with no separator, then total and
     * cur_page as name=value pairs ending in semicolons. A null list adds nothing.
     */
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(super.toString());

        if (orders != null) {
            for (OrderListCollectorInfo orderListCollectorInfo : orders) {
                builder.append(orderListCollectorInfo.toString());
            }
        }

        builder.append("total=");
        builder.append(total);
        builder.append(";");
        builder.append("cur_page=");
        builder.append(cur_page);
        builder.append(";");

        return builder.toString();
    }
}
