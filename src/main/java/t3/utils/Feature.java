package t3.utils;

/**
 * Features that can be switched on in {@code features.settings} (see {@link Features}).
 */
public enum Feature {
    READ_ONLY_LOCK,
    CONNECTION_COLORING,
    SHAREABLE_TASKS,
    TEAM_SHARING,
    /** Team sharing may copy the passwords of connections too. */
    TEAM_SHARING_COPY_CONNECTION_PASSWORD
}
