/*
 * Records a batch of news items in one entry, tagged DISTRIBUTENEWS; the list is stored as the
 * same reference rather than a copy.
 */
package com.misatra.gwlib.audittrail;

import com.misatra.goodwill.models.News;

import java.util.List;

public class ATRDistributeNews extends AuditTrailRecord {
	private static final long serialVersionUID = -5720369422839600657L;
	private List<News> news;
	
	public List<News> getNews() {
		return this.news;
	}
	
	public ATRDistributeNews(int id, List<News> news) {
		super(id);
		this.type = "DISTRIBUTENEWS";
		this.news = news;
	}
}
