// Stand-in for LoadSir (see callback.Callback): the set of states a page can show, and register(),
// which wraps a view in a layout that shows one state at a time.
package com.kingja.loadsir.core;

import com.kingja.loadsir.callback.Callback;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class LoadSir {
    private final List<Callback> callbacks;
    private final Class<? extends Callback> defaultCallback;

    private LoadSir(Builder builder) {
        callbacks = new ArrayList<>(builder.callbacks);
        defaultCallback = builder.defaultCallback;
    }

    @SuppressWarnings("rawtypes")
    public LoadService register(View target) {
        return register(target, null);
    }

    @SuppressWarnings("rawtypes")
    public LoadService register(View target, Callback.OnReloadListener listener) {
        return new LoadService<>(target, callbacks, defaultCallback, listener);
    }

    /** Registers with a convertor that picks the state for the data given to showWithConvertor. */
    public <T> LoadService<T> register(View target, Callback.OnReloadListener listener, Convertor<T> convertor) {
        LoadService<T> service = new LoadService<>(target, callbacks, defaultCallback, listener);
        service.convertor = convertor;
        return service;
    }

    public static class Builder {
        private final List<Callback> callbacks = new ArrayList<>();
        private Class<? extends Callback> defaultCallback;

        public Builder addCallback(Callback callback) {
            callbacks.add(callback);
            return this;
        }

        public Builder setDefaultCallback(Class<? extends Callback> callback) {
            defaultCallback = callback;
            return this;
        }

        public LoadSir build() {
            return new LoadSir(this);
        }
    }

    /** The same builder under the name some pages use. */
    public static class LoadSirBuilder extends Builder {
    }
}
