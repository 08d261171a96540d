package com.quasavex.nest.appinfo;

import java.io.Serializable;
import java.util.BitSet;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.thrift.TBase;
import org.apache.thrift.TFieldIdEnum;
import org.apache.thrift.meta_data.FieldMetaData;
import org.apache.thrift.meta_data.FieldValueMetaData;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TStruct;

/**
 * No traffic values are stored: both i64 fields always read as 0, so hashCode, toString and
 * isEqualTo treat every instance alike.
 */
public class TrafficInfo implements Serializable, Cloneable, TBase<TrafficInfo, TrafficInfo._Fields> {

    private static final TStruct STRUCT_DESC = new TStruct("TrafficInfo");
    private static final TField UPLOAD_TRAFFIC_FIELD_DESC = new TField("upload_traffic", (byte) 10, (short) 1);
    private static final TField DOWNLOAD_TRAFFIC_FIELD_DESC = new TField("download_traffic", (byte) 10, (short) 2);
    private static Map<_Fields, FieldMetaData> metaDataMap;

    public TrafficInfo() {
        new BitSet(2);
    }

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
        return isEqualTo((TrafficInfo) o);
    }

    /**
     * Follows the pattern of a presence flag then a value for each field, with both counters fixed
     * at 0, so every instance hashes the same, matching equals.
     */
    @Override
    public int hashCode() {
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


    public static enum _Fields implements TFieldIdEnum {
        UPLOAD_TRAFFIC((short) 1, "upload_traffic"),

        /**
         * 用户下载流量
         */
        DOWNLOAD_TRAFFIC((short) 2, "download_traffic")
        ;
        /**
         * Initialised at its declaration, which runs after the constants are built, so the static
         * block below can fill it.
         */
        private static final java.util.Map<String, _Fields> BY_NAME = new HashMap<String, _Fields>();
        private final short _thriftId;
        private final String _fieldName;

        private _Fields(short thriftId, String fieldName) {
            this._thriftId = thriftId;
            this._fieldName = fieldName;
        }

        public short getThriftFieldId() {
            return _thriftId;
        }

        public String getFieldName() {
            return _fieldName;
        }

        static {
            for (_Fields field : EnumSet.allOf(_Fields.class)) {
                BY_NAME.put(field.getFieldName(), field);
            }
        }
    }

    static {
        // Requirement code 3 is Thrift's default and type 10 is i64. The map is registered so
        // Thrift can find this struct's metadata by class.
        java.util.Map map = new EnumMap(_Fields.class);
        map.put(_Fields.UPLOAD_TRAFFIC, new FieldMetaData("upload_traffic", (byte) 3, new FieldValueMetaData((byte) 10)));
        map.put(_Fields.DOWNLOAD_TRAFFIC, new FieldMetaData("download_traffic", (byte) 3, new FieldValueMetaData((byte) 10)));
        metaDataMap = Collections.unmodifiableMap(map);
        FieldMetaData.addStructMetaDataMap(TrafficInfo.class, metaDataMap);
    }
}
