package app.device.view;

import mvp.BasePresenter2;

public interface CountView extends BasePresenter2 {
   void showCount();

   /**
    * The count is a bare int, and the type does not exclude negative values.
    */
   void setCount(int count);
}
