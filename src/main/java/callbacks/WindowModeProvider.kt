/*
 * Supplies the current window radio mode, which may be null.
 */
package callbacks

import com.mm.lc.baseplaymodule.ui.OnWindowRadioItemListener

interface WindowModeProvider{
  fun getMode(): OnWindowRadioItemListener.WindowRadioTMode?
}
