/*
 * Pairs a map coordinate with the attendee it belongs to; neither is reassigned after
 * construction, and toString gives the attendee's name, so a null attendee makes toString throw
 * NullPointerException.
 */
package cn.evledex.android.calendar.radar.model;

import cn.evledex.android.calendar.participate.db.CAttendees;

import com.amap.api.maps.model.LatLng;

public class UserMark {
	
	private LatLng latLng;
	private CAttendees attendee;

	public UserMark(LatLng latLng, CAttendees attendee) {
		super();
		this.latLng = latLng;
		this.attendee = attendee;
	}

	public LatLng getLatLng() {
		return latLng;
	}

	public CAttendees getAttendee() {
		return attendee;
	}

	@Override
	public String toString() {
		return attendee.getAttendeesName();
	}

	

}
