package com.peltetra.framework.controller.info;

/** What the game shares; callback comes back in the share result as callbackHandler. */
public class ShareInfo {
    private String callback;
    private String caption;
    private String description;
    private String link;
    private String pictureUrl;

    public String getCallback() {
        return callback;
    }

    public String getCaption() {
        return caption;
    }

    public String getDescription() {
        return description;
    }

    public String getLink() {
        return link;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }
}
