package vn.pellerio.bomgame.network;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelStateEvent;
import org.jboss.netty.channel.ExceptionEvent;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.SimpleChannelUpstreamHandler;

import vn.pellerio.bomgame.service.IVipService;

/**
 * Receives the server's bytes for IVipService. A response frame is a 2-byte big-endian length and
 * that many bytes; TCP may split a frame or join several, so the bytes are collected here and each
 * whole frame, length included, is handed to IVipService.getResponse on its own.
 */
public class NetworkEventHandler extends SimpleChannelUpstreamHandler {

	private final IVipService mService;

	private final ChannelBuffer mReceived = ChannelBuffers.dynamicBuffer();

	public NetworkEventHandler(IVipService service) {
		mService = service;
	}

	@Override
	public void messageReceived(ChannelHandlerContext ctx, MessageEvent e) {
		mReceived.writeBytes((ChannelBuffer) e.getMessage());
		while (mReceived.readableBytes() >= 2) {
			// The length is peeked without moving the reader index, so a partial frame stays whole
			// in the buffer. Example: 00 05 followed by 5 bytes makes a 7-byte frame.
			int frameSize = 2 + mReceived.getUnsignedShort(mReceived.readerIndex());
			if (mReceived.readableBytes() < frameSize) {
				break;
			}
			// readBytes moves the reader index past this frame, so the loop goes on to any next
			// frame.
			mService.getResponse(mReceived.readBytes(frameSize));
		}
		// Drops the consumed bytes. A partial frame stays buffered for the next message.
		mReceived.discardReadBytes();
	}

	@Override
	public void channelClosed(ChannelHandlerContext ctx, ChannelStateEvent e) {
		mService.disconnectServer();
		mService.scheduleToReconnect();
	}

	/**
	 * A failed channel is closed, and channelClosed reports it.
	 */
	@Override
	public void exceptionCaught(ChannelHandlerContext ctx, ExceptionEvent e) {
		e.getCause().printStackTrace();
		e.getChannel().close();
	}
}
