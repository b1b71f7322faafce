package t3.utils.querybookmarks;

/**
 * Carries a collection tab's query text, its results and its bookmark to the query's listeners.
 */
class QueryHub extends ListenerHub {
}
