/*
 * Holds two nullable strings and writes them to a Thrift protocol as a struct with field ids 1 and
 * 2, leaving out any field that is null. equals delegates to isEqualTo; it and hashCode treat two
 * nulls as matching, and toString renders both values.
 */
package com.quasavex.nest.appinfo;

import java.io.Serializable;

import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TStruct;

public class ResolutionInfo implements Serializable, Cloneable {
    private static final TStruct STRUCT_DESC = new TStruct("ResolutionInfo");
    private static final TField HEIGHT_FIELD_DESC = new TField("height", (byte)11, (short)1);
    private static final TField WIDTH_FIELD_DESC = new TField("width", (byte)11, (short)2);
    /**
     * Kept as strings with no parsing; assigning null is how a field is left out of the written
     * struct.
     */
    public String height;
    public String width;

    private boolean isSetHeight() {
        return this.height != null;
    }

    private boolean isSetWidth() {
        return this.width != null;
    }

    /**
     * Writes the struct begin, then height and width in id order if non-null, then the stop marker
     * and struct end.
     */
    public final void write(TProtocol oprot) throws TException {
        oprot.writeStructBegin(STRUCT_DESC);
        if(this.height != null) {
            oprot.writeFieldBegin(HEIGHT_FIELD_DESC);
            oprot.writeString(this.height);
            oprot.writeFieldEnd();
        }

        if(this.width != null) {
            oprot.writeFieldBegin(WIDTH_FIELD_DESC);
            oprot.writeString(this.width);
            oprot.writeFieldEnd();
        }

        // The stop marker is written even when both fields are null, so an empty object still
        // produces a well-formed struct that a reader can finish.
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }

    @Override
    public boolean equals(Object that) {
        if(that == null) {
            return false;
        } else if(that instanceof ResolutionInfo) {
            return this.isEqualTo((ResolutionInfo)that);
        } else {
            return false;
        }
    }

    /**
     * Returns false for null, then compares height before width; each matches when both are null
     * or both are equal strings, so a null height never equals an empty one.
     */
    public final boolean isEqualTo(ResolutionInfo that) {
        if(that == null) {
            return false;
        } else {
            boolean this_present_height = this.isSetHeight();
            boolean that_present_height = that.isSetHeight();
            if(!this_present_height && !that_present_height || this_present_height && that_present_height && this.height.equals(that.height)) {
                boolean this_present_width = this.isSetWidth();
                boolean that_present_width = that.isSetWidth();
                return !this_present_width && !that_present_width || this_present_width && that_present_width && this.width.equals(that.width);
            } else {
                return false;
            }
        }
    }

    @Override
    public int hashCode() {
        // Adds each field's presence flag, plus its value when present, in the same order
        // isEqualTo checks them, keeping hashing consistent with equality.
        HashCodeBuilder builder = new HashCodeBuilder();
        boolean present_height = this.isSetHeight();
        builder.append(present_height);
        if(present_height) {
            builder.append(this.height);
        }

        boolean present_width = this.isSetWidth();
        builder.append(present_width);
        if(present_width) {
            builder.append(this.width);
        }

        return builder.toHashCode();
    }

    @Override
    public String toString() {
        // Produces output such as ResolutionInfo(height:1920, width:null), printing null for an
        // absent field.
        StringBuilder sb = new StringBuilder("ResolutionInfo(");
        sb.append("height:");
        if(this.height == null) {
            sb.append("null");
        } else {
            sb.append(this.height);
        }

        sb.append(", ");
        sb.append("width:");
        if(this.width == null) {
            sb.append("null");
        } else {
            sb.append(this.width);
        }

        sb.append(")");
        return sb.toString();
    }
}
