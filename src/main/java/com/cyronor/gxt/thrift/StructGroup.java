/*
 * Holds one group record, with a numeric id, a name and ten optional values that include a list of
 * StructGroupUser members, and moves it to and from Thrift protocols. Integer fields track
 * presence in a bitfield byte, while string and list fields count as present when non-null;
 * equals, compareTo, toString and both serializers use that presence rule. read and write pick a
 * scheme by the protocol's scheme class. The standard scheme writes tagged fields and ends with a
 * stop marker, while the tuple scheme writes a 12-bit presence mask and then the present values in
 * id order. Java serialization goes through the same write and read using the compact protocol.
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

import org.apache.thrift.EncodingUtils;
import org.apache.thrift.TBase;
import org.apache.thrift.TBaseHelper;
import org.apache.thrift.TException;
import org.apache.thrift.TFieldIdEnum;
import org.apache.thrift.TFieldRequirementType;
import org.apache.thrift.meta_data.FieldMetaData;
import org.apache.thrift.meta_data.FieldValueMetaData;
import org.apache.thrift.meta_data.ListMetaData;
import org.apache.thrift.meta_data.StructMetaData;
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
 * Implementing TBase lets generic Thrift code read, write, compare and reach fields through
 * _Fields. Presence is per field: int fields use bits in __isset_bitfield, and reference fields
 * use non-null.
 */
public class StructGroup implements TBase<StructGroup, StructGroup._Fields>, Serializable, Cloneable {
    /**
     * Only its name is used, when the standard scheme calls writeStructBegin.
     */
    private static final TStruct STRUCT_DESC = new TStruct("StructGroup");

    /**
     * Each descriptor's id and wire type must match the case number and type check in the standard
     * reader; if a field arrives with a different type, the reader skips it instead of storing it.
     */
    private static final TField GROUPID_FIELD_DESC = new TField("groupid", TType.I32, (short) 1);
    private static final TField NAME_FIELD_DESC = new TField("name", TType.STRING, (short) 2);
    private static final TField IS_MASTER_FIELD_DESC = new TField("is_master", TType.I32, (short) 3);
    private static final TField STYLE_FIELD_DESC = new TField("style", TType.I32, (short) 4);
    private static final TField BOTHER_FIELD_DESC = new TField("bother", TType.I32, (short) 5);
    private static final TField MAXNUM_FIELD_DESC = new TField("maxnum", TType.I32, (short) 6);
    private static final TField GROUP_USER_LIST_FIELD_DESC = new TField("groupUserList", TType.LIST, (short) 7);
    private static final TField NOTE_FIELD_DESC = new TField("note", TType.STRING, (short) 8);
    private static final TField MASTER_PHONE_FIELD_DESC = new TField("master_phone", TType.STRING, (short) 9);
    private static final TField MASTER_NAME_FIELD_DESC = new TField("master_name", TType.STRING, (short) 10);
    private static final TField MASTER_ID_FIELD_DESC = new TField("master_id", TType.I32, (short) 11);
    private static final TField GROUP_CLASS_FIELD_DESC = new TField("group_class", TType.STRING, (short) 12);

    /**
     * Maps each scheme class a protocol can report to a factory for this struct's encoder, so read
     * and write can dispatch with one lookup.
     */
    private static final Map<Class<? extends IScheme>, SchemeFactory> schemes = new HashMap<Class<? extends IScheme>, SchemeFactory>();

    static {
        // Only these two keys are ever filled, so read and write work only with protocols that
        // report StandardScheme or TupleScheme.
        schemes.put(StandardScheme.class, new StructGroupStandardSchemeFactory());
        schemes.put(TupleScheme.class, new StructGroupTupleSchemeFactory());
    }

    /**
     * Writing a public int field directly does not touch the bitfield, so isSetGroupid and the
     * isSet checks for the other ints keep their old answers until the matching setter or
     * setXIsSet call runs.
     */
    public int groupid;
    public String name;
    public int is_master; // optional
    public int style; // optional
    public int bother; // optional
    public int maxnum; // optional
    public List<StructGroupUser> groupUserList; // optional
    public String note; // optional
    public String master_phone; // optional
    public String master_name; // optional
    public int master_id; // optional
    public String group_class; // optional

    /**
     * The set of fields this struct contains, along with convenience methods for
     * finding and manipulating them.
     */
    public enum _Fields implements TFieldIdEnum {
        GROUPID((short) 1, "groupid"),
        NAME((short) 2, "name"),
        IS_MASTER((short) 3, "is_master"),
        STYLE((short) 4, "style"),
        BOTHER((short) 5, "bother"),
        MAXNUM((short) 6, "maxnum"),
        GROUP_USER_LIST((short) 7, "groupUserList"),
        NOTE((short) 8, "note"),
        MASTER_PHONE((short) 9, "master_phone"),
        MASTER_NAME((short) 10, "master_name"),
        MASTER_ID((short) 11, "master_id"),
        GROUP_CLASS((short) 12, "group_class");

        /**
         * Filled once in the static block from every constant's field name, so findByName resolves
         * exactly the twelve wire names.
         */
        private static final Map<String, _Fields> byName = new HashMap<String, _Fields>();

        static {
            // Enum constants exist before this static block runs, so EnumSet.allOf can see all of
            // them here.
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

        /**
         * Maps a wire id from 1 to 12 to its constant and returns null for any other id, including
         * 0 and negative values, so callers can skip fields they do not know.
         */
        public static _Fields findByThriftId(int fieldId) {
            switch (fieldId) {
                case 1: // GROUPID
                    return GROUPID;
                case 2: // NAME
                    return NAME;
                case 3: // IS_MASTER
                    return IS_MASTER;
                case 4: // STYLE
                    return STYLE;
                case 5: // BOTHER
                    return BOTHER;
                case 6: // MAXNUM
                    return MAXNUM;
                case 7: // GROUP_USER_LIST
                    return GROUP_USER_LIST;
                case 8: // NOTE
                    return NOTE;
                case 9: // MASTER_PHONE
                    return MASTER_PHONE;
                case 10: // MASTER_NAME
                    return MASTER_NAME;
                case 11: // MASTER_ID
                    return MASTER_ID;
                case 12: // GROUP_CLASS
                    return GROUP_CLASS;
                default:
                    return null;
            }
        }

        /**
         * Use this form when an unknown id should be an error instead of a field to skip; for
         * example, id 13 raises IllegalArgumentException with the message "Field 13 doesn't
         * exist!".
         */
        public static _Fields findByThriftIdOrThrow(int fieldId) {
            _Fields fields = findByThriftId(fieldId);
            if (fields == null) throw new IllegalArgumentException("Field " + fieldId + " doesn't exist!");
            return fields;
        }

        /**
         * Matches the exact wire name, such as "groupUserList" or "master_phone", and returns null
         * for an unknown or differently cased name.
         */
        public static _Fields findByName(String name) {
            return byName.get(name);
        }

        public short getThriftFieldId() {
            return _thriftId;
        }

        public String getFieldName() {
            return _fieldName;
        }
    }

    // isset id assignments
    private static final int __GROUPID_ISSET_ID = 0;
    /**
     * Bit positions inside __isset_bitfield for the six int fields, 0 through 5. A byte has only
     * eight bits, so any new int field can take position 6 or 7 but no higher.
     */
    private static final int __IS_MASTER_ISSET_ID = 1;
    private static final int __STYLE_ISSET_ID = 2;
    private static final int __BOTHER_ISSET_ID = 3;
    private static final int __MAXNUM_ISSET_ID = 4;
    private static final int __MASTER_ID_ISSET_ID = 5;
    /**
     * A read-only view keyed by every _Fields constant. Generic code reads it for each field's
     * name, whether it is required and its value type.
     */
    public static final Map<_Fields, FieldMetaData> metaDataMap;
    /**
     * Starts at 0, so every int field begins unset. Only EncodingUtils set, clear and test calls
     * on the ISSET ids change or read it.
     */
    private byte __isset_bitfield = 0;
    private _Fields optionals[] = {_Fields.IS_MASTER, _Fields.STYLE, _Fields.BOTHER, _Fields.MAXNUM, _Fields.GROUP_USER_LIST, _Fields.NOTE, _Fields.MASTER_PHONE, _Fields.MASTER_NAME, _Fields.MASTER_ID, _Fields.GROUP_CLASS};

    static {
        // An EnumMap keeps its entries in field id order, and that order holds in the unmodifiable
        // view made below.
        Map<_Fields, FieldMetaData> tmpMap = new EnumMap<_Fields, FieldMetaData>(_Fields.class);
        // groupid and name get the DEFAULT requirement and every other field gets OPTIONAL.
        // validate enforces neither, so the standard writer's choice of what to emit depends only
        // on the checks inside write.
        tmpMap.put(_Fields.GROUPID, new FieldMetaData("groupid", TFieldRequirementType.DEFAULT,
                new FieldValueMetaData(TType.I32)));
        tmpMap.put(_Fields.NAME, new FieldMetaData("name", TFieldRequirementType.DEFAULT,
                new FieldValueMetaData(TType.STRING)));
        tmpMap.put(_Fields.IS_MASTER, new FieldMetaData("is_master", TFieldRequirementType.OPTIONAL,
                new FieldValueMetaData(TType.I32)));
        tmpMap.put(_Fields.STYLE, new FieldMetaData("style", TFieldRequirementType.OPTIONAL,
                new FieldValueMetaData(TType.I32)));
        tmpMap.put(_Fields.BOTHER, new FieldMetaData("bother", TFieldRequirementType.OPTIONAL,
                new FieldValueMetaData(TType.I32)));
        tmpMap.put(_Fields.MAXNUM, new FieldMetaData("maxnum", TFieldRequirementType.OPTIONAL,
                new FieldValueMetaData(TType.I32)));
        // The nested metadata records the element type, StructGroupUser, so generic code can see
        // what the list holds.
        tmpMap.put(_Fields.GROUP_USER_LIST, new FieldMetaData("groupUserList", TFieldRequirementType.OPTIONAL,
                new ListMetaData(TType.LIST,
                        new StructMetaData(TType.STRUCT, StructGroupUser.class))));
        tmpMap.put(_Fields.NOTE, new FieldMetaData("note", TFieldRequirementType.OPTIONAL,
                new FieldValueMetaData(TType.STRING)));
        tmpMap.put(_Fields.MASTER_PHONE, new FieldMetaData("master_phone", TFieldRequirementType.OPTIONAL,
                new FieldValueMetaData(TType.STRING)));
        tmpMap.put(_Fields.MASTER_NAME, new FieldMetaData("master_name", TFieldRequirementType.OPTIONAL,
                new FieldValueMetaData(TType.STRING)));
        tmpMap.put(_Fields.MASTER_ID, new FieldMetaData("master_id", TFieldRequirementType.OPTIONAL,
                new FieldValueMetaData(TType.I32)));
        tmpMap.put(_Fields.GROUP_CLASS, new FieldMetaData("group_class", TFieldRequirementType.OPTIONAL,
                new FieldValueMetaData(TType.STRING)));
        metaDataMap = Collections.unmodifiableMap(tmpMap);
        // Registers the map against this class in Thrift's shared metadata registry. Code that
        // looks up metadata by class finds it once this static block has run.
        FieldMetaData.addStructMetaDataMap(StructGroup.class, metaDataMap);
    }

    /**
     * Leaves every int at 0 with its bit clear, and every string and the list null, so no field
     * counts as set.
     */
    public StructGroup() {
    }

    /**
     * Marks groupid as set, while name counts as set only when the argument is non-null. Passing
     * null therefore gives a struct whose name stays unset.
     */
    public StructGroup(
            int groupid,
            String name) {
        this();
        this.groupid = groupid;
        setGroupidIsSet(true);
        this.name = name;
    }

    /**
     * Performs a deep copy on <i>other</i>.
     */
    public StructGroup(StructGroup other) {
        // Copying the whole byte brings over all six int presence bits at once, so the plain int
        // assignments that follow keep the same set or unset state as in other.
        __isset_bitfield = other.__isset_bitfield;
        this.groupid = other.groupid;
        // Strings are immutable, so sharing the reference is enough for a copy. The isSet check
        // only skips the assignment when the field is already null.
        if (other.isSetName()) {
            this.name = other.name;
        }
        this.is_master = other.is_master;
        this.style = other.style;
        this.bother = other.bother;
        this.maxnum = other.maxnum;
        // Builds a new ArrayList and fills it with StructGroupUser copy-constructor results.
        // Adding to or removing from one struct's list later does not change the other's list.
        if (other.isSetGroupUserList()) {
            List<StructGroupUser> __this__groupUserList = new ArrayList<StructGroupUser>();
            for (StructGroupUser other_element : other.groupUserList) {
                __this__groupUserList.add(new StructGroupUser(other_element));
            }
            this.groupUserList = __this__groupUserList;
        }
        if (other.isSetNote()) {
            this.note = other.note;
        }
        if (other.isSetMaster_phone()) {
            this.master_phone = other.master_phone;
        }
        if (other.isSetMaster_name()) {
            this.master_name = other.master_name;
        }
        this.master_id = other.master_id;
        if (other.isSetGroup_class()) {
            this.group_class = other.group_class;
        }
    }

    /**
     * Delegates to the copy constructor, so its sharing and copying rules apply here too.
     */
    public StructGroup deepCopy() {
        return new StructGroup(this);
    }

    @Override
    public void clear() {
        // Each int is zeroed as its bit is cleared, and each reference is set to null. Afterwards
        // isSet returns false for every field and getFieldValue returns 0 or null.
        setGroupidIsSet(false);
        this.groupid = 0;
        this.name = null;
        setIs_masterIsSet(false);
        this.is_master = 0;
        setStyleIsSet(false);
        this.style = 0;
        setBotherIsSet(false);
        this.bother = 0;
        setMaxnumIsSet(false);
        this.maxnum = 0;
        this.groupUserList = null;
        this.note = null;
        this.master_phone = null;
        this.master_name = null;
        setMaster_idIsSet(false);
        this.master_id = 0;
        this.group_class = null;
    }

    public int getGroupid() {
        return this.groupid;
    }

    /**
     * Returns this so calls can be chained, for example new
     * StructGroup().setGroupid(7).setName("a").
     */
    public StructGroup setGroupid(int groupid) {
        this.groupid = groupid;
        setGroupidIsSet(true);
        return this;
    }

    /**
     * Clears only the presence bit; getGroupid keeps returning the old number. The standard writer
     * still emits that value, while equality ignores nothing for groupid, as equals compares it
     * whether or not the bit is set.
     */
    public void unsetGroupid() {
        __isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __GROUPID_ISSET_ID);
    }

    /** Returns true if field groupid is set (has been assigned a value) and false otherwise */
    public boolean isSetGroupid() {
        return EncodingUtils.testBit(__isset_bitfield, __GROUPID_ISSET_ID);
    }

    /**
     * Also used by the readers after they assign groupid directly, because a direct field write
     * leaves the bit alone.
     */
    public void setGroupidIsSet(boolean value) {
        __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __GROUPID_ISSET_ID, value);
    }

    public String getName() {
        return this.name;
    }

    /**
     * Passing null here is the same as unsetName, because presence for this field is just
     * non-null.
     */
    public StructGroup setName(String name) {
        this.name = name;
        return this;
    }

    public void unsetName() {
        this.name = null;
    }

    /** Returns true if field name is set (has been assigned a value) and false otherwise */
    public boolean isSetName() {
        return this.name != null;
    }

    /**
     * Passing true does nothing, since name can only count as set by holding a non-null value;
     * passing false drops the current string.
     */
    public void setNameIsSet(boolean value) {
        if (!value) {
            this.name = null;
        }
    }

    /**
     * Returns 0 or the last stored value even when the field is unset, so check isSetIs_master
     * before relying on the result.
     */
    public int getIs_master() {
        return this.is_master;
    }

    public StructGroup setIs_master(int is_master) {
        this.is_master = is_master;
        setIs_masterIsSet(true);
        return this;
    }

    public void unsetIs_master() {
        __isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __IS_MASTER_ISSET_ID);
    }

    /** Returns true if field is_master is set (has been assigned a value) and false otherwise */
    public boolean isSetIs_master() {
        return EncodingUtils.testBit(__isset_bitfield, __IS_MASTER_ISSET_ID);
    }

    public void setIs_masterIsSet(boolean value) {
        __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __IS_MASTER_ISSET_ID, value);
    }

    public int getStyle() {
        return this.style;
    }

    public StructGroup setStyle(int style) {
        this.style = style;
        setStyleIsSet(true);
        return this;
    }

    public void unsetStyle() {
        __isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __STYLE_ISSET_ID);
    }

    /** Returns true if field style is set (has been assigned a value) and false otherwise */
    public boolean isSetStyle() {
        return EncodingUtils.testBit(__isset_bitfield, __STYLE_ISSET_ID);
    }

    public void setStyleIsSet(boolean value) {
        __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __STYLE_ISSET_ID, value);
    }

    public int getBother() {
        return this.bother;
    }

    public StructGroup setBother(int bother) {
        this.bother = bother;
        setBotherIsSet(true);
        return this;
    }

    public void unsetBother() {
        __isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __BOTHER_ISSET_ID);
    }

    /** Returns true if field bother is set (has been assigned a value) and false otherwise */
    public boolean isSetBother() {
        return EncodingUtils.testBit(__isset_bitfield, __BOTHER_ISSET_ID);
    }

    public void setBotherIsSet(boolean value) {
        __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __BOTHER_ISSET_ID, value);
    }

    public int getMaxnum() {
        return this.maxnum;
    }

    public StructGroup setMaxnum(int maxnum) {
        this.maxnum = maxnum;
        setMaxnumIsSet(true);
        return this;
    }

    public void unsetMaxnum() {
        __isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __MAXNUM_ISSET_ID);
    }

    /** Returns true if field maxnum is set (has been assigned a value) and false otherwise */
    public boolean isSetMaxnum() {
        return EncodingUtils.testBit(__isset_bitfield, __MAXNUM_ISSET_ID);
    }

    public void setMaxnumIsSet(boolean value) {
        __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __MAXNUM_ISSET_ID, value);
    }

    /**
     * Reports 0 both when the list is absent and when it is empty, so this cannot tell those two
     * cases apart.
     */
    public int getGroupUserListSize() {
        return (this.groupUserList == null) ? 0 : this.groupUserList.size();
    }

    /**
     * Returns null rather than an empty iterator when no list exists, so callers must check for
     * null before iterating.
     */
    public Iterator<StructGroupUser> getGroupUserListIterator() {
        return (this.groupUserList == null) ? null : this.groupUserList.iterator();
    }

    /**
     * Creates the list on first use, which also makes the field count as set. For example, one add
     * on a fresh struct gives isSetGroupUserList true and size 1.
     */
    public void addToGroupUserList(StructGroupUser elem) {
        if (this.groupUserList == null) {
            this.groupUserList = new ArrayList<StructGroupUser>();
        }
        this.groupUserList.add(elem);
    }

    /**
     * Returns the stored list itself, so changes made through it show up in this struct and in
     * what it writes next.
     */
    public List<StructGroupUser> getGroupUserList() {
        return this.groupUserList;
    }

    /**
     * Keeps the caller's list object rather than a copy, and a null argument leaves the field
     * unset.
     */
    public StructGroup setGroupUserList(List<StructGroupUser> groupUserList) {
        this.groupUserList = groupUserList;
        return this;
    }

    public void unsetGroupUserList() {
        this.groupUserList = null;
    }

    /** Returns true if field groupUserList is set (has been assigned a value) and false otherwise */
    public boolean isSetGroupUserList() {
        return this.groupUserList != null;
    }

    /**
     * As with the other reference fields, true is a no-op and false discards the list.
     */
    public void setGroupUserListIsSet(boolean value) {
        if (!value) {
            this.groupUserList = null;
        }
    }

    public String getNote() {
        return this.note;
    }

    public StructGroup setNote(String note) {
        this.note = note;
        return this;
    }

    public void unsetNote() {
        this.note = null;
    }

    /** Returns true if field note is set (has been assigned a value) and false otherwise */
    public boolean isSetNote() {
        return this.note != null;
    }

    public void setNoteIsSet(boolean value) {
        if (!value) {
            this.note = null;
        }
    }

    public String getMaster_phone() {
        return this.master_phone;
    }

    public StructGroup setMaster_phone(String master_phone) {
        this.master_phone = master_phone;
        return this;
    }

    public void unsetMaster_phone() {
        this.master_phone = null;
    }

    /** Returns true if field master_phone is set (has been assigned a value) and false otherwise */
    public boolean isSetMaster_phone() {
        return this.master_phone != null;
    }

    public void setMaster_phoneIsSet(boolean value) {
        if (!value) {
            this.master_phone = null;
        }
    }

    public String getMaster_name() {
        return this.master_name;
    }

    public StructGroup setMaster_name(String master_name) {
        this.master_name = master_name;
        return this;
    }

    public void unsetMaster_name() {
        this.master_name = null;
    }

    /** Returns true if field master_name is set (has been assigned a value) and false otherwise */
    public boolean isSetMaster_name() {
        return this.master_name != null;
    }

    public void setMaster_nameIsSet(boolean value) {
        if (!value) {
            this.master_name = null;
        }
    }

    /**
     * As with the other int fields, the value survives unsetMaster_id; only isSetMaster_id shows
     * whether it counts.
     */
    public int getMaster_id() {
        return this.master_id;
    }

    public StructGroup setMaster_id(int master_id) {
        this.master_id = master_id;
        setMaster_idIsSet(true);
        return this;
    }

    public void unsetMaster_id() {
        __isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __MASTER_ID_ISSET_ID);
    }

    /** Returns true if field master_id is set (has been assigned a value) and false otherwise */
    public boolean isSetMaster_id() {
        return EncodingUtils.testBit(__isset_bitfield, __MASTER_ID_ISSET_ID);
    }

    public void setMaster_idIsSet(boolean value) {
        __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __MASTER_ID_ISSET_ID, value);
    }

    public String getGroup_class() {
        return this.group_class;
    }

    public StructGroup setGroup_class(String group_class) {
        this.group_class = group_class;
        return this;
    }

    public void unsetGroup_class() {
        this.group_class = null;
    }

    /** Returns true if field group_class is set (has been assigned a value) and false otherwise */
    public boolean isSetGroup_class() {
        return this.group_class != null;
    }

    public void setGroup_classIsSet(boolean value) {
        if (!value) {
            this.group_class = null;
        }
    }

    /**
     * Generic setter for callers that hold a _Fields constant. A null value unsets the field, and
     * any other value must be the field's boxed Java type, or the cast throws ClassCastException.
     */
    public void setFieldValue(_Fields field, Object value) {
        switch (field) {
            case GROUPID:
                if (value == null) {
                    unsetGroupid();
                } else {
                    // Unboxes the Integer and then goes through setGroupid, so the presence bit is
                    // set exactly as the typed setter would set it.
                    setGroupid((Integer) value);
                }
                break;

            case NAME:
                if (value == null) {
                    unsetName();
                } else {
                    setName((String) value);
                }
                break;

            case IS_MASTER:
                if (value == null) {
                    unsetIs_master();
                } else {
                    setIs_master((Integer) value);
                }
                break;

            case STYLE:
                if (value == null) {
                    unsetStyle();
                } else {
                    setStyle((Integer) value);
                }
                break;

            case BOTHER:
                if (value == null) {
                    unsetBother();
                } else {
                    setBother((Integer) value);
                }
                break;

            case MAXNUM:
                if (value == null) {
                    unsetMaxnum();
                } else {
                    setMaxnum((Integer) value);
                }
                break;

            case GROUP_USER_LIST:
                if (value == null) {
                    unsetGroupUserList();
                } else {
                    // The cast is unchecked, so a list holding other element types is stored
                    // without error and fails only later, when an element is used as a
                    // StructGroupUser.
                    setGroupUserList((List<StructGroupUser>) value);
                }
                break;

            case NOTE:
                if (value == null) {
                    unsetNote();
                } else {
                    setNote((String) value);
                }
                break;

            case MASTER_PHONE:
                if (value == null) {
                    unsetMaster_phone();
                } else {
                    setMaster_phone((String) value);
                }
                break;

            case MASTER_NAME:
                if (value == null) {
                    unsetMaster_name();
                } else {
                    setMaster_name((String) value);
                }
                break;

            case MASTER_ID:
                if (value == null) {
                    unsetMaster_id();
                } else {
                    setMaster_id((Integer) value);
                }
                break;

            case GROUP_CLASS:
                if (value == null) {
                    unsetGroup_class();
                } else {
                    setGroup_class((String) value);
                }
                break;

        }
    }

    /**
     * Int fields are boxed whether or not they are set, so an unset one comes back as 0 or its
     * stale value instead of null. Reference fields come back as stored, which is null when unset.
     */
    public Object getFieldValue(_Fields field) {
        switch (field) {
            case GROUPID:
                return Integer.valueOf(getGroupid());

            case NAME:
                return getName();

            case IS_MASTER:
                return Integer.valueOf(getIs_master());

            case STYLE:
                return Integer.valueOf(getStyle());

            case BOTHER:
                return Integer.valueOf(getBother());

            case MAXNUM:
                return Integer.valueOf(getMaxnum());

            case GROUP_USER_LIST:
                return getGroupUserList();

            case NOTE:
                return getNote();

            case MASTER_PHONE:
                return getMaster_phone();

            case MASTER_NAME:
                return getMaster_name();

            case MASTER_ID:
                return Integer.valueOf(getMaster_id());

            case GROUP_CLASS:
                return getGroup_class();

        }
        // Every constant has a case above, so this throw is reached only if a constant is added to
        // _Fields without a matching case.
        throw new IllegalStateException();
    }

    /** Returns true if field corresponding to fieldID is set (has been assigned a value) and false otherwise */
    public boolean isSet(_Fields field) {
        // Rejects null explicitly, so the caller gets IllegalArgumentException before the switch
        // is reached.
        if (field == null) {
            throw new IllegalArgumentException();
        }

        switch (field) {
            case GROUPID:
                return isSetGroupid();
            case NAME:
                return isSetName();
            case IS_MASTER:
                return isSetIs_master();
            case STYLE:
                return isSetStyle();
            case BOTHER:
                return isSetBother();
            case MAXNUM:
                return isSetMaxnum();
            case GROUP_USER_LIST:
                return isSetGroupUserList();
            case NOTE:
                return isSetNote();
            case MASTER_PHONE:
                return isSetMaster_phone();
            case MASTER_NAME:
                return isSetMaster_name();
            case MASTER_ID:
                return isSetMaster_id();
            case GROUP_CLASS:
                return isSetGroup_class();
        }
        throw new IllegalStateException();
    }

    /**
     * Any non-StructGroup object, including null, is unequal; otherwise the check goes to the
     * typed overload.
     */
    @Override
    public boolean equals(Object that) {
        if (that == null)
            return false;
        if (that instanceof StructGroup)
            return this.equals((StructGroup) that);
        return false;
    }

    /**
     * Walks the fields in id order and returns false at the first mismatch. A field set on one
     * side but unset on the other is a mismatch, and two unset fields match whatever their stored
     * values are.
     */
    public boolean equals(StructGroup that) {
        if (that == null)
            return false;

        // Both flags are fixed to true, so groupid is compared by value even when neither side has
        // its bit set. Two structs whose groupid is unset but holds different stale values are
        // therefore unequal.
        boolean this_present_groupid = true;
        boolean that_present_groupid = true;
        if (this_present_groupid || that_present_groupid) {
            if (!(this_present_groupid && that_present_groupid))
                return false;
            if (this.groupid != that.groupid)
                return false;
        }

        // The leading true does not change the result; presence for name is simply non-null on
        // each side.
        boolean this_present_name = true && this.isSetName();
        boolean that_present_name = true && that.isSetName();
        if (this_present_name || that_present_name) {
            if (!(this_present_name && that_present_name))
                return false;
            // This runs only when both sides are non-null, so calling equals on this.name cannot
            // hit a null.
            if (!this.name.equals(that.name))
                return false;
        }

        boolean this_present_is_master = true && this.isSetIs_master();
        boolean that_present_is_master = true && that.isSetIs_master();
        if (this_present_is_master || that_present_is_master) {
            if (!(this_present_is_master && that_present_is_master))
                return false;
            if (this.is_master != that.is_master)
                return false;
        }

        boolean this_present_style = true && this.isSetStyle();
        boolean that_present_style = true && that.isSetStyle();
        if (this_present_style || that_present_style) {
            if (!(this_present_style && that_present_style))
                return false;
            if (this.style != that.style)
                return false;
        }

        boolean this_present_bother = true && this.isSetBother();
        boolean that_present_bother = true && that.isSetBother();
        if (this_present_bother || that_present_bother) {
            if (!(this_present_bother && that_present_bother))
                return false;
            if (this.bother != that.bother)
                return false;
        }

        boolean this_present_maxnum = true && this.isSetMaxnum();
        boolean that_present_maxnum = true && that.isSetMaxnum();
        if (this_present_maxnum || that_present_maxnum) {
            if (!(this_present_maxnum && that_present_maxnum))
                return false;
            if (this.maxnum != that.maxnum)
                return false;
        }

        boolean this_present_groupUserList = true && this.isSetGroupUserList();
        boolean that_present_groupUserList = true && that.isSetGroupUserList();
        if (this_present_groupUserList || that_present_groupUserList) {
            if (!(this_present_groupUserList && that_present_groupUserList))
                return false;
            // List equality is order-sensitive and calls StructGroupUser.equals on each pair, so
            // the same members in a different order are unequal.
            if (!this.groupUserList.equals(that.groupUserList))
                return false;
        }

        boolean this_present_note = true && this.isSetNote();
        boolean that_present_note = true && that.isSetNote();
        if (this_present_note || that_present_note) {
            if (!(this_present_note && that_present_note))
                return false;
            if (!this.note.equals(that.note))
                return false;
        }

        boolean this_present_master_phone = true && this.isSetMaster_phone();
        boolean that_present_master_phone = true && that.isSetMaster_phone();
        if (this_present_master_phone || that_present_master_phone) {
            if (!(this_present_master_phone && that_present_master_phone))
                return false;
            if (!this.master_phone.equals(that.master_phone))
                return false;
        }

        boolean this_present_master_name = true && this.isSetMaster_name();
        boolean that_present_master_name = true && that.isSetMaster_name();
        if (this_present_master_name || that_present_master_name) {
            if (!(this_present_master_name && that_present_master_name))
                return false;
            if (!this.master_name.equals(that.master_name))
                return false;
        }

        boolean this_present_master_id = true && this.isSetMaster_id();
        boolean that_present_master_id = true && that.isSetMaster_id();
        if (this_present_master_id || that_present_master_id) {
            if (!(this_present_master_id && that_present_master_id))
                return false;
            if (this.master_id != that.master_id)
                return false;
        }

        boolean this_present_group_class = true && this.isSetGroup_class();
        boolean that_present_group_class = true && that.isSetGroup_class();
        if (this_present_group_class || that_present_group_class) {
            if (!(this_present_group_class && that_present_group_class))
                return false;
            if (!this.group_class.equals(that.group_class))
                return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        return 0;
    }

    /**
     * Orders by presence and then by value for each field in id order, and the first difference
     * decides. A struct with a different runtime class is ordered by class name before any field
     * is looked at.
     */
    public int compareTo(StructGroup other) {
        if (!getClass().equals(other.getClass())) {
            return getClass().getName().compareTo(other.getClass().getName());
        }

        int lastComparison = 0;
        // The cast always succeeds, because the class check above has already returned for any
        // other class.
        StructGroup typedOther = (StructGroup) other;

        // Boolean ordering puts false before true, so an unset field sorts first. For example, if
        // this has groupid set and other does not, the result is positive before any value is
        // compared.
        lastComparison = Boolean.valueOf(isSetGroupid()).compareTo(typedOther.isSetGroupid());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetGroupid()) {
            // Unlike equals, the value is compared here only when both sides have the bit set,
            // because the presence check above has already returned on any difference.
            lastComparison = TBaseHelper.compareTo(this.groupid, typedOther.groupid);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = Boolean.valueOf(isSetName()).compareTo(typedOther.isSetName());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetName()) {
            lastComparison = TBaseHelper.compareTo(this.name, typedOther.name);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = Boolean.valueOf(isSetIs_master()).compareTo(typedOther.isSetIs_master());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetIs_master()) {
            lastComparison = TBaseHelper.compareTo(this.is_master, typedOther.is_master);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = Boolean.valueOf(isSetStyle()).compareTo(typedOther.isSetStyle());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetStyle()) {
            lastComparison = TBaseHelper.compareTo(this.style, typedOther.style);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = Boolean.valueOf(isSetBother()).compareTo(typedOther.isSetBother());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetBother()) {
            lastComparison = TBaseHelper.compareTo(this.bother, typedOther.bother);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = Boolean.valueOf(isSetMaxnum()).compareTo(typedOther.isSetMaxnum());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetMaxnum()) {
            lastComparison = TBaseHelper.compareTo(this.maxnum, typedOther.maxnum);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = Boolean.valueOf(isSetGroupUserList()).compareTo(typedOther.isSetGroupUserList());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetGroupUserList()) {
            // The lists are compared element by element, and for this struct's element type that
            // means StructGroupUser's own ordering. When one list is a prefix of the other, the
            // size difference settles the result.
            lastComparison = TBaseHelper.compareTo(this.groupUserList, typedOther.groupUserList);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = Boolean.valueOf(isSetNote()).compareTo(typedOther.isSetNote());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetNote()) {
            lastComparison = TBaseHelper.compareTo(this.note, typedOther.note);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = Boolean.valueOf(isSetMaster_phone()).compareTo(typedOther.isSetMaster_phone());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetMaster_phone()) {
            lastComparison = TBaseHelper.compareTo(this.master_phone, typedOther.master_phone);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = Boolean.valueOf(isSetMaster_name()).compareTo(typedOther.isSetMaster_name());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetMaster_name()) {
            lastComparison = TBaseHelper.compareTo(this.master_name, typedOther.master_name);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = Boolean.valueOf(isSetMaster_id()).compareTo(typedOther.isSetMaster_id());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetMaster_id()) {
            lastComparison = TBaseHelper.compareTo(this.master_id, typedOther.master_id);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = Boolean.valueOf(isSetGroup_class()).compareTo(typedOther.isSetGroup_class());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetGroup_class()) {
            lastComparison = TBaseHelper.compareTo(this.group_class, typedOther.group_class);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        return 0;
    }

    /**
     * Lets generic Thrift code turn a wire id into a field, with null for unknown ids.
     */
    public _Fields fieldForId(int fieldId) {
        return _Fields.findByThriftId(fieldId);
    }

    /**
     * getScheme on the protocol returns the scheme class it wants. The map turns that into a new
     * encoder, which then fills this object from the input.
     */
    public void read(TProtocol iprot) throws TException {
        schemes.get(iprot.getScheme()).getScheme().read(iprot, this);
    }

    /**
     * Same dispatch as read. The standard and tuple encoders lay out different bytes, so data
     * written through one protocol family must be read back through the same one.
     */
    public void write(TProtocol oprot) throws TException {
        schemes.get(oprot.getScheme()).getScheme().write(oprot, this);
    }

    /**
     * Always prints groupid and name, with name shown as "null" when unset; the other fields
     * appear only when set. For example, groupid 5, name "x" and style 2 print as
     * StructGroup(groupid:5, name:x, style:2).
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("StructGroup(");
        boolean first = true;

        sb.append("groupid:");
        sb.append(this.groupid);
        // first is already false here, so the ", " before name is always written. Every later
        // field is then preceded by a separator.
        first = false;
        if (!first) sb.append(", ");
        sb.append("name:");
        if (this.name == null) {
            sb.append("null");
        } else {
            sb.append(this.name);
        }
        first = false;
        // Unset int fields are left out even if they hold a stale non-zero value, which keeps this
        // output consistent with isSet.
        if (isSetIs_master()) {
            if (!first) sb.append(", ");
            sb.append("is_master:");
            sb.append(this.is_master);
            first = false;
        }
        if (isSetStyle()) {
            if (!first) sb.append(", ");
            sb.append("style:");
            sb.append(this.style);
            first = false;
        }
        if (isSetBother()) {
            if (!first) sb.append(", ");
            sb.append("bother:");
            sb.append(this.bother);
            first = false;
        }
        if (isSetMaxnum()) {
            if (!first) sb.append(", ");
            sb.append("maxnum:");
            sb.append(this.maxnum);
            first = false;
        }
        if (isSetGroupUserList()) {
            if (!first) sb.append(", ");
            sb.append("groupUserList:");
            if (this.groupUserList == null) {
                sb.append("null");
            } else {
                sb.append(this.groupUserList);
            }
            first = false;
        }
        if (isSetNote()) {
            if (!first) sb.append(", ");
            sb.append("note:");
            if (this.note == null) {
                sb.append("null");
            } else {
                sb.append(this.note);
            }
            first = false;
        }
        if (isSetMaster_phone()) {
            if (!first) sb.append(", ");
            sb.append("master_phone:");
            if (this.master_phone == null) {
                sb.append("null");
            } else {
                sb.append(this.master_phone);
            }
            first = false;
        }
        if (isSetMaster_name()) {
            if (!first) sb.append(", ");
            sb.append("master_name:");
            if (this.master_name == null) {
                sb.append("null");
            } else {
                sb.append(this.master_name);
            }
            first = false;
        }
        if (isSetMaster_id()) {
            if (!first) sb.append(", ");
            sb.append("master_id:");
            sb.append(this.master_id);
            first = false;
        }
        if (isSetGroup_class()) {
            if (!first) sb.append(", ");
            sb.append("group_class:");
            if (this.group_class == null) {
                sb.append("null");
            } else {
                sb.append(this.group_class);
            }
            first = false;
        }
        sb.append(")");
        return sb.toString();
    }

    /**
     * Checks nothing, so both encoders accept any combination of set and unset fields, including
     * an unset groupid and a null name.
     */
    public void validate() throws TException {
    }

    /**
     * Java serialization stores this struct as compact-protocol bytes through write. Any
     * TException is wrapped in an IOException, which the serialization API expects.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        try {
            write(new TCompactProtocol(new TIOStreamTransport(out)));
        } catch (TException te) {
            throw new IOException(te);
        }
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        try {
            // Zeroing the bitfield before reading means an int field counts as set only if the
            // stream carried it.
            __isset_bitfield = 0;
            read(new TCompactProtocol(new TIOStreamTransport(in)));
        } catch (TException te) {
            throw new IOException(te);
        }
    }

    /**
     * Hands out a new standard encoder on each request, so read and write calls share no encoder
     * state.
     */
    private static class StructGroupStandardSchemeFactory implements SchemeFactory {
        public StructGroupStandardScheme getScheme() {
            return new StructGroupStandardScheme();
        }
    }

    /**
     * Encodes each present field as a tagged entry with id and wire type. Readers can then skip
     * unknown ids, and fields may arrive in any order.
     */
    private static class StructGroupStandardScheme extends StandardScheme<StructGroup> {

        /**
         * Reads field headers until the STOP marker and assigns each known field whose wire type
         * matches. Fields missing from the input keep whatever this object held before, so reading
         * into a used instance merges rather than replaces.
         */
        public void read(TProtocol iprot, StructGroup struct) throws TException {
            TField schemeField;
            iprot.readStructBegin();
            while (true) {
                schemeField = iprot.readFieldBegin();
                // The STOP marker ends the struct. Without this break the loop would go on reading
                // the next value as if it were another field header.
                if (schemeField.type == TType.STOP) {
                    break;
                }
                switch (schemeField.id) {
                    case 1: // GROUPID
                        if (schemeField.type == TType.I32) {
                            struct.groupid = iprot.readI32();
                            struct.setGroupidIsSet(true);
                        } else {
                            // A known id with an unexpected wire type is skipped over whole, so
                            // the stream stays aligned for the next field header.
                            TProtocolUtil.skip(iprot, schemeField.type);
                        }
                        break;
                    case 2: // NAME
                        if (schemeField.type == TType.STRING) {
                            struct.name = iprot.readString();
                            // For a string field this call has no effect, since the non-null
                            // string just assigned already marks name as set.
                            struct.setNameIsSet(true);
                        } else {
                            TProtocolUtil.skip(iprot, schemeField.type);
                        }
                        break;
                    case 3: // IS_MASTER
                        if (schemeField.type == TType.I32) {
                            struct.is_master = iprot.readI32();
                            struct.setIs_masterIsSet(true);
                        } else {
                            TProtocolUtil.skip(iprot, schemeField.type);
                        }
                        break;
                    case 4: // STYLE
                        if (schemeField.type == TType.I32) {
                            struct.style = iprot.readI32();
                            struct.setStyleIsSet(true);
                        } else {
                            TProtocolUtil.skip(iprot, schemeField.type);
                        }
                        break;
                    case 5: // BOTHER
                        if (schemeField.type == TType.I32) {
                            struct.bother = iprot.readI32();
                            struct.setBotherIsSet(true);
                        } else {
                            TProtocolUtil.skip(iprot, schemeField.type);
                        }
                        break;
                    case 6: // MAXNUM
                        if (schemeField.type == TType.I32) {
                            struct.maxnum = iprot.readI32();
                            struct.setMaxnumIsSet(true);
                        } else {
                            TProtocolUtil.skip(iprot, schemeField.type);
                        }
                        break;
                    case 7: // GROUP_USER_LIST
                        if (schemeField.type == TType.LIST) {
                            {
                                // The list header gives the element count, and the loop reads
                                // exactly that many StructGroupUser values. An empty list in the
                                // input still yields a non-null empty list, which counts as set.
                                TList _list0 = iprot.readListBegin();
                                // The ArrayList capacity is taken from the size in the header, so
                                // the backing array is sized before any element is read.
                                struct.groupUserList = new ArrayList<StructGroupUser>(_list0.size);
                                for (int _i1 = 0; _i1 < _list0.size; ++_i1) {
                                    StructGroupUser _elem2;
                                    _elem2 = new StructGroupUser();
                                    _elem2.read(iprot);
                                    struct.groupUserList.add(_elem2);
                                }
                                iprot.readListEnd();
                            }
                            // Has no effect, because assigning a non-null list above already
                            // marked the field as set.
                            struct.setGroupUserListIsSet(true);
                        } else {
                            TProtocolUtil.skip(iprot, schemeField.type);
                        }
                        break;
                    case 8: // NOTE
                        if (schemeField.type == TType.STRING) {
                            struct.note = iprot.readString();
                            struct.setNoteIsSet(true);
                        } else {
                            TProtocolUtil.skip(iprot, schemeField.type);
                        }
                        break;
                    case 9: // MASTER_PHONE
                        if (schemeField.type == TType.STRING) {
                            struct.master_phone = iprot.readString();
                            struct.setMaster_phoneIsSet(true);
                        } else {
                            TProtocolUtil.skip(iprot, schemeField.type);
                        }
                        break;
                    case 10: // MASTER_NAME
                        if (schemeField.type == TType.STRING) {
                            struct.master_name = iprot.readString();
                            struct.setMaster_nameIsSet(true);
                        } else {
                            TProtocolUtil.skip(iprot, schemeField.type);
                        }
                        break;
                    case 11: // MASTER_ID
                        if (schemeField.type == TType.I32) {
                            struct.master_id = iprot.readI32();
                            struct.setMaster_idIsSet(true);
                        } else {
                            TProtocolUtil.skip(iprot, schemeField.type);
                        }
                        break;
                    case 12: // GROUP_CLASS
                        if (schemeField.type == TType.STRING) {
                            struct.group_class = iprot.readString();
                            struct.setGroup_classIsSet(true);
                        } else {
                            TProtocolUtil.skip(iprot, schemeField.type);
                        }
                        break;
                    // Ids this struct does not define are skipped, so data from a writer with
                    // extra fields still reads without error.
                    default:
                        TProtocolUtil.skip(iprot, schemeField.type);
                }
                // Each field entry is closed before the next header is read, whichever branch
                // above handled it.
                iprot.readFieldEnd();
            }
            iprot.readStructEnd();

            // Runs after the whole struct has been read, so any checks added to validate would see
            // the final state.
            struct.validate();
        }

        /**
         * Field order on the wire follows id order, 1 to 12. Int fields other than groupid are
         * written only when their bit is set, and reference fields only when non-null.
         */
        public void write(TProtocol oprot, StructGroup struct) throws TException {
            struct.validate();

            oprot.writeStructBegin(STRUCT_DESC);
            // groupid is written with no presence check, so an unset groupid is still emitted with
            // whatever number the field holds, 0 after clear.
            oprot.writeFieldBegin(GROUPID_FIELD_DESC);
            oprot.writeI32(struct.groupid);
            oprot.writeFieldEnd();
            // name is simply omitted when null. A reader then leaves its own name untouched, since
            // nothing arrives for that id.
            if (struct.name != null) {
                oprot.writeFieldBegin(NAME_FIELD_DESC);
                oprot.writeString(struct.name);
                oprot.writeFieldEnd();
            }
            // Only the bit decides here, so a stale value left behind by unsetIs_master is not
            // written.
            if (struct.isSetIs_master()) {
                oprot.writeFieldBegin(IS_MASTER_FIELD_DESC);
                oprot.writeI32(struct.is_master);
                oprot.writeFieldEnd();
            }
            if (struct.isSetStyle()) {
                oprot.writeFieldBegin(STYLE_FIELD_DESC);
                oprot.writeI32(struct.style);
                oprot.writeFieldEnd();
            }
            if (struct.isSetBother()) {
                oprot.writeFieldBegin(BOTHER_FIELD_DESC);
                oprot.writeI32(struct.bother);
                oprot.writeFieldEnd();
            }
            if (struct.isSetMaxnum()) {
                oprot.writeFieldBegin(MAXNUM_FIELD_DESC);
                oprot.writeI32(struct.maxnum);
                oprot.writeFieldEnd();
            }
            // For the list and the optional strings the outer null check and the inner isSet check
            // test the same thing, so a field is written exactly when it is non-null.
            if (struct.groupUserList != null) {
                if (struct.isSetGroupUserList()) {
                    oprot.writeFieldBegin(GROUP_USER_LIST_FIELD_DESC);
                    {
                        // The list header records STRUCT as the element type and the current size.
                        // Each element then writes itself as a nested struct, and the reader's
                        // loop relies on that count.
                        oprot.writeListBegin(new TList(TType.STRUCT, struct.groupUserList.size()));
                        for (StructGroupUser _iter3 : struct.groupUserList) {
                            _iter3.write(oprot);
                        }
                        oprot.writeListEnd();
                    }
                    oprot.writeFieldEnd();
                }
            }
            if (struct.note != null) {
                if (struct.isSetNote()) {
                    oprot.writeFieldBegin(NOTE_FIELD_DESC);
                    oprot.writeString(struct.note);
                    oprot.writeFieldEnd();
                }
            }
            if (struct.master_phone != null) {
                if (struct.isSetMaster_phone()) {
                    oprot.writeFieldBegin(MASTER_PHONE_FIELD_DESC);
                    oprot.writeString(struct.master_phone);
                    oprot.writeFieldEnd();
                }
            }
            if (struct.master_name != null) {
                if (struct.isSetMaster_name()) {
                    oprot.writeFieldBegin(MASTER_NAME_FIELD_DESC);
                    oprot.writeString(struct.master_name);
                    oprot.writeFieldEnd();
                }
            }
            if (struct.isSetMaster_id()) {
                oprot.writeFieldBegin(MASTER_ID_FIELD_DESC);
                oprot.writeI32(struct.master_id);
                oprot.writeFieldEnd();
            }
            if (struct.group_class != null) {
                if (struct.isSetGroup_class()) {
                    oprot.writeFieldBegin(GROUP_CLASS_FIELD_DESC);
                    oprot.writeString(struct.group_class);
                    oprot.writeFieldEnd();
                }
            }
            // The stop marker is what ends the standard reader's loop, so it must follow the last
            // field.
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }

    }

    /**
     * Supplies a new tuple encoder on each request, which matches the standard factory's behavior.
     */
    private static class StructGroupTupleSchemeFactory implements SchemeFactory {
        public StructGroupTupleScheme getScheme() {
            return new StructGroupTupleScheme();
        }
    }

    /**
     * Writes a compact layout with no field headers: a presence mask, then the values of the set
     * fields in a fixed order. Reader and writer must therefore agree exactly on bit positions and
     * field order.
     */
    private static class StructGroupTupleScheme extends TupleScheme<StructGroup> {

        @Override
        public void write(TProtocol prot, StructGroup struct) throws TException {
            // The tuple scheme needs TTupleProtocol for its bit set calls, so the cast throws
            // ClassCastException if any other protocol reports TupleScheme.
            TTupleProtocol oprot = (TTupleProtocol) prot;
            // Bit i stands for field id i + 1. For example, a struct with groupid, name and note
            // set produces bits 0, 1 and 7.
            BitSet optionals = new BitSet();
            if (struct.isSetGroupid()) {
                optionals.set(0);
            }
            if (struct.isSetName()) {
                optionals.set(1);
            }
            if (struct.isSetIs_master()) {
                optionals.set(2);
            }
            if (struct.isSetStyle()) {
                optionals.set(3);
            }
            if (struct.isSetBother()) {
                optionals.set(4);
            }
            if (struct.isSetMaxnum()) {
                optionals.set(5);
            }
            if (struct.isSetGroupUserList()) {
                optionals.set(6);
            }
            if (struct.isSetNote()) {
                optionals.set(7);
            }
            if (struct.isSetMaster_phone()) {
                optionals.set(8);
            }
            if (struct.isSetMaster_name()) {
                optionals.set(9);
            }
            if (struct.isSetMaster_id()) {
                optionals.set(10);
            }
            if (struct.isSetGroup_class()) {
                optionals.set(11);
            }
            // Writes exactly 12 bits, one for each field. The reader asks for the same width, so
            // adding a field means changing both numbers together.
            oprot.writeBitSet(optionals, 12);
            // Unlike the standard scheme, an unset groupid is not written here, so it stays unset
            // when read back through this scheme.
            if (struct.isSetGroupid()) {
                oprot.writeI32(struct.groupid);
            }
            if (struct.isSetName()) {
                oprot.writeString(struct.name);
            }
            if (struct.isSetIs_master()) {
                oprot.writeI32(struct.is_master);
            }
            if (struct.isSetStyle()) {
                oprot.writeI32(struct.style);
            }
            if (struct.isSetBother()) {
                oprot.writeI32(struct.bother);
            }
            if (struct.isSetMaxnum()) {
                oprot.writeI32(struct.maxnum);
            }
            if (struct.isSetGroupUserList()) {
                {
                    // Only the element count is written, with no element-type header; the reader
                    // assumes the elements are StructGroupUser values.
                    oprot.writeI32(struct.groupUserList.size());
                    for (StructGroupUser _iter4 : struct.groupUserList) {
                        _iter4.write(oprot);
                    }
                }
            }
            if (struct.isSetNote()) {
                oprot.writeString(struct.note);
            }
            if (struct.isSetMaster_phone()) {
                oprot.writeString(struct.master_phone);
            }
            if (struct.isSetMaster_name()) {
                oprot.writeString(struct.master_name);
            }
            if (struct.isSetMaster_id()) {
                oprot.writeI32(struct.master_id);
            }
            if (struct.isSetGroup_class()) {
                oprot.writeString(struct.group_class);
            }
        }

        @Override
        public void read(TProtocol prot, StructGroup struct) throws TException {
            // The read side relies on the same cast as write and fails the same way if given a
            // different protocol.
            TTupleProtocol iprot = (TTupleProtocol) prot;
            // Must read the same 12-bit width the writer used, or every value after the mask would
            // be read from the wrong position.
            BitSet incoming = iprot.readBitSet(12);
            // A clear bit leaves that field exactly as it was in this object, so as with the
            // standard reader, reading into a used instance keeps fields the input did not carry.
            if (incoming.get(0)) {
                struct.groupid = iprot.readI32();
                struct.setGroupidIsSet(true);
            }
            if (incoming.get(1)) {
                struct.name = iprot.readString();
                struct.setNameIsSet(true);
            }
            if (incoming.get(2)) {
                struct.is_master = iprot.readI32();
                struct.setIs_masterIsSet(true);
            }
            if (incoming.get(3)) {
                struct.style = iprot.readI32();
                struct.setStyleIsSet(true);
            }
            if (incoming.get(4)) {
                struct.bother = iprot.readI32();
                struct.setBotherIsSet(true);
            }
            if (incoming.get(5)) {
                struct.maxnum = iprot.readI32();
                struct.setMaxnumIsSet(true);
            }
            if (incoming.get(6)) {
                {
                    // A TList is built locally from the count read, only to hold the size. The
                    // element type comes from this code, not from the input.
                    TList _list5 = new TList(TType.STRUCT, iprot.readI32());
                    struct.groupUserList = new ArrayList<StructGroupUser>(_list5.size);
                    for (int _i6 = 0; _i6 < _list5.size; ++_i6) {
                        StructGroupUser _elem7;
                        _elem7 = new StructGroupUser();
                        _elem7.read(iprot);
                        struct.groupUserList.add(_elem7);
                    }
                }
                // Like the standard reader, this is a no-op once the list has been assigned, and
                // an incoming count of 0 still leaves a non-null empty list.
                struct.setGroupUserListIsSet(true);
            }
            if (incoming.get(7)) {
                struct.note = iprot.readString();
                struct.setNoteIsSet(true);
            }
            if (incoming.get(8)) {
                struct.master_phone = iprot.readString();
                struct.setMaster_phoneIsSet(true);
            }
            if (incoming.get(9)) {
                struct.master_name = iprot.readString();
                struct.setMaster_nameIsSet(true);
            }
            if (incoming.get(10)) {
                struct.master_id = iprot.readI32();
                struct.setMaster_idIsSet(true);
            }
            if (incoming.get(11)) {
                struct.group_class = iprot.readString();
                struct.setGroup_classIsSet(true);
            }
        }
    }

}
