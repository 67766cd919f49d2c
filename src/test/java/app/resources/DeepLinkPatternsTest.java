package app.resources;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DeepLinkPatternsTest {

    @Test
    public void splitsLinksAtTheirMarkersOnly() {
        assertEquals("42/title", DeepLinkPatterns.ARTICLE.split("https://app-links.example/article/42/title")[1]);
        assertEquals("https://x.example/a", DeepLinkPatterns.OPEN_URL.split("https://app-links.example/openurl/https://x.example/a")[1]);
        // openurl/ is not a prefix of openurl2/, so each link goes to its own branch
        assertEquals(1, DeepLinkPatterns.OPEN_URL.split("https://app-links.example/openurl2/x").length);
        assertEquals("x", DeepLinkPatterns.OPEN_URL2.split("https://app-links.example/openurl2/x")[1]);
        // both forms SecondMainActivity checks for open externally
        assertEquals("y.example", DeepLinkPatterns.OPEN_URL_EXTERNALLY.split("app-links.example/openurlexternally/y.example")[1]);
        assertEquals("y.example", DeepLinkPatterns.OPEN_URL_EXTERNALLY.split("app-links.exampleopenurlexternally/y.example")[1]);
        assertEquals("hello", DeepLinkPatterns.SPEAK_WITH_CALLBACK.split("app-links.examplespeakwithcallback/hello")[1]);
        // the dots are literal: a look-alike host is not split
        assertArrayEquals(new String[]{"https://app-linksXexample/category/Yoga"},
                DeepLinkPatterns.CATEGORY.split("https://app-linksXexample/category/Yoga"));
        assertEquals("Yoga", DeepLinkPatterns.CATEGORY.split("https://app-links.example/category/Yoga")[1]);
    }
}
