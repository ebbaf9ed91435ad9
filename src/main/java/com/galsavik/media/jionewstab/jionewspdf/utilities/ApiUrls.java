package com.galsavik.media.jionewstab.jionewspdf.utilities;

/**
 * Addresses of the media backend. Every endpoint sits under one base, beside the secure_zla
 * sign-in address that LoginResultHandler uses. Paths that end with "/" take the rest of the
 * address (date, languages, ids) from the caller.
 */
public class ApiUrls {

    public static final String BASE_URL = "https://media.example/v2_1/api/src/response/";

    public static final String listLanguageUrl = BASE_URL + "languages/list";
    public static final String setLanguagePrefUrl = BASE_URL + "languages/preference";

    public static final String newsstandUrl = BASE_URL + "newsstand";
    // + date/languages/publisherId
    public static final String latestPublicationUrl = BASE_URL + "publications/latest/";
    // + date/publicationId
    public static final String publicationIdUrl = BASE_URL + "publications/issues/";
    // + date/languages/rowId
    public static final String seeAllUrl = BASE_URL + "seeall/";
    // + query
    public static final String predictiveSearchUrl = BASE_URL + "search/suggest/";
    // + editionId
    public static final String editionShowUrl = BASE_URL + "search/edition/";

    // issue key / subscription check before a download
    public static final String issueKeyUrl = BASE_URL + "issues/key";

    public static final String setFavouriteUrl = BASE_URL + "favourites/set";
    public static final String deleteFavouriteUrl = BASE_URL + "favourites/delete";

    public static final String APP_UPDATE_URL = BASE_URL + "appupdate";
    public static final String feedbackUrl = BASE_URL + "feedback";

    public static final String privacyPolicyUrl = "https://media.example/pages/privacy";
    public static final String eulaUrl = "https://media.example/pages/eula";
}
