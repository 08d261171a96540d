/*
 * Argument struct for sendAppLogs, nesting a BaseInfo as field 1 and a DataEntryInfo as field 2,
 * both Thrift structs (type 12). LogServiceClient assigns both members and calls write, which
 * calls each nested write between field markers. equals, hashCode and toString follow the same two
 * fields in id order and treat null as unset.
 */
package com.quasavex.nest.appinfo;

import java.io.Serializable;

import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TStruct;

public class SendAppLogsArgs implements Serializable, Cloneable {
    private static final TStruct STRUCT_DESC = new TStruct("sendAppLogs_args");
    private static final TField BASE_INFO_FIELD_DESC = new TField("baseInfo", (byte) 12, (short) 1);
    private static final TField DATA_ENTRY_FIELD_DESC = new TField("dataEntry", (byte) 12, (short) 2);
    /**
     * Either member may be null; write then leaves that field out entirely.
     */
    public BaseInfo baseInfo;
    public DataEntryInfo dataEntry;

    private boolean isSetBaseInfo() {
        return this.baseInfo != null;
    }

    private boolean isSetDataEntry() {
        return this.dataEntry != null;
    }

    /**
     * Writes baseInfo before dataEntry so the ids appear in ascending order. Each nested write
     * emits its own struct begin, fields, stop marker and struct end inside the outer field.
     */
    public final void write(TProtocol protocol) throws TException {
        protocol.writeStructBegin(STRUCT_DESC);
        if (this.baseInfo != null) {
            protocol.writeFieldBegin(BASE_INFO_FIELD_DESC);
            this.baseInfo.write(protocol);
            protocol.writeFieldEnd();
        }

        if (this.dataEntry != null) {
            protocol.writeFieldBegin(DATA_ENTRY_FIELD_DESC);
            this.dataEntry.write(protocol);
            protocol.writeFieldEnd();
        }

        protocol.writeFieldStop();
        protocol.writeStructEnd();
    }

    /**
     * Compares field by field: unset on both sides matches, set on one side fails, and set values
     * are compared through BaseInfo.isEqualTo and DataEntryInfo.isEqual respectively.
     */
    public boolean equals(Object that) {
        if (that == null) {
            return false;
        } else if (!(that instanceof SendAppLogsArgs)) {
            return false;
        }
        SendAppLogsArgs thatSendAppLogsArgs = (SendAppLogsArgs) that;
        boolean flag1 = this.isSetBaseInfo();
        boolean flag2 = thatSendAppLogsArgs.isSetBaseInfo();
        if (flag1 || flag2) {
            if (!flag1 || !flag2) {
                return false;
            }

            if (!this.baseInfo.isEqualTo(thatSendAppLogsArgs.baseInfo)) {
                return false;
            }
        }

        flag1 = this.isSetDataEntry();
        flag2 = thatSendAppLogsArgs.isSetDataEntry();
        if (flag1 || flag2) {
            if (!flag1 || !flag2) {
                return false;
            }

            if (!this.dataEntry.isEqual(thatSendAppLogsArgs.dataEntry)) {
                return false;
            }
        }

        return true;
    }

    /**
     * Mixes each presence flag with the nested object's own hashCode when that member is set.
     */
    public int hashCode() {
        HashCodeBuilder builder = new HashCodeBuilder();
        boolean flag1 = this.isSetBaseInfo();
        builder.append(flag1);
        if (flag1) {
            builder.append(this.baseInfo);
        }

        flag1 = this.isSetDataEntry();
        builder.append(flag1);
        if (flag1) {
            builder.append(this.dataEntry);
        }

        return builder.toHashCode();
    }

    /**
     * Nested structs print through their own toString, so baseInfo expands into its full
     * twelve-field listing.
     */
    public String toString() {
        StringBuilder builder = new StringBuilder("sendAppLogs_args(");
        builder.append("baseInfo:");
        if (this.baseInfo == null) {
            builder.append("null");
        } else {
            builder.append(this.baseInfo);
        }

        builder.append(", ");
        builder.append("dataEntry:");
        if (this.dataEntry == null) {
            builder.append("null");
        } else {
            builder.append(this.dataEntry);
        }

        builder.append(")");
        return builder.toString();
    }
}
