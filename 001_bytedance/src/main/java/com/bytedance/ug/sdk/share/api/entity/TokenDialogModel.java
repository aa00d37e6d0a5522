package com.bytedance.ug.sdk.share.api.entity;

/**
 * What a token dialog shows: the fields of the share token it was read from.
 */
public class TokenDialogModel extends ShareTokenInfo {
}
