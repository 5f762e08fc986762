package com.peldatro.geomanticomen.response;

import java.util.ArrayList;
import java.util.List;

import cn.com.gardevex.tinkersframework.response.JsonResponse;
import com.peldatro.geomanticomen.model.CalendarEvent;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Event list response model.
 */
public class EventList extends JsonResponse {
	private static final String KEY_LAST_DATA_ID = "last_data_id";
	private static final String KEY_EVENT_LIST = "event_list";
	private String lastDataId = "";
	private List<CalendarEvent> events = new ArrayList<CalendarEvent>();
	/**
	 * Constructor using JSON string.
	 * @param json JSON string.
	 * @throws JSONException
	 */
	public EventList(String json) throws JSONException {
		super(json);
		if (null != json) {
			// lastDataId is read independently of the list, so it is set even when event_list is
			// missing.
			lastDataId = getParamString(KEY_LAST_DATA_ID);
			JSONArray eventList = getParamArray(KEY_EVENT_LIST);
			if (null != eventList) {
				int length = eventList.length();
				for (int i = 0; i < length; i++) {
					// Entries that are not JSON objects are skipped. The rest keep their array
					// order.
					JSONObject event = eventList.optJSONObject(i);
					if (null != event) {
						CalendarEvent calendarEvent  = new CalendarEvent(event);
						events.add(calendarEvent);
					}
				}
			}
		}
	}
	/**
	 * Get last data id.
	 * @return lastDataId
	 */
	public String getLastDataId() {
		return lastDataId;
	}
	
	/**
	 * Set last data id.
	 * @param lastDataId.
	 */
	public void setLastDataId(String lastDataId) {
		this.lastDataId = lastDataId;
	}
	
	/**
	 * Get event list.
	 * @return events
	 */
	public List<CalendarEvent> getEvents() {
		return events;
	}
	
	/**
	 * Set event list.
	 * @param events event list.
	 */
	public void setEvents(List<CalendarEvent> events) {
		// Replaces the list reference without copying.
		this.events = events;
	}
}
