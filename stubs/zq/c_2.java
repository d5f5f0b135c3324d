// Stand-in for RxJava's BiFunction under the shrunk name (c_2) the app's copy of RxJava gives it.
package zq;

public interface c_2<T1, T2, R> {

    R apply(T1 first, T2 second) throws Exception;
}
