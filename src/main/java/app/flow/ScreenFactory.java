/*
 * Declares a registry and builder of screens: ScreenNode definitions are added, looked up by name
 * or cleared, screen sequences registered, and Screen objects created through variants that differ
 * by name, forward mode, dummy flag, supplied controls and listener.
 */
package app.flow;

import app.host.SyncException;
import app.convert.ExpressionContext;
import app.messages.DataElement;

public interface ScreenFactory {
  void addScreen(ScreenNode screen);

  /**
   * Screen.load uses this lookup and treats a null result as an undefined screen.
   */
  ScreenNode findScreen(String screenName);

  DataElement[] getControlList();

  boolean hasScreen(String name);

  boolean isLoaded();

  void clearScreens();

  /**
   * execute is the only declared member that throws SyncException.
   */
  void execute(ExpressionContext context, boolean manual, FlowStackTimer listener) throws SyncException;

  Screen createScreen(boolean manual, boolean dummy, FlowStackTimer listener);

  Screen createScreenNamed(String name, boolean forwardMode, FlowStackTimer listener);

  Screen createScreenFlagged(String name, boolean forwardMode, boolean dummy, FlowStackTimer listener);

  Screen createScreenWithoutArgs(boolean forwardMode, FlowStackTimer listener);

  Screen createScreenQuiet(boolean forwardMode, FlowStackTimer listener);

  Screen createScreenForControls(DataElement[] controls, FlowStackTimer listener);

  Screen createScreenWithControls(String name, DataElement[] controls, boolean forwardFlag, boolean dummy, FlowStackTimer listener);

  Screen createControlScreen(String name, boolean forwardFlag, DataElement[] controls, boolean dummy, FlowStackTimer listener);

  Screen createDefaultScreen();

  Screen createScreenOptional(boolean forwardMode, FlowStackTimer listener);

  void setCallback(FlowStackTimer listener);

  void setDefaultSequence(ScreenSequenceBuilder sequence);

  void registerSequence(ScreenSequenceBuilder sequence);
}
