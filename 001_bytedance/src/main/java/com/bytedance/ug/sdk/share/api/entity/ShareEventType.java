/*
 * Three share event kinds; as enum constants each is a single shared instance.
 */
package com.bytedance.ug.sdk.share.api.entity;

public enum ShareEventType {
    SHOW,
    CLICK,
    DISMISS
}
