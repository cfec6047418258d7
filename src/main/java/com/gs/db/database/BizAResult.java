/*
 * Holds a success flag and an optional message describing an operation's outcome, and is
 * serializable; subclasses add the payload.
 */
package com.gs.db.database;

import java.io.Serializable;

/** 
 * this class is Common ERROR Info 
 **/

public class BizAResult implements Serializable {
	
	private static final long serialVersionUID = -5126940069865961127L;
	
	protected boolean result = true;
	protected String info = null;
	
	/**
	 * The no-argument form overrides the field default of true, so a new result reads as failed
	 * until setResult(true).
	 */
	public BizAResult(){
		result = false;
		info = null;
	}
	
	public BizAResult(boolean res, String info) {
		this.result =  res ;
		this.info = info;
	}
	
	public boolean getResult(){
		return result ;
	}
	
	public void setResult(boolean res){
		this.result = res;
	}	
	
	
	public String getInfo() {
		return info;
	}
	public void setInfo(String info) {
		this.info = info;
	}
	
}
