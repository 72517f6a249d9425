package types;

public enum Language {
    ENGLISH(0);

    private final int id;

    Language(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    /** The language of the id; an unknown id is English. */
    public static Language fromId(int id) {
        for (Language language : values()) {
            if (language.id == id)
                return language;
        }
        return ENGLISH;
    }
}
