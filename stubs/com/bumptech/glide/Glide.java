// Stand-in for the Glide image library: Glide. with(activity) hands out a RequestManager
// that shows drawable resources in an ImageView at once.
package com.bumptech.glide;

import android.app.Activity;

public class Glide {

    private Glide() {
    }

    public static RequestManager with(Activity activity) {
        return new RequestManager();
    }
}
