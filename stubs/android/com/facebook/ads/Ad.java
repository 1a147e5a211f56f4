// Stand-in for com.facebook.ads.Ad (Meta Audience Network SDK, audience-network-sdk, which no registry
// serves). The ad handed to AdListener callbacks.
package com.facebook.ads;

public interface Ad {

    void destroy();
}
