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
  String invalidNumberMessage(String label);

  String unknownTagMessage(String label);

  String numberAboveMaxMessage(String label, String max);

  String textTooShortMessage(String label, String minLength);

  String textTooLongMessage(String label, String maxLength);

  String numberBelowMinMessage(String label, String min);

  String noOptionSelectedMessage(String label);

  String dateBeforeMinMessage(String label, String min);

  String dateAfterMaxMessage(String label, String max);

  String invalidDateMessage(String label);

  String noOptionsAvailableMessage(String label);

  String unsupportedTagTypeMessage(String label);

  String formatDistance(int distance, String compassPoint);

  String emptyValueMessage(String label);

  String confirmRequiredMessage(String label);

  /**
   * Looks up a value by key.
   */
  Object lookup(String key);

  String getStatusText();
}
