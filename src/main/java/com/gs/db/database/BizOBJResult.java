/*
 * Extends the common outcome with a single arbitrary object payload, null until set.
 */
package com.gs.db.database;

/** 
 * this class is Common ERROR Info 
 **/

public class BizOBJResult extends BizAResult {
	
	private static final long serialVersionUID = -2407880131102020432L;
	
	protected Object obj = null;
	
	public BizOBJResult(){
		super(false,null);
	}
	
	public BizOBJResult(boolean res, String info,Object obj) {
		super( res,  info) ;
		this.obj = obj;
	}
	
	
	/**
	 * Wrapping an object alone marks the result successful with no message.
	 */
	public BizOBJResult(Object obj) {
		super( true,  null) ;
		this.obj = obj;
	}
	
	
	public Object getObject() {
		return obj;
	}
	
	public void setObject(Object obj) {
		this.obj = obj;
	}
}
