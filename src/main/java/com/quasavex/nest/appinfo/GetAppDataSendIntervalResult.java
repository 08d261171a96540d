/*
 * Result struct for getAppDataSendInterval, decoded by read from the input protocol after the
 * reply's message header. Its success field (id 0, a struct) carries the returned ResInfo.
 * LogServiceClient checks isSetSuccess after read and treats a null success as a missing result.
 */
package com.quasavex.nest.appinfo;

import java.io.Serializable;

import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;

public class GetAppDataSendIntervalResult implements Serializable, Cloneable {
    private static final TStruct STRUCT_DESC = new TStruct("getAppDataSendInterval_result");
    private static final TField SUCCESS_FIELD_DESC = new TField("success", (byte) 12, (short) 0);
    /**
     * Stays null when the reply has no id-0 struct field; read does not clear it first, so it
     * changes only when such a field arrives.
     */
    public ResInfo success;

    /**
     * Loops over fields until the stop marker (type 0), then closes the struct and returns.
     */
    public final void read(TProtocol protocol) throws TException {
        protocol.readStructBegin();

        while (true) {
            TField field = protocol.readFieldBegin();
            if (field.type == 0) {
                protocol.readStructEnd();
                return;
            }

            // Only id 0 carrying struct type 12 is decoded. A different type at id 0, or any other
            // id, is skipped with TProtocolUtil.skip, so extra or mistyped fields from the server
            // don't derail the stream.
            switch (field.id) {
                case 0:
                    if (field.type == 12) {
                        this.success = new ResInfo();
                        this.success.read(protocol);
                    } else {
                        TProtocolUtil.skip(protocol, field.type);
                    }
                    break;
                default:
                    TProtocolUtil.skip(protocol, field.type);
            }

            // Each field, whether decoded or skipped, is closed before the next readFieldBegin.
            protocol.readFieldEnd();
        }
    }

    public final boolean isSetSuccess() {
        return this.success != null;
    }

    /**
     * Compares success through ResInfo.isEqualTo; a result with success unset on both sides counts
     * as equal.
     */
    @Override
    public boolean equals(Object that) {
        if (that == null) {
            return false;
        } else if (!(that instanceof GetAppDataSendIntervalResult)) {
            return false;
        }

        GetAppDataSendIntervalResult thatGetAppDataSendIntervalResult = (GetAppDataSendIntervalResult) that;
        boolean flag1 = this.isSetSuccess();
        boolean flag2 = thatGetAppDataSendIntervalResult.isSetSuccess();
        if (flag1 || flag2) {
            if (!flag1 || !flag2) {
                return false;
            }

            if (!this.success.isEqualTo(thatGetAppDataSendIntervalResult.success)) {
                return false;
            }
        }

        return true;
    }

    @Override
    public int hashCode() {
        HashCodeBuilder builder = new HashCodeBuilder();
        boolean flag1 = this.isSetSuccess();
        builder.append(flag1);
        if (flag1) {
            builder.append(this.success);
        }

        return builder.toHashCode();
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("getAppDataSendInterval_result(");
        builder.append("success:");
        if (this.success == null) {
            builder.append("null");
        } else {
            builder.append(this.success);
        }

        builder.append(")");
        return builder.toString();
    }
}
