/* Stand-in for the Google Mobile Ads SDK (can't be compiled against here): no ad service, no network. */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** An empty banner view; a load it is asked for stays pending, as no ad is ever served. */
public class AdView extends View {

    private boolean loading;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only sets a flag, unlike the SDK: no request goes out, and since no load ever finishes,
     * isLoading never turns false again.
     */
    public void loadAd(AdRequest request) {
        loading = true;
    }

    public boolean isLoading() {
        return loading;
    }

    /**
     * The listener is dropped, so its callbacks never run, unlike in the SDK.
     */
    public void setAdListener(AdListener listener) {}

    public void pause() {}

    public void resume() {}

    public void destroy() {}
}
