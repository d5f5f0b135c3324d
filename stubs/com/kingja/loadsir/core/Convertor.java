// Stand-in for LoadSir (see callback.Callback): maps a page's data to the state that shows it.
package com.kingja.loadsir.core;

import com.kingja.loadsir.callback.Callback;

public interface Convertor<T> {
    Class<? extends Callback> map(T t);
}
