/*
 * Worker behind CrashHandler.reportBlocking. It builds a category-10 record from the stack and
 * extra text, then submits or saves it according to the upload type stored in AgentPrefs.
 */
package com.d.a.core;

import com.ralnevan.agent.cache.CrashRecord;
import com.welterex.apm.util.AgentPrefs;
import com.ralnevan.agent.util.RecordUtil;

class SyncReportThread extends Thread {
	final CrashHandler owner;
	final int crashType;
	final String stack;
	final String extra;
	SyncReportThread(CrashHandler handler, int type, String stack, String extra) {
		this.owner = handler;
		this.crashType = type;
		this.stack = stack;
		this.extra = extra;
	}
	@Override
	public void run() {
		// Category 10 matches the "submit" case in CrashHandler.submitRecord and
		// UploadTask.uploadCrashCache.
		CrashRecord record = RecordUtil.createRecord(owner.context,
				crashType, 10, "",
				stack, extra);
		// Upload type 0 sends now; 1 and any other value only save, for a later upload.
		switch (AgentPrefs.getUploadType(owner.context)) {
			case 0:
				owner.submitRecord(record);
				break;
			case 1:
			default:
				try {
					RecordUtil.saveCrashRecord(owner.context, record);
				} catch (Exception ex) {
					CrashHandler.reportException(ex);
				} finally {
					// Set in finally so the crashing thread waiting in reportBlocking is released
					// even if saving throws.
					owner.crashing = true;
				}
				break;
		}
		super.run();
	}
}
