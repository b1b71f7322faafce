/*
 * Saved items that can be duplicated and report their kind.
 */
package t3.items;

public interface CopyableItem {
    CopyableItem duplicate();

    ItemKind getKind();
}
