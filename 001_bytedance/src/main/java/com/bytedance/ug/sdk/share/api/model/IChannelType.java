package com.bytedance.ug.sdk.share.api.model;

/**
 * A channel a share item stands for.
 */
public interface IChannelType {
}
