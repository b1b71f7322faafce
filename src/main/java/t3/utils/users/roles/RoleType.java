package t3.utils.users.roles;

/**
 * The kind of a role entry of a MongoDB server: a user or a role.
 */
public enum RoleType {
    USER,
    ROLE
}
