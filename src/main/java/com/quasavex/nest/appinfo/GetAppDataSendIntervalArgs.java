/*
 * Argument struct for the getAppDataSendInterval call, holding one string field (id 1) that
 * LogServiceClient fills in before calling write on its output protocol.
 */
package com.quasavex.nest.appinfo;

import java.io.Serializable;

import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TStruct;

public class GetAppDataSendIntervalArgs implements Serializable, Cloneable {
    private static final TStruct STRUCT_DESC = new TStruct("getAppDataSendInterval_args");
    private static final TField APPKEY_FIELD_DESC = new TField("appkey", (byte) 11, (short) 1);
    /**
     * Null means unset; write then emits only the stop marker, which gives an empty argument
     * struct.
     */
    public String appkey;

    private boolean isSetAppkey() {
        return appkey != null;
    }

    public final void write(TProtocol protocol) throws TException {
        protocol.writeStructBegin(STRUCT_DESC);
        if (appkey != null) {
            protocol.writeFieldBegin(APPKEY_FIELD_DESC);
            protocol.writeString(appkey);
            protocol.writeFieldEnd();
        }
        protocol.writeFieldStop();
        protocol.writeStructEnd();
    }

    /**
     * Equal when appkey is unset on both sides, or set on both with equal strings; "a" against
     * null gives false.
     */
    @Override
    public boolean equals(Object that) {
        if (that == null) {
            return false;
        } else if (!(that instanceof GetAppDataSendIntervalArgs)) {
            return false;
        }

        GetAppDataSendIntervalArgs thatGetAppDataSendIntervalArgs = (GetAppDataSendIntervalArgs) that;
        boolean flag1 = this.isSetAppkey();
        boolean flag2 = thatGetAppDataSendIntervalArgs.isSetAppkey();
        return !flag1 && !flag2
                || flag1 && flag2 && this.appkey.equals(thatGetAppDataSendIntervalArgs.appkey);
    }

    /**
     * Hashes the presence flag and then the value when it is set, matching the cases that equals
     * accepts.
     */
    @Override
    public int hashCode() {
        HashCodeBuilder builder = new HashCodeBuilder();
        boolean flag1 = isSetAppkey();
        builder.append(flag1);
        if (flag1) {
            builder.append(appkey);
        }

        return builder.toHashCode();
    }

    /**
     * Prints the wire struct name followed by appkey, or null when it is unset.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("getAppDataSendInterval_args(");
        builder.append("appkey:");
        if (appkey == null) {
            builder.append("null");
        } else {
            builder.append(appkey);
        }
        builder.append(")");
        return builder.toString();
    }
}
