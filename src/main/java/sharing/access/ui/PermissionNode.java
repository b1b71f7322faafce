/*
 * Wraps an AccessEntry as a tree row. The name, email and active state are read live from the
 * entry, while the access level is copied once at construction and afterwards changed only on the
 * node. copyEntry builds a new AccessEntry from the entry's name, username, password, host and
 * active flag, together with the node's current, possibly edited, level.
 */
package sharing.access.ui;

import t3.sharing.AccessEntry;
import t3.sharing.AccessLevel;
import t3.utils.ItemBase;
import t3.utils.Strings2;

public class PermissionNode extends ItemBase {
	private AccessLevel accessLevel;
	private AccessEntry entry;

	public AccessLevel getAccessLevel() {
		return accessLevel;
	}

	public void setAccessLevel(AccessLevel accessLevel) {
		this.accessLevel = accessLevel;
	}
	
	public boolean isActive() {
		return entry.isActive();
	}
	
	@Override
	public String getDisplayName() {
		return Strings2.normalize(entry.getName());
	}
	
	@Override
	public String getEmail() {
		return entry.getEmail();
	}
	
	public PermissionNode(AccessEntry entry) {
		super(null, null, null);
		this.entry = entry;
		accessLevel = entry.getAccessLevel();
	}
	
	public AccessEntry copyEntry() {
		AccessEntry copy = new AccessEntry();
		copy.setName(entry.getName());
		copy.setUsername(entry.getUsername());
		copy.setPassword(entry.getPassword());
		copy.setHost(entry.getHost());
		copy.setActive(entry.isActive());
		copy.setAccessLevel(accessLevel);
		return copy;
	}
}
