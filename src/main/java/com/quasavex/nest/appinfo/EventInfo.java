package com.quasavex.nest.appinfo;

import java.io.Serializable;
import java.util.Map;
import java.util.Objects;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TMap;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;

/**
 * Thrift struct for one event (inside the session-keyed maps of DataEntryInfo field 4). The ids 1
 * to 5 are the ones this agent and the telemetry server agree on: ts, event_id and value are
 * strings, params a string-to-string map and duration an i32. A null member is left out; duration
 * is always written.
 */
public class EventInfo implements Serializable, Cloneable {
    private static final TStruct STRUCT_DESC = new TStruct("EventInfo");
    private static final TField TS_FIELD_DESC = new TField("ts", TType.STRING, (short) 1);
    private static final TField EVENT_ID_FIELD_DESC = new TField("event_id", TType.STRING, (short) 2);
    private static final TField VALUE_FIELD_DESC = new TField("value", TType.STRING, (short) 3);
    private static final TField PARAMS_FIELD_DESC = new TField("params", TType.MAP, (short) 4);
    private static final TField DURATION_FIELD_DESC = new TField("duration", TType.I32, (short) 5);
    public String ts;
    public String eventId;
    public String value;
    public Map<String, String> params;
    private int duration;

    /**
     * Returns this so setters can be chained.
     */
    public final EventInfo setDuration(int duration) {
        this.duration = duration;
        return this;
    }

    public final void write(TProtocol oprot) throws TException {
        oprot.writeStructBegin(STRUCT_DESC);
        if (ts != null) {
            oprot.writeFieldBegin(TS_FIELD_DESC);
            oprot.writeString(ts);
            oprot.writeFieldEnd();
        }
        if (eventId != null) {
            oprot.writeFieldBegin(EVENT_ID_FIELD_DESC);
            oprot.writeString(eventId);
            oprot.writeFieldEnd();
        }
        if (value != null) {
            oprot.writeFieldBegin(VALUE_FIELD_DESC);
            oprot.writeString(value);
            oprot.writeFieldEnd();
        }
        if (params != null) {
            oprot.writeFieldBegin(PARAMS_FIELD_DESC);
            // The header carries the entry count, so the map must not change while it is written.
            oprot.writeMapBegin(new TMap(TType.STRING, TType.STRING, params.size()));
            for (Map.Entry<String, String> entry : params.entrySet()) {
                oprot.writeString(entry.getKey());
                oprot.writeString(entry.getValue());
            }
            oprot.writeMapEnd();
            oprot.writeFieldEnd();
        }
        oprot.writeFieldBegin(DURATION_FIELD_DESC);
        oprot.writeI32(duration);
        oprot.writeFieldEnd();
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }

    @Override
    public boolean equals(Object that) {
        if (!(that instanceof EventInfo)) {
            return false;
        }
        EventInfo other = (EventInfo) that;
        return duration == other.duration && Objects.equals(ts, other.ts)
                && Objects.equals(eventId, other.eventId) && Objects.equals(value, other.value)
                && Objects.equals(params, other.params);
    }

    @Override
    public int hashCode() {
        return Objects.hash(ts, eventId, value, params, duration);
    }

    @Override
    public String toString() {
        return "EventInfo(ts:" + ts + ", event_id:" + eventId + ", value:" + value + ", params:"
                + params + ", duration:" + duration + ")";
    }
}
