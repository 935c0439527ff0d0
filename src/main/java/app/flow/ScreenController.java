/*
 * Declares a screen controller that binds controls to a listener, refreshes, exposes a
 * StoreElement model and fills a vector with validation errors.
 */
package app.flow;

import app.host.SyncSession;
import app.messages.DataElement;
import app.messages.StoreElement;

import java.util.Vector;

public interface ScreenController {
  void setOwner(SyncSession owner);

  void refresh();

  void setScreen(FlowStackTimer listener);

  boolean validate(Vector<DataElement> errors);

  StoreElement getModel();

  void bindControl(DataElement control, FlowStackTimer listener);
}
