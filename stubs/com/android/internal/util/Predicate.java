// Stand-in for the platform interface com.android.internal.util.Predicate, which ACRA 4.9.2 calls
// and recent Android no longer has.
package com.android.internal.util;

public interface Predicate<T> {

    boolean apply(T t);
}
