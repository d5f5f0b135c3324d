// Stand-in for LoadSir (see callback.Callback) under the name the app's copy gives it: the Convertor that maps a page's data to the state that shows it.
package loading;

import com.kingja.loadsir.core.Convertor;

public interface LoadStatusMapper<T> extends Convertor<T> {
}
