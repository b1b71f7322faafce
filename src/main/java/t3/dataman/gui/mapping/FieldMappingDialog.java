/*
 * Edits a field mapping in a dialog with three sections: the field's name and type, the mapping
 * type, and the relationship type, each with stacked detail panels. The dialog works on a copy of
 * the given mapping, and `getMapping` returns the result. `loadData` fills every widget while
 * `initialized` is false, so listener callbacks fired during loading are ignored. After that, a
 * name or type edit replaces the working mapping and refills the mapping type and relationship
 * combos. A mapping type pick creates a fresh mapping, and a relationship pick attaches a fresh
 * relationship. `updateOkButton` combines the error flags and the validator result to enable Apply
 * and show one warning line.
 */
package t3.dataman.gui.mapping;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

import t3.utils.document.FieldType;
import t3.utils.gui.LayoutFactory;
import t3.utils.gui.dialogs.BaseDialog;
import t3.utils.gui.images.ImageFactory;
import t3.utils.gui.images.ImageKind;
import t3.utils.sqlexport.mongomappings.DuplicateTypeResult;
import t3.utils.sqlexport.mongomappings.FieldMapping;
import t3.utils.sqlexport.mongomappings.InvalidIndexResult;
import t3.utils.sqlexport.mongomappings.LinkRelationship;
import t3.utils.sqlexport.mongomappings.LinkableMapping;
import t3.utils.sqlexport.mongomappings.MappingValidator;
import t3.utils.sqlexport.mongomappings.MongoMappingType;
import t3.utils.sqlexport.mongomappings.ObjectRelationship;
import t3.utils.sqlexport.mongomappings.Relationship;
import t3.utils.sqlexport.mongomappings.RelationshipMapping;
import t3.utils.sqlexport.mongomappings.RelationshipType;
import t3.utils.sqlexport.mongomappings.TableMapping;
import t3.utils.sqlexport.mongomappings.ValidationResult;
import t3.utils.sqlexport.mongomappings.ValueMapping;
import t3.utils.sqlexport.schema.ArrayFieldType;
import t3.utils.sqlexport.schema.DetectedField;
import t3.utils.sqlexport.schema.FieldDefinition;
import t3.utils.sqlexport.schema.ObjectFieldType;
import t3.utils.sqlexport.schema.StandardFieldTypes;
import t3.utils.swt.GridLayoutBuilder;

/**
 * Keeps two mappings: the one passed in, used for the add or edit decision, the table mapping and
 * validation, and a working instance that is replaced by edits and returned to the caller.
 */
public class FieldMappingDialog extends BaseDialog
{
    /**
     * False while `loadData` fills the widgets; every change handler returns early while it is
     * false, so `setText` calls during loading do not rebuild the mapping.
     */
    private boolean initialized;

    /**
     * Mapping passed in; `isBound` decides between adding and editing, and it supplies the table
     * mapping and the field identifier for new definitions.
     */
    private FieldMapping originalMapping;

    /**
     * Working mapping, package-visible; it is replaced by a new instance on field, mapping type or
     * auto-detection changes, so a reference held across edits may be stale.
     */
    FieldMapping mapping;

    /**
     * Type choices in combo order: an index in `fieldTypeCombo` is an index into this list, so
     * combo items are always rebuilt from it.
     */
    private List<DetectedField> fieldDefinitions;

    /**
     * Applicable mapping and relationship types in the same order as their combo items; refilled
     * each time the combos are filled.
     */
    private List<MongoMappingType> mappingTypes;
    private List<RelationshipType> relationshipTypes;

    /**
     * Validator of the original's table mapping, or null when there is none, in which case every
     * field counts as valid.
     */
    private final MappingValidator validator;

    /**
     * Bit set of the `ERROR_` constants, cleared and recomputed on each field change; for example,
     * 3 means both name and type are missing.
     */
    private int errorFlags = 0;

    private final int ERROR_NAME_MISSING = 1;

    private final int ERROR_TYPE_MISSING = 2;

    private Label warningIcon;

    private Label warningLabel;

    private Combo fieldNameCombo;

    Combo fieldTypeCombo;

    /**
     * Selection index last set by this dialog's own code in the field type combo; -1 when nothing
     * matched.
     */
    int previousFieldTypeIndex = 0;

    int previousMappingTypeIndex = 0;

    int previousRelationshipIndex = 0;

    private Button autoDetectButton;

    Button warnOnMismatchButton;

    /**
     * Source field whose name matched the typed name and whose type is among the choices, or null;
     * it is reused as the field definition when its type stays selected.
     */
    private FieldDefinition detectedDefinition;

    /**
     * Entry of `fieldDefinitions` whose `FieldType` equals `detectedDefinition`'s type; it is
     * marked `[DETECTED]` in the combo and is null when nothing was detected.
     */
    private DetectedField detectedField;

    Combo mappingTypeCombo;

    private Composite mappingComposite;

    private StackLayout mappingLayout;

    Combo relationshipCombo;

    private Composite relationshipComposite;

    private StackLayout relationshipLayout;

    /**
     * One detail panel per mapping type, all children of `mappingComposite`; only the top control
     * of the stack layout changes.
     */
    private Map<MongoMappingType, MappingPanel> mappingPanels;

    private Map<RelationshipType, RelationshipPanel> relationshipPanels;
    
    /**
     * The title is built from the passed mapping, and for an unbound mapping it reads
     * `getTableMapping().getParentField()`, so an unbound mapping needs a table mapping.
     */
    public FieldMappingDialog(Shell parentShell, FieldMapping mapping)
    {
        super(parentShell);

        setWindowTitle(describeMapping(mapping));

        this.originalMapping = mapping;
        // All edits go to this copy or to instances that replace it; the caller reads the result
        // through `getMapping`.
        this.mapping = originalMapping.copy();

        MappingValidator v = null;
        if (originalMapping.getTableMapping() != null)
            v = originalMapping.getTableMapping().getValidator();

        this.validator = v;
    }

    /**
     * Unbound mappings are titled with the parent field of their table, bound ones with their own
     * field name, e.g. Edit Mapping "price".
     */
    private static String describeMapping(FieldMapping mapping)
    {
        TableMapping tableMapping = mapping.getTableMapping();

        if (!mapping.isBound())
            return "Add Mapping to \"" + tableMapping.getParentField().getName() + "\"";
        else
            return "Edit Mapping \"" + mapping.getField().getName() + "\"";
    }

    public FieldMapping getMapping()
    {
        return mapping;
    }

    // Widget Creation
    // ----------------------------------------------------------------------------
    @Override
    protected Control createDialogArea(Composite parent)
    {
        // Builds three sections in one grid, Field, Mapping and Relationship; item lists and
        // selections are set in `loadData`, not here.
        Composite area = (Composite) super.createDialogArea(parent);

        // main panel
        Composite panel = new Composite(area, SWT.NONE);

        FormHelper.initGrid(panel);
        panel.setLayoutData(GridLayoutBuilder.create().grab(true, true).align(SWT.FILL, SWT.FILL).build());

        // field panel
        FormHelper.addSection(panel, "Field");

        // name
        Label label = FormHelper.layoutLabel(new Label(panel, SWT.WRAP));
        label.setText("Name: ");

        fieldNameCombo = new Combo(panel, SWT.DROP_DOWN);
        FormHelper.layoutField(fieldNameCombo);
        // Each change of the name text reruns field handling with `fieldTypeChanged` false, which
        // lets auto-detection change the selected type.
        fieldNameCombo.addModifyListener(event -> onFieldChanged(false));

        // autodetect field
        FormHelper.layoutLabel(new Label(panel, SWT.WRAP));
        autoDetectButton = new Button(panel, SWT.CHECK);
        FormHelper.layoutField(autoDetectButton);
        autoDetectButton.setText("Automatically set type of known fields");
        // Auto-detection starts enabled; `detectFieldFromName` adopts a matching source field only
        // while this is checked.
        autoDetectButton.setSelection(true);

        // type
        label = FormHelper.layoutLabel(new Label(panel, SWT.WRAP));
        label.setText("Type: ");

        fieldTypeCombo = new Combo(panel, SWT.DROP_DOWN | SWT.READ_ONLY);
        FormHelper.layoutField(fieldTypeCombo);
        fieldTypeCombo.addSelectionListener(new FieldTypeSelectionListener(this));

        // warning
        FormHelper.layoutLabel(new Label(panel, SWT.WRAP));
        warnOnMismatchButton = new Button(panel, SWT.CHECK);
        FormHelper.layoutField(warnOnMismatchButton);
        warnOnMismatchButton.setText("Warn when encountering a type mismatch");
        warnOnMismatchButton.addSelectionListener(new FieldWarnSelectionListener(this));

        // warning
        FormHelper.layoutLabel(new Label(panel, SWT.NONE));

        Composite warningComp = new Composite(panel, SWT.NONE);
        FormHelper.layoutField(warningComp);
        warningComp.setLayout(LayoutFactory.gridLayout(2));

        warningIcon = new Label(warningComp, SWT.NONE);
        warningIcon.setVisible(false);
        warningIcon.setImage(ImageFactory.get(ImageKind.Warning));

        // Placeholder text; `updateOkButton` replaces it and toggles its visibility together with
        // the icon.
        warningLabel = new Label(warningComp, SWT.SHADOW_IN);
        warningLabel.setVisible(false);
        warningLabel.setText("BLA");

        FormHelper.layoutField(warningLabel);

        // mapping type panel
        FormHelper.addSection(panel, "Mapping");

        label = FormHelper.layoutLabel(new Label(panel, SWT.WRAP));
        label.setText("Type: ");

        mappingTypeCombo = new Combo(panel, SWT.DROP_DOWN | SWT.READ_ONLY);
        FormHelper.layoutField(mappingTypeCombo);
        mappingTypeCombo.select(0);
        mappingTypeCombo.addSelectionListener(new MappingTypeSelectionListener(this));

        // details
        FormHelper.layoutLabel(new Label(panel, SWT.WRAP));
        mappingComposite = new Composite(panel, SWT.NONE);
        FormHelper.layoutField(mappingComposite);

        mappingLayout = new StackLayout();
        mappingComposite.setLayout(mappingLayout);
        // Panels are created once here and reused for every mapping the dialog shows.
        createMappingPanels(mappingComposite);

        // relationship panel
        FormHelper.addSection(panel, "Relationship");

        label = FormHelper.layoutLabel(new Label(panel, SWT.WRAP));
        label.setText("Type: ");

        relationshipCombo = new Combo(panel, SWT.DROP_DOWN | SWT.READ_ONLY);
        FormHelper.layoutField(relationshipCombo);
        relationshipCombo.select(0);
        relationshipCombo.addSelectionListener(new RelationshipTypeSelectionListener(this));

        // details
        FormHelper.layoutLabel(new Label(panel, SWT.WRAP));
        relationshipComposite = new Composite(panel, SWT.NONE);
        FormHelper.layoutField(relationshipComposite);

        relationshipLayout = new StackLayout();
        relationshipComposite.setLayout(relationshipLayout);
        createRelationshipPanels(relationshipComposite);

        return area;
    }

    // Enablement
    // ----------------------------------------------------------------------------
    private void updateOkButton()
    {
        boolean enabled = true;

        String msg = null;

        Button b = getButton(OK);

        // Field handling can run before the button bar exists, and `getButton` returns null then.
        if (b == null) {
            // not created yet
            return;
        }

        if ((errorFlags & ERROR_NAME_MISSING) != 0) {
            enabled = false;
            msg = "Please enter a field name.";
        }
        else if ((errorFlags & ERROR_TYPE_MISSING) != 0) {
            enabled = false;
            msg = "Please select a field type.";
        }
        else {
            ValidationResult r = validateField();

            // A result with no message from `validationMessage` still disables Apply, but it hides
            // the warning line.
            if (r != MappingValidator.VALID) {
                enabled = false;

                msg = validationMessage(r);
            }
        }

        // Icon and text are visible only when a message exists; `trimToEmpty` turns null into
        // empty text.
        warningIcon.setVisible(msg != null);
        warningLabel.setVisible(msg != null);
        warningLabel.setText(StringUtils.trimToEmpty(msg));

        b.setEnabled(enabled);
    }
    
    /**
     * Passes the original only when it is bound, so the validator gets null for a new field and
     * the existing mapping for an edit; without a validator the result is `VALID`.
     */
    private ValidationResult validateField()
    {
        ValidationResult r = MappingValidator.VALID;

        if (validator != null) {
            FieldMapping original = null;

            if (originalMapping.isBound())
                original = originalMapping;

            r = validator.validate(original, mapping);
        }

        return r;
    }

    /**
     * Maps validator results to user text by identity; any other result gives null.
     */
    private static String validationMessage(ValidationResult r)
    {
        if (r == MappingValidator.INVALID_NAME)
            return "The field name is invalid.";
        else if (r == MappingValidator.DUPLICATE_NAME)
            return "The field name is already in use.";
        else if (r == MappingValidator.INVALID_TYPE)
            return "The field type is invalid.";
        else if (r == DuplicateTypeResult.DUPLICATE_TYPE)
            return "The field type is already in use. Please select a free field type.";
        else if (r == InvalidIndexResult.NEGATIVE_INDEX)
            return "The field name is invalid. Please enter a non-negative index name.";
        else
            return null;
    }

    // Actions
    // ----------------------------------------------------------------------------
    final void onFieldChanged(boolean fieldTypeChanged)
    {
        if (!initialized)
            return;

        applyFieldChange(fieldTypeChanged);

        refreshMappingTypes();

        refreshRelationships();
    }

    /**
     * Recomputes the error flags, may move the type selection to an auto-detected type, and then
     * replaces the working mapping with a new instance for the selected type.
     */
    private void applyFieldChange(boolean fieldTypeChanged)
    {
        errorFlags = 0;

        // The original field's identifier is carried into any newly created definition.
        FieldDefinition fd = originalMapping.getField();

        String name = StringUtils.trimToEmpty(fieldNameCombo.getText());

        if (StringUtils.isBlank(name))
            errorFlags |= ERROR_NAME_MISSING;

        // Read before detection, because rebuilding the combo items clears the selection and this
        // index is used to restore it.
        int typeIndex = fieldTypeCombo.getSelectionIndex();

        // Detection runs only for name edits, and the items are rebuilt only when the detected
        // source field changed, to move the `[DETECTED]` marker. The selection is then restored to
        // the detected type, or else to the previous index.
        if (!fieldTypeChanged && detectFieldFromName()) {
            fieldTypeCombo.setItems(getFieldTypeLabels());

            if (detectedField == null)
                fieldTypeCombo.select(typeIndex);
            else {
                // Typing a name whose source field has type `INT64` selects index 3, the position
                // of `INT64` in `getAvailableFieldTypes`.
                typeIndex = fieldDefinitions.indexOf(detectedField);
                fieldTypeCombo.select(typeIndex);
            }

            previousFieldTypeIndex = fieldTypeCombo.getSelectionIndex();
        }

        // -1 means no type is selected; the working mapping is then left as it was.
        if (typeIndex < 0)
            errorFlags = errorFlags | ERROR_TYPE_MISSING;

        // create/update mapping
        if (typeIndex >= 0) {
            DetectedField detected = fieldDefinitions.get(typeIndex);

            FieldDefinition field = null;

            // Identity check: the source field's own definition is reused only when the selected
            // entry is the detected one, and any other pick builds a fresh definition from the
            // name and type.
            if (detected == this.detectedField) {
                // did autodetect -> reuse already found field definition
                field = this.detectedDefinition;
            }
            
            if (field == null) {
                // need to create a new field definition
                field = new FieldDefinition(fd.getIdentifier(), name, detected);
            }

            List<MongoMappingType> types = getApplicableMappingTypes(field);

            // If `forClass` yields null for the mapping's class, `contains` is false and the
            // default branch below runs.
            MongoMappingType currentMappingType = MongoMappingType.forClass(mapping.getClass());

            if (detectedField == detected || !types.contains(currentMappingType)) {
                // if the detected field type has been applied or the current mapping
                // type no longer applies then use the mapping appropriate for the
                // new field
                FieldMapping newMapping = FieldMapping.createDefault(field);

                // The table mapping is carried over from the working mapping, since
                // `updateMappingTypeEnabled`, `getMappingFieldNames` and `detectFieldFromName`
                // read it.
                newMapping.setTableMapping(this.mapping.getTableMapping());

                mapping = newMapping;
            }
            else {
                // create a new instance of the current mapping type
                // apply the mapping parts of the original mapping
                FieldMapping newMapping = currentMappingType.createMongoMapping(field);

                newMapping.setTableMapping(this.mapping.getTableMapping());
                // Settings are copied from the working mapping being replaced, not from
                // `originalMapping`.
                newMapping.copySettingsFrom(this.mapping);

                mapping = newMapping;
            }

            // apply warning setting
            boolean warning = warnOnMismatchButton.getSelection();
            // The checkbox state is reapplied to every new instance, so it survives type changes.
            mapping.setWarnOnTypeMismatch(warning);

            // The new field may have type `ANY`, which disables the mismatch checkbox.
            updateMappingTypeEnabled();

            // Only an explicit type pick resets the value format of value mappings; a name edit
            // leaves the new instance's format as it is.
            if (fieldTypeChanged) {
                if (mapping instanceof ValueMapping) {
                    ((ValueMapping) mapping).setValueFormat(null);
                }
            }

            // need to reset combo selections after changing mapping instance
            refreshMappingTypes();

            refreshRelationships();
        }

        updateOkButton();
    }

    /**
     * Fills the field section from the working mapping. `fieldDefinitions` must be assigned before
     * `detectFieldFromName` and `getFieldTypeLabels`, which both read it.
     */
    private void loadMapping()
    {
        // load field properties
        FieldDefinition fd = mapping.getField();

        String name = fd.getName();

        String[] items = getMappingFieldNames();
        fieldNameCombo.setItems(items);
        // `setText` fires the modify listener, and `onFieldChanged` ignores it because
        // `initialized` is still false.
        fieldNameCombo.setText(name);

        // detect field

        fieldDefinitions = getAvailableFieldTypes();

        // The return value is unused here; only the detected fields are needed, so the labels
        // carry the marker.
        detectFieldFromName();

        fieldTypeCombo.setItems(getFieldTypeLabels());
        // Selects the mapping's own type, not the detected one; a type not found in the list gives
        // -1 and leaves no selection.
        fieldTypeCombo.select(fieldDefinitions.indexOf(fd.getType()));
        previousFieldTypeIndex = fieldTypeCombo.getSelectionIndex();

        warnOnMismatchButton.setSelection(mapping.isWarnOnTypeMismatch());

        // Without a table mapping the field section is disabled, as there are no source fields to
        // pick from.
        boolean widgetActive = mapping.getTableMapping() != null;

        fieldNameCombo.setEnabled(widgetActive);
        fieldTypeCombo.setEnabled(widgetActive);
        autoDetectButton.setEnabled(widgetActive);

        updateMappingTypeEnabled();
    }

    /**
     * Enables the mismatch checkbox only when the mapping has a table mapping and its field type
     * is not the `ANY` instance (an identity comparison).
     */
    final void updateMappingTypeEnabled()
    {
        FieldDefinition fd = mapping.getField();

        boolean enable = mapping.getTableMapping() != null &&
            fd.getType() != StandardFieldTypes.ANY;

        warnOnMismatchButton.setEnabled(enable);
    }

    /**
     * Names of the table's source fields for the name drop-down; empty without a table mapping.
     */
    private String[] getMappingFieldNames()
    {
        String[] fieldNames = new String[0];

        TableMapping tableMapping = mapping.getTableMapping();

        if (tableMapping != null) {
            fieldNames = tableMapping.getSourceFields().stream()
                .map(FieldDefinition::getName).toArray(String[]::new);
        }

        return fieldNames;
    }

    /**
     * Labels in `fieldDefinitions` order; the detected entry gets " [DETECTED]" appended, e.g. at
     * index 3 when `detectedField` is `INT64`.
     */
    private String[] getFieldTypeLabels()
    {
        String[] names = fieldDefinitions.stream()
            .map(DetectedField::getFieldType).map(FieldType::toString)
            .toArray(String[]::new);

        int detected = fieldDefinitions.indexOf(detectedField);

        // add detected marker to combo item
        if (detected != -1)
            names[detected] = names[detected] + " [DETECTED]";

        return names;
    }

    /**
     * Finds the first source field with exactly the trimmed name (case-sensitive), then the first
     * type choice with an equal `FieldType`. Both results become null when the checkbox is off, no
     * name matches, or the source type is not offered. Returns true only when the detected source
     * field changed by reference, so keystrokes that keep matching the same field do not rebuild
     * the combo.
     */
    private boolean detectFieldFromName()
    {
        String name = StringUtils.trimToEmpty(fieldNameCombo.getText());

        FieldDefinition sourceField = null;

        // get the first field matching the name
        TableMapping tableMapping = mapping.getTableMapping();

        if (tableMapping != null) {

            Optional<FieldDefinition> optionalField = tableMapping.getSourceFields().stream()
                .filter(field -> name.equals(field.getName()))
                .findFirst();

            // The lookup above always runs; the checkbox only decides whether its result is used.
            if (autoDetectButton.getSelection())
                sourceField = optionalField.orElse(null);
        }

        DetectedField detected = null;

        if (sourceField != null) {
            FieldType t = sourceField.getType().getFieldType();

            Optional<DetectedField> df = fieldDefinitions.stream()
                .filter(dt -> Objects.equals(dt.getFieldType(), t))
                .findFirst();

            if (df.isPresent()) {
                detected = df.get();
            }
            else
                sourceField = null;
        }

        FieldDefinition previousDefinition = detectedDefinition;

        detectedDefinition = sourceField;
        detectedField = detected;

        return detectedDefinition != previousDefinition;
    }

    /**
     * `showMappingPanel` looks panels up by the working mapping's type, so each type it can return
     * needs an entry here.
     */
    private void createMappingPanels(Composite panel)
    {
        mappingPanels = new HashMap<>();

        mappingPanels.put(MongoMappingType.PRIMITIVE, new PrimitiveMappingPanel(panel));
        mappingPanels.put(MongoMappingType.OBJECT, new ObjectMappingPanel(panel));
        mappingPanels.put(MongoMappingType.ARRAY_ELEMENTS_TO_ROWS, new ArrayRowsMappingPanel(panel));
        mappingPanels.put(MongoMappingType.ARRAY_ELEMENTS_TO_COLUMNS, new ArrayColumnsMappingPanel(panel));
        mappingPanels.put(MongoMappingType.SCHEMA, new SchemaMappingPanel(panel));
    }

    /**
     * Handler for the mapping type combo: it replaces the working mapping, shows its panel, then
     * refreshes relationships, which depend on the mapping class.
     */
    protected void onMappingTypeChanged()
    {
        if (!initialized)
            return;

        applyMappingType();

        showMappingPanel();

        refreshRelationships();
    }

    private void applyMappingType()
    {
        int index = mappingTypeCombo.getSelectionIndex();

        if (index >= 0) {
            // Starts a fresh mapping from the field alone; settings of the previous mapping are
            // not copied, except the mismatch warning, which follows its checkbox.
            mapping = mappingTypes.get(index).createMongoMapping(mapping.getField());
            mapping.setTableMapping(originalMapping.getTableMapping());
            mapping.setWarnOnTypeMismatch(warnOnMismatchButton.getSelection());

            // Reattaches the relationship still selected in the combo, taken from its panel, so
            // entered relationship settings survive the switch when the new mapping accepts them.
            applyRelationshipToMapping();
        }

        updateOkButton();
    }

    private void refreshMappingTypes()
    {
        fillMappingTypeCombo();

        showMappingPanel();
    }

    private void fillMappingTypeCombo()
    {
        // Applicability depends on the field definition, so this is recomputed after every field
        // change.
        mappingTypes = getApplicableMappingTypes(mapping.getField());

        String[] items = mappingTypes.stream()
            .map(MongoMappingType::getDisplayText)
            .toArray(String[]::new);

        mappingTypeCombo.setItems(items);

        MongoMappingType mt = MongoMappingType.forClass(mapping.getClass());

        int index = mappingTypes.indexOf(mt);

        // When the working mapping's type is not applicable, the index is -1 and the combo is left
        // with no selection.
        mappingTypeCombo.select(index);
        previousMappingTypeIndex = index;

        boolean widgetActive = mapping.getTableMapping() != null;

        mappingTypeCombo.setEnabled(widgetActive);
    }

    /**
     * Brings the panel for the working mapping's type to the top and loads the mapping into it, or
     * hides the whole area when the class maps to no type. `layout(true)` makes the stack layout
     * apply the new `topControl`.
     */
    private void showMappingPanel()
    {
        MongoMappingType type = MongoMappingType.forClass(mapping.getClass());

        if (type != null) {
            MappingPanel panel = mappingPanels.get(type);

            mappingLayout.topControl = panel;

            panel.load(mapping);

            mappingComposite.setVisible(true);
            mappingComposite.layout(true);
        }
        else {
            mappingComposite.setVisible(false);
            mappingComposite.layout(true);
        }
    }

    /**
     * `showRelationshipPanel` looks panels up by relationship type, so each relationship class in
     * use needs an entry here.
     */
    private void createRelationshipPanels(Composite parent)
    {
        relationshipPanels = new HashMap<>();

        relationshipPanels.put(RelationshipType.EMBED, new EmbedRelationshipPanel(parent));
        relationshipPanels.put(RelationshipType.LINK_ON_CHILD, new LinkOnChildPanel(parent));
        relationshipPanels.put(RelationshipType.LINK_ON_PARENT, new LinkOnParentPanel(parent));
        relationshipPanels.put(RelationshipType.DETACH, new DetachRelationshipPanel(parent));
    }

    /**
     * Handler for the relationship combo: it attaches a brand-new relationship of the chosen type,
     * dropping the previous relationship's settings, then shows its panel.
     */
    protected void onRelationshipTypeChanged()
    {
        if (!initialized)
            return;

        createRelationshipInstance();

        showRelationshipPanel();
    }

    /**
     * Takes the relationship object from the chosen type's panel rather than creating one, keeping
     * what was entered there. Link relationships go only to `LinkableMapping` and object
     * relationships only to `RelationshipMapping`; any other combination leaves the mapping
     * unchanged.
     */
    private void applyRelationshipToMapping()
    {
        int index = relationshipCombo.getSelectionIndex();

        if (index >= 0) {
            RelationshipType type = relationshipTypes.get(index);

            Class<?> cls = type.getRelationshipClass();

            if (mapping instanceof LinkableMapping && LinkRelationship.class.isAssignableFrom(cls)) {
                LinkRelationship r = (LinkRelationship) relationshipPanels.get(type).get();

                ((LinkableMapping) mapping).setLinkRelationship(r);
            }
            else if (mapping instanceof RelationshipMapping && ObjectRelationship.class.isAssignableFrom(cls)) {
                ObjectRelationship r = (ObjectRelationship) relationshipPanels.get(type).get();

                ((RelationshipMapping) mapping).setObjectRelationship(r);
            }
        }
    }
    
    /**
     * Uses the same type routing as `applyRelationshipToMapping`, but with a freshly created
     * relationship instead of the panel's.
     */
    private void createRelationshipInstance()
    {
        int index = relationshipCombo.getSelectionIndex();

        if (index >= 0) {
            RelationshipType type = relationshipTypes.get(index);

            Class<?> cls = type.getRelationshipClass();

            if (mapping instanceof LinkableMapping && LinkRelationship.class.isAssignableFrom(cls)) {
                LinkRelationship r = (LinkRelationship) type.createRelationship();

                ((LinkableMapping) mapping).setLinkRelationship(r);
            }
            else if (mapping instanceof RelationshipMapping && ObjectRelationship.class.isAssignableFrom(cls)) {
                ObjectRelationship r = (ObjectRelationship) type.createRelationship();

                ((RelationshipMapping) mapping).setObjectRelationship(r);
            }
        }

        updateOkButton();
    }
    
    private void refreshRelationships()
    {
        fillRelationshipCombo();

        showRelationshipPanel();
    }

    /**
     * Lists the relationship types applicable to the mapping class and selects the current
     * relationship's type. `mtype` is dereferenced, so the working mapping's class must map to a
     * mapping type here.
     */
    private void fillRelationshipCombo()
    {
        MongoMappingType mtype = MongoMappingType.forClass(mapping.getClass());

        Relationship r = mapping.getRelationship();

        RelationshipType rtype = null;
        if (r != null)
            rtype = RelationshipType.forClass(r.getClass());

        relationshipTypes = getApplicableRelationshipTypes(mtype.getMappingClass());

        String[] items = relationshipTypes.stream()
            .map(RelationshipType::getDisplayText)
            .toArray(String[]::new);

        relationshipCombo.setItems(items);

        int index = relationshipTypes.indexOf(rtype);

        // if the current relationship type does not apply
        if (index < 0) {
            relationshipCombo.select(-1);

            // The panel follows the mapping's relationship object, not the combo, so a
            // non-applicable relationship still keeps its panel shown.
            showRelationshipPanel();
        }
        else {
            // When nothing matches, `previousRelationshipIndex` keeps its old value.
            previousRelationshipIndex = index;

            relationshipCombo.select(index);
        }

        // Disabled when no relationship type applies or when there is no table mapping.
        boolean widgetActive = !relationshipTypes.isEmpty() &&
            mapping.getTableMapping() != null;

        relationshipCombo.setEnabled(widgetActive);
    }

    /**
     * Driven by the mapping's actual relationship object, not by the combo selection; the area is
     * hidden when there is no relationship.
     */
    private void showRelationshipPanel()
    {
        Relationship r = mapping.getRelationship();
        RelationshipType rtype = null;
        if (r != null)
            rtype = RelationshipType.forClass(r.getClass());

        if (rtype != null) {
            RelationshipPanel panel = relationshipPanels.get(rtype);

            relationshipLayout.topControl = panel;
            panel.load(mapping.getRelationship());
            relationshipComposite.setVisible(true);
            relationshipComposite.layout(true);
        }
        else {
            relationshipComposite.setVisible(false);
            relationshipComposite.layout(true);
        }
    }

    /**
     * Fixed order of type choices that every combo index depends on, so reordering shifts all
     * indexes and the worked example above. Array and object types come from their `create`
     * factories after the standard types.
     */
    private static List<DetectedField> getAvailableFieldTypes()
    {
        List<DetectedField> result = new ArrayList<>();

        result.add(StandardFieldTypes.ANY);
        result.add(StandardFieldTypes.STRING);
        result.add(StandardFieldTypes.INT32);
        result.add(StandardFieldTypes.INT64);
        result.add(StandardFieldTypes.DOUBLE);
        result.add(StandardFieldTypes.DECIMAL128);
        result.add(StandardFieldTypes.BOOLEAN);
        result.add(StandardFieldTypes.DATE);
        result.add(StandardFieldTypes.OBJECT_ID);
        result.add(StandardFieldTypes.BINARY);
        result.add(StandardFieldTypes.NULL);
        result.add(StandardFieldTypes.REGEX);
        result.add(StandardFieldTypes.UNDEFINED);
        result.add(StandardFieldTypes.TIMESTAMP);
        result.add(StandardFieldTypes.CODE);
        result.add(StandardFieldTypes.MIN_KEY);
        result.add(StandardFieldTypes.MAX_KEY);
        result.add(StandardFieldTypes.SYMBOL);

        result.add(ArrayFieldType.create());
        result.add(ObjectFieldType.create());

        return result;
    }

    /**
     * Keeps the enum declaration order, which becomes the item order of the mapping type combo.
     */
    private static List<MongoMappingType> getApplicableMappingTypes(FieldDefinition definition)
    {
        return Arrays.stream(MongoMappingType.values())
            .filter(t -> t.isApplicableFor(definition))
            .collect(Collectors.toList());
    }

    /**
     * Filters by mapping class rather than by field definition.
     */
    private static List<RelationshipType> getApplicableRelationshipTypes(Class<?> mtype)
    {
        return Arrays.stream(RelationshipType.values())
            .filter(t -> t.isApplicableFor(mtype))
            .collect(Collectors.toList());
    }

    // Dialog implementation
    // ----------------------------------------------------------------------------

    @Override
    protected void loadData()
    {
        // Set false first so events fired while filling the widgets are ignored, and true only at
        // the end.
        initialized = false;
        // The flags start clear, so until the first edit Apply reflects only the validator, even
        // with a blank name or no type selected.
        errorFlags = 0;

        loadMapping();

        refreshMappingTypes();

        refreshRelationships();

        updateOkButton();

        initialized = true;
    }

    @Override
    protected void createButtonsForButtonBar(Composite parent)
    {
        // The OK button is labelled Apply, and its enablement is driven by `updateOkButton`.
        createButton(parent, OK, "Apply", true);

        createButton(parent, CANCEL, "Cancel", false);
    }
}
