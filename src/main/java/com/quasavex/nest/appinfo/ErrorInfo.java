package com.quasavex.nest.appinfo;

import java.io.Serializable;
import java.util.Objects;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;

/**
 * Thrift struct for one crash or reported error (elements of DataEntryInfo field 6). The ids 1 to
 * 3 are the ones this agent and the telemetry server agree on; all three are strings, and a null
 * member is left out.
 */
public class ErrorInfo implements Serializable, Cloneable {
    private static final TStruct STRUCT_DESC = new TStruct("ErrorInfo");
    private static final TField TS_FIELD_DESC = new TField("ts", TType.STRING, (short) 1);
    private static final TField SESSION_ID_FIELD_DESC = new TField("session_id", TType.STRING, (short) 2);
    private static final TField STACK_TRACE_FIELD_DESC = new TField("stack_trace", TType.STRING, (short) 3);
    public String ts;
    public String sessionId;
    public String stackTrace;

    public final void write(TProtocol oprot) throws TException {
        oprot.writeStructBegin(STRUCT_DESC);
        if (ts != null) {
            oprot.writeFieldBegin(TS_FIELD_DESC);
            oprot.writeString(ts);
            oprot.writeFieldEnd();
        }
        if (sessionId != null) {
            oprot.writeFieldBegin(SESSION_ID_FIELD_DESC);
            oprot.writeString(sessionId);
            oprot.writeFieldEnd();
        }
        if (stackTrace != null) {
            oprot.writeFieldBegin(STACK_TRACE_FIELD_DESC);
            oprot.writeString(stackTrace);
            oprot.writeFieldEnd();
        }
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }

    @Override
    public boolean equals(Object that) {
        if (!(that instanceof ErrorInfo)) {
            return false;
        }
        ErrorInfo other = (ErrorInfo) that;
        return Objects.equals(ts, other.ts) && Objects.equals(sessionId, other.sessionId)
                && Objects.equals(stackTrace, other.stackTrace);
    }

    @Override
    public int hashCode() {
        return Objects.hash(ts, sessionId, stackTrace);
    }

    @Override
    public String toString() {
        return "ErrorInfo(ts:" + ts + ", session_id:" + sessionId + ", stack_trace:" + stackTrace + ")";
    }
}
