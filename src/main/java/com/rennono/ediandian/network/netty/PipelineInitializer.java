/*
 * Sets up each new long-lived connection to split incoming bytes into line frames; a line over
 * 65536 bytes is discarded and reported as an error instead of being passed on.
 */
package com.rennono.ediandian.network.netty;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelPipeline;
import io.netty.handler.codec.LineBasedFrameDecoder;
import io.reactivex.netty.pipeline.PipelineConfigurator;

/**
 * 长连接的管道：按行分帧，每条消息是一行 JSON 文本（不含换行符）
 */
public class PipelineInitializer implements PipelineConfigurator<ByteBuf, ByteBuf> {

    private static final int MAX_LINE_LENGTH = 64 * 1024;

    @Override
    public void configureNewPipeline(ChannelPipeline pipeline) {
        pipeline.addLast(new LineBasedFrameDecoder(MAX_LINE_LENGTH));
    }
}
