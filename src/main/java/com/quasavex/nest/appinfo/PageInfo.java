/*
 * Holds a record of five nullable strings and a long duration, and writes it to a Thrift protocol
 * as a struct whose field ids run from 1 to 6. A null string counts as absent throughout: write
 * leaves it out, equals treats two nulls as matching, hashCode adds a presence flag before each
 * value, and toString prints it as null. Duration has no absent state, so write, equals, hashCode
 * and toString always include it. Descriptors also exist for ids 7 to 11, which hashCode and
 * toString report as absent.
 */
package com.quasavex.nest.appinfo;

import java.io.Serializable;
import java.util.BitSet;

import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TStruct;

public class PageInfo implements Serializable, Cloneable {
    private static final TStruct STRUCT_DESC = new TStruct("PageInfo");
    /**
     * In Thrift, type byte 11 is STRING and 10 (used for duration) is I64; the short is the field
     * id put on the wire, which readers match on, so changing a type or id stops existing readers
     * from decoding that field.
     */
    private static final TField PAGE_TYPE_FIELD_DESC = new TField("page_type", (byte)11, (short)1);
    private static final TField PAGE_NAME_FIELD_DESC = new TField("page_name", (byte)11, (short)2);
    private static final TField PAGE_FROM_FIELD_DESC = new TField("page_from", (byte)11, (short)3);
    private static final TField START_TIME_FIELD_DESC = new TField("start_time", (byte)11, (short)4);
    private static final TField END_TIME_FIELD_DESC = new TField("end_time", (byte)11, (short)5);
    private static final TField DURATION_FIELD_DESC = new TField("duration", (byte)10, (short)6);
    private static final TField SESSION_ID_FIELD_DESC = new TField("session_id", (byte)11, (short)7);
    private static final TField TS_FIELD_DESC = new TField("ts", (byte)11, (short)8);
    private static final TField APPKEY_FIELD_DESC = new TField("appkey", (byte)11, (short)9);
    private static final TField DEVIDMD5_FIELD_DESC = new TField("devidmd5", (byte)11, (short)10);
    private static final TField GUID_FIELD_DESC = new TField("guid", (byte)11, (short)11);
    /**
     * These public string fields may be assigned directly; leaving one null is how it is omitted
     * from the written struct.
     */
    public String pageType;
    public String pageName;
    public String pageFrom;
    public String startTime;
    public String endTime;
    /**
     * A primitive with no null state, so a PageInfo never given a duration still writes, compares
     * and hashes it as 0.
     */
    private long duration;
    /**
     * setDuration sets bit 0 here, but write, equals and hashCode do not consult it, so duration
     * is treated as present whether or not it was set.
     */
    private BitSet __isset_bit_vector = new BitSet(1);

    private boolean isSetPageType() {
        return this.pageType != null;
    }

    private boolean isSetPageName() {
        return this.pageName != null;
    }

    private boolean isSetPageFrom() {
        return this.pageFrom != null;
    }

    private boolean isSetStartTime() {
        return this.startTime != null;
    }

    private boolean isSetEndTime() {
        return this.endTime != null;
    }

    /**
     * Returns this so calls can chain, for example new PageInfo().setDuration(1500L).write(oprot).
     */
    public final PageInfo setDuration(long duration) {
        this.duration = duration;
        this.__isset_bit_vector.set(0, true);
        return this;
    }

    /**
     * Emits the struct begin, then each non-null string field in id order with its descriptor,
     * then duration, then the stop marker and struct end; the caller owns the protocol and any
     * transport flushing.
     */
    public final void write(TProtocol oprot) throws TException {
        oprot.writeStructBegin(STRUCT_DESC);
        if(this.pageType != null) {
            oprot.writeFieldBegin(PAGE_TYPE_FIELD_DESC);
            oprot.writeString(this.pageType);
            oprot.writeFieldEnd();
        }

        if(this.pageName != null) {
            oprot.writeFieldBegin(PAGE_NAME_FIELD_DESC);
            oprot.writeString(this.pageName);
            oprot.writeFieldEnd();
        }

        if(this.pageFrom != null) {
            oprot.writeFieldBegin(PAGE_FROM_FIELD_DESC);
            oprot.writeString(this.pageFrom);
            oprot.writeFieldEnd();
        }

        if(this.startTime != null) {
            oprot.writeFieldBegin(START_TIME_FIELD_DESC);
            oprot.writeString(this.startTime);
            oprot.writeFieldEnd();
        }

        if(this.endTime != null) {
            oprot.writeFieldBegin(END_TIME_FIELD_DESC);
            oprot.writeString(this.endTime);
            oprot.writeFieldEnd();
        }

        // Written with no null or bit check, so a reader always receives field 6, holding 0 if
        // setDuration was never called.
        oprot.writeFieldBegin(DURATION_FIELD_DESC);
        oprot.writeI64(this.duration);
        oprot.writeFieldEnd();
        // The stop marker ends the field list; readers such as ResInfo.read loop over fields until
        // they see a type 0 field, so omitting it would leave them reading past the struct.
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }

    @Override
    public boolean equals(Object that) {
        // Compares fields in id order and returns false at the first mismatch; a string field
        // matches when both sides are null, or both are non-null and equal, so null against "" is
        // unequal.
        if(that == null) {
            return false;
        } else if(that instanceof PageInfo) {
            PageInfo other = (PageInfo)that;
            boolean this_present_pageType = this.isSetPageType();
            boolean that_present_pageType = other.isSetPageType();
            if(!this_present_pageType && !that_present_pageType || this_present_pageType && that_present_pageType && this.pageType.equals(other.pageType)) {
                boolean this_present_pageName = this.isSetPageName();
                boolean that_present_pageName = other.isSetPageName();
                if(!this_present_pageName && !that_present_pageName || this_present_pageName && that_present_pageName && this.pageName.equals(other.pageName)) {
                    boolean this_present_pageFrom = this.isSetPageFrom();
                    boolean that_present_pageFrom = other.isSetPageFrom();
                    if(!this_present_pageFrom && !that_present_pageFrom || this_present_pageFrom && that_present_pageFrom && this.pageFrom.equals(other.pageFrom)) {
                        boolean this_present_startTime = this.isSetStartTime();
                        boolean that_present_startTime = other.isSetStartTime();
                        if(!this_present_startTime && !that_present_startTime || this_present_startTime && that_present_startTime && this.startTime.equals(other.startTime)) {
                            boolean this_present_endTime = this.isSetEndTime();
                            boolean that_present_endTime = other.isSetEndTime();
                            // This is the negated match test: it returns false when at least one
                            // endTime is set and they are not both set and equal.
                            if((this_present_endTime || that_present_endTime) && (!this_present_endTime || !that_present_endTime || !this.endTime.equals(other.endTime))) {
                                return false;
                            } else {
                                // duration is always present on both sides
                                return this.duration == other.duration;
                            }
                        } else {
                            return false;
                        }
                    } else {
                        return false;
                    }
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Mirrors equals: each field adds its presence flag and, only when present, its value, so
        // two objects equal under equals always build the same hash.
        HashCodeBuilder builder = new HashCodeBuilder();
        boolean present_pageType = this.isSetPageType();
        builder.append(present_pageType);
        if(present_pageType) {
            builder.append(this.pageType);
        }

        boolean present_pageName = this.isSetPageName();
        builder.append(present_pageName);
        if(present_pageName) {
            builder.append(this.pageName);
        }

        boolean present_pageFrom = this.isSetPageFrom();
        builder.append(present_pageFrom);
        if(present_pageFrom) {
            builder.append(this.pageFrom);
        }

        boolean present_startTime = this.isSetStartTime();
        builder.append(present_startTime);
        if(present_startTime) {
            builder.append(this.startTime);
        }

        boolean present_endTime = this.isSetEndTime();
        builder.append(present_endTime);
        if(present_endTime) {
            builder.append(this.endTime);
        }

        // Duration is always flagged present, matching how write and equals treat it.
        boolean present_duration = true;
        builder.append(present_duration);
        builder.append(this.duration);

        // session_id, ts, appkey, devidmd5 and guid have no value held here
        boolean present_sessionId = false;
        // These five constant flags add the same amount to every instance's hash, so they change
        // the number but never tell two objects apart.
        builder.append(present_sessionId);

        boolean present_ts = false;
        builder.append(present_ts);

        boolean present_appkey = false;
        builder.append(present_appkey);

        boolean present_devidmd5 = false;
        builder.append(present_devidmd5);

        boolean present_guid = false;
        builder.append(present_guid);

        return builder.toHashCode();
    }

    @Override
    public String toString() {
        // Builds a fixed-order listing of all eleven descriptor names, for example
        // PageInfo(page_type:a, page_name:null, page_from:null, start_time:null, end_time:null,
        // duration:0, session_id:null, ts:null, appkey:null, devidmd5:null, guid:null).
        StringBuilder sb = new StringBuilder("PageInfo(");
        sb.append("page_type:");
        if(this.pageType == null) {
            sb.append("null");
        } else {
            sb.append(this.pageType);
        }

        sb.append(", ");
        sb.append("page_name:");
        if(this.pageName == null) {
            sb.append("null");
        } else {
            sb.append(this.pageName);
        }

        sb.append(", ");
        sb.append("page_from:");
        if(this.pageFrom == null) {
            sb.append("null");
        } else {
            sb.append(this.pageFrom);
        }

        sb.append(", ");
        sb.append("start_time:");
        if(this.startTime == null) {
            sb.append("null");
        } else {
            sb.append(this.startTime);
        }

        sb.append(", ");
        sb.append("end_time:");
        if(this.endTime == null) {
            sb.append("null");
        } else {
            sb.append(this.endTime);
        }

        sb.append(", ");
        sb.append("duration:");
        sb.append(this.duration);
        sb.append(", ");
        // The last five entries print the literal null no matter what the object holds.
        sb.append("session_id:");
        sb.append("null");

        sb.append(", ");
        sb.append("ts:");
        sb.append("null");

        sb.append(", ");
        sb.append("appkey:");
        sb.append("null");

        sb.append(", ");
        sb.append("devidmd5:");
        sb.append("null");

        sb.append(", ");
        sb.append("guid:");
        sb.append("null");

        sb.append(")");
        return sb.toString();
    }
}
