// Stand-in for RxJava's ObservableOnSubscribe under the shrunk name (n_2) the app's copy of RxJava gives it: a emits the values.
package vq;

public interface n_2<T> {

    void a(m_2<T> emitter) throws Exception;
}
