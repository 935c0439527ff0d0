/*
 * Defines protocol-buffer lite messages for asking a server for map tiles and for reading what
 * comes back. On the request side, MapRequest gathers LayerSpec entries, TileSetRequest entries
 * and one TileRequest, each filled in through a builder whose setters copy the message on write
 * and then call private mutators on it. On the response side, a TileResponse or TileDetails is
 * decoded with parser() and read through getters that substitute a default instance for an absent
 * sub-message, and TileInfo pairs a LayerSpec with payload bytes. Every message class answers the
 * runtime through dynamicMethod, which hands out a shared default instance, new instances,
 * builders and a lazily created parser. Each enum maps constants to their wire numbers and back,
 * and some getters turn an unknown number into a fallback constant.
 */
package com.google.android.m4b.maps.proto;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.GeneratedMessageLite.MethodToInvoke;
import com.google.protobuf.Internal.EnumLite;
import com.google.protobuf.Internal.EnumLiteMap;
import com.google.protobuf.Internal.EnumVerifier;
import com.google.protobuf.Internal.IntList;
import com.google.protobuf.Internal.ListAdapter.Converter;
import com.google.protobuf.Internal.ProtobufList;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.util.List;

/**
 * Has no state or members of its own; it only groups the nested message and enum types, which
 * refer to one another by simple name.
 */
public final class TileProtos {

  /**
   * Changed only through TileRequestBuilder. Scalar setters record a bit in presenceBits, and the
   * add methods grow repeated lists that start out shared and unmodifiable.
   */
  public static final class TileRequest extends
      GeneratedMessageLite<TileRequest, TileRequest.TileRequestBuilder>
      implements
      MessageLiteOrBuilder {

    /**
     * Carries a single int. Its builder's addVersion stores that int and marks presence bit 0x1.
     */
    public static final class TileVersion extends
        GeneratedMessageLite<TileVersion, TileVersion.TileVersionBuilder>
        implements
        MessageLiteOrBuilder {

      public static final class TileVersionBuilder extends
          GeneratedMessageLite.Builder<TileVersion, TileVersionBuilder>
          implements
          MessageLiteOrBuilder {

        /**
         * Overwrites the one stored value rather than appending: calling with 3 and then 5 leaves
         * 5, with bit 0x1 set both times.
         */
        public final TileVersionBuilder addVersion(int value) {
          // Must run before the instance is touched, so that a message already returned by build()
          // gets copied and is not changed by later calls on this builder.
          copyOnWrite();
          ((TileVersion) instance).setVersion(value);
          return this;
        }

        private TileVersionBuilder() {
          // Every builder starts from the shared empty default. The first copyOnWrite replaces it
          // with a private copy, so the default itself is never mutated.
          super(TileVersion.defaultInstance);
        }

        TileVersionBuilder(byte unused) {
          // dynamicMethod uses this overload to create builders; the byte argument is ignored and
          // only selects the constructor.
          this();
        }
      }

      private TileVersion() {
      }

      private int version_;

      /**
       * Bit 0x1 records that setVersion ran, so an explicit 0 can be told apart from a value that
       * was never set, since both leave version_ at 0.
       */
      private int presenceBits;

      private final void setVersion(int value) {
        presenceBits |= 0x1;
        version_ = value;
      }

      /**
       * Goes through dynamicMethod with NEW_BUILDER, which reaches case 4; the cast holds because
       * that case returns a TileVersionBuilder.
       */
      public static TileVersionBuilder newBuilder() {
        return (TileVersionBuilder) defaultInstance
            .dynamicMethod(MethodToInvoke.NEW_BUILDER, null, null);
      }

      /**
       * Shared, empty and never mutated. Builders start from it, case 5 returns it, and the parser
       * is created from it.
       */
      private static final TileVersion defaultInstance = new TileVersion();

      static {
        // Registers the default with the protobuf runtime so the runtime can find it by class. It
        // runs after defaultInstance is assigned because static initializers run in textual order.
        registerDefaultInstance(TileVersion.class, defaultInstance);
      }

      @Override
      protected final Object dynamicMethod(MethodToInvoke method, Object arg1, Object unused) {
        // The ordinals follow the library's MethodToInvoke declaration order: 0 reads the memoized
        // initialization state, 1 stores it, 2 builds message info, 3 creates an instance, 4
        // creates a builder, 5 returns the default and 6 returns the parser.
        switch (method.ordinal()) {
          case 0: {
            // A constant 1 reports this message as initialized without any check, so there is
            // nothing to memoize and case 1 stores nothing.
            return (byte) 1;
          }
          case 1: {
            return null;
          }
          case 2: {
            // The runtime reads this array together with the info string to map encoded fields
            // onto this class's members, so its entries and their order are tied to the field
            // layout.
            Object[] objects = new Object[] {
              "",
              ""};
            return newMessageInfo(defaultInstance,
                "", objects);
          }
          case 3: {
            // Gives the runtime a fresh mutable instance, for example as the target of copyOnWrite
            // or of parsing.
            return new TileVersion();
          }
          case 4: {
            return new TileVersionBuilder((byte) 0);
          }
          case 5: {
            return defaultInstance;
          }
          case 6: {
            // Double-checked lazy creation: the unlocked read of the volatile field is the fast
            // path once a parser exists.
            Parser parser = parserCache;
            if (parser == null) {
              // The second read inside the lock stops two threads that both saw null from each
              // creating and publishing its own parser.
              synchronized (TileVersion.class) {
                parser = parserCache;
                if (parser == null) {
                  parser =
                      new DefaultInstanceBasedParser(defaultInstance);
                  // The parser is published through the volatile field only after it is fully
                  // constructed, so threads that read it without the lock see a complete object.
                  parserCache = parser;
                }
              }
            }
            return parser;
          }
        }
        // Any ordinal without a case above reaches this line and throws.
        throw new UnsupportedOperationException();
      }

      private static volatile Parser<TileVersion> parserCache;
    }

    /**
     * Each setter first copies the message if needed, then delegates to the private mutator on
     * instance and returns this, so calls can be chained.
     */
    public static final class TileRequestBuilder extends
        GeneratedMessageLite.Builder<TileRequest, TileRequestBuilder>
        implements
        MessageLiteOrBuilder {

      /**
       * The passed builder is built at the moment of this call, and that snapshot is stored. Later
       * changes to the same builder do not alter the stored version.
       */
      public final TileRequestBuilder
      addVersions(TileVersion.TileVersionBuilder value) {
        copyOnWrite();
        ((TileRequest) instance).addVersions(value);
        return this;
      }

      /**
       * A null value passes copyOnWrite and then throws NullPointerException in the instance's
       * setter, leaving the copied message unchanged.
       */
      public final TileRequestBuilder setRequestType(RequestType value) {
        copyOnWrite();
        ((TileRequest) instance).setRequestType(value);
        return this;
      }

      public final TileRequestBuilder setScreenSize(ScreenSize value) {
        copyOnWrite();
        ((TileRequest) instance).setScreenSize(value);
        return this;
      }

      /**
       * Only the format's wire number is kept, appended to an int list, so the same format added
       * twice is stored twice.
       */
      public final TileRequestBuilder addImageFormats(ImageFormat value) {
        copyOnWrite();
        ((TileRequest) instance).addImageFormats(value);
        return this;
      }

      /**
       * Like addImageFormats, this appends the option's number with no duplicate check.
       */
      public final TileRequestBuilder addOptions(TileOption value) {
        copyOnWrite();
        ((TileRequest) instance).addOptions(value);
        return this;
      }

      public final TileRequestBuilder setScale(float value) {
        copyOnWrite();
        ((TileRequest) instance).setScale(value);
        return this;
      }

      public final TileRequestBuilder setRequestId(int value) {
        copyOnWrite();
        ((TileRequest) instance).setRequestId(value);
        return this;
      }

      private TileRequestBuilder() {
        super(TileRequest.defaultInstance);
      }

      TileRequestBuilder(byte unused) {
        this();
      }
    }

    /**
     * The numbers run from 0 to 3 with no gaps. TileRequest's screenSize_ starts at 1, which is
     * SMALL and not DESKTOP.
     */
    public enum ScreenSize implements EnumLite {
      DESKTOP(0),
      SMALL(1),
      MEDIUM(2),
      LARGE(3),
      ;

      @Override
      public final int getNumber() {
        // This is the number stored in fields and on the wire. forNumber is its inverse for the
        // four defined values.
        return value;
      }

      /**
       * Returns null for any number outside 0 to 3, for example 4 or -1, so callers must handle a
       * null result.
       */
      public static ScreenSize forNumber(int value) {
        switch (value) {
          case 0: return DESKTOP;
          case 1: return SMALL;
          case 2: return MEDIUM;
          case 3: return LARGE;
          default: return null;
        }
      }

      private static final EnumLiteMap<ScreenSize>
           converter =
          new KindTypeConverter();

      /**
       * Returns the shared verifier singleton. TileRequest places it in its message-info array
       * next to its other enum entries.
       */
      public static EnumVerifier b() {
        return
            KindVerifier.INSTANCE;
      }

      private final int value;

      private ScreenSize(int value) {
        this.value = value;
      }
    }

    /**
     * The numbers are sparse (0, 2, 3, 5, 7, 10 to 13, and 19), so a number in a gap has no
     * constant.
     */
    public enum ImageFormat implements EnumLite {

      COMPACT_0(0),
      PNG(2),
      JPEG(3),
      CJPG_0(5),

      VECTOR_ATLAS_DRIVEABOUT_V1(7),
      VECTOR_ATLAS_DRIVEABOUT_V2(10),
      VECTOR_ATLAS_DRIVEABOUT_V3(11),
      VECTOR_ATLAS_DRIVEABOUT_V4(12),
      VECTOR_ATLAS_DRIVEABOUT_V5(13),
      UNKNOWN(19),
      ;

      @Override
      public final int getNumber() {
        return value;
      }

      /**
       * Worked case: forNumber(3) returns JPEG, while forNumber(1) and forNumber(8) fall to the
       * default branch and return null.
       */
      public static ImageFormat forNumber(int value) {
        switch (value) {
          case 0: return COMPACT_0;
          case 2: return PNG;
          case 3: return JPEG;
          case 5: return CJPG_0;
          case 7: return VECTOR_ATLAS_DRIVEABOUT_V1;
          case 10: return VECTOR_ATLAS_DRIVEABOUT_V2;
          case 11: return VECTOR_ATLAS_DRIVEABOUT_V3;
          case 12: return VECTOR_ATLAS_DRIVEABOUT_V4;
          case 13: return VECTOR_ATLAS_DRIVEABOUT_V5;
          case 19: return UNKNOWN;
          default: return null;
        }
      }

      private static final EnumLiteMap<ImageFormat>
          converter =
          new StyleTypeConverter2();

      public static EnumVerifier b() {
        return
            StyleVerifier.INSTANCE;
      }

      private final int value;

      private ImageFormat(int value) {
        this.value = value;
      }
    }

    /**
     * Only the even numbers 0, 2, 4 and 6 are defined. Any odd number, such as forNumber(3),
     * returns null.
     */
    public enum TileOption implements EnumLite {
      INCLUDE_COPYRIGHTS(0),
      TILE_IN_LOCAL_LANGUAGE_ONLY(2),
      CHECK_PER_TILE(4),
      INCLUDE_NON_TRANSIT_FULL_FEATURE_IDS(6),
      ;

      @Override
      public final int getNumber() {
        return value;
      }

      public static TileOption forNumber(int value) {
        switch (value) {
          case 0: return INCLUDE_COPYRIGHTS;
          case 2: return TILE_IN_LOCAL_LANGUAGE_ONLY;
          case 4: return CHECK_PER_TILE;
          case 6: return INCLUDE_NON_TRANSIT_FULL_FEATURE_IDS;
          default: return null;
        }
      }

      private static final EnumLiteMap<TileOption>
           converter =
          new FormatTypeConverter();

      public static EnumVerifier b() {
        return
            FormatVerifier.INSTANCE;
      }

      private final int value;

      private TileOption(int value) {
        this.value = value;
      }
    }

    /**
     * There is no constant for 0; the numbers start at 1 and skip to 4, 5, 6 and 12. TileRequest's
     * initial requestType_ of 1 therefore corresponds to NORMAL.
     */
    public enum RequestType implements EnumLite {
      NORMAL(1),
      PREFETCH_OFFLINE_MAP(4),
      PREFETCH_SAVE_THIS_ROUTE(5),
      PREFETCH_ROUTE(6),
      PREFETCH_AREA(12),
      ;

      @Override
      public final int getNumber() {
        return value;
      }

      /**
       * forNumber(0) and forNumber(7) both return null because neither number is listed.
       */
      public static RequestType forNumber(int value) {
        switch (value) {
          case 1: return NORMAL;
          case 4: return PREFETCH_OFFLINE_MAP;
          case 5: return PREFETCH_SAVE_THIS_ROUTE;
          case 6: return PREFETCH_ROUTE;
          case 12: return PREFETCH_AREA;
          default: return null;
        }
      }

      private static final EnumLiteMap<RequestType>
           converter =
          new ItemTypeConverter();

      public static EnumVerifier b() {
        return
            PriorityVerifier.INSTANCE;
      }

      private final int value;

      private RequestType(int value) {
        this.value = value;
      }
    }

    /**
     * Instances come only from the static default, dynamicMethod case 3 and builders, never from
     * outside code.
     */
    private TileRequest() {
    }

    private int requestId_;

    /**
     * Bits in use: 0x1 requestId, 0x2 screenSize, 0x4 requestType, 0x8 scale. They do not follow
     * declaration order, so check every setter before giving a new field a bit.
     */
    private int presenceBits;

    private final void setRequestId(int value) {
      presenceBits |= 0x1;
      requestId_ = value;
    }

    /**
     * Holds the RequestType number 1 (NORMAL) before any call to setRequestType, while bit 0x4
     * stays clear.
     */
    private int requestType_ = 1;

    private final void setRequestType(RequestType value) {
      // The null check runs before the presence bit is set, so a failed call leaves both the bit
      // and the field unchanged.
      if (value == null) {
        throw new NullPointerException();
      }
      presenceBits |= 0x4;
      requestType_ = value.getNumber();
    }

    /**
     * Starts as the library's shared empty list, which is not modifiable, so the first add always
     * goes through the copy branch below.
     */
    private ProtobufList<TileVersion> versions_ =
        emptyProtobufList();

    private final void addVersions(TileVersion.TileVersionBuilder builderForValue) {
      // An unmodifiable list is replaced by a mutable copy before adding. Capacity is 10 when the
      // list is empty and double its size otherwise: a 4-element list becomes a copy with room for
      // 8, and the fifth element goes in directly.
      if (!versions_.isModifiable()) {
        ProtobufList<TileVersion> tmp =
            versions_;
        int size = tmp.size();
        versions_ = tmp.mutableCopyWithCapacity(size == 0 ? 10 : size * 2);
      }
      // A null builder throws NullPointerException here, after the list may already have been
      // swapped for a mutable copy.
      versions_.add((TileVersion) builderForValue.build());
    }

    /**
     * The initial 1 is ScreenSize.SMALL; bit 0x2 records whether setScreenSize ran.
     */
    private int screenSize_ = 1;

    private final void setScreenSize(ScreenSize value) {
      if (value == null) {
        throw new NullPointerException();
      }
      presenceBits |= 0x2;
      screenSize_ = value.getNumber();
    }

    private IntList imageFormats_ =
        emptyIntList();

    private final void addImageFormats(ImageFormat value) {
      if (value == null) {
        throw new NullPointerException();
      }
      // Uses the same copy-before-add rule as versions_: an empty unmodifiable list gets capacity
      // 10, and a size-n list gets 2n.
      if (!imageFormats_.isModifiable()) {
        IntList tmp =
            imageFormats_;
        int size = tmp.size();
        imageFormats_ = tmp.mutableCopyWithCapacity(size == 0 ? 10 : size * 2);
      }
      // Stores the number, so reading this list back yields ints that must be turned into
      // constants with ImageFormat.forNumber.
      imageFormats_.addInt(value.getNumber());
    }

    private IntList options_ =
        emptyIntList();

    private final void addOptions(TileOption value) {
      if (value == null) {
        throw new NullPointerException();
      }
      // The null check above runs before this copy, so a null option leaves the list as it was.
      if (!options_.isModifiable()) {
        IntList tmp =
            options_;
        int size = tmp.size();
        options_ = tmp.mutableCopyWithCapacity(size == 0 ? 10 : size * 2);
      }
      options_.addInt(value.getNumber());
    }

    /**
     * Starts at 1.0F rather than 0; bit 0x8 records an explicit setScale, even one that sets 1.0F
     * again.
     */
    private float scale_ = 1.0F;

    private final void setScale(float value) {
      presenceBits |= 0x8;
      scale_ = value;
    }

    private int priority_ = 1;

    /**
     * NEW_BUILDER reaches case 4, which returns a new builder based on the default instance.
     */
    public static TileRequestBuilder newBuilder() {
      return (TileRequestBuilder) defaultInstance
          .dynamicMethod(MethodToInvoke.NEW_BUILDER, null, null);
    }

    private static final TileRequest defaultInstance = new TileRequest();

    static {
      // Runs after defaultInstance is assigned, because the static initializers execute in order.
      registerDefaultInstance(TileRequest.class, defaultInstance);
    }

    @Override
    protected final Object dynamicMethod(MethodToInvoke method, Object arg1, Object unused) {
      // Follows the same ordinal mapping as TileVersion.dynamicMethod; case 0 again reports a
      // constant initialized state.
      switch (method.ordinal()) {
        case 0: {
          return (byte) 1;
        }
        case 1: {
          return null;
        }
        case 2: {
          // Next to its other entries, this array holds the enums' verifiers, a descriptor call
          // and TileVersion.class. The class object names the message type of the repeated version
          // elements.
          Object[] objects = new Object[] {
            "",
            "",
            "",
            ImageFormat.b(),
            "",
            TileOption.b(),
            "",
            ScreenSize.b(),
            "",
            RequestType.b(),
            "",
            "",
            TileOptions.Priority.getDescriptor(),
            "",
            TileVersion.class};
          return newMessageInfo(defaultInstance,
              "", objects);
        }
        case 3: {
          return new TileRequest();
        }
        case 4: {
          return new TileRequestBuilder((byte) 0);
        }
        case 5: {
          return defaultInstance;
        }
        case 6: {
          Parser parser = parserCache;
          // Lazily creates one parser per class, using the same locked recheck as TileVersion.
          if (parser == null) {
            synchronized (TileRequest.class) {
              parser = parserCache;
              if (parser == null) {
                parser =
                    new DefaultInstanceBasedParser(defaultInstance);
                parserCache = parser;
              }
            }
          }
          return parser;
        }
      }
      throw new UnsupportedOperationException();
    }

    private static volatile Parser<TileRequest> parserCache;

    private static final Converter<Integer, ImageFormat> imageFormatConverter = new CompactConverter();

    private static final Converter<Integer, TileOption> optionConverter = new CopyrightConverter();
  }

  /**
   * Has no public setters. Values arrive through parsing via parser() and are read through
   * hasTextSet and getTextSet.
   */
  public static final class TileDetails extends
      GeneratedMessageLite<TileDetails, TileDetails.TileDetailsBuilder>
      implements
      MessageLiteOrBuilder {

    public static final class TileDetailsBuilder extends
        GeneratedMessageLite.Builder<TileDetails, TileDetailsBuilder>
        implements
        MessageLiteOrBuilder {

      private TileDetailsBuilder() {
        super(TileDetails.defaultInstance);
      }

      TileDetailsBuilder(byte unused) {
        this();
      }
    }

    private TileDetails() {
    }

    private LayerSpec layer_;

    /**
     * hasTextSet reads bit 0x4 of this field.
     */
    private int presenceBits;

    private TextSet textSet_;

    /**
     * Starts as the empty ByteString rather than null.
     */
    private com.google.protobuf.ByteString payload_ = com.google.protobuf.ByteString.EMPTY;

    /**
     * Tri-state: 2 means nothing has been memoized yet, and case 1 of dynamicMethod overwrites it
     * with 0 or 1.
     */
    private byte memoizedIsInitialized = 2;

    /**
     * GET_PARSER reaches case 6, so repeated calls return the same cached parser.
     */
    public static Parser<TileDetails> parser() {
      return (Parser<TileDetails>) defaultInstance
          .dynamicMethod(MethodToInvoke.GET_PARSER, null, null);
    }

    /**
     * True only when bit 0x4 is set. getTextSet cannot show presence, because it substitutes a
     * default when the field is absent.
     */
    public final boolean hasTextSet() {
      return (presenceBits & 0x4) == 0x4;
    }

    /**
     * Never returns null to callers: when textSet_ is null, it returns TextSet's shared default,
     * whose counts are 0 and whose flags are 0.
     */
    public final TextSet getTextSet() {
      return textSet_ == null ? TextSet.getDefaultInstance() : textSet_;
    }

    private static final TileDetails defaultInstance = new TileDetails();

    static {
      registerDefaultInstance(TileDetails.class, defaultInstance);
    }

    @Override
    protected final Object dynamicMethod(MethodToInvoke method, Object arg1, Object unused) {
      switch (method.ordinal()) {
        case 0: {
          // Returns the stored byte, which is 2 until case 1 has run.
          return memoizedIsInitialized;
        }
        case 1: {
          // A null arg1 records 0 and any non-null arg1 records 1, so later reads through case 0
          // return that result.
          memoizedIsInitialized = (byte) (arg1 == null ? 0 : 1);
          return null;
        }
        case 2: {
          Object[] objects = new Object[] {
            "",
            "",
            "",
            ""};
          return newMessageInfo(defaultInstance,
              "", objects);
        }
        case 3: {
          return new TileDetails();
        }
        case 4: {
          return new TileDetailsBuilder((byte) 0);
        }
        case 5: {
          return defaultInstance;
        }
        case 6: {
          Parser parser = parserCache;
          if (parser == null) {
            synchronized (TileDetails.class) {
              parser = parserCache;
              if (parser == null) {
                parser =
                    new DefaultInstanceBasedParser(defaultInstance);
                parserCache = parser;
              }
            }
          }
          return parser;
        }
      }
      throw new UnsupportedOperationException();
    }

    private static volatile Parser<TileDetails> parserCache;
  }

  /**
   * Describes one layer. The builder writes its fields, and presence bits let the has-methods tell
   * set values from defaults.
   */
  public static final class LayerSpec extends
      GeneratedMessageLite<LayerSpec, LayerSpec.LayerSpecBuilder>
      implements
      MessageLiteOrBuilder {

    /**
     * The numbers are sparse, from 0 to 26. The deprecated 16 still decodes to a constant, so old
     * data keeps mapping.
     */
    public enum MapType implements EnumLite {

      UNKNOWN(0),
      MAP_ATLAS(2),
      SATELLITE(3),
      TRAFFIC(4),
      HYBRID(6),
      TERRAIN(7),
      VECTOR_ATLAS(10),
      TERRAIN_NO_LABELS(12),
      INDOOR(14),
      LABELS_ONLY(15),
      @Deprecated PERSONALIZED_SMARTMAPS(16),

      RELATED_PLACES(17),

      VECTOR_BICYCLING(18),

      VECTOR_ATLAS_DRIVEABOUT(22),

      TRAFFIC_DRIVEABOUT(23),
      HIGHLIGHT(24),

      API_TILE_OVERLAY(25),

      SPOTLIGHT(26),
      ;

      @Override
      public final int getNumber() {
        return value;
      }

      /**
       * forNumber(5) and forNumber(19) return null. getMapType turns such a null into UNKNOWN.
       */
      public static MapType forNumber(int value) {
        switch (value) {
          case 0: return UNKNOWN;
          case 2: return MAP_ATLAS;
          case 3: return SATELLITE;
          case 4: return TRAFFIC;
          case 6: return HYBRID;
          case 7: return TERRAIN;
          case 10: return VECTOR_ATLAS;
          case 12: return TERRAIN_NO_LABELS;
          case 14: return INDOOR;
          case 15: return LABELS_ONLY;
          case 16: return PERSONALIZED_SMARTMAPS;
          case 17: return RELATED_PLACES;
          case 18: return VECTOR_BICYCLING;
          case 22: return VECTOR_ATLAS_DRIVEABOUT;
          case 23: return TRAFFIC_DRIVEABOUT;
          case 24: return HIGHLIGHT;
          case 25: return API_TILE_OVERLAY;
          case 26: return SPOTLIGHT;
          default: return null;
        }
      }

      private static final EnumLiteMap<MapType>
           converter =
          new StyleTypeConverter();

      public static EnumVerifier b() {
        return
            StyleTypeVerifier.INSTANCE;
      }

      private final int value;

      private MapType(int value) {
        this.value = value;
      }
    }

    /**
     * Only 1 to 3 are defined, so forNumber(0) returns null. The tileSize_ field starts at 1,
     * which is SMALL.
     */
    public enum TileSize implements EnumLite {
      SMALL(1),
      MEDIUM(2),
      LARGE(3),
      ;

      @Override
      public final int getNumber() {
        return value;
      }

      public static TileSize forNumber(int value) {
        switch (value) {
          case 1: return SMALL;
          case 2: return MEDIUM;
          case 3: return LARGE;
          default: return null;
        }
      }

      private static final EnumLiteMap<TileSize>
           converter =
          new EnumValueResolver();

      public static EnumVerifier b() {
        return
            StyleEntryVerifier.INSTANCE;
      }

      private final int value;

      private TileSize(int value) {
        this.value = value;
      }
    }

    public static final class LayerSpecBuilder extends
        GeneratedMessageLite.Builder<LayerSpec, LayerSpecBuilder>
        implements
        MessageLiteOrBuilder {

      /**
       * Like every setter in this builder, it copies on write first and then delegates to the
       * private setter, which records a presence bit.
       */
      public final LayerSpecBuilder setWidth(int value) {
        copyOnWrite();
        ((LayerSpec) instance).setWidth(value);
        return this;
      }

      public final LayerSpecBuilder setTimestamp(long value) {
        copyOnWrite();
        ((LayerSpec) instance).setTimestamp(value);
        return this;
      }

      public final LayerSpecBuilder setMapType(MapType value) {
        copyOnWrite();
        ((LayerSpec) instance).setMapType(value);
        return this;
      }

      /**
       * A null language is rejected by the instance with NullPointerException after the copy. Any
       * non-null string, including one equal to the initial value, sets bit 0x40.
       */
      public final LayerSpecBuilder setLanguage(String value) {
        copyOnWrite();
        ((LayerSpec) instance).setLanguage(value);
        return this;
      }

      public final LayerSpecBuilder setHeight(int value) {
        copyOnWrite();
        ((LayerSpec) instance).setHeight(value);
        return this;
      }

      public final LayerSpecBuilder setRegion(String value) {
        copyOnWrite();
        ((LayerSpec) instance).setRegion(value);
        return this;
      }

      public final LayerSpecBuilder setLabel(String value) {
        copyOnWrite();
        ((LayerSpec) instance).setLabel(value);
        return this;
      }

      public final LayerSpecBuilder setDepth(int value) {
        copyOnWrite();
        ((LayerSpec) instance).setDepth(value);
        return this;
      }

      public final LayerSpecBuilder setScale(int value) {
        copyOnWrite();
        ((LayerSpec) instance).setScale(value);
        return this;
      }

      // The argument is ignored; the dpi is always set to 0.
      public final LayerSpecBuilder resetDpi(int value) {
        copyOnWrite();
        ((LayerSpec) instance).setDpi(0);
        return this;
      }

      public final LayerSpecBuilder setQuality(int value) {
        copyOnWrite();
        ((LayerSpec) instance).setQuality(value);
        return this;
      }

      private LayerSpecBuilder() {
        super(LayerSpec.defaultInstance);
      }

      LayerSpecBuilder(byte unused) {
        this();
      }
    }

    private LayerSpec() {
    }

    /**
     * Bits in use: 0x1 width, 0x2 height, 0x4 depth, 0x8 timestamp, 0x20 scale, 0x40 language,
     * 0x80 region, 0x100 label, 0x200 dpi, 0x400 map type, 0x800 quality.
     */
    private int presenceBits;

    private int width_;

    private final void setWidth(int value) {
      presenceBits |= 0x1;
      width_ = value;
    }

    /**
     * There is no matching has-method, so an unset width and an explicit 0 both read as 0.
     */
    public final int getWidth() {
      return width_;
    }

    private int height_;

    private final void setHeight(int value) {
      presenceBits |= 0x2;
      height_ = value;
    }

    public final int getHeight() {
      return height_;
    }

    private int depth_;

    private final void setDepth(int value) {
      presenceBits |= 0x4;
      depth_ = value;
    }

    public final int getDepth() {
      return depth_;
    }

    private long timestamp_;

    private final void setTimestamp(long value) {
      presenceBits |= 0x8;
      timestamp_ = value;
    }

    /**
     * Distinguishes unset from zero. After setTimestamp(0L), this returns true and getTimestamp
     * returns 0; on a fresh LayerSpec, this returns false and getTimestamp still returns 0.
     */
    public final boolean hasTimestamp() {
      return (presenceBits & 0x8) == 0x8;
    }

    public final long getTimestamp() {
      return timestamp_;
    }

    private int scale_;

    private final void setScale(int value) {
      presenceBits |= 0x20;
      scale_ = value;
    }

    /**
     * Reads bit 0x20, which only setScale sets.
     */
    public final boolean hasScale() {
      return (presenceBits & 0x20) == 0x20;
    }

    public final int getScale() {
      return scale_;
    }

    private int tileSize_ = 1;

    private String language_ = "";

    private final void setLanguage(String value) {
      if (value == null) {
        throw new NullPointerException();
      }
      presenceBits |= 0x40;
      language_ = value;
    }

    /**
     * True once setLanguage has run, even when the stored text is the same as the initial value.
     */
    public final boolean hasLanguage() {
      return (presenceBits & 0x40) == 0x40;
    }

    public final String getLanguage() {
      return language_;
    }

    private String region_ = "";

    private final void setRegion(String value) {
      if (value == null) {
        throw new NullPointerException();
      }
      presenceBits |= 0x80;
      region_ = value;
    }

    /**
     * Mirrors hasLanguage using bit 0x80.
     */
    public final boolean hasRegion() {
      return (presenceBits & 0x80) == 0x80;
    }

    public final String getRegion() {
      return region_;
    }

    private String label_ = "";

    private final void setLabel(String value) {
      if (value == null) {
        throw new NullPointerException();
      }
      presenceBits |= 0x100;
      label_ = value;
    }

    /**
     * The builder's resetDpi writes only 0 here, and it still sets bit 0x200.
     */
    private int dpi_;

    private final void setDpi(int value) {
      presenceBits |= 0x200;
      dpi_ = value;
    }

    /**
     * Holds the number and not the constant, so values that forNumber does not list survive in the
     * field.
     */
    private int mapTypeNumber_;

    private final void setMapType(MapType value) {
      if (value == null) {
        throw new NullPointerException();
      }
      presenceBits |= 0x400;
      mapTypeNumber_ = value.getNumber();
    }

    /**
     * Worked cases: a stored 7 gives TERRAIN, while a stored 5 gives null from forNumber and is
     * returned as UNKNOWN. A fresh instance holds 0, which is also UNKNOWN.
     */
    public final MapType getMapType() {
      MapType result =
          MapType.forNumber(mapTypeNumber_);
      return result == null ? MapType.UNKNOWN : result;
    }

    private int quality_;

    private final void setQuality(int value) {
      presenceBits |= 0x800;
      quality_ = value;
    }

    public static LayerSpecBuilder newBuilder() {
      return (LayerSpecBuilder) defaultInstance
          .dynamicMethod(MethodToInvoke.NEW_BUILDER, null, null);
    }

    /**
     * Returned by TileInfo.getLayer when no layer is present.
     */
    public static LayerSpec getDefaultInstance() {
      return defaultInstance;
    }

    private static final LayerSpec defaultInstance = new LayerSpec();

    static {
      registerDefaultInstance(LayerSpec.class, defaultInstance);
    }

    @Override
    protected final Object dynamicMethod(MethodToInvoke method, Object arg1, Object unused) {
      // Unlike TileVersion, this class keeps its initialization result in memoizedIsInitialized
      // and reads and writes it in cases 0 and 1.
      switch (method.ordinal()) {
        case 0: {
          return memoizedIsInitialized;
        }
        case 1: {
          memoizedIsInitialized = (byte) (arg1 == null ? 0 : 1);
          return null;
        }
        case 2: {
          // Contains the verifiers of MapType and TileSize next to the other entries. Their order
          // has to match the field layout the runtime expects.
          Object[] objects = new Object[] {
            "",
            "",
            MapType.b(),
            "",
            "",
            "",
            "",
            TileSize.b(),
            "",
            "",
            "",
            "",
            "",
            "",
            ""};
          return newMessageInfo(defaultInstance,
              "", objects);
        }
        case 3: {
          return new LayerSpec();
        }
        case 4: {
          return new LayerSpecBuilder((byte) 0);
        }
        case 5: {
          return defaultInstance;
        }
        case 6: {
          Parser parser = parserCache;
          if (parser == null) {
            synchronized (LayerSpec.class) {
              parser = parserCache;
              if (parser == null) {
                parser =
                    new DefaultInstanceBasedParser(defaultInstance);
                parserCache = parser;
              }
            }
          }
          return parser;
        }
      }
      throw new UnsupportedOperationException();
    }

    private byte memoizedIsInitialized = 2;

    private static volatile Parser<LayerSpec> parserCache;
  }

  /**
   * Top-level request that bundles the layer specs, tile-set requests and a single tile request.
   * It is built through MapRequestBuilder.
   */
  public static final class MapRequest extends
      GeneratedMessageLite<MapRequest, MapRequest.MapRequestBuilder>
      implements
      MessageLiteOrBuilder {

    public static final class MapRequestBuilder extends
        GeneratedMessageLite.Builder<MapRequest, MapRequestBuilder>
        implements
        MessageLiteOrBuilder {

      /**
       * Takes a builder and stores what build() returns at this moment, not the builder itself.
       */
      public final MapRequestBuilder
      addTileSets(TileSetRequest.TileSetRequestBuilder value) {
        copyOnWrite();
        ((MapRequest) instance).addTileSets(value);
        return this;
      }

      public final MapRequestBuilder addLayers(LayerSpec value) {
        copyOnWrite();
        ((MapRequest) instance).addLayers(value);
        return this;
      }

      /**
       * Replaces any tile request set earlier; only the last one is kept.
       */
      public final MapRequestBuilder
      setTileRequest(TileRequest value) {
        copyOnWrite();
        ((MapRequest) instance).setTileRequest(value);
        return this;
      }

      private MapRequestBuilder() {
        super(MapRequest.defaultInstance);
      }

      MapRequestBuilder(byte unused) {
        this();
      }
    }

    private MapRequest() {
    }

    private ProtobufList<LayerSpec> layers_ =
        emptyProtobufList();

    /**
     * The null check comes before any list copy, so a rejected call leaves layers_ as it was.
     */
    private final void addLayers(LayerSpec value) {
      if (value == null) {
        throw new NullPointerException();
      }
      if (!layers_.isModifiable()) {
        ProtobufList<LayerSpec> tmp =
            layers_;
        int size = tmp.size();
        // When the list is not modifiable it is copied first: empty becomes capacity 10, and n
        // elements become capacity 2n.
        layers_ = tmp.mutableCopyWithCapacity(size == 0 ? 10 : size * 2);
      }
      layers_.add(value);
    }

    private int presenceBits;

    private TileRequest tileRequest_;

    /**
     * Sets bit 0x1 only after the reference is stored; a null value throws before either write.
     */
    private final void setTileRequest(TileRequest value) {
      if (value == null) {
        throw new NullPointerException();
      }
      tileRequest_ = value;
      presenceBits |= 0x1;
    }

    private ProtobufList<TileSetRequest> tileSets_ =
        emptyProtobufList();

    /**
     * There is no explicit null check. A null builder throws NullPointerException at build(),
     * after the list may already have been copied.
     */
    private final void addTileSets(TileSetRequest.TileSetRequestBuilder builderForValue) {
      if (!tileSets_.isModifiable()) {
        ProtobufList<TileSetRequest> tmp =
            tileSets_;
        int size = tmp.size();
        tileSets_ = tmp.mutableCopyWithCapacity(size == 0 ? 10 : size * 2);
      }
      tileSets_.add((TileSetRequest) builderForValue.build());
    }

    public static MapRequestBuilder newBuilder() {
      return (MapRequestBuilder) defaultInstance
          .dynamicMethod(MethodToInvoke.NEW_BUILDER, null, null);
    }

    private static final MapRequest defaultInstance = new MapRequest();

    static {
      registerDefaultInstance(MapRequest.class, defaultInstance);
    }

    @Override
    protected final Object dynamicMethod(MethodToInvoke method, Object arg1, Object unused) {
      switch (method.ordinal()) {
        case 0: {
          return memoizedIsInitialized;
        }
        case 1: {
          memoizedIsInitialized = (byte) (arg1 == null ? 0 : 1);
          return null;
        }
        case 2: {
          // The two class objects give the runtime the message types for the repeated layer and
          // tile-set elements.
          Object[] objects = new Object[] {
            "",
            "",
            "",
            LayerSpec.class,
            "",
            TileSetRequest.class};
          return newMessageInfo(defaultInstance,
              "", objects);
        }
        case 3: {
          return new MapRequest();
        }
        case 4: {
          return new MapRequestBuilder((byte) 0);
        }
        case 5: {
          return defaultInstance;
        }
        case 6: {
          Parser parser = parserCache;
          if (parser == null) {
            synchronized (MapRequest.class) {
              parser = parserCache;
              if (parser == null) {
                parser =
                    new DefaultInstanceBasedParser(defaultInstance);
                parserCache = parser;
              }
            }
          }
          return parser;
        }
      }
      throw new UnsupportedOperationException();
    }

    private byte memoizedIsInitialized = 2;

    private static volatile Parser<MapRequest> parserCache;
  }

  /**
   * Read-only result status. A fresh or default Status reports error code GENERAL_ERROR and API
   * version 0.
   */
  public static final class Status extends
      GeneratedMessageLite<Status, Status.StatusBuilder>
      implements
      MessageLiteOrBuilder {

    /**
     * Codes 0 to 4 and 100 are defined. Any number in between, such as 50, has no constant.
     */
    public enum StatusCode implements EnumLite {

      TILE_OK(0),

      TILE_SIZE_UNAVAILABLE(1),

      TILE_FORMAT_UNAVAILABLE_FOR_TILE_SPEC(2),

      TILE_ACCESS_DENIED_BAD_API_KEY(3),

      TILE_EPOCH_UNAVAILABLE(4),

      GENERAL_ERROR(100),
      ;

      @Override
      public final int getNumber() {
        return value;
      }

      /**
       * Returns null for unlisted numbers. getErrorCode maps that null to GENERAL_ERROR.
       */
      public static StatusCode forNumber(int value) {
        switch (value) {
          case 0: return TILE_OK;
          case 1: return TILE_SIZE_UNAVAILABLE;
          case 2: return TILE_FORMAT_UNAVAILABLE_FOR_TILE_SPEC;
          case 3: return TILE_ACCESS_DENIED_BAD_API_KEY;
          case 4: return TILE_EPOCH_UNAVAILABLE;
          case 100: return GENERAL_ERROR;
          default: return null;
        }
      }

      private static final EnumLiteMap<StatusCode>
           converter =
          new ScaleTypeConverter();

      public static EnumVerifier b() {
        return
            OutcomeVerifier.INSTANCE;
      }

      private final int value;

      private StatusCode(int value) {
        this.value = value;
      }
    }

    public static final class StatusBuilder extends
        GeneratedMessageLite.Builder<Status, StatusBuilder>
        implements
        MessageLiteOrBuilder {

      private StatusBuilder() {
        super(Status.defaultInstance);
      }

      StatusBuilder(byte unused) {
        this();
      }
    }

    private Status() {
    }

    private int presenceBits;

    private int apiVersion_;

    public final int getApiVersion() {
      return apiVersion_;
    }

    /**
     * Starts at 100, so a Status whose code was never filled in reads as GENERAL_ERROR, not
     * TILE_OK.
     */
    private int errorCode_ = 100;

    /**
     * Worked cases: a stored 0 gives TILE_OK, while a stored 7 makes forNumber return null, which
     * becomes GENERAL_ERROR. Any unrecognized code therefore reads as a general error.
     */
    public final StatusCode getErrorCode() {
      StatusCode result =
          StatusCode.forNumber(errorCode_);
      return result == null ? StatusCode.GENERAL_ERROR : result;
    }

    /**
     * TileResponse.getStatus falls back to this when no status is present.
     */
    public static Status getDefaultInstance() {
      return defaultInstance;
    }

    private static final Status defaultInstance = new Status();

    static {
      registerDefaultInstance(Status.class, defaultInstance);
    }

    @Override
    protected final Object dynamicMethod(MethodToInvoke method, Object arg1, Object unused) {
      switch (method.ordinal()) {
        case 0: {
          // Status has no memo field, so it always reports itself initialized.
          return (byte) 1;
        }
        case 1: {
          return null;
        }
        case 2: {
          Object[] objects = new Object[] {
            "",
            "",
            "",
            StatusCode.b()};
          return newMessageInfo(defaultInstance,
              "", objects);
        }
        case 3: {
          return new Status();
        }
        case 4: {
          return new StatusBuilder((byte) 0);
        }
        case 5: {
          return defaultInstance;
        }
        case 6: {
          Parser parser = parserCache;
          if (parser == null) {
            synchronized (Status.class) {
              parser = parserCache;
              if (parser == null) {
                parser =
                    new DefaultInstanceBasedParser(defaultInstance);
                parserCache = parser;
              }
            }
          }
          return parser;
        }
      }
      throw new UnsupportedOperationException();
    }

    private static volatile Parser<Status> parserCache;
  }

  /**
   * Decoded with parser() and read through getStatus and getTileInfosList; there are no public
   * setters.
   */
  public static final class TileResponse extends
      GeneratedMessageLite<TileResponse, TileResponse.TileResponseBuilder>
      implements
      MessageLiteOrBuilder {

    public static final class TileResponseBuilder extends
        GeneratedMessageLite.Builder<TileResponse, TileResponseBuilder>
        implements
        MessageLiteOrBuilder {

      private TileResponseBuilder() {
        super(TileResponse.defaultInstance);
      }

      TileResponseBuilder(byte unused) {
        this();
      }
    }

    private TileResponse() {
    }

    private int presenceBits;

    private Status status_;

    private byte memoizedIsInitialized = 2;

    private ProtobufList<TileInfo> tileInfos_ =
        emptyProtobufList();

    /**
     * A response without a status yields the default Status, whose getErrorCode is GENERAL_ERROR.
     */
    public final Status getStatus() {
      return status_ == null ? Status.getDefaultInstance() : status_;
    }

    /**
     * Returns the stored list itself; when no entries are present, that is the initial shared
     * empty list.
     */
    public final List<TileInfo> getTileInfosList() {
      return tileInfos_;
    }

    /**
     * Returns the parser cached by case 6 of dynamicMethod, creating it on the first call.
     */
    public static Parser<TileResponse> parser() {
      return (Parser<TileResponse>) defaultInstance
          .dynamicMethod(MethodToInvoke.GET_PARSER, null, null);
    }

    private static final TileResponse defaultInstance = new TileResponse();

    static {
      registerDefaultInstance(TileResponse.class, defaultInstance);
    }

    @Override
    protected final Object dynamicMethod(MethodToInvoke method, Object arg1, Object unused) {
      switch (method.ordinal()) {
        case 0: {
          return memoizedIsInitialized;
        }
        case 1: {
          memoizedIsInitialized = (byte) (arg1 == null ? 0 : 1);
          return null;
        }
        case 2: {
          Object[] objects = new Object[] {
            "",
            "",
            "",
            TileInfo.class};
          return newMessageInfo(defaultInstance,
              "", objects);
        }
        case 3: {
          return new TileResponse();
        }
        case 4: {
          return new TileResponseBuilder((byte) 0);
        }
        case 5: {
          return defaultInstance;
        }
        case 6: {
          Parser parser = parserCache;
          if (parser == null) {
            synchronized (TileResponse.class) {
              parser = parserCache;
              if (parser == null) {
                parser =
                    new DefaultInstanceBasedParser(defaultInstance);
                parserCache = parser;
              }
            }
          }
          return parser;
        }
      }
      throw new UnsupportedOperationException();
    }

    private static volatile Parser<TileResponse> parserCache;
  }

  /**
   * Collects StyleOptions entries through its builder. The other fields keep their initializers in
   * this class.
   */
  public static final class TileSetRequest extends
      GeneratedMessageLite<TileSetRequest, TileSetRequest.TileSetRequestBuilder>
      implements
      MessageLiteOrBuilder {

    public static final class TileSetRequestBuilder extends
        GeneratedMessageLite.Builder<TileSetRequest, TileSetRequestBuilder>
        implements
        MessageLiteOrBuilder {

      /**
       * Stores the given StyleOptions as is. A null value throws NullPointerException after the
       * copy.
       */
      public final TileSetRequestBuilder
      addItem(StyleOptions value) {
        copyOnWrite();
        ((TileSetRequest) instance).addItem(value);
        return this;
      }

      private TileSetRequestBuilder() {
        super(TileSetRequest.defaultInstance);
      }

      TileSetRequestBuilder(byte unused) {
        this();
      }
    }

    private TileSetRequest() {
    }

    /**
     * Starts at 2; nothing in this class writes it.
     */
    private int protocolVersion_ = 2;

    /**
     * Starts at 60; nothing in this class writes it.
     */
    private int ttlSeconds_ = 60;

    private String name_ = "";

    private ProtobufList<StyleOptions> items_ =
        emptyProtobufList();

    private final void addItem(StyleOptions value) {
      if (value == null) {
        throw new NullPointerException();
      }
      // Copies before the first add: an empty unmodifiable list becomes capacity 10, and a size-n
      // list becomes 2n.
      if (!items_.isModifiable()) {
        ProtobufList<StyleOptions> tmp =
            items_;
        int size = tmp.size();
        items_ = tmp.mutableCopyWithCapacity(size == 0 ? 10 : size * 2);
      }
      items_.add(value);
    }

    public static TileSetRequestBuilder newBuilder() {
      return (TileSetRequestBuilder) defaultInstance
          .dynamicMethod(MethodToInvoke.NEW_BUILDER, null, null);
    }

    private static final TileSetRequest defaultInstance = new TileSetRequest();

    static {
      registerDefaultInstance(TileSetRequest.class, defaultInstance);
    }

    @Override
    protected final Object dynamicMethod(MethodToInvoke method, Object arg1, Object unused) {
      switch (method.ordinal()) {
        case 0: {
          return memoizedIsInitialized;
        }
        case 1: {
          memoizedIsInitialized = (byte) (arg1 == null ? 0 : 1);
          return null;
        }
        case 2: {
          // Reuses LayerSpec.MapType's verifier, so map-type numbers in this message are checked
          // against the same enum.
          Object[] objects = new Object[] {
            "",
            "",
            LayerSpec.MapType.b(),
            "",
            "",
            "",
            StyleOptions.class};
          return newMessageInfo(defaultInstance,
              "", objects);
        }
        case 3: {
          return new TileSetRequest();
        }
        case 4: {
          return new TileSetRequestBuilder((byte) 0);
        }
        case 5: {
          return defaultInstance;
        }
        case 6: {
          Parser parser = parserCache;
          if (parser == null) {
            synchronized (TileSetRequest.class) {
              parser = parserCache;
              if (parser == null) {
                parser =
                    new DefaultInstanceBasedParser(defaultInstance);
                parserCache = parser;
              }
            }
          }
          return parser;
        }
      }
      throw new UnsupportedOperationException();
    }

    private int presenceBits;

    private byte memoizedIsInitialized = 2;

    private static volatile Parser<TileSetRequest> parserCache;
  }

  /**
   * Pairs a LayerSpec with raw payload bytes; it is read through getters only.
   */
  public static final class TileInfo extends
      GeneratedMessageLite<TileInfo, TileInfo.TileInfoBuilder>
      implements
      MessageLiteOrBuilder {

    public static final class TileInfoBuilder extends
        GeneratedMessageLite.Builder<TileInfo, TileInfoBuilder>
        implements
        MessageLiteOrBuilder {

      private TileInfoBuilder() {
        super(TileInfo.defaultInstance);
      }

      TileInfoBuilder(byte unused) {
        this();
      }
    }

    private TileInfo() {
    }

    private LayerSpec layer_;

    private com.google.protobuf.ByteString payload_ = com.google.protobuf.ByteString.EMPTY;

    /**
     * With no layer present, this returns LayerSpec's default, on which getWidth is 0 and
     * getMapType is UNKNOWN.
     */
    public final LayerSpec getLayer() {
      return layer_ == null ? LayerSpec.getDefaultInstance() : layer_;
    }

    /**
     * Starts as the empty ByteString, so a TileInfo with no payload yields empty bytes instead of
     * null.
     */
    public final com.google.protobuf.ByteString getPayload() {
      return payload_;
    }

    private static final TileInfo defaultInstance = new TileInfo();

    static {
      registerDefaultInstance(TileInfo.class, defaultInstance);
    }

    @Override
    protected final Object dynamicMethod(MethodToInvoke method, Object arg1, Object unused) {
      switch (method.ordinal()) {
        case 0: {
          // Returns 2 until the runtime has stored a result through case 1.
          return memoizedIsInitialized;
        }
        case 1: {
          memoizedIsInitialized = (byte) (arg1 == null ? 0 : 1);
          return null;
        }
        case 2: {
          Object[] objects = new Object[] {
            "",
            "",
            ""};
          return newMessageInfo(defaultInstance,
              "", objects);
        }
        case 3: {
          return new TileInfo();
        }
        case 4: {
          return new TileInfoBuilder((byte) 0);
        }
        case 5: {
          return defaultInstance;
        }
        case 6: {
          Parser parser = parserCache;
          if (parser == null) {
            synchronized (TileInfo.class) {
              parser = parserCache;
              if (parser == null) {
                parser =
                    new DefaultInstanceBasedParser(defaultInstance);
                parserCache = parser;
              }
            }
          }
          return parser;
        }
      }
      throw new UnsupportedOperationException();
    }

    private int presenceBits;

    private byte memoizedIsInitialized = 2;

    private static volatile Parser<TileInfo> parserCache;
  }

  /**
   * Holds two ordered string lists plus an int of flags, read by index and count.
   */
  public static final class TextSet extends
      GeneratedMessageLite<TextSet, TextSet.TextSetBuilder>
      implements
      MessageLiteOrBuilder {

    public static final class TextSetBuilder extends
        GeneratedMessageLite.Builder<TextSet, TextSetBuilder>
        implements
        MessageLiteOrBuilder {

      private TextSetBuilder() {
        super(TextSet.defaultInstance);
      }

      TextSetBuilder(byte unused) {
        this();
      }
    }

    private TextSet() {
    }

    private int presenceBits;

    private ProtobufList<String> primary_ =
        emptyProtobufList();

    private ProtobufList<String> secondary_ =
        emptyProtobufList();

    private int flags_;

    /**
     * The presence bit lets callers tell an unset flags value from an explicit 0, since getFlags
     * returns 0 in both cases.
     */
    public final boolean hasFlags() {
      return (presenceBits & 0x1) == 0x1;
    }

    public final int getFlags() {
      return flags_;
    }

    /**
     * TileDetails.getTextSet returns this when no text set is present; both of its counts are 0.
     */
    public static TextSet getDefaultInstance() {
      return defaultInstance;
    }

    /**
     * Pair with getPrimary: valid indexes run from 0 to this count minus 1.
     */
    public final int getPrimaryCount() {
      return primary_.size();
    }

    private static final TextSet defaultInstance = new TextSet();

    static {
      registerDefaultInstance(TextSet.class, defaultInstance);
    }

    @Override
    protected final Object dynamicMethod(MethodToInvoke method, Object arg1, Object unused) {
      switch (method.ordinal()) {
        case 0: {
          // TextSet keeps no memo field, so it always reports initialized and case 1 stores
          // nothing.
          return (byte) 1;
        }
        case 1: {
          return null;
        }
        case 2: {
          Object[] objects = new Object[] {
            "",
            "",
            "",
            ""};
          return newMessageInfo(defaultInstance,
              "", objects);
        }
        case 3: {
          return new TextSet();
        }
        case 4: {
          return new TextSetBuilder((byte) 0);
        }
        case 5: {
          return defaultInstance;
        }
        case 6: {
          Parser parser = parserCache;
          if (parser == null) {
            synchronized (TextSet.class) {
              parser = parserCache;
              if (parser == null) {
                parser =
                    new DefaultInstanceBasedParser(defaultInstance);
                parserCache = parser;
              }
            }
          }
          return parser;
        }
      }
      throw new UnsupportedOperationException();
    }

    /**
     * Delegates to the list's get, so an index below 0 or at least getPrimaryCount() throws
     * IndexOutOfBoundsException.
     */
    public final String getPrimary(int index) {
      return primary_.get(index);
    }

    public final int getSecondaryCount() {
      return secondary_.size();
    }

    /**
     * Has the same bounds rule as getPrimary, checked against getSecondaryCount().
     */
    public final String getSecondary(int index) {
      return secondary_.get(index);
    }

    private static volatile Parser<TextSet> parserCache;
  }
}
