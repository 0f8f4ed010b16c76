/*
 * Stand-in for the Facebook Android SDK (a sign-in service, not on this machine); not Facebook's code.
 * Only the classes and members this project calls, under the SDK's names.
 */
package com.facebook.share.model;

import android.net.Uri;

/**
 * A link to share with its title, description and picture.
 */
public final class ShareLinkContent {
    private final Builder builder;

    private ShareLinkContent(Builder builder) {
        this.builder = builder;
    }

    public Uri getContentUrl() {
        return builder.contentUrl;
    }

    public static final class Builder {
        private Uri contentUrl;
        private String title;
        private String description;
        private Uri imageUrl;

        public Builder setContentUrl(Uri contentUrl) {
            this.contentUrl = contentUrl;
            return this;
        }

        public Builder setContentTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContentDescription(String description) {
            this.description = description;
            return this;
        }

        public Builder setImageUrl(Uri imageUrl) {
            this.imageUrl = imageUrl;
            return this;
        }

        public ShareLinkContent build() {
            return new ShareLinkContent(this);
        }
    }
}
