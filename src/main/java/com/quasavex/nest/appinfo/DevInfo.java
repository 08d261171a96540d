package com.quasavex.nest.appinfo;

import java.io.Serializable;
import java.util.Objects;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;

/**
 * Thrift struct for the device, sent as field 2 of DataEntryInfo. Ids 1 to 10 are the ones this
 * agent and the telemetry server agree on; resolution (3) is a nested ResolutionInfo, the rest are
 * strings. A null member is left out of the wire data.
 */
public class DevInfo implements Serializable, Cloneable {
    private static final TStruct STRUCT_DESC = new TStruct("DevInfo");
    private static final TField IMEI_FIELD_DESC = new TField("imei", TType.STRING, (short) 1);
    private static final TField MODEL_FIELD_DESC = new TField("model", TType.STRING, (short) 2);
    private static final TField RESOLUTION_FIELD_DESC = new TField("resolution", TType.STRUCT, (short) 3);
    private static final TField OS_VERSION_FIELD_DESC = new TField("os_version", TType.STRING, (short) 4);
    private static final TField MAC_FIELD_DESC = new TField("mac", TType.STRING, (short) 5);
    private static final TField LANGUAGE_FIELD_DESC = new TField("language", TType.STRING, (short) 6);
    private static final TField PLATFORM_FIELD_DESC = new TField("platform", TType.STRING, (short) 7);
    private static final TField DEVICE_ID_FIELD_DESC = new TField("device_id", TType.STRING, (short) 8);
    private static final TField FINGERPRINT_FIELD_DESC = new TField("fingerprint", TType.STRING, (short) 9);
    private static final TField IP_FIELD_DESC = new TField("ip", TType.STRING, (short) 10);
    public String imei;
    public String model;
    public ResolutionInfo resolution;
    public String osVersion;
    public String mac;
    public String language;
    public String platform;
    public String deviceId;
    public String fingerprint;
    public String ip;

    /**
     * Fields go out in id order, each only when non-null, and the stop marker ends the struct.
     */
    public final void write(TProtocol oprot) throws TException {
        oprot.writeStructBegin(STRUCT_DESC);
        writeString(oprot, IMEI_FIELD_DESC, imei);
        writeString(oprot, MODEL_FIELD_DESC, model);
        if (resolution != null) {
            oprot.writeFieldBegin(RESOLUTION_FIELD_DESC);
            resolution.write(oprot);
            oprot.writeFieldEnd();
        }
        writeString(oprot, OS_VERSION_FIELD_DESC, osVersion);
        writeString(oprot, MAC_FIELD_DESC, mac);
        writeString(oprot, LANGUAGE_FIELD_DESC, language);
        writeString(oprot, PLATFORM_FIELD_DESC, platform);
        writeString(oprot, DEVICE_ID_FIELD_DESC, deviceId);
        writeString(oprot, FINGERPRINT_FIELD_DESC, fingerprint);
        writeString(oprot, IP_FIELD_DESC, ip);
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }

    private static void writeString(TProtocol oprot, TField field, String value) throws TException {
        if (value != null) {
            oprot.writeFieldBegin(field);
            oprot.writeString(value);
            oprot.writeFieldEnd();
        }
    }

    /**
     * Returns false for null; otherwise every member must match, both null counting as a match.
     */
    public final boolean isEqualTo(DevInfo that) {
        return that != null
                && Objects.equals(imei, that.imei)
                && Objects.equals(model, that.model)
                && (resolution == null ? that.resolution == null : resolution.isEqualTo(that.resolution))
                && Objects.equals(osVersion, that.osVersion)
                && Objects.equals(mac, that.mac)
                && Objects.equals(language, that.language)
                && Objects.equals(platform, that.platform)
                && Objects.equals(deviceId, that.deviceId)
                && Objects.equals(fingerprint, that.fingerprint)
                && Objects.equals(ip, that.ip);
    }

    @Override
    public boolean equals(Object that) {
        return that instanceof DevInfo && isEqualTo((DevInfo) that);
    }

    @Override
    public int hashCode() {
        return Objects.hash(imei, model, resolution, osVersion, mac, language, platform, deviceId,
                fingerprint, ip);
    }

    @Override
    public String toString() {
        return "DevInfo(imei:" + imei + ", model:" + model + ", resolution:" + resolution
                + ", os_version:" + osVersion + ", mac:" + mac + ", language:" + language
                + ", platform:" + platform + ", device_id:" + deviceId + ", fingerprint:"
                + fingerprint + ", ip:" + ip + ")";
    }
}
