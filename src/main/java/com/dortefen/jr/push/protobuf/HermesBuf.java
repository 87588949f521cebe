/*
 * Defines a single protobuf-lite message, HermesMsg, that carries a push notification as twelve
 * scalar fields (ints, one bool and four strings) numbered 1 to 12, plus the Builder used to
 * create and change it. Values flow one way: callers fill a Builder, whose setters copy the shared
 * instance on first write and then call the message's private setters, and the finished message is
 * read through the getters declared on HermesMsgOrBuilder. writeTo and getSerializedSize emit only
 * fields that differ from their defaults, in field-number order. Parsing goes through the static
 * parseFrom family, which hands the shared DEFAULT_INSTANCE to the library; the library then calls
 * dynamicMethod to make an empty instance and to read tags into it.
 */
package com.dortefen.jr.push.protobuf;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;

/**
 * Holder class only; the private constructor below means it is never instantiated, and its nested
 * types are reached as HermesBuf.HermesMsg and HermesBuf.HermesMsgOrBuilder.
 */
public final class HermesBuf {
  private HermesBuf() {}

  /**
   * Read-only view shared by HermesMsg and its Builder, so code that only reads fields can accept
   * either a built message or a builder still being filled.
   */
  public interface HermesMsgOrBuilder extends
      // @@protoc_insertion_point(interface_extends:HermesMsg)
      MessageLiteOrBuilder {

    /**
     * <code>int32 msgType = 1;</code>
     */
    int getMsgType();

    /**
     * <code>int32 msgId = 2;</code>
     */
    int getMsgId();

    /**
     * <code>int32 broadcast = 3;</code>
     */
    int getBroadcast();

    /**
     * <code>string payload = 4;</code>
     */
    String getPayload();
    /**
     * <code>string payload = 4;</code>
     */
    ByteString
        getPayloadBytes();

    /**
     * <code>int32 notifyPrompt = 5;</code>
     */
    int getNotifyPrompt();

    /**
     * <code>int32 notifyId = 6;</code>
     */
    int getNotifyId();

    /**
     * <code>bool isDup = 7;</code>
     */
    boolean getIsDup();

    /**
     * <code>int32 notifyType = 8;</code>
     */
    int getNotifyType();

    /**
     * <code>string title = 9;</code>
     */
    String getTitle();
    /**
     * <code>string title = 9;</code>
     */
    ByteString
        getTitleBytes();

    /**
     * <code>string describe = 10;</code>
     */
    String getDescribe();
    /**
     * <code>string describe = 10;</code>
     */
    ByteString
        getDescribeBytes();

    /**
     * <code>int32 jumpType = 11;</code>
     */
    int getJumpType();

    /**
     * <code>string path = 12;</code>
     */
    String getPath();
    /**
     * <code>string path = 12;</code>
     */
    ByteString
        getPathBytes();
  }
  /**
   * Protobuf type {@code HermesMsg}
   */
  public  static final class HermesMsg extends
      GeneratedMessageLite<
          HermesMsg, HermesMsg.Builder> implements
      // @@protoc_insertion_point(message_implements:HermesMsg)
      HermesMsgOrBuilder {
    /**
     * Strings start as "" rather than null; writeTo, getSerializedSize and the merge visitor all
     * call isEmpty() on these fields without a null check, so this invariant must hold from
     * construction on.
     */
    private HermesMsg() {
      payload_ = "";
      title_ = "";
      describe_ = "";
      path_ = "";
    }
    /**
     * Field numbers are part of the wire format: changing one breaks reading data written with the
     * old number, and each must match the tag cases in dynamicMethod.
     */
    public static final int MSGTYPE_FIELD_NUMBER = 1;
    private int msgType_;
    /**
     * <code>int32 msgType = 1;</code>
     */
    public int getMsgType() {
      return msgType_;
    }
    /**
     * Private, so the only way to change a field from outside is through the Builder, which copies
     * the instance first; a built message therefore never changes after it is returned.
     */
    private void setMsgType(int value) {
      
      msgType_ = value;
    }
    /**
     * Resetting to 0 is the same as never setting the field, because writeTo skips zero ints and
     * the field then takes up no bytes on the wire.
     */
    private void clearMsgType() {
      
      msgType_ = 0;
    }

    public static final int MSGID_FIELD_NUMBER = 2;
    private int msgId_;
    /**
     * <code>int32 msgId = 2;</code>
     */
    public int getMsgId() {
      return msgId_;
    }
    private void setMsgId(int value) {
      
      msgId_ = value;
    }
    private void clearMsgId() {
      
      msgId_ = 0;
    }

    public static final int BROADCAST_FIELD_NUMBER = 3;
    private int broadcast_;
    /**
     * <code>int32 broadcast = 3;</code>
     */
    public int getBroadcast() {
      return broadcast_;
    }
    private void setBroadcast(int value) {
      
      broadcast_ = value;
    }
    private void clearBroadcast() {
      
      broadcast_ = 0;
    }

    public static final int PAYLOAD_FIELD_NUMBER = 4;
    /**
     * Never null: the constructor sets it to "", the setters reject null, and parsing stores only
     * strings that were read from the stream.
     */
    private String payload_;
    /**
     * <code>string payload = 4;</code>
     */
    public String getPayload() {
      return payload_;
    }
    /**
     * <code>string payload = 4;</code>
     */
    public ByteString
        getPayloadBytes() {
      // Encodes the string to UTF-8 on every call and returns a new ByteString; callers that need
      // the bytes often should keep the result rather than call this repeatedly.
      return ByteString.copyFromUtf8(payload_);
    }
    private void setPayload(
        String value) {
      // Rejecting null here is what keeps payload_ non-null, so serialization and the merge
      // visitor can call isEmpty() on it safely.
      if (value == null) {
    throw new NullPointerException();
  }
  
      payload_ = value;
    }
    private void clearPayload() {
      
      // Takes the default instance's value, which is "", so a cleared payload is skipped by
      // writeTo exactly like one that was never set.
      payload_ = getDefaultInstance().getPayload();
    }
    private void setPayloadBytes(
        ByteString value) {
      if (value == null) {
    throw new NullPointerException();
  }
  // Rejects bytes that are not valid UTF-8 before decoding, so the field always holds text that
  // round-trips to the same bytes on output.
  checkByteStringIsUtf8(value);
      payload_ = value.toStringUtf8();
    }

    public static final int NOTIFYPROMPT_FIELD_NUMBER = 5;
    private int notifyPrompt_;
    /**
     * <code>int32 notifyPrompt = 5;</code>
     */
    public int getNotifyPrompt() {
      return notifyPrompt_;
    }
    private void setNotifyPrompt(int value) {
      
      notifyPrompt_ = value;
    }
    private void clearNotifyPrompt() {
      
      notifyPrompt_ = 0;
    }

    public static final int NOTIFYID_FIELD_NUMBER = 6;
    private int notifyId_;
    /**
     * <code>int32 notifyId = 6;</code>
     */
    public int getNotifyId() {
      return notifyId_;
    }
    private void setNotifyId(int value) {
      
      notifyId_ = value;
    }
    private void clearNotifyId() {
      
      notifyId_ = 0;
    }

    public static final int ISDUP_FIELD_NUMBER = 7;
    /**
     * Boolean default is false; only true is written to the wire, so a message whose isDup is
     * false serializes identically to one where it was never set.
     */
    private boolean isDup_;
    /**
     * <code>bool isDup = 7;</code>
     */
    public boolean getIsDup() {
      return isDup_;
    }
    private void setIsDup(boolean value) {
      
      isDup_ = value;
    }
    private void clearIsDup() {
      
      isDup_ = false;
    }

    public static final int NOTIFYTYPE_FIELD_NUMBER = 8;
    private int notifyType_;
    /**
     * <code>int32 notifyType = 8;</code>
     */
    public int getNotifyType() {
      return notifyType_;
    }
    private void setNotifyType(int value) {
      
      notifyType_ = value;
    }
    private void clearNotifyType() {
      
      notifyType_ = 0;
    }

    public static final int TITLE_FIELD_NUMBER = 9;
    private String title_;
    /**
     * <code>string title = 9;</code>
     */
    public String getTitle() {
      return title_;
    }
    /**
     * <code>string title = 9;</code>
     */
    public ByteString
        getTitleBytes() {
      return ByteString.copyFromUtf8(title_);
    }
    private void setTitle(
        String value) {
      if (value == null) {
    throw new NullPointerException();
  }
  
      title_ = value;
    }
    private void clearTitle() {
      
      title_ = getDefaultInstance().getTitle();
    }
    private void setTitleBytes(
        ByteString value) {
      if (value == null) {
    throw new NullPointerException();
  }
  checkByteStringIsUtf8(value);
      title_ = value.toStringUtf8();
    }

    public static final int DESCRIBE_FIELD_NUMBER = 10;
    private String describe_;
    /**
     * <code>string describe = 10;</code>
     */
    public String getDescribe() {
      return describe_;
    }
    /**
     * <code>string describe = 10;</code>
     */
    public ByteString
        getDescribeBytes() {
      return ByteString.copyFromUtf8(describe_);
    }
    private void setDescribe(
        String value) {
      if (value == null) {
    throw new NullPointerException();
  }
  
      describe_ = value;
    }
    private void clearDescribe() {
      
      describe_ = getDefaultInstance().getDescribe();
    }
    private void setDescribeBytes(
        ByteString value) {
      if (value == null) {
    throw new NullPointerException();
  }
  checkByteStringIsUtf8(value);
      describe_ = value.toStringUtf8();
    }

    public static final int JUMPTYPE_FIELD_NUMBER = 11;
    private int jumpType_;
    /**
     * <code>int32 jumpType = 11;</code>
     */
    public int getJumpType() {
      return jumpType_;
    }
    private void setJumpType(int value) {
      
      jumpType_ = value;
    }
    private void clearJumpType() {
      
      jumpType_ = 0;
    }

    public static final int PATH_FIELD_NUMBER = 12;
    private String path_;
    /**
     * <code>string path = 12;</code>
     */
    public String getPath() {
      return path_;
    }
    /**
     * <code>string path = 12;</code>
     */
    public ByteString
        getPathBytes() {
      return ByteString.copyFromUtf8(path_);
    }
    private void setPath(
        String value) {
      if (value == null) {
    throw new NullPointerException();
  }
  
      path_ = value;
    }
    private void clearPath() {
      
      path_ = getDefaultInstance().getPath();
    }
    private void setPathBytes(
        ByteString value) {
      if (value == null) {
    throw new NullPointerException();
  }
  checkByteStringIsUtf8(value);
      path_ = value.toStringUtf8();
    }

    /**
     * Writes each field in ascending field-number order and skips any field still at its default
     * (0, false or ""), so a message with every field at default serializes to zero bytes. For
     * example, with msgType_ = 5 and everything else default, the output is the two bytes 0x08
     * 0x05: tag (1 << 3 | 0) = 8, then the varint 5.
     */
    public void writeTo(CodedOutputStream output) throws IOException {
      if (msgType_ != 0) {
        output.writeInt32(1, msgType_);
      }
      if (msgId_ != 0) {
        output.writeInt32(2, msgId_);
      }
      if (broadcast_ != 0) {
        output.writeInt32(3, broadcast_);
      }
      // Strings are compared against "" rather than null, relying on the non-null invariant set up
      // in the constructor and setters.
      if (!payload_.isEmpty()) {
        output.writeString(4, getPayload());
      }
      if (notifyPrompt_ != 0) {
        output.writeInt32(5, notifyPrompt_);
      }
      if (notifyId_ != 0) {
        output.writeInt32(6, notifyId_);
      }
      if (isDup_ != false) {
        output.writeBool(7, isDup_);
      }
      if (notifyType_ != 0) {
        output.writeInt32(8, notifyType_);
      }
      if (!title_.isEmpty()) {
        output.writeString(9, getTitle());
      }
      if (!describe_.isEmpty()) {
        output.writeString(10, getDescribe());
      }
      if (jumpType_ != 0) {
        output.writeInt32(11, jumpType_);
      }
      if (!path_.isEmpty()) {
        output.writeString(12, getPath());
      }
    }

    /**
     * Must add up exactly the same fields, under the same default-skipping conditions, as writeTo;
     * a condition changed in one method and not the other makes the declared size disagree with
     * the bytes actually written.
     */
    public int getSerializedSize() {
      // memoizedSerializedSize holds -1 until the first call and the computed byte count
      // afterwards; caching is sound because a built message cannot change once the Builder has
      // handed it out.
      int size = memoizedSerializedSize;
      if (size != -1) return size;

      size = 0;
      // Each int field costs one tag byte plus its varint: msgType_ = 5 gives 1 + 1 = 2 bytes,
      // while a negative int32 is sign-extended and takes 1 + 10 = 11 bytes.
      if (msgType_ != 0) {
        size += CodedOutputStream
          .computeInt32Size(1, msgType_);
      }
      if (msgId_ != 0) {
        size += CodedOutputStream
          .computeInt32Size(2, msgId_);
      }
      if (broadcast_ != 0) {
        size += CodedOutputStream
          .computeInt32Size(3, broadcast_);
      }
      if (!payload_.isEmpty()) {
        size += CodedOutputStream
          .computeStringSize(4, getPayload());
      }
      if (notifyPrompt_ != 0) {
        size += CodedOutputStream
          .computeInt32Size(5, notifyPrompt_);
      }
      if (notifyId_ != 0) {
        size += CodedOutputStream
          .computeInt32Size(6, notifyId_);
      }
      if (isDup_ != false) {
        size += CodedOutputStream
          .computeBoolSize(7, isDup_);
      }
      if (notifyType_ != 0) {
        size += CodedOutputStream
          .computeInt32Size(8, notifyType_);
      }
      if (!title_.isEmpty()) {
        size += CodedOutputStream
          .computeStringSize(9, getTitle());
      }
      if (!describe_.isEmpty()) {
        size += CodedOutputStream
          .computeStringSize(10, getDescribe());
      }
      if (jumpType_ != 0) {
        size += CodedOutputStream
          .computeInt32Size(11, jumpType_);
      }
      if (!path_.isEmpty()) {
        size += CodedOutputStream
          .computeStringSize(12, getPath());
      }
      // Stored only after the full sum is computed, so a later call returns at the check above
      // without walking the fields again.
      memoizedSerializedSize = size;
      return size;
    }

    /**
     * Every parseFrom overload passes the shared DEFAULT_INSTANCE to the library as a template,
     * which then calls dynamicMethod for NEW_MUTABLE_INSTANCE and MERGE_FROM_STREAM to build the
     * result.
     */
    public static HermesMsg parseFrom(
        ByteString data)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static HermesMsg parseFrom(
        ByteString data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    /**
     * Malformed input, such as a string field holding invalid UTF-8 or a truncated varint,
     * surfaces as InvalidProtocolBufferException instead of returning a partly filled message.
     */
    public static HermesMsg parseFrom(byte[] data)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static HermesMsg parseFrom(
        byte[] data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    /**
     * Reads the stream to its end as a single message; for several messages on one stream use
     * parseDelimitedFrom, which stops after one.
     */
    public static HermesMsg parseFrom(InputStream input)
        throws IOException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static HermesMsg parseFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    /**
     * Expects a varint byte length before each message, so several messages can follow one another
     * on one stream and each call consumes exactly one of them.
     */
    public static HermesMsg parseDelimitedFrom(InputStream input)
        throws IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static HermesMsg parseDelimitedFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return parseDelimitedFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    /**
     * Reads from a CodedInputStream the caller already has open, for example when this message is
     * embedded in a larger stream the caller is decoding itself.
     */
    public static HermesMsg parseFrom(
        CodedInputStream input)
        throws IOException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static HermesMsg parseFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }

    /**
     * Starts from the empty default, so a builder that gets no setter calls builds a message with
     * every field at its default.
     */
    public static Builder newBuilder() {
      return (Builder) DEFAULT_INSTANCE.toBuilder();
    }
    /**
     * Copies every field of prototype that differs from its default into the new builder; fields
     * left at default in prototype stay at default in the builder too.
     */
    public static Builder newBuilder(HermesMsg prototype) {
      return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }

    /**
     * Protobuf type {@code HermesMsg}
     */
    public static final class Builder extends
        GeneratedMessageLite.Builder<
          HermesMsg, Builder> implements
        // @@protoc_insertion_point(builder_implements:HermesMsg)
        HermesMsgOrBuilder {
      // Construct using HermesMsg.newBuilder()
      private Builder() {
        // The builder begins by pointing at the shared DEFAULT_INSTANCE; copyOnWrite in each
        // setter replaces it with a private copy before the first change, so the default is never
        // modified.
        super(DEFAULT_INSTANCE);
      }


      /**
       * <code>int32 msgType = 1;</code>
       */
      public int getMsgType() {
        // Getters read the builder's current instance directly and need no copy, since reading
        // cannot alter the shared default.
        return instance.getMsgType();
      }
      /**
       * <code>int32 msgType = 1;</code>
       */
      public Builder setMsgType(int value) {
        // copyOnWrite must run before the write: without it the setter would change the shared
        // default instance, or a message already returned by build().
        copyOnWrite();
        instance.setMsgType(value);
        return this;
      }
      /**
       * <code>int32 msgType = 1;</code>
       */
      public Builder clearMsgType() {
        copyOnWrite();
        instance.clearMsgType();
        return this;
      }

      /**
       * <code>int32 msgId = 2;</code>
       */
      public int getMsgId() {
        return instance.getMsgId();
      }
      /**
       * <code>int32 msgId = 2;</code>
       */
      public Builder setMsgId(int value) {
        copyOnWrite();
        instance.setMsgId(value);
        return this;
      }
      /**
       * <code>int32 msgId = 2;</code>
       */
      public Builder clearMsgId() {
        copyOnWrite();
        instance.clearMsgId();
        return this;
      }

      /**
       * <code>int32 broadcast = 3;</code>
       */
      public int getBroadcast() {
        return instance.getBroadcast();
      }
      /**
       * <code>int32 broadcast = 3;</code>
       */
      public Builder setBroadcast(int value) {
        copyOnWrite();
        instance.setBroadcast(value);
        return this;
      }
      /**
       * <code>int32 broadcast = 3;</code>
       */
      public Builder clearBroadcast() {
        copyOnWrite();
        instance.clearBroadcast();
        return this;
      }

      /**
       * <code>string payload = 4;</code>
       */
      public String getPayload() {
        return instance.getPayload();
      }
      /**
       * <code>string payload = 4;</code>
       */
      public ByteString
          getPayloadBytes() {
        return instance.getPayloadBytes();
      }
      /**
       * <code>string payload = 4;</code>
       */
      public Builder setPayload(
          String value) {
        // A null value is rejected by the message's setter after the copy is made, so the builder
        // keeps its earlier value for this field.
        copyOnWrite();
        instance.setPayload(value);
        return this;
      }
      /**
       * <code>string payload = 4;</code>
       */
      public Builder clearPayload() {
        copyOnWrite();
        instance.clearPayload();
        return this;
      }
      /**
       * <code>string payload = 4;</code>
       */
      public Builder setPayloadBytes(
          ByteString value) {
        // Invalid UTF-8 is rejected inside the message's setter, so the builder keeps its earlier
        // value for this field when the check fails.
        copyOnWrite();
        instance.setPayloadBytes(value);
        return this;
      }

      /**
       * <code>int32 notifyPrompt = 5;</code>
       */
      public int getNotifyPrompt() {
        return instance.getNotifyPrompt();
      }
      /**
       * <code>int32 notifyPrompt = 5;</code>
       */
      public Builder setNotifyPrompt(int value) {
        copyOnWrite();
        instance.setNotifyPrompt(value);
        return this;
      }
      /**
       * <code>int32 notifyPrompt = 5;</code>
       */
      public Builder clearNotifyPrompt() {
        copyOnWrite();
        instance.clearNotifyPrompt();
        return this;
      }

      /**
       * <code>int32 notifyId = 6;</code>
       */
      public int getNotifyId() {
        return instance.getNotifyId();
      }
      /**
       * <code>int32 notifyId = 6;</code>
       */
      public Builder setNotifyId(int value) {
        copyOnWrite();
        instance.setNotifyId(value);
        return this;
      }
      /**
       * <code>int32 notifyId = 6;</code>
       */
      public Builder clearNotifyId() {
        copyOnWrite();
        instance.clearNotifyId();
        return this;
      }

      /**
       * <code>bool isDup = 7;</code>
       */
      public boolean getIsDup() {
        return instance.getIsDup();
      }
      /**
       * <code>bool isDup = 7;</code>
       */
      public Builder setIsDup(boolean value) {
        copyOnWrite();
        instance.setIsDup(value);
        return this;
      }
      /**
       * <code>bool isDup = 7;</code>
       */
      public Builder clearIsDup() {
        copyOnWrite();
        instance.clearIsDup();
        return this;
      }

      /**
       * <code>int32 notifyType = 8;</code>
       */
      public int getNotifyType() {
        return instance.getNotifyType();
      }
      /**
       * <code>int32 notifyType = 8;</code>
       */
      public Builder setNotifyType(int value) {
        copyOnWrite();
        instance.setNotifyType(value);
        return this;
      }
      /**
       * <code>int32 notifyType = 8;</code>
       */
      public Builder clearNotifyType() {
        copyOnWrite();
        instance.clearNotifyType();
        return this;
      }

      /**
       * <code>string title = 9;</code>
       */
      public String getTitle() {
        return instance.getTitle();
      }
      /**
       * <code>string title = 9;</code>
       */
      public ByteString
          getTitleBytes() {
        return instance.getTitleBytes();
      }
      /**
       * <code>string title = 9;</code>
       */
      public Builder setTitle(
          String value) {
        copyOnWrite();
        instance.setTitle(value);
        return this;
      }
      /**
       * <code>string title = 9;</code>
       */
      public Builder clearTitle() {
        copyOnWrite();
        instance.clearTitle();
        return this;
      }
      /**
       * <code>string title = 9;</code>
       */
      public Builder setTitleBytes(
          ByteString value) {
        copyOnWrite();
        instance.setTitleBytes(value);
        return this;
      }

      /**
       * <code>string describe = 10;</code>
       */
      public String getDescribe() {
        return instance.getDescribe();
      }
      /**
       * <code>string describe = 10;</code>
       */
      public ByteString
          getDescribeBytes() {
        return instance.getDescribeBytes();
      }
      /**
       * <code>string describe = 10;</code>
       */
      public Builder setDescribe(
          String value) {
        copyOnWrite();
        instance.setDescribe(value);
        return this;
      }
      /**
       * <code>string describe = 10;</code>
       */
      public Builder clearDescribe() {
        copyOnWrite();
        instance.clearDescribe();
        return this;
      }
      /**
       * <code>string describe = 10;</code>
       */
      public Builder setDescribeBytes(
          ByteString value) {
        copyOnWrite();
        instance.setDescribeBytes(value);
        return this;
      }

      /**
       * <code>int32 jumpType = 11;</code>
       */
      public int getJumpType() {
        return instance.getJumpType();
      }
      /**
       * <code>int32 jumpType = 11;</code>
       */
      public Builder setJumpType(int value) {
        copyOnWrite();
        instance.setJumpType(value);
        return this;
      }
      /**
       * <code>int32 jumpType = 11;</code>
       */
      public Builder clearJumpType() {
        copyOnWrite();
        instance.clearJumpType();
        return this;
      }

      /**
       * <code>string path = 12;</code>
       */
      public String getPath() {
        return instance.getPath();
      }
      /**
       * <code>string path = 12;</code>
       */
      public ByteString
          getPathBytes() {
        return instance.getPathBytes();
      }
      /**
       * <code>string path = 12;</code>
       */
      public Builder setPath(
          String value) {
        copyOnWrite();
        instance.setPath(value);
        return this;
      }
      /**
       * <code>string path = 12;</code>
       */
      public Builder clearPath() {
        copyOnWrite();
        instance.clearPath();
        return this;
      }
      /**
       * <code>string path = 12;</code>
       */
      public Builder setPathBytes(
          ByteString value) {
        copyOnWrite();
        instance.setPathBytes(value);
        return this;
      }

      // @@protoc_insertion_point(builder_scope:HermesMsg)
    }
    /**
     * Single dispatch point through which the protobuf-lite runtime asks for instances, builders,
     * merging, parsing and the parser; each case corresponds to one MethodToInvoke value.
     */
    protected final Object dynamicMethod(
        MethodToInvoke method,
        Object arg0, Object arg1) {
      switch (method) {
        // Produces a blank instance for the parser or a builder to fill; its strings are already
        // "" because of the private constructor.
        case NEW_MUTABLE_INSTANCE: {
          return new HermesMsg();
        }
        // Returns a non-null object for every message, since this message has no fields that must
        // be present.
        case IS_INITIALIZED: {
          return DEFAULT_INSTANCE;
        }
        // All fields are primitives or Strings, so there are no nested collections or messages to
        // freeze and nothing needs to be done here.
        case MAKE_IMMUTABLE: {
          return null;
        }
        case NEW_BUILDER: {
          return new Builder();
        }
        // Passes each field to the visitor along with a flag that is true only when the field
        // differs from its default, so a merge can keep this message's value where the other side
        // still holds the default.
        case VISIT: {
          Visitor visitor = (Visitor) arg0;
          HermesMsg other = (HermesMsg) arg1;
          // For example, merging other.msgType_ = 7 into msgType_ = 3 gives 7, while merging
          // other.msgType_ = 0 into 3 leaves 3.
          msgType_ = visitor.visitInt(msgType_ != 0, msgType_,
              other.msgType_ != 0, other.msgType_);
          msgId_ = visitor.visitInt(msgId_ != 0, msgId_,
              other.msgId_ != 0, other.msgId_);
          broadcast_ = visitor.visitInt(broadcast_ != 0, broadcast_,
              other.broadcast_ != 0, other.broadcast_);
          payload_ = visitor.visitString(!payload_.isEmpty(), payload_,
              !other.payload_.isEmpty(), other.payload_);
          notifyPrompt_ = visitor.visitInt(notifyPrompt_ != 0, notifyPrompt_,
              other.notifyPrompt_ != 0, other.notifyPrompt_);
          notifyId_ = visitor.visitInt(notifyId_ != 0, notifyId_,
              other.notifyId_ != 0, other.notifyId_);
          isDup_ = visitor.visitBoolean(isDup_ != false, isDup_,
              other.isDup_ != false, other.isDup_);
          notifyType_ = visitor.visitInt(notifyType_ != 0, notifyType_,
              other.notifyType_ != 0, other.notifyType_);
          title_ = visitor.visitString(!title_.isEmpty(), title_,
              !other.title_.isEmpty(), other.title_);
          describe_ = visitor.visitString(!describe_.isEmpty(), describe_,
              !other.describe_.isEmpty(), other.describe_);
          jumpType_ = visitor.visitInt(jumpType_ != 0, jumpType_,
              other.jumpType_ != 0, other.jumpType_);
          path_ = visitor.visitString(!path_.isEmpty(), path_,
              !other.path_.isEmpty(), other.path_);
          MergeFromVisitor
              mergeVisitor = MergeFromVisitor
              .INSTANCE;
          return this;
        }
        case MERGE_FROM_STREAM: {
          CodedInputStream input = (CodedInputStream) arg0;
          ExtensionRegistryLite extensionRegistry =
              (ExtensionRegistryLite) arg1;
          try {
            boolean done = false;
            while (!done) {
              // Each tag packs the field number and wire type as (field << 3) | type; readTag
              // returns 0 at the end of the input, which ends the loop.
              int tag = input.readTag();
              switch (tag) {
                // Tag 0 means the input is used up; no valid field has number 0, so it cannot be
                // confused with real data.
                case 0:
                  done = true;
                  break;
                default: {
                  // Unknown fields, such as ones added by a newer writer, are skipped and dropped;
                  // skipField returns false on an end-group tag, which also stops reading.
                  if (!input.skipField(tag)) {
                    done = true;
                  }
                  break;
                }
                // Tag 8 = field 1, wire type 0 (varint). If a field appears more than once, the
                // value read last overwrites the earlier ones.
                case 8: {

                  msgType_ = input.readInt32();
                  break;
                }
                case 16: {

                  msgId_ = input.readInt32();
                  break;
                }
                case 24: {

                  broadcast_ = input.readInt32();
                  break;
                }
                // Tag 34 = field 4 << 3 | 2, length-delimited; the string cases 74, 82 and 98
                // follow the same rule for fields 9, 10 and 12.
                case 34: {
                  // Fails with InvalidProtocolBufferException if the bytes are not valid UTF-8,
                  // which keeps the same rule that setPayloadBytes enforces.
                  String s = input.readStringRequireUtf8();

                  payload_ = s;
                  break;
                }
                case 40: {

                  notifyPrompt_ = input.readInt32();
                  break;
                }
                case 48: {

                  notifyId_ = input.readInt32();
                  break;
                }
                case 56: {

                  // Tag 56 = field 7, varint; readBool treats any nonzero varint as true.
                  isDup_ = input.readBool();
                  break;
                }
                case 64: {

                  notifyType_ = input.readInt32();
                  break;
                }
                case 74: {
                  String s = input.readStringRequireUtf8();

                  title_ = s;
                  break;
                }
                case 82: {
                  String s = input.readStringRequireUtf8();

                  describe_ = s;
                  break;
                }
                case 88: {

                  jumpType_ = input.readInt32();
                  break;
                }
                case 98: {
                  String s = input.readStringRequireUtf8();

                  path_ = s;
                  break;
                }
              }
            }
          } catch (InvalidProtocolBufferException e) {
            // Attaches the partly filled message to the exception and wraps it unchecked, because
            // dynamicMethod cannot declare checked exceptions.
            throw new RuntimeException(e.setUnfinishedMessage(this));
          } catch (IOException e) {
            // Plain IO failures are converted to InvalidProtocolBufferException with the partial
            // message attached, so every read error leaves this method in the same wrapped form.
            throw new RuntimeException(
                new InvalidProtocolBufferException(
                    e.getMessage()).setUnfinishedMessage(this));
          } finally {
          }
        }
        // The stream-merge case above has no return of its own, so after the loop ends normally it
        // falls through to here and returns DEFAULT_INSTANCE.
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          // Double-checked locking: the lock is taken only while PARSER is still null, and the
          // check is repeated inside it so two threads racing here create only one parser.
          if (PARSER == null) {    synchronized (HermesMsg.class) {
              if (PARSER == null) {
                PARSER =
                    new DefaultInstanceBasedParser(
                        DEFAULT_INSTANCE);
              }
            }
          }
          return PARSER;
        }
      }
      // Reached only for a MethodToInvoke value that no case above handles.
      throw new UnsupportedOperationException();
    }


    // @@protoc_insertion_point(class_scope:HermesMsg)
    private static final HermesMsg DEFAULT_INSTANCE;
    static {
      // Built once when the class loads; parseFrom, newBuilder, clear methods and the Builder
      // constructor all depend on this object existing first.
      DEFAULT_INSTANCE = new HermesMsg();
      // Frozen so the shared default cannot be changed; builders copy it before writing.
      DEFAULT_INSTANCE.makeImmutable();
    }

    /**
     * Every field of the returned message is at its default (0, false or ""), and the same object
     * is returned on each call.
     */
    public static HermesMsg getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    /**
     * volatile so a parser assigned by one thread inside the lock is seen fully constructed by
     * threads reading it outside the lock.
     */
    private static volatile Parser<HermesMsg> PARSER;

    /**
     * Goes through getParserForType, which ends up in the GET_PARSER case, so the parser is
     * created lazily on first use.
     */
    public static Parser<HermesMsg> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }
  }


  /**
   * No extensions are declared in this file, so the registry is left unchanged.
   */
  public static void registerAllExtensions(ExtensionRegistryLite registry) {
  }
}
