package t3.items;

public enum ItemType implements ItemKind {
    QUERY
}
