/*
 * Protobuf-lite message carrying settings for a map tile service: an expiration in minutes, an
 * enabled switch, a base URL and a rollout number. Callers read the values through the getters.
 * Instances come from parsing or from newBuilder, and both routes start from the defaults set in
 * the private constructor. The nested RolloutMode enum turns rollout numbers into constants, and
 * its verifier is part of the schema so the runtime can tell known rollout values from unknown
 * ones.
 */
package com.google.android.m4b.maps.proto;

import com.google.protobuf.Internal.EnumLite;
import com.google.protobuf.Internal.EnumLiteMap;
import com.google.protobuf.Internal.EnumVerifier;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

public final class MapsApiConfig extends
    GeneratedMessageLite<MapsApiConfig, MapsApiConfig.Builder>
        implements MessageLiteOrBuilder {
  private static final MapsApiConfig DEFAULT_INSTANCE;
  private static volatile Parser<MapsApiConfig> PARSER;
  private int bitField;
  private int forceFallbackLevel;
  private int expirationMinutes;
  private boolean enabled;
  private String baseUrl;
  private int rollout;

  private MapsApiConfig() {
    super();
    // These defaults stay in effect for any field missing from parsed input; 10080 minutes is 7 ×
    // 24 × 60, or seven days.
    this.expirationMinutes = 10080;
    this.enabled = true;
    this.baseUrl = "https://www.google.com/maps/vt/";
  }

  public static MapsApiConfig.Builder newBuilder() {
    // Asks the default instance for the NEW_BUILDER case (ordinal 4), so the builder starts from
    // the defaults set above.
    return (MapsApiConfig.Builder) MapsApiConfig.DEFAULT_INSTANCE.dynamicMethod(MethodToInvoke.NEW_BUILDER, (Object) null, null);
  }

  public static MapsApiConfig getDefaultInstance() {
    return MapsApiConfig.DEFAULT_INSTANCE;
  }

  @Override
  protected final Object dynamicMethod(MethodToInvoke method, Object arg, Object unused) {
    // cases follow the ordinal order of MethodToInvoke
    switch (method.ordinal()) {
    // The message never caches an initialization result: case 0 always answers 1, meaning
    // initialized, and case 1 ignores its argument.
    case 0:
      return (byte) 1;
    case 1:
      return null;
    case 2:
      // The verifier at the end of the array lets the parser check rollout numbers against
      // RolloutMode.
      Object[] objects = { "", "", "", "", "", "", RolloutMode.internalGetVerifier() };
      return newMessageInfo(MapsApiConfig.DEFAULT_INSTANCE, "", objects);
    case 3:
      return new MapsApiConfig();
    case 4:
      return new Builder((byte) 0);
    case 5:
      return MapsApiConfig.DEFAULT_INSTANCE;
    case 6:
      // Double-checked locking on the volatile field, so a single shared parser is created even
      // under concurrent first calls.
      if (MapsApiConfig.PARSER == null) {
        
        synchronized (MapsApiConfig.class) {
          if (MapsApiConfig.PARSER == null) {
            MapsApiConfig.PARSER = new DefaultInstanceBasedParser<MapsApiConfig>(MapsApiConfig.DEFAULT_INSTANCE);
          }
        }
      }
      return MapsApiConfig.PARSER;
    default:
      throw new UnsupportedOperationException();
    }
  }

  public final int getExpirationMinutes() {
    return this.expirationMinutes;
  }

  public final int getRollout() {
    // Returns the raw number rather than the enum; for example, the default 0 maps to
    // UNKNOWN_MAPS_API_ROLLOUT through RolloutMode.forNumber.
    return this.rollout;
  }

  public final boolean isEnabled() {
    return this.enabled;
  }

  public final String getBaseUrl() {
    return this.baseUrl;
  }

  static {
    DEFAULT_INSTANCE = new MapsApiConfig();
    GeneratedMessageLite.registerDefaultInstance(MapsApiConfig.class, MapsApiConfig.DEFAULT_INSTANCE);
  }

  public static final class Builder extends GeneratedMessageLite.Builder<MapsApiConfig, MapsApiConfig.Builder> implements MessageLiteOrBuilder {
    private Builder() {
      super(MapsApiConfig.DEFAULT_INSTANCE);
    }

    Builder(byte b) {
      this();
    }
  }

  /**
   * The wire numbers 0 to 3 follow declaration order, and getNumber returns the number passed to
   * each constant's constructor.
   */
  public enum RolloutMode implements EnumLite {
    UNKNOWN_MAPS_API_ROLLOUT(0), 
    ATTEMPT_WITH_FALLBACK(1), 
    FORCE_ENABLE(2), 
    BLACKLIST(3);

    private static final EnumLiteMap<RolloutMode> VALUE_MAP;
    private final int value;
    static {
      VALUE_MAP = new FlagTypeConverter();
    }

    public static EnumVerifier internalGetVerifier() {
      return FlagTypeVerifier.INSTANCE;
    }

    @Override
    public final int getNumber() {
      return value;
    }

    /**
     * Returns null for any number outside 0 to 3, so callers have to handle values this enum does
     * not know.
     */
    public static RolloutMode forNumber(int value) {
      switch (value) {
      case 0:
        return UNKNOWN_MAPS_API_ROLLOUT;
      case 1:
        return ATTEMPT_WITH_FALLBACK;
      case 2:
        return FORCE_ENABLE;
      case 3:
        return BLACKLIST;
      default:
        return null;
      }
    }

    private RolloutMode(int value) {
      this.value = value;
    }
  }
}
