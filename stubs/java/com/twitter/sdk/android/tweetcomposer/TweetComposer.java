// Stand-in for Twitter Kit's TweetComposer: the Builder makes a plain ACTION_SEND text intent
// (with the image as a stream when given) that any sharing app, the Twitter app included, can take.
package com.twitter.sdk.android.tweetcomposer;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class TweetComposer {
    public static class Builder {
        private String text;
        private Uri image;

        public Builder(Context context) {
        }

        public Builder text(String text) {
            this.text = text;
            return this;
        }

        public Builder image(Uri image) {
            this.image = image;
            return this;
        }

        public Intent createIntent() {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            if (text != null) {
                intent.putExtra(Intent.EXTRA_TEXT, text);
            }
            if (image != null) {
                intent.setType("image/jpeg");
                intent.putExtra(Intent.EXTRA_STREAM, image);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            return intent;
        }
    }
}
