/*
 * Builds a PublicEventItem from a local CEvent. It copies the times, gid, location, title, owner
 * name, type and capacity. It fixes plaza defaults of no comments, zero distance, one participant
 * and not expired. cevent must be non-null.
 */
package cn.evledex.android.calendar.plaza.util;

import cn.evledex.android.calendar.event.db.CEvent;
import cn.evledex.android.calendar.plaza.net.PublicEventItem;

public class PlazaUtils {
	
	public static PublicEventItem toPublicEventItem(CEvent cevent) {
		PublicEventItem item = new PublicEventItem();
		item.commentNum        = 0;
		item.distance          = 0;
		item.dtStart           = cevent.getDtstart();
		item.dtEnd             = cevent.getDtend();
		item.gid               = cevent.getGid();
		item.inNum             = 1;
		item.isExpired         = 0; 
		item.location          = cevent.getLocation();
		item.maxPersonNum      = cevent.getMaxPerson();
		item.title             = cevent.getTitle();
		item.senderNickname    = cevent.getOwnerName();
		item.eventType         = cevent.getType();
		
		return item;
	}
}
