// Stand-in for the Glide image library: RequestBuilder. Loads a drawable resource and
// shows it in the view at once.
package com.bumptech.glide;

import android.widget.ImageView;

public class RequestBuilder {

    private Integer resourceId;

    public RequestBuilder load(Integer resourceId) {
        this.resourceId = resourceId;
        return this;
    }

    public void into(ImageView view) {
        if (resourceId != null) {
            view.setImageResource(resourceId);
        }
    }
}
