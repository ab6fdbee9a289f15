/*
 * Holds one message record of ten numbered fields (four ints, three strings, two string-to-string
 * maps and a MessageType value) and moves it to and from Thrift protocols. The four int fields are
 * primitives, so their presence is kept as bits in one shared byte; every other field counts as
 * present when its reference is non-null. Reads and writes are sent to one of two nested schemes,
 * picked by the scheme class the protocol reports: a field-tagged one and a compact tuple one led
 * by a presence bitset. Java serialization goes through a compact protocol over the object stream,
 * and deep copy, equality, ordering and toString all walk the fields in id order.
 */
package com.cyronor.gxt.thrift;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.BitSet;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

import org.apache.thrift.EncodingUtils;
import org.apache.thrift.TBase;
import org.apache.thrift.TBaseHelper;
import org.apache.thrift.TException;
import org.apache.thrift.TFieldIdEnum;
import org.apache.thrift.TFieldRequirementType;
import org.apache.thrift.meta_data.EnumMetaData;
import org.apache.thrift.meta_data.FieldMetaData;
import org.apache.thrift.meta_data.FieldValueMetaData;
import org.apache.thrift.meta_data.MapMetaData;
import org.apache.thrift.protocol.TCompactProtocol;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TMap;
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

public class StructMessage implements TBase<StructMessage, StructMessage._Fields>, Serializable, Cloneable {
  /**
   * Struct header handed to writeStructBegin by the standard scheme's write.
   */
  private static final TStruct STRUCT_DESC = new TStruct("StructMessage");

  /**
   * Each descriptor ties a wire name, wire type and numeric id together; the standard reader's
   * switch matches on these same ids, so an id changed here but not in that switch breaks the
   * round trip for that field.
   */
  private static final TField FROMID_FIELD_DESC = new TField("fromid", TType.I32, (short)1);
  private static final TField TOID_FIELD_DESC = new TField("toid", TType.I32, (short)2);
  private static final TField GID_FIELD_DESC = new TField("gid", TType.I32, (short)3);
  private static final TField RTIME_FIELD_DESC = new TField("rtime", TType.STRING, (short)4);
  private static final TField MSG_CONT_FIELD_DESC = new TField("msgCont", TType.STRING, (short)5);
  private static final TField SENDFILES_FIELD_DESC = new TField("sendfiles", TType.MAP, (short)6);
  private static final TField IS_GROUP_MESSAGE_FIELD_DESC = new TField("isGroupMessage", TType.I32, (short)7);
  private static final TField MSGID_FIELD_DESC = new TField("msgid", TType.I32, (short)8);
  private static final TField SENDER_NAME_FIELD_DESC = new TField("senderName", TType.STRING, (short)9);
  private static final TField CMD_INFO_FIELD_DESC = new TField("cmdInfo", TType.MAP, (short)10);

  /**
   * Keyed by the scheme class a protocol reports from getScheme(); read and write look the factory
   * up here, so a protocol that reports any class other than these two keys finds no factory.
   */
  private static final Map<Class<? extends IScheme>, SchemeFactory> schemes = new HashMap<Class<? extends IScheme>, SchemeFactory>();
  static {
    schemes.put(StandardScheme.class, new StructMessageStandardSchemeFactory());
    schemes.put(TupleScheme.class, new StructMessageTupleSchemeFactory());
  }

  /**
   * fromid, toid, gid and msgid are primitives that can't hold null, so whether each is set lives
   * in __isset_bitfield and not in the value itself.
   */
  public int fromid;
  public int toid; // optional
  public int gid;
  /**
   * Object-typed fields like this use null to mean unset; their isSet methods only test the
   * reference for null.
   */
  public String rtime;
  public String msgCont; // optional
  public Map<String,String> sendfiles; // optional
  /** 
   * 
   * @see MessageType
   */
  public MessageType isGroupMessage;
  public int msgid; // optional
  public String senderName; // optional
  public Map<String,String> cmdInfo; // optional

  /** The set of fields this struct contains, along with convenience methods for finding and manipulating them. */
  public enum _Fields implements TFieldIdEnum {
    FROMID((short)1, "fromid"),
    TOID((short)2, "toid"),
    GID((short)3, "gid"),
    RTIME((short)4, "rtime"),
    MSG_CONT((short)5, "msgCont"),
    SENDFILES((short)6, "sendfiles"),
    /**
     * 
     * @see MessageType
     */
    IS_GROUP_MESSAGE((short)7, "isGroupMessage"),
    MSGID((short)8, "msgid"),
    SENDER_NAME((short)9, "senderName"),
    CMD_INFO((short)10, "cmdInfo");

    /**
     * Filled once in the static block below from each constant's field name; findByName returns
     * null for a name that matches no constant.
     */
    private static final Map<String, _Fields> byName = new HashMap<String, _Fields>();

    static {
      for (_Fields field : EnumSet.allOf(_Fields.class)) {
        byName.put(field.getFieldName(), field);
      }
    }

    /**
     * Find the _Fields constant that matches fieldId, or null if its not found.
     */
    public static _Fields findByThriftId(int fieldId) {
      // Ids 1 to 10 map to the constants in declaration order; any other id, such as 0 or 11,
      // falls to default and yields null.
      switch(fieldId) {
        case 1: // FROMID
          return FROMID;
        case 2: // TOID
          return TOID;
        case 3: // GID
          return GID;
        case 4: // RTIME
          return RTIME;
        case 5: // MSG_CONT
          return MSG_CONT;
        case 6: // SENDFILES
          return SENDFILES;
        case 7: // IS_GROUP_MESSAGE
          return IS_GROUP_MESSAGE;
        case 8: // MSGID
          return MSGID;
        case 9: // SENDER_NAME
          return SENDER_NAME;
        case 10: // CMD_INFO
          return CMD_INFO;
        default:
          return null;
      }
    }

    /**
     * Find the _Fields constant that matches fieldId, throwing an exception
     * if it is not found.
     */
    public static _Fields findByThriftIdOrThrow(int fieldId) {
      // Same lookup as findByThriftId but fails loudly: for id 11 it throws
      // IllegalArgumentException with the message "Field 11 doesn't exist!".
      _Fields fields = findByThriftId(fieldId);
      if (fields == null) throw new IllegalArgumentException("Field " + fieldId + " doesn't exist!");
      return fields;
    }

    /**
     * Find the _Fields constant that matches name, or null if its not found.
     */
    public static _Fields findByName(String name) {
      return byName.get(name);
    }

    /**
     * Numeric id written on the wire for this field; it must match the matching FIELD_DESC id and
     * the case label in the schemes.
     */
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
  }

  // isset id assignments
  private static final int __FROMID_ISSET_ID = 0;
  /**
   * Bit positions within __isset_bitfield: fromid 0, toid 1, gid 2, msgid 3.
   */
  private static final int __TOID_ISSET_ID = 1;
  private static final int __GID_ISSET_ID = 2;
  private static final int __MSGID_ISSET_ID = 3;
  /**
   * Presence flags of the four primitive fields packed into one byte; for example after setFromid
   * and setMsgid only bits 0 and 3 are set, giving the value 9 (1 + 8).
   */
  private byte __isset_bitfield = 0;
  private _Fields optionals[] = {_Fields.TOID,_Fields.MSG_CONT,_Fields.SENDFILES,_Fields.MSGID,_Fields.SENDER_NAME,_Fields.CMD_INFO};
  /**
   * Per-field requirement (DEFAULT or OPTIONAL) and value type, made unmodifiable and registered
   * with FieldMetaData under this class so generic Thrift code can find it by class.
   */
  public static final Map<_Fields, FieldMetaData> metaDataMap;
  static {
    // An EnumMap keeps its entries in _Fields declaration order, which is id order here.
    Map<_Fields, FieldMetaData> tmpMap = new EnumMap<_Fields, FieldMetaData>(_Fields.class);
    tmpMap.put(_Fields.FROMID, new FieldMetaData("fromid", TFieldRequirementType.DEFAULT, 
        new FieldValueMetaData(TType.I32)));
    tmpMap.put(_Fields.TOID, new FieldMetaData("toid", TFieldRequirementType.OPTIONAL, 
        new FieldValueMetaData(TType.I32)));
    tmpMap.put(_Fields.GID, new FieldMetaData("gid", TFieldRequirementType.DEFAULT, 
        new FieldValueMetaData(TType.I32)));
    tmpMap.put(_Fields.RTIME, new FieldMetaData("rtime", TFieldRequirementType.DEFAULT, 
        new FieldValueMetaData(TType.STRING)));
    tmpMap.put(_Fields.MSG_CONT, new FieldMetaData("msgCont", TFieldRequirementType.OPTIONAL, 
        new FieldValueMetaData(TType.STRING)));
    tmpMap.put(_Fields.SENDFILES, new FieldMetaData("sendfiles", TFieldRequirementType.OPTIONAL, 
        new MapMetaData(TType.MAP, 
            new FieldValueMetaData(TType.STRING), 
            new FieldValueMetaData(TType.STRING))));
    tmpMap.put(_Fields.IS_GROUP_MESSAGE, new FieldMetaData("isGroupMessage", TFieldRequirementType.DEFAULT, 
        new EnumMetaData(TType.ENUM, MessageType.class)));
    tmpMap.put(_Fields.MSGID, new FieldMetaData("msgid", TFieldRequirementType.OPTIONAL, 
        new FieldValueMetaData(TType.I32)));
    tmpMap.put(_Fields.SENDER_NAME, new FieldMetaData("senderName", TFieldRequirementType.OPTIONAL, 
        new FieldValueMetaData(TType.STRING)));
    tmpMap.put(_Fields.CMD_INFO, new FieldMetaData("cmdInfo", TFieldRequirementType.OPTIONAL, 
        new MapMetaData(TType.MAP, 
            new FieldValueMetaData(TType.STRING), 
            new FieldValueMetaData(TType.STRING))));
    metaDataMap = Collections.unmodifiableMap(tmpMap);
    FieldMetaData.addStructMetaDataMap(StructMessage.class, metaDataMap);
  }

  /**
   * Leaves every presence bit clear and every object field null, so no field counts as set.
   */
  public StructMessage() {
  }

  /**
   * Sets fromid and gid together with their flags and stores rtime and isGroupMessage by
   * reference; toid and msgid keep their flags clear, and a null rtime or isGroupMessage leaves
   * that field unset.
   */
  public StructMessage(
    int fromid,
    int gid,
    String rtime,
    MessageType isGroupMessage)
  {
    this();
    this.fromid = fromid;
    setFromidIsSet(true);
    this.gid = gid;
    setGidIsSet(true);
    this.rtime = rtime;
    this.isGroupMessage = isGroupMessage;
  }

  /**
   * Performs a deep copy on <i>other</i>.
   */
  public StructMessage(StructMessage other) {
    // Copying the whole byte carries over the presence of all four primitive fields at once, which
    // is why their values are copied without checks below.
    __isset_bitfield = other.__isset_bitfield;
    this.fromid = other.fromid;
    this.toid = other.toid;
    this.gid = other.gid;
    // Strings are immutable, so sharing the reference is enough for a deep copy.
    if (other.isSetRtime()) {
      this.rtime = other.rtime;
    }
    if (other.isSetMsgCont()) {
      this.msgCont = other.msgCont;
    }
    if (other.isSetSendfiles()) {
      // A fresh HashMap per copy means later puts into either instance's map don't reach the
      // other; keys and values are Strings, so copying their references is enough.
      Map<String,String> __this__sendfiles = new HashMap<String,String>();
      for (Map.Entry<String, String> other_element : other.sendfiles.entrySet()) {

        String other_element_key = other_element.getKey();
        String other_element_value = other_element.getValue();

        String __this__sendfiles_copy_key = other_element_key;

        String __this__sendfiles_copy_value = other_element_value;

        __this__sendfiles.put(__this__sendfiles_copy_key, __this__sendfiles_copy_value);
      }
      this.sendfiles = __this__sendfiles;
    }
    if (other.isSetIsGroupMessage()) {
      // The enum value is shared by reference, as enum constants are single instances.
      this.isGroupMessage = other.isGroupMessage;
    }
    this.msgid = other.msgid;
    if (other.isSetSenderName()) {
      this.senderName = other.senderName;
    }
    if (other.isSetCmdInfo()) {
      Map<String,String> __this__cmdInfo = new HashMap<String,String>();
      for (Map.Entry<String, String> other_element : other.cmdInfo.entrySet()) {

        String other_element_key = other_element.getKey();
        String other_element_value = other_element.getValue();

        String __this__cmdInfo_copy_key = other_element_key;

        String __this__cmdInfo_copy_value = other_element_value;

        __this__cmdInfo.put(__this__cmdInfo_copy_key, __this__cmdInfo_copy_value);
      }
      this.cmdInfo = __this__cmdInfo;
    }
  }

  public StructMessage deepCopy() {
    // Delegates to the copy constructor, so the result owns its own maps.
    return new StructMessage(this);
  }

  @Override
  public void clear() {
    // Clears each primitive's flag and zeroes its value; object fields become null, which is their
    // unset state, so afterwards no isSet method returns true.
    setFromidIsSet(false);
    this.fromid = 0;
    setToidIsSet(false);
    this.toid = 0;
    setGidIsSet(false);
    this.gid = 0;
    this.rtime = null;
    this.msgCont = null;
    this.sendfiles = null;
    this.isGroupMessage = null;
    setMsgidIsSet(false);
    this.msgid = 0;
    this.senderName = null;
    this.cmdInfo = null;
  }

  public int getFromid() {
    return this.fromid;
  }

  /**
   * Setters return this so calls can chain, for example new
   * StructMessage().setFromid(1).setGid(2).
   */
  public StructMessage setFromid(int fromid) {
    this.fromid = fromid;
    setFromidIsSet(true);
    return this;
  }

  public void unsetFromid() {
    // Clears only the flag; the int keeps its old value, so getFromid still returns it after the
    // unset.
    __isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __FROMID_ISSET_ID);
  }

  /** Returns true if field fromid is set (has been assigned a value) and false otherwise */
  public boolean isSetFromid() {
    return EncodingUtils.testBit(__isset_bitfield, __FROMID_ISSET_ID);
  }

  public void setFromidIsSet(boolean value) {
    // EncodingUtils.setBit sets the bit when value is true and clears it when false, leaving the
    // other three flags unchanged.
    __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __FROMID_ISSET_ID, value);
  }

  public int getToid() {
    return this.toid;
  }

  public StructMessage setToid(int toid) {
    this.toid = toid;
    setToidIsSet(true);
    return this;
  }

  public void unsetToid() {
    __isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __TOID_ISSET_ID);
  }

  /** Returns true if field toid is set (has been assigned a value) and false otherwise */
  public boolean isSetToid() {
    return EncodingUtils.testBit(__isset_bitfield, __TOID_ISSET_ID);
  }

  public void setToidIsSet(boolean value) {
    __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __TOID_ISSET_ID, value);
  }

  public int getGid() {
    return this.gid;
  }

  public StructMessage setGid(int gid) {
    this.gid = gid;
    setGidIsSet(true);
    return this;
  }

  public void unsetGid() {
    __isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __GID_ISSET_ID);
  }

  /** Returns true if field gid is set (has been assigned a value) and false otherwise */
  public boolean isSetGid() {
    return EncodingUtils.testBit(__isset_bitfield, __GID_ISSET_ID);
  }

  public void setGidIsSet(boolean value) {
    __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __GID_ISSET_ID, value);
  }

  public String getRtime() {
    return this.rtime;
  }

  public StructMessage setRtime(String rtime) {
    // Passing null here has the same effect as unsetRtime.
    this.rtime = rtime;
    return this;
  }

  public void unsetRtime() {
    this.rtime = null;
  }

  /** Returns true if field rtime is set (has been assigned a value) and false otherwise */
  public boolean isSetRtime() {
    return this.rtime != null;
  }

  /**
   * Only false has an effect; presence follows the reference, so true cannot mark a null rtime as
   * set.
   */
  public void setRtimeIsSet(boolean value) {
    if (!value) {
      this.rtime = null;
    }
  }

  public String getMsgCont() {
    return this.msgCont;
  }

  public StructMessage setMsgCont(String msgCont) {
    this.msgCont = msgCont;
    return this;
  }

  public void unsetMsgCont() {
    this.msgCont = null;
  }

  /** Returns true if field msgCont is set (has been assigned a value) and false otherwise */
  public boolean isSetMsgCont() {
    return this.msgCont != null;
  }

  public void setMsgContIsSet(boolean value) {
    if (!value) {
      this.msgCont = null;
    }
  }

  public int getSendfilesSize() {
    // Returns 0 both when the map is null and when it is empty, so a size of 0 doesn't tell unset
    // from empty.
    return (this.sendfiles == null) ? 0 : this.sendfiles.size();
  }

  /**
   * Creates the map on first use, so the first put also makes sendfiles count as set.
   */
  public void putToSendfiles(String key, String val) {
    if (this.sendfiles == null) {
      this.sendfiles = new HashMap<String,String>();
    }
    this.sendfiles.put(key, val);
  }

  /**
   * Returns the held map itself, so changes made through it change this struct; setSendfiles below
   * likewise keeps the caller's map.
   */
  public Map<String,String> getSendfiles() {
    return this.sendfiles;
  }

  public StructMessage setSendfiles(Map<String,String> sendfiles) {
    this.sendfiles = sendfiles;
    return this;
  }

  public void unsetSendfiles() {
    this.sendfiles = null;
  }

  /** Returns true if field sendfiles is set (has been assigned a value) and false otherwise */
  public boolean isSetSendfiles() {
    return this.sendfiles != null;
  }

  public void setSendfilesIsSet(boolean value) {
    if (!value) {
      this.sendfiles = null;
    }
  }

  /**
   * 
   * @see MessageType
   */
  public MessageType getIsGroupMessage() {
    return this.isGroupMessage;
  }

  /**
   * 
   * @see MessageType
   */
  public StructMessage setIsGroupMessage(MessageType isGroupMessage) {
    this.isGroupMessage = isGroupMessage;
    return this;
  }

  public void unsetIsGroupMessage() {
    this.isGroupMessage = null;
  }

  /** Returns true if field isGroupMessage is set (has been assigned a value) and false otherwise */
  public boolean isSetIsGroupMessage() {
    return this.isGroupMessage != null;
  }

  public void setIsGroupMessageIsSet(boolean value) {
    if (!value) {
      this.isGroupMessage = null;
    }
  }

  public int getMsgid() {
    return this.msgid;
  }

  public StructMessage setMsgid(int msgid) {
    this.msgid = msgid;
    setMsgidIsSet(true);
    return this;
  }

  public void unsetMsgid() {
    __isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __MSGID_ISSET_ID);
  }

  /** Returns true if field msgid is set (has been assigned a value) and false otherwise */
  public boolean isSetMsgid() {
    return EncodingUtils.testBit(__isset_bitfield, __MSGID_ISSET_ID);
  }

  public void setMsgidIsSet(boolean value) {
    __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __MSGID_ISSET_ID, value);
  }

  public String getSenderName() {
    return this.senderName;
  }

  public StructMessage setSenderName(String senderName) {
    this.senderName = senderName;
    return this;
  }

  public void unsetSenderName() {
    this.senderName = null;
  }

  /** Returns true if field senderName is set (has been assigned a value) and false otherwise */
  public boolean isSetSenderName() {
    return this.senderName != null;
  }

  public void setSenderNameIsSet(boolean value) {
    if (!value) {
      this.senderName = null;
    }
  }

  public int getCmdInfoSize() {
    return (this.cmdInfo == null) ? 0 : this.cmdInfo.size();
  }

  /**
   * Same lazy creation as putToSendfiles: the first put makes cmdInfo count as set.
   */
  public void putToCmdInfo(String key, String val) {
    if (this.cmdInfo == null) {
      this.cmdInfo = new HashMap<String,String>();
    }
    this.cmdInfo.put(key, val);
  }

  public Map<String,String> getCmdInfo() {
    return this.cmdInfo;
  }

  public StructMessage setCmdInfo(Map<String,String> cmdInfo) {
    this.cmdInfo = cmdInfo;
    return this;
  }

  public void unsetCmdInfo() {
    this.cmdInfo = null;
  }

  /** Returns true if field cmdInfo is set (has been assigned a value) and false otherwise */
  public boolean isSetCmdInfo() {
    return this.cmdInfo != null;
  }

  public void setCmdInfoIsSet(boolean value) {
    if (!value) {
      this.cmdInfo = null;
    }
  }

  /**
   * Generic setter used with _Fields: null unsets the field, and any other value is cast to the
   * field's Java type, so a value of the wrong type throws ClassCastException; Integer values are
   * unboxed into the primitive fields.
   */
  public void setFieldValue(_Fields field, Object value) {
    switch (field) {
    case FROMID:
      if (value == null) {
        unsetFromid();
      } else {
        setFromid((Integer)value);
      }
      break;

    case TOID:
      if (value == null) {
        unsetToid();
      } else {
        setToid((Integer)value);
      }
      break;

    case GID:
      if (value == null) {
        unsetGid();
      } else {
        setGid((Integer)value);
      }
      break;

    case RTIME:
      if (value == null) {
        unsetRtime();
      } else {
        setRtime((String)value);
      }
      break;

    case MSG_CONT:
      if (value == null) {
        unsetMsgCont();
      } else {
        setMsgCont((String)value);
      }
      break;

    case SENDFILES:
      if (value == null) {
        unsetSendfiles();
      } else {
        // The map's key and value types are not checked at this cast; only the outer Map type is.
        setSendfiles((Map<String,String>)value);
      }
      break;

    case IS_GROUP_MESSAGE:
      if (value == null) {
        unsetIsGroupMessage();
      } else {
        setIsGroupMessage((MessageType)value);
      }
      break;

    case MSGID:
      if (value == null) {
        unsetMsgid();
      } else {
        setMsgid((Integer)value);
      }
      break;

    case SENDER_NAME:
      if (value == null) {
        unsetSenderName();
      } else {
        setSenderName((String)value);
      }
      break;

    case CMD_INFO:
      if (value == null) {
        unsetCmdInfo();
      } else {
        setCmdInfo((Map<String,String>)value);
      }
      break;

    }
  }

  /**
   * Boxes primitive values and returns them whether or not their flag is set, so an unset toid
   * comes back as Integer 0.
   */
  public Object getFieldValue(_Fields field) {
    switch (field) {
    case FROMID:
      return Integer.valueOf(getFromid());

    case TOID:
      return Integer.valueOf(getToid());

    case GID:
      return Integer.valueOf(getGid());

    case RTIME:
      return getRtime();

    case MSG_CONT:
      return getMsgCont();

    case SENDFILES:
      return getSendfiles();

    case IS_GROUP_MESSAGE:
      return getIsGroupMessage();

    case MSGID:
      return Integer.valueOf(getMsgid());

    case SENDER_NAME:
      return getSenderName();

    case CMD_INFO:
      return getCmdInfo();

    }
    // Reached only if the field matches none of the cases above.
    throw new IllegalStateException();
  }

  /** Returns true if field corresponding to fieldID is set (has been assigned a value) and false otherwise */
  public boolean isSet(_Fields field) {
    // A null field is rejected before the switch with IllegalArgumentException.
    if (field == null) {
      throw new IllegalArgumentException();
    }

    switch (field) {
    case FROMID:
      return isSetFromid();
    case TOID:
      return isSetToid();
    case GID:
      return isSetGid();
    case RTIME:
      return isSetRtime();
    case MSG_CONT:
      return isSetMsgCont();
    case SENDFILES:
      return isSetSendfiles();
    case IS_GROUP_MESSAGE:
      return isSetIsGroupMessage();
    case MSGID:
      return isSetMsgid();
    case SENDER_NAME:
      return isSetSenderName();
    case CMD_INFO:
      return isSetCmdInfo();
    }
    throw new IllegalStateException();
  }

  @Override
  public boolean equals(Object that) {
    if (that == null)
      return false;
    // Any object that is not a StructMessage compares unequal.
    if (that instanceof StructMessage)
      return this.equals((StructMessage)that);
    return false;
  }

  /**
   * Compares fields in id order and stops at the first difference; optional fields must be set on
   * both sides or unset on both, and when set their values must match.
   */
  public boolean equals(StructMessage that) {
    if (that == null)
      return false;

    // Presence of fromid is fixed at true here, so only the values are compared and the flags are
    // ignored: two instances holding fromid 0 are equal even if only one called setFromid(0).
    boolean this_present_fromid = true;
    boolean that_present_fromid = true;
    if (this_present_fromid || that_present_fromid) {
      if (!(this_present_fromid && that_present_fromid))
        return false;
      if (this.fromid != that.fromid)
        return false;
    }

    // For toid the flags do count: if this has toid 5 set and that has toid unset, the check below
    // returns false.
    boolean this_present_toid = true && this.isSetToid();
    boolean that_present_toid = true && that.isSetToid();
    if (this_present_toid || that_present_toid) {
      if (!(this_present_toid && that_present_toid))
        return false;
      if (this.toid != that.toid)
        return false;
    }

    // Same as fromid: gid values are compared and their flags ignored.
    boolean this_present_gid = true;
    boolean that_present_gid = true;
    if (this_present_gid || that_present_gid) {
      if (!(this_present_gid && that_present_gid))
        return false;
      if (this.gid != that.gid)
        return false;
    }

    boolean this_present_rtime = true && this.isSetRtime();
    boolean that_present_rtime = true && that.isSetRtime();
    if (this_present_rtime || that_present_rtime) {
      if (!(this_present_rtime && that_present_rtime))
        return false;
      if (!this.rtime.equals(that.rtime))
        return false;
    }

    boolean this_present_msgCont = true && this.isSetMsgCont();
    boolean that_present_msgCont = true && that.isSetMsgCont();
    if (this_present_msgCont || that_present_msgCont) {
      if (!(this_present_msgCont && that_present_msgCont))
        return false;
      if (!this.msgCont.equals(that.msgCont))
        return false;
    }

    boolean this_present_sendfiles = true && this.isSetSendfiles();
    boolean that_present_sendfiles = true && that.isSetSendfiles();
    if (this_present_sendfiles || that_present_sendfiles) {
      if (!(this_present_sendfiles && that_present_sendfiles))
        return false;
      // Map.equals holds when both maps have the same key and value pairs, in any insertion order.
      if (!this.sendfiles.equals(that.sendfiles))
        return false;
    }

    boolean this_present_isGroupMessage = true && this.isSetIsGroupMessage();
    boolean that_present_isGroupMessage = true && that.isSetIsGroupMessage();
    if (this_present_isGroupMessage || that_present_isGroupMessage) {
      if (!(this_present_isGroupMessage && that_present_isGroupMessage))
        return false;
      if (!this.isGroupMessage.equals(that.isGroupMessage))
        return false;
    }

    boolean this_present_msgid = true && this.isSetMsgid();
    boolean that_present_msgid = true && that.isSetMsgid();
    if (this_present_msgid || that_present_msgid) {
      if (!(this_present_msgid && that_present_msgid))
        return false;
      if (this.msgid != that.msgid)
        return false;
    }

    boolean this_present_senderName = true && this.isSetSenderName();
    boolean that_present_senderName = true && that.isSetSenderName();
    if (this_present_senderName || that_present_senderName) {
      if (!(this_present_senderName && that_present_senderName))
        return false;
      if (!this.senderName.equals(that.senderName))
        return false;
    }

    boolean this_present_cmdInfo = true && this.isSetCmdInfo();
    boolean that_present_cmdInfo = true && that.isSetCmdInfo();
    if (this_present_cmdInfo || that_present_cmdInfo) {
      if (!(this_present_cmdInfo && that_present_cmdInfo))
        return false;
      if (!this.cmdInfo.equals(that.cmdInfo))
        return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    return 0;
  }

  /**
   * Orders first by class name when the classes differ, then field by field in id order; for each
   * field an unset one sorts before a set one, and only when both are set are the values compared.
   */
  public int compareTo(StructMessage other) {
    if (!getClass().equals(other.getClass())) {
      return getClass().getName().compareTo(other.getClass().getName());
    }

    int lastComparison = 0;
    StructMessage typedOther = (StructMessage)other;

    // Boolean.FALSE sorts before TRUE, so when this has fromid unset and other has it set the
    // result is -1. Unlike equals, fromid presence here comes from its flag.
    lastComparison = Boolean.valueOf(isSetFromid()).compareTo(typedOther.isSetFromid());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetFromid()) {
      lastComparison = TBaseHelper.compareTo(this.fromid, typedOther.fromid);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetToid()).compareTo(typedOther.isSetToid());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetToid()) {
      lastComparison = TBaseHelper.compareTo(this.toid, typedOther.toid);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetGid()).compareTo(typedOther.isSetGid());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetGid()) {
      lastComparison = TBaseHelper.compareTo(this.gid, typedOther.gid);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetRtime()).compareTo(typedOther.isSetRtime());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetRtime()) {
      lastComparison = TBaseHelper.compareTo(this.rtime, typedOther.rtime);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetMsgCont()).compareTo(typedOther.isSetMsgCont());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetMsgCont()) {
      lastComparison = TBaseHelper.compareTo(this.msgCont, typedOther.msgCont);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetSendfiles()).compareTo(typedOther.isSetSendfiles());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetSendfiles()) {
      lastComparison = TBaseHelper.compareTo(this.sendfiles, typedOther.sendfiles);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetIsGroupMessage()).compareTo(typedOther.isSetIsGroupMessage());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetIsGroupMessage()) {
      lastComparison = TBaseHelper.compareTo(this.isGroupMessage, typedOther.isGroupMessage);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetMsgid()).compareTo(typedOther.isSetMsgid());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetMsgid()) {
      lastComparison = TBaseHelper.compareTo(this.msgid, typedOther.msgid);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetSenderName()).compareTo(typedOther.isSetSenderName());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetSenderName()) {
      lastComparison = TBaseHelper.compareTo(this.senderName, typedOther.senderName);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetCmdInfo()).compareTo(typedOther.isSetCmdInfo());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetCmdInfo()) {
      lastComparison = TBaseHelper.compareTo(this.cmdInfo, typedOther.cmdInfo);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    return 0;
  }

  public _Fields fieldForId(int fieldId) {
    // Ids that match no field give null.
    return _Fields.findByThriftId(fieldId);
  }

  public void read(TProtocol iprot) throws TException {
    // Picks the scheme factory for the protocol's scheme class and makes a fresh scheme for each
    // call, so no scheme state is kept between calls.
    schemes.get(iprot.getScheme()).getScheme().read(iprot, this);
  }

  public void write(TProtocol oprot) throws TException {
    // Same dispatch as read, so the same protocol type reads back what it wrote.
    schemes.get(oprot.getScheme()).getScheme().write(oprot, this);
  }

  /**
   * fromid, gid, rtime and isGroupMessage are always printed, and the others only when set; for
   * example new StructMessage(1, 2, null, null) gives "StructMessage(fromid:1, gid:2, rtime:null,
   * isGroupMessage:null)".
   */
  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder("StructMessage(");
    // Becomes false once fromid is printed, so every later entry is preceded by ", ".
    boolean first = true;

    sb.append("fromid:");
    sb.append(this.fromid);
    first = false;
    if (isSetToid()) {
      if (!first) sb.append(", ");
      sb.append("toid:");
      sb.append(this.toid);
      first = false;
    }
    if (!first) sb.append(", ");
    sb.append("gid:");
    sb.append(this.gid);
    first = false;
    if (!first) sb.append(", ");
    sb.append("rtime:");
    if (this.rtime == null) {
      sb.append("null");
    } else {
      sb.append(this.rtime);
    }
    first = false;
    if (isSetMsgCont()) {
      if (!first) sb.append(", ");
      sb.append("msgCont:");
      if (this.msgCont == null) {
        sb.append("null");
      } else {
        sb.append(this.msgCont);
      }
      first = false;
    }
    if (isSetSendfiles()) {
      if (!first) sb.append(", ");
      sb.append("sendfiles:");
      if (this.sendfiles == null) {
        sb.append("null");
      } else {
        sb.append(this.sendfiles);
      }
      first = false;
    }
    if (!first) sb.append(", ");
    sb.append("isGroupMessage:");
    if (this.isGroupMessage == null) {
      sb.append("null");
    } else {
      sb.append(this.isGroupMessage);
    }
    first = false;
    if (isSetMsgid()) {
      if (!first) sb.append(", ");
      sb.append("msgid:");
      sb.append(this.msgid);
      first = false;
    }
    if (isSetSenderName()) {
      if (!first) sb.append(", ");
      sb.append("senderName:");
      if (this.senderName == null) {
        sb.append("null");
      } else {
        sb.append(this.senderName);
      }
      first = false;
    }
    if (isSetCmdInfo()) {
      if (!first) sb.append(", ");
      sb.append("cmdInfo:");
      if (this.cmdInfo == null) {
        sb.append("null");
      } else {
        sb.append(this.cmdInfo);
      }
      first = false;
    }
    sb.append(")");
    return sb.toString();
  }

  /**
   * Holds no checks, so the calls from both schemes' read and write always pass.
   */
  public void validate() throws TException {
  }

  /**
   * Java serialization writes the struct through a compact protocol over the object stream, and a
   * TException is wrapped in IOException because this method may only throw IOException.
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
      // deserialization skips field initializers, so the isset flags are reset here
      __isset_bitfield = 0;
      // A compact protocol reports the standard scheme, so the field-tagged reader runs here.
      read(new TCompactProtocol(new TIOStreamTransport(in)));
    } catch (TException te) {
      throw new IOException(te);
    }
  }

  private static class StructMessageStandardSchemeFactory implements SchemeFactory {
    /**
     * Returns a new scheme object on each call.
     */
    public StructMessageStandardScheme getScheme() {
      return new StructMessageStandardScheme();
    }
  }

  /**
   * Field-tagged scheme: each written field carries its id and type, and the reader matches on
   * them, so fields may come in any order.
   */
  private static class StructMessageStandardScheme extends StandardScheme<StructMessage> {

    /**
     * Reads field headers until STOP; a known id with the expected type is stored and marked set,
     * while a known id with another type, or an unknown id, is skipped with TProtocolUtil.skip.
     * Fields missing from the input keep whatever value the struct already held, as nothing is
     * cleared first.
     */
    public void read(TProtocol iprot, StructMessage struct) throws TException {
      TField schemeField;
      iprot.readStructBegin();
      while (true)
      {
        schemeField = iprot.readFieldBegin();
        if (schemeField.type == TType.STOP) { 
          break;
        }
        switch (schemeField.id) {
          case 1: // FROMID
            if (schemeField.type == TType.I32) {
              struct.fromid = iprot.readI32();
              // The flag must be set by hand because the primitive value alone can't show
              // presence.
              struct.setFromidIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 2: // TOID
            if (schemeField.type == TType.I32) {
              struct.toid = iprot.readI32();
              struct.setToidIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 3: // GID
            if (schemeField.type == TType.I32) {
              struct.gid = iprot.readI32();
              struct.setGidIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 4: // RTIME
            if (schemeField.type == TType.STRING) {
              struct.rtime = iprot.readString();
              // For object fields the non-null value already marks presence, so
              // setRtimeIsSet(true) changes nothing.
              struct.setRtimeIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 5: // MSG_CONT
            if (schemeField.type == TType.STRING) {
              struct.msgCont = iprot.readString();
              struct.setMsgContIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 6: // SENDFILES
            if (schemeField.type == TType.MAP) {
              {
                TMap sendfilesMap = iprot.readMapBegin();
                // Sizing at twice the entry count avoids rehashing while filling: for 6 entries
                // the capacity is 12, above the 8 needed at the default 0.75 load factor.
                struct.sendfiles = new HashMap<String,String>(2*sendfilesMap.size);
                // Reads exactly size key-value pairs; a repeated key overwrites the earlier value,
                // so the map can end up with fewer entries than size.
                for (int i = 0; i < sendfilesMap.size; ++i)
                {
                  String key;
                  String val;
                  key = iprot.readString();
                  val = iprot.readString();
                  struct.sendfiles.put(key, val);
                }
                iprot.readMapEnd();
              }
              struct.setSendfilesIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 7: // IS_GROUP_MESSAGE
            if (schemeField.type == TType.I32) {
              // The int on the wire is turned into a MessageType through MessageType.findByValue.
              struct.isGroupMessage = MessageType.findByValue(iprot.readI32());
              struct.setIsGroupMessageIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 8: // MSGID
            if (schemeField.type == TType.I32) {
              struct.msgid = iprot.readI32();
              struct.setMsgidIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 9: // SENDER_NAME
            if (schemeField.type == TType.STRING) {
              struct.senderName = iprot.readString();
              struct.setSenderNameIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 10: // CMD_INFO
            if (schemeField.type == TType.MAP) {
              {
                TMap cmdInfoMap = iprot.readMapBegin();
                // Same sizing and duplicate-key handling as the sendfiles map above.
                struct.cmdInfo = new HashMap<String,String>(2*cmdInfoMap.size);
                for (int i = 0; i < cmdInfoMap.size; ++i)
                {
                  String key;
                  String val;
                  key = iprot.readString();
                  val = iprot.readString();
                  struct.cmdInfo.put(key, val);
                }
                iprot.readMapEnd();
              }
              struct.setCmdInfoIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          default:
            // Unknown ids are consumed and ignored, so input with extra fields still parses.
            TProtocolUtil.skip(iprot, schemeField.type);
        }
        // Each field, whether stored or skipped, is closed with readFieldEnd before the next
        // header is read.
        iprot.readFieldEnd();
      }
      iprot.readStructEnd();
      struct.validate();
    }

    /**
     * fromid and gid are always written, whatever their flags; toid and msgid are written only
     * when flagged, and object fields only when non-null. A struct from the no-arg constructor
     * therefore writes fromid 0, gid 0 and then STOP.
     */
    public void write(TProtocol oprot, StructMessage struct) throws TException {
      struct.validate();

      oprot.writeStructBegin(STRUCT_DESC);
      oprot.writeFieldBegin(FROMID_FIELD_DESC);
      oprot.writeI32(struct.fromid);
      oprot.writeFieldEnd();
      if (struct.isSetToid()) {
        oprot.writeFieldBegin(TOID_FIELD_DESC);
        oprot.writeI32(struct.toid);
        oprot.writeFieldEnd();
      }
      oprot.writeFieldBegin(GID_FIELD_DESC);
      oprot.writeI32(struct.gid);
      oprot.writeFieldEnd();
      if (struct.rtime != null) {
        oprot.writeFieldBegin(RTIME_FIELD_DESC);
        oprot.writeString(struct.rtime);
        oprot.writeFieldEnd();
      }
      // The null test and isSetMsgCont test the same condition, so msgCont is written exactly when
      // it is non-null.
      if (struct.msgCont != null) {
        if (struct.isSetMsgCont()) {
          oprot.writeFieldBegin(MSG_CONT_FIELD_DESC);
          oprot.writeString(struct.msgCont);
          oprot.writeFieldEnd();
        }
      }
      if (struct.sendfiles != null) {
        if (struct.isSetSendfiles()) {
          oprot.writeFieldBegin(SENDFILES_FIELD_DESC);
          {
            // The map header carries the key type, value type and entry count ahead of the
            // entries; the reader uses the count to know how many pairs follow.
            oprot.writeMapBegin(new TMap(TType.STRING, TType.STRING, struct.sendfiles.size()));
            for (Map.Entry<String, String> entry : struct.sendfiles.entrySet())
            {
              oprot.writeString(entry.getKey());
              oprot.writeString(entry.getValue());
            }
            oprot.writeMapEnd();
          }
          oprot.writeFieldEnd();
        }
      }
      if (struct.isGroupMessage != null) {
        oprot.writeFieldBegin(IS_GROUP_MESSAGE_FIELD_DESC);
        // The enum is written as its int value from getValue().
        oprot.writeI32(struct.isGroupMessage.getValue());
        oprot.writeFieldEnd();
      }
      if (struct.isSetMsgid()) {
        oprot.writeFieldBegin(MSGID_FIELD_DESC);
        oprot.writeI32(struct.msgid);
        oprot.writeFieldEnd();
      }
      if (struct.senderName != null) {
        if (struct.isSetSenderName()) {
          oprot.writeFieldBegin(SENDER_NAME_FIELD_DESC);
          oprot.writeString(struct.senderName);
          oprot.writeFieldEnd();
        }
      }
      if (struct.cmdInfo != null) {
        if (struct.isSetCmdInfo()) {
          oprot.writeFieldBegin(CMD_INFO_FIELD_DESC);
          {
            oprot.writeMapBegin(new TMap(TType.STRING, TType.STRING, struct.cmdInfo.size()));
            for (Map.Entry<String, String> entry : struct.cmdInfo.entrySet())
            {
              oprot.writeString(entry.getKey());
              oprot.writeString(entry.getValue());
            }
            oprot.writeMapEnd();
          }
          oprot.writeFieldEnd();
        }
      }
      // The STOP marker ends the field list; it is what makes the reader's loop break.
      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }

  }

  private static class StructMessageTupleSchemeFactory implements SchemeFactory {
    /**
     * Returns a new tuple scheme object on each call.
     */
    public StructMessageTupleScheme getScheme() {
      return new StructMessageTupleScheme();
    }
  }

  /**
   * Tuple scheme: no field headers are written, only a 10-bit presence set followed by the present
   * values in fixed id order, so writer and reader must agree exactly on bit positions and order.
   */
  private static class StructMessageTupleScheme extends TupleScheme<StructMessage> {

    @Override
    public void write(TProtocol prot, StructMessage struct) throws TException {
      TTupleProtocol oprot = (TTupleProtocol) prot;
      // Bit i stands for the field with id i + 1; for example a struct with fromid, gid and rtime
      // set gets bits 0, 2 and 3.
      BitSet optionals = new BitSet();
      // Unlike the standard writer, fromid and gid are included here only when their flags are
      // set.
      if (struct.isSetFromid()) {
        optionals.set(0);
      }
      if (struct.isSetToid()) {
        optionals.set(1);
      }
      if (struct.isSetGid()) {
        optionals.set(2);
      }
      if (struct.isSetRtime()) {
        optionals.set(3);
      }
      if (struct.isSetMsgCont()) {
        optionals.set(4);
      }
      if (struct.isSetSendfiles()) {
        optionals.set(5);
      }
      if (struct.isSetIsGroupMessage()) {
        optionals.set(6);
      }
      if (struct.isSetMsgid()) {
        optionals.set(7);
      }
      if (struct.isSetSenderName()) {
        optionals.set(8);
      }
      if (struct.isSetCmdInfo()) {
        optionals.set(9);
      }
      // Exactly 10 bits are written, one per field; the reader asks for the same 10.
      oprot.writeBitSet(optionals, 10);
      // Values follow in the same order as the bits, and the reader takes them back in that order.
      if (struct.isSetFromid()) {
        oprot.writeI32(struct.fromid);
      }
      if (struct.isSetToid()) {
        oprot.writeI32(struct.toid);
      }
      if (struct.isSetGid()) {
        oprot.writeI32(struct.gid);
      }
      if (struct.isSetRtime()) {
        oprot.writeString(struct.rtime);
      }
      if (struct.isSetMsgCont()) {
        oprot.writeString(struct.msgCont);
      }
      if (struct.isSetSendfiles()) {
        {
          // Maps are written as a bare count followed by key and value strings, with no type
          // header as in the standard scheme.
          oprot.writeI32(struct.sendfiles.size());
          for (Map.Entry<String, String> entry : struct.sendfiles.entrySet())
          {
            oprot.writeString(entry.getKey());
            oprot.writeString(entry.getValue());
          }
        }
      }
      if (struct.isSetIsGroupMessage()) {
        oprot.writeI32(struct.isGroupMessage.getValue());
      }
      if (struct.isSetMsgid()) {
        oprot.writeI32(struct.msgid);
      }
      if (struct.isSetSenderName()) {
        oprot.writeString(struct.senderName);
      }
      if (struct.isSetCmdInfo()) {
        {
          oprot.writeI32(struct.cmdInfo.size());
          for (Map.Entry<String, String> entry : struct.cmdInfo.entrySet())
          {
            oprot.writeString(entry.getKey());
            oprot.writeString(entry.getValue());
          }
        }
      }
    }

    @Override
    public void read(TProtocol prot, StructMessage struct) throws TException {
      TTupleProtocol iprot = (TTupleProtocol) prot;
      // Each bit read here decides whether the matching value follows; fields whose bit is clear
      // keep whatever value the struct held before.
      BitSet incoming = iprot.readBitSet(10);
      if (incoming.get(0)) {
        struct.fromid = iprot.readI32();
        struct.setFromidIsSet(true);
      }
      if (incoming.get(1)) {
        struct.toid = iprot.readI32();
        struct.setToidIsSet(true);
      }
      if (incoming.get(2)) {
        struct.gid = iprot.readI32();
        struct.setGidIsSet(true);
      }
      if (incoming.get(3)) {
        struct.rtime = iprot.readString();
        struct.setRtimeIsSet(true);
      }
      if (incoming.get(4)) {
        struct.msgCont = iprot.readString();
        struct.setMsgContIsSet(true);
      }
      if (incoming.get(5)) {
        {
          // The TMap is built only to carry the count; the key and value types are fixed to
          // STRING, since the tuple format doesn't send them.
          TMap sendfilesMap = new TMap(TType.STRING, TType.STRING, iprot.readI32());
          // Same twice-the-count sizing as the standard reader, and a repeated key overwrites the
          // earlier value.
          struct.sendfiles = new HashMap<String,String>(2*sendfilesMap.size);
          for (int i = 0; i < sendfilesMap.size; ++i)
          {
            String key;
            String val;
            key = iprot.readString();
            val = iprot.readString();
            struct.sendfiles.put(key, val);
          }
        }
        struct.setSendfilesIsSet(true);
      }
      if (incoming.get(6)) {
        // Rebuilds the enum from its int value, the same way the standard reader does.
        struct.isGroupMessage = MessageType.findByValue(iprot.readI32());
        struct.setIsGroupMessageIsSet(true);
      }
      if (incoming.get(7)) {
        struct.msgid = iprot.readI32();
        struct.setMsgidIsSet(true);
      }
      if (incoming.get(8)) {
        struct.senderName = iprot.readString();
        struct.setSenderNameIsSet(true);
      }
      if (incoming.get(9)) {
        {
          TMap cmdInfoMap = new TMap(TType.STRING, TType.STRING, iprot.readI32());
          // Same handling as the sendfiles map: count, then that many key and value strings.
          struct.cmdInfo = new HashMap<String,String>(2*cmdInfoMap.size);
          for (int i = 0; i < cmdInfoMap.size; ++i)
          {
            String key;
            String val;
            key = iprot.readString();
            val = iprot.readString();
            struct.cmdInfo.put(key, val);
          }
        }
        struct.setCmdInfoIsSet(true);
      }
    }
  }

}
