/*
 * Holds one session record (id, start and end times, duration, a list of pages and a location) and
 * encodes it as a Thrift struct through a TProtocol. write emits each reference field only when it
 * is non-null, always emits duration, and hands each page and the location to their own write
 * methods as nested structs. equals, hashCode and toString treat a null member as an absent field,
 * so two instances that are absent in the same places compare and hash alike. Descriptors for
 * traffic, ts, appkey, devidmd5 and guid have no backing member: hashCode adds a false flag for
 * each and toString prints null.
 */
package com.quasavex.nest.appinfo;

import java.io.Serializable;
import java.util.BitSet;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TList;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TStruct;

/**
 * Callers read and assign the public fields directly; only duration goes through a setter.
 */
public class SessionInfo implements Serializable, Cloneable {
    private static final TStruct STRUCT_DESC = new TStruct("SessionInfo");
    public String sessionId;

    /**
     * Each descriptor pairs a name, a wire type byte and a field id; readers match fields by id,
     * so ids must stay stable once data exists, and the type byte must agree with the write call
     * used, writeString here and writeI64 for duration.
     */
    private static final TField SESSION_ID_FIELD_DESC = new TField("session_id", (byte)11, (short)1);
    public String startTime;

    private static final TField START_TIME_FIELD_DESC = new TField("start_time", (byte)11, (short)2);
    public String endTime;

    private static final TField END_TIME_FIELD_DESC = new TField("end_time", (byte)11, (short)3);
    /**
     * Starts at 0 and changes only through setDuration.
     */
    private long duration;

    private static final TField DURATION_FIELD_DESC = new TField("duration", (byte)10, (short)4);
    public List<PageInfo> pages;

    private static final TField PAGES_FIELD_DESC = new TField("pages", (byte)15, (short)5);
    /**
     * traffic has a descriptor but no member, so write never emits id 6; the same holds for ids 8
     * to 11 below.
     */
    private static final TField TRAFFIC_FIELD_DESC = new TField("traffic", (byte)12, (short)6);
    public LocationInfo location;

    private static final TField LOCATION_FIELD_DESC = new TField("location", (byte)12, (short)7);
    private static final TField TS_FIELD_DESC = new TField("ts", (byte)11, (short)8);
    private static final TField APPKEY_FIELD_DESC = new TField("appkey", (byte)11, (short)9);
    private static final TField DEVIDMD5_FIELD_DESC = new TField("devidmd5", (byte)11, (short)10);
    private static final TField GUID_FIELD_DESC = new TField("guid", (byte)11, (short)11);
    /**
     * Bit 0 records that setDuration has been called.
     */
    private BitSet issetBitfield = new BitSet(1);

    /**
     * Presence means non-null, so an empty string or an empty list still counts as set and is
     * written and compared.
     */
    private boolean isSetSessionId() {
        return sessionId != null;
    }

    private boolean isSetStartTime() {
        return startTime != null;
    }

    private boolean isSetEndTime() {
        return endTime != null;
    }

    private boolean isSetPages() {
        return pages != null;
    }

    private boolean isSetLocation() {
        return location != null;
    }

    /**
     * Stores the value, marks bit 0, and returns this so calls chain, e.g. new
     * SessionInfo().setDuration(5000L).
     */
    public final SessionInfo setDuration(long duration) {
        this.duration = duration;
        issetBitfield.set(0, true);
        return this;
    }

    /**
     * Writes the fields in ascending id order between struct begin and stop; a null field is
     * skipped rather than written empty. A TException from the protocol propagates and can leave
     * the output partly written.
     */
    public final void write(TProtocol tprotocol) throws TException {
        tprotocol.writeStructBegin(STRUCT_DESC);
        if(sessionId != null) {
            tprotocol.writeFieldBegin(SESSION_ID_FIELD_DESC);
            tprotocol.writeString(sessionId);
            tprotocol.writeFieldEnd();
        }
        if(startTime != null) {
            tprotocol.writeFieldBegin(START_TIME_FIELD_DESC);
            tprotocol.writeString(startTime);
            tprotocol.writeFieldEnd();
        }
        if(endTime != null) {
            tprotocol.writeFieldBegin(END_TIME_FIELD_DESC);
            tprotocol.writeString(endTime);
            tprotocol.writeFieldEnd();
        }
        // duration is always written, even when it was never set
        tprotocol.writeFieldBegin(DURATION_FIELD_DESC);
        tprotocol.writeI64(duration);
        tprotocol.writeFieldEnd();
        if(pages != null) {
            tprotocol.writeFieldBegin(PAGES_FIELD_DESC);
            // The list header carries the element type byte and the count taken from pages.size()
            // before iterating, so the list must not change size while it is written or the header
            // would disagree with the elements that follow.
            tprotocol.writeListBegin(new TList((byte)12, pages.size()));
            PageInfo pageinfo;
            // The loop body fetches each element and the update step writes it through
            // PageInfo.write as a nested struct; a null element would throw a NullPointerException
            // there.
            for(Iterator iterator = pages.iterator(); iterator.hasNext(); pageinfo.write(tprotocol))
                pageinfo = (PageInfo)iterator.next();

            tprotocol.writeListEnd();
            tprotocol.writeFieldEnd();
        }
        if(location != null) {
            tprotocol.writeFieldBegin(LOCATION_FIELD_DESC);
            // The location is written as a nested struct by LocationInfo.write, bracketed by this
            // field's begin and end.
            location.write(tprotocol);
            tprotocol.writeFieldEnd();
        }
        // The stop marker tells a reader that the field sequence of this struct is over.
        tprotocol.writeFieldStop();
        tprotocol.writeStructEnd();
    }

    @Override
    public boolean equals(Object obj) {
        if(obj == null)
            return false;
        if(!(obj instanceof SessionInfo))
            return false;
        SessionInfo sessioninfo = (SessionInfo)obj;
        if(sessioninfo == null)
            return false;
        boolean thisSet = isSetSessionId();
        boolean thatSet = sessioninfo.isSetSessionId();
        if((thisSet || thatSet) && (!thisSet || !thatSet || !sessionId.equals(sessioninfo.sessionId)))
            return false;
        thisSet = isSetStartTime();
        thatSet = sessioninfo.isSetStartTime();
        if((thisSet || thatSet) && (!thisSet || !thatSet || !startTime.equals(sessioninfo.startTime)))
            return false;
        thisSet = isSetEndTime();
        thatSet = sessioninfo.isSetEndTime();
        if((thisSet || thatSet) && (!thisSet || !thatSet || !endTime.equals(sessioninfo.endTime)))
            return false;
        long thisDuration = duration;
        long thatDuration = sessioninfo.duration;
        if(thisDuration != thatDuration)
            return false;
        thisSet = isSetPages();
        thatSet = sessioninfo.isSetPages();
        // List.equals compares element by element in order, so the same pages in another order are
        // unequal.
        if((thisSet || thatSet) && (!thisSet || !thatSet || !pages.equals(sessioninfo.pages)))
            return false;
        thisSet = isSetLocation();
        thatSet = sessioninfo.isSetLocation();
        // location is compared with LocationInfo.isEqualTo rather than equals.
        if((thisSet || thatSet) && (!thisSet || !thatSet || !location.isEqualTo(sessioninfo.location)))
            return false;
        return true;
    }

    /**
     * Each field adds a presence flag, then its value when present, in field id order, so instances
     * equal under equals hash alike. The constant false entries stand for fields with no member
     * and keep every later position aligned; duration is always present.
     */
    @Override
    public int hashCode() {
        HashCodeBuilder hashcodebuilder = new HashCodeBuilder();
        boolean present = isSetSessionId();
        hashcodebuilder.append(present);
        if(present)
            hashcodebuilder.append(sessionId);
        present = isSetStartTime();
        hashcodebuilder.append(present);
        if(present)
            hashcodebuilder.append(startTime);
        present = isSetEndTime();
        hashcodebuilder.append(present);
        if(present)
            hashcodebuilder.append(endTime);
        present = true;
        hashcodebuilder.append(present);
        if(present)
            hashcodebuilder.append(duration);
        present = isSetPages();
        hashcodebuilder.append(present);
        // List.hashCode combines element hashes in order, in step with the order-sensitive
        // List.equals.
        if(present)
            hashcodebuilder.append(pages);
        present = false;
        hashcodebuilder.append(present);
        present = isSetLocation();
        hashcodebuilder.append(present);
        if(present)
            hashcodebuilder.append(location);
        present = false;
        hashcodebuilder.append(present);
        present = false;
        hashcodebuilder.append(present);
        present = false;
        hashcodebuilder.append(present);
        present = false;
        hashcodebuilder.append(present);
        return hashcodebuilder.toHashCode();
    }

    @Override
    public String toString() {
        StringBuilder stringbuilder = new StringBuilder("SessionInfo(");
        stringbuilder.append("session_id:");
        if(sessionId == null)
            stringbuilder.append("null");
        else
            stringbuilder.append(sessionId);
        stringbuilder.append(", ");
        stringbuilder.append("start_time:");
        if(startTime == null)
            stringbuilder.append("null");
        else
            stringbuilder.append(startTime);
        stringbuilder.append(", ");
        stringbuilder.append("end_time:");
        if(endTime == null)
            stringbuilder.append("null");
        else
            stringbuilder.append(endTime);
        stringbuilder.append(", ");
        stringbuilder.append("duration:");
        stringbuilder.append(duration);
        stringbuilder.append(", ");
        stringbuilder.append("pages:");
        if(pages == null) {
            stringbuilder.append("null");
        } else {
            stringbuilder.append(pages);
        }
        stringbuilder.append(", ");
        stringbuilder.append("traffic:");
        stringbuilder.append("null");
        stringbuilder.append(", ");
        stringbuilder.append("location:");
        if(location == null) {
            stringbuilder.append("null");
        } else {
            stringbuilder.append(location);
        }
        stringbuilder.append(", ");
        stringbuilder.append("ts:");
        stringbuilder.append("null");
        stringbuilder.append(", ");
        stringbuilder.append("appkey:");
        stringbuilder.append("null");
        stringbuilder.append(", ");
        stringbuilder.append("devidmd5:");
        stringbuilder.append("null");
        stringbuilder.append(", ");
        stringbuilder.append("guid:");
        stringbuilder.append("null");
        stringbuilder.append(")");
        return stringbuilder.toString();
    }

    /**
     * Every reference field starts null and duration 0, so a fresh instance writes only the
     * duration field.
     */
    public SessionInfo() {
    }
}
