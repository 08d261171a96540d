/*
 * Holds five string fields of a user record (provider, session id, user id, user name, start time)
 * and encodes them as a Thrift struct through write. A null member marks a field absent: write
 * skips it, equals needs both sides null or both equal, hashCode adds a false flag, and toString
 * prints null. Duration has no member and is the constant 0 in write, hashCode and toString.
 * phone, mail, gender, ucp_map, end_time, ts, appkey, devidmd5 and guid have descriptors only, so
 * their ids are never written.
 */
package com.quasavex.nest.appinfo;

import java.io.Serializable;
import java.util.BitSet;

import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TStruct;

/**
 * Callers assign the public fields directly; there are no setters, and duration cannot be given
 * any value but 0.
 */
public class UserInfo  implements Serializable, Cloneable {
    private static final TStruct STRUCT_DESC = new TStruct("UserInfo");
    public String provider;
    /**
     * Field ids run 1 to 15 in declaration order, and write, hashCode and toString follow that
     * order; readers match by id, so ids must stay stable.
     */
    private static final TField PROVIDER_FIELD_DESC = new TField("provider", (byte)11, (short)1);
    public String sessionId;

    private static final TField SESSION_ID_FIELD_DESC = new TField("session_id", (byte)11, (short)2);
    public String userId;

    private static final TField USER_ID_FIELD_DESC = new TField("user_id", (byte)11, (short)3);
    public String userName;

    private static final TField USER_NAME_FIELD_DESC = new TField("user_name", (byte)11, (short)4);
    /**
     * These descriptors have no member, so write never emits ids 5 to 8, 10 or 12 to 15.
     */
    private static final TField PHONE_FIELD_DESC = new TField("phone", (byte)11, (short)5);
    private static final TField MAIL_FIELD_DESC = new TField("mail", (byte)11, (short)6);
    private static final TField GENDER_FIELD_DESC = new TField("gender", (byte)11, (short)7);
    private static final TField UCP_MAP_FIELD_DESC = new TField("ucp_map", (byte)13, (short)8);
    public String startTime;

    private static final TField START_TIME_FIELD_DESC = new TField("start_time", (byte)11, (short)9);
    private static final TField END_TIME_FIELD_DESC = new TField("end_time", (byte)11, (short)10);
    private static final TField DURATION_FIELD_DESC = new TField("duration", (byte)10, (short)11);
    private static final TField TS_FIELD_DESC = new TField("ts", (byte)11, (short)12);
    private static final TField APPKEY_FIELD_DESC = new TField("appkey", (byte)11, (short)13);
    private static final TField DEVIDMD5_FIELD_DESC = new TField("devidmd5", (byte)11, (short)14);
    private static final TField GUID_FIELD_DESC = new TField("guid", (byte)11, (short)15);

    /**
     * Presence means non-null; an empty string counts as present and is written, hashed and
     * compared.
     */
    private boolean isSetProvider() {
        return provider != null;
    }

    private boolean isSetSessionId() {
        return sessionId != null;
    }

    private boolean isSetUserId() {
        return userId != null;
    }

    private boolean isSetUserName() {
        return userName != null;
    }

    private boolean isSetStartTime() {
        return startTime != null;
    }

    /**
     * Emits provider, session id, user id, user name and start time in ascending id order when
     * non-null, then duration. A TException from the protocol propagates and may leave part of the
     * struct written.
     */
    public final void write(TProtocol oproto) throws TException {
        oproto.writeStructBegin(STRUCT_DESC);
        if (this.provider != null) {
            oproto.writeFieldBegin(PROVIDER_FIELD_DESC);
            oproto.writeString(this.provider);
            oproto.writeFieldEnd();
        }
        if (this.sessionId != null) {
            oproto.writeFieldBegin(SESSION_ID_FIELD_DESC);
            oproto.writeString(this.sessionId);
            oproto.writeFieldEnd();
        }
        if (this.userId != null) {
            oproto.writeFieldBegin(USER_ID_FIELD_DESC);
            oproto.writeString(this.userId);
            oproto.writeFieldEnd();
        }
        if (this.userName != null) {
            oproto.writeFieldBegin(USER_NAME_FIELD_DESC);
            oproto.writeString(this.userName);
            oproto.writeFieldEnd();
        }
        if (this.startTime != null) {
            oproto.writeFieldBegin(START_TIME_FIELD_DESC);
            oproto.writeString(this.startTime);
            oproto.writeFieldEnd();
        }
        // duration is never set and is always written as 0
        oproto.writeFieldBegin(DURATION_FIELD_DESC);
        oproto.writeI64(0L);
        oproto.writeFieldEnd();
        // The stop marker tells a reader that this struct's field list is over.
        oproto.writeFieldStop();
        oproto.writeStructEnd();
    }

    @Override
    public boolean equals(Object that) {
        if (that == null)
            return false;
        // The cast makes overload resolution pick the private equals(UserInfo), so this is not a
        // recursive call to the same method.
        if (that instanceof UserInfo)
            return this.equals((UserInfo)that);
        return false;
    }

    /**
     * Checks the five string fields in id order and returns false at the first mismatch. Absent on
     * both sides passes, absent on one side fails, and present on both uses String.equals; for
     * example userId "u1" against null fails at the presence check before equals is reached, so no
     * NullPointerException occurs.
     */
    private boolean equals(UserInfo that) {
        if (that == null)
            return false;

        // The leading true && leaves the flag equal to isSetProvider(); the same pattern repeats
        // for each field.
        boolean this_present_provider = true && this.isSetProvider();
        boolean that_present_provider = true && that.isSetProvider();
        if (this_present_provider || that_present_provider) {
            // Reached only when at least one side is set, so it fails unless both are.
            if (!(this_present_provider && that_present_provider))
                return false;
            if (!this.provider.equals(that.provider))
                return false;
        }

        boolean this_present_sessionId = true && this.isSetSessionId();
        boolean that_present_sessionId = true && that.isSetSessionId();
        if (this_present_sessionId || that_present_sessionId) {
            if (!(this_present_sessionId && that_present_sessionId))
                return false;
            if (!this.sessionId.equals(that.sessionId))
                return false;
        }

        boolean this_present_userId = true && this.isSetUserId();
        boolean that_present_userId = true && that.isSetUserId();
        if (this_present_userId || that_present_userId) {
            if (!(this_present_userId && that_present_userId))
                return false;
            if (!this.userId.equals(that.userId))
                return false;
        }

        boolean this_present_userName = true && this.isSetUserName();
        boolean that_present_userName = true && that.isSetUserName();
        if (this_present_userName || that_present_userName) {
            if (!(this_present_userName && that_present_userName))
                return false;
            if (!this.userName.equals(that.userName))
                return false;
        }

        boolean this_present_startTime = true && this.isSetStartTime();
        boolean that_present_startTime = true && that.isSetStartTime();
        if (this_present_startTime || that_present_startTime) {
            if (!(this_present_startTime && that_present_startTime))
                return false;
            if (!this.startTime.equals(that.startTime))
                return false;
        }

        // duration is always 0 on both sides, so it never makes them differ
        return true;
    }

    /**
     * Each field adds a presence flag, then its value when present, in field id order, so equal
     * instances hash alike. Fields without a member add a constant false to keep every position
     * aligned; duration adds true followed by 0.
     */
    @Override
    public int hashCode() {
        HashCodeBuilder builder = new HashCodeBuilder();

        boolean present_provider = true && (isSetProvider());
        builder.append(present_provider);
        if (present_provider)
            builder.append(provider);

        boolean present_sessionId = true && (isSetSessionId());
        builder.append(present_sessionId);
        if (present_sessionId)
            builder.append(sessionId);

        boolean present_userId = true && (isSetUserId());
        builder.append(present_userId);
        if (present_userId)
            builder.append(userId);

        boolean present_userName = true && (isSetUserName());
        builder.append(present_userName);
        if (present_userName)
            builder.append(userName);

        // phone, mail, gender and ucp_map each add a false flag with no value, which keeps start
        // time at the position of field id 9.
        boolean present_phone = true && (false);
        builder.append(present_phone);

        boolean present_mail = true && (false);
        builder.append(present_mail);

        boolean present_gender = true && (false);
        builder.append(present_gender);

        boolean present_ucpMap = true && (false);
        builder.append(present_ucpMap);

        boolean present_startTime = true && (isSetStartTime());
        builder.append(present_startTime);
        if (present_startTime)
            builder.append(startTime);

        boolean present_endTime = true && (false);
        builder.append(present_endTime);

        // Duration is always flagged present with value 0, matching what write emits.
        boolean present_duration = true;
        builder.append(present_duration);
        if (present_duration)
            builder.append(0L);

        boolean present_ts = true && (false);
        builder.append(present_ts);

        boolean present_appkey = true && (false);
        builder.append(present_appkey);

        boolean present_devidmd5 = true && (false);
        builder.append(present_devidmd5);

        boolean present_guid = true && (false);
        builder.append(present_guid);

        return builder.toHashCode();
    }

    @Override
    public String toString() {
        // Prints all fifteen fields in id order; unset members and fields without a member print
        // null and duration prints 0, so a fresh instance yields "UserInfo(provider:null, ... ,
        // duration:0, ... , guid:null)".
        StringBuilder sb = new StringBuilder("UserInfo(");

        sb.append("provider:");
        if (this.provider == null) {
            sb.append("null");
        } else {
            sb.append(this.provider);
        }
        sb.append(", ");
        sb.append("session_id:");
        if (this.sessionId == null) {
            sb.append("null");
        } else {
            sb.append(this.sessionId);
        }
        sb.append(", ");
        sb.append("user_id:");
        if (this.userId == null) {
            sb.append("null");
        } else {
            sb.append(this.userId);
        }
        sb.append(", ");
        sb.append("user_name:");
        if (this.userName == null) {
            sb.append("null");
        } else {
            sb.append(this.userName);
        }
        sb.append(", ");
        sb.append("phone:");
        sb.append("null");
        sb.append(", ");
        sb.append("mail:");
        sb.append("null");
        sb.append(", ");
        sb.append("gender:");
        sb.append("null");
        sb.append(", ");
        sb.append("ucp_map:");
        sb.append("null");
        sb.append(", ");
        sb.append("start_time:");
        if (this.startTime == null) {
            sb.append("null");
        } else {
            sb.append(this.startTime);
        }
        sb.append(", ");
        sb.append("end_time:");
        sb.append("null");
        sb.append(", ");
        sb.append("duration:");
        sb.append(0L);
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

    /**
     * All string fields start null, so a fresh instance writes only duration as 0 and equals any
     * other fresh instance.
     */
    public UserInfo() {
        new BitSet(1);
    }
}
