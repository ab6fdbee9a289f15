/*
 * Holds a response made of an enum result code and an optional list of integers, and moves it to
 * and from Thrift protocols. read and write ask the protocol for its scheme class and look up a
 * factory in the static schemes map. The standard scheme writes tagged fields ended by a stop
 * marker. The tuple scheme writes a two-bit presence mask and then only the present values, in
 * fixed order. A field counts as set exactly when it is non-null; there are no separate isset
 * bits. Java serialization is routed through the compact protocol, so the serialized form is the
 * Thrift encoding.
 */
package com.cyronor.gxt.thrift;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.thrift.TBase;
import org.apache.thrift.TBaseHelper;
import org.apache.thrift.TException;
import org.apache.thrift.TFieldIdEnum;
import org.apache.thrift.TFieldRequirementType;
import org.apache.thrift.meta_data.EnumMetaData;
import org.apache.thrift.meta_data.FieldMetaData;
import org.apache.thrift.meta_data.FieldValueMetaData;
import org.apache.thrift.meta_data.ListMetaData;
import org.apache.thrift.protocol.TCompactProtocol;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TList;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TTupleProtocol;
import org.apache.thrift.protocol.TType;
import org.apache.thrift.scheme.IScheme;
import org.apache.thrift.scheme.SchemeFactory;
import org.apache.thrift.scheme.StandardScheme;
import org.apache.thrift.scheme.TupleScheme;
import org.apache.thrift.transport.TIOStreamTransport;

/**
 * 结构体定义
 *
 */
@SuppressWarnings({"all", "unchecked", "serial"})
public class StructBlackListResp implements TBase<StructBlackListResp, StructBlackListResp._Fields>,
        Serializable, Cloneable {
    // Struct name passed to writeStructBegin by the standard scheme.
    private static final TStruct STRUCT_DESC = new TStruct("StructBlackListResp");

    // Field id 1 with wire type I32: the enum travels as its integer value, and the standard
    // reader accepts id 1 only when its type is I32.
    private static final TField R_RET_FIELD_DESC = new TField("rRet",
            TType.I32, (short) 1);
    // Field id 2 with wire type LIST; the element type I32 is declared separately when the list
    // header is written.
    private static final TField BLACK_LIST_FIELD_DESC = new TField("blackList",
            TType.LIST, (short) 2);

    // Keyed by scheme class; read and write look up iprot.getScheme() here, so both factories must
    // be registered by the static block below before any read or write.
    private static final Map<Class<? extends IScheme>, SchemeFactory> schemes = new HashMap<Class<? extends IScheme>, SchemeFactory>();
    private _Fields optionals[] = {_Fields.BLACK_LIST
    };

    /**
     * 返回码;
     *
     * @see com.cyronor.gxt.thrift.RespResult
     */
    public RespResult rRet;
    // Optional field; null means absent, and then neither scheme writes it.
    public java.util.List<Integer> blackList;

    static {
        schemes.put(StandardScheme.class, new StructBlackListRespStandardSchemeFactory());
        schemes.put(TupleScheme.class, new StructBlackListRespTupleSchemeFactory());
    }

    public static final Map<_Fields, FieldMetaData> metaDataMap;

    static {
        // An EnumMap keyed by _Fields is wrapped unmodifiable and registered with FieldMetaData,
        // so reflective Thrift tools can find this struct's field descriptions by class.
        Map<_Fields, FieldMetaData> tmpMap = new EnumMap<_Fields, FieldMetaData>(
                _Fields.class);
        // DEFAULT requirement, yet the standard writer still omits rRet when it is null.
        tmpMap.put(_Fields.R_RET, new FieldMetaData("rRet",
                TFieldRequirementType.DEFAULT,
                new EnumMetaData(TType.ENUM, com.cyronor.gxt.thrift.RespResult.class)));
        tmpMap.put(_Fields.BLACK_LIST, new FieldMetaData("blackList",
                TFieldRequirementType.OPTIONAL, new ListMetaData(TType.LIST,
                new FieldValueMetaData(TType.I32))));
        metaDataMap = Collections.unmodifiableMap(tmpMap);
        FieldMetaData
                .addStructMetaDataMap(StructBlackListResp.class, metaDataMap);
    }

    // Both fields start null, that is, unset.
    public StructBlackListResp() {
    }

    // Sets only the result code; the list stays null until it is set or added to.
    public StructBlackListResp(com.cyronor.gxt.thrift.RespResult rRet) {
        this();
        this.rRet = rRet;
    }

    /**
     * Performs a deep copy on <i>other</i>.
     */
    public StructBlackListResp(StructBlackListResp other) {
        // Copying the reference is enough for rRet because enum constants are shared singletons.
        if (other.isSetRRet()) {
            this.rRet = other.rRet;
        }
        if (other.isSetBlackList()) {
            // A new list is built so later changes to either object's list do not affect the
            // other; Integer elements are immutable, so copying the element references is enough.
            List<Integer> __this__blackList = new ArrayList<Integer>();
            for (Integer other_element : other.blackList) {
                __this__blackList.add(other_element);
            }
            this.blackList = __this__blackList;
        }
    }

    public StructBlackListResp deepCopy() {
        return new StructBlackListResp(this);
    }

    @Override
    public void clear() {
        // Returns the object to the same state as the no-arg constructor.
        this.rRet = null;
        this.blackList = null;
    }

    /**
     * 返回码;
     *
     * @see com.cyronor.gxt.thrift.RespResult
     */
    public RespResult getRRet() {
        return this.rRet;
    }

    /**
     * 返回码;
     *
     * @see com.cyronor.gxt.thrift.RespResult
     */
    public StructBlackListResp setRRet(RespResult rRet) {
        this.rRet = rRet;
        return this;
    }

    public void unsetRRet() {
        this.rRet = null;
    }

    /**
     * Returns true if field rRet is set (has been assigned a value) and false
     * otherwise
     */
    public boolean isSetRRet() {
        return this.rRet != null;
    }

    // Only false has an effect; true cannot create a value, so callers assign the field first, as
    // both read methods do.
    public void setRRetIsSet(boolean value) {
        if (!value) {
            this.rRet = null;
        }
    }

    // A null list reports zero, so this cannot tell an unset list from an empty one.
    public int getBlackListSize() {
        return (this.blackList == null) ? 0 : this.blackList.size();
    }

    public java.util.Iterator<Integer> getBlackListIterator() {
        // Returns null rather than an empty iterator when the list is unset, so callers must check
        // before iterating.
        return (this.blackList == null) ? null : this.blackList.iterator();
    }

    // Creates the list on first use, so the first add turns the field from unset to set; the int
    // is autoboxed.
    public void addToBlackList(int elem) {
        if (this.blackList == null) {
            this.blackList = new ArrayList<Integer>();
        }
        this.blackList.add(elem);
    }

    public List<Integer> getBlackList() {
        return this.blackList;
    }

    // Stores the caller's list itself, not a copy, so later outside changes show up here; passing
    // null unsets the field.
    public StructBlackListResp setBlackList(List<Integer> blackList) {
        this.blackList = blackList;
        return this;
    }

    public void unsetBlackList() {
        this.blackList = null;
    }

    /**
     * Returns true if field blackList is set (has been assigned a value) and
     * false otherwise
     */
    public boolean isSetBlackList() {
        return this.blackList != null;
    }

    // As with setRRetIsSet, only false has an effect.
    public void setBlackListIsSet(boolean value) {
        if (!value) {
            this.blackList = null;
        }
    }

    // A null value unsets the field; a non-null value of the wrong type fails with
    // ClassCastException at the cast, and for BLACK_LIST the cast is unchecked, so element types
    // are not verified here.
    public void setFieldValue(_Fields field, Object value) {
        switch (field) {
            case R_RET:
                if (value == null) {
                    unsetRRet();
                } else {
                    setRRet((com.cyronor.gxt.thrift.RespResult) value);
                }
                break;

            case BLACK_LIST:
                if (value == null) {
                    unsetBlackList();
                } else {
                    setBlackList((List<Integer>) value);
                }
                break;

        }
    }

    // Returns null for an unset field; a null argument throws NullPointerException from the
    // switch.
    public Object getFieldValue(_Fields field) {
        switch (field) {
            case R_RET:
                return getRRet();

            case BLACK_LIST:
                return getBlackList();

        }
        throw new IllegalStateException();
    }

    /**
     * Returns true if field corresponding to fieldID is set (has been assigned
     * a value) and false otherwise
     */
    public boolean isSet(_Fields field) {
        // Null is rejected explicitly here, unlike in getFieldValue.
        if (field == null) {
            throw new IllegalArgumentException();
        }

        switch (field) {
            case R_RET:
                return isSetRRet();
            case BLACK_LIST:
                return isSetBlackList();
        }
        throw new IllegalStateException();
    }

    @Override
    public boolean equals(Object that) {
        if (that == null)
            return false;
        if (that instanceof StructBlackListResp)
            return this.equals((StructBlackListResp) that);
        return false;
    }

    // For each field: both absent counts as equal, one absent makes the objects differ, both
    // present compares values. Example: rRet equal, one blackList null and the other an empty list
    // gives false, since an empty list is present. List equality is ordered and element-wise.
    public boolean equals(StructBlackListResp that) {
        if (that == null)
            return false;

        boolean this_present_rRet = true && this.isSetRRet();
        boolean that_present_rRet = true && that.isSetRRet();
        if (this_present_rRet || that_present_rRet) {
            if (!(this_present_rRet && that_present_rRet))
                return false;
            if (!this.rRet.equals(that.rRet))
                return false;
        }

        boolean this_present_blackList = true && this.isSetBlackList();
        boolean that_present_blackList = true && that.isSetBlackList();
        if (this_present_blackList || that_present_blackList) {
            if (!(this_present_blackList && that_present_blackList))
                return false;
            if (!this.blackList.equals(that.blackList))
                return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        return 0;
    }

    // Compares fields in id order; for each field an unset one sorts before a set one, because
    // Boolean false orders below true, and only then are values compared. Example: if this lacks
    // rRet and other has it, the result is negative. The library helper compares lists by size
    // first, so [9] sorts before [1, 2].
    public int compareTo(StructBlackListResp other) {
        if (!getClass().equals(other.getClass())) {
            return getClass().getName().compareTo(other.getClass().getName());
        }

        int lastComparison = 0;
        StructBlackListResp typedOther = (StructBlackListResp) other;

        lastComparison = Boolean.valueOf(isSetRRet()).compareTo(typedOther.isSetRRet());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetRRet()) {
            lastComparison = TBaseHelper.compareTo(this.rRet, typedOther.rRet);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = Boolean.valueOf(isSetBlackList()).compareTo(typedOther.isSetBlackList());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetBlackList()) {
            lastComparison = TBaseHelper.compareTo(this.blackList, typedOther.blackList);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        return 0;
    }

    // Returns null for an unknown id instead of throwing.
    public _Fields fieldForId(int fieldId) {
        return _Fields.findByThriftId(fieldId);
    }

    // If the protocol's scheme class was never registered, schemes.get returns null and this
    // throws NullPointerException.
    public void read(TProtocol iprot) throws TException {
        schemes.get(iprot.getScheme()).getScheme().read(iprot, this);
    }

    public void write(TProtocol oprot) throws TException {
        schemes.get(oprot.getScheme()).getScheme().write(oprot, this);
    }

    @Override
    public String toString() {
        // rRet is always printed, even as null, while blackList appears only when set.
        StringBuilder sb = new StringBuilder("StructBlackListResp(");
        boolean first = true;

        sb.append("rRet:");
        if (this.rRet == null) {
            sb.append("null");
        } else {
            sb.append(this.rRet);
        }
        first = false;
        if (isSetBlackList()) {
            if (!first) sb.append(", ");
            sb.append("blackList:");
            if (this.blackList == null) {
                sb.append("null");
            } else {
                sb.append(this.blackList);
            }
            first = false;
        }
        sb.append(")");
        return sb.toString();
    }

    // Empty; it runs at the start of write and the end of read, so neither path requires any
    // field.
    public void validate() throws TException {
    }

    /**
     * The set of fields this struct contains.
     */
    public static enum _Fields implements TFieldIdEnum {
        /**
         * 返回码;
         *
         * @see com.cyronor.gxt.thrift.RespResult
         */
        R_RET((short) 1, "rRet"), BLACK_LIST((short) 2, "blackList");

        /**
         * Filled once in static initialization from every constant and used only by findByName.
         */
        private static final Map<String, _Fields> byName = new HashMap<String, _Fields>();

        static {
            for (_Fields field : EnumSet.allOf(_Fields.class)) {
                byName.put(field.getFieldName(), field);
            }
        }

        private final short _thriftId;
        private final String _fieldName;

        _Fields(short thriftId, String fieldName) {
            _thriftId = thriftId;
            _fieldName = fieldName;
        }

        public short getThriftFieldId() {
            return _thriftId;
        }

        public String getFieldName() {
            return _fieldName;
        }

        /**
         * Find the _Fields constant that matches fieldId, or null if its not
         * found.
         */
        public static _Fields findByThriftId(int fieldId) {
            // These hard-coded ids must match the constructor arguments above and the ids the
            // schemes write.
            switch (fieldId) {
                case 1: // R_RET
                    return R_RET;
                case 2: // BLACK_LIST
                    return BLACK_LIST;
                default:
                    return null;
            }
        }

        /**
         * Find the _Fields constant that matches fieldId, throwing an exception
         * if it is not found.
         */
        public static _Fields findByThriftIdOrThrow(int fieldId) {
            _Fields fields = findByThriftId(fieldId);
            if (fields == null)
                throw new IllegalArgumentException("Field " + fieldId + " doesn't exist!");
            return fields;
        }

        /**
         * Find the _Fields constant that matches name, or null if its not
         * found.
         */
        public static _Fields findByName(String name) {
            return byName.get(name);
        }
    }

    private static class StructBlackListRespStandardSchemeFactory implements
            SchemeFactory {
        public StructBlackListRespStandardScheme getScheme() {
            return new StructBlackListRespStandardScheme();
        }
    }

    private static class StructBlackListRespStandardScheme extends StandardScheme<StructBlackListResp> {
        /**
         * Loops until the STOP field. Known ids with an unexpected type, and unknown ids, are
         * skipped with TProtocolUtil.skip, so input carrying extra fields still reads. Fields
         * missing from the input keep whatever value the struct already held, since nothing is
         * cleared first.
         */
        public void read(TProtocol iprot, StructBlackListResp struct) throws TException {
            TField schemeField;
            iprot.readStructBegin();
            while (true) {
                schemeField = iprot.readFieldBegin();
                if (schemeField.type == TType.STOP) {
                    break;
                }
                switch (schemeField.id) {
                    case 1: // R_RET
                        if (schemeField.type == TType.I32) {
                            struct.rRet = RespResult
                                    .findByValue(iprot.readI32());
                            struct.setRRetIsSet(true);
                        } else {
                            TProtocolUtil.skip(iprot, schemeField.type);
                        }
                        break;
                    case 2: // BLACK_LIST
                        if (schemeField.type == TType.LIST) {
                            {
                                TList _list19 = iprot.readListBegin();
                                // The list is presized with the count from the header; each
                                // element is read as I32 and boxed.
                                struct.blackList = new ArrayList<Integer>(_list19.size);
                                for (int _i20 = 0; _i20 < _list19.size; ++_i20) {
                                    int _elem21;
                                    _elem21 = iprot.readI32();
                                    struct.blackList.add(_elem21);
                                }
                                iprot.readListEnd();
                            }
                            struct.setBlackListIsSet(true);
                        } else {
                            TProtocolUtil.skip(iprot, schemeField.type);
                        }
                        break;
                    default:
                        TProtocolUtil.skip(iprot, schemeField.type);
                }
                iprot.readFieldEnd();
            }
            iprot.readStructEnd();
            // Validation runs only after every field has been consumed.
            struct.validate();
        }

        public void write(TProtocol oprot, StructBlackListResp struct) throws TException {
            struct.validate();

            oprot.writeStructBegin(STRUCT_DESC);
            // Only non-null fields are written; the inner isSetBlackList check matches the outer
            // null check.
            if (struct.rRet != null) {
                oprot.writeFieldBegin(R_RET_FIELD_DESC);
                oprot.writeI32(struct.rRet.getValue());
                oprot.writeFieldEnd();
            }
            if (struct.blackList != null) {
                if (struct.isSetBlackList()) {
                    oprot.writeFieldBegin(BLACK_LIST_FIELD_DESC);
                    {
                        oprot.writeListBegin(new TList(TType.I32, struct.blackList.size()));
                        for (int _iter22 : struct.blackList) {
                            oprot.writeI32(_iter22);
                        }
                        oprot.writeListEnd();
                    }
                    oprot.writeFieldEnd();
                }
            }
            // The stop marker ends the read loop on the other side.
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }

    }

    private static class StructBlackListRespTupleSchemeFactory implements
            SchemeFactory {
        public StructBlackListRespTupleScheme getScheme() {
            return new StructBlackListRespTupleScheme();
        }
    }

    private static class StructBlackListRespTupleScheme extends TupleScheme<StructBlackListResp> {

        @Override
        public void write(TProtocol prot, StructBlackListResp struct) throws TException {
            TTupleProtocol oprot = (TTupleProtocol) prot;
            // Bit 0 stands for rRet and bit 1 for blackList, and the reader must use the same
            // positions. Example: with only blackList set, the mask is {1} and the list count and
            // elements follow with no rRet value.
            BitSet optionals = new BitSet();
            if (struct.isSetRRet()) {
                optionals.set(0);
            }
            if (struct.isSetBlackList()) {
                optionals.set(1);
            }
            oprot.writeBitSet(optionals, 2);
            if (struct.isSetRRet()) {
                oprot.writeI32(struct.rRet.getValue());
            }
            if (struct.isSetBlackList()) {
                {
                    // The tuple form has no list header: only the count and then the elements, so
                    // the reader must already know the element type.
                    oprot.writeI32(struct.blackList.size());
                    for (int _iter23 : struct.blackList) {
                        oprot.writeI32(_iter23);
                    }
                }
            }
        }

        @Override
        public void read(TProtocol prot, StructBlackListResp struct) throws TException {
            TTupleProtocol iprot = (TTupleProtocol) prot;
            // Reads the same two bits and then the present values in the order written; no field
            // ids are sent, so both sides must share the same field layout.
            BitSet incoming = iprot.readBitSet(2);
            if (incoming.get(0)) {
                struct.rRet = RespResult.findByValue(iprot.readI32());
                struct.setRRetIsSet(true);
            }
            if (incoming.get(1)) {
                {
                    // The count comes from a plain I32 read, since the writer sent the size that
                    // way.
                    TList _list24 = new TList(TType.I32, iprot.readI32());
                    struct.blackList = new ArrayList<Integer>(_list24.size);
                    for (int _i25 = 0; _i25 < _list24.size; ++_i25) {
                        int _elem26;
                        _elem26 = iprot.readI32();
                        struct.blackList.add(_elem26);
                    }
                }
                struct.setBlackListIsSet(true);
            }
        }
    }

    // Java serialization writes the compact Thrift encoding into the object stream; a TException
    // is rethrown wrapped in IOException.
    private void writeObject(java.io.ObjectOutputStream out)
            throws java.io.IOException {
        try {
            write(new TCompactProtocol(new TIOStreamTransport(out)));
        } catch (TException te) {
            throw new java.io.IOException(te);
        }
    }

    // Decodes the compact encoding into this new instance in place, again wrapping TException in
    // IOException.
    private void readObject(java.io.ObjectInputStream in)
            throws java.io.IOException, ClassNotFoundException {
        try {
            read(new TCompactProtocol(new TIOStreamTransport(in)));
        } catch (TException te) {
            throw new java.io.IOException(te);
        }
    }

}
