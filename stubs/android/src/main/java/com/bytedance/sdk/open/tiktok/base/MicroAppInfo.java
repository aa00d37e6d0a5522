package com.bytedance.sdk.open.tiktok.base;

/**
 * Stand-in for the TikTok open SDK (com.bytedance.sdk.open.tiktok.base): a mini-app link; the caller reads none of its fields.
 */
public class MicroAppInfo {
}
