package com.google.android.m4b.maps.proto;

import com.google.android.m4b.maps.br.aq;
import com.google.android.m4b.maps.br.aq.d_2;
import com.google.android.m4b.maps.br.av;
import com.google.android.m4b.maps.br.aw;
import com.google.android.m4b.maps.br.ax;
import com.google.android.m4b.maps.br.az;
import com.google.android.m4b.maps.br.ba;
import com.google.android.m4b.maps.br.bc;
import com.google.android.m4b.maps.br.cc;
import com.google.android.m4b.maps.br.cj;

import java.util.List;

public final class TileProtos {

  public static final class TileRequest extends
      aq<TileRequest, TileRequest.TileRequestBuilder>
      implements
      cc {

    public static final class TileVersion extends
        aq<TileVersion, TileVersion.TileVersionBuilder>
        implements
        cc {

      public static final class TileVersionBuilder extends
          aq.a_2<TileVersion, TileVersionBuilder>
          implements
          cc {

        public final TileVersionBuilder addVersion(int value) {
          j();
          ((TileVersion) a).setVersion(value);
          return this;
        }

        private TileVersionBuilder() {
          super(TileVersion.defaultInstance);
        }

        TileVersionBuilder(byte unused) {
          this();
        }
      }

      private TileVersion() {
      }

      private int version_;

      private int presenceBits;

      private final void setVersion(int value) {
        presenceBits |= 0x1;
        version_ = value;
      }

      public static TileVersionBuilder newBuilder() {
        return (TileVersionBuilder) defaultInstance
            .a(d_2.NEW_BUILDER, null);
      }

      private static final TileVersion defaultInstance = new TileVersion();

      static {
        aq.a(TileVersion.class, defaultInstance);
      }

      @Override
      protected final Object a(d_2 method, Object arg1) {
        switch (method.ordinal()) {
          case 0: {
            return (byte) 1;
          }
          case 1: {
            return null;
          }
          case 2: {
            Object[] objects = new Object[] {
              "",
              ""};
            return aq.a(defaultInstance,
                "", objects);
          }
          case 3: {
            return new TileVersion();
          }
          case 4: {
            return new TileVersionBuilder((byte) 0);
          }
          case 5: {
            return defaultInstance;
          }
          case 6: {
            cj parser = parserCache;
            if (parser == null) {
              synchronized (TileVersion.class) {
                parser = parserCache;
                if (parser == null) {
                  parser =
                      new com.google.android.m4b.maps.br.d_2(defaultInstance);
                  parserCache = parser;
                }
              }
            }
            return parser;
          }
        }
        throw new UnsupportedOperationException();
      }

      private static volatile cj<TileVersion> parserCache;
    }

    public static final class TileRequestBuilder extends
        aq.a_2<TileRequest, TileRequestBuilder>
        implements
        cc {

      public final TileRequestBuilder
      addVersions(TileVersion.TileVersionBuilder value) {
        j();
        ((TileRequest) a).addVersions(value);
        return this;
      }

      public final TileRequestBuilder setRequestType(RequestType value) {
        j();
        ((TileRequest) a).setRequestType(value);
        return this;
      }

      public final TileRequestBuilder setScreenSize(ScreenSize value) {
        j();
        ((TileRequest) a).setScreenSize(value);
        return this;
      }

      public final TileRequestBuilder addImageFormats(ImageFormat value) {
        j();
        ((TileRequest) a).addImageFormats(value);
        return this;
      }

      public final TileRequestBuilder addOptions(TileOption value) {
        j();
        ((TileRequest) a).addOptions(value);
        return this;
      }

      public final TileRequestBuilder setScale(float value) {
        j();
        ((TileRequest) a).setScale(value);
        return this;
      }

      public final TileRequestBuilder setRequestId(int value) {
        j();
        ((TileRequest) a).setRequestId(value);
        return this;
      }

      private TileRequestBuilder() {
        super(TileRequest.defaultInstance);
      }

      TileRequestBuilder(byte unused) {
        this();
      }
    }

    public enum ScreenSize implements av {
      DESKTOP(0),
      SMALL(1),
      MEDIUM(2),
      LARGE(3),
      ;

      @Override
      public final int a() {
        return value;
      }

      public static ScreenSize forNumber(int value) {
        switch (value) {
          case 0: return DESKTOP;
          case 1: return SMALL;
          case 2: return MEDIUM;
          case 3: return LARGE;
          default: return null;
        }
      }

      private static final aw<ScreenSize>
           converter =
          new ScreenSizeValueMap();

      public static ax b() {
        return
            ScreenSizeVerifier.INSTANCE;
      }

      private final int value;

      private ScreenSize(int value) {
        this.value = value;
      }
    }

    public enum ImageFormat implements av {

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
      public final int a() {
        return value;
      }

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

      private static final aw<ImageFormat>
          converter =
          new ImageFormatValueMap();

      public static ax b() {
        return
            StyleVerifier.INSTANCE;
      }

      private final int value;

      private ImageFormat(int value) {
        this.value = value;
      }
    }

    public enum TileOption implements av {
      INCLUDE_COPYRIGHTS(0),
      TILE_IN_LOCAL_LANGUAGE_ONLY(2),
      CHECK_PER_TILE(4),
      INCLUDE_NON_TRANSIT_FULL_FEATURE_IDS(6),
      ;

      @Override
      public final int a() {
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

      private static final aw<TileOption>
           converter =
          new TileOptionValueMap();

      public static ax b() {
        return
            FormatVerifier.INSTANCE;
      }

      private final int value;

      private TileOption(int value) {
        this.value = value;
      }
    }

    public enum RequestType implements av {
      NORMAL(1),
      PREFETCH_OFFLINE_MAP(4),
      PREFETCH_SAVE_THIS_ROUTE(5),
      PREFETCH_ROUTE(6),
      PREFETCH_AREA(12),
      ;

      @Override
      public final int a() {
        return value;
      }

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

      private static final aw<RequestType>
           converter =
          new RequestTypeValueMap();

      public static ax b() {
        return
            RequestTypeVerifier.INSTANCE;
      }

      private final int value;

      private RequestType(int value) {
        this.value = value;
      }
    }

    private TileRequest() {
    }

    private int requestId_;

    private int presenceBits;

    private final void setRequestId(int value) {
      presenceBits |= 0x1;
      requestId_ = value;
    }

    private int requestType_ = 1;

    private final void setRequestType(RequestType value) {
      if (value == null) {
        throw new NullPointerException();
      }
      presenceBits |= 0x4;
      requestType_ = value.a();
    }

    private bc<TileVersion> versions_ =
        C();

    private final void addVersions(TileVersion.TileVersionBuilder builderForValue) {
      if (!versions_.a()) {
        bc<TileVersion> tmp =
            versions_;
        int size = tmp.size();
        versions_ = tmp.a(size == 0 ? 10 : size * 2);
      }
      versions_.add((TileVersion) builderForValue.l());
    }

    private int screenSize_ = 1;

    private final void setScreenSize(ScreenSize value) {
      if (value == null) {
        throw new NullPointerException();
      }
      presenceBits |= 0x2;
      screenSize_ = value.a();
    }

    private az imageFormats_ =
        A();

    private final void addImageFormats(ImageFormat value) {
      if (value == null) {
        throw new NullPointerException();
      }
      if (!imageFormats_.a()) {
        az tmp =
            imageFormats_;
        int size = tmp.size();
        imageFormats_ = tmp.b(size == 0 ? 10 : size * 2);
      }
      imageFormats_.d(value.a());
    }

    private az options_ =
        A();

    private final void addOptions(TileOption value) {
      if (value == null) {
        throw new NullPointerException();
      }
      if (!options_.a()) {
        az tmp =
            options_;
        int size = tmp.size();
        options_ = tmp.b(size == 0 ? 10 : size * 2);
      }
      options_.d(value.a());
    }

    private float scale_ = 1.0F;

    private final void setScale(float value) {
      presenceBits |= 0x8;
      scale_ = value;
    }

    private int priority_ = 1;

    public static TileRequestBuilder newBuilder() {
      return (TileRequestBuilder) defaultInstance
          .a(d_2.NEW_BUILDER, null);
    }

    private static final TileRequest defaultInstance = new TileRequest();

    static {
      aq.a(TileRequest.class, defaultInstance);
    }

    @Override
    protected final Object a(d_2 method, Object arg1) {
      switch (method.ordinal()) {
        case 0: {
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
            ImageFormat.b(),
            "",
            TileOption.b(),
            "",
            ScreenSize.b(),
            "",
            RequestType.b(),
            "",
            "",
            PriorityProtos.Priority.b(),
            "",
            TileVersion.class};
          return aq.a(defaultInstance,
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
          cj parser = parserCache;
          if (parser == null) {
            synchronized (TileRequest.class) {
              parser = parserCache;
              if (parser == null) {
                parser =
                    new com.google.android.m4b.maps.br.d_2(defaultInstance);
                parserCache = parser;
              }
            }
          }
          return parser;
        }
      }
      throw new UnsupportedOperationException();
    }

    private static volatile cj<TileRequest> parserCache;

    private static final ba<Integer, ImageFormat> imageFormatConverter = new ImageFormatConverter();

    private static final ba<Integer, TileOption> optionConverter = new TileOptionConverter();
  }

  public static final class TileDetails extends
      aq<TileDetails, TileDetails.TileDetailsBuilder>
      implements
      cc {

    public static final class TileDetailsBuilder extends
        aq.a_2<TileDetails, TileDetailsBuilder>
        implements
        cc {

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

    private int presenceBits;

    private TextSet textSet_;

    private com.google.android.m4b.maps.br.m payload_ = com.google.android.m4b.maps.br.m.a;

    private byte memoizedIsInitialized = 2;

    public static cj<TileDetails> parser() {
      return (cj<TileDetails>) defaultInstance
          .a(d_2.GET_PARSER, null);
    }

    public final boolean hasTextSet() {
      return (presenceBits & 0x4) == 0x4;
    }

    public final TextSet getTextSet() {
      return textSet_ == null ? TextSet.getDefaultInstance() : textSet_;
    }

    private static final TileDetails defaultInstance = new TileDetails();

    static {
      aq.a(TileDetails.class, defaultInstance);
    }

    @Override
    protected final Object a(d_2 method, Object arg1) {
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
            ""};
          return aq.a(defaultInstance,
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
          cj parser = parserCache;
          if (parser == null) {
            synchronized (TileDetails.class) {
              parser = parserCache;
              if (parser == null) {
                parser =
                    new com.google.android.m4b.maps.br.d_2(defaultInstance);
                parserCache = parser;
              }
            }
          }
          return parser;
        }
      }
      throw new UnsupportedOperationException();
    }

    private static volatile cj<TileDetails> parserCache;
  }

  public static final class LayerSpec extends
      aq<LayerSpec, LayerSpec.LayerSpecBuilder>
      implements
      cc {

    public enum MapType implements av {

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
      public final int a() {
        return value;
      }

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

      private static final aw<MapType>
           converter =
          new MapTypeValueMap();

      public static ax b() {
        return
            StyleTypeVerifier.INSTANCE;
      }

      private final int value;

      private MapType(int value) {
        this.value = value;
      }
    }

    public enum TileSize implements av {
      SMALL(1),
      MEDIUM(2),
      LARGE(3),
      ;

      @Override
      public final int a() {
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

      private static final aw<TileSize>
           converter =
          new TileSizeValueMap();

      public static ax b() {
        return
            TileSizeVerifier.INSTANCE;
      }

      private final int value;

      private TileSize(int value) {
        this.value = value;
      }
    }

    public static final class LayerSpecBuilder extends
        aq.a_2<LayerSpec, LayerSpecBuilder>
        implements
        cc {

      public final LayerSpecBuilder setWidth(int value) {
        j();
        ((LayerSpec) a).setWidth(value);
        return this;
      }

      public final LayerSpecBuilder setTimestamp(long value) {
        j();
        ((LayerSpec) a).setTimestamp(value);
        return this;
      }

      public final LayerSpecBuilder setMapType(MapType value) {
        j();
        ((LayerSpec) a).setMapType(value);
        return this;
      }

      public final LayerSpecBuilder setLanguage(String value) {
        j();
        ((LayerSpec) a).setLanguage(value);
        return this;
      }

      public final LayerSpecBuilder setHeight(int value) {
        j();
        ((LayerSpec) a).setHeight(value);
        return this;
      }

      public final LayerSpecBuilder setRegion(String value) {
        j();
        ((LayerSpec) a).setRegion(value);
        return this;
      }

      public final LayerSpecBuilder setLabel(String value) {
        j();
        ((LayerSpec) a).setLabel(value);
        return this;
      }

      public final LayerSpecBuilder setDepth(int value) {
        j();
        ((LayerSpec) a).setDepth(value);
        return this;
      }

      public final LayerSpecBuilder setScale(int value) {
        j();
        ((LayerSpec) a).setScale(value);
        return this;
      }

      // The argument is ignored; the dpi is always set to 0.
      public final LayerSpecBuilder resetDpi(int value) {
        j();
        ((LayerSpec) a).setDpi(0);
        return this;
      }

      public final LayerSpecBuilder setQuality(int value) {
        j();
        ((LayerSpec) a).setQuality(value);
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

    private int presenceBits;

    private int width_;

    private final void setWidth(int value) {
      presenceBits |= 0x1;
      width_ = value;
    }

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

    private int dpi_;

    private final void setDpi(int value) {
      presenceBits |= 0x200;
      dpi_ = value;
    }

    private int mapTypeNumber_;

    private final void setMapType(MapType value) {
      if (value == null) {
        throw new NullPointerException();
      }
      presenceBits |= 0x400;
      mapTypeNumber_ = value.a();
    }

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
          .a(d_2.NEW_BUILDER, null);
    }

    public static LayerSpec getDefaultInstance() {
      return defaultInstance;
    }

    private static final LayerSpec defaultInstance = new LayerSpec();

    static {
      aq.a(LayerSpec.class, defaultInstance);
    }

    @Override
    protected final Object a(d_2 method, Object arg1) {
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
          return aq.a(defaultInstance,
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
          cj parser = parserCache;
          if (parser == null) {
            synchronized (LayerSpec.class) {
              parser = parserCache;
              if (parser == null) {
                parser =
                    new com.google.android.m4b.maps.br.d_2(defaultInstance);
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

    private static volatile cj<LayerSpec> parserCache;
  }

  public static final class MapRequest extends
      aq<MapRequest, MapRequest.MapRequestBuilder>
      implements
      cc {

    public static final class MapRequestBuilder extends
        aq.a_2<MapRequest, MapRequestBuilder>
        implements
        cc {

      public final MapRequestBuilder
      addTileSets(TileSetRequest.TileSetRequestBuilder value) {
        j();
        ((MapRequest) a).addTileSets(value);
        return this;
      }

      public final MapRequestBuilder addLayers(LayerSpec value) {
        j();
        ((MapRequest) a).addLayers(value);
        return this;
      }

      public final MapRequestBuilder
      setTileRequest(TileRequest value) {
        j();
        ((MapRequest) a).setTileRequest(value);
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

    private bc<LayerSpec> layers_ =
        C();

    private final void addLayers(LayerSpec value) {
      if (value == null) {
        throw new NullPointerException();
      }
      if (!layers_.a()) {
        bc<LayerSpec> tmp =
            layers_;
        int size = tmp.size();
        layers_ = tmp.a(size == 0 ? 10 : size * 2);
      }
      layers_.add(value);
    }

    private int presenceBits;

    private TileRequest tileRequest_;

    private final void setTileRequest(TileRequest value) {
      if (value == null) {
        throw new NullPointerException();
      }
      tileRequest_ = value;
      presenceBits |= 0x1;
    }

    private bc<TileSetRequest> tileSets_ =
        C();

    private final void addTileSets(TileSetRequest.TileSetRequestBuilder builderForValue) {
      if (!tileSets_.a()) {
        bc<TileSetRequest> tmp =
            tileSets_;
        int size = tmp.size();
        tileSets_ = tmp.a(size == 0 ? 10 : size * 2);
      }
      tileSets_.add((TileSetRequest) builderForValue.l());
    }

    public static MapRequestBuilder newBuilder() {
      return (MapRequestBuilder) defaultInstance
          .a(d_2.NEW_BUILDER, null);
    }

    private static final MapRequest defaultInstance = new MapRequest();

    static {
      aq.a(MapRequest.class, defaultInstance);
    }

    @Override
    protected final Object a(d_2 method, Object arg1) {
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
            LayerSpec.class,
            "",
            TileSetRequest.class};
          return aq.a(defaultInstance,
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
          cj parser = parserCache;
          if (parser == null) {
            synchronized (MapRequest.class) {
              parser = parserCache;
              if (parser == null) {
                parser =
                    new com.google.android.m4b.maps.br.d_2(defaultInstance);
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

    private static volatile cj<MapRequest> parserCache;
  }

  public static final class Status extends
      aq<Status, Status.StatusBuilder>
      implements
      cc {

    public enum StatusCode implements av {

      TILE_OK(0),

      TILE_SIZE_UNAVAILABLE(1),

      TILE_FORMAT_UNAVAILABLE_FOR_TILE_SPEC(2),

      TILE_ACCESS_DENIED_BAD_API_KEY(3),

      TILE_EPOCH_UNAVAILABLE(4),

      GENERAL_ERROR(100),
      ;

      @Override
      public final int a() {
        return value;
      }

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

      private static final aw<StatusCode>
           converter =
          new StatusCodeValueMap();

      public static ax b() {
        return
            OutcomeVerifier.INSTANCE;
      }

      private final int value;

      private StatusCode(int value) {
        this.value = value;
      }
    }

    public static final class StatusBuilder extends
        aq.a_2<Status, StatusBuilder>
        implements
        cc {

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

    private int errorCode_ = 100;

    public final StatusCode getErrorCode() {
      StatusCode result =
          StatusCode.forNumber(errorCode_);
      return result == null ? StatusCode.GENERAL_ERROR : result;
    }

    public static Status getDefaultInstance() {
      return defaultInstance;
    }

    private static final Status defaultInstance = new Status();

    static {
      aq.a(Status.class, defaultInstance);
    }

    @Override
    protected final Object a(d_2 method, Object arg1) {
      switch (method.ordinal()) {
        case 0: {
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
          return aq.a(defaultInstance,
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
          cj parser = parserCache;
          if (parser == null) {
            synchronized (Status.class) {
              parser = parserCache;
              if (parser == null) {
                parser =
                    new com.google.android.m4b.maps.br.d_2(defaultInstance);
                parserCache = parser;
              }
            }
          }
          return parser;
        }
      }
      throw new UnsupportedOperationException();
    }

    private static volatile cj<Status> parserCache;
  }

  public static final class TileResponse extends
      aq<TileResponse, TileResponse.TileResponseBuilder>
      implements
      cc {

    public static final class TileResponseBuilder extends
        aq.a_2<TileResponse, TileResponseBuilder>
        implements
        cc {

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

    private bc<TileInfo> tileInfos_ =
        C();

    public final Status getStatus() {
      return status_ == null ? Status.getDefaultInstance() : status_;
    }

    public final List<TileInfo> getTileInfosList() {
      return tileInfos_;
    }

    public static cj<TileResponse> parser() {
      return (cj<TileResponse>) defaultInstance
          .a(d_2.GET_PARSER, null);
    }

    private static final TileResponse defaultInstance = new TileResponse();

    static {
      aq.a(TileResponse.class, defaultInstance);
    }

    @Override
    protected final Object a(d_2 method, Object arg1) {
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
          return aq.a(defaultInstance,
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
          cj parser = parserCache;
          if (parser == null) {
            synchronized (TileResponse.class) {
              parser = parserCache;
              if (parser == null) {
                parser =
                    new com.google.android.m4b.maps.br.d_2(defaultInstance);
                parserCache = parser;
              }
            }
          }
          return parser;
        }
      }
      throw new UnsupportedOperationException();
    }

    private static volatile cj<TileResponse> parserCache;
  }

  public static final class TileSetRequest extends
      aq<TileSetRequest, TileSetRequest.TileSetRequestBuilder>
      implements
      cc {

    public static final class TileSetRequestBuilder extends
        aq.a_2<TileSetRequest, TileSetRequestBuilder>
        implements
        cc {

      public final TileSetRequestBuilder
      addItem(StyleOptions value) {
        j();
        ((TileSetRequest) a).addItem(value);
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

    private int protocolVersion_ = 2;

    private int ttlSeconds_ = 60;

    private String name_ = "";

    private bc<StyleOptions> items_ =
        C();

    private final void addItem(StyleOptions value) {
      if (value == null) {
        throw new NullPointerException();
      }
      if (!items_.a()) {
        bc<StyleOptions> tmp =
            items_;
        int size = tmp.size();
        items_ = tmp.a(size == 0 ? 10 : size * 2);
      }
      items_.add(value);
    }

    public static TileSetRequestBuilder newBuilder() {
      return (TileSetRequestBuilder) defaultInstance
          .a(d_2.NEW_BUILDER, null);
    }

    private static final TileSetRequest defaultInstance = new TileSetRequest();

    static {
      aq.a(TileSetRequest.class, defaultInstance);
    }

    @Override
    protected final Object a(d_2 method, Object arg1) {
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
            LayerSpec.MapType.b(),
            "",
            "",
            "",
            StyleOptions.class};
          return aq.a(defaultInstance,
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
          cj parser = parserCache;
          if (parser == null) {
            synchronized (TileSetRequest.class) {
              parser = parserCache;
              if (parser == null) {
                parser =
                    new com.google.android.m4b.maps.br.d_2(defaultInstance);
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

    private static volatile cj<TileSetRequest> parserCache;
  }

  public static final class TileInfo extends
      aq<TileInfo, TileInfo.TileInfoBuilder>
      implements
      cc {

    public static final class TileInfoBuilder extends
        aq.a_2<TileInfo, TileInfoBuilder>
        implements
        cc {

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

    private com.google.android.m4b.maps.br.m payload_ = com.google.android.m4b.maps.br.m.a;

    public final LayerSpec getLayer() {
      return layer_ == null ? LayerSpec.getDefaultInstance() : layer_;
    }

    public final com.google.android.m4b.maps.br.m getPayload() {
      return payload_;
    }

    private static final TileInfo defaultInstance = new TileInfo();

    static {
      aq.a(TileInfo.class, defaultInstance);
    }

    @Override
    protected final Object a(d_2 method, Object arg1) {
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
            ""};
          return aq.a(defaultInstance,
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
          cj parser = parserCache;
          if (parser == null) {
            synchronized (TileInfo.class) {
              parser = parserCache;
              if (parser == null) {
                parser =
                    new com.google.android.m4b.maps.br.d_2(defaultInstance);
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

    private static volatile cj<TileInfo> parserCache;
  }

  public static final class TextSet extends
      aq<TextSet, TextSet.TextSetBuilder>
      implements
      cc {

    public static final class TextSetBuilder extends
        aq.a_2<TextSet, TextSetBuilder>
        implements
        cc {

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

    private bc<String> primary_ =
        aq.C();

    private bc<String> secondary_ =
        aq.C();

    private int flags_;

    public final boolean hasFlags() {
      return (presenceBits & 0x1) == 0x1;
    }

    public final int getFlags() {
      return flags_;
    }

    public static TextSet getDefaultInstance() {
      return defaultInstance;
    }

    public final int getPrimaryCount() {
      return primary_.size();
    }

    private static final TextSet defaultInstance = new TextSet();

    static {
      aq.a(TextSet.class, defaultInstance);
    }

    @Override
    protected final Object a(d_2 method, Object arg1) {
      switch (method.ordinal()) {
        case 0: {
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
          return aq.a(defaultInstance,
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
          cj parser = parserCache;
          if (parser == null) {
            synchronized (TextSet.class) {
              parser = parserCache;
              if (parser == null) {
                parser =
                    new com.google.android.m4b.maps.br.d_2(defaultInstance);
                parserCache = parser;
              }
            }
          }
          return parser;
        }
      }
      throw new UnsupportedOperationException();
    }

    public final String getPrimary(int index) {
      return primary_.get(index);
    }

    public final int getSecondaryCount() {
      return secondary_.size();
    }

    public final String getSecondary(int index) {
      return secondary_.get(index);
    }

    private static volatile cj<TextSet> parserCache;
  }
}
