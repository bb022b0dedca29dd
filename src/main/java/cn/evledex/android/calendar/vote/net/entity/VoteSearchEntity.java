/*
 * Supplies the batch vote-detail query endpoint for a BaseEntity request: the constructor forwards
 * context, parser and listener unchanged to the base class, and init fills the inherited url
 * field.
 */
package cn.evledex.android.calendar.vote.net.entity;

import android.content.Context;

import cn.evledex.android.calendar.app.CalendarHttpApiV1;
import cn.evledex.android.calendar.net.entity.BaseEntity;
import cn.evledex.android.framework.net.IReceiverListener;
import cn.evledex.android.library.parsers.Parser;
import cn.evledex.android.library.types.DroidType;
import cn.evledex.android.library.util.EvtLog;

public class VoteSearchEntity extends BaseEntity {
    private static final String TAG = "VoteSearchEntity";

    public VoteSearchEntity(Context context, Parser<DroidType> parser, IReceiverListener listener) {
        super(context, parser, listener);
    }

    @Override
    protected void init() {
        // Only the path differs from the other vote entities. It is
        // "/vote/queryVoteDetailBatch.do", passed through CalendarHttpApiV1.buildUrl and logged.
        this.url = CalendarHttpApiV1.buildUrl("/vote/queryVoteDetailBatch.do");
        EvtLog.debug(TAG, "url= " + url);
    }
}
