/*
 * Turns app actions into CleverTap profile updates and named events. Callers get the single helper
 * from getInstance, which also fetches the shared CleverTapAPI handle. Every push method then
 * builds a HashMap of properties and passes it to that handle's profile, data or event API.
 * Boolean inputs are sent as "Yes"/"No" strings, and empty publishers are replaced by a
 * placeholder. pushArticleItemEvent reads fields from a Row and forwards them to
 * pushArticleDetailsEvent, so both produce the same property set; getInstance must have run before
 * any push method, since they all use the static handle.
 */
package com.galsavik.media.jionewstab.jionewspdf.utilities;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.clevertap.android.sdk.CleverTapAPI;
import com.google.firebase.iid.FirebaseInstanceId;
import com.galsavik.media.jionewstab.jionewspdf.mycollections.model.CollectionIssue2;
import com.galsavik.media.jionewstab.jionewspdf.newstand.models.FavouriteChildVO;
import com.galsavik.media.jionewstab.jionewspdf.newstand.models.IssueVO;
import com.galsavik.media.market.AppCatalog;
import com.galsavik.media.mobile.apps.multirecycler.model.Row;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class CleverTapHelper {

    /**
     * Both statics are set together inside getInstance; the push methods read cleverTap directly,
     * so they depend on that call having happened first.
     */
    private static CleverTapHelper instance = null;
    private static CleverTapAPI cleverTap = null;

    private CleverTapHelper() {
    }

    public static CleverTapHelper getInstance(Context appContext) {
        // The outer check skips the lock once the helper exists; the inner check inside the lock
        // keeps two racing first callers from creating two helpers.
        if (cleverTap == null && instance == null) {
            synchronized (CleverTapHelper.class) {
                if (instance == null) {
                    try {
                        instance = new CleverTapHelper();
                        // The two SDK exceptions are only printed and not rethrown; instance is
                        // assigned before this call, so getInstance still returns the helper when
                        // the handle cannot be fetched.
                        cleverTap = CleverTapAPI.getInstance(appContext);
                    } catch (com.clevertap.android.sdk.exceptions.CleverTapMetaDataNotFoundException d) {
                        d.printStackTrace();
                    } catch (com.clevertap.android.sdk.exceptions.CleverTapPermissionsNotSatisfied d) {
                        d.printStackTrace();
                    }
                }
            }
        }
        return instance;
    }

    public void pushFcmToken() {
        String fcmPushToken = FirebaseInstanceId.getInstance().getToken();
        // Registers the current Firebase token with CleverTap, passing true as the second
        // argument.
        cleverTap.data.pushFcmRegistrationId(fcmPushToken, true);
    }

    /**
     * Pushes the user's identity, languages and installed apps to the profile.
     */
    public void pushUserProfile(String languages, String userId) {

        // DisplayName is always sent empty and Identity carries userId; the map is pushed only at
        // the end, after the languages and installed apps are added.
        HashMap<String, Object> profileUpdate = new HashMap<>();
        profileUpdate.put("DisplayName", "");
        profileUpdate.put("Identity", userId);
        // Languages go through their own multi-value call at once, separately from the map pushed
        // below.
        cleverTap.profile.setMultiValuesForKey("languages", splitLanguages(languages));
        // The installed-package list comes from an AppCatalog built on the application instance
        // and its own package name.
        AppCatalog appCatalog = new AppCatalog(JioNewsTabApplication.getInstance(), JioNewsTabApplication.getInstance().getPackageName());
        profileUpdate.put("InstalledApps",
                appCatalog.getInstalledPackages(JioNewsTabApplication.getInstance()));
        cleverTap.profile.push(profileUpdate);
    }

    private ArrayList<String> splitLanguages(String languages) {
        // Splits on "-", so "en-hi-mr" gives [en, hi, mr] and a string without a dash gives a
        // one-item list; copying into an ArrayList makes the result resizable, and a null input
        // throws.
        ArrayList<String> langArray = new ArrayList<>(Arrays.asList(languages.split("-")));
        return langArray;
    }

    public void pushLanguages(String userId, ArrayList<String> selectedLanguages) {
        HashMap<String, Object> profileUpdate = new HashMap<>();
        // The list is sent as an event whose name is the userId, under the key "langauges" exactly
        // as spelled here.
        profileUpdate.put("langauges", selectedLanguages);
        cleverTap.event.push(userId, profileUpdate);
    }

    public void pushArticleReadEvent(Context context, String event, int issueType, String publisher, String publication, String publicationName, String language, String date, boolean clip, String source, boolean favourite, int clipCount, boolean searchStatus, String searchKeywords, long readTime, String city, boolean seeAll) {
        boolean isFav = false;
        // String.valueOf of an int is never empty, so the favourite state is loaded from
        // DownloadStateCache for every issueType.
        if (!TextUtils.isEmpty(String.valueOf(issueType))) {
            isFav = DownloadStateCache.getInstance().loadFavourite(context, issueType);
        } else {
            isFav = favourite;
        }

        // Only a null or empty publisher becomes "Unknown"; unlike pushDownloadEvent, the text
        // "null" is sent as it is.
        publisher = TextUtils.isEmpty(publisher) ? "Unknown" : publisher;

        HashMap<String, Object> profileUpdate = new HashMap<>();
        profileUpdate.put("Publisher", publisher);
        // Publication and city are joined with a comma, e.g. "Times" and "Pune" give "Times,Pune";
        // a null city becomes the text "null".
        profileUpdate.put("Publication", publication + "," + city);
        profileUpdate.put("city", city);
        profileUpdate.put("Date", date);
        profileUpdate.put("Language", language);
        profileUpdate.put("Source", source);
        profileUpdate.put("Clip Count", clipCount);
        profileUpdate.put("Clip Status", clip ? "Yes" : "No");
        profileUpdate.put("Search Status", searchStatus ? "Yes" : "No");
        profileUpdate.put("Search Keywords", searchKeywords);
        profileUpdate.put("Favourite Status", isFav ? "Yes" : "No");
        // Integer division by 60, so 125 is sent as 2 and anything under 60 as 0.
        profileUpdate.put("Read Time", readTime / 60);
        profileUpdate.put("See All", seeAll ? "Yes" : "No");
        cleverTap.event.push(event, profileUpdate);
    }

    public void pushArticleItemEvent(Context context, String event, int issueType, Row row, boolean clip, String source, boolean favourite, int clipCount, boolean searchStatus, String searchKeywords, long readTime, boolean seeAll) {
        boolean isFav = favourite;
        // As in pushArticleReadEvent, this condition holds for every int, so the cached favourite
        // state replaces the favourite argument.
        if (!TextUtils.isEmpty(String.valueOf(issueType))) {
            isFav = DownloadStateCache.getInstance().loadFavourite(context, issueType);
        }
        // Rows that are neither CollectionIssue2 nor IssueVO push no event at all.
        if (row instanceof CollectionIssue2) {
            CollectionIssue2 issue = (CollectionIssue2) row;
            // A collection issue supplies its publication name as both publisher and publication
            // name, its edition as the city, and a single space as the language.
            pushArticleDetailsEvent(event, issue.getPublicationName(), issue.getPublicationName() + "," + issue.getEdition(), issue.getPublicationName(), " ", issue.getIssueDate(), clip, source, isFav, clipCount, searchStatus, searchKeywords, readTime, issue.getEdition(), seeAll);
        } else if (row instanceof IssueVO) {
            IssueVO issueVO = (IssueVO) row;
            // An issue supplies publisher and publication both from its publication name, with its
            // city appended to the publication.
            pushArticleDetailsEvent(event, issueVO.getPublicationName(), issueVO.getPublicationName() + "," + issueVO.getCity(), "" + issueVO.getPublicationName(), issueVO.getLanguage(), issueVO.getDate(), clip, source, isFav, clipCount, searchStatus, searchKeywords, readTime, issueVO.getCity(), seeAll);
        }
    }

    public void pushDownloadEvent(String event, String publisher, String publication, String city, String date, String language, String status, String source, boolean autoDownload, boolean seeAll) {

        // A publisher that is empty or reads "null" in any letter case, such as "NULL", is sent as
        // "Unknown".
        publisher = (TextUtils.isEmpty(publisher) || publisher.equalsIgnoreCase("null")) ? "Unknown" : publisher;

        HashMap<String, Object> profileUpdate = new HashMap<>();
        profileUpdate.put("Publisher", publisher);
        profileUpdate.put("Publication", publication + "," + city);
        profileUpdate.put("City", city);
        profileUpdate.put("Date", date);
        profileUpdate.put("Language", language);
        profileUpdate.put("Status", status);
        profileUpdate.put("Auto-download", autoDownload ? "Yes" : "No");
        profileUpdate.put("Source", source);
        profileUpdate.put("See All", seeAll ? "Yes" : "No");
        cleverTap.event.push(event, profileUpdate);
    }

    public void pushArticleDetailsEvent(String event, String publisher, String publication, String publicationName, String language, String date, boolean clip, String source, boolean favourite, int clipCount, boolean searchStatus, String searchKeywords, long readTime, String city, boolean seeAll) {
        // Publication is sent exactly as passed, with no city appended, because the callers
        // already join name and city.
        publisher = TextUtils.isEmpty(publisher) ? "Unknown" : publisher;
        HashMap<String, Object> profileUpdate = new HashMap<>();
        profileUpdate.put("Publisher", publisher);
        profileUpdate.put("Publication", publication);
        profileUpdate.put("City", city);
        profileUpdate.put("Date", date);
        profileUpdate.put("Language", language);
        profileUpdate.put("Source", source);
        profileUpdate.put("Clip Count", clipCount);
        profileUpdate.put("Clip Status", clip ? "Yes" : "No");
        // The key here is "Search status" with a lower-case s, while pushArticleReadEvent sends
        // "Search Status".
        profileUpdate.put("Search status", searchStatus ? "Yes" : "No");
        profileUpdate.put("Search Keywords", searchKeywords);
        profileUpdate.put("Favourite Status", favourite ? "Yes" : "No");
        // Integer division by 60, e.g. 185 becomes 3.
        profileUpdate.put("Read Time", readTime / 60);
        profileUpdate.put("See All", seeAll ? "Yes" : "No");
        cleverTap.event.push(event, profileUpdate);
    }

    public void pushItemViewEvent(String event, Row row, String language, String source, boolean seeAll) {
        HashMap<String, Object> profileUpdate = new HashMap<>();
        profileUpdate.put("Language", language);
        profileUpdate.put("See All", seeAll ? "Yes" : "No");
        profileUpdate.put("Source", source);
        // Only the first matching type fills Publisher, Publication, city and Date; any other Row
        // pushes just Language, See All and Source. The placeholder here is lower-case "unknown".
        if (row instanceof CollectionIssue2) {
            CollectionIssue2 collectionIssue = (CollectionIssue2) row;
            String pubType = collectionIssue.getType();
            // For collection issues the publisher value comes from getType, not from a publisher
            // name.
            profileUpdate.put("Publisher", TextUtils.isEmpty(pubType) ? "unknown" : pubType);
            profileUpdate.put("Publication", collectionIssue.getPublicationName() + "," + collectionIssue.getEdition());
            profileUpdate.put("city", collectionIssue.getEdition());
            profileUpdate.put("Date", collectionIssue.getIssueDate());
        } else if (row instanceof FavouriteChildVO) {
            FavouriteChildVO issueVO = (FavouriteChildVO) row;
            String pubType = issueVO.getPublisherName();
            profileUpdate.put("Publisher", TextUtils.isEmpty(pubType) ? "unknown" : pubType);
            profileUpdate.put("Publication", issueVO.getPublicationName() + "," + issueVO.getCity());
            profileUpdate.put("city", issueVO.getCity());
            profileUpdate.put("Date", issueVO.getDate());
        } else if (row instanceof IssueVO) {
            IssueVO issueVO = (IssueVO) row;
            String pubType = issueVO.getPublisherName();
            profileUpdate.put("Publisher", TextUtils.isEmpty(pubType) ? "unknown" : pubType);
            profileUpdate.put("Publication", issueVO.getPublicationName() + "," + issueVO.getCity());
            profileUpdate.put("city", issueVO.getCity());
            profileUpdate.put("Date", issueVO.getDate());
        }
        cleverTap.event.push(event, profileUpdate);
    }

    public void pushSearchEvent(String searchEvent, boolean predictions, int resultCount, boolean clicked, String clickedEvent, String clickedPublication, String clickedPublisher, String searchKeyword) {
        HashMap<String, Object> profileUpdate = new HashMap<>();
        // The result count goes as a number; the two flags go as "Yes"/"No".
        profileUpdate.put("Predictions", predictions ? "Yes" : "No");
        profileUpdate.put("Results Count", resultCount);
        profileUpdate.put("Clicked", clicked ? "Yes" : "No");
        profileUpdate.put("ClickedName", clickedEvent);
        profileUpdate.put("Search Keyword", searchKeyword);
        cleverTap.event.push(searchEvent, profileUpdate);
    }

    public void pushSessionEnd(String eventDetail) {
        HashMap<String, Object> profileUpdate = new HashMap<>();
        profileUpdate.put("Session Time", eventDetail);
        // Always pushed under the fixed name "Session End", with eventDetail as the session time
        // text.
        cleverTap.event.push("Session End", profileUpdate);
        Log.i("ServiceSession", "endSession");
    }

    public void pushLoginFailed(String method, String reason) {
        HashMap<String, Object> profileUpdate = new HashMap<>();
        profileUpdate.put("Methods used", method);
        profileUpdate.put("Reason", reason);
        // Pushed under the fixed name "Login Failed" with the login method and the failure reason.
        cleverTap.event.push("Login Failed", profileUpdate);
    }

    public void pushOnboardingStart() {
        HashMap<String, Object> profileUpdate = new HashMap<>();
        // The event carries no properties; only its name is recorded.
        cleverTap.event.push("Onboarding Start", profileUpdate);
    }
}
