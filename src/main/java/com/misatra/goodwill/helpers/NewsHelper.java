/*
 * Static helpers that collect Event objects of a given type from StaticContext.events, wrap them
 * into News with a chosen percentage, and map integer percentages onto EPercentage by rounding
 * down to tens. The level getters delegate to getEvents, which builds a new list each call, so
 * callers may change what they receive.
 */
package com.misatra.goodwill.helpers;

import com.misatra.goodwill.StaticContext;
import com.misatra.goodwill.models.EEvent;
import com.misatra.goodwill.models.EPercentage;
import com.misatra.goodwill.models.Event;
import com.misatra.goodwill.models.News;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;

public class NewsHelper
{
	/**
	 * Averages getValue() over every EPercentage that no news uses and snaps the result with
	 * getPercentage. If the remaining values were 30 and 60, the mean 45 becomes FORTY. When every
	 * constant is used, the sum stays 0 and ZERO comes back.
	 */
	public static EPercentage getAverageForRemainingsNews(List<News> news) {
		int sum = 0;
		int count = 0;
		EnumSet<EPercentage > allPercentages = EnumSet.allOf(EPercentage.class);
		if (news != null) {
			for (News n : news) {
				allPercentages.remove(n.getPercentage());
			}			
		}
		
		if (!allPercentages.isEmpty()) {
			for (EPercentage p : allPercentages) {
				sum += p.getValue();
				count++;
			}

			sum /= count;
		}
		return getPercentage(sum);
	}
	
	public static EPercentage getPercentage(int percent) {
		
		// Clamps to 0..100, then drops the units digit: 57 gives FIFTY, 130 gives HUNDRED, and -5
		// or 9 fall through to ZERO.
		percent = Math.max(Math.min(percent, 100), 0);
	
		percent = (percent / 10) * 10;
		switch (percent) {
			case 10: return EPercentage.TEN;
			case 20: return EPercentage.TWENTY;
			case 30: return EPercentage.THIRTY;
			case 40: return EPercentage.FORTY;
			case 50: return EPercentage.FIFTY;
			case 60: return EPercentage.SIXTY;
			case 70: return EPercentage.SEVENTY;
			case 80: return EPercentage.EIGHTY;
			case 90: return EPercentage.NINETY;
			case 100: return EPercentage.HUNDRED;
		}
		return EPercentage.ZERO;
	}
	
	/**
	 * Levels 1 to 3 pick the three advertising types; any other level returns null, not an empty
	 * list.
	 */
	public static List<Event> getAdvertisementEvents(int level) {
		switch (level) {
		case 1 : return NewsHelper.getEvents(EEvent.ADVERTISING1);
		case 2 : return NewsHelper.getEvents(EEvent.ADVERTISING2);
		case 3 : return NewsHelper.getEvents(EEvent.ADVERTISING3);
		}
		
		return null;
	}
	
	public static List<Event> getInnovationEvents(int level) {
		switch (level) {
		case 1 : return NewsHelper.getEvents(EEvent.INNOVATION1);
		case 2 : return NewsHelper.getEvents(EEvent.INNOVATION2);
		case 3 : return NewsHelper.getEvents(EEvent.INNOVATION3);
		}
		
		return null;
	}
	
	public static List<Event> getOptimizationEvents(int level) {
		switch (level) {
		case 1 : return NewsHelper.getEvents(EEvent.YIELD1);
		case 2 : return NewsHelper.getEvents(EEvent.YIELD2);
		case 3 : return NewsHelper.getEvents(EEvent.YIELD3);
		}
		
		return null;
	}
	
	public static List<Event> getEvents(EEvent e) {
		List<Event> eventList = new ArrayList<Event>();
		
		for (Event event : StaticContext.events) {
			if (event.isEvent(e)) {
				eventList.add(event);
			}
		}
		
		// Sorted by Event's natural order, in a list made fresh on each call.
		Collections.sort(eventList);
		
		return eventList;
	}
	
	public static List<News> eventsToNews(List<Event> events, EPercentage p) {
		List<News> nl = new ArrayList<News>();
		

		if (events != null) {
			for (Event e : events) {
				// Every News built here has id 0; a null list gives an empty result.
				nl.add(new News(0, e, p));
			}			
		}
		
		return nl;
	}
	
}
