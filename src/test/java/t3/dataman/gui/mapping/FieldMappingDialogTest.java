/*
 * Drives FieldMappingDialog without blocking, on a TableMapping built from one detected sample
 * document, and checks its field-name suggestions, detected-type marking, mapping kinds, panel
 * switching, relationship editing and validation messages. Private widgets and layouts are read by
 * reflection, and buttons are found by label through a recursive walk of the widget tree. Each
 * message check also checks that Apply is enabled exactly when the message is empty. The test ends
 * by confirming that the mapping passed in keeps its name and stays bound after the dialog applies
 * its edits.
 */
package t3.dataman.gui.mapping;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.bson.BsonDocument;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import t3.utils.sqlexport.mongomappings.FieldMapping;
import t3.utils.sqlexport.mongomappings.LinkRelationship;
import t3.utils.sqlexport.mongomappings.MongoMappingType;
import t3.utils.sqlexport.mongomappings.NestedMapping;
import t3.utils.sqlexport.mongomappings.TableMapping;
import t3.utils.sqlexport.schema.FieldDefinition;
import t3.utils.sqlexport.schema.ObjectFieldType;

class FieldMappingDialogTest {

    /**
     * JUnit makes a new instance per test method, so each test gets its own shell, which close()
     * disposes along with the dialogs opened on it.
     */
    private final Shell shell = new Shell(Display.getDefault());

    /**
     * The source fields come from ObjectFieldType.detect over one sample document with four
     * top-level fields, so the dialog suggests name, age, tags and address in document order and
     * detects a type for each.
     */
    private final TableMapping table = new TableMapping(new FieldDefinition(UUID.randomUUID(), "people", ObjectFieldType.create()),
        ObjectFieldType.detect(List.of(BsonDocument.parse("{name: 'Ann', age: 31, tags: ['a', 'b'], address: {city: 'Oslo'}}"))), false);

    @AfterEach
    void close() {
        shell.dispose();
    }

    @Test
    void editsACopyWithSuggestionsDetectionKindsPanelsAndValidation() throws Exception {
        // Index 1 is the mapping for the age field, as the later check on the original's name
        // shows.
        FieldMapping original = table.getFieldMappings().get(1);
        FieldMappingDialog dialog = open(original);
        Combo name = field(dialog, "fieldNameCombo");
        assertEquals(List.of("name", "age", "tags", "address"), Arrays.asList(name.getItems()));
        // Entry 2 of the type combo carries the [DETECTED] suffix for age's Int32 and starts
        // selected.
        assertEquals("Int32 [DETECTED]", dialog.fieldTypeCombo.getItem(2));
        assertEquals(2, dialog.fieldTypeCombo.getSelectionIndex());
        assertEquals(List.of("Value to column", "Value as JSON text"), Arrays.asList(dialog.mappingTypeCombo.getItems()));
        // For a primitive field the relationship combo is disabled and the primitive panel is on
        // top of the mapping stack.
        assertFalse(dialog.relationshipCombo.isEnabled());
        assertInstanceOf(PrimitiveMappingPanel.class, this.<StackLayout>field(dialog, "mappingLayout").topControl);

        // Typing the name of an embedded document makes the detected type Object, offers four
        // relationships with embedding preselected, and puts the object panel on top.
        name.setText("address");
        assertEquals("Object [DETECTED]", dialog.fieldTypeCombo.getText());
        assertEquals(4, dialog.relationshipCombo.getItemCount());
        assertEquals("Embed in parent table", dialog.relationshipCombo.getText());
        assertInstanceOf(ObjectMappingPanel.class, this.<StackLayout>field(dialog, "mappingLayout").topControl);
        // select() does not notify listeners in SWT, so the Selection event is sent by hand to
        // make the dialog swap the relationship panel; entry 2 brings up LinkOnParentPanel.
        dialog.relationshipCombo.select(2);
        dialog.relationshipCombo.notifyListeners(SWT.Selection, null);
        Control relationshipPanel = this.<StackLayout>field(dialog, "relationshipLayout").topControl;
        assertInstanceOf(LinkOnParentPanel.class, relationshipPanel);
        // The first Text in the link panel writes straight into the key column of the dialog's
        // working mapping.
        find((Composite) relationshipPanel, Text.class).get(0).setText("address_id");
        assertEquals("address_id", ((LinkRelationship) dialog.getMapping().getRelationship()).getKeyColumn());
        assertMessage(dialog, "The field type is already in use. Please select a free field type.");

        // Each edit reruns validation, so the messages are traced one at a time: an empty name, a
        // dotted name, an existing mapping's name with its detected type, the same name with type
        // 0, type index 10, and finally no type selected.
        name.setText("");
        assertMessage(dialog, "Please enter a field name.");
        name.setText("a.b");
        assertMessage(dialog, "The field name is invalid.");
        name.setText("name");
        assertMessage(dialog, "The field type is already in use. Please select a free field type.");
        selectType(dialog, 0);
        assertMessage(dialog, "The field name is already in use.");
        selectType(dialog, 10);
        assertMessage(dialog, "The field type is invalid.");
        // deselectAll fires no event, so the name edit that follows is what reruns validation and
        // reports the missing type.
        dialog.fieldTypeCombo.deselectAll();
        name.setText("nick");
        assertMessage(dialog, "Please select a field type.");

        // Int32 with the unused name nick clears every message and enables Apply.
        selectType(dialog, 2);
        assertMessage(dialog, "");
        button(dialog, "Apply").notifyListeners(SWT.Selection, null);
        assertEquals(FieldMappingDialog.OK, dialog.getReturnCode());
        FieldMapping edited = dialog.getMapping();
        assertEquals("nick", edited.getField().getName());
        assertEquals("Int32", edited.getField().getType().getFieldType().toString());
        // The applied mapping still points at the same table but is not bound, while the original
        // keeps the name age and stays bound.
        assertSame(table, edited.getTableMapping());
        assertFalse(edited.isBound());
        assertEquals("age", original.getField().getName());
        assertTrue(original.isBound());

        // The mismatch warning ticked, then another mapping type: the applied mapping warns.
        dialog = open(original);
        // setSelection and select do not notify listeners, so both changes are followed by a
        // hand-sent Selection event.
        dialog.warnOnMismatchButton.setSelection(true);
        dialog.warnOnMismatchButton.notifyListeners(SWT.Selection, null);
        dialog.mappingTypeCombo.select(1);
        dialog.mappingTypeCombo.notifyListeners(SWT.Selection, null);
        button(dialog, "Apply").notifyListeners(SWT.Selection, null);
        assertTrue(dialog.getMapping().isWarnOnTypeMismatch());

        // ARRAY_ELEMENTS_TO_COLUMNS on source field 2 (tags) gives a nested mapping whose child
        // table maps array positions, so a name of -1 gets the index-specific message.
        FieldMapping columns = MongoMappingType.ARRAY_ELEMENTS_TO_COLUMNS.createMongoMapping(table.getSourceFields().get(2));
        dialog = open(((NestedMapping) columns).getChildTable().getFieldMappings().get(1));
        this.<Combo>field(dialog, "fieldNameCombo").setText("-1");
        assertMessage(dialog, "The field name is invalid. Please enter a non-negative index name.");
        dialog.close();
    }

    /**
     * With blocking off, open() returns at once and the test can drive the widgets without running
     * an event loop.
     */
    private FieldMappingDialog open(FieldMapping mapping) {
        FieldMappingDialog dialog = new FieldMappingDialog(shell, mapping);
        dialog.setBlockOnOpen(false);
        dialog.open();
        return dialog;
    }

    private static void selectType(FieldMappingDialog dialog, int index) {
        dialog.fieldTypeCombo.select(index);
        dialog.fieldTypeCombo.notifyListeners(SWT.Selection, null);
    }

    private void assertMessage(FieldMappingDialog dialog, String message) throws Exception {
        assertEquals(message, this.<Label>field(dialog, "warningLabel").getText());
        // Apply must be enabled exactly when the warning label is empty.
        assertEquals(message.isEmpty(), button(dialog, "Apply").isEnabled());
    }

    private static Button button(FieldMappingDialog dialog, String text) {
        // Matches the exact button text; get() throws NoSuchElementException if no button has it.
        return find(dialog.getShell(), Button.class).stream().filter(b -> text.equals(b.getText())).findFirst().get();
    }

    /**
     * Depth-first with each parent before its children, so the result follows creation order; the
     * first Text of a panel is taken from this list.
     */
    static <T> List<T> find(Composite parent, Class<T> type) {
        List<T> result = new java.util.ArrayList<>();
        for (Control c : parent.getChildren()) {
            if (type.isInstance(c))
                result.add(type.cast(c));
            if (c instanceof Composite)
                result.addAll(find((Composite) c, type));
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    private <T> T field(FieldMappingDialog dialog, String name) throws Exception {
        java.lang.reflect.Field f = FieldMappingDialog.class.getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(dialog);
    }
}
