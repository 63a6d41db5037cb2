// Stand-in for the Facebook SDK's ShareLinkContent (facebook-share), which can't be had here; only
// its class is named (ShareDialog.canShow).
package com.facebook.share.model;

public final class ShareLinkContent {
}
