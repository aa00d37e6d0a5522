package com.bytedance.ug.sdk.share.impl.dispatch.contract;

/**
 * A channel's handler of the results its third-party SDK sends back. Supplied by the providers of
 * such channels; none in this SDK has one.
 */
public interface ChannelHandler {
}
