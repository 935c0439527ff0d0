/*
 * Adds an item count and an option-change notification for list fields.
 */
package app.flow2;

import app.flow.FlowStackTimer;

public interface ListFieldListener extends FieldListener {
  
  int getCount();
  
  void onOptionsChanged(int size, String[] values, String label, FlowStackTimer trace);
  
}
