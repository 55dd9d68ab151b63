/*
 * Audit-trail record of type "REVEALEVENTS" holding a list of news items; the constructor stores
 * the list reference it is given.
 */
package com.misatra.gwlib.audittrail;

import com.misatra.goodwill.models.News;

import java.util.List;

public class ATRRevealEvents extends AuditTrailRecord
{
	private static final long serialVersionUID = -1578962169197859995L;
	
	public List<News> getAllNews() { return allNews; }

	private List<News> allNews;
	
	public ATRRevealEvents(int id, List<News> p_allNews)
	{
		super(id);
		type = "REVEALEVENTS";
		allNews = p_allNews;
	}
}
