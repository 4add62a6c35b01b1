/*
 * Declares a fluent builder for the agent configuration. Each setter returns the builder so calls
 * can be chained, covering the app key, channel, app version and a set of feature switches such as
 * crash report, ANR, network, session, trace and debug. build then produces the configuration
 * object.
 */
package com.ralnevan.agent.builder;

import com.ralnevan.agent.TestinAgentConfig;

/**
 * TestinAgentConfig的构建接口，由 TestinAgentConfig.ConfigBuilder 实现
 */
public interface AgentConfigBuilder {

    TestinAgentConfig build();

    AgentConfigBuilder setAppKey(String appKey);

    AgentConfigBuilder setCrashReportEnabled(boolean crashReportEnabled);

    AgentConfigBuilder setChannel(String channel);

    AgentConfigBuilder setAnrEnabled(boolean anrEnabled);

    AgentConfigBuilder setAppVersion(String appVersion);

    AgentConfigBuilder setNetworkEnabled(boolean networkEnabled);

    AgentConfigBuilder setSessionEnabled(boolean sessionEnabled);

    AgentConfigBuilder setTraceEnabled(boolean traceEnabled);

    AgentConfigBuilder setStackEnabled(boolean stackEnabled);

    AgentConfigBuilder setTransactionEnabled(boolean transactionEnabled);

    AgentConfigBuilder setInteractionEnabled(boolean interactionEnabled);

    AgentConfigBuilder setShakeEnabled(boolean shakeEnabled);

    AgentConfigBuilder setDebugEnabled(boolean debugEnabled);
}
