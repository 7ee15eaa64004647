package com.melmenia.muko.tube;

public enum HttpMethod {
    /**
     * POST.name() yields "POST", which AdPrefs passes as the method.
     */
    GET, POST
}
