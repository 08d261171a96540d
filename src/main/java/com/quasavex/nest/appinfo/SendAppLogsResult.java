/*
 * Decodes the sendAppLogs reply body: read walks the fields until the stop marker, keeps a struct
 * at id 0 as the ResInfo success value and skips everything else. LogServiceClient calls read
 * right after readMessageBegin and returns success, raising an error if it is still null.
 */
package com.quasavex.nest.appinfo;

import java.io.Serializable;

import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;

public class SendAppLogsResult implements Serializable, Cloneable {
    private static final TStruct STRUCT_DESC = new TStruct("sendAppLogs_result");
    private static final TField SUCCESS_FIELD_DESC = new TField("success", (byte) 12, (short) 0);
    /**
     * Null until read sees an id-0 struct; it is not reset at the start of read.
     */
    public ResInfo success;

    public final void read(TProtocol protocol) throws TException {
        protocol.readStructBegin();

        while (true) {
            TField field = protocol.readFieldBegin();
            // Type 0 is the stop marker, so the struct is closed and reading ends here.
            if (field.type == 0) {
                protocol.readStructEnd();
                return;
            }

            switch (field.id) {
                case 0:
                    // The id matches, but a value of another type would not parse as ResInfo, so
                    // it is skipped and success keeps its previous value.
                    if (field.type == 12) {
                        this.success = new ResInfo();
                        this.success.read(protocol);
                    } else {
                        TProtocolUtil.skip(protocol, field.type);
                    }
                    break;
                // Unknown ids are skipped, so a reply carrying more fields still decodes.
                default:
                    TProtocolUtil.skip(protocol, field.type);
            }

            protocol.readFieldEnd();
        }
    }

    public final boolean isSetSuccess() {
        return this.success != null;
    }

    /**
     * Compares success values with ResInfo.isEqualTo; two results with success unset are equal.
     */
    @Override
    public boolean equals(Object that) {
        if (that == null) {
            return false;
        } else if (!(that instanceof SendAppLogsResult)) {
            return false;
        }

        SendAppLogsResult thatSendAppLogsResult = (SendAppLogsResult) that;
        boolean flag1 = this.isSetSuccess();
        boolean flag2 = thatSendAppLogsResult.isSetSuccess();
        if (flag1 || flag2) {
            if (!flag1 || !flag2) {
                return false;
            }

            if (!this.success.isEqualTo(thatSendAppLogsResult.success)) {
                return false;
            }
        }

        return true;
    }

    /**
     * Hashes the presence flag and, when success is set, ResInfo's own hashCode.
     */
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
        StringBuilder builder = new StringBuilder("sendAppLogs_result(");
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
