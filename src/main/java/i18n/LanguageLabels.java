package i18n;

import types.Language;

public class LanguageLabels {
    /**
     * The text of the key in the given language. Only English texts exist, so every language
     * falls back to them.
     */
    public static String getLabel(int languageId, LabelKey key) {
        switch (Language.fromId(languageId)) {
        case ENGLISH:
        default:
            return key.getEnglish();
        }
    }
}
