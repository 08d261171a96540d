/*
 * Holds a set of string properties and converts them to and from the Apache Thrift wire format as
 * a struct named "APPInfo". A null field means "not set" everywhere in the class: write skips it,
 * isEqualTo requires both sides to be null together, and hashCode mixes in a presence flag instead
 * of the value. Descriptors are declared for seventeen field ids, but only ten of them have
 * backing fields. The other seven, ids 5 and 12 through 17, appear only by name in toString, where
 * they always print as null.
 */
package com.quasavex.nest.appinfo;

import java.io.Serializable;

import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;

/**
 * Plain mutable holder with public fields and no constructors or setters, so callers fill it by
 * direct assignment before calling write.
 */
public class AppInfo implements Serializable, Cloneable {
    /**
     * These descriptors are listed alphabetically, not by id. Each id must match the peer's schema,
     * or values land in the wrong field on the other side.
     */
    private static final TField APPKEY_FIELD_DESC = new TField("appkey", TType.STRING, (short) 1);
    private static final TField APP_VERSION_FIELD_DESC = new TField("app_version", TType.STRING, (short) 2);
    private static final TField CHANNEL_FIELD_DESC = new TField("channel", TType.STRING, (short) 10);
    private static final TField DEBUG_FIELD_DESC = new TField("debug", TType.STRING, (short) 11);
    private static final TField DEVIDMD5_FIELD_DESC = new TField("devidmd5", TType.STRING, (short) 16);
    private static final TField DISPLAY_NAME_FIELD_DESC = new TField("display_name", TType.STRING, (short) 3);
    private static final TField ETYPE_FIELD_DESC = new TField("etype", TType.STRING, (short) 9);
    private static final TField GUID_FIELD_DESC = new TField("guid", TType.STRING, (short) 17);
    private static final TField PACKAGE_NAME_FIELD_DESC = new TField("package_name", TType.STRING, (short) 6);
    private static final TField SDK_TYPE_FIELD_DESC = new TField("sdk_type", TType.STRING, (short) 7);
    private static final TField SDK_VERSION_FIELD_DESC = new TField("sdk_version", TType.STRING, (short) 8);
    /**
     * Struct name passed to writeStructBegin; toString opens with the same literal so log output
     * matches the wire name.
     */
    private static final TStruct STRUCT_DESC = new TStruct("APPInfo");
    private static final TField TS_FIELD_DESC = new TField("ts", TType.STRING, (short) 15);
    private static final TField VERSION_CODE_FIELD_DESC = new TField("version_code", TType.STRING, (short) 4);
    private static final TField VERSION_INDEX_FIELD_DESC = new TField("version_index", TType.STRING, (short) 5);
    private static final TField VERTICAL_TYPE_FIELD_DESC = new TField("vertical_type", TType.STRING, (short) 14);
    private static final TField WRAPPER_TYPE_FIELD_DESC = new TField("wrapper_type", TType.STRING, (short) 12);
    private static final TField WRAPPER_VERSION_FIELD_DESC = new TField("wrapper_version", TType.STRING, (short) 13);
    /**
     * Each of these ten fields maps to one descriptor above by wire name, for example appKey to
     * "appkey" id 1 and displayName to "display_name" id 3. Assigning null removes the value from
     * serialization, equality and hashing at once.
     */
    public String appKey;
    public String appVersion;
    public String channel;
    public String debug;
    public String displayName;
    public String etype;
    public String packageName;
    public String sdkType;
    public String sdkVersion;
    public String versionCode;

    /**
     * These private predicates define "set" as non-null. An empty string therefore still counts as
     * present and is written to the wire.
     */
    private boolean isSetAppKey() {
        return this.appKey != null;
    }

    private boolean isSetAppVersion() {
        return this.appVersion != null;
    }

    private boolean isSetDisplayName() {
        return this.displayName != null;
    }

    private boolean isSetVersionCode() {
        return this.versionCode != null;
    }

    private boolean isSetPackageName() {
        return this.packageName != null;
    }

    private boolean isSetSdkType() {
        return this.sdkType != null;
    }

    private boolean isSetSdkVersion() {
        return this.sdkVersion != null;
    }

    private boolean isSetEtype() {
        return this.etype != null;
    }

    private boolean isSetChannel() {
        return this.channel != null;
    }

    private boolean isSetDebug() {
        return this.debug != null;
    }

    /**
     * Emits fields in ascending id order, 1, 2, 3, 4, 6, 7, 8, 9, 10, 11, skipping id 5, which has
     * no backing field. Thrift identifies each field by its id rather than its position, so the
     * order only keeps the output predictable.
     */
    public final void write(TProtocol oprot) throws TException {
        oprot.writeStructBegin(STRUCT_DESC);
        // A null field produces no bytes at all rather than an empty string. A reader then sees
        // the field as absent, not as set to "".
        if (this.appKey != null) {
            oprot.writeFieldBegin(APPKEY_FIELD_DESC);
            oprot.writeString(this.appKey);
            oprot.writeFieldEnd();
        }
        if (this.appVersion != null) {
            oprot.writeFieldBegin(APP_VERSION_FIELD_DESC);
            oprot.writeString(this.appVersion);
            oprot.writeFieldEnd();
        }
        if (this.displayName != null) {
            oprot.writeFieldBegin(DISPLAY_NAME_FIELD_DESC);
            oprot.writeString(this.displayName);
            oprot.writeFieldEnd();
        }
        if (this.versionCode != null) {
            oprot.writeFieldBegin(VERSION_CODE_FIELD_DESC);
            oprot.writeString(this.versionCode);
            oprot.writeFieldEnd();
        }
        if (this.packageName != null) {
            oprot.writeFieldBegin(PACKAGE_NAME_FIELD_DESC);
            oprot.writeString(this.packageName);
            oprot.writeFieldEnd();
        }
        if (this.sdkType != null) {
            oprot.writeFieldBegin(SDK_TYPE_FIELD_DESC);
            oprot.writeString(this.sdkType);
            oprot.writeFieldEnd();
        }
        if (this.sdkVersion != null) {
            oprot.writeFieldBegin(SDK_VERSION_FIELD_DESC);
            oprot.writeString(this.sdkVersion);
            oprot.writeFieldEnd();
        }
        if (this.etype != null) {
            oprot.writeFieldBegin(ETYPE_FIELD_DESC);
            oprot.writeString(this.etype);
            oprot.writeFieldEnd();
        }
        if (this.channel != null) {
            oprot.writeFieldBegin(CHANNEL_FIELD_DESC);
            oprot.writeString(this.channel);
            oprot.writeFieldEnd();
        }
        if (this.debug != null) {
            oprot.writeFieldBegin(DEBUG_FIELD_DESC);
            oprot.writeString(this.debug);
            oprot.writeFieldEnd();
        }
        // The stop marker tells a Thrift reader that the struct has no more fields. Without it the
        // reader would go on parsing the following bytes as field headers.
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }

    /**
     * Compares the ten backed fields one by one and returns false on the first mismatch. A passing
     * field either is null on both sides or is non-null on both sides with String.equals true.
     */
    public final boolean isEqualTo(AppInfo that) {
        if (that == null) {
            return false;
        }
        boolean this_present_appKey = isSetAppKey();
        boolean that_present_appKey = that.isSetAppKey();
        // The first clause lets the pair pass when both are null. Otherwise both must be present
        // and equal. For example, appKey null here and "k" there makes the left side true and the
        // inner conjunction false, so the method returns false. With "k" on both sides the inner
        // test holds and the method continues.
        if ((this_present_appKey || that_present_appKey) && !(this_present_appKey && that_present_appKey && this.appKey.equals(that.appKey))) {
            return false;
        }
        boolean this_present_appVersion = isSetAppVersion();
        boolean that_present_appVersion = that.isSetAppVersion();
        if ((this_present_appVersion || that_present_appVersion) && !(this_present_appVersion && that_present_appVersion && this.appVersion.equals(that.appVersion))) {
            return false;
        }
        boolean this_present_displayName = isSetDisplayName();
        boolean that_present_displayName = that.isSetDisplayName();
        if ((this_present_displayName || that_present_displayName) && !(this_present_displayName && that_present_displayName && this.displayName.equals(that.displayName))) {
            return false;
        }
        boolean this_present_versionCode = isSetVersionCode();
        boolean that_present_versionCode = that.isSetVersionCode();
        if ((this_present_versionCode || that_present_versionCode) && !(this_present_versionCode && that_present_versionCode && this.versionCode.equals(that.versionCode))) {
            return false;
        }
        boolean this_present_packageName = isSetPackageName();
        boolean that_present_packageName = that.isSetPackageName();
        if ((this_present_packageName || that_present_packageName) && !(this_present_packageName && that_present_packageName && this.packageName.equals(that.packageName))) {
            return false;
        }
        boolean this_present_sdkType = isSetSdkType();
        boolean that_present_sdkType = that.isSetSdkType();
        if ((this_present_sdkType || that_present_sdkType) && !(this_present_sdkType && that_present_sdkType && this.sdkType.equals(that.sdkType))) {
            return false;
        }
        boolean this_present_sdkVersion = isSetSdkVersion();
        boolean that_present_sdkVersion = that.isSetSdkVersion();
        if ((this_present_sdkVersion || that_present_sdkVersion) && !(this_present_sdkVersion && that_present_sdkVersion && this.sdkVersion.equals(that.sdkVersion))) {
            return false;
        }
        boolean this_present_etype = isSetEtype();
        boolean that_present_etype = that.isSetEtype();
        if ((this_present_etype || that_present_etype) && !(this_present_etype && that_present_etype && this.etype.equals(that.etype))) {
            return false;
        }
        boolean this_present_channel = isSetChannel();
        boolean that_present_channel = that.isSetChannel();
        if ((this_present_channel || that_present_channel) && !(this_present_channel && that_present_channel && this.channel.equals(that.channel))) {
            return false;
        }
        boolean this_present_debug = isSetDebug();
        boolean that_present_debug = that.isSetDebug();
        // Written as a nested if, but the rule is the same as for the earlier fields: absent on
        // both sides passes, and absent on exactly one side fails before equals is reached, so it
        // never dereferences null.
        if (this_present_debug || that_present_debug) {
            if (!this_present_debug || !that_present_debug || !this.debug.equals(that.debug)) {
                return false;
            }
        }
        // Reached only when all ten fields match, so two instances with every field null compare
        // equal.
        return true;
    }

    @Override
    public boolean equals(Object that) {
        // Anything that is not an AppInfo, including a subclass-unrelated object or null, is
        // unequal. Matching instances fall through to the field-by-field rule in isEqualTo.
        if (that == null || !(that instanceof AppInfo)) {
            return false;
        }
        return isEqualTo((AppInfo) that);
    }

    @Override
    public int hashCode() {
        // Builds the hash in the same field order that isEqualTo uses, so instances that compare
        // equal produce identical append sequences and therefore the same hash.
        HashCodeBuilder builder = new HashCodeBuilder();
        boolean present_appKey = isSetAppKey();
        // The presence flag goes in before the value. Without it, a null field and a missing
        // append would feed the same sequence, and the builder would never distinguish "unset"
        // from "shifted by one field".
        builder.append(present_appKey);
        if (present_appKey) {
            builder.append(this.appKey);
        }
        boolean present_appVersion = isSetAppVersion();
        builder.append(present_appVersion);
        if (present_appVersion) {
            builder.append(this.appVersion);
        }
        boolean present_displayName = isSetDisplayName();
        builder.append(present_displayName);
        if (present_displayName) {
            builder.append(this.displayName);
        }
        boolean present_versionCode = isSetVersionCode();
        builder.append(present_versionCode);
        if (present_versionCode) {
            builder.append(this.versionCode);
        }
        // A constant false sits in the slot where version_index, id 5, falls in descriptor order.
        // Because every instance appends it, it changes the hash value but never distinguishes two
        // instances.
        builder.append(false);
        boolean present_packageName = isSetPackageName();
        builder.append(present_packageName);
        if (present_packageName) {
            builder.append(this.packageName);
        }
        boolean present_sdkType = isSetSdkType();
        builder.append(present_sdkType);
        if (present_sdkType) {
            builder.append(this.sdkType);
        }
        boolean present_sdkVersion = isSetSdkVersion();
        builder.append(present_sdkVersion);
        if (present_sdkVersion) {
            builder.append(this.sdkVersion);
        }
        boolean present_etype = isSetEtype();
        builder.append(present_etype);
        if (present_etype) {
            builder.append(this.etype);
        }
        boolean present_channel = isSetChannel();
        builder.append(present_channel);
        if (present_channel) {
            builder.append(this.channel);
        }
        boolean present_debug = isSetDebug();
        builder.append(present_debug);
        if (present_debug) {
            builder.append(this.debug);
        }
        // Six constant false flags stand in the positions of the ids that have no fields, 12
        // through 17. Like the earlier constant, they are identical for every instance and so
        // cannot make equal objects hash differently.
        builder.append(false);
        builder.append(false);
        builder.append(false);
        builder.append(false);
        builder.append(false);
        builder.append(false);
        return builder.toHashCode();
    }

    @Override
    public String toString() {
        // Lists all seventeen descriptor names in id order, joined by ", ", using the same
        // snake_case names as the wire format. Null backed fields print as the word null, so an
        // unset field and one holding the string "null" look the same here.
        StringBuilder sb = new StringBuilder("APPInfo(");
        sb.append("appkey:");
        if (this.appKey == null) {
            sb.append("null");
        } else {
            sb.append(this.appKey);
        }
        sb.append(", ");
        sb.append("app_version:");
        if (this.appVersion == null) {
            sb.append("null");
        } else {
            sb.append(this.appVersion);
        }
        sb.append(", ");
        sb.append("display_name:");
        if (this.displayName == null) {
            sb.append("null");
        } else {
            sb.append(this.displayName);
        }
        sb.append(", ");
        sb.append("version_code:");
        if (this.versionCode == null) {
            sb.append("null");
        } else {
            sb.append(this.versionCode);
        }
        sb.append(", ");
        // version_index has no backing field, so this entry is always the literal null regardless
        // of the instance's state.
        sb.append("version_index:");
        sb.append("null");
        sb.append(", ");
        sb.append("package_name:");
        if (this.packageName == null) {
            sb.append("null");
        } else {
            sb.append(this.packageName);
        }
        sb.append(", ");
        sb.append("sdk_type:");
        if (this.sdkType == null) {
            sb.append("null");
        } else {
            sb.append(this.sdkType);
        }
        sb.append(", ");
        sb.append("sdk_version:");
        if (this.sdkVersion == null) {
            sb.append("null");
        } else {
            sb.append(this.sdkVersion);
        }
        sb.append(", ");
        sb.append("etype:");
        if (this.etype == null) {
            sb.append("null");
        } else {
            sb.append(this.etype);
        }
        sb.append(", ");
        sb.append("channel:");
        if (this.channel == null) {
            sb.append("null");
        } else {
            sb.append(this.channel);
        }
        sb.append(", ");
        sb.append("debug:");
        if (this.debug == null) {
            sb.append("null");
        } else {
            sb.append(this.debug);
        }
        sb.append(", ");
        // The last six entries, wrapper_type, wrapper_version, vertical_type, ts, devidmd5 and
        // guid, likewise have no fields and always render as null. They keep the printout aligned
        // with ids 12 to 17 in the descriptor list.
        sb.append("wrapper_type:");
        sb.append("null");
        sb.append(", ");
        sb.append("wrapper_version:");
        sb.append("null");
        sb.append(", ");
        sb.append("vertical_type:");
        sb.append("null");
        sb.append(", ");
        sb.append("ts:");
        sb.append("null");
        sb.append(", ");
        sb.append("devidmd5:");
        sb.append("null");
        sb.append(", ");
        sb.append("guid:");
        sb.append("null");
        // Closes the parenthesis opened with the struct name, giving output like APPInfo(appkey:k,
        // app_version:null, ..., guid:null).
        sb.append(")");
        return sb.toString();
    }
}
