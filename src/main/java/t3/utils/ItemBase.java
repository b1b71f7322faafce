package t3.utils;

import org.eclipse.swt.graphics.Image;

/**
 * An item listed in a tree panel: its display name, e-mail address and icon.
 */
public abstract class ItemBase {
    private final String displayName;
    private final String email;
    private final Image icon;

    protected ItemBase(String displayName, String email, Image icon) {
        this.displayName = displayName;
        this.email = email;
        this.icon = icon;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getEmail() {
        return email;
    }

    public Image getIcon() {
        return icon;
    }
}
