/*
 * Declares an empty public class that has no fields, methods or behavior.
 */
package com.obnovex.android.iqranationalschool;

public class StubN {
}
