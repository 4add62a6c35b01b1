/*
 * Thread started by AgentApplication.init that runs ErrorUtil.init off the caller's thread.
 */
package com.d.a.core;

import com.welterex.apm.util.ErrorUtil;

class StartupThread extends Thread {
	@SuppressWarnings("unused")
	final AgentApplication app;
	StartupThread(AgentApplication app) {
		this.app = app;
	}
	@Override
	public void run() {
		ErrorUtil.init();
		super.run();
	}
}
