/*
 * value may be null, but unit must not be, or the constructor throws. equals and hashCode both use
 * all three parts, so equal instances hash alike and can serve as map keys.
 */
package app.rx.schedulers;

import io.reactivex.internal.functions.ObjectHelper;

import java.util.concurrent.TimeUnit;

/**
 * 保存一个值及其时间和时间单位
 */
public final class Timed<T> {

    final T value;
    final long time;
    final TimeUnit unit;

    public Timed(T value, long time, TimeUnit unit) {
        this.value = value;
        this.time = time;
        this.unit = ObjectHelper.requireNonNull(unit, "unit is null");
    }

    public long getTime() {
        return time;
    }


    public T getValue() {
        return value;
    }


    @Override
    public boolean equals(Object obj) {
        // Matches any Timed whatever its type argument; a null obj fails instanceof and gives
        // false.
        if (obj instanceof Timed) {
            Timed<?> that = (Timed<?>) obj;
            return ObjectHelper.equals(this.value, that.value)
                    && this.time == that.time
                    && ObjectHelper.equals(this.unit, that.unit);
        }
        return false;
    }

    @Override
    public int hashCode() {
        T v = value;
        int result = v != null ? v.hashCode() : 0;
        // Folds the 64-bit time into an int by XORing it with itself shifted 31 bits. For example,
        // time 2^31 gives 2^31 + 1, which the cast turns into -2147483647.
        result = result * 31 + (int) (time ^ (time >>> 31));
        result = result * 31 + unit.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "Timed[time=" + time + ", unit=" + unit + ", value=" + value + "]";
    }
}
