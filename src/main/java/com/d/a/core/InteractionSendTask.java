package com.d.a.core;

import com.ralnevan.agent.model.ApmPacket;
import com.ralnevan.agent.model.Interaction;
import com.ralnevan.agent.net.Endpoints;
import com.ralnevan.agent.net.task.NetUtil;

/**
 * Sends one interaction's payload; the registry reference is held but not used here.
 */
class InteractionSendTask implements Runnable {
	final InteractionRegistry registry;
	final Interaction interaction;
	InteractionSendTask(InteractionRegistry reg, Interaction inter) {
		this.registry = reg;
		interaction = inter;
	}
	@Override
	public void run() {
		// The packet is stamped with the send time, not the time the interaction was created.
		ApmPacket mPack = new ApmPacket("subapm", System.currentTimeMillis());
		mPack.setContent(interaction.toPayload());
		NetUtil mNetUtil = new NetUtil();
		mNetUtil.send(Endpoints.INTERACTION_URL, mPack.serialize(), false);
	}
}
