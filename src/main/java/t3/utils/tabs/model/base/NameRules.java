package t3.utils.tabs.model.base;

/**
 * Messages of the rules names must follow.
 */
public final class NameRules {
    private NameRules() {
    }

    /**
     * @param kind what is named, e.g. "folder"
     */
    public static String tooLongMessage(String kind) {
        return "The " + kind + " name is too long. Please enter a name of at most 125 characters.";
    }
}
