/*
 * Immutable connection, database and collection triple; Lombok adds getters, equality and the
 * static factory of.
 */
package t3.dataman.gui.datamasking.datamaskinggui.picker;

import java.util.UUID;

import lombok.Value;

/**
 * A collection of a saved connection.
 */
@Value(staticConstructor = "of")
public class CollectionRef {
    UUID connectionId;
    String database;
    String collection;

    /**
     * E.g. shop and orders give shop.orders.
     */
    public String getDisplayName() {
        return database + "." + collection;
    }
}
