/*
 * Adapter that shows calendar notification messages as list rows. Each row is a sentence with the
 * event title colored and tappable, plus a relative send time and an icon. getView reuses or
 * inflates a row whose ViewHolder sits in its tag, then bindView picks a bind method by the
 * message's type code. Each bind method asks MsgTitleCreator for the sentence, adds color and
 * click spans keyed on the title text, and fills the holder. The package-private activity and
 * typeface fields are read by ViewHolder and the click listeners.
 */
package cn.evledex.android.calendar.msg.ui;

import android.app.Activity;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.evledex.android.calendar.R;
import cn.evledex.android.calendar.msg.MsgTitleCreator;
import cn.evledex.android.calendar.msg.db.CMessage;
import cn.evledex.android.calendar.msg.db.EventApplyMsg;
import cn.evledex.android.calendar.msg.db.EventEnrollSuccessMsg;
import cn.evledex.android.calendar.msg.db.EventExitMsg;
import cn.evledex.android.calendar.msg.db.EventRefuseMsg;
import cn.evledex.android.calendar.msg.db.EventUpdateMsg;
import cn.evledex.android.calendar.ui.utils.SpannableUtils;
import cn.evledex.android.calendar.ui.widget.SpannableClickTextView$SpannableClickMovementMethod;
import cn.evledex.android.calendar.util.LikelyTime;
import cn.evledex.android.calendar.util.UiHelper;
import cn.evledex.android.library.util.EvtLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述:我的日历通知消息列表项
 */
public class MsgEventListAdapter extends BaseAdapter{

    /**
     * Created empty in the constructor and only refilled in place by setMessages, so the list
     * object itself is never replaced.
     */
    private List<CMessage> messages;
    /**
     * Font loaded once through UiHelper, which ViewHolder applies to the title and time of each
     * inflated row.
     */
    Typeface typeface = null;
    /**
     * Context used for inflating rows and reading colors, and read by the click listeners to start
     * other screens.
     */
    Activity activity;

    public MsgEventListAdapter(Activity activity) {
        super();
        this.activity = activity;
        messages = new ArrayList<CMessage>();
        typeface = UiHelper.getTypeface(activity);
    }

    /**
     * Copies the given items into the existing list and redraws. msgList must not be null because
     * addAll would throw, and an empty list clears all rows.
     */
    public void setMessages(List<CMessage> msgList) {
        if (messages != null) {
            messages.clear();
            messages.addAll(msgList);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    /**
     * Ids are just positions, so an id does not follow its message when setMessages reorders or
     * replaces the list.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * A matched bind method resets the title, time, icon and row listener, which matters because a
     * recycled row still shows the previous message.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CMessage msg = messages.get(position);

        // Only a null convertView inflates a new row, and a reused row keeps the ViewHolder tag
        // that createView attached.
        if (convertView == null) {
            convertView = createView();
        }

        EvtLog.debug("MsgEventListAdapter", String.format("view==null:%s:%s", convertView == null, msg.toString()));

        bindView(msg, convertView);

        return convertView;
    }


    /**
     * Inflates the row layout without a parent and tags it with a new ViewHolder, which every bind
     * method reads back through getTag.
     */
    private View createView() {
        View view = View.inflate(activity, R.layout.ac_my_msg_list_item, null);
        view.setTag(new ViewHolder(this,view));
        return view;
    }

    /**
     * Routes on the raw type code: 1 goes to update, 2 to simple, 4 and 8 to apply, 5 to exit, 10
     * to refuse, 9 to created, and 11 to enroll success. The update, apply, exit, refuse and
     * enroll-success binds cast to a subclass, so the message must be that subclass or the cast
     * throws.
     */
    private void bindView(CMessage msg, View view) {
        int type = msg.getType();
        if (type == 1) {
            bindEventUpdate(msg, view);
        } else if (type == 2) {
            bindSimpleMessage(msg, view);
        } else if (type == 8 || type == 4) {
            bindEventApply(msg, view);
        } else if (type == 5) {
            bindEventExit(msg, view);
        } else if (type == 10) {
            bindEventRefuse(msg, view);
        } else if (type == 9) {
            bindEventCreated(msg, view);
        } else if (type == 11) {
            bindEventEnrollSuccess(msg, view);
        }
    }

    /**
     * Builds the sentence from getInviteTitle and the enroll code, shows the accept icon, and
     * makes both the title span and the whole row open event detail.
     */
    private void bindEventEnrollSuccess(CMessage msg, View view) {
        EventEnrollSuccessMsg submsg = (EventEnrollSuccessMsg) msg;
        String textTemplate = MsgTitleCreator.getInviteTitle(activity, submsg.getTitle(),submsg.getEnrollCode());
        SpannableString content = new SpannableString(textTemplate);
        int blue = activity.getResources().getColor(R.color.external_event_title);
        // The color span and the click span are both keyed on the same title text, so the title
        // reads as colored, tappable text with no underline.
        SpannableUtils.setSpan(msg.getTitle(), content, new ForegroundColorSpan(blue));
        SpannableUtils.setSpan(msg.getTitle(), content, new NoLineClickSpan(this,new Jump2EventDetailActivityClickListener(this, msg.getGid())));


        ViewHolder holder = (ViewHolder) view.getTag();
        holder.title.setText(content);
        // This movement method lets the click span on the title receive taps inside the TextView.
        holder.title.setMovementMethod(SpannableClickTextView$SpannableClickMovementMethod.getInstance());
        holder.time.setText(LikelyTime.formatLikelyTime(msg.getSendTimestamp()));
        holder.icon.setImageResource(R.drawable.ic_msg_accept);
        // The row listener handles taps that land outside the title span.
        view.setOnClickListener(new Jump2EventDetailActivityClickListener(this, msg.getGid()));
    }

    /**
     * Same layout as the enroll-success row, but the text comes from getCancelTitle on the plain
     * CMessage, so no subclass cast is needed.
     */
    private void bindEventCreated(CMessage msg, View view) {
        String textTemplate = MsgTitleCreator.getCancelTitle(activity, msg);
        SpannableString content = new SpannableString(textTemplate);
        int blue = activity.getResources().getColor(R.color.external_event_title);
        SpannableUtils.setSpan(msg.getTitle(), content, new ForegroundColorSpan(blue));
        SpannableUtils.setSpan(msg.getTitle(), content, new NoLineClickSpan(this,new Jump2EventDetailActivityClickListener(this, msg.getGid())));


        ViewHolder holder = (ViewHolder) view.getTag();
        holder.title.setText(content);
        holder.title.setMovementMethod(SpannableClickTextView$SpannableClickMovementMethod.getInstance());
        holder.time.setText(LikelyTime.formatLikelyTime(msg.getSendTimestamp()));
        holder.icon.setImageResource(R.drawable.ic_msg_accept);
        view.setOnClickListener(new Jump2EventDetailActivityClickListener(this, msg.getGid()));
    }

    private void bindEventRefuse(CMessage msg, View view) {
        EventRefuseMsg submsg = (EventRefuseMsg) msg;
        // getRefuseTitles returns at least two strings: index 0 is the sentence shown, and index 1
        // is the note text that gets grey instead of blue.
        String[] textTemplates = MsgTitleCreator.getRefuseTitles(activity, msg, submsg.getRefuseReason());
        String textTemplate = textTemplates[0];
        String note = textTemplates[1];
        SpannableString content = new SpannableString(textTemplate);
        int blue = activity.getResources().getColor(R.color.external_event_title);
        SpannableUtils.setSpan(msg.getTitle(), content, new ForegroundColorSpan(blue));
        SpannableUtils.setSpan(msg.getTitle(), content, new NoLineClickSpan(this,new Jump2EventDetailActivityClickListener(this, msg.getGid())));
        int grey = activity.getResources().getColor(R.color.external_event_content);
        SpannableUtils.setSpan(note, content, new ForegroundColorSpan(grey));


        ViewHolder holder = (ViewHolder) view.getTag();
        holder.title.setText(content);
        holder.title.setMovementMethod(SpannableClickTextView$SpannableClickMovementMethod.getInstance());
        holder.time.setText(LikelyTime.formatLikelyTime(msg.getSendTimestamp()));
        holder.icon.setImageResource(R.drawable.ic_msg_refuse);
        view.setOnClickListener(new Jump2EventDetailActivityClickListener(this, msg.getGid()));
    }

    /**
     * Exit rows carry two links: the title opens event detail, and the getSecond text opens the
     * profile for getUserId.
     */
    private void bindEventExit(CMessage msg, View view) {
        EventExitMsg submsg = (EventExitMsg) msg;
        String textTemplate = MsgTitleCreator.getExitTitle(activity, msg, submsg.getSecond());
        SpannableString content = new SpannableString(textTemplate);
        int blue = activity.getResources().getColor(R.color.external_event_title);
        SpannableUtils.setSpan(msg.getTitle(), content, new ForegroundColorSpan(blue));
        // The second text is also blue so it reads as a link next to the title.
        SpannableUtils.setSpan(submsg.getSecond(), content, new ForegroundColorSpan(blue));
        SpannableUtils.setSpan(msg.getTitle(), content, new NoLineClickSpan(this,new Jump2EventDetailActivityClickListener(this, msg.getGid())));
        SpannableUtils.setSpan(submsg.getSecond(), content, new NoLineClickSpan(this,new UserInfoOnClickListener(this, submsg.getUserId())));

        ViewHolder holder = (ViewHolder) view.getTag();
        holder.title.setText(content);
        holder.title.setMovementMethod(SpannableClickTextView$SpannableClickMovementMethod.getInstance());
        holder.time.setText(LikelyTime.formatLikelyTime(msg.getSendTimestamp()));
        holder.icon.setImageResource(R.drawable.minus_msg);
        view.setOnClickListener(new Jump2EventDetailActivityClickListener(this, msg.getGid()));
    }

    /**
     * Apply rows handle taps differently: the row opens ParticipateActivity, while the title span
     * still opens event detail.
     */
    private void bindEventApply(CMessage msg, View view) {
        EventApplyMsg submsg = (EventApplyMsg) msg;
        int result = submsg.getApplyCode();

        String[] textTemplates = MsgTitleCreator.getEnrollResultTitles(activity, msg, submsg.getApplyCode());
        String textTemplate = textTemplates[0];
        String note = textTemplates[1];


        SpannableString content = new SpannableString(textTemplate);
        int blue = activity.getResources().getColor(R.color.external_event_title);
        SpannableUtils.setSpan(msg.getTitle(), content, new ForegroundColorSpan(blue));
        SpannableUtils.setSpan(msg.getTitle(), content, new NoLineClickSpan(this,new Jump2EventDetailActivityClickListener(this, msg.getGid())));
        // Only apply code 1 greys the note, and any other code leaves textTemplates[1] without a
        // color span.
        if (result == 1) {
            int grey = activity.getResources().getColor(R.color.external_event_title_grey);
            SpannableUtils.setSpan(note, content, new ForegroundColorSpan(grey));
        }


        ViewHolder holder = (ViewHolder) view.getTag();
        holder.title.setText(content);
        holder.title.setMovementMethod(SpannableClickTextView$SpannableClickMovementMethod.getInstance());
        holder.time.setText(LikelyTime.formatLikelyTime(msg.getSendTimestamp()));
        holder.icon.setImageResource(R.drawable.plus_msg);
        view.setOnClickListener(new ParticipateOnClickListener(this, msg.getGid()));
    }

    /**
     * Simple rows take their sentence from getSimpleTitle and reuse the refuse icon.
     */
    private void bindSimpleMessage(CMessage msg, View view) {
        String textTemplate = MsgTitleCreator.getSimpleTitle(activity, msg);
        SpannableString content = new SpannableString(textTemplate);
        int blue = activity.getResources().getColor(R.color.external_event_title);
        SpannableUtils.setSpan(msg.getTitle(), content, new ForegroundColorSpan(blue));
        SpannableUtils.setSpan(msg.getTitle(), content, new NoLineClickSpan(this,new Jump2EventDetailActivityClickListener(this, msg.getGid())));


        ViewHolder holder = (ViewHolder) view.getTag();
        holder.title.setText(content);
        holder.title.setMovementMethod(SpannableClickTextView$SpannableClickMovementMethod.getInstance());
        holder.time.setText(LikelyTime.formatLikelyTime(msg.getSendTimestamp()));
        holder.icon.setImageResource(R.drawable.ic_msg_refuse);
        view.setOnClickListener(new Jump2EventDetailActivityClickListener(this, msg.getGid()));
    }

    /**
     * Update rows pass getUpdateCode to the title builder and show the modify icon.
     */
    private void bindEventUpdate(CMessage msg, View view) {
        EventUpdateMsg submsg = (EventUpdateMsg) msg;
        String textTemplate = MsgTitleCreator.getUpdateTitle(activity, msg, submsg.getUpdateCode());


        SpannableString content = new SpannableString(textTemplate);
        int blue = activity.getResources().getColor(R.color.external_event_title);
        SpannableUtils.setSpan(msg.getTitle(), content, new ForegroundColorSpan(blue));
        SpannableUtils.setSpan(msg.getTitle(), content, new NoLineClickSpan(this,new Jump2EventDetailActivityClickListener(this, msg.getGid())));


        ViewHolder holder = (ViewHolder) view.getTag();
        holder.title.setText(content);
        holder.title.setMovementMethod(SpannableClickTextView$SpannableClickMovementMethod.getInstance());
        holder.time.setText(LikelyTime.formatLikelyTime(msg.getSendTimestamp()));
        holder.icon.setImageResource(R.drawable.ic_msg_modify);
        view.setOnClickListener(new Jump2EventDetailActivityClickListener(this, msg.getGid()));
    }


}
