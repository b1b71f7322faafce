/*
 * Lists the credential copy choices for shared connections and tasks, each with a connection label
 * and a task label, and getDisplayString picks one of the two by ConnectionType. apply changes a
 * ConnectionItem's credentials according to the chosen mode, and getValues filters the choices by
 * a feature flag and by whether a path is included.
 */
package sharing.access.ui;

import java.util.Arrays;

import t3.nodes.SharedItemNode;
import t3.sharing.CopyTarget;
import t3.sharing.ConnectionType;
import t3.sqlnosql.connection.DatabaseConnection;
import t3.utils.Feature;
import t3.utils.Features;
import utils.connman.ConnectionItem;

public enum CredentialCopyMode {
	COPY_USERNAME_AND_PASSWORD("Copy all credentials", "Automatically map connection"),
	COPY_USERNAME("Copy username only", ""),
	/**
	 * The feature flag is read once, when the enum is initialised, so this label does not follow
	 * later changes to the flag.
	 */
	DO_NOT_COPY(Features.hasFeature(Feature.TEAM_SHARING_COPY_CONNECTION_PASSWORD) ? "Don't copy credentials" : "Don't copy username",
			"Don't map connection"),
	COPY_USERNAME_IF_APPLICABLE("Copy username where applicable", ""),
	NONE("", "");
	
	private final String connectionDisplayString, taskDisplayString;

	private CredentialCopyMode(String connectionDisplayString, String taskDisplayString) {
		this.connectionDisplayString = connectionDisplayString;
		this.taskDisplayString = taskDisplayString;
	}

	public String getDisplayString(ConnectionType mode) {
		if (mode == ConnectionType.TASK) {
			return taskDisplayString;
		} else {
			return connectionDisplayString;
		}
	}

	public String getConnectionDisplayString() {
		return connectionDisplayString;
	}

	public String getTaskDisplayString() {
		return taskDisplayString;
	}

	public void apply(CopyTarget target) {
		if (target instanceof ConnectionItem) {
			ConnectionItem connection = (ConnectionItem) target;
			switch (this) {
			// Only DO_NOT_COPY and COPY_USERNAME change a connection; other modes and
			// non-connection targets leave it as it is.
			case DO_NOT_COPY:
				connection.clearCredentials();
				break;
			// The password is cleared, while the username, the host and, for database connections,
			// the database name are set again from their current values.
			case COPY_USERNAME:
				connection.clearPassword();
				connection.setUsername(connection.getUsername());
				connection.setHost(connection.getHost());
				if (connection instanceof DatabaseConnection) {
					DatabaseConnection dbc = (DatabaseConnection) connection;
					dbc.setDatabaseName(dbc.getDatabaseName());
				}
				break;
			default:
				break;
			}
		} else if (target instanceof SharedItemNode) {
		}
	}

	/**
	 * With the flag, COPY_USERNAME_IF_APPLICABLE appears only when noPathIncluded is true. Without
	 * the flag, COPY_USERNAME_AND_PASSWORD is never offered and the two username modes swap
	 * according to noPathIncluded: true gives DO_NOT_COPY, COPY_USERNAME_IF_APPLICABLE, NONE, and
	 * false gives COPY_USERNAME, DO_NOT_COPY, NONE.
	 */
	public static CredentialCopyMode[] getValues(boolean noPathIncluded) {
		if (Features.hasFeature(Feature.TEAM_SHARING_COPY_CONNECTION_PASSWORD)) {
			return Arrays.stream(CredentialCopyMode.values())
					.filter(v -> v != COPY_USERNAME_IF_APPLICABLE || noPathIncluded)
					.toArray(sz -> new CredentialCopyMode[sz]);
		} else {
			return Arrays.stream(CredentialCopyMode.values())
					.filter(v -> v != COPY_USERNAME_AND_PASSWORD && (v != COPY_USERNAME_IF_APPLICABLE || noPathIncluded)
							&& (v != COPY_USERNAME || !noPathIncluded))
					.toArray(sz -> new CredentialCopyMode[sz]);
		}
	}
}
