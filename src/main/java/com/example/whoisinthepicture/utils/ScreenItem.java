/*
 * Holds the title text that IntroViewPagerAdapter shows on one intro page.
 */
package com.example.whoisinthepicture.utils;

/**
 * One intro page of IntroViewPagerAdapter.
 */
public class ScreenItem {
    private String title;

    public ScreenItem(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
