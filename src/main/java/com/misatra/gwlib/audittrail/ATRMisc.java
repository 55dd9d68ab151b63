/*
 * General-purpose audit-trail entry identified by an int code and carrying up to three free-form
 * strings.
 */
package com.misatra.gwlib.audittrail;

public class ATRMisc extends AuditTrailRecord  {
	private static final long serialVersionUID = 2580874793402925019L;
	
	/**
	 * These are the named codes; the constructor accepts any int, not only these three.
	 */
	public static final int CODE_PLAYER_QUIT = 1;
	public static final int CODE_SERVER_WILL_SHUTDOWN = 2;
	public static final int CODE_PLAYER_WARNING_KICK = 3;
	
	private int code;
	private String val1;
	private String val2;
	private String val3;
	
	public int getCode() { return this.code; }
	public String getVal1() { return this.val1; }
	public String getVal2() { return this.val2; }
	public String getVal3() { return this.val3; }
	
	public ATRMisc(int id, int code, String val1, String val2, String val3) {
		super(id);
		this.type = "MISC";
		this.code = code;
		this.val1 = val1;
		this.val2 = val2;
		this.val3 = val3;
	}
}
