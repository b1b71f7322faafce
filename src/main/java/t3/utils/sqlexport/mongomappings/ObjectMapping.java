package t3.utils.sqlexport.mongomappings;

import t3.utils.sqlexport.schema.FieldDefinition;
import t3.utils.sqlexport.schema.ObjectFieldType;

/**
 * An embedded document: embedded into the parent table (the default), or a row of its own table.
 */
public class ObjectMapping extends NestedMapping implements LinkableMapping, RelationshipMapping
{
    ObjectMapping(FieldDefinition field)
    {
        super(field, ((ObjectFieldType) field.getType()).getFields(), false);
        relationship = new ObjectRelationship.Embed();
    }

    @Override
    public void setLinkRelationship(LinkRelationship relationship)
    {
        this.relationship = relationship;
    }

    @Override
    public void setObjectRelationship(ObjectRelationship relationship)
    {
        this.relationship = relationship;
    }
}
