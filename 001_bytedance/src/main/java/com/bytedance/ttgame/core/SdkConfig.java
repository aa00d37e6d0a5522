package com.bytedance.ttgame.core;

/**
 * What the host game tells the SDK at start; it builds one and passes it to
 * {@code SdkCoreData.getInstance().init(context, config, callback)}.
 */
public class SdkConfig {
    /** The game's display name, reported to AppLog. */
    public String appName;
    /** The game's numeric app id (as text). */
    public String appId;
    /** The package the game is published under. */
    public String packageName;
    /** Store channel. */
    public String channel;
    /** Channel data, preferred over {@link #channel} when set. */
    public String channel_data;
    /** Channel of the operator, sent in AppLog's header. */
    public String channelOp;
    /** Update version code; 0 means the package's version code is used. */
    public int updateVersionCode;
    /** 0 China, 10 Singapore, 20 America (see AppLogKeys). */
    public int serverRegion;
    public boolean mIsSandBox;
    public boolean mIsBoe;
    public boolean mIsDebug;

    public String getChannelOp() {
        return channelOp;
    }
}
