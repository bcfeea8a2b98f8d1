// Stand-in for the Glide image library: RequestManager. Starts requests; none stays in flight.
package com.bumptech.glide;

public class RequestManager {

    public RequestBuilder asGif() {
        return new RequestBuilder();
    }

    public RequestBuilder asDrawable() {
        return new RequestBuilder();
    }

    public void pauseAllRequests() {
        // Requests finish at once, so nothing is in flight to pause.
    }
}
