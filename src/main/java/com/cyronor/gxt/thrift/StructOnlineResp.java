/*
 * Holds one response message with three fields: a result code, an optional list of nested message
 * structs, and an optional map from int keys to short values. The struct is read from and written
 * to Apache Thrift protocols through one of two schemes, chosen by the protocol's scheme class.
 * The standard scheme tags every field with its id and type. The tuple scheme writes a presence
 * bitmask followed by bare values. A field counts as present exactly when it is non-null; there
 * are no separate isset flags. Java serialization is routed through the compact protocol.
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
import org.apache.thrift.meta_data.MapMetaData;
import org.apache.thrift.meta_data.StructMetaData;
import org.apache.thrift.protocol.TCompactProtocol;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TList;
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

public class StructOnlineResp implements TBase<StructOnlineResp, StructOnlineResp._Fields>, Serializable, Cloneable {
  /**
   * Passed to writeStructBegin by the standard scheme.
   */
  private static final TStruct STRUCT_DESC = new TStruct("StructOnlineResp");

  /**
   * Each descriptor pairs a field's wire name, type and id. Ids 1 to 3 must match findByThriftId
   * and the case labels in the standard read switch, because decoding dispatches on the id. rRet
   * travels as I32 because the enum is sent as its integer value.
   */
  private static final TField R_RET_FIELD_DESC = new TField("rRet", TType.I32, (short)1);
  private static final TField MESSAGE_LIST__FIELD_DESC = new TField("messageList_", TType.LIST, (short)2);
  private static final TField ONLINE_USER_FIELD_DESC = new TField("onlineUser", TType.MAP, (short)3);

  /**
   * read and write fetch a factory by the protocol's getScheme() class. Only StandardScheme and
   * TupleScheme are registered as keys.
   */
  private static final Map<Class<? extends IScheme>, SchemeFactory> schemes = new HashMap<Class<? extends IScheme>, SchemeFactory>();
  static {
    schemes.put(StandardScheme.class, new StructOnlineRespStandardSchemeFactory());
    schemes.put(TupleScheme.class, new StructOnlineRespTupleSchemeFactory());
  }

  /**
   * Not marked optional, but the standard scheme still writes it only when it is non-null.
   */
  public RespResult rRet;
  /**
   * Null means absent. An empty list counts as present and is written with a count of 0.
   */
  public List<StructMessage> messageList_; // optional
  public Map<Integer,Short> onlineUser; // optional

  /** The set of fields this struct contains, along with convenience methods for finding and manipulating them. */
  public enum _Fields implements TFieldIdEnum {
    /**
     * 
     * @see RespResult
     */
    R_RET((short)1, "rRet"),
    MESSAGE_LIST_((short)2, "messageList_"),
    ONLINE_USER((short)3, "onlineUser");

    /**
     * Filled once in the static block below from each constant's field name; it backs findByName.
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
      // Maps wire ids to constants; an unknown id yields null, which fieldForId passes straight
      // back.
      switch(fieldId) {
        case 1: // R_RET
          return R_RET;
        case 2: // MESSAGE_LIST_
          return MESSAGE_LIST_;
        case 3: // ONLINE_USER
          return ONLINE_USER;
        default:
          return null;
      }
    }

    /**
     * Find the _Fields constant that matches fieldId, throwing an exception
     * if it is not found.
     */
    public static _Fields findByThriftIdOrThrow(int fieldId) {
      // For example, id 4 throws IllegalArgumentException with the message "Field 4 doesn't
      // exist!".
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
  private _Fields optionals[] = {_Fields.MESSAGE_LIST_,_Fields.ONLINE_USER};
  public static final Map<_Fields, FieldMetaData> metaDataMap;
  static {
    // Built as an EnumMap, wrapped as unmodifiable, then registered with FieldMetaData so generic
    // Thrift code can look up this struct's field types by class.
    Map<_Fields, FieldMetaData> tmpMap = new EnumMap<_Fields, FieldMetaData>(_Fields.class);
    tmpMap.put(_Fields.R_RET, new FieldMetaData("rRet", TFieldRequirementType.DEFAULT, 
        new EnumMetaData(TType.ENUM, RespResult.class)));
    tmpMap.put(_Fields.MESSAGE_LIST_, new FieldMetaData("messageList_", TFieldRequirementType.OPTIONAL, 
        new ListMetaData(TType.LIST, 
            new StructMetaData(TType.STRUCT, StructMessage.class))));
    // The key and value types here (I32, I16) must agree with the map header written by the
    // standard scheme.
    tmpMap.put(_Fields.ONLINE_USER, new FieldMetaData("onlineUser", TFieldRequirementType.OPTIONAL, 
        new MapMetaData(TType.MAP, 
            new FieldValueMetaData(TType.I32), 
            new FieldValueMetaData(TType.I16))));
    metaDataMap = Collections.unmodifiableMap(tmpMap);
    FieldMetaData.addStructMetaDataMap(StructOnlineResp.class, metaDataMap);
  }

  public StructOnlineResp() {
  }

  /**
   * Sets only rRet; both optional fields stay null, so they are absent.
   */
  public StructOnlineResp(
    RespResult rRet)
  {
    this();
    this.rRet = rRet;
  }

  /**
   * Performs a deep copy on <i>other</i>.
   */
  public StructOnlineResp(StructOnlineResp other) {
    // Copies only the fields set in other; unset fields remain null here. rRet is an enum
    // constant, so it is shared.
    if (other.isSetRRet()) {
      this.rRet = other.rRet;
    }
    if (other.isSetMessageList_()) {
      // Builds a new list and passes each element through StructMessage's copy constructor, so the
      // two structs never share the list object.
      List<StructMessage> __this__messageList_ = new ArrayList<StructMessage>();
      for (StructMessage other_element : other.messageList_) {
        __this__messageList_.add(new StructMessage(other_element));
      }
      this.messageList_ = __this__messageList_;
    }
    if (other.isSetOnlineUser()) {
      // Boxed Integer and Short values are immutable, so copying the references is enough; only
      // the map object itself is new.
      Map<Integer,Short> __this__onlineUser = new HashMap<Integer,Short>();
      for (Map.Entry<Integer, Short> other_element : other.onlineUser.entrySet()) {

        Integer other_element_key = other_element.getKey();
        Short other_element_value = other_element.getValue();

        Integer __this__onlineUser_copy_key = other_element_key;

        Short __this__onlineUser_copy_value = other_element_value;

        __this__onlineUser.put(__this__onlineUser_copy_key, __this__onlineUser_copy_value);
      }
      this.onlineUser = __this__onlineUser;
    }
  }

  public StructOnlineResp deepCopy() {
    return new StructOnlineResp(this);
  }

  @Override
  public void clear() {
    // Returns the struct to the all-absent state of the no-arg constructor.
    this.rRet = null;
    this.messageList_ = null;
    this.onlineUser = null;
  }

  /**
   * 
   * @see RespResult
   */
  public RespResult getRRet() {
    return this.rRet;
  }

  /**
   * 
   * @see RespResult
   */
  public StructOnlineResp setRRet(RespResult rRet) {
    this.rRet = rRet;
    return this;
  }

  public void unsetRRet() {
    this.rRet = null;
  }

  /** Returns true if field rRet is set (has been assigned a value) and false otherwise */
  public boolean isSetRRet() {
    return this.rRet != null;
  }

  /**
   * Passing true does nothing, because presence follows from the non-null value; only false clears
   * the field. The readers call this with true after they have already assigned the value.
   */
  public void setRRetIsSet(boolean value) {
    if (!value) {
      this.rRet = null;
    }
  }

  /**
   * Returns 0 both when the list is absent and when it is empty; use isSetMessageList_ to tell the
   * two apart.
   */
  public int getMessageList_Size() {
    return (this.messageList_ == null) ? 0 : this.messageList_.size();
  }

  public Iterator<StructMessage> getMessageList_Iterator() {
    // Returns null rather than an empty iterator when the list is absent.
    return (this.messageList_ == null) ? null : this.messageList_.iterator();
  }

  /**
   * Creates the list on first use, so adding any element marks the field present.
   */
  public void addToMessageList_(StructMessage elem) {
    if (this.messageList_ == null) {
      this.messageList_ = new ArrayList<StructMessage>();
    }
    this.messageList_.add(elem);
  }

  /**
   * Returns the live list, not a copy; changes made through it show up in the struct and in the
   * next write.
   */
  public List<StructMessage> getMessageList_() {
    return this.messageList_;
  }

  public StructOnlineResp setMessageList_(List<StructMessage> messageList_) {
    this.messageList_ = messageList_;
    return this;
  }

  public void unsetMessageList_() {
    this.messageList_ = null;
  }

  /** Returns true if field messageList_ is set (has been assigned a value) and false otherwise */
  public boolean isSetMessageList_() {
    return this.messageList_ != null;
  }

  public void setMessageList_IsSet(boolean value) {
    if (!value) {
      this.messageList_ = null;
    }
  }

  public int getOnlineUserSize() {
    return (this.onlineUser == null) ? 0 : this.onlineUser.size();
  }

  /**
   * Creates the map lazily and autoboxes both arguments; putting an existing key replaces its
   * value.
   */
  public void putToOnlineUser(int key, short val) {
    if (this.onlineUser == null) {
      this.onlineUser = new HashMap<Integer,Short>();
    }
    this.onlineUser.put(key, val);
  }

  public Map<Integer,Short> getOnlineUser() {
    return this.onlineUser;
  }

  public StructOnlineResp setOnlineUser(Map<Integer,Short> onlineUser) {
    this.onlineUser = onlineUser;
    return this;
  }

  public void unsetOnlineUser() {
    this.onlineUser = null;
  }

  /** Returns true if field onlineUser is set (has been assigned a value) and false otherwise */
  public boolean isSetOnlineUser() {
    return this.onlineUser != null;
  }

  public void setOnlineUserIsSet(boolean value) {
    if (!value) {
      this.onlineUser = null;
    }
  }

  /**
   * A null value unsets the field. The R_RET cast fails at once on a wrong type, but the List and
   * Map casts only check the raw type, so wrong element types surface later, when the values are
   * used.
   */
  public void setFieldValue(_Fields field, Object value) {
    switch (field) {
    case R_RET:
      if (value == null) {
        unsetRRet();
      } else {
        setRRet((RespResult)value);
      }
      break;

    case MESSAGE_LIST_:
      if (value == null) {
        unsetMessageList_();
      } else {
        setMessageList_((List<StructMessage>)value);
      }
      break;

    case ONLINE_USER:
      if (value == null) {
        unsetOnlineUser();
      } else {
        setOnlineUser((Map<Integer,Short>)value);
      }
      break;

    }
  }

  /**
   * Returns null for an unset field. Passing a null field throws NullPointerException from the
   * switch itself.
   */
  public Object getFieldValue(_Fields field) {
    switch (field) {
    case R_RET:
      return getRRet();

    case MESSAGE_LIST_:
      return getMessageList_();

    case ONLINE_USER:
      return getOnlineUser();

    }
    throw new IllegalStateException();
  }

  /** Returns true if field corresponding to fieldID is set (has been assigned a value) and false otherwise */
  public boolean isSet(_Fields field) {
    // Unlike getFieldValue, a null field is rejected with IllegalArgumentException before the
    // switch.
    if (field == null) {
      throw new IllegalArgumentException();
    }

    switch (field) {
    case R_RET:
      return isSetRRet();
    case MESSAGE_LIST_:
      return isSetMessageList_();
    case ONLINE_USER:
      return isSetOnlineUser();
    }
    throw new IllegalStateException();
  }

  @Override
  public boolean equals(Object that) {
    if (that == null)
      return false;
    // Any StructOnlineResp argument is routed to the typed overload; every other type is unequal.
    if (that instanceof StructOnlineResp)
      return this.equals((StructOnlineResp)that);
    return false;
  }

  public boolean equals(StructOnlineResp that) {
    if (that == null)
      return false;

    // The same rule applies to each field: absent on both sides counts as equal, present on only
    // one side is unequal, and present on both compares the values. The leading true && has no
    // effect.
    boolean this_present_rRet = true && this.isSetRRet();
    boolean that_present_rRet = true && that.isSetRRet();
    if (this_present_rRet || that_present_rRet) {
      if (!(this_present_rRet && that_present_rRet))
        return false;
      if (!this.rRet.equals(that.rRet))
        return false;
    }

    boolean this_present_messageList_ = true && this.isSetMessageList_();
    boolean that_present_messageList_ = true && that.isSetMessageList_();
    if (this_present_messageList_ || that_present_messageList_) {
      if (!(this_present_messageList_ && that_present_messageList_))
        return false;
      // List.equals is order-sensitive and compares elements with StructMessage.equals.
      if (!this.messageList_.equals(that.messageList_))
        return false;
    }

    boolean this_present_onlineUser = true && this.isSetOnlineUser();
    boolean that_present_onlineUser = true && that.isSetOnlineUser();
    if (this_present_onlineUser || that_present_onlineUser) {
      if (!(this_present_onlineUser && that_present_onlineUser))
        return false;
      // Map.equals compares entries and ignores insertion order.
      if (!this.onlineUser.equals(that.onlineUser))
        return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    return 0;
  }

  /**
   * Compares fields in id order: first by presence, then by value through TBaseHelper, returning
   * at the first difference. Absent sorts first because false compares below true. For example, an
   * unset rRet against a set one gives -1.
   */
  public int compareTo(StructOnlineResp other) {
    // For a different runtime class, the class names are compared instead. A null other throws
    // NullPointerException here.
    if (!getClass().equals(other.getClass())) {
      return getClass().getName().compareTo(other.getClass().getName());
    }

    int lastComparison = 0;
    StructOnlineResp typedOther = (StructOnlineResp)other;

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
    lastComparison = Boolean.valueOf(isSetMessageList_()).compareTo(typedOther.isSetMessageList_());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetMessageList_()) {
      lastComparison = TBaseHelper.compareTo(this.messageList_, typedOther.messageList_);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetOnlineUser()).compareTo(typedOther.isSetOnlineUser());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetOnlineUser()) {
      lastComparison = TBaseHelper.compareTo(this.onlineUser, typedOther.onlineUser);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    return 0;
  }

  public _Fields fieldForId(int fieldId) {
    return _Fields.findByThriftId(fieldId);
  }

  /**
   * read does not clear the struct first. A field missing from the input keeps whatever value the
   * struct already held.
   */
  public void read(TProtocol iprot) throws TException {
    schemes.get(iprot.getScheme()).getScheme().read(iprot, this);
  }

  public void write(TProtocol oprot) throws TException {
    schemes.get(oprot.getScheme()).getScheme().write(oprot, this);
  }

  @Override
  public String toString() {
    // rRet is always printed, as "null" when absent. The optional fields appear only when present,
    // each preceded by ", " because first is already false after rRet. For example, with the list
    // absent and the map {5=1}, the output is "StructOnlineResp(rRet:<value>, onlineUser:{5=1})".
    StringBuilder sb = new StringBuilder("StructOnlineResp(");
    boolean first = true;

    sb.append("rRet:");
    if (this.rRet == null) {
      sb.append("null");
    } else {
      sb.append(this.rRet);
    }
    first = false;
    if (isSetMessageList_()) {
      if (!first) sb.append(", ");
      sb.append("messageList_:");
      if (this.messageList_ == null) {
        sb.append("null");
      } else {
        sb.append(this.messageList_);
      }
      first = false;
    }
    if (isSetOnlineUser()) {
      if (!first) sb.append(", ");
      sb.append("onlineUser:");
      if (this.onlineUser == null) {
        sb.append("null");
      } else {
        sb.append(this.onlineUser);
      }
      first = false;
    }
    sb.append(")");
    return sb.toString();
  }

  /**
   * Has no checks, yet both schemes call it: before writing and after reading.
   */
  public void validate() throws TException {
  }

  /**
   * Replaces default Java field serialization with the struct's compact-protocol bytes written
   * onto the object stream. A TException is wrapped in an IOException.
   */
  private void writeObject(ObjectOutputStream out) throws IOException {
    try {
      write(new TCompactProtocol(new TIOStreamTransport(out)));
    } catch (TException te) {
      throw new IOException(te);
    }
  }

  /**
   * Fills this instance from the bytes produced by writeObject, so the two methods must use the
   * same protocol.
   */
  private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
    try {
      read(new TCompactProtocol(new TIOStreamTransport(in)));
    } catch (TException te) {
      throw new IOException(te);
    }
  }

  private static class StructOnlineRespStandardSchemeFactory implements SchemeFactory {
    /**
     * Returns a new scheme instance on every call.
     */
    public StructOnlineRespStandardScheme getScheme() {
      return new StructOnlineRespStandardScheme();
    }
  }

  private static class StructOnlineRespStandardScheme extends StandardScheme<StructOnlineResp> {

    public void read(TProtocol iprot, StructOnlineResp struct) throws TException {
      TField schemeField;
      // Reads field headers until STOP. A known id carrying the expected type is decoded; a known
      // id with another type, or an unknown id, is skipped with TProtocolUtil.skip, so input with
      // extra or differently typed fields still parses.
      iprot.readStructBegin();
      while (true)
      {
        schemeField = iprot.readFieldBegin();
        if (schemeField.type == TType.STOP) { 
          break;
        }
        switch (schemeField.id) {
          case 1: // R_RET
            if (schemeField.type == TType.I32) {
              // The wire carries the enum's int value, which findByValue turns back into a
              // RespResult constant.
              struct.rRet = RespResult.findByValue(iprot.readI32());
              struct.setRRetIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 2: // MESSAGE_LIST_
            if (schemeField.type == TType.LIST) {
              {
                TList _list68 = iprot.readListBegin();
                // The capacity is preallocated from the element count in the list header.
                struct.messageList_ = new ArrayList<StructMessage>(_list68.size);
                for (int _i69 = 0; _i69 < _list68.size; ++_i69)
                {
                  StructMessage _elem70;
                  _elem70 = new StructMessage();
                  // Each element reads its own nested struct from the same protocol, consuming
                  // bytes in stream order.
                  _elem70.read(iprot);
                  struct.messageList_.add(_elem70);
                }
                iprot.readListEnd();
              }
              struct.setMessageList_IsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 3: // ONLINE_USER
            if (schemeField.type == TType.MAP) {
              {
                TMap _map71 = iprot.readMapBegin();
                // A capacity of twice the count keeps every entry under the default load factor.
                // For example, a count of 6 asks for 12, which rounds up to 16 buckets with a
                // resize threshold of 12, so no rehash occurs.
                struct.onlineUser = new HashMap<Integer,Short>(2*_map71.size);
                for (int _i72 = 0; _i72 < _map71.size; ++_i72)
                {
                  int _key73;
                  short _val74;
                  // The key is read before the value, matching the order the writers use.
                  _key73 = iprot.readI32();
                  _val74 = iprot.readI16();
                  struct.onlineUser.put(_key73, _val74);
                }
                iprot.readMapEnd();
              }
              struct.setOnlineUserIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          default:
            TProtocolUtil.skip(iprot, schemeField.type);
        }
        // Called after every field, including skipped ones, to keep the protocol's field framing
        // balanced.
        iprot.readFieldEnd();
      }
      iprot.readStructEnd();

      struct.validate();
    }

    public void write(TProtocol oprot, StructOnlineResp struct) throws TException {
      struct.validate();

      oprot.writeStructBegin(STRUCT_DESC);
      // Absent fields produce no bytes at all. rRet is sent as its getValue() integer, matching
      // the I32 type in its descriptor.
      if (struct.rRet != null) {
        oprot.writeFieldBegin(R_RET_FIELD_DESC);
        oprot.writeI32(struct.rRet.getValue());
        oprot.writeFieldEnd();
      }
      if (struct.messageList_ != null) {
        // Repeats the null test above, since isSetMessageList_ is the same non-null check.
        if (struct.isSetMessageList_()) {
          oprot.writeFieldBegin(MESSAGE_LIST__FIELD_DESC);
          {
            // The header records STRUCT as the element type and the count, which the reader uses
            // to size its loop.
            oprot.writeListBegin(new TList(TType.STRUCT, struct.messageList_.size()));
            for (StructMessage _iter75 : struct.messageList_)
            {
              _iter75.write(oprot);
            }
            oprot.writeListEnd();
          }
          oprot.writeFieldEnd();
        }
      }
      if (struct.onlineUser != null) {
        if (struct.isSetOnlineUser()) {
          oprot.writeFieldBegin(ONLINE_USER_FIELD_DESC);
          {
            // The header carries I32 keys, I16 values and the entry count; the standard reader
            // allocates and loops from this count.
            oprot.writeMapBegin(new TMap(TType.I32, TType.I16, struct.onlineUser.size()));
            for (Map.Entry<Integer, Short> _iter76 : struct.onlineUser.entrySet())
            {
              oprot.writeI32(_iter76.getKey());
              oprot.writeI16(_iter76.getValue());
            }
            oprot.writeMapEnd();
          }
          oprot.writeFieldEnd();
        }
      }
      // The STOP marker ends the reader's field loop.
      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }

  }

  private static class StructOnlineRespTupleSchemeFactory implements SchemeFactory {
    public StructOnlineRespTupleScheme getScheme() {
      return new StructOnlineRespTupleScheme();
    }
  }

  private static class StructOnlineRespTupleScheme extends TupleScheme<StructOnlineResp> {

    @Override
    public void write(TProtocol prot, StructOnlineResp struct) throws TException {
      // The cast requires a TTupleProtocol. No field headers are written, so the reader must
      // expect the same three fields in the same order.
      TTupleProtocol oprot = (TTupleProtocol) prot;
      // Bit i stands for field id i+1. For example, with rRet and onlineUser present and the list
      // absent, bits 0 and 2 are set.
      BitSet optionals = new BitSet();
      if (struct.isSetRRet()) {
        optionals.set(0);
      }
      if (struct.isSetMessageList_()) {
        optionals.set(1);
      }
      if (struct.isSetOnlineUser()) {
        optionals.set(2);
      }
      oprot.writeBitSet(optionals, 3);
      if (struct.isSetRRet()) {
        oprot.writeI32(struct.rRet.getValue());
      }
      if (struct.isSetMessageList_()) {
        {
          // Writes the count as an I32 with no element-type header, followed by each element's own
          // tuple encoding.
          oprot.writeI32(struct.messageList_.size());
          for (StructMessage _iter77 : struct.messageList_)
          {
            _iter77.write(oprot);
          }
        }
      }
      if (struct.isSetOnlineUser()) {
        {
          oprot.writeI32(struct.onlineUser.size());
          for (Map.Entry<Integer, Short> _iter78 : struct.onlineUser.entrySet())
          {
            oprot.writeI32(_iter78.getKey());
            oprot.writeI16(_iter78.getValue());
          }
        }
      }
    }

    @Override
    public void read(TProtocol prot, StructOnlineResp struct) throws TException {
      TTupleProtocol iprot = (TTupleProtocol) prot;
      // Reads the 3-bit mask written above. Fields whose bit is clear are left untouched, not
      // nulled.
      BitSet incoming = iprot.readBitSet(3);
      if (incoming.get(0)) {
        struct.rRet = RespResult.findByValue(iprot.readI32());
        struct.setRRetIsSet(true);
      }
      if (incoming.get(1)) {
        {
          // The TList is built only to hold the count read from the stream; its element type is
          // fixed here, not read.
          TList _list79 = new TList(TType.STRUCT, iprot.readI32());
          struct.messageList_ = new ArrayList<StructMessage>(_list79.size);
          for (int _i80 = 0; _i80 < _list79.size; ++_i80)
          {
            StructMessage _elem81;
            _elem81 = new StructMessage();
            _elem81.read(iprot);
            struct.messageList_.add(_elem81);
          }
        }
        struct.setMessageList_IsSet(true);
      }
      if (incoming.get(2)) {
        {
          // As with the list, only the entry count comes from the stream; the key and value types
          // are fixed.
          TMap _map82 = new TMap(TType.I32, TType.I16, iprot.readI32());
          struct.onlineUser = new HashMap<Integer,Short>(2*_map82.size);
          for (int _i83 = 0; _i83 < _map82.size; ++_i83)
          {
            int _key84;
            short _val85;
            _key84 = iprot.readI32();
            _val85 = iprot.readI16();
            struct.onlineUser.put(_key84, _val85);
          }
        }
        struct.setOnlineUserIsSet(true);
      }
    }
  }

}
