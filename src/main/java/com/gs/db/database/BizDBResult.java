/*
 * Extends the common outcome with database payloads: a list of rows from a query and a list of
 * output strings, both null until set.
 */
package com.gs.db.database;

import java.util.ArrayList;
import java.util.List;

/** 
 * this class is Database ERROR Info 
 **/

public class BizDBResult extends BizAResult {
	
	private static final long serialVersionUID = 3311948211314354062L;
	
	protected ArrayList<Object> recordset = null;
	protected ArrayList<String> output  = null;
	
	/**
	 * Starts as a failed result with no message; the managers flip it to true only after the
	 * database call succeeds.
	 */
	public BizDBResult(){
		super(false,null);
	}
	
	public BizDBResult(boolean res, String info) {
		super( res,  info) ;
	}
	
	public BizDBResult(boolean res, String info, List<Object> list) {
		super( res,  info) ;
		// The cast requires an ArrayList; any other List implementation throws ClassCastException
		// here.
		this.recordset = (ArrayList<Object>) list;
	}	
	
	public ArrayList<String> getOutput(){
		return this.output  ;
	}
	
	public void setOutput(ArrayList<String> output){
		this.output = output ;
	}
	
	public ArrayList<Object> getRecordset() {
		return recordset;
	}
	
	public void setRecordset(ArrayList<Object> recordset) {
		this.recordset = recordset;
	}
	
}
