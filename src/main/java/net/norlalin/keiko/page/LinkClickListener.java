/*
 * Routes taps on home-page link views. The URL comes from one view tag and a second value from
 * another; both tags must be set, since toString is called on them. Links whose host ends in one
 * of the two known domains and whose path has at least two segments go to native pages for "book"
 * and "user" paths; all others go to webNavigator.handleLinkUri.
 */
package net.norlalin.keiko.page;

import android.net.Uri;
import android.view.View;


import java.util.List;

class LinkClickListener implements View.OnClickListener {

    private final HomePageView page;

    LinkClickListener(HomePageView page) {
        this.page = page;
    }

    @Override
    public void onClick(final View v) {
        // deal special link
        String url = v.getTag(2131034358).toString();

        // The link tag must hold the URL. The substring test is only a quick filter; the host
        // check below decides.
        if (url.contains("storyhub.example") || url.contains("bookhall.example")) {
            final Uri uri = Uri.parse(url);
            final String host = uri.getHost();
            // For host m.storyhub.example the split gives [m, storyhub, example] and mainHost is
            // storyhub.example; a null host gives no labels and an empty mainHost.
            final String[] hostNames = host == null ? new String[0] : host.split("\\.");
            final String mainHost = hostNames.length > 1
                    ? hostNames[hostNames.length - 2] + "." + hostNames[hostNames.length - 1] : "";

            if (hostNames.length > 1 && (mainHost.equals("storyhub.example") || mainHost.equals("bookhall.example"))) {
                final List<String> paths = uri.getPathSegments();
                int bookId;

                if (paths.size() > 1) {
                    switch (paths.get(0)) {
                        case "book":
                            bookId = 0;

                            try {
                                // The id is the second path segment up to its first dot, so
                                // /book/123.html gives 123; any parse failure leaves bookId at 0.
                                bookId = Integer.valueOf(paths.get(1).split("\\.")[0]);
                            } catch (Exception ignored) {}

                            if (bookId == 0) {
                                break;
                            }

                            if (page.app.navigateTo(BookDetailPage.class)) {
                                ((BookDetailPage) page.app.currentPage).setBookId(bookId);
                            }

                            return;
                        case "user":
                            int userId = 0;

                            try {
                                // The user id comes from the id query parameter, not the path; a
                                // missing or non-numeric value leaves 0.
                                userId = Integer.valueOf(uri.getQueryParameter("id"));
                            } catch (Exception ignored) {}

                            if (userId == 0) {
                                break;
                            }

                            if (page.app.navigateTo(UserProfilePage.class)) {
                                ((UserProfilePage) page.app.currentPage).bindUser(userId, "");
                            }

                            return;
                        default:
                            page.app.webNavigator.handleLinkUri(url, v.getTag(2131034359).toString());
                            break;
                    }

                    return;
                }
            }
        }

        page.app.webNavigator.handleLinkUri(url, v.getTag(2131034359).toString());
    }
}
