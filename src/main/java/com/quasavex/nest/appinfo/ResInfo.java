/*
 * Holds two nullable strings that read fills from a Thrift protocol struct, matching field ids 1
 * and 2 and skipping anything else. equals delegates to isEqualTo, which, like hashCode, treats
 * two nulls as matching; toString renders both values.
 */
package com.quasavex.nest.appinfo;

import java.io.Serializable;

import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;

public class ResInfo implements Serializable, Cloneable {
    public String resCode;
    public String resMsg;

    private boolean isSetResCode() {
        return this.resCode != null;
    }

    private boolean isSetResMsg() {
        return this.resMsg != null;
    }

    /**
     * Reads fields until the stop marker, assigning only the ones it recognises; fields missing
     * from the stream keep whatever value the object already had, and a repeated id leaves the
     * later value in place.
     */
    public final void read(TProtocol iprot) throws TException {
        TField field;
        iprot.readStructBegin();
        while(true) {
            field = iprot.readFieldBegin();
            // Type 0 is Thrift's STOP marker and the only way out of the loop; the struct end is
            // consumed before returning so the caller's stream sits after this struct.
            if(field.type == 0) {
                iprot.readStructEnd();
                return;
            }
            switch(field.id) {
            case 1:
                // 11 is STRING; a field with id 1 but another type is skipped whole, so the stream
                // stays aligned for the next field.
                if(field.type == 11) {
                    this.resCode = iprot.readString();
                } else {
                    TProtocolUtil.skip(iprot, field.type);
                }
                break;
            case 2:
                if(field.type == 11) {
                    this.resMsg = iprot.readString();
                } else {
                    TProtocolUtil.skip(iprot, field.type);
                }
                break;
            // Unknown ids are skipped rather than rejected, so input carrying extra fields still
            // reads.
            default:
                TProtocolUtil.skip(iprot, field.type);
            }

            // Called after every field, including skipped ones, to close it before the next
            // readFieldBegin.
            iprot.readFieldEnd();
        }
    }

    @Override
    public boolean equals(Object that) {
        if(that == null) {
            return false;
        } else if(that instanceof ResInfo) {
            return this.isEqualTo((ResInfo)that);
        } else {
            return false;
        }
    }

    /**
     * Returns false for null, then checks resCode before resMsg; each matches when both are null
     * or both are equal strings, so ("0", null) equals ("0", null) but not ("0", "").
     */
    public final boolean isEqualTo(ResInfo that) {
        if(that == null) {
            return false;
        } else {
            boolean this_present_resCode = this.isSetResCode();
            boolean that_present_resCode = that.isSetResCode();
            if(!this_present_resCode && !that_present_resCode || this_present_resCode && that_present_resCode && this.resCode.equals(that.resCode)) {
                boolean this_present_resMsg = this.isSetResMsg();
                boolean that_present_resMsg = that.isSetResMsg();
                return !this_present_resMsg && !that_present_resMsg || this_present_resMsg && that_present_resMsg && this.resMsg.equals(that.resMsg);
            } else {
                return false;
            }
        }
    }

    @Override
    public int hashCode() {
        // Appends a presence flag and then the value when present, in the same field order as
        // isEqualTo, so equal objects hash alike.
        HashCodeBuilder builder = new HashCodeBuilder();
        boolean present_resCode = this.isSetResCode();
        builder.append(present_resCode);
        if(present_resCode) {
            builder.append(this.resCode);
        }

        boolean present_resMsg = this.isSetResMsg();
        builder.append(present_resMsg);
        if(present_resMsg) {
            builder.append(this.resMsg);
        }

        return builder.toHashCode();
    }

    @Override
    public String toString() {
        // Produces output such as ResInfo(resCode:0, resMsg:null), using the Java field names
        // rather than wire names.
        StringBuilder sb = new StringBuilder("ResInfo(");
        sb.append("resCode:");
        if(this.resCode == null) {
            sb.append("null");
        } else {
            sb.append(this.resCode);
        }

        sb.append(", ");
        sb.append("resMsg:");
        if(this.resMsg == null) {
            sb.append("null");
        } else {
            sb.append(this.resMsg);
        }

        sb.append(")");
        return sb.toString();
    }
}
