/*
 * Request body for the history query, holding the message id, page size and page flag.
 */
package cn.evledex.android.calendar.msg.net;

import cn.evledex.android.calendar.net.model.request.BaseRequest;

/**
 * 描述:加载历史消息
 */
final class MsgHistoryRequest extends BaseRequest {
    int msgId;
    int pageSize;
    int pageFlag;
}
