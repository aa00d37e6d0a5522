package com.bytedance.sdk.open.tiktok.base;

import java.util.ArrayList;

/**
 * Stand-in for the TikTok open SDK (com.bytedance.sdk.open.tiktok.base): video paths or uris.
 */
public class VideoObject implements IMediaObject {
    public ArrayList<String> mVideoPaths;
}
