package app.flow2;

import app.form.element.BasicInput;
import app.form.element.MarginElement;

/**
 * Platform widget layer used by fields. Widgets are opaque Objects that are created here and
 * passed back to the accessors.
 */
public interface ValueAccessor {

  Object createField(String type, String name);

  Object createContainer(boolean container);

  Object createGroup();

  /**
   * Parameter names here need not match the callers' meaning. NumericRangeField passes its integer
   * flag and rounding digits.
   */
  Object createList(boolean buttons, int rows);

  Object createToggle(boolean multiSelect);

  Object createStore(BasicInput checkBox);

  void setContainer(Object group, boolean container);

  void setMultiSelect(Object group, boolean selectMultiple);

  int getInt(Object group);

  int getOptionCount(Object group);

  String getOptionName(Object collection);

  void setTitle(Object group, String name);

  void setName(Object namedObject, String key);

  void setStyle(Object list, String orientation);

  Object createValue(int size);

  /**
   * Creates a multi-line text widget. TextLengthField passes its row count.
   */
  Object createRow(int size);

  void setLabel(Object group, String toggleName);

  void clearValue(Object group);

  void setDetail(Object group, ChoiceOption caption);

  void setFlags(Object list, int btnPosition, boolean buttons, boolean cycleFocus);

  void setSelected(Object selectableGroup, boolean selected);

  void setSource(Object selectableGroup, ListSelection source);

  int selectOption(Object group, int position, String[] items, boolean enabled);

  /**
   * Field setValue delegates here, and getValue reads the text back. Both take the widget object
   * created by a create method.
   */
  void setValue(Object group, String input);

  void setIndex(Object group, int pos);

  void setDefault(Object group, String value);

  int addOption(Object group, String value, boolean inputActive, boolean selectMultiple);

  String getValue(Object path);

  void setVisible(Object group, boolean inputActive);

  Object createModel(DataBoundGroup propGroup, boolean evalPage, boolean initRuntime,
    boolean readOnly);

  void setAttributes(Object group, MarginElement margin);

  void setHint(Object group, String enabled);

  void setTooltip(Object group, String value);

  void setRequired(Object group, boolean pickText);

  Object createSlot(DateControl dateControl);

  String getTag(Object objectBinding);

  void setWidth(Object group, int size);

  void setColumns(Object group, int columns);

  void setRows(Object group, int rows);

  boolean isSet(Object objectBinding);

  int getRoundingDigits(Object objectBinding);

  Object copyValue(Object value);

}
