/*
 * Declares the services a running screen flow asks of its host: the active screen and navigation
 * path, command execution and availability, building screens and steps for each kind of form
 * element, lookups of screens, styles, list builders and values, message texts through a
 * TextFormatter, and session values such as user, language and device. Through TextTarget it also
 * receives command id announcements.
 */
package app.flow;

import app.action.Command;
import app.convert.Expression;
import app.convert.ExpressionContext;
import app.convert.ParserHandler;
import app.flow2.ListBuilder;
import app.flow2.Screen;
import app.flow2.ValueAccessor;
import app.form.element.CallElement;
import app.form.element.CameraElement;
import app.form.element.FormElement;
import app.form.element.GalleryElement;
import app.form.element.GroupMenuElement;
import app.form.element.MenuElement;
import app.form.element.ScanElement;
import app.form.element.StyleElement;
import app.form.element.TextBoxElement;
import app.form.element.TitledElement;
import app.format.Logger;
import app.format.UniqueId;
import app.host.SyncSession;

public interface ScreenContext extends TextTarget {
  boolean isAvailable(String commandId);

  /**
   * Screen in this interface is the imported app.flow2.Screen, which shadows app.flow.Screen from
   * this package; setCurrentScreen and the create methods use the same type.
   */
  Screen getActiveScreen();

  void execute(Command command, ExpressionContext context);

  SyncSession getSyncSession();

  void setCallback(Command command);

  ScreenNode createNode(TitledElement control, ScreenContainerBuilder screen, int menuId, boolean allowText, ExpressionContext context, FlowStackTimer listener);

  void setTarget(String holderId);

  ExecutionContext getFlowContext();

  void setCurrentScreen(Screen screen);

  ExecutionContext getExecutionContext();

  ScreenNode findScreen(String screenName);

  TextFormatter getTextFormatter();

  Logger getLog();

  String getTitle();

  String getBuild();

  String getDescription();

  String getLabel();

  String getPath();

  void setPath(String screenPath);

  long getTimestamp();

  ParserHandler getSettings();

  /**
   * Each create method takes the element to show, the container builder, the expression context,
   * an int of flags and a FlowStackTimer listener, and returns an app.flow2.Screen.
   */
  Screen createFormScreen(FormElement form, ScreenContainerBuilder screen, ExpressionContext context, int flags, FlowStackTimer listener);

  Screen createMenuScreen(MenuElement menu, ScreenContainerBuilder screen, ExpressionContext context, int flags, FlowStackTimer listener);

  Screen createGalleryScreen(GalleryElement gallery, ScreenContainerBuilder screen, ExpressionContext context, int flags, FlowStackTimer listener);

  Screen createCameraScreen(CameraElement camera, ScreenContainerBuilder screen, ExpressionContext context, int flags, FlowStackTimer listener);

  Screen createGroupMenuScreen(GroupMenuElement groupMenu, ScreenContainerBuilder screen, ExpressionContext context, int flags, FlowStackTimer listener);

  Screen createTextBoxScreen(TextBoxElement textBox, ScreenContainerBuilder screen, ExpressionContext context, int flags, FlowStackTimer listener);

  Expression getValue(String name);

  /**
   * Creates a step for a call element, announcing its command id to target.
   */
  StepDescriptor buildCall(CallElement call, int menuId, Object errorId, TextTarget target, FlowStackTimer listener);

  /**
   * Like buildCall, takes the TextTarget to which the scan element's command id is announced.
   */
  WildcardPattern createScanHandler(ScanElement scan, TextTarget target, FlowStackTimer listener);

  ValueAccessor getRenderer();

  int countOptions(boolean query, StepDescriptor parentNode);

  ListBuilder findListBuilder(String collectionName);

  FlowStackTimer getListener();

  StepDescriptor findControl(String displayName);

  StyleElement findStyle(String name);

  /**
   * Session values the flow functions read.
   */
  String getUserId();

  String getUserLanguage();

  String getDeviceId();

  UniqueId getUniqueId();

  String getBaseUrl();

  /**
   * Whether a live step of the navigation history shows the screen with this qualified name.
   */
  boolean isPathInStack(String path);
}
