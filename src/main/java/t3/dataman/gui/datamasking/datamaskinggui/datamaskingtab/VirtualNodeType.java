package t3.dataman.gui.datamasking.datamaskinggui.datamaskingtab;

import java.util.EnumSet;
import java.util.Optional;

/**
 * Virtual node labels
 */
enum VirtualNodeType {
    VIRTUAL_SUB_FIELDS("Fields"),
    VIRTUAL_INDICES("Indices");

    private final String nodeDescription;

    VirtualNodeType(String nodeDescription) {
        this.nodeDescription = nodeDescription;
    }

    final String getNodeDescription() {
        return nodeDescription;
    }

    @Override
    public String toString() {
        return nodeDescription;
    }

    /**
     * Retrieves a type based on its node description
     *
     * @param description the node description
     * @return the node type
     */
    static Optional<VirtualNodeType> fromString(String description){
        // Matching is exact and case-sensitive on the description. An unknown or null description
        // gives an empty Optional. Descriptions are distinct, so at most one type matches.
        return EnumSet
                .allOf(VirtualNodeType.class)
                .stream()
                .filter(vnt -> vnt
                        .getNodeDescription()
                        .equals(description))
                .findAny();
    }
}
