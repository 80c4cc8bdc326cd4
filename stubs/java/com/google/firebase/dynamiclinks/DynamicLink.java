// Stand-in for Firebase Dynamic Links (served, but it needs a configured Firebase project to run):
// builds share links. No server is asked: the short link is the domain prefix, "/", and a code
// that is the long link in URL-safe Base64, so FirebaseDynamicLinks.getDynamicLink can turn the
// short link back into the long one on any device.
package com.google.firebase.dynamiclinks;

import android.net.Uri;
import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.nio.charset.StandardCharsets;

public final class DynamicLink {

    private static final int CODE_FLAGS = Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP;

    private DynamicLink() {
    }

    static String encodeLink(Uri link) {
        return Base64.encodeToString(link.toString().getBytes(StandardCharsets.UTF_8), CODE_FLAGS);
    }

    /** The long link a short-link code stands for, or null when the text is no such code. */
    static Uri decodeLink(String code) {
        if (code == null || code.isEmpty()) {
            return null;
        }
        try {
            String text = new String(Base64.decode(code, CODE_FLAGS), StandardCharsets.UTF_8);
            Uri link = Uri.parse(text);
            boolean web = "https".equals(link.getScheme()) || "http".equals(link.getScheme());
            return web && link.getHost() != null ? link : null;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public static final class Builder {
        private Uri link;
        private String domainUriPrefix;

        Builder() {
        }

        public Builder setLink(Uri link) {
            this.link = link;
            return this;
        }

        public Builder setDomainUriPrefix(String domainUriPrefix) {
            this.domainUriPrefix = domainUriPrefix;
            return this;
        }

        /** The app opens links on Android by itself; the parameters add nothing to the link. */
        public Builder setAndroidParameters(AndroidParameters androidParameters) {
            return this;
        }

        public Task<ShortDynamicLink> buildShortDynamicLink() {
            if (link == null) {
                return Tasks.forException(new IllegalArgumentException("Link must be set"));
            }
            if (domainUriPrefix == null || !domainUriPrefix.startsWith("https://")) {
                return Tasks.forException(new IllegalArgumentException(
                        "Domain URI prefix must be an https:// address"));
            }
            String prefix = domainUriPrefix.endsWith("/")
                    ? domainUriPrefix.substring(0, domainUriPrefix.length() - 1) : domainUriPrefix;
            final Uri shortLink = Uri.parse(prefix + "/" + encodeLink(link));
            return Tasks.forResult(new ShortDynamicLink() {
                @Override
                public Uri getShortLink() {
                    return shortLink;
                }
            });
        }
    }

    public static final class AndroidParameters {

        private AndroidParameters() {
        }

        public static final class Builder {
            public Builder() {
            }

            public AndroidParameters build() {
                return new AndroidParameters();
            }
        }
    }
}
