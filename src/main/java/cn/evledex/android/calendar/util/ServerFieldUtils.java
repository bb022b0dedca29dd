/*
 * Converts between the server's network types and the app's local models. fromContentType and
 * toContentType map content blocks between ContentType and the text or photo edit blocks. toCEvent
 * turns a downloaded EventType into a CEvent marked as synced, and the two put methods copy a
 * CEvent back into a signed upload request, toPutEventRequest also carrying attendees through
 * toAttendeesTypes. Alarm offsets travel as a formatted Duration trigger on the wire and as whole
 * minutes locally, and the two directions invert each other through the sign of the milliseconds.
 */
package cn.evledex.android.calendar.util;

import cn.evledex.android.calendar.dragsort.model.ParsableEditBlockEntity;
import cn.evledex.android.calendar.dragsort.model.PhotoEditBlockEntity;
import cn.evledex.android.calendar.dragsort.model.PhotoEditEntity;
import cn.evledex.android.calendar.dragsort.model.TextEditBlockEntity;
import cn.evledex.android.calendar.event.db.CEvent;
import cn.evledex.android.calendar.event.net.PutEventAloneRequest;
import cn.evledex.android.calendar.event.net.PutEventRequest;
import cn.evledex.android.calendar.event.net.entity.ContentType;
import cn.evledex.android.calendar.event.net.entity.ContentType.ContentValue;
import cn.evledex.android.calendar.event.net.type.EventType;
import cn.evledex.android.calendar.event.net.type.EventTypeAlone;
import cn.evledex.android.calendar.event.net.type.EventTypeAlone$AlarmType;
import cn.evledex.android.calendar.event.net.type.EventType$AlarmType;
import cn.evledex.android.calendar.event.net.type.EventType$AttendeesType;
import cn.evledex.android.calendar.participate.db.CAttendees;
import cn.evledex.android.calendar.ui.entity.Duration;
import cn.evledex.android.library.util.StringUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Memo: 服务器字段与本地数据的转换工具类
 *
 */
public class ServerFieldUtils {

    /**
     * Memo: ContentType（服务器） 转 ParsableEditBlockEntity（本地用来处理显示图片与文字等内容）
     */
    public static ParsableEditBlockEntity fromContentType(ContentType contentType) {
        // Stays null for a null argument or for any type other than 1 and 2, so callers get no
        // block for unknown content.
        ParsableEditBlockEntity parsableEditBlockEntity = null;
        if(contentType != null) {
            int type = contentType.type;
            if(type == 1) {
                // Type 1 is text and type 2 is photos, the same codes toContentType writes.
                parsableEditBlockEntity = new TextEditBlockEntity();
                List<ContentValue> ctxList = contentType.ctx;
                if(ctxList != null) {
                    // Only the first value is read, so a non-null ctx must hold at least one
                    // entry; any further values are ignored.
                    parsableEditBlockEntity.setContent(ctxList.get(0).val);
                }
            } else if(type == 2) {
                // Each server value becomes one PhotoEditEntity carrying it as the photo URL; a
                // null ctx still gives a photo block, with an empty list.
                ArrayList<PhotoEditEntity> photoPaths = new ArrayList<PhotoEditEntity>();
                List<ContentValue> ctxList = contentType.ctx;
                if(ctxList != null) {
                    for (int i = 0; i < ctxList.size(); i++) {
                        ContentValue contentValue = ctxList.get(i);
                        PhotoEditEntity entity = new PhotoEditEntity();
                        entity.setPhotoUrl(contentValue.val);
                        photoPaths.add(entity);
                    }
                }
                PhotoEditBlockEntity blockEntityPhoto = new PhotoEditBlockEntity();
                //设置图片地址
                blockEntityPhoto.setPhotoList(photoPaths);
                parsableEditBlockEntity = blockEntityPhoto;
            }
        }
        return parsableEditBlockEntity;
    }

    /**
     * 转成本地CEvent
     */
    public static CEvent toCEvent(EventType eventType, long calendarSid) {
        // The calendar id comes from the caller's argument, since eventType does not supply it
        // here.
        CEvent event = new CEvent();
        long dStart = eventType.dtStart;
        // Most fields copy one to one, but the owner name comes from senderNickname and the
        // ordering key is CalendarUtil.timeOfDayMillis of the start. Dirty 0, deleted 0 and synced
        // 1 mark the event as synced and not pending change or deletion.
        event.setGid(eventType.gid).setTitle(eventType.title)
                .setDescription(eventType.content)
                .setLocation(eventType.location)
                .setDtstart(dStart).setDtend(eventType.dtEnd)
                .setDuration(eventType.duration).setRrule(eventType.rule)
                .setRruleDesc(eventType.ruleDesc)
                .setCalendarType(eventType.calendarType)
                .setHasAlarm(eventType.isAlarm)
                .setAllDay(eventType.isAllDay)
                .setEventTimezone(eventType.timeZone)
                .setCalendarSid(calendarSid).setType(eventType.eventType)
                .setOrderDtstart(CalendarUtil.timeOfDayMillis(dStart))
                .setDirty(0).setDeleted(0).setSynced(1)
                .setType(eventType.eventType)
                .setSource(eventType.source).setGeoPoint(eventType.geoPoint)
                .setEventSign(eventType.eventSign).setOwnerName(eventType.senderNickname)
                .setFee(eventType.fee).setFeeDesc(eventType.feeDesc)
                .setMaxPerson(eventType.maxPersonNum).setGatherAddress(eventType.gatherAddress)
                .setGatherGeo(eventType.gatherGeo).setGatherTime(eventType.gatherTime)
                .setCheckFlag(eventType.isCheckFlag).setCheckInfo(eventType.checkInfo)
                .setEventStatus(eventType.eventStatus).setPrepay(eventType.prepay)
                .setLongitude(eventType.longitude).setLatitude(eventType.latitude)
                .setRegionCode(eventType.regionCode).setSenderUserNumber(eventType.senderUserNumber);

        List<EventType$AlarmType> valarm =eventType.valarm;
        // Only the first alarm is kept; a null or empty list leaves the event's minutes untouched.
        if(valarm != null && valarm.size() != 0){
            EventType$AlarmType alarmType = valarm.get(0);
            String event_trigger = alarmType.alarmTrigger;
            Duration duration = new Duration();
            duration.parse(event_trigger);
            // The trigger's milliseconds become whole minutes with the sign dropped, so a trigger
            // parsing to -900000 ms stores 15.
            int minute = Math.abs((int) (duration.getMillis() / 60000L));
            event.setMinutes(minute);
        }

        return event;
    }

    /**
     * 转成@see PutEventAloneRequest
     */
    public static PutEventAloneRequest toPutEventAloneRequest(String domain,
            String userId, String senderNickname, CEvent event) {
        // Fields mirror toCEvent in reverse, except that the sender nickname comes from the
        // argument rather than the event; this request carries no attendees.
        EventTypeAlone eventType = new EventTypeAlone();

        eventType.gid = event.getGid();
        eventType.title = event.getTitle();
        eventType.content = event.getDescription();
        eventType.location = event.getLocation();
        eventType.dtStart = event.getDtstart();
        eventType.dtEnd = event.getDtend();
        eventType.duration = event.getDuration();
        eventType.rule = event.getRrule();
        eventType.ruleDesc = event.getRruleDesc();
        eventType.calendarType = event.getCalendarType();
        eventType.isAlarm = event.getHasAlarm();
        eventType.isAllDay = event.getAllDay();
        eventType.timeZone = event.getEventTimezone();
        eventType.eventType = event.getType();
        eventType.geoPoint = event.getGeoPoint();
        eventType.source = event.getSource();
        eventType.senderNickname = senderNickname;
        eventType.fee = event.getFee();
        eventType.feeDesc = event.getFeeDesc();
        eventType.maxPersonNum = event.getMaxPerson();
        eventType.gatherAddress = event.getGatherAddress();
        eventType.gatherGeo = event.getGatherGeo();
        eventType.gatherTime = event.getGatherTime();
        eventType.isCheckFlag = event.getCheckFlag();
        eventType.checkInfo = event.getCheckInfo();
        eventType.eventStatus = event.getEventStatus();
        eventType.prepay = event.getPrepay();
        eventType.longitude = event.getLongitude();
        eventType.latitude = event.getLatitude();
        eventType.regionCode = event.getRegionCode();
        eventType.senderUserNumber = event.getSenderUserNumber();

        // An alarm entry is sent only when the event's alarm flag is exactly 1; any other value
        // leaves valarm unset.
        if (eventType.isAlarm == 1){
            EventTypeAlone$AlarmType alarmType = new EventTypeAlone$AlarmType();
            Duration duration = new Duration();
            // Minutes become a negative offset before formatting, the inverse of toCEvent: 15
            // minutes gives -900000 ms.
            long advanceMillis = -60000L * event.getMinutes();
            duration.setMillis(advanceMillis);
            String alarmTrigger = duration.format();
            alarmType.alarmTrigger = alarmTrigger;

            eventType.valarm = new ArrayList<>();
            eventType.valarm.add(alarmType);
        }

        // The same timestamp goes into the request and, as a decimal string, into md5Combined with
        // domain and userId to build the sign, so both must come from this one reading.
        long time = CommunicationUtils.currentTimeMillis();
        String timeStr = Long.toString(time);
        String sign = CommunicationUtils.md5Combined(domain, timeStr, userId);

        return new PutEventAloneRequest(domain, time, sign, eventType);
    }

    /**
     * 转成@see PutEventRequest
     */
    public static PutEventRequest toPutEventRequest(String domain, String userId,
            String senderNickname, CEvent event, List<CAttendees> attendees) {
        // Builds the same fields as toPutEventAloneRequest, but into EventType, and then adds the
        // attendee list as inviter.
        EventType eventType = new EventType();

        eventType.gid = event.getGid();
        eventType.title = event.getTitle();
        eventType.content = event.getDescription();
        eventType.location = event.getLocation();
        eventType.dtStart = event.getDtstart();
        eventType.dtEnd = event.getDtend();
        eventType.duration = event.getDuration();
        eventType.rule = event.getRrule();
        eventType.ruleDesc = event.getRruleDesc();
        eventType.calendarType = event.getCalendarType();
        eventType.isAlarm = event.getHasAlarm();
        eventType.isAllDay = event.getAllDay();
        eventType.timeZone = event.getEventTimezone();
        eventType.eventType = event.getType();
        eventType.geoPoint = event.getGeoPoint();
        eventType.source = event.getSource();
        eventType.senderNickname = senderNickname;
        eventType.fee = event.getFee();
        eventType.feeDesc = event.getFeeDesc();
        eventType.maxPersonNum = event.getMaxPerson();
        eventType.gatherAddress = event.getGatherAddress();
        eventType.gatherGeo = event.getGatherGeo();
        eventType.gatherTime = event.getGatherTime();
        eventType.isCheckFlag = event.getCheckFlag();
        eventType.checkInfo = event.getCheckInfo();
        eventType.eventStatus = event.getEventStatus();
        eventType.prepay = event.getPrepay();
        eventType.longitude = event.getLongitude();
        eventType.latitude = event.getLatitude();
        eventType.regionCode = event.getRegionCode();
        eventType.senderUserNumber = event.getSenderUserNumber();

        if (eventType.isAlarm == 1){
            EventType$AlarmType alarmType = new EventType$AlarmType();
            Duration duration = new Duration();
            long advanceMillis = -60000L * event.getMinutes();
            duration.setMillis(advanceMillis);
            String alarmTrigger = duration.format();
            alarmType.alarmTrigger = alarmTrigger;

            eventType.valarm = new ArrayList<>();
            eventType.valarm.add(alarmType);
        }

        // A null attendee list becomes an empty inviter list, not null.
        List<EventType$AttendeesType> attendeesTypes = toAttendeesTypes(attendees);
        eventType.inviter = attendeesTypes;

        long time = CommunicationUtils.currentTimeMillis();
        String timeStr = Long.toString(time);
        // Signing repeats toPutEventAloneRequest: one clock reading is used both for the time
        // field and inside the sign.
        String sign = CommunicationUtils.md5Combined(domain, timeStr, userId);

        return new PutEventRequest(domain, time, sign, eventType);
    }

    /**
     * 转成服务器对应的ContentType， 同时传图片
     * @param filesOut out to upload
     */
    public static ContentType toContentType(ParsableEditBlockEntity editBlockEntity, List<String> filesOut) {
        // An entity that is neither a text nor a photo block yields a ContentType whose type and
        // ctx keep their defaults.
        ContentType contentType = new ContentType();
        if(editBlockEntity instanceof TextEditBlockEntity) {
            contentType.type = 1;
            // Text blocks send getContent2 as a single value with type 1, the shape
            // fromContentType reads back through get(0).
            ContentValue cValue = new ContentValue(editBlockEntity.getContent2());
            List<ContentValue> ctxList = new ArrayList<ContentValue>();
            ctxList.add(cValue);
            contentType.ctx = ctxList;

        } else if(editBlockEntity instanceof PhotoEditBlockEntity) {
            List<ContentValue> ctxList = new ArrayList<>();
            List<PhotoEditEntity> photoEditEntityList = ((PhotoEditBlockEntity) editBlockEntity).getPhotoList();
            if(photoEditEntityList != null) {
                for (PhotoEditEntity photoEditEntity : photoEditEntityList) {
                    ContentValue contentValue = null;
                    String uploadedImgUrl = photoEditEntity.getPhotoUrl();
                    // A photo with a remote URL was uploaded before, so it is sent by URL without
                    // being compressed again.
                    if(!StringUtil.isEmpty(uploadedImgUrl)) {//已经上传成功过的图片
                        contentValue = new ContentValue(uploadedImgUrl);
                    } else {
                        String oldPhotoPath = photoEditEntity.getPhotoLocalUrl();
                        String newPhotoPath = null;
                        try {
                            // Local photos are compressed first; the returned path, not the
                            // original, is the file that gets uploaded.
                            newPhotoPath = BitmapUtils.compressImage(oldPhotoPath);        //压缩,得到新的图片路径
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        // When compression throws or returns null, the photo is dropped from the
                        // list, so the server receives fewer values than the block holds.
                        if(newPhotoPath != null) {
                            // filesOut must be non-null whenever a local photo is present. The
                            // caller uploads these paths, while the content value carries only the
                            // file name, which links each value to its uploaded file.
                            filesOut.add(newPhotoPath);
                            File imagePathFile = new File(newPhotoPath);            //获取File对象，存放以待上传
                            contentValue = new ContentValue(imagePathFile.getName());
                        }
                    }

                    if(contentValue != null) {
                        ctxList.add(contentValue);
                    }
                }
            }
            // Type 2 is set even when every photo was dropped, which gives a photo block with an
            // empty ctx.
            contentType.type = 2;
            contentType.ctx = ctxList;
        }
        return contentType;
    }

    /**
     * Memo：转换
     */
    public static List<EventType$AttendeesType> toAttendeesTypes(List<CAttendees> attendeesList) {
        // A null input gives an empty list; each attendee becomes a fresh entry copying account,
        // name, status, number, picture and check info.
        List<EventType$AttendeesType> attendeesTypes = new ArrayList<EventType$AttendeesType>();
        if(attendeesList != null) {
            EventType$AttendeesType attendeesType = null;
            for (CAttendees cAttendees : attendeesList) {
                attendeesType = new EventType$AttendeesType();
                attendeesType.userNumber = cAttendees.getAttendeesAccount();
                attendeesType.nickname = cAttendees.getAttendeesName();
                attendeesType.inviteStatus = cAttendees.getAttendeesStatus();
                attendeesType.number = cAttendees.getUserNum();
                attendeesType.photoUrl = cAttendees.getUserPic();
                attendeesType.hasCheckInfo = cAttendees.getHasCheckInfo();
                attendeesTypes.add(attendeesType);
            }
        }
        return attendeesTypes;
    }

    /**
     * Memo：转换
     */
    public static List<CAttendees> toCAttendees(List<EventType$AttendeesType> attendeesSet) {
        // Reverses toAttendeesTypes and also reads userId and chatName, which that direction never
        // sets; a null input gives an empty list.
        List<CAttendees> attendeesList = new ArrayList<CAttendees>();
        if(attendeesSet != null) {
            CAttendees cAttendees = null;
            for (EventType$AttendeesType attendeesType : attendeesSet) {
                cAttendees = new CAttendees();
                cAttendees.setAttendeesAccount(attendeesType.userNumber).setAttendeesName(attendeesType.nickname)
                        .setAttendeesStatus(attendeesType.inviteStatus).setHasCheckInfo(attendeesType.hasCheckInfo)
                        .setUserNum(attendeesType.number).setUserPic(attendeesType.photoUrl)
                        .setUserId(attendeesType.userId).setChatName(attendeesType.chatName);
                attendeesList.add(cAttendees);
            }
        }
        return attendeesList;
    }
}
