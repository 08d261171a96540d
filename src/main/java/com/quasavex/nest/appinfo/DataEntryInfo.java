/*
 * Holds one batch of collected app data (app and device info plus lists of users, events, sessions
 * and errors) and encodes it as a Thrift struct. write walks the six member fields in field-id
 * order, skips each null one, and hands every element to that element's own write method on the
 * same protocol. equals, hashCode and toString cover the same six fields and treat null as absent.
 * Six further string fields, ts through ip, have descriptors but no backing members, so hashCode
 * always hashes them as absent and toString always prints them as null.
 */
package com.quasavex.nest.appinfo;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TList;
import org.apache.thrift.protocol.TMap;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TStruct;

/**
 * Suppresses the raw-type warnings raised by the untyped Iterator and Map.Entry used while writing
 * eventList.
 */
@SuppressWarnings("rawtypes")
public class DataEntryInfo implements Serializable, Cloneable {
    /**
     * Names the record; writeStructBegin sends it to the protocol to open the encoded struct.
     */
    private static final TStruct STRUCT_DESC = new TStruct("DataEntryInfo");
    /**
     * Type bytes are Thrift TType codes: 12 struct, 15 list, 11 string, 13 map. The short is the
     * field id and must match the server's definition.
     */
    private static final TField APP_INFO_FIELD_DESC = new TField("appInfo", (byte)12, (short)1);
    private static final TField DEV_INFO_FIELD_DESC = new TField("devInfo", (byte)12, (short)2);
    private static final TField USER_LIST_FIELD_DESC = new TField("userList", (byte)15, (short)3);
    private static final TField EVENT_LIST_FIELD_DESC = new TField("eventList", (byte)15, (short)4);
    private static final TField SESSION_LIST_FIELD_DESC = new TField("sessionList", (byte)15, (short)5);
    private static final TField ERROR_LIST_FIELD_DESC = new TField("errorList", (byte)15, (short)6);
    private static final TField TS_FIELD_DESC = new TField("ts", (byte)11, (short)7);
    private static final TField APPKEY_FIELD_DESC = new TField("appkey", (byte)11, (short)8);
    private static final TField DEVIDMD5_FIELD_DESC = new TField("devidmd5", (byte)11, (short)9);
    private static final TField GUID_FIELD_DESC = new TField("guid", (byte)11, (short)10);
    private static final TField USER_ID_FIELD_DESC = new TField("user_id", (byte)11, (short)11);
    private static final TField IP_FIELD_DESC = new TField("ip", (byte)11, (short)12);

    /**
     * Field id 1. When it is null, write leaves the field out entirely rather than encoding an
     * empty struct.
     */
    public AppInfo appInfo;
    public DevInfo devInfo;
    public List<UserInfo> userList;

    /**
     * Each list element maps a string key to the events filed under it. write encodes it as
     * list<map<string, list<struct>>>, and keys go out in the map's own iteration order.
     */
    public List<Map<String, List<EventInfo>>> eventList;
    public List<SessionInfo> sessionList;
    public List<ErrorInfo> errorList;

    /**
     * The has checks define presence as non-null. isEqual and hashCode rely on them, so an empty
     * list counts as present and a null one does not.
     */
    private boolean hasAppInfo() {
        return this.appInfo != null;
    }

    private boolean hasDevInfo() {
        return this.devInfo != null;
    }

    private boolean hasUserList() {
        return this.userList != null;
    }

    private boolean hasEventList() {
        return this.eventList != null;
    }

    private boolean hasSessionList() {
        return this.sessionList != null;
    }

    private boolean hasErrorList() {
        return this.errorList != null;
    }

    /**
     * Each present field is wrapped in writeFieldBegin/writeFieldEnd in ascending id order.
     * writeFieldStop must come before writeStructEnd so that a reader knows no more fields follow.
     * Null fields are skipped, so a reader sees them as unset. An exception from any element's
     * write propagates and leaves the protocol partway through the struct.
     */
    public final void write(TProtocol iprot) throws TException {
        iprot.writeStructBegin(STRUCT_DESC);
        if (appInfo != null) {
            iprot.writeFieldBegin(APP_INFO_FIELD_DESC);
            appInfo.write(iprot);
            iprot.writeFieldEnd();
        }
        if (devInfo != null) {
            iprot.writeFieldBegin(DEV_INFO_FIELD_DESC);
            devInfo.write(iprot);
            iprot.writeFieldEnd();
        }
        if (userList != null) {
            iprot.writeFieldBegin(USER_LIST_FIELD_DESC);
            {
                // The header carries element type 12 (struct) and the count up front. The list
                // must not change size while it is being written, or the declared count and the
                // elements sent would disagree.
                iprot.writeListBegin(new TList((byte)12, this.userList.size()));
                for(UserInfo _iter35 : this.userList) {
                    _iter35.write(iprot);
                }
                iprot.writeListEnd();
            }
            iprot.writeFieldEnd();
        }
        if (eventList != null) {
            iprot.writeFieldBegin(EVENT_LIST_FIELD_DESC);
            {
                // Element type 13 marks each list entry as a map. For example, two maps write the
                // header (13, 2) followed by two complete map encodings.
                iprot.writeListBegin(new TList((byte)13, this.eventList.size()));
                for(Map<String, List<EventInfo>> dest : this.eventList)
                {
                    // The map header declares string keys (11), list values (15) and the entry
                    // count. Each entry then goes out as a key string followed by a nested struct
                    // list.
                    iprot.writeMapBegin(new TMap((byte)11, (byte)15, dest.size()));

                    Iterator map = dest.entrySet().iterator();

                    while ( map.hasNext() ) {
                        // The iterator is raw, so each key and value is cast back to String and
                        // List<EventInfo> by hand. A value that is not a list would fail here with
                        // a ClassCastException.
                        Map.Entry entry = (Map.Entry)map.next();
                        iprot.writeString((String)entry.getKey());
                        // The inner list header takes the value's size before its events are
                        // written, so that size must match the number of events the loop below
                        // emits.
                        iprot.writeListBegin(new TList((byte)12, ((List<EventInfo>)entry.getValue()).size()));

                        for ( EventInfo data2 : (List<EventInfo>) entry.getValue() ) {
                            data2.write(iprot);
                        }

                        iprot.writeListEnd();
                    }

                    iprot.writeMapEnd();
                }
                iprot.writeListEnd();
            }
            iprot.writeFieldEnd();
        }
        if (sessionList != null) {
            iprot.writeFieldBegin(SESSION_LIST_FIELD_DESC);
            {
                // Sessions and errors follow the same pattern as users: a struct-typed list header
                // with the size, then each element writes itself.
                iprot.writeListBegin(new TList((byte)12, this.sessionList.size()));
                for(SessionInfo _iter35 : this.sessionList) {
                    _iter35.write(iprot);
                }
                iprot.writeListEnd();
            }
            iprot.writeFieldEnd();
        }
        if (errorList != null) {
            iprot.writeFieldBegin(ERROR_LIST_FIELD_DESC);
            {
                iprot.writeListBegin(new TList((byte)12, this.errorList.size()));
                for(ErrorInfo _iter35 : this.errorList) {
                    _iter35.write(iprot);
                }
                iprot.writeListEnd();
            }
            iprot.writeFieldEnd();
        }

        iprot.writeFieldStop();
        iprot.writeStructEnd();
    }

    @Override
    public boolean equals(Object that) {
        // Anything that is not a DataEntryInfo is unequal. Otherwise the result depends only on
        // the six stored fields, as compared by isEqual.
        if (that == null || !(that instanceof DataEntryInfo)) {
            return false;
        }
        return isEqual((DataEntryInfo) that);
    }

    /**
     * Compares the fields in write order and returns false at the first mismatch. Both null counts
     * as equal, and exactly one null counts as unequal. For example, an empty userList here
     * against a null one there returns false. When both are set, the contents decide: isEqualTo
     * for appInfo and devInfo, and List.equals for the lists.
     */
    public final boolean isEqual(DataEntryInfo another) {
        if (another == null) {
            return false;
        }

        boolean andEqual = false;
        boolean isEqualAppInfo = false;
        boolean isThisAppInfoEnabled = false;
        boolean isAnotherAppInfoEnabled = false;

        isThisAppInfoEnabled = this.hasAppInfo();
        isAnotherAppInfoEnabled = another.hasAppInfo();
        if (!isThisAppInfoEnabled && !isAnotherAppInfoEnabled) {
            isEqualAppInfo = true;
        } else {
            // The && short-circuit means isEqualTo runs only when both sides are non-null, so
            // this.appInfo is never dereferenced while null.
            isEqualAppInfo = isThisAppInfoEnabled && isAnotherAppInfoEnabled && this.appInfo.isEqualTo(another.appInfo);
        }
        andEqual = isEqualAppInfo;
        if (!andEqual) {
            return false;
        }

        boolean isEqualDevInfo = false;
        boolean isThisDevInfoEnabled = false;
        boolean isAnotherDevInfoEnabled = false;

        isThisDevInfoEnabled = this.hasDevInfo();
        isAnotherDevInfoEnabled = another.hasDevInfo();
        if (!isThisDevInfoEnabled && !isAnotherDevInfoEnabled) {
            isEqualDevInfo = true;
        } else {
            isEqualDevInfo = isThisDevInfoEnabled && isAnotherDevInfoEnabled && this.devInfo.isEqualTo(another.devInfo);
        }
        andEqual = isEqualDevInfo;
        if (!andEqual) {
            return false;
        }

        boolean isEqualUserList = false;
        boolean isThisUserListEnabled = false;
        boolean isAnotherUserListEnabled = false;

        isThisUserListEnabled = this.hasUserList();
        isAnotherUserListEnabled = another.hasUserList();
        if (!isThisUserListEnabled && !isAnotherUserListEnabled) {
            isEqualUserList = true;
        } else {
            isEqualUserList = isThisUserListEnabled && isAnotherUserListEnabled && this.userList.equals(another.userList);
        }
        andEqual = isEqualUserList;
        if (!andEqual) {
            return false;
        }

        boolean isEqualEventList = false;
        boolean isThisEventListEnabled = false;
        boolean isAnotherEventListEnabled = false;

        isThisEventListEnabled = this.hasEventList();
        isAnotherEventListEnabled = another.hasEventList();
        if (!isThisEventListEnabled && !isAnotherEventListEnabled) {
            isEqualEventList = true;
        } else {
            // List.equals compares elements in order. The nested maps are then compared with
            // Map.equals, which does not depend on key order.
            isEqualEventList = isThisEventListEnabled && isAnotherEventListEnabled && this.eventList.equals(another.eventList);
        }
        andEqual = isEqualEventList;
        if (!andEqual) {
            return false;
        }

        boolean isEqualSessionList = false;
        boolean isThisSessionListEnabled = false;
        boolean isAnotherSessionListEnabled = false;

        isThisSessionListEnabled = this.hasSessionList();
        isAnotherSessionListEnabled = another.hasSessionList();
        if (!isThisSessionListEnabled && !isAnotherSessionListEnabled) {
            isEqualSessionList = true;
        } else {
            isEqualSessionList = isThisSessionListEnabled && isAnotherSessionListEnabled && this.sessionList.equals(another.sessionList);
        }
        andEqual = isEqualSessionList;
        if (!andEqual) {
            return false;
        }

        boolean isEqualErrorList = false;
        boolean isThisErrorListEnabled = false;
        boolean isAnotherErrorListEnabled = false;

        isThisErrorListEnabled = this.hasErrorList();
        isAnotherErrorListEnabled = another.hasErrorList();
        if (!isThisErrorListEnabled && !isAnotherErrorListEnabled) {
            isEqualErrorList = true;
        } else {
            isEqualErrorList = isThisErrorListEnabled && isAnotherErrorListEnabled && this.errorList.equals(another.errorList);
        }
        andEqual = isEqualErrorList;
        if (!andEqual) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Each field adds a presence flag followed, only if present, by its value. A null list and
        // an empty list therefore contribute different inputs.
        HashCodeBuilder builder = new HashCodeBuilder();

        boolean presentAppInfo = this.hasAppInfo();
        builder.append(presentAppInfo);
        if (presentAppInfo) {
            builder.append(this.appInfo);
        }

        boolean presentDevInfo = this.hasDevInfo();
        builder.append(presentDevInfo);
        if (presentDevInfo) {
            builder.append(this.devInfo);
        }

        boolean presentUserList = this.hasUserList();
        builder.append(presentUserList);
        if (presentUserList) {
            builder.append(this.userList);
        }

        boolean presentEventList = this.hasEventList();
        builder.append(presentEventList);
        if (presentEventList) {
            builder.append(this.eventList);
        }

        boolean presentSessionList = this.hasSessionList();
        builder.append(presentSessionList);
        if (presentSessionList) {
            builder.append(this.sessionList);
        }

        boolean presentErrorList = this.hasErrorList();
        builder.append(presentErrorList);
        if (presentErrorList) {
            builder.append(this.errorList);
        }

        // ts, appkey, devidmd5, guid, user_id and ip are never present
        builder.append(false);
        builder.append(false);
        builder.append(false);
        builder.append(false);
        builder.append(false);
        builder.append(false);

        // toHashCode combines the appended values in sequence, so reordering any append changes
        // every resulting hash.
        return builder.toHashCode();
    }

    @Override
    public String toString() {
        // Prints every field as name:value in declaration order, separated by commas. For example,
        // an empty record prints DataEntryInfo(appInfo:null, devInfo:null, …, ip:null). Set values
        // are rendered through their own toString.
        StringBuilder ret = new StringBuilder("DataEntryInfo(");
        ret.append("appInfo:");
        if (appInfo == null) {
            ret.append("null");
        } else {
            ret.append(appInfo);
        }
        ret.append(", ");
        ret.append("devInfo:");
        if (devInfo == null) {
            ret.append("null");
        } else {
            ret.append(devInfo);
        }
        ret.append(", ");
        ret.append("userList:");
        if (userList == null) {
            ret.append("null");
        } else {
            ret.append(userList);
        }
        ret.append(", ");
        ret.append("eventList:");
        if (eventList == null) {
            ret.append("null");
        } else {
            ret.append(eventList);
        }
        ret.append(", ");
        ret.append("sessionList:");
        if (sessionList == null) {
            ret.append("null");
        } else {
            ret.append(sessionList);
        }
        ret.append(", ");
        ret.append("errorList:");
        if (errorList == null) {
            ret.append("null");
        } else {
            ret.append(errorList);
        }
        ret.append(", ");
        // The last six fields have no stored values, so each is printed as the literal null
        // whatever the object holds.
        ret.append("ts:");
        ret.append("null");
        ret.append(", ");
        ret.append("appkey:");
        ret.append("null");
        ret.append(", ");
        ret.append("devidmd5:");
        ret.append("null");
        ret.append(", ");
        ret.append("guid:");
        ret.append("null");
        ret.append(", ");
        ret.append("user_id:");
        ret.append("null");
        ret.append(", ");
        ret.append("ip:");
        ret.append("null");
        ret.append(")");
        return ret.toString();
    }
}
