package com.quasavex.nest.appinfo;

import java.io.Serializable;
import java.util.Objects;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;

/**
 * Thrift struct for the last known position of a session (field 7 of SessionInfo). The ids 1 to
 * 3 are the ones this agent and the telemetry server agree on; all three are strings, and a null
 * member is left out.
 */
public class LocationInfo implements Serializable, Cloneable {
    private static final TStruct STRUCT_DESC = new TStruct("LocationInfo");
    private static final TField LATITUDE_FIELD_DESC = new TField("latitude", TType.STRING, (short) 1);
    private static final TField LONGITUDE_FIELD_DESC = new TField("longitude", TType.STRING, (short) 2);
    private static final TField TS_FIELD_DESC = new TField("ts", TType.STRING, (short) 3);
    public String latitude;
    public String longitude;
    public String ts;

    public final void write(TProtocol oprot) throws TException {
        oprot.writeStructBegin(STRUCT_DESC);
        if (latitude != null) {
            oprot.writeFieldBegin(LATITUDE_FIELD_DESC);
            oprot.writeString(latitude);
            oprot.writeFieldEnd();
        }
        if (longitude != null) {
            oprot.writeFieldBegin(LONGITUDE_FIELD_DESC);
            oprot.writeString(longitude);
            oprot.writeFieldEnd();
        }
        if (ts != null) {
            oprot.writeFieldBegin(TS_FIELD_DESC);
            oprot.writeString(ts);
            oprot.writeFieldEnd();
        }
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }

    /**
     * Returns false for null; otherwise the three members must match, both null counting as a
     * match.
     */
    public final boolean isEqualTo(LocationInfo that) {
        return that != null
                && Objects.equals(latitude, that.latitude)
                && Objects.equals(longitude, that.longitude)
                && Objects.equals(ts, that.ts);
    }

    @Override
    public boolean equals(Object that) {
        return that instanceof LocationInfo && isEqualTo((LocationInfo) that);
    }

    @Override
    public int hashCode() {
        return Objects.hash(latitude, longitude, ts);
    }

    @Override
    public String toString() {
        return "LocationInfo(latitude:" + latitude + ", longitude:" + longitude + ", ts:" + ts + ")";
    }
}
