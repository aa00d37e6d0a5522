/*
 * Lists the share content kinds IMAGE, VIDEO, TEXT and TEXT_SYS_OPT.
 */
package com.bytedance.ug.sdk.share.impl.item;

public enum ShareContentType {

    IMAGE,
    VIDEO,
    TEXT,
    TEXT_SYS_OPT

}
