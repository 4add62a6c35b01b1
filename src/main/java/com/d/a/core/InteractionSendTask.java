/*
 * Runnable that wraps an interaction's payload in a "subapm" packet stamped with the current time
 * and sends it to the interaction endpoint through NetUtil.
 */
package com.d.a.core;

import com.ralnevan.agent.model.ApmPacket;
import com.ralnevan.agent.model.Interaction;
import com.ralnevan.agent.net.Endpoints;
import com.ralnevan.agent.net.task.NetUtil;

class InteractionSendTask implements Runnable {
	final InteractionRegistry registry;
	final Interaction interaction;
	InteractionSendTask(InteractionRegistry registry, Interaction interaction) {
		this.registry = registry;
		this.interaction = interaction;
	}
	@Override
	public void run() {
		ApmPacket packet = new ApmPacket("subapm", System.currentTimeMillis());
		packet.setContent(interaction.toPayload());
		new NetUtil().send(Endpoints.INTERACTION_URL, packet.serialize(), false);
	}
}
