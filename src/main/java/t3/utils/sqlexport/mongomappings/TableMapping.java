package t3.utils.sqlexport.mongomappings;

import java.util.ArrayList;
import java.util.List;

import t3.utils.sqlexport.schema.FieldDefinition;

/**
 * The mappings of the fields of one document level (the collection's documents, an embedded
 * document or an array's elements) to SQL columns.
 */
public class TableMapping
{
    private final FieldDefinition parentField;

    private final List<FieldDefinition> sourceFields;

    private final boolean indexed;

    private final List<FieldMapping> fieldMappings = new ArrayList<>();

    private final MappingValidator validator = new MappingValidator(this);

    /**
     * A table with the default mapping of every source field.
     *
     * @param indexed whether the fields are array indexes
     */
    public TableMapping(FieldDefinition parentField, List<FieldDefinition> sourceFields, boolean indexed)
    {
        this.parentField = parentField;
        this.sourceFields = sourceFields;
        this.indexed = indexed;
        for (FieldDefinition f : sourceFields)
            add(FieldMapping.createDefault(f));
    }

    public FieldDefinition getParentField()
    {
        return parentField;
    }

    public List<FieldDefinition> getSourceFields()
    {
        return sourceFields;
    }

    public boolean isIndexed()
    {
        return indexed;
    }

    public MappingValidator getValidator()
    {
        return validator;
    }

    public List<FieldMapping> getFieldMappings()
    {
        return fieldMappings;
    }

    public void add(FieldMapping mapping)
    {
        mapping.setTableMapping(this);
        fieldMappings.add(mapping);
    }

    /**
     * Puts the edited mapping in the place of the original one.
     */
    public void replace(FieldMapping original, FieldMapping edited)
    {
        edited.setTableMapping(this);
        fieldMappings.set(fieldMappings.indexOf(original), edited);
    }
}
