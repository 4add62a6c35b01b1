/*
 * Map of active interactions keyed by "10" followed by the interaction name. addInteraction stores
 * a new interaction and sends it. endInteraction removes it and sends a closing Interaction that
 * carries the same id. Each send runs on its own single-thread pool, and the public methods are
 * synchronized on the map.
 */
package com.d.a.core;

import com.ralnevan.agent.model.Interaction;
import com.ralnevan.agent.net.task.PassiveEventThreadFactory;
import com.welterex.apm.util.CrashLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class InteractionRegistry extends HashMap<String, Interaction> {
	/**
	 * The factory-made Thread is passed to the pool as a plain Runnable, so the pool's worker runs
	 * InteractionSendTask through its run().
	 */
	private void submitInteraction(Interaction interaction) {
		PassiveEventThreadFactory passiveEventThreadFactory = new PassiveEventThreadFactory();
		Thread thread = passiveEventThreadFactory.newThread(new InteractionSendTask(this, interaction));
		// Each submission builds a single-thread pool, shut down so its thread ends after the send.
		ExecutorService passiveEventExecutorService = Executors.newFixedThreadPool(1);
		passiveEventExecutorService.execute(thread);
		passiveEventExecutorService.shutdown();
	}

	private Interaction removeInteraction(String name) {
		Interaction result = null;
		// For example, the name "login" is stored under "10login"; returns null when the key is
		// absent.
		if (this.containsKey("10" + name)) {
			result = get("10" + name);
			remove("10" + name);
		}
		return result;
	}

	/**
	 * Returns "id###description" for each entry whose timestamp is earlier than now, e.g.
	 * "7###checkout"; entries stay in the map.
	 */
	public synchronized List listStale(long now) {
		List<String> staleInteractions = new ArrayList<String>();
		Iterator iterator = entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry entry = (Map.Entry) iterator.next();
			if (((Interaction) entry.getValue()).getTimestamp() < now) {
				staleInteractions.add(((Interaction) entry.getValue()).getId() + "###" + ((Interaction) entry.getValue()).getDescription());
			}
		}
		return staleInteractions;
	}

	public synchronized boolean addInteraction(String name) {
		boolean result = false;
		// A duplicate name is logged and rejected, and the existing interaction is kept.
		if (this.containsKey("10" + name)) {
			CrashLogger.logInfo("You had set the Interaction with the same name of " + name);
			result = false;
		} else {
			Interaction interaction = new Interaction(name);
			put("10" + name, interaction);
			submitInteraction(interaction);
			result = true;
		}
		return result;
	}


	/**
	 * Unknown names are ignored; the closing interaction reuses the stored id so both payloads
	 * share it.
	 */
	public synchronized void endInteraction(String name) {
		Interaction interaction = removeInteraction(name);
		if (interaction != null) {
			submitInteraction(new Interaction(name,
					interaction.getId()));
		}
	}
}
