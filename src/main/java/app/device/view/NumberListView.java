/*
 * Shows a list of Integer numbers, sets a title and enabled state, clears the list and selects a
 * number.
 */
package app.device.view;

import java.util.List;

import mvp.BaseCallback;

public interface NumberListView extends BaseCallback {
   void setListEnabled(boolean enabled);

   void showNumbers(List<Integer> numbers);

   void setListTitle(String title);

   void clearList();

   void selectNumber(int number);
}
