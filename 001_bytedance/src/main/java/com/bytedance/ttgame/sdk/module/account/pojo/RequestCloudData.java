/*
 * Room entity whose fields become columns; fields without @ColumnInfo keep their Java name as the
 * column name, and the List fields need CloudConfigConverter to be stored.
 */
package com.bytedance.ttgame.sdk.module.account.pojo;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.util.List;

/**
 * The cached cloud login config (request_cloud). The columns are those the migrations in
 * SdkDatabaseManager build up to version 14, read and written by RequestCloudDaoImpl.
 */
@Entity(tableName = "request_cloud")
public class RequestCloudData {
    @PrimaryKey
    public int id;

    @ColumnInfo(name = "logo_url")
    public String logoUrl;

    /**
     * The field name differs from the column: this value is read and written as the column
     * protocol.
     */
    @ColumnInfo(name = "protocol")
    public String protocolUrl;

    @ColumnInfo(name = "policy_url")
    public String policyUrl;

    /**
     * Room keeps booleans such as this one as INTEGER 0 or 1.
     */
    @ColumnInfo(name = "protocol_check")
    public boolean protocolCheck;

    @ColumnInfo(name = "identity_type")
    public int identityType;

    public String little_helper;

    public boolean display_visitor;

    /** Login ways, stored as text through CloudConfigConverter. */
    public List<Integer> hide_login_way;

    /**
     * Stored as JSON text by CloudConfigConverter like hide_login_way; a null list is stored as
     * NULL.
     */
    @ColumnInfo(name = "login_list")
    public List<Integer> loginList;

    @ColumnInfo(name = "one_key_conf")
    public String oneKeyConf;

    public boolean unlimited_visitor_status;

    public boolean multi_bind_status;

    /**
     * Turned into a JSON array of strings by CloudConfigConverter's domain pair; null stays NULL.
     */
    public List<String> to_resolve_domains;

    public boolean game_net_quality_report;

    @ColumnInfo(name = "zb_protocol_url")
    public String zbProtocolUrl;

    public boolean pass_emulator;

    @ColumnInfo(name = "is_can_unbind")
    public boolean isCanUnbind;

    @ColumnInfo(name = "bind_limit")
    public int bindLimit;

    @ColumnInfo(name = "gate_type")
    public int gateType;

    @ColumnInfo(name = "age_limit")
    public int ageLimit;

    public boolean display_visitor_conf;
}
