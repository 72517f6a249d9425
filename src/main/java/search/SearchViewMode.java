package search;

public enum SearchViewMode {
    /** Picking a product bookmarks it for the session's account. */
    BOOKMARKABLE
}
