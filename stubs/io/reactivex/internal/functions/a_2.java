// Stand-in for RxJava's ObjectHelper under the shrunk name (a_2) the app's copy of RxJava gives it:
// d checks for null, c compares (the served RxJava does the work).
package io.reactivex.internal.functions;

public final class a_2 {
    private a_2() {
    }

    public static <T> T d(T object, String message) {
        return ObjectHelper.requireNonNull(object, message);
    }

    public static boolean c(Object o1, Object o2) {
        return ObjectHelper.equals(o1, o2);
    }
}
