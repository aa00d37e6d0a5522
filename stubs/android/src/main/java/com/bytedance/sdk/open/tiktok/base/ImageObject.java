package com.bytedance.sdk.open.tiktok.base;

import java.util.ArrayList;

/**
 * Stand-in for the TikTok open SDK (com.bytedance.sdk.open.tiktok.base): image paths or uris.
 */
public class ImageObject implements IMediaObject {
    public ArrayList<String> mImagePaths;
}
