// Stand-in for play-core: the ticket for an in-app review flow (never handed out here, as no store app exists).
package com.google.android.play.core.review;

public final class ReviewInfo {
    private ReviewInfo() {
    }
}
