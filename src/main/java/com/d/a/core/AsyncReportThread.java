/*
 * Background thread that builds a category-11 record from the reason and stack and saves it as an
 * exception record. If the save succeeds, it uploads the exception cache. The owner's reporting
 * flag stays true while it runs, so CrashHandler.reportAsync ignores calls in that window.
 */
package com.d.a.core;

import com.ralnevan.agent.cache.CrashRecord;
import com.ralnevan.agent.util.RecordUtil;

class AsyncReportThread extends Thread{
	final CrashHandler owner;
	final int crashType;
	final String reason;
	final String stacktrace;
	AsyncReportThread(CrashHandler handler, int type, String reason, String stack){
		this.owner = handler;
		this.crashType = type;
		this.reason = reason;
		this.stacktrace = stack;
	}
	@Override
	public void run(){
		owner.reporting = true;
		CrashRecord record = RecordUtil.createRecord(owner.context,
				this.crashType, 11, this.reason,
				this.stacktrace, "");
		if(RecordUtil.saveExceptionRecord(owner.context, record)){
			try {
				UploadTask.uploadExceptionCache(owner.context);
			} catch (Exception ex) {
				CrashHandler.reportException(ex);
			}
		}
		owner.reporting = false;
		super.run();
	}
}
