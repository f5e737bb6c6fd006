package com.alsalio.cutebird;

public final class ArrayUtils {
   // returns a copy of the array with one extra trailing element
   public static final int[] growArray(int[] source) {
      // The added element is 0, so {4, 7} becomes {4, 7, 0}. A null source throws
      // NullPointerException.
      int[] grown = new int[source.length + 1];
      System.arraycopy(source, 0, grown, 0, source.length);
      return grown;
   }
}
