/*
 * Holds precompiled literal patterns for the link markers, so callers can split a link on them
 * without compiling a pattern each time.
 */
package app.resources;

import java.util.regex.Pattern;

/** The markers SecondMainActivity splits in-app links at; part [1] is the text after the marker. */
public final class DeepLinkPatterns {

    /**
     * Pattern.quote makes each marker match as plain text, so a "." matches only a dot and not any
     * character.
     */
    public static final Pattern REFERRAL_URL = Pattern.compile(Pattern.quote("app-links.example/referralurl/"));
    public static final Pattern SHARE = Pattern.compile(Pattern.quote("app-links.example/share/"));
    public static final Pattern SPEAK_WITH_CALLBACK = Pattern.compile(Pattern.quote("app-links.examplespeakwithcallback/"));
    public static final Pattern NEW_SHARE = Pattern.compile(Pattern.quote("newshare/"));
    public static final Pattern CATEGORY = Pattern.compile(Pattern.quote("app-links.example/category/"));
    public static final Pattern ARTICLE = Pattern.compile(Pattern.quote("app-links.example/article/"));
    public static final Pattern OPEN_URL = Pattern.compile(Pattern.quote("app-links.example/openurl/"));
    /**
     * The "2" before the slash keeps this marker apart from OPEN_URL: a link holding "openurl2/"
     * does not contain "openurl/".
     */
    public static final Pattern OPEN_URL2 = Pattern.compile(Pattern.quote("app-links.example/openurl2/"));
    /** Matches both "app-links.example/openurlexternally/" and "app-links.exampleopenurlexternally/". */
    public static final Pattern OPEN_URL_EXTERNALLY = Pattern.compile(Pattern.quote("openurlexternally/"));
}
