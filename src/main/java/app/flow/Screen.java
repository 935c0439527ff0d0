/*
 * Holds one screen's flags, its screen node and its control data, and serializes them. save writes
 * the id, the node's qualified name, modal, cacheable and enabled, the control count and each
 * control's text; load reads the same order back, resolving the name through a ScreenFactory and
 * parsing each control text with an ElementParser. finished is set by finish and only read
 * afterwards.
 */
package app.flow;

import app.convert.ElementParser;
import app.convert.TextParseException;
import app.messages.DataElement;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class Screen {
  protected int screenId;

  protected ScreenNode screen;
  protected boolean modal;
  protected boolean cacheable;
  protected boolean enabled;
  protected DataElement[] controls;

  protected boolean finished = false;

  public Screen(int screenId) {
  }

  public Screen(ScreenNode screen, DataElement[] controls) {
    this.screen = screen;

    this.controls = controls;
  }

  /**
   * Fields are assigned only after every read and lookup succeeds, so an IOException, parse error
   * or unknown screen name leaves this object unchanged.
   */
  public void load(DataInputStream dis, ElementParser parser, ScreenFactory factory) throws TextParseException, IOException {
    int _screenId = dis.readInt();
    String screenName = dis.readUTF();

    boolean _modal = dis.readBoolean();
    boolean _cacheable = dis.readBoolean();
    boolean _enabled = dis.readBoolean();

    ScreenNode _screen = factory.findScreen(screenName);

    if (_screen == null)
      throw new IllegalStateException("Screen '" + screenName + "' is not defined.");

    int controlsCount = dis.readInt();

    DataElement[] _controls = new DataElement[controlsCount];

    // A count of 0 gives an empty array; each string must parse to a DataElement or the cast
    // throws.
    for (int i = 0; i < controlsCount; i++)
      _controls[i] = (DataElement)parser.parseString(dis.readUTF());

    screenId = _screenId;
    screen = _screen;

    modal = _modal;
    cacheable = _cacheable;
    enabled = _enabled;

    controls = _controls;
  }

  public DataElement[] getControls() {
    return controls;
  }

  public ScreenNode getScreen() {
    return screen;
  }

  /**
   * Only enabled is guarded by this object's lock; the other fields are read and written
   * unsynchronized.
   */
  public synchronized boolean isEnabled() {
    return enabled;
  }

  public boolean isModal() {
    return modal;
  }

  public boolean isCacheable() {
    return cacheable;
  }

  /**
   * Requires screen and controls to be set; the field order must match load.
   */
  public void save(DataOutputStream dos) throws IOException {
    dos.writeInt(screenId);

    dos.writeUTF(screen.getQualifiedName());

    dos.writeBoolean(modal);
    dos.writeBoolean(cacheable);
    dos.writeBoolean(enabled);

    dos.writeInt(controls.length);

    for (int i = 0; i < controls.length; i++)
      dos.writeUTF(controls[i].toString());
  }

  // mutators

  public void setControls(DataElement[] controls) {
    this.controls = controls;
  }

  public synchronized void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  public void onModalChanged(boolean isModal) {
  }

  public void setScreenId(int screenId) {
    this.screenId = screenId;
  }

  public void finish() {
    finished = true;
  }

  public void setModal(boolean modal) {
    this.modal = modal;

    onModalChanged(true);
  }

  public void setCacheable(boolean cacheable) {
    this.cacheable = cacheable;
  }

  public boolean isFinished() {
    return finished;
  }
}
