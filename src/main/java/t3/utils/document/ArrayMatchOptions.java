/*
 * Holds two mutable settings: an array match mode (EXACT by default) and whether sub fields are
 * included (true by default). create() builds an instance, and each with* call changes that same
 * instance and returns it for chaining.
 */
package t3.utils.document;

import java.util.ArrayList;
import java.util.List;

/**
 * Options for matching arrays: the array mode and whether sub fields are included.
 */
public class ArrayMatchOptions implements ArrayOptions {
  private ArrayMatchMode arrayMode = ArrayMatchMode.EXACT;
  private boolean includeSubs = true;

  @Override
  public ArrayMatchMode getArrayMode() {
    return arrayMode;
  }

  @Override
  public boolean isIncludeSubs() {
    return includeSubs;
  }

  public ArrayMatchOptions withArrayMode(ArrayMatchMode arrayMode) {
    this.arrayMode = arrayMode;
    return this;
  }

  public ArrayMatchOptions withIncludeSubs(boolean includeSubs) {
    this.includeSubs = includeSubs;
    return this;
  }

  public static ArrayMatchOptions create() {
    return new ArrayMatchOptions();
  }

  @Override
  public String toString() {
    return String.format("(Array:%s) (Subs:%s)", getArrayMode(), isIncludeSubs());
  }

  /**
   * Builds one instance per mode and flag, grouped by mode with true before false, so N modes give
   * 2N entries: mode 1 with true, mode 1 with false, then mode 2 with true.
   */
  static List allCombinations() {
    List result = new ArrayList<>();
    for (ArrayMatchMode arrayBehavior : ArrayMatchMode.values()) {
      for (boolean searchSubs : new boolean[]{true, false}) {
        result.add(create().withArrayMode(arrayBehavior).withIncludeSubs(searchSubs));
      }
    }
    return result;
  }
};
