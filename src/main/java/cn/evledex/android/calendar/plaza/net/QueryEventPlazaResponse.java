/*
 * Result of a plaza query: the base response fields plus the decoded items, which stay null when
 * the reply has no var array.
 */
package cn.evledex.android.calendar.plaza.net;

import cn.evledex.android.calendar.net.model.response.BaseResponse;

import java.util.List;

public class QueryEventPlazaResponse extends BaseResponse {
    public List<PublicEventItem> eventItems;

    @Override
    public String toString() {
        return "QueryEventPlazaResponse [eventItems=" + eventItems
                + "]";
    }
}
