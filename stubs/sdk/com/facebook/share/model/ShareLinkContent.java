// Stand-in for the Facebook SDK's link content and its builder.
package com.facebook.share.model;

import android.net.Uri;

/**
 * Copies quote, image and link from its builder in a(); toString joins them for logs.
 */
public class ShareLinkContent {
    public final String quote;
    public final Uri imageUrl;
    public final Uri contentUrl;

    private ShareLinkContent(a_2 builder) {
        quote = builder.quote;
        imageUrl = builder.imageUrl;
        contentUrl = builder.contentUrl;
    }

    @Override
    public String toString() {
        return contentUrl + " " + imageUrl + " " + quote;
    }

    public static class a_2 {
        private String quote;
        private Uri imageUrl;
        private Uri contentUrl;

        public a_2 f(String quote) {
            this.quote = quote;
            return this;
        }

        public a_2 b(Uri imageUrl) {
            this.imageUrl = imageUrl;
            return this;
        }

        public a_2 a(Uri contentUrl) {
            this.contentUrl = contentUrl;
            return this;
        }

        public ShareLinkContent a() {
            return new ShareLinkContent(this);
        }
    }
}
