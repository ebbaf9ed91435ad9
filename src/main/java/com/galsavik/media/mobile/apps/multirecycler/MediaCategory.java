/*
 * Maps media categories to fixed integer codes and back, and turns category names into categories,
 * falling back to UNKNOWN when nothing matches.
 */
package com.galsavik.media.mobile.apps.multirecycler;

public enum MediaCategory {
    /**
     * Codes are explicit and not in declaration order, so FILTERED_MOVIES has code 8 but ordinal
     * 1; use getCategoryCode, not ordinal().
     */
    MOVIES(0),
    FILTERED_MOVIES(8),
    TV_SHOWS(1),
    MUSIC_VIDEOS(2),
    TRAILERS(3),
    GENRES(4),
    UNKNOWN(5),
    VIDEOS(6),
    EPISODES(7),
    LANGUAGE(9),
    GENRE(10);


    private int _type;

    private MediaCategory(int type) {
        _type = type;

    }

    public int getCategoryCode() {
        return _type;
    }

    /**
     * Matching ignores case, so "tv shows" and "EPISODES" both give TV_SHOWS; a null name throws
     * NullPointerException.
     */
    public static MediaCategory getCategory(String categoryName) {
        MediaCategory objMediaCategory = UNKNOWN;
        if (categoryName.equalsIgnoreCase("movies")) {
            objMediaCategory = MOVIES;
        } else if (categoryName.equalsIgnoreCase("filteredMovies")) {
            objMediaCategory = MOVIES;
        } else if (categoryName.equalsIgnoreCase("TV Shows") || categoryName.equalsIgnoreCase("episodes")) {
            objMediaCategory = TV_SHOWS;
        } else if (categoryName.equalsIgnoreCase("Music") || categoryName.equalsIgnoreCase("MUSIC_PROMO")) {
            objMediaCategory = MUSIC_VIDEOS;
        } else if (categoryName.equalsIgnoreCase("Trailers")) {
            objMediaCategory = TRAILERS;
        } else if (categoryName.equalsIgnoreCase("Genres")) {
            objMediaCategory = GENRES;
        } else if (categoryName.equalsIgnoreCase("Videos")) {
            objMediaCategory = VIDEOS;
        }else if (categoryName.equalsIgnoreCase("Language")) {
            objMediaCategory = LANGUAGE;
        }else if (categoryName.equalsIgnoreCase("Genre")) {
            objMediaCategory = GENRE;
        }
        return objMediaCategory;
    }

    /**
     * Scans values() in order; all codes are distinct, so at most one constant matches, and an
     * unlisted code such as 42 returns UNKNOWN.
     */
    public static MediaCategory getCategory(int value) {
        for (MediaCategory model : MediaCategory.values()) {
            if (model.getCategoryCode() == value) {
                return model;
            }
        }
        return UNKNOWN;
    }
}
