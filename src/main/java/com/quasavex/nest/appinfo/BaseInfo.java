/*
 * Holds the six modeled string fields of a Thrift header struct and serializes them with write,
 * while isEqualTo, equals, hashCode and toString walk the twelve field ids in the same order. A
 * null member means the field is unset: write omits it, isEqualTo treats two unset fields as
 * equal, and hashCode folds a presence flag in before each value. The six ids without a member
 * appear only as descriptors, as constant false flags in hashCode and as literal null entries in
 * toString. Callers build an instance by assigning the public fields directly.
 */
package com.quasavex.nest.appinfo;

import java.io.Serializable;

import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TStruct;

/**
 * Header struct sent with sendAppLogs. The descriptors cover twelve string fields, ids 1 to 12,
 * but only six have members: ts, version, appkey, devidmd5, serialNum and guid.
 */
public class BaseInfo implements Serializable, Cloneable {
    /**
     * Each descriptor carries the wire name, type code 11 (Thrift string) and field id; the binary
     * protocols identify fields by id rather than name, so renumbering changes how the receiving
     * side decodes a field.
     */
    private static final TStruct STRUCT_DESC = new TStruct("BaseInfo");
    private static final TField TS_FIELD_DESC = new TField("ts", (byte) 11, (short) 1);
    private static final TField VERSION_FIELD_DESC = new TField("version", (byte) 11, (short) 2);
    private static final TField APPKEY_FIELD_DESC = new TField("appkey", (byte) 11, (short) 3);
    private static final TField DEVIDMD5_FIELD_DESC = new TField("devidmd5", (byte) 11, (short) 4);
    private static final TField USER_ID_FIELD_DESC = new TField("user_id", (byte) 11, (short) 5);
    private static final TField IP_FIELD_DESC = new TField("ip", (byte) 11, (short) 6);
    private static final TField SIGNATURE_FIELD_DESC = new TField("signature", (byte) 11, (short) 7);
    private static final TField SERIAL_NUM_FIELD_DESC = new TField("serial_num", (byte) 11, (short) 8);
    private static final TField LENGTH_FIELD_DESC = new TField("length", (byte) 11, (short) 9);
    private static final TField GUID_FIELD_DESC = new TField("guid", (byte) 11, (short) 10);
    private static final TField CHECKSUM_FIELD_DESC = new TField("checksum", (byte) 11, (short) 11);
    private static final TField CODEX_FIELD_DESC = new TField("codex", (byte) 11, (short) 12);
    /**
     * Callers set these public members directly; null is the unset state tested by the isSet
     * helpers and by write.
     */
    public String ts;
    public String version;
    public String appkey;
    public String devidmd5;
    public String serialNum;
    public String guid;

    /**
     * Each isSet helper reports presence as non-null; isEqualTo and hashCode rely on them, while
     * write repeats the same null tests inline.
     */
    private boolean isSetTs() {
        return ts != null;
    }

    private boolean isSetVersion() {
        return version != null;
    }

    private boolean isSetAppkey() {
        return appkey != null;
    }

    private boolean isSetDevidmd5() {
        return devidmd5 != null;
    }

    private boolean isSetSerialNum() {
        return serialNum != null;
    }

    private boolean isSetGuid() {
        return guid != null;
    }

    /**
     * Emits fields in ascending id order (1, 2, 3, 4, 8, 10) and skips any null member, so the
     * receiver sees that field as absent.
     */
    public final void write(TProtocol protocol) throws TException {
        protocol.writeStructBegin(STRUCT_DESC);
        if (ts != null) {
            protocol.writeFieldBegin(TS_FIELD_DESC);
            protocol.writeString(this.ts);
            protocol.writeFieldEnd();
        }

        if (version != null) {
            protocol.writeFieldBegin(VERSION_FIELD_DESC);
            protocol.writeString(this.version);
            protocol.writeFieldEnd();
        }

        if (appkey != null) {
            protocol.writeFieldBegin(APPKEY_FIELD_DESC);
            protocol.writeString(this.appkey);
            protocol.writeFieldEnd();
        }

        if (devidmd5 != null) {
            protocol.writeFieldBegin(DEVIDMD5_FIELD_DESC);
            protocol.writeString(this.devidmd5);
            protocol.writeFieldEnd();
        }

        if (serialNum != null) {
            protocol.writeFieldBegin(SERIAL_NUM_FIELD_DESC);
            protocol.writeString(serialNum);
            protocol.writeFieldEnd();
        }

        if (guid != null) {
            protocol.writeFieldBegin(GUID_FIELD_DESC);
            protocol.writeString(this.guid);
            protocol.writeFieldEnd();
        }

        // The stop marker ends the field list; readers loop over fields until they meet type 0, so
        // without it they would read past this struct.
        protocol.writeFieldStop();
        protocol.writeStructEnd();
    }

    /**
     * Returns at the first difference: a field unset on both sides matches, set on one side only
     * fails, and set on both is compared with String.equals. For example, ts "1" against an unset
     * ts returns false before version is examined. The unmodeled ids take no part.
     */
    public final boolean isEqualTo(BaseInfo that) {
        if (that == null) {
            return false;
        }

        boolean flag1 = this.isSetTs();
        boolean flag2 = that.isSetTs();
        if (flag1 || flag2) {
            if (!flag1 || !flag2) {
                return false;
            }

            if (!this.ts.equals(that.ts)) {
                return false;
            }
        }

        flag1 = this.isSetVersion();
        flag2 = that.isSetVersion();
        if (flag1 || flag2) {
            if (!flag1 || !flag2) {
                return false;
            }

            if (!this.version.equals(that.version)) {
                return false;
            }
        }

        flag1 = this.isSetAppkey();
        flag2 = that.isSetAppkey();
        if (flag1 || flag2) {
            if (!flag1 || !flag2) {
                return false;
            }

            if (!this.appkey.equals(that.appkey)) {
                return false;
            }
        }

        boolean flag3 = this.isSetDevidmd5();
        boolean flag4 = that.isSetDevidmd5();
        if (flag3 || flag4) {
            if (!flag3 || !flag4) {
                return false;
            }

            if (!this.devidmd5.equals(that.devidmd5)) {
                return false;
            }
        }

        flag3 = this.isSetSerialNum();
        flag4 = that.isSetSerialNum();
        if (flag3 || flag4) {
            if (!flag3 || !flag4) {
                return false;
            }

            if (!this.serialNum.equals(that.serialNum)) {
                return false;
            }
        }

        flag3 = this.isSetGuid();
        flag4 = that.isSetGuid();
        if (flag3 || flag4) {
            if (!flag3 || !flag4) {
                return false;
            }

            if (!this.guid.equals(that.guid)) {
                return false;
            }
        }

        return true;
    }

    /**
     * Delegates to isEqualTo for BaseInfo instances; null and other types give false.
     */
    public boolean equals(Object that) {
        return that != null && that instanceof BaseInfo ? this.isEqualTo((BaseInfo) that) : false;
    }

    /**
     * Appends a presence flag for each field and the value only when it is set, so two objects
     * that isEqualTo accepts (same presence, same strings) produce the same hash.
     */
    public int hashCode() {
        HashCodeBuilder builder = new HashCodeBuilder();
        boolean flag1 = isSetTs();
        builder.append(flag1);
        if (flag1) {
            builder.append(this.ts);
        }

        flag1 = isSetVersion();
        builder.append(flag1);
        if (flag1) {
            builder.append(this.version);
        }

        flag1 = isSetAppkey();
        builder.append(flag1);
        if (flag1) {
            builder.append(this.appkey);
        }

        flag1 = this.isSetDevidmd5();
        builder.append(flag1);
        if (flag1) {
            builder.append(this.devidmd5);
        }

        // Ids 5, 6 and 7 have no member, so a constant false stands in for each to keep the
        // sequence aligned with the twelve ids.
        builder.append(false);
        builder.append(false);
        builder.append(false);
        flag1 = this.isSetSerialNum();
        builder.append(flag1);
        if (flag1) {
            builder.append(this.serialNum);
        }

        // Constant false for id 9, which has no member.
        builder.append(false);
        flag1 = this.isSetGuid();
        builder.append(flag1);
        if (flag1) {
            builder.append(this.guid);
        }

        // Constant false for ids 11 and 12, which close the twelve-id sequence.
        builder.append(false);
        builder.append(false);
        return builder.toHashCode();
    }

    /**
     * Lists all twelve fields by wire name in id order, printing null for unset members and for
     * the six ids without a member, e.g. BaseInfo(ts:1, version:null, ...).
     */
    public String toString() {
        StringBuilder builder = new StringBuilder("BaseInfo(");
        builder.append("ts:");
        if (this.ts == null) {
            builder.append("null");
        } else {
            builder.append(this.ts);
        }

        builder.append(", ");
        builder.append("version:");
        if (this.version == null) {
            builder.append("null");
        } else {
            builder.append(this.version);
        }

        builder.append(", ");
        builder.append("appkey:");
        if (this.appkey == null) {
            builder.append("null");
        } else {
            builder.append(this.appkey);
        }

        builder.append(", ");
        builder.append("devidmd5:");
        if (this.devidmd5 == null) {
            builder.append("null");
        } else {
            builder.append(this.devidmd5);
        }

        builder.append(", ");
        builder.append("user_id:");
        builder.append("null");
        builder.append(", ");
        builder.append("ip:");
        builder.append("null");
        builder.append(", ");
        builder.append("signature:");
        builder.append("null");
        builder.append(", ");
        builder.append("serial_num:");
        if (this.serialNum == null) {
            builder.append("null");
        } else {
            builder.append(this.serialNum);
        }

        builder.append(", ");
        builder.append("length:");
        builder.append("null");
        builder.append(", ");
        builder.append("guid:");
        if (this.guid == null) {
            builder.append("null");
        } else {
            builder.append(this.guid);
        }

        builder.append(", ");
        builder.append("checksum:");
        builder.append("null");
        builder.append(", ");
        builder.append("codex:");
        builder.append("null");
        builder.append(")");
        return builder.toString();
    }
}
