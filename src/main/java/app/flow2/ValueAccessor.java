/*
 * Widget abstraction whose factory methods return opaque Object handles. Every other method takes
 * such a handle as its first argument to read or change it, instead of a typed widget. Callers
 * must therefore keep the handle a create method returned and pass it back on later calls.
 */
package app.flow2;

import app.form.element.BasicInput;
import app.form.element.MarginElement;

public interface ValueAccessor {

  Object createField(String type, String name);

  Object createContainer(boolean container);

  Object createGroup();

  Object createList(boolean buttons, int rows);

  Object createToggle(boolean multiSelect);

  Object createStore(BasicInput checkBox);

  void setTitle(Object group, String name);

  void setStyle(Object list, String orientation);

  Object createValue(int size);

  Object createRow(int size);

  void setFlags(Object list, int btnPosition, boolean buttons, boolean cycleFocus);

  int selectOption(Object group, int position, String[] items, boolean enabled);

  void setValue(Object group, String input);

  void setBackgroundColor(Object group, int color);

  /**
   * The String overload sets a default text. The boolean overload further down sets a default
   * checked state on the same kind of handle.
   */
  void setDefault(Object group, String value);

  int addOption(Object group, String value, boolean inputActive, boolean selectMultiple);

  /**
   * Returns the current text held by the given handle. The field classes treat an empty result as
   * a missing value.
   */
  String getValue(Object path);

  void setVisible(Object group, boolean inputActive);

  Object createModel(DataBoundGroup propGroup, boolean evalPage, boolean initRuntime,
    boolean readOnly);

  void setAttributes(Object group, MarginElement margin);

  void setTooltip(Object group, String value);

  Object createSlot(DateControl dateControl);

  void setFontSize(Object group, int size);

  void setTextColor(Object group, int color);

  void setRows(Object group, int rows);

  /**
   * Takes a value handle and returns an Object handle.
   */
  Object copyValue(Object value);

  int getCheckedIndex(Object group);

  boolean isChecked(Object group);

  void clearCheck(Object group);

  void setDefault(Object group, boolean checked);

  void setEnabled(Object group, boolean enabled);

  void setEditable(Object group, boolean editable);

  void setMultiline(Object group, boolean enabled);

  void setPlaceholder(Object group, String placeholder);

  void setPattern(Object group, String pattern);

  void setFormat(Object group, ChoiceOption choice);

  void setString(Object group, String text);

  void setRenderer(Object list, ListSelection selection);

  String getLabel(Object group);

  String getName(Object group);

  int getSelectedIndex(Object list);

  /**
   * Reads the item count of a list handle, the counterpart of the selection index returned by
   * getSelectedIndex.
   */
  int getItemCount(Object list);
}
