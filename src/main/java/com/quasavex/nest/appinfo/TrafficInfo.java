/*
 * Represents a traffic record whose upload and download counters are fixed at 0, since the type
 * holds no value fields. equals, hashCode and toString all work from those constant zeros, so any
 * two instances compare equal and share one hash code, keeping equals and hashCode consistent.
 */
package com.quasavex.nest.appinfo;

import java.io.Serializable;
import java.util.BitSet;

import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TStruct;

public class TrafficInfo implements Serializable, Cloneable {

    private static final TStruct STRUCT_DESC = new TStruct("TrafficInfo");
    private static final TField UPLOAD_TRAFFIC_FIELD_DESC = new TField("upload_traffic", (byte) 10, (short) 1);
    private static final TField DOWNLOAD_TRAFFIC_FIELD_DESC = new TField("download_traffic", (byte) 10, (short) 2);

    public TrafficInfo() {
        new BitSet(2);
    }

    /**
     * Returns false only for null; any instance, including this one, gives true.
     */
    public final boolean isEqualTo(TrafficInfo td) {
        if (td == null) {
            return false;
        }
        // both traffic counters are always 0, so any two instances are equal
        return true;

    }

    @Override
    public boolean equals(Object o) {
        if ((null == o) || (!(o instanceof TrafficInfo))) {
            return false;
        }
        // The instanceof check has already excluded null, so this cast cannot fail.
        return isEqualTo((TrafficInfo) o);
    }

    @Override
    public int hashCode() {
        // Each counter adds a presence flag true and the value 0 in id order, giving every
        // instance the same hash.
        HashCodeBuilder builder = new HashCodeBuilder();
        builder.append(true);
        builder.append(0L);
        builder.append(true);
        builder.append(0L);
        return builder.toHashCode();
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder("TrafficInfo(");
        stringBuilder.append("upload_traffic:");
        stringBuilder.append(0L);
        stringBuilder.append(", ");
        stringBuilder.append("download_traffic:");
        stringBuilder.append(0L);
        stringBuilder.append(")");

        return stringBuilder.toString();
    }
}
