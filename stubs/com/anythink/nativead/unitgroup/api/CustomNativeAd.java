// Stand-in for the Topon ad SDK (not served by any registry), used for builds and tests: answers through the listeners it is given, as the ad service would.
package com.anythink.nativead.unitgroup.api;

import java.util.List;

public class CustomNativeAd {
    public int clickCount;
    public boolean destroyed;
    private final String title;
    private final String descriptionText;
    private final String callToActionText;
    private final String mainImageUrl;
    private final List<String> imageUrlList;
    private final String iconImageUrl;
    private final String adFrom;

    public CustomNativeAd(String title, String descriptionText, String callToActionText, String mainImageUrl,
            List<String> imageUrlList, String iconImageUrl, String adFrom) {
        this.title = title;
        this.descriptionText = descriptionText;
        this.callToActionText = callToActionText;
        this.mainImageUrl = mainImageUrl;
        this.imageUrlList = imageUrlList;
        this.iconImageUrl = iconImageUrl;
        this.adFrom = adFrom;
    }

    public String getTitle() {
        return title;
    }

    public String getDescriptionText() {
        return descriptionText;
    }

    public String getCallToActionText() {
        return callToActionText;
    }

    public String getMainImageUrl() {
        return mainImageUrl;
    }

    public List<String> getImageUrlList() {
        return imageUrlList;
    }

    public String getIconImageUrl() {
        return iconImageUrl;
    }

    public String getAdFrom() {
        return adFrom;
    }

    // The stand-in serves only one kind of native ad.
    public String getAdType() {
        return "0";
    }

    public void performClick() {
        clickCount++;
    }

    public void destroy() {
        destroyed = true;
    }
}
