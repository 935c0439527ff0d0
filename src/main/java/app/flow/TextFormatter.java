/*
 * Supplies the user-facing texts of the flow: fixed messages for route, navigation, communication
 * and configuration states, validation messages that take a field label and, for bounds, the limit
 * as a string, two images and an image lookup by name.
 */
package app.flow;

import java.util.HashMap;
import java.util.Map;

public interface TextFormatter {
  /**
   * An interface field is implicitly public, static and final, but the HashMap itself can still be
   * changed. It numbers the eight compass points clockwise from N, so "N" maps to 0, "E" to 2 and
   * "SW" to 5; any other key, including lower case, gets null from get.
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
   * Each returns one fixed message; emptyImage and okImage return images.
   */
  String dataNotRecordedMessage();

  String processingDataMessage();

  String serverCommunicationErrorMessage();

  String noOptionsMessage();

  String cannotGoBackAtFirstLocationMessage();

  /**
   * GreenhouseControl stores this text as the function result when the greenhouse lookup or a
   * state query fails.
   */
  String systemConfigurationErrorMessage();

  String loadingMessage();

  String requestingDataMessage();

  String invalidMapLocationMessage();

  String nonFatalErrorMessage();

  String invalidRightLocationMessage();

  Object emptyImage();

  Object okImage();

  String cannotAdvanceAtLastLocationMessage();

  String bothLocationsEmptyMessage();

  String failedToLoadFlowMessage();

  String invalidGreenhouseConfigurationMessage();

  String routeNotInitializedMessage();

  String invalidLeftLocationMessage();

  String directionNotSetMessage();

  String bedsSeemReversedMessage();

  String serverApplicationErrorMessage();

  String failedToGoBackMessage();

  String failedToAdvanceMessage();

  String invalidLocationPairMessage();

  String endOfGreenhouseReachedMessage();

  String preparingScreensMessage();

  String fatalErrorMessage();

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
   * Looks up an image by name; null when there is none.
   */
  Object findImage(String name);

  String noSelectionMessage();
}
