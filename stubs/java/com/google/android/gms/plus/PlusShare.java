// Stand-in for Google+'s PlusShare: Google+ is gone, so the builder makes a plain ACTION_SEND
// intent (text followed by the link, and the stream if any) that any sharing app can take.
package com.google.android.gms.plus;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class PlusShare {
    public static class Builder {
        private final Intent intent = new Intent(Intent.ACTION_SEND);
        private CharSequence text;
        private Uri contentUrl;

        public Builder(Context context) {
            intent.setType("text/plain");
        }

        public Builder setText(CharSequence text) {
            this.text = text;
            return this;
        }

        public Builder setContentUrl(Uri uri) {
            contentUrl = uri;
            return this;
        }

        public Builder setType(String mimeType) {
            intent.setType(mimeType);
            return this;
        }

        public Builder addStream(Uri streamUri) {
            intent.putExtra(Intent.EXTRA_STREAM, streamUri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            return this;
        }

        public Intent getIntent() {
            String body = text != null ? text.toString() : "";
            if (contentUrl != null) {
                body = body.isEmpty() ? contentUrl.toString() : body + " " + contentUrl;
            }
            if (!body.isEmpty()) {
                intent.putExtra(Intent.EXTRA_TEXT, body);
            }
            return intent;
        }
    }
}
