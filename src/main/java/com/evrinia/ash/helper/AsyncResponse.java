package com.evrinia.ash.helper;

/**
 * Completion callback for a background job; it carries no result.
 */
public interface AsyncResponse
{
        /*Callback when process got finish*/
        void processFinish();
}
