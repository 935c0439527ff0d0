package app.flow;

import java.util.HashMap;
import java.util.Map;

public interface TextFormatter {
  /**
   * Maps the eight compass points, clockwise from N, to indexes 0 to 7. Being an interface field,
   * the map is static and shared by every implementor.
   */
  static Map<String, Integer> compassIndex = new HashMap<String, Integer>() {
    {
      put("N", 0);
      put("NE", 1);
      put("E", 2);
      put("SE", 3);
      put("S", 4);
      put("SW", 5);
      put("W", 6);
      put("NW", 7);
    }
  };

  /**
   * Getters expose formatted text pieces.
   */
  String getCaption();

  String getAuthor();

  String getKey();

  String getTail();

  String getMessage();

  String getOwner();

  String getToken();

  String getPrefix();

  String getNote();

  String getTarget();

  String getSummary();

  Object getValue();

  Object getResult();

  String getTitle();

  String getState();

  String getStamp();

  String getSubtitle();

  String getHint();

  String getLabel();

  String getDescriptor();

  String getReversedBeds();

  String getSource();

  String getCategory();

  String getKind();

  String getDetail();

  String getSuffix();

  String getHeader();

  String getFooter();

  /**
   * Formatting helpers take and return text.
   */
  String formatNumber(String value);

  String formatLabel(String text);

  String formatPair(String key, String value);

  String formatRange(String min, String max);

  String formatSpan(String first, String second);

  String joinParts(String a, String b);

  String formatQuoted(String key);

  String concat(String a, String b);

  String mergeValues(String a, String b);

  String formatAlias(String key);

  String formatCode(String code);

  String formatName(String name);

  String formatIndexed(int index, String text);

  String formatTag(String tag);

  String formatTime(String time);

  /**
   * Looks up a value by key.
   */
  Object lookup(String key);

  String getStatusText();
}
