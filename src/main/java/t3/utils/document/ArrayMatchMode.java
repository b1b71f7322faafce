package t3.utils.document;

/**
 * How numeric names ("tags.0") become arrays: EXACT keeps every index and fills gaps with nulls,
 * SQUASH closes the gaps, REMOVE_EMPTY also drops empty values, DO_NOT_DETECT builds no arrays.
 */
public enum ArrayMatchMode {
    EXACT, SQUASH, REMOVE_EMPTY, DO_NOT_DETECT
}
