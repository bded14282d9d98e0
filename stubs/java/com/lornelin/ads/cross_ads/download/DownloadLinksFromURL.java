// Stand-in for the cross-promotion ad service's download of its ad links: the service can't be
// reached here, so the download never finishes and CrossInterstitialAd ends each ad at once.
package com.lornelin.ads.cross_ads.download;

public class DownloadLinksFromURL {
    public DownloadLinksFromURL(String linksURL, String backupLinksURL) {
    }

    public void execute() {
    }
}
